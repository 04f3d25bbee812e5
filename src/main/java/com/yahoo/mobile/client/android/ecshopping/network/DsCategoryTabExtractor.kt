/*
 * Function object that pulls the nullable dsCategoryTab out of a DsCategoryTabs response without
 * defaulting a missing value.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.DsCategoryTab
import com.yahoo.mobile.client.android.ecshopping.models.sas.DsCategoryTabs

internal object DsCategoryTabExtractor : (DsCategoryTabs) -> DsCategoryTab? {
    override fun invoke(it: DsCategoryTabs) = it.dsCategoryTab
}
