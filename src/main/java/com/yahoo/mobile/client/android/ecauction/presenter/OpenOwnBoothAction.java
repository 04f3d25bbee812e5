/*
 * Success callback for checkEcidStoreLink. It ignores the emitted value, opens the booth page for
 * the account manager's ecid and then tracks the clicked position; nothing happens once the view
 * is detached.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyAuctionBoothFragment;

import rx.functions.Action1;

public class OpenOwnBoothAction implements Action1 {

    final ECMyAccountFragmentPresenter presenter;
    final int position;

    public OpenOwnBoothAction(ECMyAccountFragmentPresenter thiz, int i) {
        this.presenter = thiz;
        this.position = i;
    }

    @Override
    public void call(Object av) {
        if (this.presenter.view != null) {
            this.presenter.view.showFragment(ECMyAuctionBoothFragment.newInstance(ECAccountManager.getInstance().getEcid()));
            presenter.tracker.trackMyAccountRatingInfo(position);
        }
    }
}
