// Stand-in for Firebase Cloud Messaging's RemoteMessage (push service): a push message as its
// Bundle arrives: "gcm.notification.title" and "gcm.notification.body" make the notification part
// (getNotification() is null when no "gcm.notification." key is present); every other String
// extra not starting with "google." or "gcm." (and not "from", "message_type", "collapse_key")
// is a data entry, e.g. "messageID", "link", "message".
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : mBundle.keySet()) {
            Object value = mBundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        for (String key : mBundle.keySet()) {
            if (key.startsWith("gcm.notification.")) {
                return new Notification(mBundle.getString("gcm.notification.title"),
                        mBundle.getString("gcm.notification.body"));
            }
        }
        return null;
    }

    public static class Notification {

        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
