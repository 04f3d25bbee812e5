package com.yahoo.mobile.client.android.libs.ecmix.navigation

import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty

/**
 * Callback for property switch or used car action.
 */
interface OnPropertySelectedListener {

    /**
     * Called when [targetProperty] is selected.
     */
    fun onTargetPropertySelected(targetProperty: ECSuperProperty)

    /**
     * Called when Used Car is clicked.
     */
    fun onUsedCarClicked()

}
