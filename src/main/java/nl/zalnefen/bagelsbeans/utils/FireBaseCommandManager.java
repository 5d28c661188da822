/*
 * Builds the command payloads that DataManager writes to the app queue. Each method fills a fresh
 * JSONObject with an "eventType" and its own fields. Most then convert the JSON text through Gson
 * into a HashMap<String, Object>, a form the database's setValue accepts; updateUserInfoSettings
 * and validateEmail return the JSON text instead. A JSONException is only printed, so the result
 * holds whatever was put before the failure. The singleton keeps no state between calls.
 */
package nl.zalnefen.bagelsbeans.utils;

import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import nl.zalnefen.bagelsbeans.App;
import nl.zalnefen.bagelsbeans.models.User;

import org.json.JSONException;
import org.json.JSONObject;

public class FireBaseCommandManager
{

    private static final String TAG = FireBaseCommandManager.class.getSimpleName();

    private static FireBaseCommandManager sInstance;

    public static FireBaseCommandManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new FireBaseCommandManager();
        }
        return sInstance;
    }

    /**
     * Constant names are sent through toString(), so their lowercase spelling is the value on the
     * wire: archive is sent as "archive".
     */
    public enum InAppMessageActions {
        read,
        unread,
        delete,
        answer,
        archive
    }

    private FireBaseCommandManager()
    {

    }




    public Object addDeviceCommand()
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("eventType", "addDevice");
            // JSONObject.put with a null value removes the key, so without a stored push token the
            // command carries no deviceID at all.
            data.put("deviceID", SharedPref.getInstance().getPushToken());
            data.put("deviceName", Build.MODEL);
            // The label is a CharSequence, and JSONObject writes it out as its text.
            data.put("app", App.getInstance().getApplicationInfo().loadLabel(App.getInstance().getPackageManager()));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Gson turns every number in an Object-valued map into a Double and nested objects into
        // maps, so a number such as 1250 comes back as 1250.0.
        return new Gson().fromJson(data.toString(), new TypeToken<HashMap<String, Object>>()
        {
        }.getType());
    }

    public Object removeDeviceCommand()
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("eventType", "removeDevice");
            data.put("deviceID", SharedPref.getInstance().getPushToken());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return new Gson().fromJson(data.toString(), new TypeToken<HashMap<String, Object>>()
        {
        }.getType());
    }

    public Object scanQRCommand(String pScannedQR)
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("eventType", "scan");
            // A null pScannedQR removes the key, leaving only the eventType.
            data.put("scannedID", pScannedQR);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return new Gson().fromJson(data.toString(), new TypeToken<HashMap<String, Object>>()
        {
        }.getType());
    }

    public Object sendFavoriteDate(Long favoriteDate){
        JSONObject data = new JSONObject();
        try
        {
            // addUserDataCommand and updateUserInfoSettings use the same eventType, and
            // DataManager.onSuccess looks for this value to finish a user adjustment; a
            // favorite_date of 1234 becomes 1234.0 after the Gson step.
            data.put("eventType", "addMemberDetails");
            JSONObject memberDetails = new JSONObject();
            memberDetails.put("favorite_date", favoriteDate);
            data.put("data", memberDetails);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return new Gson().fromJson(data.toString(), new TypeToken<HashMap<String, Object>>()
        {
        }.getType());
    }


    public Object buyVoucherCommand(String pVoucherTypeId)
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("eventType", "buyVoucher");
            // String.valueOf turns a null id into the text "null" rather than dropping the key.
            data.put("voucherTypeID", String.valueOf(pVoucherTypeId));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return new Gson().fromJson(data.toString(), new TypeToken<HashMap<String, Object>>()
        {
        }.getType());
    }




    public Object addUserDataCommand(User pUser)
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("eventType", "addMemberDetails");
            // The member details map is copied into a JSONObject and nested under "data".
            JSONObject details = new JSONObject(pUser.getMemberDetails().toMap());
            data.put("data", details);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return new Gson().fromJson(data.toString(), new TypeToken<HashMap<String, Object>>()
        {
        }.getType());
    }



    public Object acceptEULA()
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("eventType", "acceptEULA");

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return new Gson().fromJson(data.toString(), new TypeToken<HashMap<String, Object>>()
        {
        }.getType());
    }


    public Object cancelBoughtVoucherCommand(String voucherID)
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("eventType", "cancelVoucher");
            data.put("voucherID", voucherID);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return new Gson().fromJson(data.toString(), new TypeToken<HashMap<String, Object>>()
        {
        }.getType());
    }


    public String updateUserInfoSettings(String pFirstName, String pLastName, String pEmail)
    {
        JSONObject data = new JSONObject();
        JSONObject userDetails = new JSONObject();
        try
        {
            data.put("eventType", "addMemberDetails");
            userDetails.put("FirstName", pFirstName);
            userDetails.put("LastName", pLastName);
            userDetails.put("email", pEmail);
            data.put("data", userDetails);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Returns JSON text rather than a map; a null name or email is left out of "data" because
        // put removes it.
        return data.toString();
    }

    public String validateEmail()
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("eventType", "validateEmail");

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return data.toString();
    }

    public Object sendInAppMessageCommand(String pMessageID, InAppMessageActions pActions)
    {
        JSONObject data = new JSONObject();
        try
        {
            data.put("eventType", "inAppMessage");
            data.put("messageId", pMessageID);
            data.put("action", pActions.toString());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return new Gson().fromJson(data.toString(), new TypeToken<HashMap<String, Object>>()
        {
        }.getType());
    }

    public Object sendUpgradePaymentRequest(Double pPaymentAmount, String pToken){
        JSONObject data = new JSONObject();
        try {
            data.put("eventType", "requestPayment");
            data.put("provider", "Adyen");

            JSONObject adyen = new JSONObject();
            JSONObject amount = new JSONObject();
            amount.put("currency", "EUR");
            // Amount in whole cents: 12.5 gives 1250 and 19.99 gives 1999.
            amount.put("value", Math.round(pPaymentAmount * 100));
            adyen.put("amount", amount);
            adyen.put("returnUrl", "bagelsandbeans://adyen/state");
            adyen.put("channel", "Android");
            adyen.put("countryCode", "NL");
            adyen.put("shopperLocale", "nl_NL");
            adyen.put("token", pToken);
            data.put("adyen", adyen);
            data.put("giftCard", false);
        }catch (Exception e){
            e.printStackTrace();
        }
        return new Gson().fromJson(data.toString(), new TypeToken<HashMap<String, Object>>()
        {
        }.getType());
    }

    public Object sendGiftCardPaymentRequest(String pToken, Double pPaymentAmount, String pRecepientName, String pRecepientEmail, String pSenderName, String pSenderNote){
        JSONObject data = new JSONObject();
        try {
            data.put("eventType", "requestPayment");
            data.put("provider", "Adyen");

            JSONObject adyen = new JSONObject();
            JSONObject amount = new JSONObject();
            amount.put("currency", "EUR");
            amount.put("value", Math.round(pPaymentAmount * 100));
            adyen.put("amount", amount);
            adyen.put("returnUrl", "bagelsandbeans://adyen/state");
            adyen.put("channel", "Android");
            adyen.put("countryCode", "NL");
            adyen.put("shopperLocale", "nl_NL");
            adyen.put("token", pToken);
            data.put("adyen", adyen);
            // Same payload as the upgrade request but with giftCard true and an extra details
            // object; any null recipient or sender field is left out because put removes it.
            data.put("giftCard", true);
            JSONObject giftCardDetails = new JSONObject();
            giftCardDetails.put("recipientName", pRecepientName);
            giftCardDetails.put("recipientEmailAddress", pRecepientEmail);
            giftCardDetails.put("senderName", pSenderName);
            giftCardDetails.put("senderNote", pSenderNote);
            data.put("giftCardDetails", giftCardDetails);
        }catch (Exception e){
            e.printStackTrace();
        }
        return new Gson().fromJson(data.toString(), new TypeToken<HashMap<String, Object>>()
        {
        }.getType());
    }

    public Object sendCompletePaymentCommand(String pToken){
        JSONObject data = new JSONObject();
        try {
            data.put("eventType", "completePayment");
            data.put("provider", "Adyen");

            JSONObject paymentData = new JSONObject();
            // The token is sent nested as paymentData.payload.
            paymentData.put("payload", pToken);
            data.put("paymentData", paymentData);
        }catch (JSONException e){
            e.printStackTrace();
        }
        return new Gson().fromJson(data.toString(), new TypeToken<HashMap<String, Object>>()
        {
        }.getType());
    }

}
