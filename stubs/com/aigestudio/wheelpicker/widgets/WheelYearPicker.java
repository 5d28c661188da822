// Stand-in for the WheelPicker library's WheelYearPicker (a scrolling wheel view): the years from
// a start to an end year (at first 1900 to the current year).
package com.aigestudio.wheelpicker.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class WheelYearPicker extends WheelPicker {

    private int mYearStart = 1900;
    private int mYearEnd = Calendar.getInstance().get(Calendar.YEAR);

    public WheelYearPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateYears();
    }

    public void setYearStart(int start) {
        mYearStart = start;
        updateYears();
    }

    public void setYearEnd(int end) {
        mYearEnd = end;
        updateYears();
    }

    private void updateYears() {
        List<Integer> data = new ArrayList<>();
        for (int year = mYearStart; year <= mYearEnd; year++) {
            data.add(year);
        }
        setData(data);
    }

    /** A year outside the range selects the nearest end. */
    public void setSelectedYear(int year) {
        setSelectedItemPosition(year - mYearStart);
    }

    public int getSelectedYear() {
        return (Integer) getData().get(getCurrentItemPosition());
    }

    public int getCurrentYear() {
        return (Integer) getData().get(getCurrentItemPosition());
    }
}
