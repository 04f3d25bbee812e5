/*
 * Turns search result page callbacks into auction analytics. Screen, empty-view and category
 * events go to AucFirebaseTracker, while item and related-store impressions and clicks go to
 * ImpressionTrackingManager. Each callback takes what it needs (spaceId, keyword, seller or
 * category) from the MNCSearchConditionData it is given. Most callbacks log nothing when a needed
 * id is null. The class keeps no state of its own, so the callbacks may arrive in any order.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSrpTrackerAdapter
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * 預設的 SrpTracker
 *
 */
@StabilityInferred(parameters = 1)
class AucDefaultSrpTracker : IMNCSrpTrackerAdapter() {

    override fun logScreen(conditionData: MNCSearchConditionData, searchResult: MNCSearchResult?) {
        // A null or non-numeric spaceId becomes null here, so it matches no branch and nothing is
        // logged.
        val screenName = conditionData.spaceId?.toLongOrNull()
        when (screenName) {
            AucScreenName.BoothSearch.spaceId -> {
                conditionData.seller?.id?.let {
                    AucFirebaseTracker.logScreenBoothSearch(it)
                }
            }
            AucScreenName.SearchResult.spaceId -> {
                AucFirebaseTracker.logScreenSearchResult()
            }
            AucScreenName.CategoryListing.spaceId -> {
                // A result with a non-empty categoryInfo is required, because getCategoryTree
                // reads categoryInfo.first(), which throws on an empty list.
                searchResult ?: return
                if (searchResult.categoryInfo.isEmpty()) return
                val categoryTree = getCategoryTree(searchResult.catTree, searchResult.categoryInfo)
                AucFirebaseTracker.logScreenCategoryListing(categoryTree)
            }
        }
    }

    override fun logEmptyView(conditionData: MNCSearchConditionData) {
        val screenName = conditionData.spaceId?.toLongOrNull()
        // The empty view is logged only on the booth search screen, and only when the seller id is
        // known.
        if (screenName == AucScreenName.BoothSearch.spaceId) {
            conditionData.seller?.id?.let {
                AucFirebaseTracker.logScreenBoothSearchNoResultPage(it)
            }
        }
    }

    override fun logItemDisplayed(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int
    ) {
        // An impression is recorded only when the product carries seller info. The seller id is
        // sent with the product id, the ad type string and the category ids.
        product.extra?.seller?.let {
            ImpressionTrackingManager.addSrpImpressionModel(
                position,
                conditionData.keyword,
                ImpressionTrackingManager.getAdTypeString(product.ad),
                product.id,
                it.id,
                product.categoryIds
            )
        }
    }

    override fun logItemClicked(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        position: Int,
        targetType: String?
    ) {
        // Clicks use the same seller guard as impressions and send the same ids, without the
        // position.
        product.extra?.seller?.let {
            ImpressionTrackingManager.logSrpItemClick(
                conditionData.keyword,
                ImpressionTrackingManager.getAdTypeString(product.ad),
                product.id,
                it.id,
                product.categoryIds
            )
        }
    }

    /**
     * The booth category page is keyed by the current seller's id, so nothing is logged when there
     * is no seller or its id is null.
     */
    override fun logCategoryClicked(conditionData: MNCSearchConditionData, category: MNCCategory?) {
        conditionData.seller?.let {
            it.id?.let { id ->
                AucFirebaseTracker.logScreenBoothCategoryPage(id)
            }
        }
    }

    override fun logRelatedStoreDdDisplayed(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int
    ) {
        // Nothing guards this call, and the category id is null when no category is selected.
        ImpressionTrackingManager.addSocialDdImpression(
            position,
            conditionData.keyword,
            merchant.id,
            conditionData.category?.id
        )
    }

    override fun logRelatedStoreDdLiked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        isLiked: Boolean
    ) {
        // Only liking is logged, and it records the same social click event as opening the store.
        // Unliking logs nothing.
        if (isLiked) {
            ImpressionTrackingManager.logSrpSocialDdClick(conditionData)
        }
    }

    override fun logRelatedStoreDdClicked(
        conditionData: MNCSearchConditionData,
        merchant: MNCSeller,
        position: Int
    ) {
        ImpressionTrackingManager.logSrpSocialDdClick(conditionData)
    }

    /**
     * Builds the ancestor id path. Levels 1 to level-1 are looked up in catTree, with "NA" for any
     * gap, and the first category's own id comes last. For example, level 3 with only catTree[1]
     * present gives [catTree[1].id, "NA", id], while a level of null, 0 or 1 gives just [id].
     */
    private fun getCategoryTree(catTree: HashMap<Int, MNCCategory>, categoryInfo: List<MNCCategory>): List<String> {
        val categoryList = mutableListOf<String>()
        val categoryLevel = categoryInfo.first()
        val categoryLevelValue = categoryLevel.level ?: 0
        for (index in 1 until categoryLevelValue) {
            // Inserting at index-1 is the same as appending, because the list holds exactly
            // index-1 items at this point.
            categoryList.add(index - 1, catTree[index]?.id ?: "NA")
        }
        categoryList.add(categoryLevel.id)
        return categoryList
    }
}
