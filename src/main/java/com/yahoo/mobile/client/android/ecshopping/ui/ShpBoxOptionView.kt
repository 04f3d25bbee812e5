/*
 * Builds an option tile from a layout holding an image and a title. XML attributes can preset the
 * icon and title, and setContent later replaces the title and loads the image from a URL.
 * clickZone exposes the inner main view rather than the frame itself.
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

class ShpBoxOptionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView: ECSuperImageView
    private val titleTextView: TextView
    private val mainView: ConstraintLayout

    init {
        // Inflating with this frame as root attaches the layout, so the ids are looked up on the
        // returned root.
        val rootView = View.inflate(context, R.layout.shp_box_option_view, this)

        imageView = rootView.findViewById(R.id.box_option_image_view)
        titleTextView = rootView.findViewById(R.id.box_option_title_view)
        mainView = rootView.findViewById(R.id.box_option_main_view)

        val attributes =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.BoxOptionView,
                defStyleAttr,
                0,
            )

        // Each attribute is applied only when present, leaving the layout's defaults otherwise.
        attributes.getDrawable(R.styleable.BoxOptionView_icon)?.let {
            imageView.setImageDrawable(it)
        }

        attributes.getString(R.styleable.BoxOptionView_title)?.let {
            titleTextView.text = it
        }

        // The typed array must not be read after recycling.
        attributes.recycle()
    }

    val clickZone: View
        get() = mainView

    fun setContent(title: String, imageUrl: String) {
        titleTextView.text = title
        imageView.load(imageUrl)
    }
}
