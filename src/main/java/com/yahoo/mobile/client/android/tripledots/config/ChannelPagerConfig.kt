/*
 * Parcelable holder for a pager theme override and a window animation resource, made by create
 * from TDSChannelPagerConfig.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable
import androidx.annotation.StyleRes
import kotlinx.parcelize.Parcelize

@Parcelize
class ChannelPagerConfig internal constructor(
    @StyleRes var forceThemeId: Int? = null,
    @StyleRes val windowsAnimationResId: Int?
) : Parcelable {

    companion object {
        /**
         * Both arguments are Int?, so the types cannot catch swapped order.
         */
        fun create(config: TDSChannelPagerConfig) =
            ChannelPagerConfig(config.forceThemeId, config.windowsAnimationResId)
    }
}
