/*
 * Implements LivePromotionPreference by forwarding every property read, write and call to
 * PreferenceUtils, so this class holds no state of its own and all values live in that shared
 * store.
 */
package com.yahoo.mobile.client.android.libs.live

import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.live.LivePromotionPreference

class AucLivePromotionPreference : LivePromotionPreference {

    override var isEnabled: Boolean
        get() = PreferenceUtils.isEnableLiveInAppPromo
        set(value) {
            PreferenceUtils.isEnableLiveInAppPromo = value
        }

    override var watchedLives: Map<String, Long>
        get() = PreferenceUtils.watchedLives
        set(value) {
            // Writes go through setShownLive, while reads come back from watchedLives, a map from
            // string keys to long values.
            PreferenceUtils.setShownLive(value)
        }

    override fun saveUserPreferenceSettings() {
        PreferenceUtils.saveUserPreferenceSetting()
    }

    override fun setDisableLivePromotionPipDialog(enabled: Boolean) {
        PreferenceUtils.setTurnOffLiveInAppNotificationDialog(enabled)
    }

    override fun shouldShowDisableLivePromotionPipDialog(): Boolean =
        PreferenceUtils.shouldShowTurnOffLiveInAppNotificationDialog()
}
