/*
 * Handles locale and timezone change broadcasts by reading the matching device attributes. The
 * same map is forwarded to the attribute handlers registered for the SNP and GCM subscription
 * types; a null action or any other action is ignored.
 */
package com.yahoo.platform.mobile.crt.service.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * This class is used to handle Android system level attribute changes, namely
 * ACTION_TIMEZONE_CHANGED and ACTION_LOCALE_CHANGED.
 */
public class AttributeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            Map<String, String> attributes;
            if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                attributes = DeviceAttributes.getLocaleAttributes();
                applyAttributes(attributes);
            } else if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                attributes = DeviceAttributes.getTimezoneAttributes();
                applyAttributes(attributes);
            }
        }
    }

    /**
     * Each handler is looked up on its own and skipped when none is registered, so a missing SNP
     * handler does not stop delivery to GCM. The second argument is always passed as null.
     */
    private static void applyAttributes(Map<String, String> attributes) {
        AttributeHandler attributeHandler =
                ServiceRegistry.getAttributeHandler(PushChannel.SubscriptionType.SNP);
        if (attributeHandler != null) {
            attributeHandler.handleAttributes(attributes, null);
        }

        attributeHandler =
                ServiceRegistry.getAttributeHandler(PushChannel.SubscriptionType.GCM);
        if (attributeHandler != null) {
            attributeHandler.handleAttributes(attributes, null);
        }
    }
}
