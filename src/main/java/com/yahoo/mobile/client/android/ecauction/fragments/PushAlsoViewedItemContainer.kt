/*
 * Opens an item page container for the given product on the activity's navigation controller, but
 * only after the lifecycle owner has reached STARTED.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted

import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

private suspend fun AucItemPageFragmentV2.pushAlsoViewedItemContainer(lifeOwner: LifecycleOwner, product: MNCProduct) {
    // Suspend until the lifecycle has reached STARTED.
    lifeOwner.withStarted {}
    // A null or empty product id, or a missing activity or navigation controller, skips the push.
    product.id?.takeIf { it.isNotEmpty() }?.let { itemId ->
        activity?.findNavigationController()?.pushChildFragment(
            AucItemPageContainerFragmentV2.newInstance(itemId)
        )
    }
}
