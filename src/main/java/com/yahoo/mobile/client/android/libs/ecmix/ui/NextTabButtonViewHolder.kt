/*
 * A list item that shows a single CapsuleButton, inflated from its own layout when it is built
 * from a parent. Config resolves the fill color, falling back to the default when no override is
 * given. It also picks a dark or a white text color depending on whether that fill is light.
 * bindTo copies these colors into a FILL-style button and always sets the text and a text size of
 * 18.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperItemNextTabButtonBinding
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isLightColor
import com.yahoo.mobile.client.android.libs.mango.CapsuleButton
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

/**
 * [RecyclerView.ViewHolder] to display a [CapsuleButton]
 *
 * [NextTabButtonViewHolder.Config] can be used to configure [CapsuleButton]
 */
@StabilityInferred(parameters = 0)
class NextTabButtonViewHolder(
    val capsuleButton: CapsuleButton
) : RecyclerView.ViewHolder(capsuleButton) {

    constructor(parent: ViewGroup) : this(
        EcsuperItemNextTabButtonBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
            .root
    )

    /** Configurations for binding to [CapsuleButton] */
    data class Config(
        @ColorInt private val _defaultButtonColor: Int,
        @ColorInt private val _buttonColor: Int?,
        val text: String
    ) {
        /** Fill color of [CapsuleButton] */
        @get:ColorInt
        val buttonColor by lazy {
            _buttonColor ?: _defaultButtonColor
        }

        /** Color of the text in [CapsuleButton] */
        @get:ColorInt
        val textColor by lazy {
            // Determine text color based on button color
            if (buttonColor.isLightColor()) {
                // A light fill gets dark text so it stays readable, and a dark fill gets white
                // text.
                color(R.color.ecsuper_fuji_batcave)
            } else {
                color(R.color.ecsuper_fuji_white)
            }
        }
    }

    /** Bind to a [Config] ; updates the view */
    fun bindTo(config: Config) {
        (capsuleButton.config.style as? CapsuleButton.Style.FILL)
            ?.apply {
                // Colors are applied, and updateUI is called, only when the button's style is
                // FILL; other styles keep their current colors.
                activatedTextColor = config.textColor
                fillColor = config.buttonColor
            }
            ?.also {
                capsuleButton.updateUI()
            }

        capsuleButton.setTextSize(18f)
        capsuleButton.text = config.text
    }

    init {
        // The whole item view is registered as clickable with the event hub once, when the holder
        // is created.
        eventHub {
            setClickableViews(itemView)
        }
    }
}
