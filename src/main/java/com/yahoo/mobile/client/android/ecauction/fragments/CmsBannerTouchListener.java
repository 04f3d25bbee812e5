/*
 * Forwards every touch on the banner pager into a subject that pauses and later resumes
 * auto-rotation, returning false so the pager still handles the touch itself.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import android.view.MotionEvent;
import android.view.View;

import rx.subjects.PublishSubject;

class CmsBannerTouchListener implements View.OnTouchListener {
    private PublishSubject touchSubject;

    CmsBannerTouchListener(ECMainFeedContentFragment fragment, PublishSubject touchEvent) {
        touchSubject = touchEvent;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        touchSubject.onNext(null);
        return false;
    }
}
