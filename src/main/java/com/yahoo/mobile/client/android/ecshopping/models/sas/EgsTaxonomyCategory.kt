/*
 * Models one node of a category tree read with Gson, where the snake_case keys map to categoryId
 * and customData and children nest further nodes.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.gson.typeadapter.PostProcessable

/**
 * Model yahoo shopping category taxonomy
 */
data class EgsTaxonomyCategory(
        @SerializedName("cat_id")
        val categoryId: String?,
        val name: String?,
        @SerializedName("cust_data")
        val customData: EgsTaxonomyCustomData?,
        val children: List<EgsTaxonomyCategory>?,
) : PostProcessable {

    /**
     * Stays empty until postProcess fills it.
     */
    var link: String = ""
        private set

    override fun postProcess() {
        // A null categoryId ends the link with the text null.
        link = "${WebConstants.URL_SHOPPING_BASE}${WebConstants.PATH_CATEGORY_TAXONOMY}/${categoryId}"
    }
}
