/*
 * Callback contract for incoming IM and IQ messages, registration state changes with a content
 * string, and exception text; every parameter is marked non-null.
 */
package com.ixravel;

import androidx.annotation.NonNull;

import org.pribeno.im.IMMessage;
import org.pribeno.im.IQMessage;

public interface IMCoreListener {

    void imMessageCallback(@NonNull IMMessage message);

    void iqMessageCallback(@NonNull IQMessage message);

    void registrationState(@NonNull IMRegisterState state, @NonNull String content);

    void exceptionCallback(@NonNull String content);
}
