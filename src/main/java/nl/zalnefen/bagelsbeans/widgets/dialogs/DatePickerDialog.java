/*
 * Shows a full-width, bottom-anchored date dialog with month, day and year wheels, years 1900
 * through the current year, starting on today's date. onCreate loads the month names, and init
 * styles the window and wheels once the views are bound. Listeners on the month and year wheels
 * keep mYear and mMonth current and pass both to the day wheel, so its day range follows the
 * chosen month and year. Confirm reports the selection to the listener without dismissing the
 * dialog; cancel only dismisses it.
 */
package nl.zalnefen.bagelsbeans.widgets.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(value = R.layout.date_picker)
public class DatePickerDialog extends DialogFragment {

    @ViewById(R.id.wheel_date_picker_month)
    WheelPicker mWheelMonthPicker;
    @ViewById(R.id.wheel_date_picker_day)
    WheelDayPicker mWheelDayPicker;
    @ViewById(R.id.wheel_date_picker_year)
    WheelYearPicker mWheelYearPicker;
    @ViewById(R.id.profile_settings_date)
    TextView mDate;
    @ViewById(R.id.confirm)
    TextView mConfirmBtn;
    @ViewById(R.id.cancel)
    TextView mCancelBtn;

    /**
     * When false, init clears the dim flag so the screen behind stays undimmed. With the default
     * true the window keeps dimming behind it.
     */
    private boolean dimBackground = true;
    private static final float WIDTH = 0.99f;
    private IOnConfirmClick mIConfirmClick;

    /**
     * Replaced in onCreate with the months string array. Wheel position i then stands for month
     * i+1, so the array must list months in calendar order.
     */
    private List<String> monthList = new ArrayList<>();
    /**
     * Cached year and 1-based month. Both wheel listeners pass this pair to the day wheel, so each
     * change needs the latest value of the other.
     */
    private int mYear;
    private int mMonth;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        monthList = Arrays.asList(getResources().getStringArray(R.array.months));
    }

    @Click(R.id.confirm)
    void onConfirmButtonClick() {
        if (mIConfirmClick != null) {
            // Adding 1 turns the 0-based wheel position into a month number 1 to 12; for example
            // position 0 becomes 1. The arguments follow the interface order of month, day, year.
            mIConfirmClick.onDateSelectedClick(mWheelMonthPicker.getCurrentItemPosition()+1,
                    mWheelDayPicker.getCurrentDay(),mWheelYearPicker.getCurrentYear());
        }
    }

    @Click(R.id.cancel)
    void onCancelButtonClick() {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set in onStart so the window is stretched to full width with content height whenever the
        // dialog starts.
        int dialogWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        int dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @AfterViews
    public void init() {
        // getDialog returns null when the fragment is not shown as a dialog. The window setup is
        // then skipped, but the wheels are still configured.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();

            if (dialogWindow != null) {
                if (!dimBackground) {
                    dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                // A transparent window background lets the layout's own background show, and
                // bottom gravity pins the dialog to the bottom edge.
                dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
        }


        mWheelMonthPicker.setData(monthList);
        mWheelYearPicker.setYearStart(1900);
        // The year range runs from 1900 up to the current year, so no future year can be picked.
        mWheelYearPicker.setYearEnd(Calendar.getInstance().get(Calendar.YEAR));

        // Positions are reset to the first item before today's values are selected.
        mWheelDayPicker.setSelectedItemPosition(0);
        mWheelYearPicker.setSelectedItemPosition(0);

        mWheelYearPicker.setSelectedYear(Calendar.getInstance().get(Calendar.YEAR));
        mWheelDayPicker.setSelectedDay(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Calendar.MONTH is 0-based, the same as the wheel position; for March it is 2, which
        // selects the third month name.
        mWheelMonthPicker.setSelectedItemPosition(Calendar.getInstance().get(Calendar.MONTH));
        // Seeds the cache from the wheels so the first listener call already has both a year and a
        // month.
        mYear = mWheelYearPicker.getCurrentYear();
        mMonth = mWheelMonthPicker.getCurrentItemPosition() + 1;

        mWheelMonthPicker.setCyclic(true);
        mWheelYearPicker.setCyclic(true);
        mWheelDayPicker.setCyclic(true);

        mWheelMonthPicker.setCurved(true);
        mWheelYearPicker.setCurved(true);
        mWheelDayPicker.setCurved(true);

        mWheelMonthPicker.setItemAlign(WheelPicker.ALIGN_LEFT);
        mWheelYearPicker.setItemAlign(WheelPicker.ALIGN_RIGHT);
        mWheelDayPicker.setItemAlign(WheelPicker.ALIGN_CENTER);

        mWheelDayPicker.setIndicatorSize(2);
        mWheelMonthPicker.setIndicatorSize(2);
        mWheelYearPicker.setIndicatorSize(2);

        mWheelMonthPicker.setSelectedItemTextColor(Color.BLACK);
        mWheelYearPicker.setSelectedItemTextColor(Color.BLACK);
        mWheelDayPicker.setSelectedItemTextColor(Color.BLACK);

        mWheelMonthPicker.setItemTextColor(Color.GRAY);
        mWheelYearPicker.setItemTextColor(Color.GRAY);
        mWheelDayPicker.setItemTextColor(Color.GRAY);

        mWheelMonthPicker.setAtmospheric(true);
        mWheelYearPicker.setAtmospheric(true);
        mWheelDayPicker.setAtmospheric(true);

        mWheelMonthPicker.setIndicatorColor(Color.GRAY);
        mWheelYearPicker.setIndicatorColor(Color.GRAY);
        mWheelDayPicker.setIndicatorColor(Color.GRAY);

        mWheelMonthPicker.setIndicator(true);
        mWheelYearPicker.setIndicator(true);
        mWheelDayPicker.setIndicator(true);


        mWheelMonthPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int i) {

            }

            @Override
            public void onWheelSelected(int i) {
                // Here i is a position, so i=1 gives mMonth 2, and the day wheel then shows
                // February's day count for mYear.
                mMonth = i+1;
                mWheelDayPicker.setYearAndMonth(mYear, mMonth);
            }

            @Override
            public void onWheelScrollStateChanged(int i) {

            }
        });
        mWheelYearPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int i) {

            }

            @Override
            public void onWheelSelected(int i) {
                if ((mWheelYearPicker != null)) {
                    // Reads the year from the wheel instead of using i, because i is an item
                    // position, not a year value.
                    mYear = mWheelYearPicker.getSelectedYear();
                    mWheelDayPicker.setYearAndMonth(mYear, mMonth);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Returns this so the call can be chained onto construction. Pass the listener before the user
     * taps confirm, or the tap is ignored.
     */
    public DatePickerDialog setOnConfirmListener(IOnConfirmClick IConfirmClick) {

        this.mIConfirmClick = IConfirmClick;
        return this;
    }

    public interface IOnConfirmClick {

        /**
         * month is 1 to 12, and day and year are the values the wheels currently show.
         */
        void onDateSelectedClick(int month, int day, int year);
    }
}
