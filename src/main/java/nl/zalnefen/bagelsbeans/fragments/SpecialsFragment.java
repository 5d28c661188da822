/*
 * Shows the specials in a swipeable pager with a page indicator, or a no-specials text when the
 * list is empty. onStart asks the presenter for the specials and onStop drops its listener. Each
 * delivery through onRewardReceived is stored and shown, and onResume shows the stored list again.
 * Tapping a special opens its details with the tapped type. A model passed as an argument opens
 * its details directly the first time the views are set up.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.adapters.SpecialsFragmentAdapter;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;
import nl.zalnefen.bagelsbeans.presenters.impl.SpecialsPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.ISpecialView;
import nl.zalnefen.bagelsbeans.widgets.CustomCirclePageIndicator;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.specials_fragment)
public class SpecialsFragment extends BaseFragment<SpecialsPresenter> implements SpecialsFragmentAdapter.ISpecialsListener,ISpecialView {

    @ViewById(R.id.news_feed_view_pager)
    ViewPager mViewPager;
    @ViewById(R.id.news_feed_indicator)
    CustomCirclePageIndicator mCirclePageIndicator;

    @ViewById(R.id.no_specials)
    TextView mNoSpecialsAvailable;

    @Bean
    SpecialsFragmentAdapter mSpecialsFragmentAdapter;

    @FragmentArg
    protected SpecialsModel model;

    /**
     * Makes the jump to the argument's special happen once per fragment instance. Coming back from
     * the details screen sets up the views again, and without this flag the details would reopen.
     */
    private boolean showReadIntent = true;

    /**
     * The specials last delivered, shown again on resume; empty until the first delivery.
     */
    private List<SpecialsModel> mSpecialsModels = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void OnViewsInitialized() {
        if(model != null && showReadIntent){
            showReadIntent = false;
            // Built without a type, so the details screen uses the type 0 colours.
            getBaseActivity().gotoFragment(SpecialsDetailsFragment_.builder().mSpecial(model).build(), true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops updates while not visible; onStart requests the specials again.
        mPresenter.removeEventListener();
    }

    @Override
    public void onStart() {
        super.onStart();
        mPresenter.getSpecials();
    }

    @Override
    SpecialsPresenter createPresenter() {
        return new SpecialsPresenter(this);
    }

    @Override
    protected void handleToolbar(){
        this.setTitle(R.string.menu_specials);
        this.setRightButtonDrawable(R.drawable.toolbar_home, false);

        // The right toolbar button becomes a home button that switches to a new HomeFragment,
        // taking the tag from a second built instance.
        ImageButton homeButton = ((MainActivity) getActivity()).getToolbar().findViewById(R.id.button_right);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFragment(HomeFragment_.builder().build(), false, HomeFragment_.builder().build().getTag());
            }
        });
    }

    /**
     * Init the {@link ViewPager} which will show the specials.
     *
     * @param specialsModels The specials to show.
     */
    private void initVoucherPager(List<SpecialsModel> specialsModels) {
        // An empty list shows the text and hides the pager. Any other list is shown only while
        // both views are bound; a delivery that arrives without views is still kept in
        // mSpecialsModels for the next resume.
        if(specialsModels.size() == 0 && mNoSpecialsAvailable != null){
            mNoSpecialsAvailable.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        }
        else if(mViewPager != null && mNoSpecialsAvailable != null){
            mNoSpecialsAvailable.setVisibility(View.GONE);
            // The adapter gets its data and this fragment as click listener before it is attached
            // to the pager, and the indicator is then bound to that pager.
            mSpecialsFragmentAdapter.setData(specialsModels);
            mSpecialsFragmentAdapter.setListener(this);
            mViewPager.setVisibility(View.VISIBLE);
            mViewPager.setAdapter(mSpecialsFragmentAdapter);
            mCirclePageIndicator.setViewPager(mViewPager);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume shows the specials last delivered, so the no-specials text shows until
        // onRewardReceived first delivers data.
        initVoucherPager(mSpecialsModels);
    }

    /**
     * Open up the {@link SpecialsDetailsFragment}, which will show up the details of the special. And will lock the
     * navigation drawer.
     *
     * @param type         The type of button use.
     * @param specialsModel The {@link SpecialsModel} which holds all details of the special.
     */
    @Override
    public void onClicked(int type, SpecialsModel specialsModel) {
        // The adapter supplies the type, which picks the details screen's colour scheme.
        gotoFragment(SpecialsDetailsFragment_.builder().type(type).mSpecial(specialsModel).build(), true);
    }



    @Override
    public void onRewardReceived(List<SpecialsModel> specialsModels) {
        // Kept so onResume can rebuild the pager without another request.
        mSpecialsModels = specialsModels;
        initVoucherPager(specialsModels);
    }

}
