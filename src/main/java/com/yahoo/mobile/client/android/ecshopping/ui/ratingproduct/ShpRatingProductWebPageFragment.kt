/*
 * A web page fragment that shows the rating-product URL from the endpoint manager. It hides the
 * tab bar and search menu when created, and its factory turns on file chooser support.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.ratingproduct

import android.os.Bundle

import androidx.compose.runtime.internal.StabilityInferred

import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment

@StabilityInferred(parameters = 1)
class ShpRatingProductWebPageFragment : ShpWebPageFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsShowTabBar(false)
        setEnableSearchMenu(false)
    }

    /**
     * The getter runs on each read, so the current endpoint value is always used.
     */
    override val url: String
        get() {
        return ShpEndpointManager.ratingProductUrl
    }

    companion object {
        /**
         * Use this factory instead of the constructor, so file choosing is enabled on the new
         * instance.
         */
        fun newInstance(): ShpRatingProductWebPageFragment {
            return ShpRatingProductWebPageFragment().apply {
                shouldSupportFileChooser = true
            }
        }
    }
}
