/*
 * Posts taxonomy categories to the shared cache's LiveData, skipping empty lists so that an empty
 * response leaves the previously posted value in place.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.EgsTaxonomyCategory

internal val TaxonomyCategoryPoster = fun (taxonomies: List<EgsTaxonomyCategory>) {
    if (taxonomies.isNotEmpty()) {
        ECDataCacheManager.getInstance().taxonomyLevelOneAndTwo.postValue(taxonomies)
    }
}
