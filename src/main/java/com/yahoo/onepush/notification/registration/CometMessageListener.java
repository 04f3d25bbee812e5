/*
 * Turns each raw comet payload into a callback to every message listener registered on the owning
 * Registration. The string is parsed as JSON once, and each listener gets its own Runnable posted
 * to the main looper of the registration's context.
 */
package com.yahoo.onepush.notification.registration;

import android.os.Handler;

import com.yahoo.onepush.notification.Log;
import com.yahoo.onepush.notification.NotificationType;
import com.yahoo.onepush.notification.comet.CometService;

import org.json.JSONException;
import org.json.JSONObject;

public class CometMessageListener implements CometService.MessageListener {
    private static final String TAG = CometMessageListener.class.getName();

    private final Registration registration;

    public CometMessageListener(Registration registration) {
        this.registration = registration;
    }

    @Override
    public void onReceive(String message) {
        try {
            final JSONObject json = new JSONObject(message);
            // The list is a synchronized wrapper, so iterating over it needs this lock to block
            // concurrent adds.
            synchronized (registration.getMessageListeners()) {
                for (final IRegistrationMessageListener messageListener : registration.getMessageListeners()) {
                    new Handler(registration.context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The user ID is read when the Runnable runs, not when it is posted.
                            // optJSONObject gives null if "data" is missing or is not an object.
                            messageListener.onMessage(registration.getUserCredential().getUserId(), NotificationType.PUSH,
                                    json.optJSONObject("data"));
                        }
                    });
                }
            }
        } catch (JSONException exp) {
            // Malformed payloads are logged and dropped, and no listener is called.
            Log.e(TAG, "Invalid JSON: " + message);
        }
    }
}
