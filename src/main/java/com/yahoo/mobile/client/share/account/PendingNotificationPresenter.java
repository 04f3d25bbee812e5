package com.yahoo.mobile.client.share.account;

import android.app.Activity;

/**
 * Shows a pending account notification to the user; the default UI is
 * {@link com.yahoo.mobile.client.share.activity.DefaultPendingNotificationPresenter}.
 */
public interface PendingNotificationPresenter {

    /**
     * Told when the user acts on the shown notification.
     */
    interface ActionListener {
        void onAction();
    }

    /**
     * Shows the message; the listener is called when the user taps it.
     */
    void show(Activity activity, String message, ActionListener listener);

    /**
     * Hides the notification currently shown, if any.
     */
    void dismiss();
}
