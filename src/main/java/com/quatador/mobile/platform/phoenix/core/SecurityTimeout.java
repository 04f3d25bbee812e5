package com.quatador.mobile.platform.phoenix.core;

/**
 * The app lock timeouts offered on the security screen, each tied to its radio button.
 */
enum SecurityTimeout {
    FIFTEEN_SECONDS(TimeoutIntervals.FIFTEEN_SECONDS, R.id.phoenix_security_timeout_fifteen_seconds),
    ONE_MINUTE(TimeoutIntervals.ONE_MINUTE, R.id.phoenix_security_timeout_one_minute),
    FIVE_MINUTES(TimeoutIntervals.FIVE_MINUTES, R.id.phoenix_security_timeout_five_minutes),
    FIFTEEN_MINUTES(TimeoutIntervals.FIFTEEN_MINUTES, R.id.phoenix_security_timeout_fifteen_minutes),
    ONE_HOUR(TimeoutIntervals.ONE_HOUR, R.id.phoenix_security_timeout_one_hour);

    private final TimeoutIntervals interval;
    private final int viewId;

    SecurityTimeout(TimeoutIntervals interval, int viewId) {
        this.interval = interval;
        this.viewId = viewId;
    }

    long value() {
        return interval.value();
    }

    int viewId() {
        return viewId;
    }

    /**
     * The timeout of the given radio button; an unknown id gives ONE_MINUTE.
     */
    static SecurityTimeout lookup(int viewId) {
        for (SecurityTimeout timeout : values()) {
            if (timeout.viewId == viewId) {
                return timeout;
            }
        }
        return ONE_MINUTE;
    }

    /**
     * The timeout of the given interval in milliseconds; an unknown interval gives ONE_MINUTE.
     */
    static SecurityTimeout get(long millis) {
        for (SecurityTimeout timeout : values()) {
            if (timeout.value() == millis) {
                return timeout;
            }
        }
        return ONE_MINUTE;
    }
}
