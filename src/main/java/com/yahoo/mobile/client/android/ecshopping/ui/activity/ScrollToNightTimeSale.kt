/*
 * Suspends until the owner is resumed and a current content fragment is available, then asks that
 * fragment to scroll to its night time sale module; other fragment types are ignored.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.activity

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withResumed

import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.ShpDiscoveryStreamContentFragment
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.ShpDiscoveryStreamFragment

suspend fun ShpDiscoveryStreamFragment.scrollToNightTimeSale(lifecycleOwner: LifecycleOwner) {
    // wait until the owner is resumed, then for the current content fragment
    lifecycleOwner.withResumed {}
    (awaitCurrentFragment() as? ShpDiscoveryStreamContentFragment)?.run {
        notifyOnScrollToNightTimeSaleModule()
    }
}
