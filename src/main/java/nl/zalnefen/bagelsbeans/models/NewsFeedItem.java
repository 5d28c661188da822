package nl.zalnefen.bagelsbeans.models;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

import nl.zalnefen.bagelsbeans.widgets.VoucherThumbnailView;

/**
 * An in-app message (Members/<uid>/inAppMessages/<messageId>), or the store card or placeholder
 * shown first in the feed. Serializable, as it is passed in fragment arguments.
 */
public class NewsFeedItem implements Serializable {

    /**
     * How much of the feed grid an item takes.
     */
    public enum NewsFeedType {
        FULL, HALF, QUARTER
    }

    private String messageId;
    private String title;
    private String body;
    private String image;
    private String link;
    private String buttonText;
    private Boolean read;
    private Boolean archived;
    private Long sentAt;
    /**
     * Set only on the store card and placeholder; null on messages.
     */
    private String storeTitle;
    private boolean hasWelcomeText;
    private NewsFeedType type = NewsFeedType.FULL;

    /**
     * A message, filled through the setters.
     */
    public NewsFeedItem() {
    }

    /**
     * A store card: shows a welcome line on the home pager.
     */
    public NewsFeedItem(String title, String image, String body, String buttonText, String storeTitle, String link) {
        this(title, image, body, buttonText, storeTitle, link, true);
    }

    public NewsFeedItem(String title, String image, String body, String buttonText, String storeTitle, String link, boolean hasWelcomeText) {
        this.title = title;
        this.image = image;
        this.body = body;
        this.buttonText = buttonText;
        this.storeTitle = storeTitle;
        this.link = link;
        this.hasWelcomeText = hasWelcomeText;
    }

    /**
     * The home pager's page for this item; position 0 shows the welcome line.
     */
    public View getThumbnailView(Context context, int position) {
        return new VoucherThumbnailView(context, this, position);
    }

    public boolean hasWelcomeText() {
        return hasWelcomeText;
    }

    public NewsFeedType getType() {
        return type;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * Boxed, so a message without the flag keeps null.
     */
    public void setRead(Boolean read) {
        this.read = read;
    }

    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    /**
     * Epoch milliseconds.
     */
    public Long getSentAt() {
        return sentAt;
    }

    public void setSentAt(Long sentAt) {
        this.sentAt = sentAt;
    }

    public String getStoreTitle() {
        return storeTitle;
    }
}
