/*
 * Error consumer that holds a tag and, for each Throwable it accepts, builds that error's toString
 * text.
 */
package com.yahoo.mobile.client.android.ecauction.rxjava.consumers;

import io.reactivex.functions.Consumer;

public class LogErrorConsumer implements Consumer<Throwable> {

    private final String mTag;

    public LogErrorConsumer(String tag) {
        mTag = tag;
    }

    @Override
    public void accept(Throwable throwable) {
        String errMsg = throwable.toString();
    }
}
