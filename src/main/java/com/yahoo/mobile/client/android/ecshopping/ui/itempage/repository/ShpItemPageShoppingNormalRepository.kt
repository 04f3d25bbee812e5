/*
 * Loads item-page data for a normal shopping product through the shared ShpShoppingClient
 * instance: the product with a fixed set of extra bundles, in-app messages chosen by its category
 * path, and redeem-point campaigns. getInAppCommunication works only on a product whose taxonomies
 * are already loaded, which the "taxonomies" bundle requested in getProduct supplies.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.repository

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpProductMsgData
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpRedeemPointCampaignsResult
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow

class ShpItemPageShoppingNormalRepository : ShpItemPageShoppingRepository() {

    fun getInAppCommunication(product: ShpProduct): Flow<ShpProductMsgData> {
        // With no taxonomies, or fewer than two entries, no request is made and the returned flow
        // completes without emitting.
        val taxonomies = product.taxonomies?.taxonomies ?: return emptyFlow()

        if (taxonomies.size < 2) {
            return emptyFlow()
        }

        val reversedTaxonomies: MutableList<ShpTaxonomyCategory> = mutableListOf()
        // Builds a reversed copy, so for taxonomies [A, B, C] the list becomes [C, B, A].
        repeat(taxonomies.size) {
            reversedTaxonomies.add(taxonomies[taxonomies.size - it - 1])
        }

        val sid = product.id ?: ""
        // Index 0 of the reversed list is skipped, so for [C, B, A] level 0 is B; missing ids fall
        // back to "" here and for sid.
        val lv0CategoryId = reversedTaxonomies[1].id ?: ""
        // Deeper levels are optional: three entries give lv1 only, four or more give lv1 and lv2,
        // and the rest are null.
        val lv1CategoryId = if (reversedTaxonomies.size >= 3) {
            reversedTaxonomies[2].id
        } else {
            null
        }
        val lv2CategoryId = if (reversedTaxonomies.size >= 4) {
            reversedTaxonomies[3].id
        } else {
            null
        }

        return ShpShoppingClient.getInstance().getProductMsg(
            sid,
            lv0CategoryId,
            lv1CategoryId,
            lv2CategoryId
        )
    }

    suspend fun getProduct(productId: String): ShpProduct? {
        val bundles = arrayOf(
            "productTags",
            "taxonomies",
            "marketingContents",
            "arInfo",
            "priceTag"
        )

        return ShpShoppingClient.getInstance().getProductBundles(productId, *bundles)
    }

    /**
     * A cold flow, so the request runs again on each collection and emits one result.
     */
    fun getRedeemPointCampaigns(productId: String): Flow<ShpRedeemPointCampaignsResult> = flow {
        emit(ShpShoppingClient.getInstance().getRedeemPointCampaigns(productId))
    }
}
