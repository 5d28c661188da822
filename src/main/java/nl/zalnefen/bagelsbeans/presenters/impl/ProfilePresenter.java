/*
 * Finds the newest EULA entry and passes its file URL to the view. getEulaAgreement reads the keys
 * under EULA once and takes the largest as the current version. getLatestEulaFromFirebase then
 * reads that single entry and maps it to RegistrationEula. The two reads run one after the other,
 * each result arriving in its own callback.
 */
package nl.zalnefen.bagelsbeans.presenters.impl;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.zalnefen.bagelsbeans.models.RegistrationEula;
import nl.zalnefen.bagelsbeans.presenters.inter.IPresenter;
import nl.zalnefen.bagelsbeans.presenters.inter.IProfileView;

public class ProfilePresenter implements IPresenter {
    private final IProfileView mView;

    public ProfilePresenter(IProfileView iProfileView) {
        this.mView = iProfileView;
    }

    public void getEulaAgreement() {
        // Each child key under EULA must parse as a long timestamp; the largest key picks the
        // current version. Without any version nothing is opened.
        final List<Long> timestamps = new ArrayList<>();
        final DatabaseReference dbr = FirebaseDatabase.getInstance().getReference().child("EULA");

        dbr.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if( dataSnapshot != null && dataSnapshot.getKey() != null ) {
                    for (DataSnapshot longsnap : dataSnapshot.getChildren()) {
                        timestamps.add(Long.valueOf(longsnap.getKey()));
                    }
                    // Collections.max compares the keys as longs, so 1000 beats 999 even though
                    // "999" sorts higher as text.
                    if (!timestamps.isEmpty())
                        getLatestEulaFromFirebase(Collections.max(timestamps));
                }
                dbr.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                dbr.removeEventListener(this);
            }
        });



    }

    /**
     * The parameter is the newest timestamp key. EULA/<key> is read once and mapped to
     * RegistrationEula.
     */
    private void getLatestEulaFromFirebase(Long timestamp) {
        FirebaseDatabase.getInstance().getReference().child("EULA").child(timestamp.toString()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot != null) {
                    // An entry that is missing or does not map gives null here, and the view then
                    // receives nothing.
                    RegistrationEula eula = dataSnapshot.getValue(RegistrationEula.class);
                    if (eula != null) {
                        if (mView != null)
                            mView.onEulaReceived(eula.getFile().getUrl());
                    }
                }

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
