/*
 * Builds a parameter map for each sidebar analytics event and hands it to a shared event logger.
 * The public track methods choose the event name, user action and destination, then send through
 * sendEvent. sendEvent always adds the sdk name and adds the position, section, level, action, app
 * and destination keys only when their values are non-null. The public enabled flag gates sending,
 * and sendEvent checks it itself, so nothing is sent while it is false even from a caller that
 * skips the check. ItemTrackingInfo carries the per-item fields and is Parcelable so it can move
 * with menu items through bundles.
 */
package com.yahoo.mobile.client.share.sidebar.util;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.quatador.mobile.analytics.YSNSnoopy;
import com.yahoo.mobile.client.share.sidebar.SidebarMenuItem;

/**
 * Tracks analytics events for the sidebar sdk. Each event carries the user
 * action, the tracked item's position, section and level, the app and the
 * destination.
 */
public class Analytics {
    // Client information
    static final String SDK_NAME = "sb";

    /**
     * Event Names
     */
    public static final String SIDEBAR_NAVIGATION = "sbsdk_navigation";
    public static final String SIDEBAR_IN_PRODUCT_NAVIGATION = "sbsdk_in_product_navigation";
    public static final String SIDEBAR_CLOSE_SIDEBAR = "sbsdk_close_sidebar";
    public static final String SIDEBAR_SHOW_SIDEBAR = "sbsdk_show_sidebar";
    public static final String SIDEBAR_FOOTER_TAP = "sbsdk_footer_tap";
    public static final String SIDEBAR_EDIT_MODE_SHOW = "sbsdk_edit_mode_show";
    public static final String SIDEBAR_EDIT_MODE_CLOSE = "sbsdk_edit_mode_close";
    public static final String SIDEBAR_APP_LAUNCH = "sbsdk_app_launch";

    /**
     * Actions from the user
     */
    public enum Action {
        /** sb_act key */
        TAP("tap"), PAN("pan"), AUTO_REVEAL("autoreveal"),
        EXPAND("expand"), COLLAPSE("collapse");

        /**
         * toString returns this value, and sendEvent sends it as the sb_act value.
         */
        final String stringVal;
        Action(String s) {
            stringVal = s;
        }

        @Override
        public final String toString() {
            return stringVal;
        }
    }

    /**
     * Destinations
     */
    public enum Dest {

        /** sb_dest key */
        TERMS("terms"), PRIVACY("privacy"), CUSTOM("custom"), MORE_SITES("more_sites"),
        IDENTITY_BAR_SHOW("identity_bar_show"), IDENTITY_BAR_HIDE("identity_bar_hide"),
        /**
         * CUSTOM_SIDEBAR and CUSTOM share the string "custom", so events cannot tell them apart by
         * destination.
         */
        CUSTOM_SIDEBAR("custom"), NAVIGATION_SIDEBAR("navigation"),
        APP("app"), APPSTORE("appstore"), BROWSER("browser");

        public final String stringVal;

        Dest(String s) {
            stringVal = s;
        }

        @Override
        public final String toString() {
            return stringVal;
        }
    }

    // Singleton Instance
    private static final Analytics instance = new Analytics();

    public static final Analytics getInstance() {
        return instance;
    }

    // Enabled or disabled Analytics
    public boolean enabled = true;

    /**
     * Protected, so outside packages can only create instances through subclasses, while
     * getInstance returns the one shared instance made here.
     */
    protected Analytics() {
    }


    /**
     * @return the item's tracking name, or the info's label when that name is blank
     */
    public static String pickAppName(ItemTrackingInfo itemTrackingInfo, SidebarMenuItem itemTappedInfo) {
        // The tapped item must be non-null; for example, a tracking name of "  " with an info
        // label of "Mail" gives "Mail", while a blank name with null info is returned as it is.
        String appName = itemTappedInfo.trackingName;
        if ((appName == null || appName.trim().length() == 0)
                && itemTrackingInfo != null) {
            appName = itemTrackingInfo.label;
        }
        return appName;
    }

