/*
 * Serves as a generic API result envelope. parse finds the inner Result element in raw JSON
 * through getResultsInResult and deserializes it into this class. A message of "ok" means success.
 * Error codes and messages are flattened into slash-joined strings for display or logging.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import java.util.ArrayList;
import java.util.List;

public class ESResult extends GsonDataModel {
    /**
     * A single static instance whose public fields are mutable, so any change to it is seen by
     * every caller that uses it.
     */
    public static final ESResult NOT_FOUND = new ESResult();

    /**
     * Accepts either "message" or "Message" as the JSON key.
     */
    @SerializedName(value = ("message"), alternate = ("Message"))
    public String message;
    public ErrorList ErrorList;

    /**
     * Returns null for null or empty output, when no result element is found, or when checkNull
     * flags the Result entry.
     */
    public static ESResult parse(final String output) {
        if (output == null
                || output.length() == 0) {
            return null;
        }

        JsonElement result = getResultsInResult(output);
        if (result == null
                || checkNull(result, "Result")) {
            return null;
        }

        return parse(result.toString(), ESResult.class);
    }

    public static class Error {
        public int ErrorCode;
        public String ErrorMsg;
    }

    public static class ErrorList {
        public List<Error> Error;

        /**
         * Codes 100 and 200 give "100/200". A null or empty list gives "".
         */
        public String getErrorCodes() {
            if (Error == null || Error.isEmpty()) {
                return "";
            }

            List<Integer> codes = new ArrayList<>(Error.size());
            for (Error e: Error) {
                codes.add(e.ErrorCode);
            }
            return TextUtils.join("/", codes);
        }

        public String getErrorMessages(String message) {
            List<String> messages = new ArrayList<>();
            // The top-level message is skipped when null or the literal text "null". With message
            // "fail" and errors "A" and "B", the result is "fail/A/B".
            if (message != null && !message.equals("null")) {
                messages.add(message);
            }

            if (Error != null) {
                for (Error e: Error) {
                    messages.add(e.ErrorMsg);
                }
            }

            return TextUtils.join("/", messages);
        }
    }

    public boolean isOk() {
        // Exact, case-sensitive match, so "OK" or a null message gives false.
        return "ok".equals(message);
    }

    public String getErrorCodes() {
        if (ErrorList == null) {
            return "";
        }
        return ErrorList.getErrorCodes();
    }

    public String getErrorMessages() {
        // Without an ErrorList this returns "" even when message is set, so the top-level message
        // is reported only alongside errors.
        if (ErrorList == null) {
            return "";
        }
        return ErrorList.getErrorMessages(message);
    }
}
