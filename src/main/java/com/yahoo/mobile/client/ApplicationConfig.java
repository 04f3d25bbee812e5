/*
 * Holds build and app settings in one public static map, filled once when the class loads. Values
 * have mixed types (strings, booleans, integers and a list of string arrays), so readers must cast
 * by key.
 */
package com.yahoo.mobile.client;

import java.util.ArrayList;
import java.util.HashMap;

public class ApplicationConfig {

    /**
     * The map is public and mutable, and get returns Object, so a wrong cast fails at run time
     * with ClassCastException.
     */
    public final static HashMap<String, Object> config = new HashMap<String, Object>();

    static {
        config.put("APP_ID", "ecauction");
        config.put("APP_PATCH", "");
        config.put("BUILD_ID", "170217100110786");
        config.put("PACKAGE_NAME_BASE", "com.yahoo.mobile.client.android.");
        // Primitive values are autoboxed, so this key holds a Boolean and DEBUG_LEVEL holds an
        // Integer.
        config.put("IS_RELEASE", false);
        config.put("DEBUG_LEVEL", 5);
        // The template has seven %s slots, so formatting it with String.format needs seven
        // arguments.
        config.put("UA_TEMPLATE", "YahooECAuctionAppAndroid/%s (Android ECAuctionApp; %s) (%s; %s; %s; %s/%s)");
        config.put("APP_DATA_DIR", "ecauction");
        config.put("YEAR_BUILT", 2017);
        config.put("TARGET", "productionObfuscate");
        config.put("SCREWDRIVER_BUILD_NUMBER", 57203);
        // Each entry is a two-element array: a name followed by a descriptive string.
        ArrayList<String[]> gitHashes = new ArrayList<String[]>(5);
        gitHashes.add(new String[] {"app_root", "5ddb215494578a92a8f5dd34b4c2649eb53f8192 2/17/17 9:59 AM develop"});
        config.put("GIT_HASHES", gitHashes);
    }
}
