package com.yahoo.mobile.client.android.ecauction.tracking;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.uda.yi13n.PageParams;

public class ECMyAccountFragmentTracker {
    
    private static final String tag = ECMyAccountFragmentTracker.class.getSimpleName();
    
    /**
     * Maps rating tab positions 0 to 2 to tab element names in the "rating" section; any other
     * position logs nothing.
     */
    public static void trackMyAccountRating(int position){
        switch (position) {
            case 0:
                FlurryTracker.logEvent("myaccount_info_click", new ECEventParams().setElement(FlurryTracker.RATING_TAB_FIRST).setSection("rating"));
                break;
            case 1:
                FlurryTracker.logEvent("myaccount_info_click", new ECEventParams().setElement(FlurryTracker.RATING_TAB_SECOND).setSection("rating"));
                break;
            case 2:
                FlurryTracker.logEvent("myaccount_info_click", new ECEventParams().setElement(FlurryTracker.RATING_TAB_THIRD).setSection("rating"));
                break;
            default:
                break;
        }
    }
    
    /**
     * Logs the same event as trackMyAccountRating for each position.
     */
    public static void trackMyAccountRatingInfo(int position){
        switch (position) {
            case 0:
                FlurryTracker.logEvent("myaccount_info_click", new ECEventParams().setElement(FlurryTracker.RATING_TAB_FIRST).setSection("rating"));
                break;
            case 1:
                FlurryTracker.logEvent("myaccount_info_click", new ECEventParams().setElement(FlurryTracker.RATING_TAB_SECOND).setSection("rating"));
                break;
            case 2:
                FlurryTracker.logEvent("myaccount_info_click", new ECEventParams().setElement(FlurryTracker.RATING_TAB_THIRD).setSection("rating"));
                break;
            default:
                break;
        }
    }
    
    /**
     * Logs a page view for rating tabs 0 to 2. An unknown position throws in debug builds and is
     * silently ignored in release builds.
     */
    public static void trackMyAccountEvent(int position) {
        switch (position) {
            case 0:
                FlurryTracker.logPageView(FlurryTracker.RATING_TAB_FIRST, new PageParams());
                break;
            case 1:
                FlurryTracker.logPageView(FlurryTracker.RATING_TAB_SECOND, new PageParams());
                break;
            case 2:
                FlurryTracker.logPageView(FlurryTracker.RATING_TAB_THIRD, new PageParams());
                break;
            default:
                if(ECAuctionApplication.isDebug()){
                    throw new RuntimeException(tag + " : miss tracking");
                }
                break;
        }
    }

}
