package com.yahoo.platform.mobile.crt.service.push;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The device attributes that push subscriptions carry, read from the current settings.
 */
public final class DeviceAttributes {

    private DeviceAttributes() {
    }

    /** The current locale, e.g. {"locale": "zh_TW"}. */
    public static Map<String, String> getLocaleAttributes() {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("locale", Locale.getDefault().toString());
        return attributes;
    }

    /** The current time zone, e.g. {"timezone": "Asia/Taipei"}. */
    public static Map<String, String> getTimezoneAttributes() {
        Map<String, String> attributes = new HashMap<String, String>();
        attributes.put("timezone", TimeZone.getDefault().getID());
        return attributes;
    }
}
