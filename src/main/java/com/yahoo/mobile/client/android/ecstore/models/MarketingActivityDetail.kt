/*
 * Carries one marketing activity and, once postProcess is called, fills visualList and itemList
 * from the keyed maps with only the entries whose checks pass. Both lists start empty and stay
 * empty until then.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.libs.ecmix.gson.PostProcessable

data class MarketingActivityDetail(
    @JvmField
    val activityName: String? = null,
    @JvmField
    val dataKey: String? = null,
    @JvmField
    val moduleStatus: String? = null,
    @JvmField
    val moduleId: String? = null,
    @JvmField
    val visuals: Map<String, MarketingVisual>? = null,
    @JvmField
    val items: Map<String, MarketingItem>? = null
) : PostProcessable {

    @JvmField
    val visualList: MutableList<MarketingVisual> = mutableListOf()

    @JvmField
    var itemList: MutableList<MarketingItem> = mutableListOf()

    override fun postProcess() {
        // Map keys are dropped, and each call appends again, so postProcess must run once per
        // instance.
        visuals?.filterValues { it.isValid() }?.forEach {
            visualList.add(it.value)
        }

        // An item is kept only if it has a product id and also passes isValidPromotion.
        items?.filterValues { it.isValid() && it.isValidPromotion() }?.forEach {
            itemList.add(it.value)
        }
    }
}
