/*
 * Binds one suggestion row to an inflated layout, choosing each child view's text, color,
 * visibility and constraint from the item data, the typed keyword and the history edit mode.
 * bindTo drives the work: getStyleString bolds part of the primary text, and updateTextViewWidth
 * measures the rendered texts to split the usable screen width between the primary text and either
 * the secondary text or the promo tag. Theme colors and the badge icon come from attributes
 * resolved once from the parent context. Clicks are forwarded to suggestionItemListener, which is
 * set from outside after construction.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.OnSuggestionItemClickListener
import com.yahoo.mobile.client.android.monocle.manager.MNCSearchHistorySuggestionDataManager
import com.yahoo.mobile.client.android.monocle.model.MNCSeller
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionStyle
import com.yahoo.mobile.client.android.monocle.model.MNCSuggestionType
import com.yahoo.mobile.client.android.monocle.model.shouldShowBadge
import com.yahoo.mobile.client.android.monocle.uimodel.MNCConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSuggestionItemData
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import com.yahoo.mobile.client.android.monocle.view.MNCUriImageView

import kotlin.math.min

/**
 * Holds its view references for reuse, so every bind must reset each view it may have changed on
 * an earlier item.
 */
class AssistSuggestionItemViewHolder(parent: ViewGroup) {

    val itemView: View = LayoutInflater.from(parent.context)
        .inflate(R.layout.ymnc_item_suggestion, parent, false)

    private val logoView = itemView.findViewById<MNCUriImageView>(R.id.ymnc_assist_store_logo)
    private val badgeView = itemView.findViewById<ImageView>(R.id.ymnc_assist_store_badge)
    private val primaryText = itemView.findViewById<TextView>(R.id.ymnc_assist_primary_text)
    private val secondaryText = itemView.findViewById<TextView>(R.id.ymnc_assist_secondary_text)
    private val newFeatureBadgeView = itemView.findViewById<TextView>(R.id.ymnc_assist_new_feature)
    private val count = itemView.findViewById<TextView>(R.id.ymnc_assist_count)
    private val prefixText = itemView.findViewById<TextView>(R.id.ymnc_assist_prefix_text)
    private val promoTagText = itemView.findViewById<TextView>(R.id.ymnc_assist_promo_tag)
    private val deleteButton = itemView.findViewById<MaterialButton>(R.id.ymnc_assist_search_delete)

    /**
     * Resolved once from the parent's theme; storeBadgeIcon is read eagerly, while the colors are
     * read only on first use.
     */
    private val styledAttrs: StyledAttrs = parent.context.getStyledAttrs()

    @DrawableRes
    private val storeBadgeIcon: Int = styledAttrs.getResourceId(R.attr.ymncStoreBadgeIcon)

    private val primaryTextColor: Int by lazy {
        styledAttrs.getColor(R.attr.ymncTextPrimary)
    }
    private val secondaryTextColor: Int by lazy {
        styledAttrs.getColor(R.attr.ymncLinkActive)
    }
    /**
     * 20dp of margin on each side. On a 1080px screen at density 3 this gives 120px, so
     * maxItemWidth is 960 and minSecondaryTextWidth is (960 * 0.33).toInt() = 316.
     */
    private val itemMarginTotal: Int by lazy {
        (20 * 2).dpInt
    }
    private val promoTagPadding: Int by lazy {
        8.dpInt
    }
    private val maxItemWidth: Int by lazy {
        itemView.resources.displayMetrics.widthPixels - itemMarginTotal
    }
    private val minSecondaryTextWidth: Int by lazy {
        (maxItemWidth * SECONDARY_TEXT_LAYOUT_WEIGHT).toInt()
    }

    var suggestionItemListener: OnSuggestionItemClickListener? = null

    init {
        itemView.setOnClickListener { v -> suggestionItemListener?.onSuggestionItemClick(v) }
        // Reports the primary text as shown, which is the trimmed text getStyleString produced,
        // not the raw displayPrimaryText.
        deleteButton.setOnClickListener { suggestionItemListener?.onSuggestionDeleteClick(primaryText.text.toString()) }
    }

