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
 * An image with a text mask over it, e.g. the "+3" on the last gift thumbnail.
 */
class MaskImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr) {

    private val imageView: ECSuperImageView
    private val maskTextView: TextView

    init {
        inflate(context, R.layout.shp_view_mask_image, this)
        // No card shadow.
        elevation = 0f
        imageView = findViewById(R.id.image)
        maskTextView = findViewById(R.id.mask)
    }

    /**
     * The corner radius of the card and of the image inside it (in whole pixels for the image).
     */
    var cornerRadius: Float = 0f
        set(value) {
            field = value
            imageView.setCornerRadius(value.toInt())
            radius = value
        }

    fun enableMask(enable: Boolean) {
        maskTextView.isVisible = enable
    }

    fun loadUrl(url: String?) {
        imageView.load(url)
    }

    /**
     * [textSize] is in pixels.
     */
    fun setTextOnMask(text: String, textSize: Float) {
        maskTextView.text = text
        maskTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }
}
