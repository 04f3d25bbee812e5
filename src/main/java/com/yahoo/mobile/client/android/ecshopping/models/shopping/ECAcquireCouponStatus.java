/*
 * Models the reply to a coupon acquisition, holding a campaign id and an optional error with a
 * code and message. The checks below read the error's code as a string against two fixed values.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

public class ECAcquireCouponStatus extends GsonDataModel {

    public static class Error {

        /**
         * Compared as a string with equals, so the code must match exactly.
         */
        private static final String ERROR_CODE_EXCEED_LIMIT = "5102";

        private static final String ERROR_CODE_ALREADY_ACQUIRED = "5105";

        public String code;

        public String message;

        @Override
        public String toString() {
            return "Error{" +
                    "code='" + code + '\'' +
                    ", message='" + message + '\'' +
                    '}';
        }
    }

    public String campaignId;
    public Error error;


    /**
     * Requires a non-empty campaign id and either no error at all or the already-acquired code.
     * For example, an error with code 5102 makes it false, while 5105 keeps it true.
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(campaignId) && (error == null || isAlreadyAcquired());
    }

    /**
     * False whenever there is no error, whatever the campaign id is.
     */
    public boolean isExceedLimit() {
        return error != null && Error.ERROR_CODE_EXCEED_LIMIT.equals(error.code);
    }

    public boolean isAlreadyAcquired() {
        return error != null && Error.ERROR_CODE_ALREADY_ACQUIRED.equals(error.code);
    }

    @Override
    public String toString() {
        return "ECAcquireCouponStatus{" +
                "campaignId='" + campaignId + '\'' +
                ", error=" + error +
                '}';
    }
}
