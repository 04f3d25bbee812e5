/*
 * Success callback for checkEcRatingLink. It ignores the emitted ecid and opens the buyer rating
 * page with the rating and seller info cached in the presenter's store, which are null if refresh
 * has not delivered them yet. It also passes the account manager's ecid and then records the
 * clicked position.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.fragments.ECRatingMainFragment;

import rx.functions.Action1;

public class OpenBuyerRatingAction implements Action1 {

    final ECMyAccountFragmentPresenter presenter;
    final int position;

    public OpenBuyerRatingAction(ECMyAccountFragmentPresenter thiz, int i) {
        this.presenter = thiz;
        this.position = i;
    }

    @Override
    public void call(Object av) {
        if (this.presenter.view != null) {
            this.presenter.view.showFragment(ECRatingMainFragment.newInstance(ECConstants.MY_AUCTION_VIEW_TYPE.BUYER, presenter.store.getRatingInfo(),
                    presenter.store.getSellerInfo(), ECAccountManager.getInstance().getEcid()));
            presenter.tracker.trackMyAccountRating(position);
        }
    }
}
