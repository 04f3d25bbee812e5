package com.yahoo.mobile.client.android.libs.ecmix.navigation

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData

/**
 * Generic fragment controller.
 *
 * A [FragmentController] provides access to a fragment's metadata. It also
 * provides only the minimized set of functionalities that are supported at any kind
 * of fragment stacks.
 */
interface FragmentController {
    /**
     * Retrieves the activity the controlled fragment owns.
     */
    val activity: FragmentActivity?

    /**
     * Retrieves the fragment manager whose scope is the controlled fragment.
     */
    val childFragmentManager: FragmentManager

    /**
     * Retrieves the [ActionbarStyle] of the controlled fragment.
     */
    val actionbarStyle: ActionbarStyle

    /**
     * Retrieves the toolbar title of the controlled fragment.
     */
    val toolbarTitle: String

    /**
     * Retrieves the [MNCConditionData] of the controlled fragment.
     */
    val searchCondition: MNCConditionData

    /**
     * Retrieves the [MNCTrackingParams] of the controlled fragment.
     */
    val trackingParams: MNCTrackingParams

    /**
     * Called when activity [Activity.onBackPressed] is called.
     *
     * @return true if the back press is consumed; otherwise, false.
     */
    fun onBackPressed(): Boolean
}
