/*
 * Turns Firebase Realtime Database snapshots into app models: offers, news feed items, rating
 * requests and vouchers. parseOffers lets Firebase map each child to a class, while the other
 * methods cast snapshot.getValue() to a map and copy fields by name with casts. With those casts,
 * a field of the wrong type throws ClassCastException, and a flag unboxed to a primitive throws
 * NullPointerException when missing. Only parseOffers catches failures per item; elsewhere one bad
 * entry makes the whole call throw. The list methods return an empty list for an absent node,
 * while parseSingleVoucher returns null.
 */
package nl.zalnefen.bagelsbeans.utils;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import nl.zalnefen.bagelsbeans.models.NewsFeedItem;
import nl.zalnefen.bagelsbeans.models.Rating;
import nl.zalnefen.bagelsbeans.models.RatingRequest;
import nl.zalnefen.bagelsbeans.models.SpecialsModel;

/**
 * ModelMapper used for parsing info to models.
 */
public class ModelMapper {

    /**
     * Maps each child through Firebase's class-based getValue into a SpecialsModel and gives it a
     * path-like key. For example, child "abc" gets the key "Offers/abc". The result keeps the
     * snapshot's child order.
     */
    public static List<SpecialsModel> parseOffers(DataSnapshot snapshot) {
        List<SpecialsModel> list = new ArrayList<>();
        for (DataSnapshot snap : snapshot.getChildren()) {
            // Failures are caught per child. A child whose data can't be turned into a
            // SpecialsModel is logged at wtf level with an empty tag and left out, and the other
            // children are still returned.
            try {
                String key = "Offers/".concat(snap.getKey());
                SpecialsModel item = snap.getValue(SpecialsModel.class);
                item.setKey(key);
                list.add(item);
            } catch (Exception e) {
                Log.wtf("", "parse: " + e);
            }
        }
        return list;
    }

