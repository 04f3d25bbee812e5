/*
 * Reacts to an emitted event, whatever its value, by asking the server to add the fragment's
 * current product to the workspace live room, with AddToCandidateLiveRoomSubscriber handling the
 * reply.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.ApiClient;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

class AddToCandidateLiveRoomAction implements Action1 {

    final ECProductItemFragment fragment;

    AddToCandidateLiveRoomAction(ECProductItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object o) {
        CompositeSubscription subscriptions = this.fragment.mSubscriptions;
        // Replies are moved to the main thread because the subscriber shows a toast and reads from
        // the fragment.
        Observable observable = ApiClient.getInstance().addLiveRoomListing(LiveAccountManager.INSTANCE.getWorkspaceRoomId(), this.fragment.mProductDetail.getId()).observeOn(AndroidSchedulers.mainThread());
        // Keeping the subscription in the fragment's composite lets whatever clears that composite
        // cancel the request.
        subscriptions.add(observable.subscribe(new AddToCandidateLiveRoomSubscriber(this)));
    }
}
