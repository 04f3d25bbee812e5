/*
 * Once the owner is resumed, reacts to the cached night-time sales status by flagging a pending
 * promotion, scrolling to the section, or showing a not-yet toast.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpNightTimeSalesStatus
import com.yahoo.mobile.client.android.ecshopping.util.ShpNightTimeSalesUtils

suspend fun showNightTimeSalesOnResume(owner: LifecycleOwner, fragment: ShpDiscoveryStreamContentFragment) {
    // Wait until the owner is resumed; throws if the lifecycle gets destroyed first
    owner.withResumed(ShpNightTimeSaleResumeBlock())

    // The status is read only after resuming, so it reflects the value at that moment rather than
    // when the call started.
    when (ShpDataCacheManager.getInstance().nightTimeSalesStatus.value) {
        // When the status is not ready, this only sets the fragment's flag, with no scroll or
        // toast here.
        ShpNightTimeSalesStatus.NOT_READY -> {
            fragment.isShowNightTimeSalesPromotion = true
        }
        ShpNightTimeSalesStatus.HAS_DATA -> {
            fragment.scrollToNightTimeSales()
        }
        ShpNightTimeSalesStatus.NO_DATA -> {
            ShpNightTimeSalesUtils.showNotYetToast(
                fragment.requireActivity().hasWindowFocus(),
                fragment.binding.root.viewTreeObserver
            )
        }
        else -> {
            // no action
        }
    }
}
