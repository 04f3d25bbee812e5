package com.yahoo.mobile.client.android.monocle.uimodel

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionStyle
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionUiSpec
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData

/**
 * Data to show suggestion item, including itemType, display text and trigger action data
 */
data class MNCSuggestionItemData(
    /**
     * Type of this suggestion.
     */
    val type: MNCSuggestionType,
    /**
     * Suggestion text shown to the end users.
     */
    val displayPrimaryText: String,
    /**
     * Second suggestion text.
     */
    val displaySecondaryText: String?,

    /**
     * Suggestion count shown to the end users.
     */
    val displayCount: String? = null,
    /**
     * Prefix displayed before primary text.
     */
    val displayPrefixText: String? = null,

    val displayPromotionText: String? = null,

    /**
     * Associated data to trigger suggestions.
     */
    val actionData: Any,
    /**
     * Tag to differentiate suggestions.
     */
    val tag: String?,

    val style: MNCSuggestionStyle? = null,

    val uiSpec: MNCSuggestionUiSpec? = null,

    /**
     * Anchor item type, the parent item type of this item.
     */
    val anchorItemType: MNCSuggestionType? = null,
) {

    /**
     * The builder of [MNCSuggestionItemData]
     */
    class Builder {
        /**
         * Set the type of this suggestion.
         *
         * If not set, use default type [MNCSuggestionType.Custom]
         */
        var type: MNCSuggestionType? = null
        /**
         * Required (throws exception if missing): set the primary text of this suggestion item.
         */
        var displayPrimaryText: String? = null

        /**
         * Set the secondary text of this suggestion item.
         */
        var displaySecondaryText: String? = null

        /**
         * Set the count of the suggestion shown to end users.
         */
        var displayCount: String? = null

        /**
         * Set the prefix text of this item. Showing before [displayPrimaryText]
         */
        private var displayPrefixText: String? = null

        /**
         * Set the promotion text of this item.
         */
        var displayPromotionText: String? = null

        /**
         * Required (throws exception if missing): set the associate data related to trigger this action
         */
        var actionData: Any? = null

        /**
         * Set the tag of this suggestion.
         */
        var tag: String? = null

        /**
         * Left null unless setStyle is called; the built item then carries no style.
         */
        var style: MNCSuggestionStyle? = null

        /**
         * Ui specifications of this item.
         */
        private var uiSpec: MNCSuggestionUiSpec? = null

        /**
         * Anchor item type, the parent item type of this item.
         */
        private var anchorItemType: MNCSuggestionType? = null


        fun setType(type: MNCSuggestionType): Builder {
            this.type = type
            return this
        }

        /**
         * Required by build; an empty string is accepted, since only null is rejected.
         */
        fun setDisplayPrimaryText(text: String): Builder {
            this.displayPrimaryText = text
            return this
        }

        /**
         * Passing null clears a value set earlier; each setter keeps only the last value given.
         */
        fun setDisplaySecondaryText(displaySecondaryText: String?): Builder {
            this.displaySecondaryText = displaySecondaryText
            return this
        }

        fun setDisplayCount(displayCount: String?): Builder {
            this.displayCount = displayCount
            return this
        }

        fun setDisplayPrefixText(displayPrefixText: String?): Builder {
            this.displayPrefixText = displayPrefixText
            return this
        }

        fun setDisplayPromotionText(displayPromotionText: String?): Builder {
            this.displayPromotionText = displayPromotionText
            return this
        }

        /**
         * Non-null here, so the only way to reach the missing-data error in build is never calling
         * this setter.
         */
        fun setActionData(data: Any): Builder {
            this.actionData = data
            return this
        }

        fun setTag(tag: String?): Builder {
            this.tag = tag
            return this
        }

        /**
         * Unlike most other setters this one rejects null, so once a style is set on a builder it
         * cannot be cleared back to null.
         */
        fun setStyle(style: MNCSuggestionStyle): Builder {
            this.style = style
            return this
        }

        fun setUiSpec(uiSpec: MNCSuggestionUiSpec?): Builder {
            this.uiSpec = uiSpec
            return this
        }

        fun setAnchorItemType(anchorItemType: MNCSuggestionType?): Builder {
            this.anchorItemType = anchorItemType
            return this
        }

        /**
         * Type falls back to Custom when unset, but a missing primary text or action data throws
         * IllegalStateException. Primary text is checked first, so when both are missing the
         * message names displayPrimaryText.
         */
        fun build(): MNCSuggestionItemData {
            return MNCSuggestionItemData(
                type = type ?: MNCSuggestionType.Custom,
                displayPrimaryText = displayPrimaryText
                    ?: throw IllegalStateException("displayPrimaryText is missing"),
                displaySecondaryText = displaySecondaryText,
                displayCount = displayCount,
                displayPrefixText = displayPrefixText,
                displayPromotionText = displayPromotionText,
                actionData = actionData ?: throw IllegalStateException("actionData is missing"),
                tag = tag,
                style = style,
                uiSpec = uiSpec,
                anchorItemType = anchorItemType
            )
        }
    }

    /**
     * Tag values are plain strings; a suggestion built without one of them keeps a null or custom
     * tag.
     */
    companion object {
        /**
         * Tag value to suggest searching keyword
         */
        const val TAG_SUGGESTED_KEYWORD = "suggestedKeyword"
        /**
         * Tag value to suggest searching a history keyword
         */
        const val TAG_SUGGESTED_HISTORY_KEYWORD = "suggestedHistoryKeyword"

        /**
         * Tag value to suggest a category
         */
        const val TAG_SUGGESTED_CATEGORY = "suggestedCategory"

        /**
         * Tag value to suggest a cluster
         */
        const val TAG_SUGGESTED_CLUSTER = "suggestedCluster"

        /**
         * Tag value to search the current keyword in a selected category
         */
        const val TAG_SEARCH_IN_CATEGORY = "searchInCategory"

        /**
         * Tag value to search the current keyword in all categories
         */
        const val TAG_SEARCH_IN_ALL_CATEGORIES = "searchInAllCategories"

        /**
         * Tag value to search the current keyword in promotions
         */
        const val TAG_SEARCH_IN_PROMOTIONS = "searchInPromotions"

        /**
         * Tag value to search the current keyword in sellers
         */
        const val TAG_SEARCH_IN_SELLER = "searchInSeller"

        /**
         * Tag value to suggest a seller
         */
        const val TAG_SUGGESTED_SELLER = "suggestedSeller"

        /**
         * Tag value to start price compare in search history
         */
        const val TAG_PRICE_COMPARE_IN_HISTORY = "priceCompareInHistory"

        /**
         * Tag value to start global search.
         */
        const val TAG_SEARCH_IN_GLOBAL = "searchInGlobal"

        /**
         * Builds the item directly rather than through the builder. The keyword is both the
         * primary text and the keyword of a new search-condition object, and the tag is set only
         * for history rows, for example ("tv", true) gives tag priceCompareInHistory while ("tv")
         * gives a null tag.
         */
        internal fun buildPriceCompareItemData(keyword: String, isHistory: Boolean = false): MNCSuggestionItemData {
            // The secondary text is resolved from the string resource on every call, so it follows
            // the resource lookup in effect at that moment.
            return MNCSuggestionItemData(
                type = MNCSuggestionType.PriceCompare,
                displayPrimaryText = keyword,
                displaySecondaryText = string(R.string.ymnc_search_assist_price_compare),
                actionData = MNCPartnerSearchConditionData().apply { this.keyword = keyword },
                tag = if (isHistory) TAG_PRICE_COMPARE_IN_HISTORY else null
            )
        }

        /**
         * Utility dsl to build a [MNCSuggestionItemData]
         */
        fun buildSuggestionItemData(init: Builder.() -> Unit): MNCSuggestionItemData {
            // A fresh builder is made for every call, so nothing leaks between items; an init
            // block that never sets primary text and action data makes this throw.
            return Builder().apply(init).build()
        }
    }
}
