/*
 * Logs the categoryhomel2_segments_click event when a tab is tapped, sending only the given target
 * name, with no category id or title.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.categoryl2.tracking

import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker

class ShpCategoryL2MainTracker {
    fun logTabClick(targetName: String) {
        YI13NTracker.logEvent("categoryhomel2_segments_click", ShpFlurryParams().targetName(targetName))
    }
}
