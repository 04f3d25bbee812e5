package com.yahoo.mobile.client.android.ecauction.datamanager

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BestSellingProductUiModel
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

/**
 * Holds the best selling ranking settings from the remote config and the ranking list last shown,
 * and filters search results down to the products a ranking may hold.
 */
object BestSellingManager {

    /**
     * One entry of the remote config's thresholds: a ranking of [rankingSize] products is offered
     * only when the product at that position was bought at least [threshold] times.
     */
    data class Threshold(
        @SerializedName("rankingSize") val rankingSize: Int = 0,
        @SerializedName("threshold") val threshold: Int = 0
    )

    /**
     * The settings a ranking was made with; the trackers report them with each event.
     */
    data class Config(
        val bucketId: String,
        val rankingSize: Int,
        val threshold: Int
    )

    /**
     * The ranking list page shown last; the item page looks a listing up here before it asks the
     * database or the network. The list page clears it when it is destroyed.
     */
    var listingCache: BestSellingProductUiModel? = null

    private var matchedThreshold: Threshold? = null

    /**
     * Built on each read from the remote config; the threshold is the one the last
     * [buyCountCheck] passed with, else the first one configured.
     */
    val config: Config
        get() {
            val threshold = matchedThreshold ?: FeatureControlUtils.bestSellingThresholds?.firstOrNull()
            return Config(
                bucketId = FeatureControlUtils.bestSellingBucketId.orEmpty(),
                rankingSize = threshold?.rankingSize ?: 0,
                threshold = threshold?.threshold ?: 0
            )
        }

    /**
     * True when one of the configured thresholds is met: the list reaches its ranking size and
     * the product at that position has the required buy count. No thresholds means no ranking.
     */
    fun buyCountCheck(items: List<MNCProduct>): Boolean {
        val thresholds = FeatureControlUtils.bestSellingThresholds.orEmpty()
        val matched = thresholds.firstOrNull { threshold ->
            threshold.rankingSize > 0 &&
                items.size >= threshold.rankingSize &&
                items[threshold.rankingSize - 1].buyCount >= threshold.threshold
        }
        if (matched != null) {
            matchedThreshold = matched
        }
        return matched != null
    }

    /**
     * Drops the products a ranking must not show: titles holding an excluded word, blacklisted
     * sellers and product ids, and with [isRemoveAttribute] the attribute suggestion rows the
     * search mixes into its results. The lists in the config are comma separated.
     */
    fun sanitizeBestSellingResult(products: List<MNCProduct>, isRemoveAttribute: Boolean): List<MNCProduct> {
        val excludeWords = FeatureControlUtils.bestSellingExcludeWords.toConfigList()
        val sellerBlackList = FeatureControlUtils.bestSellingSellerBlackList.toConfigList().toSet()
        val productIdBlackList = FeatureControlUtils.bestSellingProductIdBlackList.toConfigList().toSet()
        return products.filter { product ->
            val title = product.getTitle().orEmpty()
            !(isRemoveAttribute && product.attributeSuggestion != null) &&
                product.id !in productIdBlackList &&
                product.extra?.seller?.id !in sellerBlackList &&
                excludeWords.none { title.contains(it, ignoreCase = true) }
        }
    }

    private fun String.toConfigList(): List<String> =
        split(",").map { it.trim() }.filter { it.isNotEmpty() }
}
