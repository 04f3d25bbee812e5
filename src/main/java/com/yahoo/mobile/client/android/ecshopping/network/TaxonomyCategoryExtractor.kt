/*
 * Returns the EGS taxonomy tree list straight from the response data, with no null or empty
 * handling.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.EgsTaxonomyCategory
import com.yahoo.mobile.client.android.ecshopping.models.sas.EgsTaxonomyCategoryData

internal val TaxonomyCategoryExtractor = fun (data: EgsTaxonomyCategoryData): List<EgsTaxonomyCategory> {
    return data.shoppingCategoryEgsTree
}
