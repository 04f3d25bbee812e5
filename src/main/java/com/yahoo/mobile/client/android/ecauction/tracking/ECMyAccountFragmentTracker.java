/*
 * Sends analytics for the three my-account tabs. Each static method maps a zero-based tab position
 * to one of the three screen-name constants. Two of the methods log a "myaccount_info_click" event
 * in the "rating" section, with the element set to that screen's name, and ignore positions
 * outside 0 to 2. trackMyAccountEvent logs a page view for the chosen screen instead. For a
 * position outside 0 to 2 it throws in debug builds and does nothing otherwise. No state is kept
 * beyond these constants.
 */
package com.yahoo.mobile.client.android.ecauction.tracking;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName;
import com.yahoo.uda.yi13n.PageParams;

public class ECMyAccountFragmentTracker {
    
    /**
     * Used only as the prefix of the debug-build exception message in trackMyAccountEvent.
     */
    private static final String tag = ECMyAccountFragmentTracker.class.getSimpleName();

    // The screens of the three my-account tabs (management, favourite sellers, following items).
    private static final ECSuperScreenName RATING_TAB_FIRST = FlurryTracker.SCREEN_NAME_ACCOUNT_MANAGE_BUYER;
    private static final ECSuperScreenName RATING_TAB_SECOND = FlurryTracker.SCREEN_NAME_FAVORITE_SELLERS;
    private static final ECSuperScreenName RATING_TAB_THIRD = FlurryTracker.SCREEN_NAME_FOLLOWING_ITEMS;
    
    /**
     * For example, position 1 logs the event with RATING_TAB_SECOND's name as the element. Any
     * position other than 0, 1 or 2 logs nothing.
     */
    public static void trackMyAccountRating(int position){
        switch (position) {
            case 0:
                FlurryTracker.logEvent("myaccount_info_click", new ECEventParams().setElement(RATING_TAB_FIRST.getName()).setSection("rating"));
                break;
            case 1:
                FlurryTracker.logEvent("myaccount_info_click", new ECEventParams().setElement(RATING_TAB_SECOND.getName()).setSection("rating"));
                break;
            case 2:
                FlurryTracker.logEvent("myaccount_info_click", new ECEventParams().setElement(RATING_TAB_THIRD.getName()).setSection("rating"));
                break;
            default:
                break;
        }
    }
    
    /**
     * For every position this logs exactly what trackMyAccountRating logs, so the analytics data
     * cannot tell the two callers apart.
     */
    public static void trackMyAccountRatingInfo(int position){
        switch (position) {
            case 0:
                FlurryTracker.logEvent("myaccount_info_click", new ECEventParams().setElement(RATING_TAB_FIRST.getName()).setSection("rating"));
                break;
            case 1:
                FlurryTracker.logEvent("myaccount_info_click", new ECEventParams().setElement(RATING_TAB_SECOND.getName()).setSection("rating"));
                break;
            case 2:
                FlurryTracker.logEvent("myaccount_info_click", new ECEventParams().setElement(RATING_TAB_THIRD.getName()).setSection("rating"));
                break;
            default:
                break;
        }
    }
    
    /**
     * Logs a page view, with empty PageParams, for the screen at the given tab position.
     */
    public static void trackMyAccountEvent(int position) {
        switch (position) {
            case 0:
                FlurryTracker.logPageView(RATING_TAB_FIRST, new PageParams());
                break;
            case 1:
                FlurryTracker.logPageView(RATING_TAB_SECOND, new PageParams());
                break;
            case 2:
                FlurryTracker.logPageView(RATING_TAB_THIRD, new PageParams());
                break;
            default:
                // An unmapped position fails loudly only in debug builds. In release builds it
                // falls through and no page view is logged.
                if(ECAuctionApplication.isDebug()){
                    throw new RuntimeException(tag + " : miss tracking");
                }
                break;
        }
    }

}
