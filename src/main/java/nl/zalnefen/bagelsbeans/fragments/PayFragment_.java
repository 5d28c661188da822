/*
 * Binds PayFragment to the fragment_pay layout and its four click targets. onCreate registers the
 * fragment with its own view notifier, and onCreateView supplies the content view. onViewCreated
 * fires the notifier, whose onViewChanged looks up the view fields, attaches handlers for the
 * cancel, information, upgrade and gift card views, and then calls OnViewsInitialized and
 * handleToolbar. onDestroyView clears the view fields. The builder takes no values, so the
 * fragment reads no arguments.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.widgets.FontableTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PayFragment_ extends PayFragment
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped so that init_ registers this fragment on its own notifier;
    // the earlier one is restored after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // With no content view, this yields null for every id.
    return (contentView_ == null ? null : (T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      // Inflation happens only when the parent returns no view; the fragment manager attaches the
      // result to the container.
      contentView_ = inflater.inflate(R.layout.fragment_pay, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Nulling mQrRoot makes PayFragment's pending layout listener return early if the view is
    // destroyed before its first layout.
    contentView_ = null;
    mBalanceTextView = null;
    mUserName = null;
    mQrImage = null;
    mQrRoot = null;
  }

  private void init_(Bundle savedInstanceState) {
    // Only registration happens here, because the builder defines no arguments to inject.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The views are bound only after super.onViewCreated completes.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mBalanceTextView = hasViews.internalFindViewById(R.id.balance_text_view);
    mUserName = hasViews.internalFindViewById(R.id.users_name);
    mQrImage = hasViews.internalFindViewById(R.id.qr_image);
    mQrRoot = hasViews.internalFindViewById(R.id.qr_root);
    // These four views are needed just to attach click handlers, so they stay local. Any id
    // missing from the layout is skipped by the null checks below.
    View view_cancel_btn = hasViews.internalFindViewById(R.id.cancel_btn);
    View view_information = hasViews.internalFindViewById(R.id.information);
    View view_btn_upgrade = hasViews.internalFindViewById(R.id.btn_upgrade);
    View view_btn_gift_card = hasViews.internalFindViewById(R.id.btn_gift_card);
    if (view_cancel_btn != null) {
      view_cancel_btn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PayFragment_.this.onCancelClicked();
        }
      });
    }
    if (view_information != null) {
      view_information.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PayFragment_.this.onInformationClicked();
        }
      });
    }
    if (view_btn_upgrade != null) {
      view_btn_upgrade.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PayFragment_.this.onUpgradeButtonClicked();
        }
      });
    }
    if (view_btn_gift_card != null) {
      view_btn_gift_card.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          PayFragment_.this.onGiftCardButtonClicked();
        }
      });
    }
    // OnViewsInitialized adds a layout listener on mQrRoot, so it must run after mQrRoot is
    // assigned above.
    OnViewsInitialized();
    handleToolbar();
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PayFragment> {

    @Override
    public PayFragment build() {
      PayFragment_ fragment_ = new PayFragment_();
      // args carries only what the base FragmentBuilder holds, because this builder adds nothing.
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
