/*
 * Offers three visibility options, and toJuikerValue maps each one-to-one onto an LTUserSetting
 * constant.
 */
package com.yahoo.mobile.client.android.tripledots

import com.syvatix.sdk.im.special.LTUserSetting

enum class TDSChannelVisibility {
    ALL,
    VISIBLE,
    HIDDEN,
    ;

    fun toJuikerValue(): LTUserSetting {
        return when (this) {
            ALL -> LTUserSetting.USER_SETTING_ALL
            VISIBLE -> LTUserSetting.USER_SETTING_SHOW
            HIDDEN -> LTUserSetting.USER_SETTING_HIDDEN
        }
    }
}
