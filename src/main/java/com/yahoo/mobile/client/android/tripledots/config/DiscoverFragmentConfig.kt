/*
 * Parcelable display options for the discover screen, built field by field from a
 * TDSDiscoverFragmentConfig by the companion's create.
 */
package com.yahoo.mobile.client.android.tripledots.config

import android.os.Parcelable
import androidx.annotation.StyleRes
import kotlinx.parcelize.Parcelize

@Parcelize
public class DiscoverFragmentConfig(
    @StyleRes
    public val forceThemeId: Int? = null,
    public val showAddFriendFeatureHint: Boolean = false,
    public val isAppearanceLightStatusBars: Boolean = false
) : Parcelable {
    public companion object {
        /**
         * Copies the three values one to one, so a new setting must be added here too.
         */
        public fun create(config: TDSDiscoverFragmentConfig): DiscoverFragmentConfig =
            DiscoverFragmentConfig(
                forceThemeId = config.forceThemeId,
                showAddFriendFeatureHint = config.showAddFriendFeatureHint,
                isAppearanceLightStatusBars = config.isAppearanceLightStatusBars
            )
    }
}
