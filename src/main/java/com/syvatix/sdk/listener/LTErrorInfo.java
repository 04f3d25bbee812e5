/*
 * Throwable that carries an ErrorCode category, a message and an optional numeric return code.
 * getIMException turns any Throwable into one: an LTErrorInfo is returned unchanged, and anything
 * else is classified by its class's simple name through a fixed lookup table, with UNDEFINED_ERROR
 * for names not in the table. toString, which getMessage also returns, prints the return code when
 * one was given and the category otherwise.
 */
package com.syvatix.sdk.listener;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class LTErrorInfo extends Throwable {
    /**
     * Keys are simple class names, so a class with a matching simple name from any package gets
     * that code. A subclass that is not listed does not inherit its parent's entry and falls to
     * UNDEFINED_ERROR.
     */
    private static final Map<String, ErrorCode> exceptionMap = new HashMap<String, ErrorCode>() {{
        put("InterruptedException", ErrorCode.INTERRUPTED_EXCEPTION);
        put("IOException", ErrorCode.IO_EXCEPTION);
        put("Exception", ErrorCode.EXCEPTION);
        put("XmppStringprepException", ErrorCode.DATA_ERROR);
        put("TimeoutException", ErrorCode.TIMEOUT_ERROR);

        //SmackException
        put("ResourceBindingNotOfferedException", ErrorCode.CONNECTION_ERROR);
        put("FeatureNotSupportedException", ErrorCode.NOT_SUPPORT_FEATURE);
        put("ConnectionException", ErrorCode.CONNECTION_ERROR);
        put("SecurityNotPossibleException", ErrorCode.SECURITY_ERROR);
        put("SecurityRequiredByServerException", ErrorCode.SECURITY_ERROR);
        put("SecurityRequiredByClientException", ErrorCode.SECURITY_ERROR);
        put("SecurityRequiredException", ErrorCode.SECURITY_ERROR);
        put("SASLErrorException", ErrorCode.SECURITY_ERROR);
        put("IllegalStateChangeException", ErrorCode.CONNECTION_ERROR);
        put("NotConnectedException", ErrorCode.NOT_CONNECTED);
        put("AlreadyConnectedException", ErrorCode.ALREADY_CONNECTED);
        put("AlreadyLoggedInException", ErrorCode.ALREADY_ONLINE);
        put("NotLoggedInException", ErrorCode.NOT_ONLINE);
        put("NoResponseException", ErrorCode.NO_RESPONSE);
        put("SmackException", ErrorCode.CONNECTION_ERROR);
        put("XmppStringprepException", ErrorCode.DATA_ERROR);

        //XMPPException
        put("StreamErrorException", ErrorCode.DATA_ERROR);
        put("FailedNonzaException", ErrorCode.DATA_ERROR);
        put("XMPPErrorException", ErrorCode.DATA_ERROR);
        put("XMPPException", ErrorCode.DATA_ERROR);
    }};

    public enum ErrorCode {
        OK,
        INIT_ERROR,
        ALREADY_CONNECTED,
        ALREADY_ONLINE,

        ALREADY_IN_CONNECTING,
        CONNECTION_ERROR,
        DATA_ERROR,
        EXCEPTION,
        INTERRUPTED_EXCEPTION,
        IO_EXCEPTION,

        NO_NETWORK,
        NO_RESPONSE,
        NOT_CONNECTED,
        NOT_INITIALIZED,
        NOT_ONLINE,

        NOT_SUPPORT_FEATURE,
        PARAM_NULL_ERROR,
        PARAM_DATA_ERROR,
        SECURITY_ERROR,
        TIMEOUT_ERROR,

        RESPONSE_ERROR,
        UNDEFINED_ERROR,
        ERROR_NO_VALID_USER,
        ERROR_NO_SDK_PERMISSION,
    }

    private ErrorCode errorCode;
    private String errorMessage;
    /**
     * -1 means no return code was given, and toString shows the return code only when it is 0 or
     * more.
     */
    private int returnCode = -1;

    public LTErrorInfo(ErrorCode errorCode, int returnCode, String errorMessage) {
        this.errorCode = errorCode;
        this.returnCode = returnCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Leaves returnCode at -1, so toString reports the ErrorCode instead.
     */
    public LTErrorInfo(ErrorCode errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getReturnCode() {
        return returnCode;
    }

    /**
     * For example, a TimeoutException maps to TIMEOUT_ERROR, while a SocketTimeoutException has a
     * simple name that is not a key and yields UNDEFINED_ERROR. The message is e.toString(), the
     * class name followed by its message, and a null e throws NullPointerException at getClass.
     */
    public static LTErrorInfo getIMException(Throwable e) {
        if (e instanceof LTErrorInfo) {
            LTErrorInfo iMError = (LTErrorInfo) e;
            return iMError;
        }

        String exceptionName = e.getClass().getSimpleName();
        ErrorCode errorCode = exceptionMap.get(exceptionName);
        if (errorCode != null) {
            return new LTErrorInfo(errorCode, e.toString());
        } else {
            return new LTErrorInfo(ErrorCode.UNDEFINED_ERROR, e.toString());
        }
    }

    /**
     * The constructors never pass a message to Throwable, so this override is what puts the code
     * and text into getMessage.
     */
    @Override
    public String getMessage() {
        return toString();
    }

    @Override
    public @NonNull
    String toString() {
        // For example, new LTErrorInfo(RESPONSE_ERROR, 404, "x") prints "ReturnCode: 404
        // ErrorMessage: x", and the ErrorCode is left out.
        if (returnCode >= 0) {
            return "ReturnCode: " + returnCode + " ErrorMessage: " + errorMessage;
        } else {
            return "ErrorCode: " + errorCode.toString() + " ErrorMessage: " + errorMessage;
        }
    }
}
