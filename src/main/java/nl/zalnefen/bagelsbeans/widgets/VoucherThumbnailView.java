/*
 * Builds one news-feed thumbnail. It loads the item's image through Glide, or uses a bundled
 * drawable when the item has none. It puts the title in the subtitle view and shows a welcome line
 * only for the item at position 0.
 */
package nl.zalnefen.bagelsbeans.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import java.util.Objects;

import nl.zalnefen.bagelsbeans.R;
import nl.zalnefen.bagelsbeans.models.NewsFeedItem;

public class VoucherThumbnailView extends FrameLayout {
    public VoucherThumbnailView(@NonNull Context context, NewsFeedItem item, int position) {
        super(context);
        // Inflating with this view as the root returns this view, so the lookups in init search
        // the thumbnail itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_voucher_thumbnail, this);
        init(view, item, position);
    }

    private void init(View view, NewsFeedItem item, int position) {
        ImageView mainImage = view.findViewById(R.id.main_image);
        if (item.getImage() != null) {
            // Glide loads the image asynchronously, and the ImageView shows it once it arrives.
            Glide.with(getContext()).load(item.getImage()).into(mainImage);
        } else {
            mainImage.setImageResource(R.drawable.newsfeed);
        }

        TextView welcomeSubView = view.findViewById(R.id.welcome_sub_view);
        welcomeSubView.setText(item.getTitle());
        TextView welcomeView = view.findViewById(R.id.welcome_view);
        // Position 0 shows the welcome line. Any other position hides it and pushes the subtitle
        // down with top padding instead.
        if (position == 0) {
            // Without welcome text the line is emptied but stays visible, so it keeps its place
            // above the subtitle.
            if (!item.hasWelcomeText()) {
                welcomeView.setText("");
            } else if (Objects.equals(item.getStoreTitle(), getContext().getString(R.string.home_welcome_sub_text))) {
                welcomeView.setText(R.string.home_welcome_text);
            } else
                welcomeView.setText(R.string.home_welcome_text_2);
        } else {
            welcomeView.setVisibility(GONE);
            // setPadding replaces all four paddings: left, right and bottom become 0, and only the
            // top takes the dimension.
            welcomeSubView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.voucher_thumbnail_center), 0, 0);
        }
    }
}
