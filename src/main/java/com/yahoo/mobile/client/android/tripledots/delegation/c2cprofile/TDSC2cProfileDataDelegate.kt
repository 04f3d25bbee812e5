package com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile

import android.app.Notification
import com.yahoo.mobile.client.android.tripledots.config.TDSC2cProfileShortcut
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSReadContactsResult
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest

/**
 * This is the interface that an application needs to implement in order to get
 * C2C relative data, like shortcuts
 */
interface TDSC2cProfileDataDelegate {

    /**
     * @param callback Receives the list of [TDSC2cProfileShortcut] of the user
     */
    fun getShortcuts(callback: TDSCallback<List<TDSC2cProfileShortcut>>): TDSCancellableRequest

    /**
     * Get a contact list.
     */
    fun getContacts(callback: TDSCallback<TDSReadContactsResult>)

    /**
     * Synchronous and non-null: a Notification must be returned immediately. There is no way to
     * report that none is available.
     */
    fun getVideoUploadNotification(): Notification

    /**
     * The url is delivered through the callback and may be null.
     */
    fun getUserAvatarUrl(callback: TDSCallback<String?>): Unit

    /**
     * Returns an Android resource id synchronously.
     */
    fun getAppIconResourceId(): Int
}
