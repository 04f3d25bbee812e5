/*
 * Holds optional L1SubCategories, read from Java through a getter rather than @JvmField.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class L1SubCategoriesData(
    val l1SubCategories: L1SubCategories? = null
)
