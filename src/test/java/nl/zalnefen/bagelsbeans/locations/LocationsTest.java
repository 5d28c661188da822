package nl.zalnefen.bagelsbeans.locations;

import static nl.zalnefen.bagelsbeans.TestSupport.idle;
import static nl.zalnefen.bagelsbeans.TestSupport.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.TestSupport;
import nl.zalnefen.bagelsbeans.activities.MainActivity_;
import nl.zalnefen.bagelsbeans.fragments.LocationDetailFragment_;
import nl.zalnefen.bagelsbeans.fragments.LocationsFragment_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {
    private MainActivity_ mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetApp();
        TestSupport.registerMember("Anna", "Bakker", "anna@example.com", "secret1");
        member("memberDetails/verified_phone_number").setValue(true);
        idle();
        TestSupport.cacheMember();
        mActivity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        idle();
    }

    private Fragment openDrawerEntry(int position) {
        ListView list = mActivity.findViewById(R.id.drawer_list);
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
        return current();
    }

    private Fragment current() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.txt_location_city)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txt_location_address)).getText());
        }
        return rows;
    }

    @Test
    public void theListShowsTheStoresByCityTheSearchFiltersThemAndATapOpensTheDetail() {
        Fragment locations = openDrawerEntry(6);
        assertTrue(locations instanceof LocationsFragment_);
        RecyclerView list = locations.getView().findViewById(R.id.location_list);
        assertEquals(List.of("Amsterdam Damstraat 7", "Rotterdam Lijnbaan 45", "Utrecht Oudegracht 112", "Zwolle Grote Markt 3"), rows(list));

        TextView search = locations.getView().findViewById(R.id.searchAutoCompleteText);
        search.setText("markt");
        idle();
        assertEquals(List.of("Zwolle Grote Markt 3"), rows(list));
        search.setText("rotter");
        idle();
        assertEquals(List.of("Rotterdam Lijnbaan 45"), rows(list));

        list.getChildAt(0).findViewById(R.id.location_card).performClick();
        idle();
        Fragment detail = current();
        assertTrue(detail instanceof LocationDetailFragment_);
        assertEquals("Lijnbaan 45", ((TextView) detail.getView().findViewById(R.id.store_adress_txt)).getText().toString());
    }
}
