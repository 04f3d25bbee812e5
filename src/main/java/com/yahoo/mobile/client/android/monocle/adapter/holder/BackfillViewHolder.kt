/*
 * Writes a one-line notice above search results that explains where the shown results come from,
 * and sets the card's bottom margin to match. bindTo picks one message in a fixed order of
 * precedence: fuzzy or backfilled results, then cross-property results, then merchant results.
 * Each message is a string resource formatted with a keyword and styled by
 * createBackfillSpannable.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import com.yahoo.mobile.client.android.monocle.util.StringUtils

internal class BackfillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val containerView: MaterialCardView by lazy { itemView.findViewById(R.id.ymnc_srp_backfill_content_container) }

    private val contentTextView: TextView by lazy { itemView.findViewById(R.id.ymnc_srp_backfill_content) }

    /**
     * The same keyword is both the format argument of the string resource and the text given to
     * StringUtils.getStyledString with a bold span.
     */
    private fun createBackfillSpannable(@StringRes id: Int, keyword: String): SpannableString =
        StringUtils.getStyledString(string(id, keyword), keyword, StyleSpan(Typeface.BOLD))

    private fun hasCrossPropertyBackfill(cpResults: Map<String, MNCSearchResult>?) = !cpResults.isNullOrEmpty()

    /**
     * A null result, null sellers or an empty seller list all count as no merchant backfill.
     */
    private fun hasMerchantBackfill(merchantBackfillResult: MNCSearchResult?) =
        merchantBackfillResult?.sellers?.isNotEmpty() ?: false

    fun bindTo(
        originalConditionData: MNCSearchConditionData,
        conditionData: MNCSearchConditionData,
        searchResult: MNCSearchResult,
        cpBackfillProductData: Map<String, MNCSearchResult>?,
        merchantBackfillResult: MNCSearchResult?
    ) {

        // The cast needs the card to be laid out directly with RecyclerView.LayoutParams; the
        // margin is then changed in place on that object.
        val lp = containerView.layoutParams as RecyclerView.LayoutParams

        val keyword = conditionData.keyword

        // Branch order sets priority. If the result has backfill and there are also cross-property
        // results, only the backfill message is shown.
        when {
            // Example: keyword "shoes" with a non-empty backFill gives the keyword message and an
            // 8dp bottom margin. With a null keyword, the category or cluster name from the
            // original conditions is used instead, or "" if it has none.
            searchResult.backFill.isNotEmpty() || searchResult.isAllFuzzy -> {
                val keywordBackFill = keyword?.run {
                    createBackfillSpannable(R.string.ymnc_search_no_content_backfill_with_keyword, this)
                }
                // the category message is only built when there is no keyword
                contentTextView.text = keywordBackFill ?: run {
                    val categoryName = originalConditionData.getCategoryOrClusterName()
                    createBackfillSpannable(
                        R.string.ymnc_search_no_content_backfill_in_category,
                        categoryName ?: ""
                    )
                }
                lp.bottomMargin = getDpInt(8)
            }

            // Reached only when the result has no backfill and is not all fuzzy. A null or empty
            // map skips this branch.
            hasCrossPropertyBackfill(cpBackfillProductData) -> {
                contentTextView.text =
                    createBackfillSpannable(R.string.ymnc_cross_property_backfill_message, keyword ?: "")
                lp.bottomMargin = 0
            }

            hasMerchantBackfill(merchantBackfillResult) -> {
                contentTextView.text =
                    createBackfillSpannable(R.string.ymnc_merchant_backfill_message, keyword ?: "")
                lp.bottomMargin = 0
            }

            else -> {
                // noop
            }
        }
    }
}
