/*
 * Keeps the account identifiers guid, esid and elsid in the disk cache through an actor. Every
 * method does its work inside runAsync on the actor's queue, reads or writes through DiskCache,
 * then reports to an optional callback with an integer code. Setting a guid needs the matching
 * esid or elsid unless the guid is empty.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.content.Context;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.internal.InternalCallback;
import com.yahoo.data.bcookieprovider.util.Utils;

public class AccountIdentifiers extends Actor {

    private DiskCache diskCache;
    private Context context;

    AccountIdentifiers(QueueBase queue, DiskCache diskCache, Context context) {
        super("Account Identifiers Actor", queue);
        this.diskCache = diskCache;
        this.context = context;
    }

    protected void forceRefresh(final InternalCallback.AccountIdentifiersForceRefreshCallback callback) {
        final AccountIdentifiers identifiers = this;
        runAsync(new Runnable() {
            @Override
            public void run() {
                Logger.d("BCookieProvider", "Account Identifiers force refresh is triggered");
                // The disk cache answers through its own callback, and its errorCode is not passed
                // on. The result is posted back onto this actor's queue, so the caller's callback
                // runs there and always gets code 0.
                diskCache.getCachedAccountIdentifiers(new InternalCallback.DiskCacheAccountIdentifiersRetrivalCallback() {
                    @Override
                    public void onCompleted(int errorCode, final String guid, final String esid, final String elsid) {
                        identifiers.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onCompleted(0, guid, esid, elsid);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Writes oldGuid, esid and elsid to the disk cache exactly as given and reports code 0. None
     * of the three values is checked.
     */
    public void removeGuid(final String oldGuid, final String esid, final String elsid, final InternalCallback.InternalAccountIdentifiersSetCallback setCallback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                diskCache.cacheAccountIdentifers(oldGuid, esid, elsid);
                if (setCallback != null) {
                    setCallback.onCompleted(0, oldGuid, esid, elsid);
                }
            }
        });
    }

    public void setGuidWithElsid(final String guid, final String elsid, final InternalCallback.InternalAccountIdentifiersSetCallback setCallback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Stores when elsid is non-empty or when guid is empty, and writes "" to the esid
                // slot. Example: guid "g" with elsid "" fails with code 3, while guid "" with
                // elsid "" is stored.
                if (!Utils.isEmpty(elsid) || Utils.isEmpty(guid)) {
                    diskCache.cacheAccountIdentifers(guid, "", elsid);
                    if (setCallback != null) {
                        setCallback.onCompleted(0, guid, "", elsid);
                    }
                } else {
                    Logger.d("BCookieProvider", "Can not set guid with elsid");
                    if (setCallback != null) {
                        setCallback.onCompleted(3, guid, "", elsid);
                    }
                }
            }
        });
    }

    public void setGuidWitheSid(final String guid, final String esid, final InternalCallback.InternalAccountIdentifiersSetCallback setCallback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // Mirrors setGuidWithElsid for esid: it stores with elsid cleared, and a non-empty
                // guid with an empty esid reports code 4.
                if (!Utils.isEmpty(esid) || Utils.isEmpty(guid)) {
                    diskCache.cacheAccountIdentifers(guid, esid, "");
                    if (setCallback != null) {
                        setCallback.onCompleted(0, guid, esid, "");
                    }
                } else {
                    Logger.d("BCookieProvider", "Can not set guid with esid");
                    if (setCallback != null) {
                        setCallback.onCompleted(4, guid, esid, "");
                    }
                }
            }
        });
    }

}
