/*
 * Holds a policy announcement for the item page as an image URL plus an optional link and optional
 * size strings. The from overloads convert a product's policies or a plain list, and the list path
 * drops entries with no image URL before converting.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import com.yahoo.mobile.client.android.ecshopping.models.sas.PolicyAnnouncement
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductDetails
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class ItemPagePolicyAnnouncement(
        @JvmField
        val imgUrl: String,
        @JvmField
        val url: String? = null,
        @JvmField
        val width: String? = null,
        @JvmField
        val height: String? = null
) {
    companion object {
        @JvmStatic
        fun from(product: ESProductDetails): List<ItemPagePolicyAnnouncement> {
            // A null policies list gives an empty list.
            return product.policies?.let { from(it) } ?: emptyList()
        }

        @JvmStatic
        fun from(policy: PolicyAnnouncement): ItemPagePolicyAnnouncement = ItemPagePolicyAnnouncement(
                policy.imgUrl!!,
                policy.url,
                policy.width,
                policy.height
        )

        @JvmStatic
        fun from(policies: List<PolicyAnnouncement>): List<ItemPagePolicyAnnouncement> {
            // Keeps input order and skips entries whose imgUrl is null or empty.
            return policies
                    .filter { !it.imgUrl.isNullOrEmpty() }
                    .map { from(it) }
                    .toList()
        }
    }
}
