/*
 * Hook the banner adapter consults on a tap; returning true stops the default detail-fragment
 * navigation.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBannerItem;

public interface ECMainFeedContentFragment$CmsAdapter$CmsItemClickListener {
    boolean onCmsItemClick(ECCmsDiscoveryStreamBannerItem item);
}
