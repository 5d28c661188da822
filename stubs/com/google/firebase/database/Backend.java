// Stand-in for the app's server: the worker that handles the command queue of the Realtime Database.
//
// Started by the stand-in FirebaseDatabase: each command map written to Queue/App/<uid>/<pushKey> is handled here on
// the in-memory data. Side effects are written first, then the answer, always a map:
// Members/<uid>/queueSuccess/<pushKey> = {eventType, ...} or Members/<uid>/queueError/<pushKey> = {error: "..."}.
//
// Scannable codes are seed data under Codes/<code>:
//   {store: <key under stores>, points: n}  a store's code: n points, once per member, else "Bonus already claimed";
//   {giftCard: true, amount: n}             a gift card (charge): n credit, once only, else "... Charge has already
//                                           been claimed ...".
// Claims are kept as Codes/<code>/claimedBy/<uid> = time. A scanned text that is no code itself (a gift-card deep
// link) is looked up by its part after the last '/' or '='. Unknown codes: "FE0005 - Transaction not found.".
// A new member (addMemberDetails for a uid without "registered") first gets a copy of the seed's NewMember node
// (points_balance, tcs, credit, welcome message), then qr, registered and email.
// Payment goes through the billing stand-in: requestPayment answers with a payload made from the command's own values
// (amount, the SDK's token and the gift card's details), for the app to hand to the billing SDK; completePayment
// always answers unpaid (queueError) and adds no credit.
package com.google.firebase.database;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Backend {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final String QR_IMAGE = "file:///android_asset/placeholder/qr.png";

    private final FirebaseDatabase mDb;
    private long mLastTime;

    Backend(FirebaseDatabase db) {
        mDb = db;
    }

    void process(String uid, String key, Object command) {
        Map<String, Object> answer = new HashMap<>();
        String error = command instanceof Map
                ? handle(uid, (Map<?, ?>) command, answer)
                : "Malformed command";
        if (error == null) {
            put(answer, "Members", uid, "queueSuccess", key);
        } else {
            put(map("error", error), "Members", uid, "queueError", key);
        }
    }

    /** Does the command's work and fills answer; returns the error text, or null on success. */
    private String handle(String uid, Map<?, ?> command, Map<String, Object> answer) {
        String eventType = String.valueOf(command.get("eventType"));
        answer.put("eventType", eventType);
        switch (eventType) {
            case "addDevice":
                dropDevice(uid, command.get("deviceID"));
                put(map("deviceID", command.get("deviceID"), "deviceName", command.get("deviceName"), "app", command.get("app")),
                        "Members", uid, "devices", DatabaseReference.newKey());
                return null;
            case "removeDevice":
                dropDevice(uid, command.get("deviceID"));
                return null;
            case "addMemberDetails":
                return addMemberDetails(uid, command.get("data"));
            case "acceptEULA":
                return acceptEula(uid);
            case "scan":
                return scan(uid, String.valueOf(command.get("scannedID")), answer);
            case "buyVoucher":
                return buyVoucher(uid, String.valueOf(command.get("voucherTypeID")), answer);
            case "cancelVoucher":
                return cancelVoucher(uid, String.valueOf(command.get("voucherID")));
            case "inAppMessage":
                if ("delete".equals(command.get("action"))) {
                    put(null, "Members", uid, "inAppMessages", String.valueOf(command.get("messageId")));
                }
                return null;
            case "requestPayment":
                answer.put("payload", paymentPayload(command));
                return null;
            case "completePayment":
                return "Payment not completed: the payment was refused (unpaid).";
            default:
                return "Unknown eventType: " + eventType;
        }
    }

    /** The payment session for the billing SDK: the command's amount and token, and the gift card's details. */
    private static Map<String, Object> paymentPayload(Map<?, ?> command) {
        Map<?, ?> adyen = command.get("adyen") instanceof Map ? (Map<?, ?>) command.get("adyen") : new HashMap<>();
        Map<String, Object> payload = map("amount", adyen.get("amount"), "token", adyen.get("token"));
        if (command.get("giftCardDetails") != null) {
            payload.put("giftCardDetails", command.get("giftCardDetails"));
        }
        return payload;
    }

    private void dropDevice(String uid, Object deviceId) {
        Object devices = get("Members", uid, "devices");
        if (deviceId == null || !(devices instanceof Map)) {
            return;
        }
        for (Map.Entry<?, ?> device : ((Map<?, ?>) devices).entrySet()) {
            if (deviceId.equals(((Map<?, ?>) device.getValue()).get("deviceID"))) {
                put(null, "Members", uid, "devices", (String) device.getKey());
            }
        }
    }

    private String addMemberDetails(String uid, Object data) {
        if (!(data instanceof Map)) {
            return "No member details given";
        }
        Map<?, ?> details = (Map<?, ?>) data;
        if (get("Members", uid, "registered") == null) {
            Object defaults = get("NewMember");
            if (defaults instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) defaults).entrySet()) {
                    put(entry.getValue(), "Members", uid, (String) entry.getKey());
                }
            }
            put(QR_IMAGE, "Members", uid, "qr");
            put(now(), "Members", uid, "registered");
        }
        if (details.get("email") != null) {
            put(details.get("email"), "Members", uid, "email");
        }
        for (Map.Entry<?, ?> entry : details.entrySet()) {
            // The accepted agreements are kept as they are.
            if (!"EULA".equals(entry.getKey())) {
                put(entry.getValue(), "Members", uid, "memberDetails", String.valueOf(entry.getKey()));
            }
        }
        return null;
    }

    private String acceptEula(String uid) {
        Object eulas = get("EULA");
        if (!(eulas instanceof Map) || ((Map<?, ?>) eulas).isEmpty()) {
            return "No EULA to accept";
        }
        String newest = null;
        for (Object key : ((Map<?, ?>) eulas).keySet()) {
            if (newest == null || Long.parseLong((String) key) > Long.parseLong(newest)) {
                newest = (String) key;
            }
        }
        put(map("accepted", true, "date", now(), "filelink", get("EULA", newest, "file", "url")),
                "Members", uid, "memberDetails", "EULA", newest);
        return null;
    }

    private String scan(String uid, String scanned, Map<String, Object> answer) {
        Object codes = get("Codes");
        Map<?, ?> all = codes instanceof Map ? (Map<?, ?>) codes : new HashMap<>();
        String code = scanned;
        if (!all.containsKey(code)) {
            code = scanned.substring(Math.max(scanned.lastIndexOf('/'), scanned.lastIndexOf('=')) + 1);
        }
        if (!all.containsKey(code)) {
            return "FE0005 - Transaction not found.";
        }
        Map<?, ?> entry = (Map<?, ?>) all.get(code);
        Map<?, ?> claimedBy = entry.get("claimedBy") instanceof Map ? (Map<?, ?>) entry.get("claimedBy") : new HashMap<>();
        long time = now();
        if (Boolean.TRUE.equals(entry.get("giftCard"))) {
            if (!claimedBy.isEmpty()) {
                return "FE0006 - Charge has already been claimed.";
            }
            double amount = number(entry.get("amount"));
            put(map("amount", amount, "code", code, "date", time), "Members", uid, "creditHistory", DatabaseReference.newKey());
            put(number(get("Members", uid, "credit", "balance")) + amount, "Members", uid, "credit", "balance");
            put(number(get("Members", uid, "tcs", "currentBalance")) + amount, "Members", uid, "tcs", "currentBalance");
            answer.put("credit", amount);
        } else {
            if (claimedBy.containsKey(uid)) {
                return "Bonus already claimed";
            }
            long points = (long) number(entry.get("points"));
            put(map("points_balance", points, "store", entry.get("store"), "date", time),
                    "Members", uid, "pointHistory", DatabaseReference.newKey());
            put((long) number(get("Members", uid, "points_balance")) + points, "Members", uid, "points_balance");
            answer.put("points", points);
        }
        put(time, "Codes", code, "claimedBy", uid);
        return null;
    }

    private String buyVoucher(String uid, String voucherTypeId, Map<String, Object> answer) {
        Object found = mDb.read(FirebaseDatabase.split("VoucherTypes/" + voucherTypeId));
        if (!(found instanceof Map)) {
            return "Voucher type not found";
        }
        Map<?, ?> offer = (Map<?, ?>) FirebaseDatabase.toPlain(found);
        long cost = (long) number(offer.get("Cost"));
        long balance = (long) number(get("Members", uid, "points_balance"));
        Object amountLeft = offer.get("AmountLeft");
        if (amountLeft != null && number(amountLeft) <= 0) {
            return "Voucher sold out";
        }
        if (balance < cost) {
            return "Not enough points";
        }
        put(balance - cost, "Members", uid, "points_balance");
        if (amountLeft != null) {
            mDb.write(FirebaseDatabase.split("VoucherTypes/" + voucherTypeId + "/AmountLeft"), (long) number(amountLeft) - 1);
        }
        long time = now();
        long daysValid = (long) number(offer.get("DaysValid"));
        String voucherId = DatabaseReference.newKey();
        Map<String, Object> voucher = map("Cost", cost, "Created", time, "DaysValid", daysValid,
                "Description", offer.get("Description"), "ExpirationDate", time + daysValid * DAY,
                "Image", offer.get("Image"), "MemberID", uid, "QRUrl", QR_IMAGE, "Title", offer.get("Title"),
                "VoucherID", voucherId, "ReturnPointsOnTimeout", !Boolean.FALSE.equals(offer.get("ReturnPointsOnTimeout")),
                "Template", map("VoucherType", voucherTypeId, "AmountAvailable", amountLeft));
        put(voucher, "Members", uid, "Vouchers", "Pending", voucherId);
        answer.put("voucherID", voucherId);
        return null;
    }

    private String cancelVoucher(String uid, String voucherId) {
        Object found = get("Members", uid, "Vouchers", "Pending", voucherId);
        if (!(found instanceof Map)) {
            return "Voucher not found";
        }
        Map<?, ?> voucher = (Map<?, ?>) found;
        put(null, "Members", uid, "Vouchers", "Pending", voucherId);
        put((long) number(get("Members", uid, "points_balance")) + (long) number(voucher.get("Cost")), "Members", uid, "points_balance");
        Object template = voucher.get("Template");
        if (template instanceof Map && ((Map<?, ?>) template).get("VoucherType") != null) {
            List<String> amountLeft = FirebaseDatabase.split("VoucherTypes/" + ((Map<?, ?>) template).get("VoucherType") + "/AmountLeft");
            Object left = mDb.read(amountLeft);
            if (left != null) {
                mDb.write(amountLeft, (long) number(left) + 1);
            }
        }
        return null;
    }

    // ---- helpers

    /** Server time in ms, strictly rising, so records made one after another never share a time. */
    private long now() {
        mLastTime = Math.max(System.currentTimeMillis(), mLastTime + 1);
        return mLastTime;
    }

    private Object get(String... path) {
        return FirebaseDatabase.toPlain(mDb.read(Arrays.asList(path)));
    }

    private void put(Object value, String... path) {
        mDb.write(Arrays.asList(path), FirebaseDatabase.toTree(value));
    }

    private static double number(Object value) {
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
