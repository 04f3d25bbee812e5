/*
 * Wraps grouped product collections in one field, which is null when absent.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ProductCollectionGroupsData(
        val collections: ProductCollectionGroups? = null
) {

}
