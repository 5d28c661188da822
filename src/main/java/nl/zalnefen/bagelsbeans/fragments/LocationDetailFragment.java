/*
 * Shows one store's address, weekly hours, image and holiday hours, coloured by the type argument,
 * with buttons to email or phone. onCreate postpones the enter transition and sets a move
 * shared-element transition. OnViewsInitialized picks colours and a trail image from type, fills
 * the content from mStore through initContent, and sets up the toolbar. The Glide listener
 * restarts the postponed transition whether the image loads or fails. onResume locks the drawer
 * and rebuilds the holiday adapter each time, and onPause unlocks the drawer.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.activities.BaseActivity;
import nl.zalnefen.bagelsbeans.activities.MainActivity;
import nl.zalnefen.bagelsbeans.adapters.LocationDetailAdapter;
import nl.zalnefen.bagelsbeans.models.HolidayModel;
import nl.zalnefen.bagelsbeans.models.LocationModel;
import nl.zalnefen.bagelsbeans.models.ScheduleModel;
import nl.zalnefen.bagelsbeans.models.StoreModel;
import nl.zalnefen.bagelsbeans.presenters.impl.LocationDetailPresenter;
import nl.zalnefen.bagelsbeans.utils.UserManager;
import nl.zalnefen.bagelsbeans.widgets.FontableButton;
import nl.zalnefen.bagelsbeans.widgets.FontableTextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_location_detail)
public class LocationDetailFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "LocationDetailFragment";

    @ViewById(R.id.trail)
    protected ImageView mTrailimageView;

    @ViewById(R.id.store_adress_txt)
    protected TextView mStoreAddress;

    @ViewById(R.id.store_city_txt)
    protected TextView mStoreCity;

    @ViewById(R.id.btn_email)
    protected FontableButton mBtnEmail;

    @ViewById(R.id.btn_call)
    protected FontableButton mBtnCall;

    @ViewById(R.id.scheduleText0)
    protected TextView mScheduleText0;

    @ViewById(R.id.scheduleText1)
    protected TextView mScheduleText1;

    @ViewById(R.id.scheduleText2)
    protected TextView mScheduleText2;

    @ViewById(R.id.scheduleText3)
    protected TextView mScheduleText3;

    @ViewById(R.id.scheduleText4)
    protected TextView mScheduleText4;

    @ViewById(R.id.scheduleText5)
    protected TextView mScheduleText5;

    @ViewById(R.id.scheduleText6)
    protected TextView mScheduleText6;

    @ViewById(R.id.store_image)
    protected ImageView mStoreImage;

    @ViewById(R.id.background_container)
    protected FrameLayout backgroundContainer;

    /**
     * Both values come from the fragment arguments; initContent reads mStore's location, schedule
     * and image URL with no null checks, so mStore must be set before the views are initialised.
     */
    @FragmentArg int type;
    @FragmentArg StoreModel mStore;

    @ViewById(R.id.day0)
    protected FontableTextView mDay0Text;
    @ViewById(R.id.day1)
    protected FontableTextView mDay1Text;
    @ViewById(R.id.day2)
    protected FontableTextView mDay2Text;
    @ViewById(R.id.day3)
    protected FontableTextView mDay3Text;
    @ViewById(R.id.day4)
    protected FontableTextView mDay4Text;
    @ViewById(R.id.day5)
    protected FontableTextView mDay5Text;
    @ViewById(R.id.day6)
    protected FontableTextView mDay6Text;

    @ViewById(R.id.rv)
    protected RecyclerView mRecyclerView;

    private LocationDetailAdapter mAdapter;

    /**
     * Request code passed to startActivityForResult when the mail chooser is opened.
     */
    private final int EMAIL_REQUEST_CODE = 1008;

    /**
     * Starts false, so the first tap on show_open_hours shows the holiday list and the second
     * hides it.
     */
    private boolean isexpanded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the enter transition until the store image is ready; both Glide callbacks in
        // initContent release it.
        postponeEnterTransition();
        // Shared-element transitions exist only from Lollipop on, so older devices get no move
        // transition.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition transition = TransitionInflater.from(getContext()).
                    inflateTransition(android.R.transition.move);
            setSharedElementEnterTransition(transition);
        }
    }

    @Override
    protected void OnViewsInitialized() {
        // The checks run in order and a multiple of 3 wins first, e.g. type 6 gives khaki green, 4
        // gives fawn_two and 5 gives burnt orange; 0 also gives khaki green.
        if (type % 3 == 0) {
            backgroundContainer.setBackground(ContextCompat.getDrawable(getContext(), R.color.khaki_green));
            mTrailimageView.setImageResource(R.drawable.snail_trail);
            mBtnCall.setTextColor(ContextCompat.getColor(getContext(), R.color.khaki_green));
            mBtnEmail.setTextColor(ContextCompat.getColor(getContext(), R.color.khaki_green));
        } else if (type % 2 == 0) {
            backgroundContainer.setBackground(ContextCompat.getDrawable(getContext(), R.color.fawn_two));
            mBtnCall.setTextColor(ContextCompat.getColor(getContext(), R.color.fawn_two));
            mTrailimageView.setImageResource(R.drawable.boat_trail);
            mBtnEmail.setTextColor(ContextCompat.getColor(getContext(), R.color.fawn_two));
        } else {
            backgroundContainer.setBackground(ContextCompat.getDrawable(getContext(), R.color.burnt_orange));
            mBtnCall.setTextColor(ContextCompat.getColor(getContext(), R.color.burnt_orange));
            mTrailimageView.setImageResource(R.drawable.spoor_trail);
            mBtnEmail.setTextColor(ContextCompat.getColor(getContext(), R.color.burnt_orange));
        }
        initContent(mStore);

        handleToolbar();
    }

    private void initContent(StoreModel store) {
        LocationModel location = store.getLocation();
        // Street and house number are joined with one space, e.g. "Main" and "12" give "Main 12".
        mStoreAddress.setText(location.getStreet() + " " + location.getNumber());
        mStoreCity.setText(location.getCity());
        ScheduleModel schedule = store.getSchedule();
        mScheduleText0.setText(schedule.getMonday());
        mScheduleText1.setText(schedule.getTuesday());
        mScheduleText2.setText(schedule.getWednesday());
        mScheduleText3.setText(schedule.getThursday());
        mScheduleText4.setText(schedule.getFriday());
        mScheduleText5.setText(schedule.getSaturday());
        mScheduleText6.setText(schedule.getSunday());

        Glide.with(getContext())
                .load(store.getImageUrl())
                .listener(new RequestListener<String, GlideDrawable>() {
                    // Restarting the transition on failure too means a failed image load never
                    // leaves the screen waiting; returning false lets Glide do its usual target
                    // handling.
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        startPostponedEnterTransition();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        startPostponedEnterTransition();
                        return false;
                    }
                })
                .into(mStoreImage);
        // Highlight today's row; rows start at Monday
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Loaded from assets on every call; the bold face marks today's day label and hours.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/DINPro-Bold.ttf");
        // Calendar numbers SUNDAY as 1 and SATURDAY as 7, so Sunday maps to the last row, 6; for
        // example Wednesday (4) bolds mDay2Text and mScheduleText2.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                mDay6Text.setTypeface(typeface);
                mScheduleText6.setTypeface(typeface);
                break;
            case Calendar.MONDAY:
                mDay0Text.setTypeface(typeface);
                mScheduleText0.setTypeface(typeface);
                break;
            case Calendar.TUESDAY:
                mDay1Text.setTypeface(typeface);
                mScheduleText1.setTypeface(typeface);
                break;
            case Calendar.WEDNESDAY:
                mDay2Text.setTypeface(typeface);
                mScheduleText2.setTypeface(typeface);
                break;
            case Calendar.THURSDAY:
                mDay3Text.setTypeface(typeface);
                mScheduleText3.setTypeface(typeface);
                break;
            case Calendar.FRIDAY:
                mDay4Text.setTypeface(typeface);
                mScheduleText4.setTypeface(typeface);
                break;
            case Calendar.SATURDAY:
                mDay5Text.setTypeface(typeface);
                mScheduleText5.setTypeface(typeface);
                break;
        }
    }

    @Override
    LocationDetailPresenter createPresenter() {
        return new LocationDetailPresenter();
    }

    @Override
    public void onResume() {
        // Highlights the menu entry keyed by TAG and locks the drawer, then rebuilds the holiday
        // list from three fixed entries rather than from mStore.
        super.onResume();
        ((MainActivity)getActivity()).highlightNavMenu(TAG);
        ((MainActivity)getActivity()).lockNavigationDrawer();

        List<HolidayModel> hourList = new ArrayList<>();
        hourList.add(new HolidayModel("1e kerstdag", "Gesloten"));
        hourList.add(new HolidayModel("2e kerstdag", "12:00 - 17:00"));
        hourList.add(new HolidayModel("1 Januari", "Gesloten"));
        initAdapter(hourList);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity)getActivity()).unLockNavigationDrawer();

    }

    @Override
    protected void handleToolbar() {
        // The title is the locations menu string, the option button is hidden and MainActivity
        // shows its back button.
        setTitle(R.string.menu_locations);
        hideOptionButton();
        ((MainActivity)getActivity()).showBackButton();
    }

    private void initAdapter(List<HolidayModel> holidays) {
        // A new adapter is made on each call; when mRecyclerView is null, the adapter is neither
        // attached nor given the holiday data.
        mAdapter = new LocationDetailAdapter(getContext());
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdapter.setHolidayHours(holidays);
        }
    }

    /**
     * Any view that has this fragment as its click listener pops the activity's back stack.
     */
    @Override
    public void onClick(View v) {
        ((BaseActivity) getActivity()).popBackStack();
    }

    @SuppressWarnings("unused")
    @Click(R.id.show_open_hours)
    public void showHolidaySchedule(){
        // Switches the holiday list between GONE and VISIBLE and keeps isexpanded in step with it.
        if(isexpanded){
            mRecyclerView.setVisibility(View.GONE);
            isexpanded = false;
        }else{
            mRecyclerView.setVisibility(View.VISIBLE);
            isexpanded = true;
        }
    }

    /**
     * Set while a mail chooser launch is in progress; taps on the email button are ignored until
     * the delayed reset clears it.
     */
    private boolean makingIntent;

    @SuppressWarnings("unused")
    @Click(R.id.btn_email)
    public void clickEmail() {
        if (makingIntent)
            return;
        makingIntent = true;
        // Falls back to an empty string when no user is logged in, so the body ends with a lone
        // space.
        String userEmail = UserManager.getInstance().getCurrentUser() != null ? UserManager.getInstance().getCurrentUser().getEmail() : "";
        String body = "";

        // Html.fromHtml turns each string resource into styled text, and appending it to the
        // String keeps only its plain text; device details and the user's email follow the labels.
        body += Html.fromHtml(getString(R.string.support_mail_email));
        body += "\n";
        body += "\n";
        body += Html.fromHtml(getString(R.string.support_mail_android_version));
        body += Build.VERSION.RELEASE;
        body += Html.fromHtml(getString(R.string.support_mail_device));
        body += Build.MODEL + " " + android.os.Build.DEVICE;
        body += Html.fromHtml(getString(R.string.support_mail_app_version));
        body += "9";
        body += Html.fromHtml(getString(R.string.support_mail_mail));
        body += " " + userEmail;

        // ACTION_SENDTO with a mailto URI limits the choice to apps that handle mail.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:contact@cafe.example"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@cafe.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.location_mail_subject));
        intent.putExtra(Intent.EXTRA_TEXT, body);

        // The chooser opens only if some activity can handle the intent; otherwise nothing is
        // shown, but the flag is still reset below.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.support_mail_intent_choose)), EMAIL_REQUEST_CODE);
        }

        // Posts to the current thread's looper; after 2000 ms the flag clears, so repeated taps
        // within 2 seconds open at most one chooser.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                makingIntent = false;
            }
        }, 2000);
    }

    @SuppressWarnings("unused")
    @Click(R.id.btn_call)
    public void clickCall() {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only pre-fills the dialer with the store's phone number, so no call
        // permission is needed; mStore's contact must be non-null.
        callIntent.setData(Uri.parse("tel:" + mStore.getContact().getPhone()));
        startActivity(callIntent);
    }

}
