package com.yahoo.mobile.client.android.ecauction.presenter;

import com.yahoo.mobile.client.android.ecauction.models.ECMyAuctionManageFragmentStore;
import com.yahoo.mobile.client.android.ecauction.rxjava.actions.LogErrorAction;
import com.yahoo.mobile.client.android.ecauction.view.ECMyAuctionManageFragmentView;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter for the manage screen. store must be set before updateRedDots is called.
 */
public class ECMyAuctionManageFragmentPresenter implements Presenter<ECMyAuctionManageFragmentView> {

    private static final String TAG = ECMyAuctionManageFragmentPresenter.class.getSimpleName();
    public ECMyAuctionManageFragmentView view;

    public final CompositeSubscription subscriptions = new CompositeSubscription();
    public ECMyAuctionManageFragmentStore store;
    public LogErrorAction errorAction = new LogErrorAction(TAG);

    /**
     * Refreshes the red dots for slots 3, 2, 0, 4 and 5. Slot 1 is not updated here.
     */
    public final void updateRedDots() {
        if (view != null) {
            view.updateNotificationStatus(3, store.isNeedShowRedDot(3));
            view.updateNotificationStatus(2, store.isNeedShowRedDot(2));
            view.updateNotificationStatus(0, store.isNeedShowRedDot(0));
            view.updateNotificationStatus(4, store.isNeedShowRedDot(4));
            view.updateNotificationStatus(5, store.isNeedShowRedDot(5));
        }
    }
}
