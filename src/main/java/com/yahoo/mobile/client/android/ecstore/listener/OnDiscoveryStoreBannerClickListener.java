/*
 * Click callback for a promoted store banner, given the banner and its position.
 */
package com.yahoo.mobile.client.android.ecstore.listener;

import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanner;

public interface OnDiscoveryStoreBannerClickListener {

    void onStoreBannerClicked(PromoteStoreBanner storeBanner, int position);
}