    private fun getStyleString(
        suggestionItem: MNCSuggestionItemData,
        typingKeyword: String,
        hasSecondaryText: Boolean
    ): SpannableString {
        // Trimming every char up to ' ' also removes control characters, while the keyword gets
        // the default whitespace trim.
        val primary = suggestionItem.displayPrimaryText.trim { it <= ' ' }
        val keyword = typingKeyword.trim()
        val ss = SpannableString(primary)
        when (suggestionItem.type) {
            MNCSuggestionType.Assist,
            MNCSuggestionType.History -> {
                // Bolding applies only when no secondary text is shown and a keyword was typed.
                if (suggestionItem.displayPrimaryText.isNotBlank() && typingKeyword.isNotBlank() && !hasSecondaryText) {
                    // The bold run starts after the first case-sensitive match of the keyword. For
                    // primary "iphone case" and keyword "iphone", start is 6 and " case" is bold.
                    // With no match, start is 0 and the whole text is bold.
                    val start = if (primary.contains(keyword)) primary.indexOf(keyword) + keyword.length else 0
                    ss.setSpan(
                        StyleSpan(Typeface.BOLD),
                        start,
                        primary.length,
                        0
                    )
                }
            }
            // Merchant names are bolded in full, whatever the keyword.
            MNCSuggestionType.Merchant -> {
                if (suggestionItem.displayPrimaryText.isNotBlank() && typingKeyword.isNotBlank() && !hasSecondaryText) {
                    ss.setSpan(StyleSpan(Typeface.BOLD), 0, primary.length, 0)
                }
            }
            else -> {}
        }

        return ss
    }

    private fun MNCSuggestionItemData.isShowFullSecondaryText(): Boolean =
        uiSpec?.showFullSecondaryText == true

    /**
     * Both texts must already be set, because their widths come from measuring the current text
     * with each view's paint.
     */
    private fun updateTextViewWidth(secondaryText: TextView, padding: Int = 0, showFullText: Boolean = false) {
        val primLength = primaryText.paint.measureText(primaryText.text.toString()).toInt()
        val secLength = secondaryText.paint.measureText(secondaryText.text.toString()).toInt() + padding
        // Width reserved for the secondary text when the row overflows
        val reservedWidth = if (showFullText) secLength else minSecondaryTextWidth
        when {
            (primLength + secLength) > maxItemWidth -> {
                when {
                    // With maxItemWidth 960 and reservedWidth 316: for primary 800 and secondary
                    // 300, 800 > 644, so the secondary's minWidth becomes 300 and the primary's
                    // maxWidth becomes 660. For primary 500 and secondary 600, the secondary's
                    // maxWidth becomes 460. This branch leaves the other bounds as they were set
                    // on earlier binds.
                    primLength > maxItemWidth - reservedWidth -> {
                        secondaryText.minWidth = min(reservedWidth, secLength)
                        primaryText.maxWidth = maxItemWidth - secondaryText.minWidth
                    }
                    else -> {
                        secondaryText.maxWidth = maxItemWidth - primLength
                    }
                }
            }
            else -> {
                // When both texts fit, the secondary keeps its full width and both views are
                // allowed up to the whole row.
                secondaryText.minWidth = secLength
                secondaryText.maxWidth = maxItemWidth
                primaryText.maxWidth = maxItemWidth
            }
        }
    }

