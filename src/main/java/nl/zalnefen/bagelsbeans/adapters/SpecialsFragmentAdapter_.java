/*
 * Subclass of SpecialsFragmentAdapter that can only be created through getInstance_, which stores
 * the given Context. rebind replaces that Context, and init_ does nothing.
 */
package nl.zalnefen.bagelsbeans.adapters;

import android.content.Context;

public  final class SpecialsFragmentAdapter_
    extends SpecialsFragmentAdapter
{

    private Context context_;

    private SpecialsFragmentAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SpecialsFragmentAdapter_ getInstance_(Context context) {
        return new SpecialsFragmentAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
