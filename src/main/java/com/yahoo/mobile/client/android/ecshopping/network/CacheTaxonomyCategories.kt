/*
 * Publishes a list of taxonomy categories to the shared cache's level-one-and-two LiveData, but
 * skips empty lists so the value already held there is kept.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpEgsTaxonomyCategory

internal val cacheTaxonomyCategories: suspend (List<ShpEgsTaxonomyCategory>) -> Unit = { list ->
    if (list.isNotEmpty()) {
        ShpDataCacheManager.getInstance().taxonomyLevelOneAndTwo.postValue(list)
    }
}
