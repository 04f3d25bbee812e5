/*
 * Five app lock intervals, each holding its length in milliseconds as computed with TimeUnit.
 * SecurityTimeout wraps each of them and finds one by comparing value() with stored milliseconds.
 */
package com.quatador.mobile.platform.phoenix.core;

import java.util.concurrent.TimeUnit;

/**
 * The app lock intervals, in milliseconds.
 */
enum TimeoutIntervals {
    FIFTEEN_SECONDS(TimeUnit.SECONDS.toMillis(15)),
    ONE_MINUTE(TimeUnit.MINUTES.toMillis(1)),
    FIVE_MINUTES(TimeUnit.MINUTES.toMillis(5)),
    FIFTEEN_MINUTES(TimeUnit.MINUTES.toMillis(15)),
    ONE_HOUR(TimeUnit.HOURS.toMillis(1));

    private final long millis;

    TimeoutIntervals(long millis) {
        this.millis = millis;
    }

    long value() {
        return millis;
    }
}
