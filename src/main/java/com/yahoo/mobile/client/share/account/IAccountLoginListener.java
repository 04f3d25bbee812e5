package com.yahoo.mobile.client.share.account;

/**
 * Told the outcome of a sign-in.
 */
public interface IAccountLoginListener {

    void onLoginSuccess(String yid);

    void onLoginFailure(int errorCode, String errorMsg);

    /** Called when an account was signed in without asking the user. */
    void onAutoLoginSuccess(String yid);
}
