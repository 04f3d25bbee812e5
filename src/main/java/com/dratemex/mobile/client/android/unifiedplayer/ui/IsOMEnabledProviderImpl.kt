/*
 * Answers the player's IsOMEnabledProvider query by reading the isOMEnabled flag from the injected
 * FeatureManager on every call.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

import com.dratemex.mobile.client.android.player.IsOMEnabledProvider
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager

class IsOMEnabledProviderImpl(private val featureManager : FeatureManager) : IsOMEnabledProvider {
    override fun isOMEnabled(): Boolean = featureManager.isOMEnabled
}
