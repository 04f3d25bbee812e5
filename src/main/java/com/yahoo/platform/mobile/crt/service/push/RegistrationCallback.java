package com.yahoo.platform.mobile.crt.service.push;

/**
 * Waits for the device registration of a push provider.
 */
public interface RegistrationCallback {

    /**
     * @param registrationId the id the provider gave the device, or null on failure
     * @param error the provider's error, or null on success
     */
    void notifyResult(String registrationId, String error);
}
