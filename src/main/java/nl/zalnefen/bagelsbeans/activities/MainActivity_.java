package nl.zalnefen.bagelsbeans.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MainActivity that reads the extras into fields, sets activity_main, binds its views
 * and the drawer button click, then calls OnViewsInitialized. Start it through intent(...).
 */
public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys: the names of the @Extra fields.
     */
    public static final String M_DEEP_LINK_EXTRA = "mDeepLink";
    public static final String M_INTENT_EXTRA = "mIntent";
    public static final String M_MESSAGE_ID_EXTRA = "mMessageID";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to this activity's notifier; the extras are read before
        // super.onCreate, and the layout is set after it, which binds the views.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_main);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields and the click handler first; OnViewsInitialized then sets the drawer button's
        // toggle listener over the one set here.
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        drawerList = ((ListView) hasViews.internalFindViewById(R.id.drawer_list));
        View view_btn_navigation_drawer = hasViews.internalFindViewById(R.id.btn_navigation_drawer);
        if (view_btn_navigation_drawer!= null) {
            view_btn_navigation_drawer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.onNavButtonClick();
                }

            }
            );
        }
        OnViewsInitialized();
    }

    /**
     * A key that is absent leaves its field as it was.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_DEEP_LINK_EXTRA)) {
                mDeepLink = extras_.getString(M_DEEP_LINK_EXTRA);
            }
            if (extras_.containsKey(M_INTENT_EXTRA)) {
                mIntent = extras_.getParcelable(M_INTENT_EXTRA);
            }
            if (extras_.containsKey(M_MESSAGE_ID_EXTRA)) {
                mMessageID = extras_.getParcelable(M_MESSAGE_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A plain Context (not an Activity) needs FLAG_ACTIVITY_NEW_TASK set by the caller.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public MainActivity_.IntentBuilder_ mDeepLink(String mDeepLink) {
            return super.extra(M_DEEP_LINK_EXTRA, mDeepLink);
        }

        public MainActivity_.IntentBuilder_ mIntent(Intent mIntent) {
            return super.extra(M_INTENT_EXTRA, mIntent);
        }

        public MainActivity_.IntentBuilder_ mMessageID(Intent mMessageID) {
            return super.extra(M_MESSAGE_ID_EXTRA, mMessageID);
        }
    }

}
