/*
 * Callback of subscribeAccountSummaryState. Each true red-dot value that passes the filter shows
 * the notification launcher, unless the view has been detached in the meantime.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import rx.functions.Action1;

public class ShowNotificationLauncherAction implements Action1 {

    final ECMyAuctionManageFragmentPresenter presenter;

    public ShowNotificationLauncherAction(ECMyAuctionManageFragmentPresenter thiz) {
        this.presenter = thiz;
    }

    @Override
    public void call(Object av) {
        if (this.presenter.view != null) {
            this.presenter.view.showNotificationLauncher();
        }
    }
}
