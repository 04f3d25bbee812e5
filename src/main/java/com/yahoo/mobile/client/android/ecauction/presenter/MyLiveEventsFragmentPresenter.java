/*
 * Presenter for the user's live events list: attachView and detachView set and clear the view,
 * startPresenting pushes the store's live rooms to an attached view, and stopPresenting clears the
 * subscription set.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import com.yahoo.mobile.client.android.ecauction.models.MyLiveEventsStore;
import com.yahoo.mobile.client.android.ecauction.view.MyLiveEventsFragmentView;

import rx.subscriptions.CompositeSubscription;

public class MyLiveEventsFragmentPresenter implements Presenter<MyLiveEventsFragmentView> {

    public final CompositeSubscription subscriptions;
    public final MyLiveEventsStore liveRoomSource;
    public MyLiveEventsFragmentView view;

    public MyLiveEventsFragmentPresenter() {
        this.subscriptions = new CompositeSubscription();
        this.liveRoomSource = new MyLiveEventsStore();
    }

    @Override
    public void attachView(MyLiveEventsFragmentView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void startPresenting() {
        if (view != null) {
            view.updateMyLiveEventItems(liveRoomSource.getLiveRooms());
        }
    }

    @Override
    public void stopPresenting() {
        // clear unsubscribes and removes every member but leaves the composite usable, so
        // presenting can start again.
        subscriptions.clear();
    }
}
