package com.yahoo.mobile.client.android.ecshopping.ui.activity

import androidx.lifecycle.withResumed
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils

/**
 * Waits until the activity is resumed and then turns on the red dot of the tab.
 */
internal suspend fun ECShoppingActivity.showRedDotOnTabWhenResumed() {
    // withResumed suspends until the lifecycle is at least RESUMED, then runs this non-suspending
    // block there.
    withResumed {
        markRedDotShownOnTab()
    }
}

private fun markRedDotShownOnTab() {
    // Writes the preference only when it is currently false, skipping a redundant write.
    if (!ShpPreferenceUtils.shouldShowRedDotOnTab) {
        ShpPreferenceUtils.shouldShowRedDotOnTab = true
    }
}
