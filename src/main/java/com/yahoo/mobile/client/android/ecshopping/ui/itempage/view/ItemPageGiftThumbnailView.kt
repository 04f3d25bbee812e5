/*
 * A horizontally laid out row, centred vertically, that starts with a title text view built in
 * code; further children are added later by an AppendGiftThumbnailRunnable, which gets the
 * context, this row and the gift. Setting title only changes the title's text, while setting gift
 * posts that runnable to the view's message queue, so the append happens after the setter returns
 * and not inside it. The title is created once in init and is never replaced.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.color.MaterialColors
import com.google.android.material.textview.MaterialTextView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageGift

/**
 * A title followed by the gift thumbnails, for the older item page models. The thumbnails are
 * appended by a posted AppendGiftThumbnailRunnable once the row has been laid out.
 */
class ItemPageGiftThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val titleView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // The colour comes from the theme attribute shpTextPrimaryAlt, and the fixed library
        // colour is used when the theme does not define it.
        titleView = MaterialTextView(context).apply {
            setTextColor(
                MaterialColors.getColor(
                    context,
                    R.attr.shpTextPrimaryAlt,
                    ContextCompat.getColor(
                        context,
                        com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_fuji_batcave
                    )
                )
            )
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            // Only the end margin is set, which spaces the title from the thumbnails that follow
            // it in the row.
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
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

    var title: String? = null
        set(value) {
            field = value
            // A null title clears the text instead of keeping the previous one.
            titleView.text = value ?: ""
        }

    /**
     * Each assignment posts one thumbnail append for the gift.
     */
    var gift: ItemPageGift? = null
        set(value) {
            field = value
            // In the layout editor nothing is posted, so previews show only the title.
            if (!isInEditMode) {
                post(AppendGiftThumbnailRunnable(context, this, value))
            }
        }
}
