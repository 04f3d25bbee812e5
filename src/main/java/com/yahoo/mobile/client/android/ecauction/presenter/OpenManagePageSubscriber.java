/*
 * Subscriber for handleClick. It receives the set of pending target-error ids from the permission
 * check, picks one target id, opens the page for the clicked row and logs a click event for rows 0
 * to 5. API request errors are shown with their error list; any other error is dropped.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBargainMainFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBiddedListingMainFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECListingQAMainFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMessageBoardMainFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyLivesFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyOrderMainFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECPostedItemListFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECPromotionWebPageFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.LiveHallFragment;
import com.yahoo.mobile.client.android.ecauction.models.ApiClient;
import com.yahoo.mobile.client.android.ecauction.rxjava.BaseSubscriber;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;

import java.util.Set;

public class OpenManagePageSubscriber extends BaseSubscriber {

    final ECMyAuctionManageFragmentPresenter presenter;
    final int position;

    public OpenManagePageSubscriber(ECMyAuctionManageFragmentPresenter thiz, int i) {
        this.presenter = thiz;
        this.position = i;
    }

    @Override
    public void onNext(Object av) {
        ECBaseFragment fragment = null;
        // The emitted value must be a Set<String>; any other type throws ClassCastException here.
        Set<String> set = (Set<String>) av;
        String targetId;
        // 10310008 is checked before 10310026, so it wins when both are present. When neither is
        // present, an empty string is passed on.
        if (set.contains("10310008")) {
            targetId = "10310008";
        } else if (set.contains("10310026")) {
            targetId = "10310026";
        } else {
            targetId = "";
        }

        // Rows 0 to 5 log an event and pass the target id, except row 4, which ignores it. Rows 6
        // to 8 open without logging.
        switch (this.position) {
            case 0:
                FlurryTracker.logEvent("myaccount_manage_click", new ECEventParams().withPage(FlurryTracker.LANDING_SCREEN_MY_ACCOUNT).withTarget("order_inquiry"));
                fragment = ECMyOrderMainFragment.newInstance(targetId);
                break;
            case 1:
                FlurryTracker.logEvent("myaccount_manage_click", new ECEventParams().withPage(FlurryTracker.LANDING_SCREEN_MY_ACCOUNT).withTarget("post_items"));
                fragment = ECPostedItemListFragment.newInstance(targetId);
                break;
            case 2:
                FlurryTracker.logEvent("myaccount_manage_click", new ECEventParams().withPage(FlurryTracker.LANDING_SCREEN_MY_ACCOUNT).withTarget("message_board"));
                fragment = ECMessageBoardMainFragment.newInstance(targetId);
                break;
            case 3:
                FlurryTracker.logEvent("myaccount_manage_click", new ECEventParams().withPage(FlurryTracker.LANDING_SCREEN_MY_ACCOUNT).withTarget("items_qna"));
                fragment = ECListingQAMainFragment.newInstance(targetId);
                break;
            case 4:
                FlurryTracker.logEvent("myaccount_manage_click", new ECEventParams().withPage(FlurryTracker.LANDING_SCREEN_MY_ACCOUNT).withTarget("bidding_items"));
                fragment = ECBiddedListingMainFragment.Companion.newInstance();
                break;
            case 5:
                FlurryTracker.logEvent("myaccount_manage_click", new ECEventParams().withPage(FlurryTracker.LANDING_SCREEN_MY_ACCOUNT).withTarget("my_bargain"));
                fragment = ECBargainMainFragment.newInstance(targetId);
                break;
            case 6:
                // The title comes from a string resource.
                fragment = ECPromotionWebPageFragment.newInstance(FeatureControlUtils.getCoBrandedCreditCardUrl(), ECAuctionApplication.getInstance().getResources().getString(R.string.co_banded_card_title), false);
                break;
            case 7:
                fragment = ECMyLivesFragment.newInstance();
                break;
            case 8:
                fragment = LiveHallFragment.newInstance();
                break;
            // Any other position leaves fragment null, so nothing opens.
            default:
                break;
        }

        if (this.presenter.view != null && fragment != null) {
            this.presenter.view.showFragment(fragment);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Errors that are not API request exceptions are ignored.
        if (e instanceof ApiClient.ApiRequestException) {
            if (this.presenter.view != null) {
                this.presenter.view.showError(((ApiClient.ApiRequestException) e).getErrors());
            }
        }
    }
}
