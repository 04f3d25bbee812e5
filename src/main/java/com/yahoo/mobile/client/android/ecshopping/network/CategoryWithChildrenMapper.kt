/*
 * Unwraps categoryWithChildren, substituting the shared NOT_FOUND instance when it is null, so
 * downstream code always gets a non-null value and can compare against it.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryWithChildren
import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryWithChildrenData

internal object CategoryWithChildrenMapper : (CategoryWithChildrenData) -> CategoryWithChildren {
    override fun invoke(categoryWithChildrenData: CategoryWithChildrenData): CategoryWithChildren {
        return categoryWithChildrenData.categoryWithChildren ?: CategoryWithChildren.NOT_FOUND
    }
}
