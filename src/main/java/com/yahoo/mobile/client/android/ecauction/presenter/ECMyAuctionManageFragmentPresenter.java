/*
 * Drives the manage section of my-auction. Red-dot flags from the store are pushed to the view on
 * start and on every notification-related call. Row clicks wait for the store's permission check
 * before a page opens. A separate long-lived subscription shows the notification launcher whenever
 * the account needs a red dot. The store must be supplied through the two-argument attachView
 * before any other method runs, since none of them check it for null.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import com.yahoo.mobile.client.android.ecauction.models.ECMyAuctionManageFragmentStore;
import com.yahoo.mobile.client.android.ecauction.rxjava.actions.LogErrorAction;
import com.yahoo.mobile.client.android.ecauction.view.ECMyAuctionManageFragmentView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ECMyAuctionManageFragmentPresenter implements Presenter<ECMyAuctionManageFragmentView> {

    private static final String TAG = ECMyAuctionManageFragmentPresenter.class.getSimpleName();
    public ECMyAuctionManageFragmentView view;

    public final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Set only by the two-argument attachView.
     */
    public ECMyAuctionManageFragmentStore store;
    public LogErrorAction errorAction = new LogErrorAction(TAG);
    /**
     * Kept outside the composite, so stopPresenting's clear() leaves it running; only
     * unSubscribeAccountSummaryState cancels it.
     */
    private Subscription accountSummarySubscription;

    public void attachView(ECMyAuctionManageFragmentView view, ECMyAuctionManageFragmentStore store) {
        this.store = store;
        attachView(view);
    }

    @Override
    public void attachView(ECMyAuctionManageFragmentView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Pending click subscriptions are cancelled before the view is dropped.
        stopPresenting();
        this.view = null;
    }

    @Override
    public void startPresenting() {
        updateRedDots();
    }

    @Override
    public void stopPresenting() {
        subscriptions.clear();
    }

    public final void setNotificationStatus() {
        updateRedDots();
    }

    /**
     * The argument is ignored; any notification simply refreshes all dots.
     */
    public final void parseNotification(Object notificationType) {
        updateRedDots();
    }

    /**
     * Opens the page of the given row once the permission check has told which target error is
     * pending.
     */
    public final void handleClick(int position) {
        subscriptions.add(store.getPermissionCheckHasTargetError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OpenManagePageSubscriber(this, position)));
    }

    /**
     * While subscribed, unread red dots of the account bring up the notification launcher.
     */
    public final void subscribeAccountSummaryState() {
        // Cancels any earlier subscription first, so repeated calls do not stack up launcher
        // triggers.
        unSubscribeAccountSummaryState();
        accountSummarySubscription = store.isMyAccountNeedShowRedDot()
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean needShow) {
                        // Null and false are dropped; only true reaches the launcher action.
                        return needShow != null && needShow;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ShowNotificationLauncherAction(this), errorAction);
    }

    public final void unSubscribeAccountSummaryState() {
        if (accountSummarySubscription != null) {
            accountSummarySubscription.unsubscribe();
            accountSummarySubscription = null;
        }
    }

    public final void updateRedDots() {
        if (view != null) {
            // Only indexes 3, 2, 0, 4 and 5 are updated; index 1 gets no call here.
            view.updateNotificationStatus(3, store.isNeedShowRedDot(3));
            view.updateNotificationStatus(2, store.isNeedShowRedDot(2));
            view.updateNotificationStatus(0, store.isNeedShowRedDot(0));
            view.updateNotificationStatus(4, store.isNeedShowRedDot(4));
            view.updateNotificationStatus(5, store.isNeedShowRedDot(5));
        }
    }
}
