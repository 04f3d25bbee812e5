/*
 * Binds a themed section separator row. The title text gets the theme color and a background
 * color, and an optional layered icon is tinted and set as the title's left compound drawable.
 * bind sets the text and colors first and then calls setIcon. setIcon resolves the drawable, tints
 * its first layer through applyThemeColor, sizes it to iconSize and hands it to
 * updateCompoundDrawable.
 */
package com.yahoo.mobile.client.android.libs.ecmix.screen.booth

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.base.databinding.EcsuperViewholderBoothThemedSeparatorBinding
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class ECSuperBoothProductsThemedSeparatorViewHolder(
    val binding: EcsuperViewholderBoothThemedSeparatorBinding,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Computed once per holder on first use: 24 dp converted to pixels, used as both the width and
     * the height of the icon bounds.
     */
    private val iconSize: Int by lazy {
        getDpInt(24)
    }

    private fun LayerDrawable.applyThemeColor(
        @ColorInt themeColor: Int?
    ) {
        // A null color leaves the layer's own colors untouched.
        if (themeColor == null) return

        // Only layer index 0 is tinted; SRC_ATOP keeps that layer's shape and alpha and replaces
        // its color with themeColor.
        val drawableOval = getDrawable(0)
        drawableOval.colorFilter = PorterDuffColorFilter(themeColor, PorterDuff.Mode.SRC_ATOP)

        setDrawableByLayerId(R.id.layer_oval, drawableOval)
    }

    private fun setIcon(
        @DrawableRes iconResId: Int?,
        @ColorInt themeColor: Int?,
    ) {
        // Any failure while resolving or applying the icon is ignored
        runCatching {
            // A null id, or a drawable that is not a LayerDrawable, clears the compound drawable
            // and returns from setIcon.
            val layerDrawable = iconResId.takeIf { it != null }?.drawable() as? LayerDrawable ?: run {
                binding.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                return
            }

            layerDrawable.applyThemeColor(themeColor)

            layerDrawable.setBounds(0, 0, iconSize, iconSize)

            updateCompoundDrawable(layerDrawable)
        }
    }

    private fun updateCompoundDrawable(drawable: Drawable) {
        binding.title.setCompoundDrawablesWithIntrinsicBounds(
            drawable,
            null,
            null,
            null
        )
    }

    fun bind(
        @StringRes titleResId: Int,
        @DrawableRes iconResId: Int?,
        @ColorInt themeColor: Int,
        @ColorInt backgroundColor: Int
    ) {
        binding.title.apply {
            setText(titleResId)
            setTextColor(themeColor)
        }

        // themeColor is non-null here, so the icon is always tinted whenever it resolves to a
        // LayerDrawable.
        setIcon(iconResId, themeColor)

        binding.title.setBackgroundColor(backgroundColor)
    }

    /**
     * Inflates the layout without attaching it to parent, because RecyclerView attaches item views
     * itself.
     */
    constructor(parent: ViewGroup) : this(
        binding = EcsuperViewholderBoothThemedSeparatorBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    companion object {
        private const val TAG = "ECSuperBoothProductsThemedSeparatorViewHolder"
    }
}
