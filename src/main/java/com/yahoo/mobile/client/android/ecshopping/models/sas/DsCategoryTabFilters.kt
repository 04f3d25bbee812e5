/*
 * Wraps one optional DsCategoryTabFilter, null when absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class DsCategoryTabFilters constructor(
        @JvmField val dsCategoryTabFilter: DsCategoryTabFilter? = null
)
