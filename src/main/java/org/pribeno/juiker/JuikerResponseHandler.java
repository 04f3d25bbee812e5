/*
 * Turns async HTTP callbacks into typed results for a listener. Each body is decoded into
 * responseType with the mapper supplied by ApiMessageHandler. A parsed response whose return code
 * is 0 goes to the listener's onSuccess. Every other outcome goes through handleFailureMessage: it
 * parses the body as ErrorResponse, or builds one with RESPONSE_HTTP_ERROR when that fails, tells
 * the global handler about wrong-password codes, and then calls the listener's onFailure.
 */
package org.pribeno.juiker;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import org.pribeno.juiker.response.ErrorResponse;
import org.pribeno.juiker.response.Response;
import org.pribeno.settings.JKLog;

public class JuikerResponseHandler<T extends Response> extends AsyncHttpResponseHandler {
    public static final int RESPONSE_SUCCESS = 0;
    /**
     * Return codes for global announcements, which isGlobalAnnounce recognizes.
     */
    public static final int RESPONSE_ANNOUNCE = 99;
    public static final int RESPONSE_ANNOUNCE_UPDATE = 98;
    public static final int RESPONSE_WRONG_PASSWORD = 1;
    public static final int RESPONSE_WRONG_VERIFY_CODE = 121;
    public static final int RESPONSE_HTTP_ERROR = -1;
    /**
     * Stands in for a missing ErrorResponse when isGlobalErrorCode checks the code.
     */
    public static final int RESPONSE_NULL = -2;
    protected static final int SUCCESS_JUIKER_MESSAGE = 100;

    Class<T> responseType;

    private OnJuikerResponseListener<T> mListener;

    private ApiMessageHandler mMessageHandler;

    public JuikerResponseHandler(Class<T> responseType, ApiMessageHandler msgHandler, OnJuikerResponseListener<T> listener) {
        super();
        this.responseType = responseType;
        this.mMessageHandler = msgHandler;
        // Swapping a null listener for a no-op one lets the callbacks call mListener without null
        // checks.
        mListener = listener == null ? new NullListener() : listener;
    }

    public interface ApiMessageHandler {
        void OnGlobalError(ErrorResponse response);
        ObjectMapper getMapper();
    }

    private void handleSuccessJuikerMessage(int statusCode, Object response) {
        mListener.onSuccess((T)response);
    }

    protected void handleFailureMessage(Throwable e, String responseBody) {
        ErrorResponse error;
        try {
            error = (ErrorResponse) mMessageHandler.getMapper().readValue(responseBody, ErrorResponse.class);
        } catch (Exception ignore) {
            error = new ErrorResponse(RESPONSE_HTTP_ERROR, responseBody, responseBody);
        }
        // The global handler runs before the listener's onFailure, and only for
        // RESPONSE_WRONG_PASSWORD (1).
        if (isGlobalErrorCode(error)) {
            mMessageHandler.OnGlobalError(error);
        }

        mListener.onFailure(e, error);
    }

    /**
     * A null error body becomes "". The body is still parsed as responseType, so the exception can
     * carry the parsed response; if parsing fails, it carries null.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

        String responseBody = null;
        if (errorResponse != null) {
            responseBody = new String(errorResponse);
        } else {
            responseBody = "";
        }

        JKLog.d("WEBAPI", String.format("onFailure Status: %d,  Juiker Response : %s \n error = %s", statusCode, responseBody, e.toString()));
        ObjectMapper mapper = mMessageHandler.getMapper();
        try {
            T response = (T) mapper.readValue(responseBody, responseType);
            handleFailureMessage(new JuikerResponseErrorException(response, responseBody), responseBody);
        } catch (Exception ex) {
            JKLog.d("WEBAPI", "Exception " + ex.toString());
            handleFailureMessage(new JuikerResponseErrorException(null, responseBody), responseBody);
            ex.printStackTrace();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The body is decoded with the platform default charset. A null body becomes "", so
        // parsing fails and the listener gets a failure.
        String responseString = responseBody != null ? new String(responseBody) : "";
        JKLog.d("WEBAPI", "onSuccess Juiker Response : \n" + responseString);

        ObjectMapper mapper = mMessageHandler.getMapper();
        // The listener's onSuccess runs inside this try, so any exception it throws is caught
        // below and reported to the listener as a failure.
        try {
            T response = (T) mapper.readValue(responseString, responseType);
            // Only return code 0 (RESPONSE_SUCCESS) counts as success. An HTTP success with, say,
            // returnCode 99 goes to the failure path with the parsed response attached.
            if (response.getReturnCode() == 0) {
                handleSuccessJuikerMessage(statusCode, response);
            } else
                handleFailureMessage(new JuikerResponseErrorException(response, responseString), responseString);

        } catch (Exception ex) {
            ex.printStackTrace();
            handleFailureMessage(new JuikerResponseErrorException(null, responseString), responseString);
        }
    }

    /**
     * Holds the parsed response, which is null when parsing failed, together with the raw body
     * text, for failure listeners.
     */
    public static class JuikerResponseErrorException extends Exception {
        private Response parsedMessage;
        private String rawJsonMessage;
        public JuikerResponseErrorException(Response parsedMessage, String rawJsonMessage){
            this.parsedMessage = parsedMessage;
            this.rawJsonMessage = rawJsonMessage;
        }
        public Response getParsedMessage(){
            return parsedMessage;
        }
        public String getRawJsonMessage(){
            return rawJsonMessage;
        }
    }

    /**
     * True only for return codes 99 and 98.
     */
    public static boolean isGlobalAnnounce(ErrorResponse response) {
        int returnCode = response.getReturnCode();
        return (returnCode == RESPONSE_ANNOUNCE || returnCode == RESPONSE_ANNOUNCE_UPDATE);
    }

    private boolean isGlobalErrorCode(ErrorResponse response) {
        // A null response maps to RESPONSE_NULL (-2), which is not a global error.
        int statusCode = (response != null) ? response.getReturnCode() : RESPONSE_NULL;
        boolean doTask = false;
        switch (statusCode) {
            case RESPONSE_WRONG_PASSWORD:
                doTask = true;
                break;
            default:
                doTask = false;
        }
        return doTask;
    }

    /**
     * Ignores both callbacks; used when the constructor is given no listener.
     */
    private class NullListener implements OnJuikerResponseListener<T> {
        @Override
        public void onSuccess(T response) {

        }

        @Override
        public void onFailure(Throwable e, ErrorResponse error) {

        }
    }
}
