/*
 * Bundles the settings for a channel pager. The tab data source type and error handler factory are
 * required. The window animation defaults to Animation_TripleDots_Default_Push, and forceThemeId
 * stays mutable.
 */
package com.yahoo.mobile.client.android.tripledots.config

import androidx.annotation.StyleRes
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.datasource.TDSChannelTabDataSourceType
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory

data class TDSChannelPagerConfig(
    val tabDataSourceType: TDSChannelTabDataSourceType,
    val errorHandlerFactory: TDSErrorHandlerFactory,
    @StyleRes var forceThemeId: Int? = null,
    @StyleRes val windowsAnimationResId: Int? = R.style.Animation_TripleDots_Default_Push
)
