/*
 * Holds both similar-product lists or an error; each list defaults to empty and the error to null.
 */
package com.yahoo.mobile.client.android.monocle.viewmodel

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

data class MNCSimilarProductsResult(
        val error: Throwable? = null,
        val imageSearchProducts: List<MNCProduct> = emptyList(),
        val viewAlsoViewProducts: List<MNCProduct> = emptyList()
)
