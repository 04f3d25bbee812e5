/*
 * Builds the rows of a search-assist suggestion list from the typed keyword, the current search
 * condition and a suggestion query result. The top-level helpers each wrap
 * MNCSuggestionItemData.buildSuggestionItemData to set a type, display texts, a tag and an
 * actionData. For search rows, actionData is a modified copy of the condition; for seller rows, it
 * is the seller itself. SearchAssistConverter calls these helpers in a fixed order to build either
 * the custom list or the default list. The default list's rows depend on whether the condition is
 * scoped to a seller, a category or cluster, or neither. A later step in the default list scans
 * the rows already added, so the order in which rows are added matters.
 */
package com.yahoo.mobile.client.android.monocle.network.converter

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionStyle
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import com.yahoo.mobile.client.android.monocle.uimodel.toPromotionsConditionData
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.model.MNCCategory
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionData
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionResult
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import java.util.LinkedList

/**
 * Largest count shown as is; any larger count is shown as this value followed by "+".
 */
private const val MAX_DISPLAY_COUNT = 99999

/**
 * Clears attributes, seller, category and cluster in place, widening the search to all categories.
 * It is passed as a searchCondition lambda, so it runs on the condition object built for a
 * suggestion's actionData.
 */
fun MNCSearchConditionData.applyForGlobalSearch() {
    filterSet.setAttributes(emptyList())
    seller = null
    category = null
    cluster = null
}

/**
 * Short extension function to create [MNCSuggestionItemData] with custom data
 */
fun MNCConditionData.createCustomSuggestionItem(
    primaryText: String,
    secondaryText: String? = null,
    type: MNCSuggestionType = MNCSuggestionType.Assist,
    searchCondition: MNCConditionData.() -> Unit = {},
    tag: String? = null
) = MNCSuggestionItemData.buildSuggestionItemData {
    this.type = type
    this.displayPrimaryText = primaryText
    this.displaySecondaryText = secondaryText
    // The searchCondition lambda runs against the result of cloneData(), not against the receiver
    // itself.
    this.actionData = cloneData().apply(searchCondition)
    this.tag = tag
}

/**
 * Short extension function to create [MNCSuggestionItemData] with keyword
 */
fun MNCSearchConditionData.createKeywordSuggestionItem(
    primaryText: String,
    secondaryText: String? = null,
    count: Int? = null,
    searchCondition: MNCSearchConditionData.() -> Unit = {},
    tag: String? = null
) = MNCSuggestionItemData.buildSuggestionItemData {
    this.type = MNCSuggestionType.Assist
    this.displayPrimaryText = primaryText
    this.displaySecondaryText = secondaryText
    // toDisplayCount turns a zero or negative count into null, the same as passing no count.
    this.displayCount = count?.toDisplayCount()
    // The action condition is copied with _keyword set to the shown primaryText before
    // searchCondition runs, so picking the row searches exactly the text it displays.
    this.actionData = copy(_keyword = primaryText).apply(searchCondition)
    this.tag = tag
}

/**
 * Short extension function to create [MNCSuggestionItemData] with [MNCSeller]
 */
fun MNCSeller.createMerchantSuggestionItem(tag: String? = null, count: Int? = null) = MNCSuggestionItemData.buildSuggestionItemData {
    this.type = MNCSuggestionType.Merchant
    this.displayPrimaryText = storeName
    this.displayCount = count?.toDisplayCount()
    // The label is needed because, inside the builder, plain this is the item being built. The
    // row's action is the seller, not a search condition.
    this.actionData = this@createMerchantSuggestionItem
    this.tag = tag
}

/**
 * Short extension function to create [MNCSuggestionItemData] for promotions
 */
