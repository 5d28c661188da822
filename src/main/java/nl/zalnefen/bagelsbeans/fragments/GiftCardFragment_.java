/*
 * Subclass of GiftCardFragment that does its view wiring. It inflates fragment_giftcard when the
 * parent returns no view, and looks up each view by id once the layout exists. It then attaches
 * the click and text-change listeners and calls OnViewsInitialized and handleToolbar, in that
 * order. onCreate registers this instance with its own OnViewChangedNotifier, and onViewCreated
 * fires that notifier so that onViewChanged runs. onDestroyView drops every held view reference.
 * Instances come from builder().
 */
package nl.zalnefen.bagelsbeans.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GiftCardFragment_
    extends GiftCardFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so that the registration in init_ attaches to it, then
        // puts the previous notifier back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, which is why onViewChanged
        // null-checks the views it attaches listeners to.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates without attaching to the container, because the fragment framework attaches
            // the returned view itself.
            contentView_ = inflater.inflate(R.layout.fragment_giftcard, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the layout is destroyed, later code that touches these fields sees null instead of
        // views from the old layout.
        contentView_ = null;
        mRecyclerView = null;
        mAdditionalMessageText = null;
        mCharacterCountText = null;
        mRecipientEmail = null;
        mRecipientName = null;
        mSenderName = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the source of views, after the parent's
        // onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are filled first so that OnViewsInitialized at the end can use mRecyclerView
        // to build the amount grid.
        mRecyclerView = hasViews.internalFindViewById(R.id.giftcard_rv);
        mAdditionalMessageText = hasViews.internalFindViewById(R.id.additional_message);
        mCharacterCountText = hasViews.internalFindViewById(R.id.character_count);
        mRecipientEmail = hasViews.internalFindViewById(R.id.recipient_email);
        mRecipientName = hasViews.internalFindViewById(R.id.recipient_name);
        mSenderName = hasViews.internalFindViewById(R.id.sender_name);
        View view_additional_message_root = hasViews.internalFindViewById(R.id.additional_message_root);
        View view_pay_btn = hasViews.internalFindViewById(R.id.pay_btn);
        if (view_additional_message_root!= null) {
            view_additional_message_root.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GiftCardFragment_.this.onAdditionalMessageClicked();
                }

            });
        }
        if (view_pay_btn!= null) {
            view_pay_btn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GiftCardFragment_.this.onPayButtonClicked();
                }

            });
        }
        // The message field is looked up again as a TextView so the watcher can keep the character
        // counter in step with every edit.
        TextView additional_message = hasViews.internalFindViewById(R.id.additional_message);
        if (additional_message!= null) {
            additional_message.addTextChangedListener(new TextWatcher() {


                @Override
                public void afterTextChanged(Editable text) {
                    GiftCardFragment_.this.updateCharacterCount(text);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

            });
        }
        // Called only after every view and listener is in place, so overrides can rely on them.
        OnViewsInitialized();
        handleToolbar();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, GiftCardFragment>
    {


        @Override
        public GiftCardFragment build() {
            // Always builds this subclass and copies the builder's argument bundle into it.
            GiftCardFragment_ fragment_ = new GiftCardFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
