package com.yahoo.platform.mobile.crt.service.push;

/**
 * Told when a push operation has completed.
 */
public interface PushCallback {

    void onCompleted(PushResultCode resCode);
}
