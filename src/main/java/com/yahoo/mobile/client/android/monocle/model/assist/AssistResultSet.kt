/*
 * Models the search assist response as sections that each default to null, so a missing section
 * reads as null rather than empty. @Keep stops code shrinking from renaming fields that
 * reflection-based parsing maps by name.
 */
package com.yahoo.mobile.client.android.monocle.model.assist

import androidx.annotation.Keep

/**
 * Search assist response: suggested keywords, categories, clusters, promotions and sellers. Every
 * section may be absent.
 */
@Keep
data class AssistResultSet(
    val keywords: List<AssistKeyword>? = null,
    val categories: List<AssistCategory>? = null,
    val clusters: List<AssistCluster>? = null,
    val promotions: List<AssistPromotion>? = null,
    val sellers: List<AssistSeller>? = null,
    val recommendCategories: List<MNCRecommendCategory>? = null,
) {
    /**
     * Every seller field is optional, so productCount stays null, not 0, when absent.
     */
    @Keep
    data class AssistSeller(
        val title: String? = null,
        val name: String? = null,
        val url: String? = null,
        val logo: String? = null,
        val productCount: Int? = null,
        val propertyCode: String? = null,
    )
}
