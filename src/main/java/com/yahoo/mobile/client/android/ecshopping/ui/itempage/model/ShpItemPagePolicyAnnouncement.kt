/*
 * Turns a store product's policy announcements into item-page models, keeping only entries that
 * have an image URL. The product overload delegates to the list overload, which filters the
 * entries and maps each one through the single-policy overload.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpPolicyAnnouncement
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreProductDetail

@StabilityInferred(parameters = 1)
class ShpItemPagePolicyAnnouncement(val imgUrl: String,
                                    val url: String? = null,
                                    val width: String? = null,
                                    val height: String? = null) {

    companion object {
        fun from(product: ShpStoreProductDetail): List<ShpItemPagePolicyAnnouncement> {
            // A product whose policies list is null yields an empty list rather than null.
            return product.policies?.run { from(this) } ?: emptyList()
        }

        fun from(policies: List<ShpPolicyAnnouncement>): List<ShpItemPagePolicyAnnouncement> {
            return policies.filter { !it.imgUrl.isNullOrEmpty() }
                    .map { from(it) }
                    .toList()
        }

        fun from(policy: ShpPolicyAnnouncement): ShpItemPagePolicyAnnouncement {
            // The !! holds when reached through the list overload, which drops entries with a null
            // or empty imgUrl first.
            return ShpItemPagePolicyAnnouncement(policy.imgUrl!!, policy.url, policy.width, policy.height)
        }
    }
}
