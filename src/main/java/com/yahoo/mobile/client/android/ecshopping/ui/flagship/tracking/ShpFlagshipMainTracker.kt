/*
 * Logs a click on the flagship chat button as a YI13NTracker event, with the flagship's category
 * id as content id and the event name chosen by which tab fragment is showing.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flagship.tracking

import androidx.fragment.app.Fragment
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpFlagship
import com.yahoo.mobile.client.android.ecshopping.tracking.ShpFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ShpFlagshipHotNewsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ShpFlagshipProductListFragment

class ShpFlagshipMainTracker {
    fun logChatFabClick(flagship: ShpFlagship, tabFragment: Fragment?) {
        // Nothing is logged without a category id, nor when the tab is null or of any other
        // fragment type.
        val catId = flagship.meta?.catId ?: return
        val eventName = when (tabFragment) {
            is ShpFlagshipHotNewsFragment -> "flagship_im_click"
            is ShpFlagshipProductListFragment -> "flagshiplisting_im_click"
            else -> return
        }

        YI13NTracker.logEvent(eventName, ShpFlurryParams().contentId(catId))
    }
}
