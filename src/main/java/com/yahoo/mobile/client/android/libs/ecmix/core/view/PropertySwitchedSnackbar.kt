/*
 * Shows a custom bottom bar built on the Material transient-bar base, with
 * PropertySwitchedSnackbarView serving as both its content and its animation callback. make builds
 * the content view from the parent's context. The setters then write into the view binding and
 * return the same bar, so they can be chained before it is shown.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.ViewGroup

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.snackbar.BaseTransientBottomBar
import com.yahoo.mobile.client.android.libs.ecmix.core.databinding.ViewPropertySwitchedSnackbarBinding

@SuppressLint("ClickableViewAccessibility")
class PropertySwitchedSnackbar(parent: ViewGroup, content: PropertySwitchedSnackbarView) :
    BaseTransientBottomBar<PropertySwitchedSnackbar>(parent, content, content) {

    /**
     * Binds to the content view that was already inflated, so the setters below reach its icon,
     * card container and description.
     */
    private val binding: ViewPropertySwitchedSnackbarBinding = ViewPropertySwitchedSnackbarBinding.bind(content)

    init {
        // getView() is the base bar's own outer layout, not the content card styled by the
        // setters.
        with(getView()) {
            // make the default snackbar background transparent
            setBackgroundColor(Color.TRANSPARENT)
            // touch listener that never consumes the event
            setOnTouchListener { _, _ -> false }
        }
    }

    fun setAppIcon(@DrawableRes drawableResId: Int): PropertySwitchedSnackbar {
        binding.appIcon.setImageResource(drawableResId)
        return this
    }

    fun setBackgroundColor(@ColorInt color: Int): PropertySwitchedSnackbar {
        binding.container.setCardBackgroundColor(color)
        return this
    }

    /**
     * Only the bottom margin changes, because left, top and right are read back and kept. If the
     * container's params are not ConstraintLayout params, nothing happens.
     */
    fun setBottomMargin(margin: Int): PropertySwitchedSnackbar {
        (binding.container.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            setMargins(leftMargin, topMargin, rightMargin, margin)
        }
        return this
    }

    fun setDescription(charSequence: CharSequence): PropertySwitchedSnackbar {
        binding.description.text = charSequence
        return this
    }

    fun setTextColor(@ColorInt color: Int): PropertySwitchedSnackbar {
        binding.description.setTextColor(color)
        return this
    }
    companion object {
        /**
         * The parent is both where the bar attaches and the source of the context for the new
         * content view.
         */
        fun make(viewGroup: ViewGroup): PropertySwitchedSnackbar {
            return PropertySwitchedSnackbar(viewGroup, PropertySwitchedSnackbarView(viewGroup.context))
        }
    }
}
