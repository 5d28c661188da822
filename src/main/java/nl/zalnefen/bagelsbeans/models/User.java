/*
 * Holds a member's point counters, QR value, email and member details. It is built empty for data
 * mapping, or from an email given directly or taken from a Firebase user. toMap flattens it into a
 * key-value map, with the member details nested under the key data.
 */
package nl.zalnefen.bagelsbeans.models;

import com.google.firebase.auth.FirebaseUser;

import java.util.HashMap;

import nl.zalnefen.bagelsbeans.models.dummy.tcs;

public class User {
    private Long points_balance;
    private Long points_pending;
    private Long points_pool;
    private Long registered;
    private String qr;
    private String email;
    private MemberDetails memberDetails;
    private tcs tcs;

    public tcs getTcs() {
        return tcs;
    }

    public void setTcs(tcs tcs) {
        this.tcs = tcs;
    }

    /**
     * No-argument constructor for data mapping.
     */
    public User() {

    }

    /**
     * Copies only the email from the Firebase user; every other field stays null.
     */
    public User(FirebaseUser user) {
        this.email = user.getEmail();
    }

    public User(String email) {
        this.email = email;
    }

    /**
     * Reading the balance also fills it: a null balance is replaced by 0 and stored. So once this
     * getter has been called, toMap writes 0 instead of null.
     */
    public Long getPoints_balance() {
        if (points_balance != null) {
            return points_balance;
        } else {
            points_balance = Long.parseLong("0");
            return points_balance;
        }
    }

    public Long getRegistered() {
        return registered;
    }

    public void setPoints_balance(Long points_balance) {
        this.points_balance = points_balance;
    }

    public Long getPoints_pool() {
        return points_pool;
    }

    public void setPoints_pool(Long points_pool) {
        this.points_pool = points_pool;
    }

    public Long getPoints_pending() {
        return points_pending;
    }

    public void setPoints_pending(Long points_pending) {
        this.points_pending = points_pending;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public MemberDetails getMemberDetails() {
        return memberDetails;
    }

    public void setMemberDetails(MemberDetails memberDetails) {
        this.memberDetails = memberDetails;
    }

    /**
     * Covers balance, pool, pending, email and qr, but not registered or tcs. memberDetails must
     * be set first, because its own toMap is called without a null check.
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("points_balance", points_balance);
        result.put("points_pool", points_pool);
        result.put("points_pending", points_pending);
        result.put("email", email);
        result.put("qr", qr);
        result.put("data", memberDetails.toMap());
        return result;
    }
}
