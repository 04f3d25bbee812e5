/*
 * Carries the channel-list screen's settings as a Parcelable. Callers outside the module must go
 * through create, which copies a TDSChannelListFragmentConfig field by field, because the
 * constructor is internal.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable
import androidx.annotation.StyleRes
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelListAction
import kotlinx.parcelize.Parcelize

/**
 * Only the constructor properties are parcelled, so searchConfig, though a var, still travels in
 * the parcel.
 */
@Parcelize
class ChannelListFragmentConfig internal constructor(
    @StyleRes val forceThemeId: Int? = null,
    val initialFilter: TDSChannelListFilter,
    val customFilterOptions: List<TDSChannelListFilter>?,
    val showChatroomCarousel: Boolean,
    val listChannelTypeSet: Set<TDSChannelType>,
    val actionSet: Set<TDSChannelListAction>,
    var searchConfig: TDSSearchConfig? = null
) : Parcelable {

    companion object {
        /**
         * Arguments are passed by position in the constructor's order, so any new property must be
         * added at the same position in both.
         */
        fun create(config: TDSChannelListFragmentConfig) = ChannelListFragmentConfig(
            config.forceThemeId,
            config.initialFilter,
            config.customFilterOptions,
            config.showChatroomCarousel,
            config.listChannelTypeSet,
            config.actionSet,
            config.searchConfig
        )
    }
}
