package com.quatador.mobile.platform.phoenix.core;

/**
 * Why a sign-in flow failed: errorCode is a Phoenix code, or an AppAuth code when
 * isAppAuthError() is true.
 */
class SignInException extends Exception {
    private final int errorCode;
    private final String errorMsg;
    private final boolean appAuthError;

    SignInException(int errorCode, String errorMsg, boolean appAuthError) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.appAuthError = appAuthError;
    }

    int getErrorCode() {
        return errorCode;
    }

    String getErrorMsg() {
        return errorMsg;
    }

    boolean isAppAuthError() {
        return appAuthError;
    }
}
