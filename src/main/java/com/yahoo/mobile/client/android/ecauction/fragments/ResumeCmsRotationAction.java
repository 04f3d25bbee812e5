/*
 * Pushes true into the rotation flag after 4 seconds without touches, which lets the next combined
 * emission advance the banner.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.functions.Action1;

class ResumeCmsRotationAction implements Action1 {
    private ECMainFeedContentFragment fragment;

    ResumeCmsRotationAction(ECMainFeedContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object aVoid) {
        fragment.mCmsShouldDoAnimation.onNext(true);
    }
}
