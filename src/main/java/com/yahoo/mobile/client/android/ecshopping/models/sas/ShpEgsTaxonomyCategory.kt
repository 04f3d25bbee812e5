/*
 * Gson model for one node of a category tree that nests through its children list; once parsed,
 * postProcess fills link from the endpoint base URI and the category id.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.network.ShpEndpointManager
import com.yahoo.mobile.client.android.libs.ecmix.gson.PostProcessable

@StabilityInferred(parameters = 0)
data class ShpEgsTaxonomyCategory(
    @SerializedName("cat_id") val categoryId: String?,
    val name: String?,
    @SerializedName("cust_data") val customData: ShpEgsTaxonomyCustomData?,
    val children: List<ShpEgsTaxonomyCategory>?
) : PostProcessable {
    var link: String = ""
        private set

    override fun postProcess() {
        // Until postProcess runs, link stays empty; a null categoryId becomes the text "null" in
        // the URL.
        link = ShpEndpointManager.baseUri.toString() + "category/" + categoryId
    }
}
