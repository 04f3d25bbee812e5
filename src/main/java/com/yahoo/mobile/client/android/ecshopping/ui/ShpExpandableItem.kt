/*
 * Shows a title that hides or shows a content text on each click, and reports the new content
 * visibility to an optional listener.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemShoppingNoteBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

@Suppress("RestrictedApi", "NestedBlockDepth", "TooManyFunctions")
class ShpExpandableItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(
    context,
    attrs,
    defStyleAttr,
    defStyleRes,
) {
    private var isExpanded = false
    private var contentShowHideListener: OnContentShowHideListener? = null
    /**
     * Inflated with this view as parent, so the title and content views become children of this
     * vertical LinearLayout.
     */
    private val binding: ShpListitemShoppingNoteBinding =
        ShpListitemShoppingNoteBinding.inflate(LayoutInflater.from(context), this)

    init {
        background = ColorDrawable(
            context.getStyledAttrs().getColor(R.attr.shpBackgroundLevel2),
        )
        orientation = VERTICAL
        binding.run {
            // Selected marks the collapsed state: the click handler sets it true when hiding the
            // content and false when showing it.
            tvTitle.isSelected = true
            tvTitle.setOnClickListener {
                // Read from the content's visibility before toggling, so isExpanded holds the
                // state from before this click.
                isExpanded = tvContent.visibility == View.VISIBLE
                if (isExpanded) {
                    tvTitle.isSelected = true
                    tvTitle.setTextColor(context.getStyledAttrs().getColor(R.attr.shpTextPrimary))
                    tvContent.visibility = GONE
                } else {
                    tvTitle.isSelected = false
                    tvTitle.setTextColor(context.getStyledAttrs().getColor(R.attr.shpTextPrimary))
                    tvContent.visibility = VISIBLE
                }
                // Because isExpanded is the pre-click state, !isExpanded is the new visibility: it
                // is true when the content was just shown.
                contentShowHideListener?.onShowHideChanged(this@ShpExpandableItem, !isExpanded)
            }
        }
    }

    fun setContent(content: CharSequence?) {
        binding.tvContent.text = content
    }

    fun setTitle(title: CharSequence?) {
        binding.tvTitle.text = title
    }
    fun setOnContentShowHideListener(listener: OnContentShowHideListener?) {
        contentShowHideListener = listener
    }

    interface OnContentShowHideListener {
        fun onShowHideChanged(view: View, isShow: Boolean)
    }
}
