/*
 * Presents one ECSuperFragment through the FragmentController interface by forwarding each
 * property and the back press to that fragment. Nothing is cached, so every getter reads the
 * fragment at call time and follows its current state.
 */
package com.yahoo.mobile.client.android.libs.ecmix.navigation

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.libs.ecmix.actionbar.ActionbarStyle
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.monocle.tracking.MNCTrackingParams
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData

/**
 * Default implementation of the [FragmentController] interface.
 */
internal class DefaultFragmentController(private val fragment: ECSuperFragment) :
    FragmentController {

    override val activity: FragmentActivity?
        get() = fragment.activity

    override val childFragmentManager: FragmentManager
        get() = fragment.childFragmentManager

    override val actionbarStyle: ActionbarStyle
        get() = fragment.actionbarStyle

    override val toolbarTitle: String
        get() = fragment.toolbarTitle

    /**
     * Maps to the fragment's `searchConditionData`, which has a different name.
     */
    override val searchCondition: MNCConditionData
        get() = fragment.searchConditionData

    /**
     * Maps to the fragment's `searchTrackingParams`, which has a different name.
     */
    override val trackingParams: MNCTrackingParams
        get() = fragment.searchTrackingParams

    override fun onBackPressed(): Boolean {
        return fragment.onBackPressed()
    }
}
