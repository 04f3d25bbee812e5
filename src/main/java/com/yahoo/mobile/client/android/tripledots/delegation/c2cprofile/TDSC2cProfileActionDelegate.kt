package com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile

import android.net.Uri
import com.yahoo.mobile.client.android.tripledots.config.TDSC2cProfileShortcut
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSC2cProfilePreference

/**
 * Profile-page user actions. Results go back through TDSCallback rather than return values, so
 * implementations may answer later.
 */
interface TDSC2cProfileActionDelegate {

    /**
     * When avatar icon on profile page is clicked
     */
    fun onAvatarEditClicked(callback: TDSCallback<Unit>)

    /**
     * When nickname icon on profile page is clicked
     */
    fun onNicknameEditClicked(callback: TDSCallback<Unit>)

    /**
     * When phone icon on profile page is clicked
     */
    fun onPhoneEditClicked(callback: TDSCallback<Unit>)

    /**
     * When the image picker is clicked
     *
     * @param callback Receives the picked image uris
     */
    fun onImagePickerClicked(callback: TDSCallback<List<Uri>>)

    /**
     * When a shortcut is clicked
     */
    fun onShortcutClicked(shortcut: TDSC2cProfileShortcut)

    /**
     * When the private message button is clicked
     */
    fun onPrivateMessageClicked(peerUserId: String)

    /**
     * Supplies the profile preference items through the callback. It is declared with the actions,
     * so the default delegate routes it to the action handler.
     */
    fun getPreferenceItems(callback: TDSCallback<List<TDSC2cProfilePreference>>)

    /**
     * When user is not logged in and needs to login.
     */
    fun onLoginRequired()
}
