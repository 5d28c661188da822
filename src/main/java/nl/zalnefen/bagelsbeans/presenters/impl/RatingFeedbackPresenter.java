/*
 * Loads the current user's rating requests once, as soon as the presenter is built, and hands only
 * the unread ones to the rating view. The constructor starts a single read of the user's
 * ratingRequests node. Its callback either parses and filters the snapshot or passes an empty list
 * when the node holds no value.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import nl.zalnefen.bagelsbeans.models.RatingRequest;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IRatingView;
import nl.zalnefen.bagelsbeans.utils.ModelMapper;
import nl.zalnefen.bagelsbeans.utils.UserManager;

public class RatingFeedbackPresenter implements IPresenter {

    private final IRatingView mIRatingView;

    public RatingFeedbackPresenter(IRatingView pIRatingView) {
        mIRatingView = pIRatingView;
        // The read starts here, so the view gets its list without any further call; creating a
        // second presenter reads the node again.
        getAllRatings();
    }

    /**
     * get all the rating requests of the current user
     */
    private void getAllRatings() {
        // The path uses the current user's uid, so the presenter has to be created after sign-in.
        // A single-value listener fires once and does not follow later changes.
        FirebaseDatabase.getInstance().getReference().child("Members").child(UserManager.getInstance().getCurrentUser().getUid()).child("ratingRequests").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    checkForUnReadItems(ModelMapper.parseRatingItems(dataSnapshot));
                } else {
                    // An absent node still gives the view a list, so the view is always given a
                    // list unless the read is cancelled.
                    mIRatingView.setRatingItems(new ArrayList<RatingRequest>());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("","");

            }
        });
    }

    /**
     * checks for items which haven't been read and sets them in a list
     *
     * @param pRatingItems all rating requests of the user
     */
    private void checkForUnReadItems(List<RatingRequest> pRatingItems) {
        // The filtered list keeps the parsed order. For example, with three requests where only
        // the second is read, the view gets the first and the third.
        List<RatingRequest> ratingItems = new ArrayList<>();

        for (RatingRequest ratingRequest : pRatingItems) {
            if (!ratingRequest.isRead()) {
                ratingItems.add(ratingRequest);
            }
        }

        mIRatingView.setRatingItems(ratingItems);
    }
}
