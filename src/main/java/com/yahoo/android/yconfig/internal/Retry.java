package com.yahoo.android.yconfig.internal;

/**
 * Where a failed fetch is in its retry sequence: each failure waits longer, until ABANDON ends it.
 */
public class Retry {

    public enum Backoff {
        SECONDS_5(5),
        SECONDS_30(30),
        MINUTES_2(120),
        MINUTES_10(600),
        ABANDON(0);

        private final int seconds;

        Backoff(int seconds) {
            this.seconds = seconds;
        }

        public int getSeconds() {
            return seconds;
        }

        /**
         * The next, longer wait; ABANDON stays ABANDON.
         */
        public Backoff next() {
            Backoff[] all = values();
            return this == ABANDON ? ABANDON : all[ordinal() + 1];
        }
    }

    private final Backoff backoff;

    public Retry(Backoff backoff) {
        this.backoff = backoff;
    }

    public Backoff getBackoff() {
        return backoff;
    }

    public int getSecondsToRetry() {
        return backoff.getSeconds();
    }
}
