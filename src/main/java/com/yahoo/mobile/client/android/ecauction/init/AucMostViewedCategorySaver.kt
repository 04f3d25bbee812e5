package com.yahoo.mobile.client.android.ecauction.init

import android.app.Activity
import com.yahoo.mobile.client.android.ecauction.datamanager.MostViewedCategoryManager
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperActivityLifecycleCallbacks

/**
 * Stores the latest most viewed categories to preferences every time an activity is stopped.
 */
class AucMostViewedCategorySaver : ECSuperActivityLifecycleCallbacks() {

    /**
     * Runs on every activity stop, so the latest categories are written out while the app goes to
     * the background, before the process can be killed.
     */
    override fun onActivityStopped(activity: Activity) {
        MostViewedCategoryManager.saveDataToPreference()
    }
}
