package com.ixravel.basehttp;

/**
 * Result of a web call: the server's return code and message.
 */
public interface BaseHandleListener {
    void onRespone(int code, String message);
}
