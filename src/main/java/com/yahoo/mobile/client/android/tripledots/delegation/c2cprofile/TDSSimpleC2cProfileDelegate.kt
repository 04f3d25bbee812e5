/*
 * Implements each C2C profile data and action callback by forwarding to C2cProfileDataHandler or
 * C2cProfileActionHandler, passing itself as the first argument so the handlers can read
 * componentProvider and other members of this delegate. The class is open, so an app can subclass
 * it and override single callbacks while the rest keep the handler behaviour.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile

import android.app.Notification
import android.net.Uri
import com.yahoo.mobile.client.android.tripledots.config.TDSC2cProfileShortcut
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSC2cProfilePreference
import com.yahoo.mobile.client.android.tripledots.model.TDSReadContactsResult
import com.yahoo.mobile.client.android.tripledots.network.TDSCancellableRequest
import defaults.C2cProfileActionHandler
import defaults.C2cProfileDataHandler

open class TDSSimpleC2cProfileDelegate : TDSC2cProfileDelegate {

    /**
     * Starts null and is never set here; whatever assigns it makes a fragment reachable to the
     * handlers through this delegate.
     */
    override var componentProvider: TDSC2cProfileDelegate.ComponentProvider? = null

    override fun getVideoUploadNotification(): Notification {
        return C2cProfileDataHandler.getVideoUploadNotification(this)
    }

    override fun getUserAvatarUrl(callback: TDSCallback<String?>) {
        C2cProfileDataHandler.getUserAvatarUrl(this, callback)
    }

    override fun onAvatarEditClicked(callback: TDSCallback<Unit>) {
        C2cProfileActionHandler.onAvatarEditClicked(this, callback)
    }

    override fun onNicknameEditClicked(callback: TDSCallback<Unit>) {
        C2cProfileActionHandler.onNicknameEditClicked(this, callback)
    }

    override fun onPhoneEditClicked(callback: TDSCallback<Unit>) {
        C2cProfileActionHandler.onPhoneEditClicked(this, callback)
    }

    /**
     * Returns the handler's request as is, so the caller can cancel the shortcut load.
     */
    override fun getShortcuts(callback: TDSCallback<List<TDSC2cProfileShortcut>>): TDSCancellableRequest {
        return C2cProfileDataHandler.getShortcuts(this, callback)
    }

    override fun getContacts(callback: TDSCallback<TDSReadContactsResult>) {
        C2cProfileDataHandler.getContacts(this, callback)
    }

    override fun onImagePickerClicked(callback: TDSCallback<List<Uri>>) {
        C2cProfileActionHandler.onImagePickerClicked(this, callback)
    }

    override fun onShortcutClicked(shortcut: TDSC2cProfileShortcut) {
        C2cProfileActionHandler.onShortcutClicked(this, shortcut)
    }

    override fun onPrivateMessageClicked(peerUserId: String) {
        C2cProfileActionHandler.onPrivateMessageClicked(this, peerUserId)
    }

    override fun getAppIconResourceId(): Int {
        return C2cProfileDataHandler.getAppIconResourceId(this)
    }

    /**
     * Served by the action handler, matching the action delegate interface that declares it, not
     * by the data handler.
     */
    override fun getPreferenceItems(callback: TDSCallback<List<TDSC2cProfilePreference>>) {
        C2cProfileActionHandler.getPreferenceItems(this, callback)
    }

    override fun onLoginRequired() {
        C2cProfileActionHandler.onLoginRequired(this)
    }

}
