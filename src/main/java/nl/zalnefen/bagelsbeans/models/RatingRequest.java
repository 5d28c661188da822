/*
 * Holds one rating request of a member: its message id, title, body, the member's reply, a read
 * flag and the nested Rating with its answer options. Only the read flag can be read back; the
 * other values are set only.
 */
package nl.zalnefen.bagelsbeans.models;

/**
 * A rating request, Members/<uid>/ratingRequests/<messageid>.
 */
public class RatingRequest {

    private String messageid;
    private String title;
    private String body;
    private String reply;
    /**
     * Primitive, so a request that has no read value stays false.
     */
    private boolean read;
    private Rating rating;

    public RatingRequest() {
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }
}
