/*
 * Action that passes each Boolean it receives to the live-post view's start-live button state,
 * doing nothing while no view is attached.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import rx.functions.Action1;

public class LivePostPresenter$1 implements Action1<Boolean> {
    final LivePostPresenter presenter;

    public LivePostPresenter$1(LivePostPresenter livePostPresenter) {
        this.presenter = livePostPresenter;
    }

    @Override
    public void call(Boolean result) {
        if (this.presenter.view != null) {
            this.presenter.view.setStartLiveButtonState(result);
        }
    }
}
