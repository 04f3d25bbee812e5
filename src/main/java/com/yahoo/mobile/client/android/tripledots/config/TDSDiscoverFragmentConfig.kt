/*
 * Carries the settings a discover screen is built with: an optional forced theme, the required
 * error-handler factory, optional carousel settings and two display flags. Only
 * errorHandlerFactory has no default, so every caller must supply one.
 */
package com.yahoo.mobile.client.android.tripledots.config

import androidx.annotation.StyleRes
import com.yahoo.mobile.client.android.tripledots.listener.TDSErrorHandlerFactory

public data class TDSDiscoverFragmentConfig(
    @StyleRes val forceThemeId: Int? = null,
    val errorHandlerFactory: TDSErrorHandlerFactory,
    val carouselConfig: TDSChatroomCarouselConfig? = null,
    val showAddFriendFeatureHint: Boolean = false,

    // Flag to control if true, it forces the status bars to be in light appearance.
    val isAppearanceLightStatusBars: Boolean = false
) {

    public companion object {

        /**
         * Copies each field of config except isAppearanceLightStatusBars, which comes out false
         * whatever the input held; a config with that flag true yields a copy with it false,
         * unlike the data class copy().
         */
        public fun create(config: TDSDiscoverFragmentConfig): TDSDiscoverFragmentConfig {
            return TDSDiscoverFragmentConfig(
                forceThemeId = config.forceThemeId,
                errorHandlerFactory = config.errorHandlerFactory,
                carouselConfig = config.carouselConfig,
                showAddFriendFeatureHint = config.showAddFriendFeatureHint,
                isAppearanceLightStatusBars = false
            )
        }
    }
}
