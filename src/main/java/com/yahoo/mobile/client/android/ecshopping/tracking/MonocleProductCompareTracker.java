/*
 * Reports a view of the product comparison screen to Firebase, using the space id mapped for that
 * screen in the default map for the Sas app property and tagging the view with the "search"
 * content group and the "compare_products" page type.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking;

import androidx.core.os.BundleKt;

import com.yahoo.mobile.client.android.monocle.MNCAppProperty;
import com.yahoo.mobile.client.android.monocle.MNCAppPropertyKt;
import com.yahoo.mobile.client.android.monocle.tracking.IMNCProductCompareTracker;
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId;

import kotlin.TuplesKt;

public final class MonocleProductCompareTracker implements IMNCProductCompareTracker {
    @Override
    public void logScreen() {
        MNCSpaceId screenSpaceId = MNCSpaceId.ProductComparison;
        // If the map has no entry for this screen, the space id falls back to 0 below.
        Long spaceId = (Long) MNCAppPropertyKt.getDefaultSpaceIdMap(MNCAppProperty.Sas).get(screenSpaceId);
        // No flurry event name: the optional constructor parameter keeps its default, null.
        YI13NTracker.ScreenName screenName = new YI13NTracker.ScreenName(screenSpaceId.getScreenName(), spaceId == null ? 0L : spaceId.longValue(), null);
        FirebaseTracker.logScreen(screenName, BundleKt.bundleOf(TuplesKt.to("content_group", "search"), TuplesKt.to("page_type", "compare_products")));
    }
}
