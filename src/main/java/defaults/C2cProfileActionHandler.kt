package defaults

import android.net.Uri
import com.yahoo.mobile.client.android.tripledots.config.TDSC2cProfileShortcut
import com.yahoo.mobile.client.android.tripledots.delegation.c2cprofile.TDSC2cProfileDelegate
import com.yahoo.mobile.client.android.tripledots.listener.TDSCallback
import com.yahoo.mobile.client.android.tripledots.model.TDSC2cProfilePreference

/**
 * What the simple C2C profile delegate does for its action hooks when the app supplies nothing:
 * edit hooks finish at once with nothing changed, the picker picks nothing, click hooks do
 * nothing.
 */
object C2cProfileActionHandler {

    fun onAvatarEditClicked(delegate: TDSC2cProfileDelegate, callback: TDSCallback<Unit>) {
        callback.onSuccess(Unit)
    }

    fun onNicknameEditClicked(delegate: TDSC2cProfileDelegate, callback: TDSCallback<Unit>) {
        callback.onSuccess(Unit)
    }

    fun onPhoneEditClicked(delegate: TDSC2cProfileDelegate, callback: TDSCallback<Unit>) {
        callback.onSuccess(Unit)
    }

    /**
     * Reports an empty selection right away, so the profile never waits on a picker that is never
     * shown.
     */
    fun onImagePickerClicked(delegate: TDSC2cProfileDelegate, callback: TDSCallback<List<Uri>>) {
        callback.onSuccess(emptyList())
    }

    fun onShortcutClicked(delegate: TDSC2cProfileDelegate, shortcut: TDSC2cProfileShortcut) {
        // NOP
    }

    fun onPrivateMessageClicked(delegate: TDSC2cProfileDelegate, peerUserId: String) {
        // NOP
    }

    /**
     * No preference items beyond the built-in ones.
     */
    fun getPreferenceItems(delegate: TDSC2cProfileDelegate, callback: TDSCallback<List<TDSC2cProfilePreference>>) {
        callback.onSuccess(emptyList())
    }

    fun onLoginRequired(delegate: TDSC2cProfileDelegate) {
        // NOP
    }
}
