/*
 * Holds an optional list of categories, null when absent.
 */
package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

data class BrowsedSubCategories(
    @JvmField
    val browsedSubCategories: List<Category>? = null
)
