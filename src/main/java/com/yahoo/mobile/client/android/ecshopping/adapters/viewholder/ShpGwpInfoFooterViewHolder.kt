/*
 * Renders a footer of notice strings as a vertical stack of bulleted text views. bind clears the
 * container and asks generateBulletSpanText for one view per notice; that method takes a styled
 * text view from createEmptyTextView and sets bullet-spanned text on it.
 */
package com.yahoo.mobile.client.android.ecshopping.adapters.viewholder

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.BulletSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemGwpInfoFooterBinding
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpGwpInfoUiModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

@StabilityInferred(parameters = 0)
class ShpGwpInfoFooterViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_gwp_info_footer, parent, false)
){
    private val binding: ShpListitemGwpInfoFooterBinding = ShpListitemGwpInfoFooterBinding.bind(itemView)

    /**
     * Returns a full-width, content-high text view for a vertical LinearLayout; the top margin is
     * set only when it is positive, so zero leaves the default margins.
     */
    private fun createEmptyTextView(context: Context, topMargin: Int): TextView {
        return AppCompatTextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                if (topMargin > 0) {
                    setMargins(0, topMargin, 0, 0)
                }
            }

            setTextColor(
                getStyledAttrs(context).getColor(
                    R.attr.shpTextPrimary
                )
            )
            ellipsize = TextUtils.TruncateAt.END
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
    }

    private fun generateBulletSpanText(context: Context, text: String, topMargin: Int, isBoldText: Boolean): TextView {
        val textView = createEmptyTextView(context, topMargin)

        val builder = SpannableStringBuilder()
        val spanned: Spannable = SpannableString.valueOf(text)
        // The bullet span covers the whole text, leaving an 8 dp gap between the bullet and the
        // text.
        spanned.setSpan(BulletSpan(getDpInt(8)), 0, spanned.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        // Appending with the bold span applies it over the same range as the bullet; bind always
        // passes false here.
        if(isBoldText){
            val boldSpan = StyleSpan(Typeface.BOLD)
            builder.append(spanned, boldSpan, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        } else {
            builder.append(spanned)
        }

        textView.text = builder

        return textView
    }

    fun bind(uiModel: ShpGwpInfoUiModel.Footer) {
        val linearLayout = binding.noticeTextContainer
        // Clearing first stops a recycled holder from keeping the previous notices and stacking
        // the new ones under them.
        linearLayout.removeAllViews()

        val context = binding.root.context
        // Only notices after the first get an 8 dp top margin, so three notices get 0, 8 dp and 8
        // dp; an empty list leaves the container empty.
        uiModel.notices.forEachIndexed { index, notice ->
            val topMargin = if(index > 0) {
                getDpInt(8)
            } else {
                0
            }

            linearLayout.addView(generateBulletSpanText(context, notice, topMargin, false))
        }
    }
}
