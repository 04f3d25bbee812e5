/*
 * Lays out a tag view and a ShpGiftWithPurchaseThumbnailLayout side by side, centred vertically,
 * with the divider drawable only between them. setup adds the tag first and builds the thumbnail
 * layout only after the tag view's posted block runs. That layout then posts again before it
 * counts how many images fit its width.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpImageDimens
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable

class ShpItemPageGiftWithPurchaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        orientation = HORIZONTAL
        dividerDrawable = drawable(R.drawable.shp_divider_transparent_8dp)
        showDividers = SHOW_DIVIDER_MIDDLE
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setup(tagView: TextView, images: List<ShpImageDimens>) {
        // Each call adds views and removes none.
        addView(tagView)
        tagView.post {
            // The style becomes the theme of the thumbnail layout's context, and that layout's
            // constructor reads its size, gap, radius and mask text size from it.
            val themedContext = ContextThemeWrapper(
                context,
                R.style.Widget_ECShopping_GiftWithPurchaseThumbnailLayout_ItemPage
            )
            ShpGiftWithPurchaseThumbnailLayout(themedContext).apply {
                setImageList(images)
                this@ShpItemPageGiftWithPurchaseView.addView(
                    this,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
            }
        }
    }
}
