/*
 * Renders the footer of a GwpInfo list as a column of bulleted notice lines. bind clears the
 * container, then builds one TextView per notice string through generateBulletSpanText, which
 * starts from the styled blank view that createEmptyTextView returns. Each bind rebuilds the whole
 * column. Every notice after the first gets an 8dp top gap, and the last notice is drawn bold.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters.viewholder

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.BulletSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Dimension
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemGwpInfoFooterBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.GwpInfoUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class GwpInfoFooterViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_gwp_info_footer, parent, false)
    ) {

    private val binding = ShpListitemGwpInfoFooterBinding.bind(itemView)

    /**
     * Returns a blank full-width, wrap-height view with secondary text color, 14sp text and an end
     * ellipsis when cut. A top margin is set only when topMarginDp is positive, so a row given 0
     * sits flush with the one above.
     */
    private fun createEmptyTextView(context: Context, topMarginDp: Int): TextView {
        return AppCompatTextView(context).apply {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            if (topMarginDp > 0) {
                layoutParams.setMargins(0, topMarginDp, 0, 0)
            }

            setLayoutParams(layoutParams)
            setTextColor(context.getStyledAttrs().getColor(R.attr.shpTextSecondary))
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(Dimension.SP, 14f)
        }
    }

    /**
     * Puts an 8dp-gap BulletSpan over the whole text and, when isBold, also a bold StyleSpan; sb
     * starts empty, so start is 0 and both spans cover exactly the notice text.
     */
    private fun generateBulletSpanText(
        context: Context,
        text: String,
        topMarginDp: Int,
        isBold: Boolean
    ): TextView {
        return createEmptyTextView(context, topMarginDp).apply {
            val sb = SpannableStringBuilder()
            val bulletedContent: Spannable = SpannableString.valueOf(text)
            bulletedContent.setSpan(
                BulletSpan(getDpInt(8)),
                0,
                text.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            if (isBold) {
                val boldSpan = StyleSpan(Typeface.BOLD)
                val start = sb.length
                sb.append(bulletedContent)
                sb.setSpan(boldSpan, start, sb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            } else {
                sb.append(bulletedContent)
            }
            setText(sb)
        }
    }

    fun bind(uiModel: GwpInfoUiModel.Footer) {
        // Clears rows from any earlier bind, since a recycled holder would otherwise stack old
        // notices above the new ones.
        binding.noticeTextContainer.removeAllViews()
        val context = binding.root.context

        uiModel.notices.forEachIndexed { index, text ->
            val topMargin = if (index > 0) getDpInt(8) else 0
            val isBold = index == uiModel.notices.lastIndex
            val noticeTextView = generateBulletSpanText(context, text, topMargin, isBold)
            binding.noticeTextContainer.addView(noticeTextView)
        }
    }
}
