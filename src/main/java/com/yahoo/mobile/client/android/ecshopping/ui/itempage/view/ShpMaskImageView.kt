/*
 * Stacks a mask text view over an image inside a flat card inflated from shp_view_mask_image.
 * Callers load the image, set the shared corner radius and toggle the mask, as
 * ShpGiftWithPurchaseThumbnailLayout does for its last visible thumbnail.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.core.view.isVisible
import com.google.android.material.card.MaterialCardView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

/**
 * This class groups an ImageView and a TextView constructing an image with a mask view.
 */
class ShpMaskImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    private val imageView: ECSuperImageView
    private val maskTextView: TextView

    init {
        inflate(context, R.layout.shp_view_mask_image, this)
        elevation = 0f
        imageView = findViewById<ECSuperImageView>(R.id.image)
        maskTextView = findViewById<TextView>(R.id.mask)
    }

    fun enableMask(enable: Boolean) {
        // False hides the mask as GONE.
        maskTextView.isVisible = enable
    }

    fun loadUrl(url: String?) {
        imageView.load(url)
    }

    fun setCornerRadius(cornerRadius: Float) {
        // The inner image takes the radius truncated to whole pixels, so 6.7 becomes 6, while the
        // card keeps the exact float.
        imageView.setCornerRadius(cornerRadius.toInt())
        this.radius = cornerRadius
    }

    fun setTextOnMask(text: String, textSize: Float) {
        maskTextView.text = text
        // The size is taken as pixels, matching the dimension that getDimension has already
        // converted in ShpGiftWithPurchaseThumbnailLayout.
        maskTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }
}
