package com.yahoo.mobile.client.android.ecauction.presenter;

import rx.functions.Action1;

/**
 * Opens the notification launcher when a view is attached.
 */
public class ECMyAuctionManageFragmentPresenter$1 implements Action1 {

    final ECMyAuctionManageFragmentPresenter presenter;

    public ECMyAuctionManageFragmentPresenter$1(ECMyAuctionManageFragmentPresenter thiz) {
        this.presenter = thiz;
    }

    @Override
    public void call(Object av) {
        if (this.presenter.view != null) {
            this.presenter.view.showNotificationLauncher();
        }
    }
}
