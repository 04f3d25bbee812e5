/*
 * Mapping step that pulls the nullable categoryL2Ad out of its CategoryL2AdData wrapper, returning
 * null if it is absent.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryL2Ad
import com.yahoo.mobile.client.android.ecshopping.models.sas.CategoryL2AdData

internal object CategoryL2AdMapper : (CategoryL2AdData) -> CategoryL2Ad? {
    override fun invoke(categoryL2AdData: CategoryL2AdData): CategoryL2Ad? {
        return categoryL2AdData.categoryL2Ad
    }
}
