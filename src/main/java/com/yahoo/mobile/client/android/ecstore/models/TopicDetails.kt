/*
 * Topic page payload whose module groups are pruned by postProcess and then flattened into
 * category lists. Both lists are built lazily on first read and cached, so later changes to main
 * are not reflected.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.libs.ecmix.gson.PostProcessable

data class TopicDetails(
    val main: MutableList<TopicGroup>? = null
) : PostProcessable {

    @JvmField
    var topic: Topic? = null

    /**
     * Joins the fields of groups whose id is exactly "topic_item_9", keeping the order of main.
     */
    val categories: List<TopicCategory>  by lazy {
        mutableListOf<TopicCategory>().apply {
            main
                ?.filter {
                    it.isCategory().and(it.fields.isNullOrEmpty().not())
                }
                ?.forEach {
                    it.fields?.let { addAll(it) }
                }
        }
    }

    val recommendedCategories: List<TopicCategory> by lazy {
        mutableListOf<TopicCategory>().apply {
            main
                ?.filter {
                    // Accepts ids like "topic_texpic_3" but not "topic_texpic_".
                    it.isRecommendedCategory().and(it.fields.isNullOrEmpty().not())
                }
                ?.forEach {
                    it.fields?.let { addAll(it) }
                }
        }
    }

    override fun postProcess() {
        // Keeps only groups with a non-empty id of a known category type.
        main?.retainAll { it.isValid }
    }

    data class TopicGroup(
        val moduleId: String? = null,
        val fields: List<TopicCategory>? = null
    ) {
        val isValid: Boolean
            get() = moduleId.isNullOrEmpty().not().and(isCategory().or(isRecommendedCategory()))

        fun isCategory(): Boolean {
            return "topic_item_9" == moduleId
        }

        fun isRecommendedCategory(): Boolean {
            // The whole id must match, so "topic_texpic_12a" fails.
            return moduleId?.matches(Regex("topic_texpic_\\d+")) ?: false
        }
    }
}