    /**
     * Builds one NewsFeedItem per child of the node and uses the child key as the message id. read
     * and archived are unboxed to primitives, so an entry missing either one throws
     * NullPointerException and no list comes back. The other fields may be absent and stay null.
     * An absent node yields a new empty ArrayList.
     */
    @SuppressWarnings("unchecked")
    public static List<NewsFeedItem> parseNewsFeedItems(DataSnapshot dataSnapshot) {
        HashMap<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();
        if (map != null) {
            Iterator it = map.entrySet().iterator();
            List<NewsFeedItem> newsFeedItemList = new ArrayList<>();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                // Each raw entry is printed to standard output, not to the Android log.
                System.out.println(pair.getKey() + " = " + pair.getValue());
                String messageId = pair.getKey().toString();
                HashMap<String, Object> values = (HashMap<String, Object>) pair.getValue();
                String body = (String) values.get("body");
                String title = (String) values.get("title");
                String image = (String) values.get("image");
                String link = (String) values.get("link");
                String buttontext = (String) values.get("buttontext");
                boolean read = (Boolean) values.get("read");
                boolean archived = (Boolean) values.get("archived");
                Long sentAt = (Long) values.get("sentAt");
                NewsFeedItem newsFeedItem = new NewsFeedItem();
                newsFeedItem.setBody(body);
                newsFeedItem.setTitle(title);
                newsFeedItem.setRead(read);
                newsFeedItem.setArchived(archived);
                newsFeedItem.setImage(image);
                newsFeedItem.setButtonText(buttontext);
                newsFeedItem.setLink(link);
                newsFeedItem.setSentAt(sentAt);
                newsFeedItem.setMessageId(messageId);
                newsFeedItemList.add(newsFeedItem);

                // Removes the entry just mapped through the iterator, which HashMap allows during
                // iteration, so the map from getValue is empty once the loop ends.
                it.remove();
            }
            return newsFeedItemList;
        }
        return new ArrayList<NewsFeedItem>();
    }

    /**
     * Maps a single news item node and takes the message id from the snapshot's own key rather
     * than from a map key.
     */
    @SuppressWarnings("unchecked")
    public static NewsFeedItem parseNewsFeedItem(DataSnapshot dataSnapshot) {
        // The boxed Booleans here let a missing read or archived flag pass through as null instead
        // of throwing. An absent node returns an empty item, never null.
        HashMap<String, Object> values = (HashMap<String, Object>) dataSnapshot.getValue();

        NewsFeedItem newsFeedItem = new NewsFeedItem();
        if (values != null) {
            String body = (String) values.get("body");
            String title = (String) values.get("title");
            String image = (String) values.get("image");
            String link = (String) values.get("link");
            String buttontext = (String) values.get("buttontext");
            Boolean read = (Boolean) values.get("read");
            Boolean archived = (Boolean) values.get("archived");
            Long sentAt = (Long) values.get("sentAt");
            newsFeedItem.setBody(body);
            newsFeedItem.setTitle(title);
            newsFeedItem.setRead(read);
            newsFeedItem.setArchived(archived);
            newsFeedItem.setImage(image);
            newsFeedItem.setButtonText(buttontext);
            newsFeedItem.setLink(link);
            newsFeedItem.setSentAt(sentAt);
            newsFeedItem.setMessageId(dataSnapshot.getKey());
        }
        return newsFeedItem;
    }

    /**
     * Builds one RatingRequest per child, with the child key as message id. A missing read flag
     * throws NullPointerException when unboxed. The five options fall back to empty strings only
     * when the whole rating node is missing. If the node exists but lacks, say, option4, that
     * option is set to null. An absent root returns the empty mutable list created up front.
     */
    @SuppressWarnings("unchecked")
    public static List<RatingRequest> parseRatingItems(DataSnapshot dataSnapshot) {
        List<RatingRequest> requests = new ArrayList<>();
        String messageId;
        HashMap<String, Object> values;
        HashMap<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();
        if (map != null) {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();
                messageId = pair.getKey().toString();
                values = (HashMap<String, Object>) pair.getValue();
                String body = (String) values.get("body");
                boolean read = (Boolean) values.get("read");
                String reply = (String) values.get("reply");
                String title = (String) values.get("title");

                String option1 = "", option2 = "", option3 = "", option4 = "", option5 = "";
                HashMap<String, Object> rating = (HashMap<String, Object>) values.get("rating");
                if (rating != null) {
                    option1 = (String) rating.get("option1");
                    option2 = (String) rating.get("option2");
                    option3 = (String) rating.get("option3");
                    option4 = (String) rating.get("option4");
                    option5 = (String) rating.get("option5");
                }
                Rating r = new Rating();
                r.setOption1(option1);
                r.setOption2(option2);
                r.setOption3(option3);
                r.setOption4(option4);
                r.setOption5(option5);

                RatingRequest ratingRequest = new RatingRequest();
                ratingRequest.setBody(body);
                ratingRequest.setRead(read);
                ratingRequest.setTitle(title);
                ratingRequest.setReply(reply);
                ratingRequest.setRating(r);
                ratingRequest.setMessageid(messageId);
                requests.add(ratingRequest);
                // As in parseNewsFeedItems, each mapped entry is removed from the map through the
                // iterator.
                it.remove();
            }
        }
        return requests;
    }

    /**
     * Parse single voucher object
     *
     * @param dataSnapshot
     * @return
     */
    @SuppressWarnings("unchecked")
    public static SpecialsModel parseSingleVoucher(DataSnapshot dataSnapshot) {
        // Stays null unless the node holds at least one field, so callers get null both for an
        // absent node and for an empty one.
        SpecialsModel specialsModel = null;
        HashMap<String, Object> values = (HashMap<String, Object>) dataSnapshot.getValue();
        if (values != null) {
            Iterator it = values.entrySet().iterator();
            // The iterator only tests that the map is non-empty; the fields are then read by name.
            if (it.hasNext()) {
                Long cost = (Long) values.get("Cost");
                Long created = (Long) values.get("Created");
                Long daysValid = (Long) values.get("DaysValid");
                String description = (String) values.get("Description");
                Long expirationDate = (Long) values.get("ExpirationDate");
                String image = (String) values.get("Image");
                String memberId = (String) values.get("MemberID");
                String qrUrl = (String) values.get("QRUrl");
                // ReturnPointsOnTimeout is unboxed, so it must be present. DaysValid must be
                // present too, because intValue is called on it below.
                boolean returnPoints = (Boolean) values.get("ReturnPointsOnTimeout");
                String subtitle = (String) values.get("Subtitle");
                String title = (String) values.get("Title");
                String voucherId = (String) values.get("VoucherID");

                String voucherType;
                Long amountAvailable;
                // Template is a nested map that holds VoucherType and AmountAvailable; if it is
                // missing, the get calls on it throw NullPointerException.
                HashMap<String, Object> template = (HashMap<String, Object>) values.get("Template");
                voucherType = (String) template.get("VoucherType");
                amountAvailable = (Long) template.get("AmountAvailable");
                voucherType = (String) template.get("VoucherType");

                specialsModel = new SpecialsModel();
                specialsModel.setPointsRequired(cost);
                specialsModel.setCreated(created);
                specialsModel.setCreated(created);
                // intValue keeps only the low 32 bits, so a stored value above 2147483647 comes
                // out negative.
                specialsModel.setDaysValid(daysValid.intValue());
                specialsModel.setDescription(description);
                specialsModel.setExpirationDate(expirationDate);
                specialsModel.setImage(image);
                specialsModel.setMemberID(memberId);
                specialsModel.setQRUrl(qrUrl);
                specialsModel.setReturnPointsOnTimeout(returnPoints);
                specialsModel.setSubtitle(subtitle);
                specialsModel.setTitle(title);
                specialsModel.setVoucherID(voucherId);
                specialsModel.setVoucherType(voucherType);
                specialsModel.setAmountAvailable(amountAvailable);
                specialsModel.setVoucherType(voucherType);
            }
        }
        return specialsModel;
    }

    /**
     * Parse vouchers object
     *
     * @param dataSnapshot
     * @return
     */
    @SuppressWarnings("unchecked")
    public static List<SpecialsModel> parseVouchers(DataSnapshot dataSnapshot) {
        // Maps every child of the vouchers node with the same field rules as parseSingleVoucher:
        // if Template, DaysValid or ReturnPointsOnTimeout is missing, the whole call throws. The
        // child keys themselves are not kept; VoucherID comes from the field inside each entry.
        SpecialsModel specialsModel;
        List<SpecialsModel> specialsModelList = new ArrayList<>();
        HashMap<String, Object> values;
        HashMap<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();
        if (map != null) {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry) it.next();

                values = (HashMap<String, Object>) pair.getValue();
                Long cost = (Long) values.get("Cost");
                Long created = (Long) values.get("Created");
                Long daysValid = (Long) values.get("DaysValid");
                String description = (String) values.get("Description");
                Long expirationDate = (Long) values.get("ExpirationDate");
                String image = (String) values.get("Image");
                String memberId = (String) values.get("MemberID");
                String qrUrl = (String) values.get("QRUrl");
                boolean returnPoints = (Boolean) values.get("ReturnPointsOnTimeout");
                String subtitle = (String) values.get("Subtitle");
                String title = (String) values.get("Title");
                String voucherId = (String) values.get("VoucherID");

                String voucherType;
                Long amountAvailable;
                HashMap<String, Object> template = (HashMap<String, Object>) values.get("Template");
                voucherType = (String) template.get("VoucherType");
                amountAvailable = (Long) template.get("AmountAvailable");
                voucherType = (String) template.get("VoucherType");

                specialsModel = new SpecialsModel();
                specialsModel.setPointsRequired(cost);
                specialsModel.setCreated(created);
                specialsModel.setCreated(created);
                specialsModel.setDaysValid(daysValid.intValue());
                specialsModel.setDescription(description);
                specialsModel.setExpirationDate(expirationDate);
                specialsModel.setImage(image);
                specialsModel.setMemberID(memberId);
                specialsModel.setQRUrl(qrUrl);
                specialsModel.setReturnPointsOnTimeout(returnPoints);
                specialsModel.setSubtitle(subtitle);
                specialsModel.setTitle(title);
                specialsModel.setVoucherID(voucherId);
                specialsModel.setVoucherType(voucherType);
                specialsModel.setAmountAvailable(amountAvailable);
                specialsModel.setVoucherType(voucherType);

                specialsModelList.add(specialsModel);
                // Removes each mapped entry from the map through the iterator.
                it.remove();
            }
        } else {
            // An absent node returns Collections.emptyList(), which is immutable, whereas a
            // present but empty node returns the mutable ArrayList. A caller that adds to the
            // result only succeeds in the second case.
            return Collections.emptyList();
        }
        return specialsModelList;
    }

}
