package nl.zalnefen.bagelsbeans.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.widgets.SpecialsItemView;

import org.androidannotations.annotations.EBean;

/**
 * Instances come through SpecialsFragmentAdapter_.getInstance_.
 */
@EBean
public class SpecialsFragmentAdapter extends PagerAdapter {

    /**
     * Every page shows three consecutive models from this list.
     */
    private List<SpecialsModel> mData = new ArrayList<>();

    private ISpecialsListener listener;


    int currentPosition;


    /**
     * Counting pads the list itself with blank models, e.g. 7 models gain 2 blanks to become 9,
     * giving 3 pages. Three checks are enough because at most two blanks are ever needed.
     */
    @Override
    public int getCount() {
        /*pad the list with empty models until its size is a multiple of 3*/
        if (mData.size() % 3 != 0) {
            mData.add(new SpecialsModel());
        }
        if (mData.size() % 3 != 0) {
            mData.add(new SpecialsModel());
        }
        if (mData.size() % 3 != 0) {
            mData.add(new SpecialsModel());
        }

        /*each item bind 3 cards*/
        return mData.size() / 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return object == view;
    }

    /**
     * Destroy the not needed page.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);

    }

    public void setListener(ISpecialsListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list rather than a copy, so the padding from getCount is added to that
     * list.
     */
    public void setData(List<SpecialsModel> data) {
        mData = data;
    }



    /**
     * Return the display of a certain position.
     * Here we return a view and not an object!
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        /*use the position to bind the 3 datas*/
        int index = position * 3;
        // Page n binds models 3n, 3n+1 and 3n+2, e.g. page 2 shows 6, 7 and 8. The padding from
        // getCount keeps these indexes in range.
        SpecialsItemView specialsItemView = new SpecialsItemView(container.getContext(), new ArrayList() {{
            add(mData.get(index));
            add(mData.get(index + 1));
            add(mData.get(index + 2));
        }}, listener);

        container.addView(specialsItemView);
        return specialsItemView;
    }

    public interface ISpecialsListener {
        void onClicked(int cardPosition, SpecialsModel model);
    }
}
