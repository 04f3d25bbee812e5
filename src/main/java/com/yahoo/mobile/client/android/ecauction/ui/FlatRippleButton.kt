/*
 * Acts as a button that draws a TextView filling a FrameLayout and puts the theme's
 * selectableItemBackground on top as its foreground. The TextView is built from the same attrs and
 * style as the frame, so XML text attributes reach it. The foreground is kept only while the view
 * is enabled, and setEnabled keeps the frame, the text and the foreground in step.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecauction.core.R

class FlatRippleButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The background and padding are cleared so the styling from the shared attrs doesn't repeat
     * on the inner view.
     */
    private val textView = TextView(context, attrs, defStyleAttr).apply {
        id = R.id.auc_ui_flat_ripple_button_tv
        visibility = View.VISIBLE
        setBackgroundColor(Color.TRANSPARENT)
        setPadding(0, 0, 0, 0)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ).apply {
            setMargins(0, 0, 0, 0)
        }
    }

    private var foregroundDrawable: Drawable? = null

    init {
        // Starts from the enabled state the TextView got from the attrs, so an XML-disabled button
        // also begins disabled.
        isEnabled = textView.isEnabled
        if (foregroundDrawable == null) {
            TypedValue().also { outValue ->
                context.theme.resolveAttribute(androidx.appcompat.R.attr.selectableItemBackground, outValue, true)
                val resId = outValue.resourceId
                // resourceId is 0 when the attribute doesn't resolve to a resource, and then the
                // foreground stays null.
                if (resId > 0) {
                    foregroundDrawable = ContextCompat.getDrawable(context, resId)
                }
            }
        }
        setupForeground()
        addView(textView)
    }

    /**
     * A disabled button shows no ripple because its foreground is removed rather than just left
     * unpressed.
     */
    private fun setupForeground() {
        foreground = when {
            isEnabled -> {
                foregroundDrawable
            }
            else -> {
                null
            }
        }
    }

    fun getText() = textView.text

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        textView.isEnabled = enabled
        setupForeground()
    }

    fun setText(@StringRes resId: Int) {
        textView.setText(resId)
    }

    fun setTextColor(@ColorInt color: Int) {
        textView.setTextColor(color)
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    fun setTextColor(colors: ColorStateList?) {
        textView.setTextColor(colors)
    }
}
