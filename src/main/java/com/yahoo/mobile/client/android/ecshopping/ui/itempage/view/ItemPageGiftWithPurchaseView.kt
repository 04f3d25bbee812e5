package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ImageDimens
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable

/**
 * A gift-with-purchase tag followed by the gift thumbnails, for the older item page models.
 */
class ItemPageGiftWithPurchaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Fills the parent's width, so the thumbnail layout added later has a known width to
        // divide.
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )
        orientation = HORIZONTAL
        // The transparent divider separates the tag from the thumbnails.
        dividerDrawable = drawable(R.drawable.shp_divider_transparent_8dp)
        showDividers = SHOW_DIVIDER_MIDDLE
        gravity = Gravity.CENTER_VERTICAL
    }

    fun setup(tagView: TextView, images: List<ImageDimens>) {
        addView(tagView)
        // The thumbnail layout is created once the tag has been laid out, so it gets the width
        // left over after it.
        tagView.post {
            val themedContext = ContextThemeWrapper(
                context,
                R.style.Widget_ECShopping_GiftWithPurchaseThumbnailLayout_ItemPage
            )
            GiftWithPurchaseThumbnailLayout(themedContext).apply {
                setImageList(images)
                this@ItemPageGiftWithPurchaseView.addView(
                    this,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
            }
        }
    }
}
