/*
 * Stateless callback that ignores the hint it receives and records in preferences that the
 * replenish hint was displayed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.mango.FeatureHint

internal object ReplenishFeatureHintDisplayedRecorder : (FeatureHint) -> Unit {
    override fun invoke(it: FeatureHint) {
        PreferenceUtils.setReplenishFeatureHintDisplayed()
    }
}
