/*
 * Subclass of MySingleButtonDialog that inflates dialog_single_button and binds the title, body
 * and button views. onCreate briefly installs this fragment's OnViewChangedNotifier so it can
 * register itself, and the parent's onCreate then restores any saved texts. After onCreateView
 * keeps the inflated root, onViewCreated fires the notifier, whose callback binds the fields,
 * routes button taps to onButtonClick and calls init. onDestroyView clears the view references,
 * and builder() creates instances carrying the builder's arguments.
 */
package nl.zalnefen.bagelsbeans.widgets.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

//CHECKSTYLE:OFF
public final class MySingleButtonDialog_ extends MySingleButtonDialog
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ lands on whichever notifier is current, so this fragment's own
        // notifier is swapped in first. The previous one is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static MySingleButtonDialog_.FragmentBuilder_ builder() {
        return new MySingleButtonDialog_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before inflation and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = inflater.inflate(R.layout.dialog_single_button, container, false);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references keeps the fragment from holding on to a view hierarchy that has
        // been torn down, while the fragment itself lives on.
        contentView_ = null;
        mTitleView = null;
        mBodyView = null;
        mButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTitleView = ((TextView) hasViews.internalFindViewById(R.id.title));
        mBodyView = ((TextView) hasViews.internalFindViewById(R.id.body));
        mButton = ((TextView) hasViews.internalFindViewById(R.id.button));
        if (mButton!= null) {
            mButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MySingleButtonDialog_.this.onButtonClick();
                }

            }
            );
        }
        // init reads the texts that were set or that onCreate restored earlier in the lifecycle.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MySingleButtonDialog_ .FragmentBuilder_, MySingleButtonDialog>
    {


        @Override
        public MySingleButtonDialog build() {
            MySingleButtonDialog_ fragment_ = new MySingleButtonDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
//CHECKSTYLE:ON
