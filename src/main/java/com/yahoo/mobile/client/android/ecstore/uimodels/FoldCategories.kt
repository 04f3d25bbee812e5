package com.yahoo.mobile.client.android.ecstore.uimodels

import com.yahoo.mobile.client.android.ecstore.models.Category
import kotlin.jvm.JvmField

/**
 * List of fold categories
 */
data class FoldCategories(
    @JvmField
    val categories: List<Category>? = null
)
