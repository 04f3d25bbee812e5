/*
 * Function object returning the nullable dsCategoryTabFilter of a DsCategoryTabFilters response; a
 * missing filter stays null rather than being replaced by a default.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.DsCategoryTabFilter
import com.yahoo.mobile.client.android.ecshopping.models.sas.DsCategoryTabFilters

internal object DsCategoryTabFilterExtractor : (DsCategoryTabFilters) -> DsCategoryTabFilter? {
    override fun invoke(it: DsCategoryTabFilters) = it.dsCategoryTabFilter
}
