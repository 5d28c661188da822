/*
 * Binds a news feed item fragment to its layout and its news item argument. During onCreate the
 * fragment registers itself with its own view notifier and reads the item from the argument
 * bundle. onCreateView then supplies the content view, and onViewCreated fires the notifier, which
 * runs onViewChanged to look up the view fields, hook up the button, and call OnViewsInitialized
 * and handleToolbar. onDestroyView drops every view reference again. The builder stores the item
 * in the bundle that injectFragmentArguments_ later reads.
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.NewsFeedItem;
import nl.zalnefen.bagelsbeans.widgets.FontableButton;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsFeedItemFragment_ extends NewsFeedItemFragment
    implements HasViews, OnViewChangedListener {

  public static final java.lang.String M_NEWS_FEED_ITEM_ARG = "mNewsFeedItem";
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The static notifier is swapped so that registerOnViewChangedListener in init_ adds this
    // fragment to its own notifier; the earlier notifier is put back once creation ends.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Before onCreateView and after onDestroyView this returns null, so every lookup in
    // onViewChanged yields null at those times.
    return (contentView_ == null ? null : (T) contentView_.findViewById(id));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // A view from the parent class is kept; the layout is inflated only when the parent returns
    // none. attachToRoot is false because the fragment manager adds the view to the container
    // itself.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_newsfeed_item, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // These fields point into the destroyed view tree; onViewChanged assigns them again when a new
    // view is created.
    contentView_ = null;
    mNewsfeedTitle = null;
    mNewsfeedTextView = null;
    mNewsfeedButton = null;
    mHeaderImage = null;
    mRedeemBtnContainer = null;
    mWelcomeText = null;
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectFragmentArguments_();
  }

  @Override
  public void onViewCreated(final View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The notifier fires only after super.onViewCreated has finished, so the fields are bound
    // against the complete view.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static FragmentBuilder_ builder() {
    return new FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    mNewsfeedTitle = hasViews.internalFindViewById(R.id.newsfeed_title);
    mNewsfeedTextView = hasViews.internalFindViewById(R.id.newsfeed_text);
    mNewsfeedButton = hasViews.internalFindViewById(R.id.newsfeed_button);
    mHeaderImage = hasViews.internalFindViewById(R.id.image);
    mRedeemBtnContainer = hasViews.internalFindViewById(R.id.redeem_btn_container);
    mWelcomeText = hasViews.internalFindViewById(R.id.welcome_text);
    // If the layout has no newsfeed_button, no click handler is attached.
    if (mNewsfeedButton != null) {
      mNewsfeedButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          NewsFeedItemFragment_.this.onNewsfeedButtonClick();
        }
      });
    }
    // Both calls come after all the fields are assigned, so they can use the bound views.
    OnViewsInitialized();
    handleToolbar();
  }

  private void injectFragmentArguments_() {
    Bundle args_ = getArguments();
    if (args_ != null) {
      // The key must equal M_NEWS_FEED_ITEM_ARG. When it is absent, or there are no arguments,
      // mNewsFeedItem keeps its previous value.
      if (args_.containsKey("mNewsFeedItem")) {
        mNewsFeedItem = (NewsFeedItem) args_.getSerializable("mNewsFeedItem");
      }
    }
  }

  public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, NewsFeedItemFragment> {

    @Override
    public NewsFeedItemFragment build() {
      NewsFeedItemFragment_ fragment_ = new NewsFeedItemFragment_();
      // If mNewsFeedItem(...) was never called, args lacks the key and the fragment's item stays
      // unset.
      fragment_.setArguments(args);
      return fragment_;
    }

    public FragmentBuilder_ mNewsFeedItem(NewsFeedItem newsFeedItem) {
      args.putSerializable(NewsFeedItemFragment_.M_NEWS_FEED_ITEM_ARG, newsFeedItem);
      return this;
    }
  }
}