    fun bindTo(
        conditionData: MNCConditionData?,
        suggestionItem: MNCSuggestionItemData,
        typingKeyword: String,
        isHistoryEditMode: Boolean
    ) {
        val displayPrimary = suggestionItem.displayPrimaryText
        val displaySecondary = suggestionItem.displaySecondaryText?.let { StringUtils.decodeHtmlText(it) } ?: ""
        val isHistory = suggestionItem.type == MNCSuggestionType.History
        // An Assist item with no secondary text that matches a saved search is treated like
        // history when choosing the logo.
        val isAssistWithHistory = suggestionItem.type == MNCSuggestionType.Assist &&
            displaySecondary.isBlank() &&
            MNCSearchHistorySuggestionDataManager.getInstance().isContainSearchHistory(displayPrimary)

        // Any item whose action data is a seller counts as a seller, not only Merchant-type items.
        val isSeller = suggestionItem.type == MNCSuggestionType.Merchant || suggestionItem.actionData is MNCSeller
        val isPromoTag = suggestionItem.type == MNCSuggestionType.Promotion

        // Show New Feature Badge
        if (suggestionItem.style === MNCSuggestionStyle.NewFeature) {
            newFeatureBadgeView.visibility = View.VISIBLE
            // The secondary text's end is anchored to the new-feature badge while that badge is
            // shown, and back to the count otherwise. This is done only when the params are
            // ConstraintLayout params.
            when (val lp = secondaryText.layoutParams) {
                is ConstraintLayout.LayoutParams -> {
                    lp.endToStart = R.id.ymnc_assist_new_feature
                    secondaryText.layoutParams = lp
                }
            }
        } else {
            newFeatureBadgeView.visibility = View.GONE
            // restore constraint back to original state
            when (val lp = secondaryText.layoutParams) {
                is ConstraintLayout.LayoutParams -> {
                    lp.endToStart = R.id.ymnc_assist_count
                    secondaryText.layoutParams = lp
                }
            }
        }

        // The delete button appears only in edit mode, and only for History and Merchant rows.
        val isDeleteVisible = isHistoryEditMode &&
            (suggestionItem.type == MNCSuggestionType.History || suggestionItem.type == MNCSuggestionType.Merchant)
        deleteButton.visibility = if (isDeleteVisible) View.VISIBLE else View.GONE

        val hasSecondary = displaySecondary.isNotBlank()
        // hasSecondary also turns off bolding, so it must be known before the primary text is
        // styled.
        primaryText.text = getStyleString(suggestionItem, typingKeyword, hasSecondary)
        primaryText.setTextColor(suggestionItem.getPrimaryTextColor())

        if (hasSecondary) {
            secondaryText.text = displaySecondary
            secondaryText.setTextColor(suggestionItem.getSecondaryTextColor())
            // The text is set first because updateTextViewWidth measures it.
            updateTextViewWidth(secondaryText, showFullText = suggestionItem.isShowFullSecondaryText())
            secondaryText.visibility = View.VISIBLE
        } else {
            secondaryText.visibility = View.GONE
        }

        // Don't show count in the delete mode
        val isInStoreOrSeller = conditionData is MNCSearchConditionData && conditionData.isInStoreOrSeller
        if (!isDeleteVisible && !isInStoreOrSeller) {
            count.text = suggestionItem.displayCount
            count.visibility = View.VISIBLE
        } else {
            count.visibility = View.GONE
        }

        val prefix = suggestionItem.displayPrefixText
        if (prefix.isNullOrBlank()) {
            prefixText.visibility = View.GONE
        } else {
            prefixText.text = prefix
            prefixText.visibility = View.VISIBLE
        }

        val promotionText = suggestionItem.displayPromotionText
        val promotionTextVisible = isPromoTag && !promotionText.isNullOrEmpty()
        if (promotionTextVisible) {
            promoTagText.text = promotionText
            // The promo tag is measured with 8dp of padding and no full-text flag, so it reserves
            // a third of the row when space is short.
            updateTextViewWidth(promoTagText, promoTagPadding)
        }
        promoTagText.visibility = if (promotionTextVisible) View.VISIBLE else View.GONE

        // Set content description
        primaryText.contentDescription = if (hasSecondary) {
            primaryText.text.toString() + " " + secondaryText.text
        } else {
            primaryText.text
        }
        deleteButton.contentDescription = primaryText.text.toString()
        // Cleared on every bind so a reused view never keeps an earlier seller's name.
        logoView.contentDescription = null

        // History takes priority over seller, so a history row never shows a logo even if its
        // action data is a seller.
        if (isHistory || isAssistWithHistory) {
            logoView.visibility = View.GONE
            badgeView.visibility = View.GONE
        } else if (isSeller) {
            val seller = suggestionItem.actionData as MNCSeller
            val logoUrl = seller.logoUrl
            if (logoUrl.isNullOrEmpty()) {
                // With no logo URL, the theme's store badge drawable stands in as the logo.
                logoView.setImageResource(storeBadgeIcon)
            } else {
                logoView.loadImage(logoUrl)
            }
            logoView.contentDescription = primaryText.text.toString()
            logoView.visibility = View.VISIBLE

            badgeView.setImageResource(storeBadgeIcon)
            // The same drawable is used as the small badge, shown only when the seller's
            // shouldShowBadge is true.
            badgeView.visibility = if (seller.shouldShowBadge()) View.VISIBLE else View.GONE
        } else {
            logoView.visibility = View.GONE
            badgeView.visibility = View.GONE
        }
    }

    /**
     * A color from the item's uiSpec wins, and the theme color is used otherwise.
     */
    @ColorInt
    private fun MNCSuggestionItemData.getPrimaryTextColor(): Int =
        uiSpec?.primaryTextColor ?: primaryTextColor

    @ColorInt
    private fun MNCSuggestionItemData.getSecondaryTextColor(): Int =
        uiSpec?.secondaryTextColor ?: secondaryTextColor

    companion object {
        /**
         * The share of the usable row width reserved for secondary text when the two texts do not
         * fit.
         */
        private const val SECONDARY_TEXT_LAYOUT_WEIGHT = 0.33f
    }
}
