/*
 * Holds one product question with its author details, text and creation time, plus its answers
 * inside a wrapper object. The answers field is parsed by JsonObjectConverter instead of Gson's
 * default mapping.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecstore.gson.converter.JsonObjectConverter

import kotlin.jvm.JvmField

data class ProductQuestion constructor(
        @JvmField val profileImageUrl: String? = null,
        @JvmField val msgId: String? = null,
        @JvmField val content: String? = null,
        @JvmField val maskedUserId: String? = null,
        @JvmField val createTime: Long = 0,
        @JsonAdapter(JsonObjectConverter::class) @JvmField val answers: ProductAnswers? = null
){
    /**
     * The answer list may be null, so callers must null-check both the wrapper and the list.
     */
    data class ProductAnswers constructor(
            @JvmField val answer: List<ProductAnswer>? = null
    )

    /**
     * createTime falls back to 0 when absent, so a missing time looks the same as zero.
     */
    data class ProductAnswer constructor(
            @JvmField val msgId: String? = null,
            @JvmField val content: String? = null,
            @JvmField val createTime: Long = 0
    )
}
