/*
 * Turns a permission-check response string into an object that holds a request id, a message and a
 * list of ECError, and exposes the code and message of the first error. The static parser runs the
 * inherited parseResult and checkNull, then maps the whole resulting JSON object with the shared
 * MAPPER. Any failure yields null instead of an exception. The string constants are values that
 * callers compare results against.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;

import java.util.List;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class ECPermissionCheckResult extends ECDataModel {

    /**
     * Success status
     */
    public static final String REQUEST_PERMISSION_SUCCESS = "success";

    /**
     * Permission Check Spec
     */
    public static final String PERMISSION_CHECK_ITEM_POST = "0";
    public static final String PERMISSION_CHECK_BUYER = "1";
    public static final String PERMISSION_CHECK_SELLER = "2";
    public static final String PERMISSION_CHECK_BUYER_SUSPENSION = "3";
    public static final String PERMISSION_CHECK_SELLER_SUSPENSION = "4";
    public static final String PERMISSION_CHECK_LIVE_ACTIVATION = "5";
    private String requestId;
    private List<ECError> error;
    private String message;

    /**
     * Returns null when checkNull flags the parsed object or when parsing or mapping throws; the
     * exception is only printed.
     */
    public static ECPermissionCheckResult parsePermissionCheckResult(String responseStr) {
        try {
            final JSONObject jsonObject = parseResult(responseStr);
            if (checkNull(jsonObject, "result")) {
                return null;
            }
            // The entire object is mapped, not a nested field, and the class annotation makes
            // Jackson ignore keys this class does not declare.
            final ECPermissionCheckResult result =
                MAPPER.readValue(
                    jsonObject.toString(),
                    ECPermissionCheckResult.class);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<ECError> getError() {
        // Both branches yield the field itself, so this returns null when no error list was set.
        return error != null ? error : null;
    }

    @JsonIgnore
    public String getErrorCode() {
        // Reads only the first error; hasErrors is checked first, so get(0) is reached only when
        // ArrayUtils.isEmpty reports the list as non-empty.
        return hasErrors() ? error.get(0).getCode() : null;
    }

    @JsonIgnore
    public String getErrorMessage() {
        return hasErrors() ? error.get(0).getMessage() : null;
    }

    public String getMessage() {
        return message != null ? message : null;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Like the two error getters, this is marked JsonIgnore so that Jackson does not treat the
     * derived value as a JSON property.
     */
    @JsonIgnore
    public boolean hasErrors() {
        return !ArrayUtils.isEmpty(error);
    }

    public void setError(List<ECError> error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * A separate plain holder with one public message field; nothing in this class reads or writes
     * it.
     */
    public static class PermissionCheckResult {

        public String message;
    }
}
