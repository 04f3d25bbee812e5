package com.yahoo.mobile.client.android.monocle.model.uther

/**
 * A promotion that runs across stores. Its tag names the promotion badge; weight 0 marks the
 * flash-deal promotion.
 */
data class UtherCrossStorePromotion(
    val id: String? = null,
    val tag: Tag? = null,
) {
    data class Tag(
        val name: String? = null,
        val weight: Int? = null,
    )
}
