/*
 * Holds the reply to an SMS token request: an error list and a message string, mapped by Jackson.
 * parseSMSResponse builds it from a raw response string.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class ECRequestSMSTokenResponse extends ECDataModel {
    public static final String REQUEST_SUCCESS_MESSAGE = "success";

    private List<ECError> error;
    private String message = null;

    /**
     * Unwraps the raw text with ECDataModel.parseResult, turns that JSON object back into a string
     * and maps it into this class. Any exception is printed and the method returns null, so
     * callers must check for null. Fields not declared here are dropped because of the class
     * annotation.
     */
    public static ECRequestSMSTokenResponse parseSMSResponse(String result) {
        ECRequestSMSTokenResponse smsResponse = null;
        try {
            JSONObject resultObj = ECDataModel.parseResult(result);
            smsResponse = ECDataModel.parseArgument(resultObj.toString(), ECRequestSMSTokenResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return smsResponse;
    }

    public List<ECError> getError() {
        return error;
    }

    public void setError(List<ECError> error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
