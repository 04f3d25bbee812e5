/*
 * Bundles the settings for a channel list. Only errorHandlerFactory must be given, and every other
 * field has a default, such as the DEFAULT filter and AVAILABLE_TYPES.
 */
package com.yahoo.mobile.client.android.tripledots.config

import androidx.annotation.StyleRes
import com.yahoo.mobile.client.android.tripledots.TDSChannelListFilter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelListAction

/**
 * actionSet and searchConfig are var, so they can change after construction, and that change also
 * changes the generated equals and hashCode.
 */
data class TDSChannelListFragmentConfig(
    val errorHandlerFactory: TDSErrorHandlerFactory,
    val initialFilter: TDSChannelListFilter = TDSChannelListFilter.DEFAULT,
    val customFilterOptions: List<TDSChannelListFilter>? = null,
    val showChatroomCarousel: Boolean = false,
    val listChannelTypeSet: Set<TDSChannelType> = TDSChannelType.AVAILABLE_TYPES,
    val carouselConfig: TDSChatroomCarouselConfig? = null,
    var actionSet: Set<TDSChannelListAction> = TDSChannelListAction.defaultActionSet,
    var searchConfig: TDSSearchConfig? = null,
    @StyleRes val forceThemeId: Int? = null
)
