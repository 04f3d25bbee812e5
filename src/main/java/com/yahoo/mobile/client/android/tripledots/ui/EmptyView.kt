/*
 * A ConstraintLayout that shows an empty state made of an icon, a description and an action
 * button, all taken from an inflated view binding. In init it reads the EmptyView XML attributes
 * and sends each one through the same public setters that callers use, so setting it in XML and
 * setting it in code give the same result. The action button shows or hides itself based on
 * whether its text is empty.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsViewEmptyViewBinding

class EmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Properties initialize in declaration order, so binding exists before init uses it; the
     * two-argument inflate adds the layout's views directly under this view.
     */
    private val binding: TdsViewEmptyViewBinding =
        TdsViewEmptyViewBinding.inflate(LayoutInflater.from(context), this)

    init {
        // The TypedArray must be recycled once read, which is why reading happens inside try and
        // recycle sits in finally.
        context.obtainStyledAttributes(attrs, R.styleable.EmptyView, 0, 0).apply {
            try {
                // Only attributes that are present override the layout's own icon and text;
                // missing ones return null and are skipped.
                getDrawable(R.styleable.EmptyView_tdsEmptyViewIcon)?.let {
                    setIcon(it)
                }

                getString(R.styleable.EmptyView_tdsEmptyViewDesc)?.let {
                    setDescription(it)
                }

                // The description color is always applied, falling back to the disable-grey
                // palette color when the attribute is absent.
                val defaultDescColor = color(R.color.tds_palette_disable_grey)
                setDescriptionColor(
                    getColor(R.styleable.EmptyView_tdsEmptyViewDescColor, defaultDescColor)
                )

                // An attribute given as an empty string reaches setAction and hides the button.
                getString(R.styleable.EmptyView_tdsEmptyViewAction)?.let {
                    setAction(it)
                }

                val defaultActionWrapContent = false
                if (getBoolean(
                        R.styleable.EmptyView_tdsEmptyViewActionWrapContent,
                        defaultActionWrapContent
                    )
                ) {
                    // Reassigning layoutParams, rather than only mutating them, makes the view
                    // request a new layout with the narrower width.
                    binding.tdsEmptyViewAction.layoutParams =
                        binding.tdsEmptyViewAction.layoutParams.apply {
                            width = LayoutParams.WRAP_CONTENT
                        }
                }
            } finally {
                recycle()
            }
        }
    }

    fun setIcon(@DrawableRes idRes: Int) {
        binding.tdsEmptyViewIcon.setImageResource(idRes)
    }

    fun setIcon(drawable: Drawable?) {
        binding.tdsEmptyViewIcon.setImageDrawable(drawable)
    }

    fun setDescription(text: String?) {
        binding.tdsEmptyViewDesc.text = text
    }

    fun setDescriptionColor(color: Int) {
        binding.tdsEmptyViewDesc.setTextColor(color)
    }

    fun setAction(text: String?) {
        binding.tdsEmptyViewAction.text = text
        // Null or empty text makes the button GONE, so it takes no layout space; any other text
        // makes it VISIBLE.
        setActionIsVisible(!text.isNullOrEmpty())
    }

    fun setActionIsActivated(isActivated: Boolean) {
        binding.tdsEmptyViewAction.isActivated = isActivated
    }

    fun setActionIsVisible(isVisible: Boolean) {
        binding.tdsEmptyViewAction.visibility = if (isVisible) VISIBLE else GONE
    }

    fun setActionListener(clickListener: OnClickListener?) {
        binding.tdsEmptyViewAction.setOnClickListener(clickListener)
    }

    /**
     * The textSize property setter reads the value as sp, so 14f means 14sp and not 14 pixels.
     */
    fun setDescriptionTextSize(textSize: Float) {
        binding.tdsEmptyViewDesc.textSize = textSize
    }

    fun setDescriptionTextColor(@ColorInt color: Int) {
        binding.tdsEmptyViewDesc.setTextColor(color)
    }

    fun setActionTextSize(textSize: Float) {
        binding.tdsEmptyViewAction.textSize = textSize
    }

    /**
     * add is extra spacing in pixels and multiplier scales the font's line height, so (0f, 1f)
     * gives normal spacing.
     */
    fun setDescriptionLineSpacing(add: Float, multiplier: Float) {
        binding.tdsEmptyViewDesc.setLineSpacing(add, multiplier)
    }
}
