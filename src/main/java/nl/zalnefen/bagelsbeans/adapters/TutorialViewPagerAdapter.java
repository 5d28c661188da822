/*
 * Serves a fixed set of four tutorial pages to a ViewPager, one TutorialFragment for each index
 * from 0 to 3, all created up front in the constructor. getItem looks the fragment up by position,
 * so an index outside 0–3 returns null.
 */
package nl.zalnefen.bagelsbeans.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;

import nl.zalnefen.bagelsbeans.fragments.TutorialFragment;

public class TutorialViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must match the number of entries that initializeFragments puts into fragmentsMap, or the
     * pager asks for pages the map does not hold.
     */
    private static final int mCount = 4;
    private HashMap<Integer, Fragment> fragmentsMap;

    public TutorialViewPagerAdapter(FragmentManager fragment_manager) {
        super(fragment_manager);
        initializeFragments();
    }

    private void initializeFragments() {
        fragmentsMap = new HashMap<>();
        fragmentsMap.put(0, TutorialFragment.getInstance(0));
        fragmentsMap.put(1, TutorialFragment.getInstance(1));
        fragmentsMap.put(2, TutorialFragment.getInstance(2));
        fragmentsMap.put(3, TutorialFragment.getInstance(3));

    }

    @Override
    public Fragment getItem(int i) {
        return fragmentsMap.get(i);
    }

    @Override
    public int getCount() {
        return mCount;
    }
}
