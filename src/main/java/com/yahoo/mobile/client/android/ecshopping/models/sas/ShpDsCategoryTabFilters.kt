/*
 * Wraps an optional tab filter set, which is null when absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpDsCategoryTabFilters(
    val dsCategoryTabFilter: ShpDsCategoryTabFilter? = null
)
