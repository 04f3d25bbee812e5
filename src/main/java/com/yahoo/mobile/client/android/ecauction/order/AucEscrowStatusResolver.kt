/*
 * Declares what each escrow resolver provides, plus a shared helper that turns a description into
 * highlight data marking delimiter words.
 */
package com.yahoo.mobile.client.android.ecauction.order

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.manager.EscrowCard
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Escrow status resolver for resolving status description and highlighted text.
 */
internal interface AucEscrowStatusResolver {

    /**
     * Escrow status description
     */
    val statusDescription: String?

    /**
     * Highlighted text for displaying in process card.
     */
    fun getHighlightTextData(displayDateTime: String?): EscrowCard.HighlightTextData?

    /** Escrow sub status description. */
    fun getSubStatusDescription(statusId: String?): String? = null

    companion object {
        /**
         * Returns null for null or empty text. Each delimiter, by default the single escrow label
         * string, maps to a range that starts at its last occurrence. For a 4-character delimiter
         * last found at index 10 the range is 10..14, so only the final match is marked.
         */
        fun buildHighlightTextData(
            description: String?,
            delimiters: List<String> = listOf(string(R.string.auc_my_order_status_text_escrow))
        ): EscrowCard.HighlightTextData? {
            if (description.isNullOrEmpty()) return null
            return EscrowCard.HighlightTextData(
                description,
                delimiters.map {
                    val startIndex = description.lastIndexOf(it)
                    IntRange(startIndex, startIndex + it.length)
                }
            )
        }
    }
}
