package com.yahoo.platform.mobile.crt.service.push;

/**
 * Waits for the device registration of Amazon Device Messaging.
 */
public interface AdmRegistrationCallback extends RegistrationCallback {
}
