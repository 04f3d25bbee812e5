/*
 * Joins the Discover view and action callbacks in one delegate that holds a nullable
 * ComponentProvider for reaching the host Fragment and showing feature hints.
 */
package com.yahoo.mobile.client.android.tripledots.delegation.discover

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.tripledots.utils.TDSFeatureHintType

interface TDSDiscoverDelegate : TDSDiscoverViewDelegate, TDSDiscoverActionDelegate {
    var componentProvider: ComponentProvider?

    interface ComponentProvider {
        val fragment: Fragment
        fun showFeatureHint(type: TDSFeatureHintType)
    }
}
