/*
 * Shows a title followed by gift thumbnails in one horizontal row. The constructor builds and adds
 * the title view, and setTitle changes its text. setGift records the gift and posts a
 * ShpAppendGiftThumbnailRunnable with this view, the gift, the margins, a 40dp thumbnail size in
 * pixels and the remaining-count flag.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors
import com.google.android.material.textview.MaterialTextView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageGift

class ShpItemPageGiftThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    @AttrRes textColorAttr: Int = R.attr.shpTextPrimaryAlt,
    useBoldTitle: Boolean = false
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView
    /**
     * Last gift passed to setGift; a new gift for which isSame on this one returns true is
     * ignored.
     */
    private var currentGift: ShpItemPageGift? = null
    /**
     * 4dp converted to pixels for the screen density; it is the margin on every side when setGift
     * is called without thumbnailMargins.
     */
    private val defaultThumbnailMarginSize: Int = TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            4f,
            context.getResources().getDisplayMetrics()
        )
        .toInt()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        titleView = MaterialTextView(context).apply {
            // Takes the colour from the theme attribute textColorAttr and falls back to the
            // ecsuper_fuji_batcave colour resource when the theme does not resolve it.
            setTextColor(
                MaterialColors.getColor(
                    context,
                    textColorAttr,
                    ContextCompat.getColor(
                        context,
                        com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_fuji_batcave
                    )
                )
            )
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            if (useBoldTitle) {
                setTypeface(typeface, Typeface.BOLD)
            }

            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                // The right margin keeps a gap between the title and whatever is added after it in
                // the row.
                setMargins(
                    0,
                    0,
                    resources.getDimensionPixelSize(R.dimen.shp_product_gift_inner_title_margin),
                    0
                )
            }
        }
        addView(titleView)
    }

    fun setGift(
        gift: ShpItemPageGift,
        thumbnailMargins: ThumbnailMargins = ThumbnailMargins.margins(defaultThumbnailMarginSize),
        showRemainingImageCounts: Boolean = false
    ) {
        // In the layout editor preview, returns without recording the gift or posting work.
        if (isInEditMode) {
            return
        }

        currentGift?.let {
            if (it.isSame(gift)) {
                return
            }
        }
        // Recorded before the runnable runs, so a repeat call with the same gift made before then
        // posts nothing more.
        currentGift = gift
        val thumbnailSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            40f,
            context.getResources().getDisplayMetrics()
        )
            .toInt()
        // Posting defers the work until the view's message queue handles it, after this call
        // returns.
        post(
            ShpAppendGiftThumbnailRunnable(
                context,
                this,
                gift,
                thumbnailMargins,
                thumbnailSize,
                showRemainingImageCounts
            )
        )
    }

    fun setTitle(title: String?) {
        // A null title clears the text to empty.
        titleView.text = title ?: ""
    }
}
