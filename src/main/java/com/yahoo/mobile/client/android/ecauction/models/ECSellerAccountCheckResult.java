/*
 * Parsed result of a seller account check: request id, message and error list, mapped by Jackson
 * with unknown JSON properties ignored. parseSellerAccountCheckResult turns a response string into
 * this object or null, and the error helpers read only the first error.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import java.util.List;

import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ECSellerAccountCheckResult extends ECDataModel {
	
	private String requestId;
	private String message;
	private List<ECError> error;
	
	public String getRequestId() {
		return requestId;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public String getMessage() {
		return (message != null) ? message: null;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	
	public List<ECError> getError() {
		return (error != null) ? this.error : null;
	}
	public void setError(List<ECError> error) {
		this.error = error;
	}
	
	/**
	 * Returns null when checkNull flags the "result" entry or when any step throws; the exception
	 * is printed and swallowed, so callers must check for null.
	 */
	public static ECSellerAccountCheckResult parseSellerAccountCheckResult(String result) {
		try {
            JSONObject jsonObj = parseResult(result);
            if (checkNull(jsonObj, "result")) {
                return null;
            }

            // The JSON object is turned back into a string so the shared Jackson MAPPER can bind
            // it to this class.
            return MAPPER.readValue(jsonObj.toString(), ECSellerAccountCheckResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}
	
	@JsonIgnore
	public boolean hasErrors() {
		return !ArrayUtils.isEmpty(error);
	}
	
	@JsonIgnore
	public String getErrorMessage() {
		// Only the first error is used, e.g. errors [E1, E2] give E1's message; null when there
		// are none.
		return hasErrors() ? error.get(0).getMessage(): null;
	}
	
	@JsonIgnore
	public String getErrorCode() {
		// Same first-error rule as getErrorMessage, giving the code instead.
		return hasErrors() ? error.get(0).getCode(): null;
	}
}
