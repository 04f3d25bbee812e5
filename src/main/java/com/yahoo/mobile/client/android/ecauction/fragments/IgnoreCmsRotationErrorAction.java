/*
 * Error handler of the banner auto-scroll subscription; it swallows the error, and the rotation
 * stream ends without a crash.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import rx.functions.Action1;

class IgnoreCmsRotationErrorAction implements Action1 {
    IgnoreCmsRotationErrorAction(ECMainFeedContentFragment fragment) {
    }

    @Override
    public void call(Object aLong) {
    }
}
