package com.quatador.mobile.platform.phoenix.core;

/**
 * Receives whether GDPR applies to an account.
 */
public interface AccountGDPRStatusCallback {
    void success(boolean isGDPR);

    void failure(Exception e);
}
