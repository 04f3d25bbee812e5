package com.yahoo.android.yconfig.internal;

/**
 * Told when the fetch for one mail account's variants has finished, with that account's guid.
 */
public interface MailFetchListener {
    void onMailFetchFinished(String guid);
}