    /**
     * Public API from Sidebar sdk
     */
    public final void trackInProductNavigation(SidebarMenuItem itemTapped, boolean expanded) {
        // The app value is passed as null and the picked app name goes into the destination slot,
        // with EXPAND or COLLAPSE chosen by the flag.
        if (enabled) {
            ItemTrackingInfo info = itemTapped.getTrackingInfo();
            if (expanded) {
                sendEvent(SIDEBAR_IN_PRODUCT_NAVIGATION, info, Action.EXPAND, null, pickAppName(info, itemTapped));
            } else {
                sendEvent(SIDEBAR_IN_PRODUCT_NAVIGATION, info, Action.COLLAPSE, null, pickAppName(info, itemTapped));
            }
        }
    }
    /**
     * Same shape as trackInProductNavigation but under the navigation event name.
     */
    public final void trackNavigation(SidebarMenuItem itemTapped, boolean expanded) {
        if (enabled) {
            ItemTrackingInfo info = itemTapped.getTrackingInfo();
            if (expanded) {
                sendEvent(SIDEBAR_NAVIGATION, info, Action.EXPAND, null, pickAppName(info, itemTapped));
            } else {
                sendEvent(SIDEBAR_NAVIGATION, info, Action.COLLAPSE, null, pickAppName(info, itemTapped));
            }
        }
    }

    /**
     * Link type 2 maps to the app store destination, 3 to browser, and any other value to app;
     * info must be non-null because its label is read.
     */
    public final void trackAppLaunch(ItemTrackingInfo info, int linkType) {
        if (enabled) {
            String dest = Dest.APP.toString();
            if (linkType == 2) {
                dest = Dest.APPSTORE.toString();
            } else if (linkType == 3) {
                dest = Dest.BROWSER.toString();
            }

            sendEvent(SIDEBAR_APP_LAUNCH, info, Action.TAP, info.label, dest);
        }
    }
    /**
     * Has no enabled check of its own and relies on sendEvent returning early, and destination
     * must be non-null because its string is read.
     */
    public final void trackSidebarVisibility(boolean showSidebar, Action action, Dest destination) {
        String eventName = SIDEBAR_CLOSE_SIDEBAR;
        if (showSidebar) {
            eventName = SIDEBAR_SHOW_SIDEBAR;
        }

        sendEvent(eventName, null, action, null, destination.toString());
    }
    public final void trackFooterTap(Dest dest) {
        if (enabled)
            sendEvent(SIDEBAR_FOOTER_TAP, null, Action.TAP, null, dest.toString());
    }

    /**
     * Passes no destination, so the event carries no sb_dest key.
     */
    public final void trackEditMode(boolean enterEditMode) {
        if (enabled)
        sendEvent(enterEditMode ? SIDEBAR_EDIT_MODE_SHOW : SIDEBAR_EDIT_MODE_CLOSE, null, Action.TAP, null, null);
    }

    /**
     * Selected ItemTrackingInfo properties used for analytics
     */
    public static final class ItemTrackingInfo implements Parcelable {
        /**
         * Sent as sb_pos; callers such as the more sites dialog overwrite it with the row tapped.
         */
        public int position;
        public String label;
        public int section; // 'Section' in Sidebar
        public int level; // nested level

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // The write order here must match the read order in createFromParcel, or the fields
            // come back shifted.
            dest.writeInt(position);
            dest.writeString(label);
            dest.writeInt(section);
            dest.writeInt(level);
        }

        public static final Parcelable.Creator<ItemTrackingInfo> CREATOR = new Parcelable.Creator<ItemTrackingInfo>() {
            @Override
            public ItemTrackingInfo createFromParcel(final Parcel source) {
                final ItemTrackingInfo info = new ItemTrackingInfo();
                info.position = source.readInt();
                info.label = source.readString();
                info.section = source.readInt();
                info.level = source.readInt();

                return info;
            }

            @Override
            public ItemTrackingInfo[] newArray(final int size) {
                return new ItemTrackingInfo[size];
            }
        };
    }

    /**
     * For example, a tap with info at position 2, section 1, level 0 and destination "browser"
     * yields sdk_name, sb_pos, sb_sec, sb_level, sb_act "tap" and sb_dest, with sb_app left out
     * when app is null.
     */
    public final void sendEvent(String eventName,
                             ItemTrackingInfo info,
                             Action act,
                             String app,
                             String dest) {
        if (!enabled)
            return;
        EventParams params = new EventParams();
        // Added before the optional keys, so every sent event carries the sdk name.
        params.put("sdk_name", SDK_NAME);

        if (info != null) {
            params.put("sb_pos", info.position);
            params.put("sb_sec", info.section);
            params.put("sb_level", info.level);
        }
        if (act != null) {
            params.put("sb_act", act.toString());
        }
        if (app != null) {
            params.put("sb_app", app);
        }
        if (dest != null) {
            params.put("sb_dest", dest);
        }
       if (Log.isLoggable("YWA-Analytics", Log.VERBOSE)) {
           String.format("YWA event: %1$s {%2$s}", eventName, params);
       }

       // Every event is logged through the shared logger instance with the parameter map built
       // above.
       YSNSnoopy.getInstance().logEvent(eventName, 0L, YSNSnoopy.YSNEventType.STANDARD, true, params, null, 3, null);
    }
}
