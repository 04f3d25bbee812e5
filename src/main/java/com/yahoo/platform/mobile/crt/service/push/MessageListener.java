package com.yahoo.platform.mobile.crt.service.push;

import android.os.Bundle;

/**
 * Receives the push messages of one subscription type.
 */
public interface MessageListener {

    void onMessageReceived(String action, Bundle extras);
}
