/*
 * Parses the account's redeem total and nearest expiry date from a JSON string, logs each unusable
 * input, and exposes a shared date format for that date.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ECMyAccountRedeemData extends GsonDataModel {
    public int totalRedeem = 0;
    public String recentExpiredDate = "";

    public ECMyAccountRedeemData(int totalRedeem, String recentExpiredDate) {
        this.totalRedeem = totalRedeem;
        this.recentExpiredDate = recentExpiredDate;
    }

    public static ECMyAccountRedeemData parseData(String jsonStr) {
        // Null input is logged with the placeholder "na" and returns null.
        if(jsonStr == null) {
            SplunkTracker.logWrongData("myRedeemData", "na");
            return null;
        }

        try {
            JsonObject object = GsonDataModel.toJsonObject(jsonStr);
            // A body that yields no object, or one that has an error member, is logged and returns
            // null.
            if (object == null || object.get("error") != null) {
                SplunkTracker.logWrongData("myRedeemData", jsonStr);
                return null;
            } else {
                // Missing or non-primitive fields fall back to 0 and "". Example:
                // {"totalRedeem":120} gives 120 and "". A non-numeric totalRedeem string throws
                // and ends in the catch below.
                return new ECMyAccountRedeemData(object.has("totalRedeem") && object.get("totalRedeem").isJsonPrimitive() ? object.get("totalRedeem").getAsJsonPrimitive().getAsInt() : 0,
                        object.has("recentExpiredDate") && object.get("recentExpiredDate").isJsonPrimitive() ? object.get("recentExpiredDate").getAsJsonPrimitive().getAsString() : "");
            }
        } catch (Exception exception) {
            YCrashManager.logHandledException(exception);
        }

        // Reached only after an exception, since both branches inside the try return.
        SplunkTracker.logWrongData("myRedeemData", jsonStr);

        return null;
    }

    /**
     * Four-digit year, two-digit month and two-digit day, separated by slashes.
     */
    public static final DateFormat sRedeemDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.TAIWAN);

}
