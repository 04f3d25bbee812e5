/*
 * Converts each response data item into its category with children.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryWithChildren
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCategoryWithChildrenData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<ShpCategoryWithChildrenData>.mapToCategoryWithChildren(): Flow<ShpCategoryWithChildren> {
    return map {
        // A null categoryWithChildren becomes NOT_FOUND, so every upstream item yields exactly one
        // non-null value downstream.
        it.categoryWithChildren ?: ShpCategoryWithChildren.NOT_FOUND
    }

}
