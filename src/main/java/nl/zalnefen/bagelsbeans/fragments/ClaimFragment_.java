/*
 * Builds the runnable form of ClaimFragment by adding argument injection, layout inflation and
 * view binding. onCreate swaps in this instance's notifier, registers the fragment and reads the
 * model and currentFragment arguments before the parent's onCreate creates the presenter.
 * onCreateView inflates fragment_claim when the parent supplies no view, and onViewCreated fires
 * the notifier so onViewChanged binds the QR image and cancel button, then calls
 * OnViewsInitialized and handleToolbar. The builder writes arguments under the same keys that
 * injection reads.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClaimFragment_
		extends ClaimFragment
		implements HasViews, OnViewChangedListener
{

	public final static String CURRENT_FRAGMENT_ARG = "currentFragment";
	public final static String MODEL_ARG = "model";
	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The own notifier is active only during creation, so the registration in init_ lands on
		// it; the previous notifier is restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Yields null before onCreateView and after onDestroyView, so lookups made then find
		// nothing.
		return ((contentView_ == null)?null:((T) contentView_ .findViewById(id)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_claim, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
		// The image is cleared with the view; the next view creation rebinds it in onViewChanged.
		mQrImage = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectFragmentArguments_();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mQrImage = ((ImageView) hasViews.internalFindViewById(R.id.qr_image));
		View view_cancel_btn = hasViews.internalFindViewById(R.id.cancel_btn);
		// A layout without cancel_btn just gets no click binding.
		if (view_cancel_btn!= null) {
			view_cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onCancelClicked();
				}
			});
		}
		// Both hooks run after the views are bound, once for each created view.
		OnViewsInitialized();
		handleToolbar();
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		// A missing key leaves its field as it was.
		if (args_!= null) {
			if (args_.containsKey(MODEL_ARG)) {
				model = ((SpecialsModel) args_.getSerializable(MODEL_ARG));
			}
			if (args_.containsKey(CURRENT_FRAGMENT_ARG)) {
				currentFragment = ((ClaimFragment.CurrentFragment) args_.getSerializable(CURRENT_FRAGMENT_ARG));
			}
		}
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<FragmentBuilder_, ClaimFragment>
	{


		@Override
		public ClaimFragment build() {
			ClaimFragment_ fragment_ = new ClaimFragment_();
			// The builder's accumulated Bundle becomes the arguments read back by
			// injectFragmentArguments_.
			fragment_.setArguments(args);
			return fragment_;
		}

		public FragmentBuilder_ model(SpecialsModel model) {
			args.putSerializable(MODEL_ARG, model);
			return this;
		}

		public FragmentBuilder_ currentFragment(ClaimFragment.CurrentFragment currentFragment) {
			args.putSerializable(CURRENT_FRAGMENT_ARG, currentFragment);
			return this;
		}

	}

}
