/*
 * Logs a banner display event each time the CMS pager selects a page, mapping the pager's page
 * number back onto the banner list.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import androidx.viewpager.widget.ViewPager;

import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBannerItem;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import java.util.List;

class CmsBannerPageChangeListener implements ViewPager.OnPageChangeListener {
    private List items;

    CmsBannerPageChangeListener(ECMainFeedContentFragment fragment, List<ECCmsDiscoveryStreamBannerItem> items) {
        this.items = items;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int i) {
        if(!ArrayUtils.isEmpty(items)) {
            // Modulo keeps the index inside the list even when the pager's page number exceeds it:
            // with 4 banners, page 9 maps to index 1. The emptiness check above keeps the size
            // nonzero.
            int index = i%items.size();
            ECEventParams ecEventParams = new ECEventParams().putAction(((ECCmsDiscoveryStreamBannerItem) items.get(index)).getAct(),null).putPosition(index);
            FlurryTracker.logEvent("discover_cms_display", ecEventParams);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {}
}
