package com.dratemex.mobile.client.android.player.ui.accessibility;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

/**
 * Base of the player's accessibility helpers: speaks a message to the user of a screen reader.
 */
public class AccessibilityUtil {

    /**
     * Announces the message for the view when accessibility is on; does nothing otherwise.
     */
    public static void notifyUserForAction(View view, String message) {
        if (view == null || message == null) {
            return;
        }
        AccessibilityManager manager = (AccessibilityManager) view.getContext()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.setSource(view);
        event.setClassName(view.getClass().getName());
        event.setPackageName(view.getContext().getPackageName());
        event.getText().add(message);
        manager.sendAccessibilityEvent(event);
    }
}
