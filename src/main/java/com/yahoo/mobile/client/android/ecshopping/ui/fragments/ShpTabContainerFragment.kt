/*
 * Tab container that keeps the live promotion and the navigation drawer in step with its own
 * state. On back-stack changes, on becoming visible and on start, it asks the activity's live
 * promotion controller to show a promotion, if live promotions are allowed. It enables drawer
 * swiping only when nothing can be popped. After a back-stack change it also updates the promo
 * cover from the top fragment when that fragment is a ShpFragment. Window insets reaching the
 * child container are handled by DispatchWindowInsetsToAllChildrenListener.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import com.yahoo.mobile.client.android.ecshopping.controller.impl.findDrawerController
import com.yahoo.mobile.client.android.ecshopping.util.ShpPromoCoverManager
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabContainerFragment
import com.yahoo.mobile.client.android.libs.ecmix.live.findLivePromotionController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabFragmentFactory
import com.yahoo.mobile.client.android.libs.ecmix.ui.DispatchWindowInsetsToAllChildrenListener

internal class ShpTabContainerFragment : ECSuperTabContainerFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(containerId),
            DispatchWindowInsetsToAllChildrenListener())
    }

    override fun onBackStackChanged() {
        super.onBackStackChanged()
        showLivePromotionIfPossible()
        // Swiping is enabled only at the root of the stack. For example, after one page is pushed,
        // canPopFragment is true and swiping is turned off.
        setDrawerLayoutSwipeEnable(!canPopFragment())

        val topFragment = topFragment
        // Only ShpFragment tops report a promo cover type; for other top fragments the cover is
        // left as it was.
        if (topFragment is ShpFragment) {
            ShpPromoCoverManager.updatePromoCoverIfNeeded(topFragment.getPromoCoverType())
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Show live promotion banner once the container fragment's visibility changed to visible.
        if (!hidden) {
            showLivePromotionIfPossible()
            setDrawerLayoutSwipeEnable(!canPopFragment())
        }
    }

    override fun onStart() {
        super.onStart()
        // Only show live promotion when the container is visible.
        if (!isHidden) {
            showLivePromotionIfPossible()
            setDrawerLayoutSwipeEnable(!canPopFragment())
        }
    }

    private fun showLivePromotionIfPossible() {
        // When live promotions are not allowed for this container, nothing is shown.
        if (!isAllowLivePromotion) {
            return
        }

        // find the live promotion controller from activity and show the live promotion UI.
        activity?.let {
            val livePromotionController = it.findLivePromotionController()
            livePromotionController?.showPromotionIfPossible(this)
        }
    }

    private fun setDrawerLayoutSwipeEnable(enable: Boolean) {
        // Does nothing when the fragment is detached or the activity has no drawer controller.
        activity?.let {
            it.findDrawerController()?.setDrawerLayoutSwipeEnabled(enable)
        }
    }

    companion object {
        fun newInstance(tabId: String, factoryClass: Class<out TabFragmentFactory>) = ShpTabContainerFragment().apply {
            // The tab id and factory class travel in the arguments, so they are available again
            // after recreation.
            arguments = createArguments(tabId, factoryClass)
        }
    }
}
