/*
 * Extends RegisterFragment to inflate fragment_register, look up its views by id and wire their
 * click and checked-change listeners to the parent's handler methods. onCreate registers this
 * object with a notifier held in the instance. After onViewCreated that notifier calls
 * onViewChanged, which fills the view fields, attaches the listeners, then runs OnViewsInitialized
 * and handleToolbar in that order. onDestroyView clears the root view and every bound field so
 * none is kept after the view hierarchy is gone. The nested builder constructs the fragment
 * together with its arguments bundle.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.widgets.DinRegularEditText;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegisterFragment_ extends RegisterFragment
	implements HasViews, OnViewChangedListener
{

	/**
	 * Root view from onCreateView; internalFindViewById searches only inside it and returns null
	 * while it is unset.
	 */
	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration in init_ reaches this instance's notifier only while it is swapped in, so
		// init_ must run between the two replaceNotifier calls; the previous notifier is restored
		// after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Before onCreateView or after onDestroyView there is no root, so every lookup returns
		// null and onViewChanged would leave the fields null.
		if (contentView_ == null) {
			return null;
		}
		return (T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A view returned by the parent wins; only when it returns null is the register layout
		// inflated, with attachToRoot false because the framework adds the view to the container
		// itself.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_register, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
		mButtonRegister = null;
		mViewName = null;
		mViewSecondName = null;
		mViewFirstEmail = null;
		mViewSecondEmail = null;
		mViewFirstPassowrd = null;
		mViewSecondPassowrd = null;
		mPrivacySwitch = null;
		mKeepOnTrack = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged on the registered listener (this), so the view fields become usable
		// only after this point, not inside onCreateView.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mButtonRegister = ((Button) hasViews.internalFindViewById(R.id.button_register));
		mViewName = ((DinRegularEditText) hasViews.internalFindViewById(R.id.view_name));
		mViewSecondName = ((DinRegularEditText) hasViews.internalFindViewById(R.id.view_second_name));
		mViewFirstEmail = ((DinRegularEditText) hasViews.internalFindViewById(R.id.view_first_email));
		mViewSecondEmail = ((DinRegularEditText) hasViews.internalFindViewById(R.id.view_second_email));
		mViewFirstPassowrd = ((DinRegularEditText) hasViews.internalFindViewById(R.id.view_first_password));
		mViewSecondPassowrd = ((DinRegularEditText) hasViews.internalFindViewById(R.id.view_second_password));
		mPrivacySwitch = ((SwitchButton) hasViews.internalFindViewById(R.id.privacy_agreement));
		mKeepOnTrack = ((SwitchButton) hasViews.internalFindViewById(R.id.keep_on_track));
		// These two views are kept only in locals because they need a click listener and nothing
		// else.
		View view_mParent = hasViews.internalFindViewById(R.id.parent);
		View view_textView3 = hasViews.internalFindViewById(R.id.textView3);
		// A lookup returns null when the layout lacks that id, so listeners are attached only to
		// views that were found.
		if (mButtonRegister != null) {
			mButtonRegister.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					RegisterFragment_.this.onButtonStartClick();
				}

			});
		}
		if (view_mParent != null) {
			view_mParent.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					RegisterFragment_.this.onPanelClick();
				}

			});
		}
		if (view_textView3 != null) {
			view_textView3.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View view) {
					RegisterFragment_.this.agreementClicked();
				}

			});
		}
		if (mPrivacySwitch != null) {
			mPrivacySwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {


				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					RegisterFragment_.this.changePrivacyBackgroundColor();
				}

			});
		}
		if (mKeepOnTrack != null) {
			mKeepOnTrack.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {


				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					RegisterFragment_.this.changeKeepOnTrackBackgroundColor();
				}

			});
		}
		// Runs after all fields are bound and listeners set, so both hooks can use the views that
		// the layout provides.
		OnViewsInitialized();
		handleToolbar();
	}

	public static class FragmentBuilder_
		extends FragmentBuilder<FragmentBuilder_, RegisterFragment>
	{


		@Override
		public RegisterFragment build() {
			// The args bundle filled through FragmentBuilder is attached before the fragment is
			// returned, so the framework keeps it when it recreates the fragment.
			RegisterFragment_ fragment_ = new RegisterFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

	}

}