fun MNCSearchConditionData.createPromotionsSuggestionItem(
    primaryText: String
) = MNCSuggestionItemData.buildSuggestionItemData {
    this.type = MNCSuggestionType.Assist
    this.displayPrimaryText = primaryText
    this.displaySecondaryText = string(R.string.ymnc_search_global_all_promotions)
    // The receiver is first converted to a promotions condition, and only then is its keyword
    // replaced.
    this.actionData = this@createPromotionsSuggestionItem
        .toPromotionsConditionData()
        .copy(_keyword = primaryText)
    // toDefaultSuggestionItems looks for this tag to decide where the seller row goes.
    this.tag = "searchInPromotions"
    this.style = MNCSuggestionStyle.NewFeature
}

/**
 * Examples: 150000 gives "99999+", 42 gives "42", and 0 or -3 give null.
 */
fun Int.toDisplayCount(): String? =
    when {
        this > MAX_DISPLAY_COUNT -> "$MAX_DISPLAY_COUNT+"
        this > 0 -> "$this"
        else -> null
    }


/**
 * Assembles suggestion lists for the assist panel. The one sectionSeparator instance is added
 * wherever a break is needed, so the same object can appear several times in one list. The
 * property shouldShowAssistCategory turns the cluster and category block on or off.
 */
