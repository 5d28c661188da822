/*
 * Subclass that does the view and click wiring asked for by the annotations on DatePickerDialog.
 * onCreate registers this instance with its own notifier. onCreateView supplies the root view, and
 * onViewCreated fires the notifier, which calls onViewChanged to assign the six view fields,
 * attach the confirm and cancel handlers and then call init. onDestroyView clears every view
 * reference. Instances come from builder, whose build creates this subclass and passes along the
 * builder's arguments.
 */
package nl.zalnefen.bagelsbeans.widgets.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.aigestudio.wheelpicker.widgets.WheelYearPicker;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DatePickerDialog_
        extends DatePickerDialog
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current while init_ registers with it, then restores the
        // previous one after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the span between onCreateView and onDestroyView.
        return ((contentView_ == null) ? null : ((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass is asked first, and only a null result leads to inflating the date picker
        // layout here. A view it returns is kept as is.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.date_picker, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the wheel fields are null until the next onViewChanged. The wheel listeners
        // therefore must not run on a destroyed view.
        contentView_ = null;
        mWheelMonthPicker = null;
        mWheelDayPicker = null;
        mWheelYearPicker = null;
        mDate = null;
        mConfirmBtn = null;
        mCancelBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so contentView_ is set and the lookups in onViewChanged
        // succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mWheelMonthPicker = ((WheelPicker) hasViews.internalFindViewById(R.id.wheel_date_picker_month));
        mWheelDayPicker = ((WheelDayPicker) hasViews.internalFindViewById(R.id.wheel_date_picker_day));
        mWheelYearPicker = ((WheelYearPicker) hasViews.internalFindViewById(R.id.wheel_date_picker_year));
        mDate = ((TextView) hasViews.internalFindViewById(R.id.profile_settings_date));
        mConfirmBtn = ((TextView) hasViews.internalFindViewById(R.id.confirm));
        mCancelBtn = ((TextView) hasViews.internalFindViewById(R.id.cancel));
        {
            View view = hasViews.internalFindViewById(R.id.confirm);
            // Each handler is attached only when its view exists in the layout; otherwise that
            // press has no effect.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onConfirmButtonClick();
                    }

                }
                );
            }
        }
        {
            // Cancel is wired the same way as confirm, in its own block, so each lookup is
            // independent.
            View view = hasViews.internalFindViewById(R.id.cancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        onCancelButtonClick();
                    }

                }
                );
            }
        }
        // Called after every field is assigned, since init configures the wheels directly.
        init();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, DatePickerDialog> {


        @Override
        public DatePickerDialog build() {
            DatePickerDialog_ fragment_ = new DatePickerDialog_();
            // Copies the builder's collected arguments onto the new fragment before it is returned
            // as a DatePickerDialog.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
