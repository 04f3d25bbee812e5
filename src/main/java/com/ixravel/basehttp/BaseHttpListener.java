package com.ixravel.basehttp;

/**
 * Results of the account web calls (login and verify): the server's return code and message.
 */
public interface BaseHttpListener {
    void logInCallBack(int code, String message);

    void verifyResponseCallback(int code, String message);

    void wLogInCallback(int code, String message);
}
