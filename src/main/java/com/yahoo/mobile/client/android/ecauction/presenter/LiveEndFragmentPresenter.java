package com.yahoo.mobile.client.android.ecauction.presenter;

import com.yahoo.mobile.client.android.ecauction.view.LiveEndFragmentView;

import e.j.b_2;

/**
 * Presenter for the live-end screen; holds only an empty subscription container.
 */
public class LiveEndFragmentPresenter implements Presenter<LiveEndFragmentView> {

    private static final String logTag = LiveEndFragmentPresenter.class.getSimpleName();

    private final b_2 subscriptions = new b_2();

    public LiveEndFragmentPresenter() {
    }
}
