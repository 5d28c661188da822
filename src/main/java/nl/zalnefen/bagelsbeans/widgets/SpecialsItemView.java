/*
 * Fills one inflated pager page with three specials, one per slot. The constructor points four id
 * fields at one slot's views at a time and then calls init. init reads those fields, plus the
 * running position counter, to choose a background color and a click type, and then advances the
 * counter. The order of assignments and init calls therefore decides which model lands in which
 * slot with which color.
 */
package nl.zalnefen.bagelsbeans.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import me.grantland.widget.AutofitTextView;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.adapters.SpecialsFragmentAdapter;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;

public class SpecialsItemView extends FrameLayout {
    /**
     * Receives the slot's type code and its model when a card is tapped.
     */
    SpecialsFragmentAdapter.ISpecialsListener mListener;

    /**
     * These fields hold the view ids of the slot being filled and are reassigned before each init
     * call.
     */
    int specials_image;
    int background_container;
    int container;
    int discount_textView;
    /**
     * Type codes passed to the listener that match the slot indexes 0 to 2.
     */
    private final int KHAKI = 0;
    private final int FAWN_TWO = 1;
    private final int BURNT_ORANGE = 2;

    /**
     * Starts at 0 as an int field default and counts the slots filled so far.
     */
    int position;

    @Deprecated
    public SpecialsItemView(@NonNull Context context) {
        super(context);
        // Only inflates the layout: no slot is bound and no listener is set.
        LayoutInflater.from(context).inflate(R.layout.specials_viewpager_layout, this);
    }

    public SpecialsItemView(@NonNull Context context, List<SpecialsModel> list, SpecialsFragmentAdapter.ISpecialsListener listener) {
        super(context);
        mListener = listener;
        LayoutInflater.from(context).inflate(R.layout.specials_viewpager_layout, this);



        specials_image = R.id.specials_image;
        background_container = R.id.background_container;
        container = R.id.container;
        discount_textView = R.id.discount_textView;
        // The list must hold at least three models, because list.get throws
        // IndexOutOfBoundsException otherwise. Models beyond the third are ignored.
        init(list.get(0));

        specials_image = R.id.specials_image2;
        background_container = R.id.background_container2;
        container = R.id.container2;
        discount_textView = R.id.discount_textView2;
        init(list.get(1));

        specials_image = R.id.specials_image3;
        background_container = R.id.background_container3;
        container = R.id.container3;
        discount_textView = R.id.discount_textView3;
        init(list.get(2));
    }

    private void init(SpecialsModel pData) {

        // Ids are resolved across the whole page, so each slot's ids must be distinct for the
        // lookups to reach the right slot.
        ImageView imageViewVoucher = findViewById(specials_image);
        FrameLayout backgroundImageViewVoucher = findViewById(background_container);
        CardView cardViewVoucher = findViewById(container);
        AutofitTextView discountText = findViewById(discount_textView);

        loadBackgroundImage(pData.getImage(), imageViewVoucher);
        discountText.setText(pData.getTitle());
        discountText.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/DINPro-Bold.ttf"));
        // Stays -1 only when position is past 2. The constructor calls init exactly three times,
        // so with it position is 0, 1 and 2 in turn.
        int type = -1;
        if (position == 0) {
            backgroundImageViewVoucher.setBackground(ContextCompat.getDrawable(getContext(), R.color.khaki));
            type = KHAKI;
        } else if (position == 1) {
            backgroundImageViewVoucher.setBackground(ContextCompat.getDrawable(getContext(), R.color.fawn_two));
            type = FAWN_TWO;
        } else if (position == 2) {
            backgroundImageViewVoucher.setBackground(ContextCompat.getDrawable(getContext(), R.color.burnt_orange));
            type = BURNT_ORANGE;
        }
        // A final copy is needed because the anonymous listener can only capture effectively final
        // locals, and type is reassigned above.
        final int finalType = type;
        cardViewVoucher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked(finalType, pData);
            }
        });
        // Advanced after this slot's color and type are fixed, so the next init call picks the
        // next color.
        position++;
        if(pData.getImage() == null){
            // INVISIBLE keeps the card's space, so the other slots do not shift. The image load
            // above has still been started with the null path.
            cardViewVoucher.setVisibility(INVISIBLE);
        }
    }

    private void loadBackgroundImage(String pPath, ImageView pImageView) {
        // Glide decodes the image at 1000 by 1000 instead of the view's size. Both listener
        // callbacks return false, so Glide's default handling still sets the loaded image or
        // reports the failure on the target.
        Glide.with(getContext())
                .load(pPath)
                .override(1000, 1000)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(pImageView);
    }
}
