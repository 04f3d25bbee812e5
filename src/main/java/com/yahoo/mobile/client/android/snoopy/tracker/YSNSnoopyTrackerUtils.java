/*
 * An empty class that YSNSnoopyTracker loads by name and instantiates through reflection.
 */
package com.yahoo.mobile.client.android.snoopy.tracker;

public class YSNSnoopyTrackerUtils {
}
