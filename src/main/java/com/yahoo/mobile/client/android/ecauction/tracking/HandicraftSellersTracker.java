/*
 * Logs analytics for the design list: one screen event for the classic view, and
 * "design_options_click" events whose element, position and action describe what was tapped. All
 * methods are static and share only the designListScreen constant.
 */
package com.yahoo.mobile.client.android.ecauction.tracking;

public class HandicraftSellersTracker {
    /**
     * Screen name with its numeric id and the "discover" section. Only trackDesignViewClassic uses
     * it; the click events are logged without a screen.
     */
    private static final ECTracker.ScreenName designListScreen = new ECTracker.ScreenName("design_list", 964320107L,
            "discover");

    public static void trackDesignViewClassic() {
        FlurryTracker.logScreenEvent(designListScreen, "design_view_classic");
    }

    public static void trackDesignOptionWithValue(String gesture, int value) {
        FlurryTracker.logEvent("design_options_click", new ECEventParams().setElement(gesture).setPosition(value)
                .setAction("na"));
    }

    public static void trackItemDesignClick(int itemPosition) {
        FlurryTracker.logEvent("design_options_click", new ECEventParams().setElement("item").setPosition(itemPosition)
                .setAction("na"));
    }

    /**
     * The action is "add" when isLike is true and "remove" otherwise, so one event name covers
     * both toggles.
     */
    public static void trackFavoriteSellerClick(int itemPosition, boolean isLike) {
        FlurryTracker.logEvent("design_options_click",
                new ECEventParams().setElement("favorite_seller").setPosition(itemPosition)
                        .setAction((isLike ? "add" : "remove")));
    }
}
