/*
 * Click callback for a marketing activity banner, given its position and visual data.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.models.MarketingVisual;

public interface OnMarketingActivityBannerClickListener {

    void onMarketingActivityBannerClicked(int position, MarketingVisual visual);
}
