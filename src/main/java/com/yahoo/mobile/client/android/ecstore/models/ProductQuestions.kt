/*
 * Top-level list of product questions; it stays null when the question field is absent.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ProductQuestions constructor(
        val question: List<ProductQuestion>? = null
)
