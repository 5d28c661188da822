/*
 * Subclass of QRCodeScannedDialog that inflates dialog_qrcode_scanned and binds the image, title,
 * message and two buttons. onCreate installs this fragment's OnViewChangedNotifier only around its
 * own registration and the parent's onCreate. After that, onCreateView stores the inflated root,
 * onViewCreated fires the notifier, and onViewChanged looks up the five views, routes button taps
 * to firstClick and secondClick, then calls init. onDestroyView nulls every view field so nothing
 * points at a discarded hierarchy. builder() yields a fresh instance carrying the builder's
 * arguments.
 */
package nl.zalnefen.bagelsbeans.widgets.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import nl.zalnefen.bagelsbeans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

//CHECKSTYLE:OFF
public final class QRCodeScannedDialog_ extends QRCodeScannedDialog
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is returned here and restored below, so the swap is scoped to this
        // call and init_ registers on this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static QRCodeScannedDialog_.FragmentBuilder_ builder() {
        return new QRCodeScannedDialog_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView get null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = inflater.inflate(R.layout.dialog_qrcode_scanned, container, false);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mDialogImageView = null;
        mTitleTextView = null;
        mMessageTextView = null;
        mFirstButton = null;
        mSecondButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this instance, the listener registered during onCreate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mDialogImageView = ((ImageView) hasViews.internalFindViewById(R.id.dialog_image));
        mTitleTextView = ((TextView) hasViews.internalFindViewById(R.id.title));
        mMessageTextView = ((TextView) hasViews.internalFindViewById(R.id.message));
        mFirstButton = ((Button) hasViews.internalFindViewById(R.id.first_button));
        mSecondButton = ((Button) hasViews.internalFindViewById(R.id.second_button));
        // Each button gets a handler only if the layout holds it.
        if (mFirstButton!= null) {
            mFirstButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    QRCodeScannedDialog_.this.firstClick();
                }

            }
            );
        }
        // The second button is wired even when hidden; secondClick ignores taps while no listener
        // is set.
        if (mSecondButton!= null) {
            mSecondButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    QRCodeScannedDialog_.this.secondClick();
                }

            }
            );
        }
        // Called after all lookups so init can fill every bound view.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<QRCodeScannedDialog_ .FragmentBuilder_, QRCodeScannedDialog>
    {


        @Override
        public QRCodeScannedDialog build() {
            QRCodeScannedDialog_ fragment_ = new QRCodeScannedDialog_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
//CHECKSTYLE:ON
