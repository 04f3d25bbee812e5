/*
 * Touch handler that pushes false into the rotation flag, so auto-scroll ticks are filtered out
 * until a resume.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.functions.Action1;

class PauseCmsRotationAction implements Action1 {
    private ECMainFeedContentFragment fragment;

    PauseCmsRotationAction(ECMainFeedContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object aVoid) {
        fragment.mCmsShouldDoAnimation.onNext(false);
    }
}