internal class SearchAssistConverter(
    private val property: MNCAppProperty,
    private val sectionSeparator: MNCSuggestionItemData
) {

    /**
     * Returns rows in this order: the typed text searched within conditionData, with its hint
     * text; the typed text searched in all categories; the separator; then one row per suggested
     * keyword, each scoped to conditionData. A null result or one with no keywords yields just the
     * first three rows.
     */
    fun toCustomSuggestionItems(
        typingKeyword: String,
        conditionData: MNCConditionData,
        queryResult: MNCSuggestionResult?
    ): List<MNCSuggestionItemData> {
        return mutableListOf<MNCSuggestionItemData>().apply {

            add(
                conditionData.createCustomSuggestionItem(
                    primaryText = typingKeyword,
                    secondaryText = conditionData.hintText,
                    searchCondition = { keyword = typingKeyword }
                )
            )

            add(
                MNCSuggestionItemData.buildSuggestionItemData {
                    type = MNCSuggestionType.Assist
                    displayPrimaryText = typingKeyword
                    displaySecondaryText = string(R.string.ymnc_search_global)

                    // A fresh condition holding only the keyword, so no seller, category or filter
                    // from conditionData carries into this search.
                    actionData = MNCSearchConditionData(_keyword = typingKeyword)
                    tag = "searchInAllCategories"
                }
            )

            add(sectionSeparator)

            queryResult?.keywords?.forEach {
                val keyword = it.name
                add(
                    conditionData.createCustomSuggestionItem(
                        primaryText = keyword,
                        searchCondition = { this.keyword = keyword },
                        tag = "suggestedKeyword"
                    )
                )
            }
        }
    }

    /**
     * Order of rows: the first suggested keyword; scope rows that depend on the seller and
     * category state; the first promotion; the remaining keywords; a seller row inserted into that
     * list; and finally the recommended categories. A null result still produces the promotions
     * row, which is built from the typed keyword.
     */
    fun toDefaultSuggestionItems(
        typingKeyword: String,
        conditionData: MNCSearchConditionData,
        result: MNCSuggestionResult?
    ): List<MNCSuggestionItemData> {
        val keyword = typingKeyword
        return mutableListOf<MNCSuggestionItemData>().apply {

            val recommendCategories = result?.recommendCategories

            val keywordAssists: List<MNCSuggestionData>? = result?.keywords
            val clusterAssists: List<MNCSuggestionData>? = result?.clusters
            val categoryAssists: List<MNCCategory>? = result?.categories
            val merchantAssists: List<MNCSeller>? = result?.merchants
            val promotions: List<MNCPromotion>? = result?.promotions

            // The keywords are copied into a LinkedList so pollFirst can take the first one now
            // and the loop further down can drain the rest, without touching the result's own
            // list.
            val keywordList = keywordAssists
                ?.let { LinkedList(it) }
                ?: LinkedList()

            // prepare category searching keyword
            val categoryKeyword = keywordList.firstOrNull()?.name ?: keyword

            // assist: we always need show the first keyword assist
            keywordList.pollFirst()?.let { keywordFirst ->
                add(
                    conditionData.createKeywordSuggestionItem(
                        primaryText = keywordFirst.name,
                        count = keywordFirst.count,
                        tag = "suggestedKeyword"
                    )
                )
            }

            // In Seller / Category
            if (conditionData.isInStoreOrSeller) {
                // Only when the scope includes a category or cluster is there a narrower row to
                // widen from. This row keeps the seller but drops category and cluster.
                if (conditionData.isInCategoryOrCluster) {
                    add(
                        conditionData.createKeywordSuggestionItem(
                            primaryText = keyword,
                            secondaryText = conditionData.sellerName,
                            searchCondition = {
                                // clear category and cluster to search the whole seller
                                category = null
                                categoryExtra = null
                                cluster = null
                            },
                            tag = "searchInSeller"
                        )
                    )
                }

                // categoryKeyword is the first suggested keyword if there is one, otherwise the
                // typed text. For example, typing "iph" with the suggestions "iphone 15" and
                // "iphone case" gives "iphone 15".
                add(
                    conditionData.createKeywordSuggestionItem(
                        primaryText = categoryKeyword,
                        secondaryText = string(R.string.ymnc_search_global_all_assist),
                        searchCondition = { applyForGlobalSearch() },
                        tag = "searchInGlobal"
                    )
                )

                add(conditionData.createPromotionsSuggestionItem(categoryKeyword))

                add(sectionSeparator)
            }
            // in Category
            else if (conditionData.isInCategoryOrCluster) {
                // This row keeps the current category or cluster and changes only the keyword.
                add(
                    conditionData.createKeywordSuggestionItem(
                        primaryText = categoryKeyword,
                        secondaryText = conditionData.getCategoryOrClusterName(),
                        tag = "searchInCategory"
                    )
                )

                add(
                    conditionData.createKeywordSuggestionItem(
                        primaryText = categoryKeyword,
                        secondaryText = string(R.string.ymnc_search_global),
                        searchCondition = { applyForGlobalSearch() },
                        tag = "searchInAllCategories"
                    )
                )

                add(conditionData.createPromotionsSuggestionItem(categoryKeyword))

                add(sectionSeparator)
            } else {
                // With no seller or category scope, the promotions row comes first and the cluster
                // and category rows follow it.
                add(
                    conditionData.createPromotionsSuggestionItem(categoryKeyword)
                )

                if (property.shouldShowAssistCategory) {
                    // add up to maxClusterSize clusters to list
                    var categoryRomise = maxAssistSize
                    // The !! below is reached only when clustersToTake > 0, which needs
                    // clusterAssists to be non-null.
                    val clustersToTake = Math.min(clusterAssists?.size ?: 0, maxClusterSize)
                    for (i in 0 until clustersToTake) {
                        val topCluster = clusterAssists!![i]
                        val clusterName = topCluster.name
                        add(
                            conditionData.createKeywordSuggestionItem(
                                primaryText = categoryKeyword,
                                secondaryText = clusterName,
                                count = topCluster.count,
                                searchCondition = { cluster = clusterName },
                                tag = "suggestedCluster"
                            )
                        )
                        categoryRomise--
                    }

                    categoryAssists?.let { assists ->
                        // fill the remaining assist slots with categories
                        val assistsToTake = Math.min(assists.size, maxCategorySize)
                        // The loop runs over the budget left after clusters, capped by
                        // assistsToTake. With 1 cluster the budget is 1, so at most one category
                        // is added. With 3 clusters, 2 are added, the budget is 0 and no
                        // categories appear. With no clusters and 5 categories, 2 categories are
                        // added.
                        for (i in 0 until categoryRomise) {
                            if (assistsToTake <= i) break

                            val category = assists[i]
                            // Category titles are HTML-decoded before they are displayed.
                            val categoryNameEsc = StringUtils.decodeHtmlText(category.title)
                            add(
                                conditionData.createKeywordSuggestionItem(
                                    primaryText = categoryKeyword,
                                    secondaryText = categoryNameEsc,
                                    count = assists[i].productCount,
                                    searchCondition = { this.category = category },
                                    tag = "suggestedCategory"
                                )
                            )
                        }
                    }

                    // This separator is added only when the cluster and category block is on.
                    // Otherwise this branch ends at the promotions row, with no separator.
                    add(sectionSeparator)
                }
            }

            // Only the first promotion is shown, and only if it has a title.
            val promotionTitle = promotions?.firstOrNull()?.title
            if (promotions != null && promotionTitle != null) {
                add(
                    MNCSuggestionItemData.buildSuggestionItemData {
                        type = MNCSuggestionType.Promotion
                        displayPrimaryText = promotionTitle
                        displayPromotionText = promotions.firstOrNull()?.shortDescription
                        actionData = promotions.firstOrNull()
                    }
                )
            }

            // Drains the keywords left after the first one was taken near the top.
            while (keywordList.isNotEmpty()) {
                keywordList.pollFirst()?.let { keywordAssist ->
                    add(
                        conditionData.createKeywordSuggestionItem(
                            primaryText = keywordAssist.name,
                            count = keywordAssist.count,
                            tag = "suggestedKeyword"
                        )
                    )
                }
            }

            merchantAssists?.let { merchantAssistList ->
                // sellers keyed by their assist text
                val assistMap = merchantAssistList.associateBy { it.textForAssistPosition }

                // assistText and position record the row after which the seller should go.
                var seller: MNCSeller? = null
                var assistText = ""
                var position = 0
                // the seller goes after the promotions item, or else after the last item without secondary text
                for ((index, item) in withIndex()) {
                    // Each of the three branches above adds a row tagged searchInPromotions, so
                    // the scan stops there. Its primaryText is categoryKeyword, which becomes the
                    // lookup key.
                    if (item.tag == "searchInPromotions") {
                        assistText = item.displayPrimaryText
                        position = index
                        break
                    }
                    // Until the break, the last row without secondary text is remembered as the
                    // fallback anchor.
                    if (item.displaySecondaryText.isNullOrEmpty()) {
                        assistText = item.displayPrimaryText
                        position = index
                    }
                }
                // A seller is used only if its textForAssistPosition equals assistText exactly.
                // For duplicate keys, associateBy keeps the last seller.
                assistMap[assistText]?.let {
                    seller = it
                }
                seller?.let {
                    val suggestion = it.createMerchantSuggestionItem("suggestedSeller", it.productCount)
                    // The seller row is inserted just after the anchor row. If the anchor is the
                    // last row, it is appended instead.
                    if (position < this@apply.lastIndex) {
                        add(position + 1, suggestion)
                    } else {
                        add(suggestion)
                    }
                }
            }

            // add recommended categories as the last item of the assist list
            val shouldNotShowCategory = MonocleEnvironment.config.getRecommendedCategoryLevels().isNullOrEmpty()

            // The recommended-categories row is added only when the result has them and the config
            // returns non-empty recommended category levels.
            if (!recommendCategories.isNullOrEmpty() && !shouldNotShowCategory) {
                add(
                    MNCSuggestionItemData.buildSuggestionItemData {
                        type = MNCSuggestionType.Category
                        // The primary text is the type's toString, not data from the result.
                        // actionData carries the whole list of recommended categories.
                        displayPrimaryText = type.toString()
                        actionData = recommendCategories
                    }
                )
            }

        }
    }

    /**
     * maxClusterSize and maxCategorySize cap what each source can add, and maxAssistSize caps the
     * two together.
     */
    companion object {
        const val maxAssistSize = 2
        const val maxCategorySize = 2
        const val maxClusterSize = 2
    }
}
