/*
 * Callback reporting a registration state together with a content string.
 */
package com.ixravel;

public interface IMRegisterListener {
    void registrationState(IMRegisterState state, String content);
}
