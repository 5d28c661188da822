/*
 * Single callback giving the view a list of RatingRequest items.
 */
package nl.zalnefen.bagelsbeans.presenters.inter;

import java.util.List;

import nl.zalnefen.bagelsbeans.models.RatingRequest;

public interface IRatingView {
    void setRatingItems(List<RatingRequest> ratingItems);
}
