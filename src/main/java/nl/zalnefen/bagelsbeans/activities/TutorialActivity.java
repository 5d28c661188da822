package nl.zalnefen.bagelsbeans.activities;

import android.annotation.SuppressLint;

import androidx.viewpager.widget.ViewPager;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.adapters.TutorialViewPagerAdapter;
import nl.zalnefen.bagelsbeans.presenters.impl.EmptyPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * The four tutorial pages in a pager; each page's own skip ends the tutorial.
 */
@SuppressLint("Registered")
@EActivity(R.layout.activity_tutorial)
public class TutorialActivity extends BaseActivity {

    @ViewById(R.id.tutorial_view_pager)
    ViewPager mViewPager;

    @Override
    protected IPresenter createPresenter() {
        return new EmptyPresenter();
    }

    @Override
    void OnViewsInitialized() {
        mViewPager.setAdapter(new TutorialViewPagerAdapter(getSupportFragmentManager()));
    }
}
