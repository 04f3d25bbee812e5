/*
 * Presenter for the live-end screen that declares no methods of its own; it only holds a log tag
 * and an empty subscription set.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import com.yahoo.mobile.client.android.ecauction.view.LiveEndFragmentView;

import rx.subscriptions.CompositeSubscription;

public class LiveEndFragmentPresenter implements Presenter<LiveEndFragmentView> {

    private static final String logTag = LiveEndFragmentPresenter.class.getSimpleName();

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public LiveEndFragmentPresenter() {
    }
}
