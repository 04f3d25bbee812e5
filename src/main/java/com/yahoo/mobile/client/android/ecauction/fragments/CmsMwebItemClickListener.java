/*
 * Item click hook that the fragment installs on its banner adapter. For a banner whose module list
 * marks it as an MWEB promotion, it starts a task that fetches the web content and posts the
 * result to the fragment's handler as MSG_GET_WEB_CONTENT. It then returns true, so the banner's
 * click listener opens nothing else.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.models.ECCmsDiscoveryStreamBannerItem;
import com.yahoo.mobile.client.android.ecauction.tasks.GetCmsWebContentTask;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils;
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils.PromotionType;

class CmsMwebItemClickListener implements ECMainFeedContentFragment$CmsAdapter$CmsItemClickListener {
    private ECMainFeedContentFragment fragment;

    CmsMwebItemClickListener(ECMainFeedContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onCmsItemClick(ECCmsDiscoveryStreamBannerItem item) {
        boolean banMoreActionForNextTime = false;

        // Returns false when the fragment is no longer valid, letting the click listener fall
        // through to its own promotion handling.
        if (fragment.isFragmentValid()) {
            if (item != null
                    && !ArrayUtils.isEmpty(item.getModule())
                    && !TextUtils.isEmpty((CharSequence) item.getModule().get(0))) {
                PromotionUtils.PromotionType type = PromotionUtils.INSTANCE.getPromotionType(item.getModule());
                if (PromotionUtils.PromotionType.MWEB.equals(type)) {
                    new GetCmsWebContentTask(fragment.mHandler, ECMainFeedContentFragment.MSG_GET_WEB_CONTENT,
                            (String) item.getModule().get(0), item.getDataKey(), FlurryTracker.CampaignReferral.DISCOVER_BANNER).executeParallel();
                    banMoreActionForNextTime = true;
                }
            }
        }

        return banMoreActionForNextTime;
    }
}
