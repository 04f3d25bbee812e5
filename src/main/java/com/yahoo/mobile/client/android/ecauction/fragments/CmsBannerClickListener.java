/*
 * Handles a tap on one CMS banner page. Rapid repeat taps are ignored. Otherwise it checks that
 * the banner at its fixed position has a data key and a non-empty module list, then logs the click
 * and starts a click-tracking task. After that it either hands the item to the adapter's item
 * click listener or opens a detail fragment chosen by the banner's promotion type. The tapped
 * view's on-screen rectangle is captured first and passed to that detail fragment.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher;
import com.yahoo.mobile.client.android.ecauction.tasks.TrackDiscoveryCmsClickTask;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils;
import com.yahoo.mobile.client.android.ecauction.util.PromotionUtils.PromotionType;

class CmsBannerClickListener implements View.OnClickListener {
    private ECMainFeedContentFragment$CmsAdapter adapter;
    /**
     * Index into adapter.items fixed when the page was instantiated; the item is looked up again
     * on every click rather than cached here.
     */
    private int position;

    CmsBannerClickListener(ECMainFeedContentFragment$CmsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A tap that FastClickUtils reports as too soon after the previous one does nothing at
        // all.
        if (!FastClickUtils.isFastClick()) {
            ECBaseFragment webPageFragment = null;

            Rect viewRect = new Rect();
            // Filled before any branching because both detail fragments below take this rectangle.
            view.getGlobalVisibleRect(viewRect);

            // A banner with no data key or an empty module list skips logging and navigation;
            // webPageFragment stays null, so nothing is shown.
            if (adapter.items.get(position) != null
                    && !TextUtils.isEmpty(adapter.items.get(position).getDataKey()) && !ArrayUtils.isEmpty(adapter.items.get(position).getModule())) {
                NotificationLauncher.INSTANCE.showDialogIfNeeded(adapter.activity, NotificationLauncher.ActionType.Activity.Cms.INSTANCE);
                FlurryTracker.logEvent("discover_cms_click", (new ECEventParams()).putAction(adapter.items.get(position).getAct(),null).putPosition(position));
                (new TrackDiscoveryCmsClickTask(String.valueOf(position),String.valueOf(adapter.items.size()))).executeParallel();
                // If the adapter's listener returns true, the item was handled there (as
                // CmsMwebItemClickListener does for MWEB banners) and no detail fragment is opened
                // here.
                if(adapter.clickListener != null && adapter.clickListener.onCmsItemClick(adapter.items.get(position))) {
                    return;
                }

                PromotionUtils.PromotionType promotionType = PromotionUtils.INSTANCE.getPromotionType(adapter.items.get(position).getModule());
                switch (promotionType) {
                    case PROMOTION:
                    case PROMOTION_GRID:
                        webPageFragment = ECCmsDetailPromotionFragment.newInstance(adapter.items.get(position).getDataKey(),
                                adapter.items.get(position).getImg(), viewRect);
                        break;
                    case REGISTRATION:
                        webPageFragment = ECCmsDetailRegisterFragment.Companion.newInstance(adapter.items.get(position).getDataKey(),
                                adapter.items.get(position).getImg(), viewRect);
                        break;
                    // MWEB and unknown types leave webPageFragment null, so the tap is logged but
                    // opens no detail fragment from this listener.
                    case MWEB:
                        break;
                    case UNKNOWN:
                    default:
                        break;
                }
            }

            if (webPageFragment != null) {
                adapter.activity.showFragment(webPageFragment,
                        2130968610,
                        2130968609);
            }
        }
    }
}
