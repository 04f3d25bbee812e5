/*
 * Rx error action that casts the received error to Throwable and builds its string form.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava.actions;

import rx.functions.Action1;

public class LogErrorAction implements Action1 {

    private final String tag;

    public LogErrorAction(String tag) {
        this.tag = tag;
    }

    @Override
    public void call(Object error) {
        Throwable e = (Throwable) error;
        e.toString();
    }
}
