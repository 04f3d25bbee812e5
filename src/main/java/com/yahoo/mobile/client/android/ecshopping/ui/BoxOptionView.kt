/*
 * Wraps an inflated layout holding an image, a title and an inner container in a FrameLayout. The
 * optional XML attributes icon and title set the first content, setContent can replace both later,
 * and getClickZone exposes the inner container.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

class BoxOptionView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView: ECSuperImageView
    private val titleTextView: TextView
    private val mainView: ConstraintLayout

    init {
        // Inflating with this as root attaches the layout to this frame, and the returned view is
        // used to look up the three children once.
        View.inflate(context, R.layout.shp_box_option_view, this).run {
            imageView = findViewById(R.id.box_option_image_view)
            titleTextView = findViewById(R.id.box_option_title_view)
            mainView = findViewById(R.id.box_option_main_view)
        }

        // Each attribute is applied only when present, so a missing icon or title leaves the
        // layout's own content in place.
        context.obtainStyledAttributes(attrs, R.styleable.BoxOptionView, defStyleAttr, 0).run {
            getDrawable(R.styleable.BoxOptionView_icon)?.let {
                imageView.setImageDrawable(it)
            }

            getString(R.styleable.BoxOptionView_title)?.let {
                titleTextView.text = it
            }

            recycle()
        }
    }

    fun setContent(title: String, imageUrl: String) {
        titleTextView.text = title
        imageView.load(imageUrl)
    }

    /**
     * Hands out the inner container instead of this frame.
     */
    fun getClickZone(): View {
        return mainView
    }
}
