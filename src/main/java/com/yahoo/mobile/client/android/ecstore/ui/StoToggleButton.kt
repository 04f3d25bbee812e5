/*
 * Turns a MaterialButton into a two-state toggle driven by the view's selected flag. When selected
 * it is filled blue with white textOn and the optional left icon. When not selected it has a 2 dp
 * blue outline on white, blue textOff and no icon. The attributes are read once in init, and
 * dispatchSetSelected reapplies the look on every selection change.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

import java.lang.ref.WeakReference

class StoToggleButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.materialButtonStyle)
    : MaterialButton(context, attrs, defStyleAttr) {

    private var selectedLeftDrawable: Drawable? = null
    private var textOn: String? = null
    private var textOff: String? = null

    init {
        // Workaround for resource resolver in xml preview mode
        if (isInEditMode) {
            // The resource-resolver helpers used below need a registered context, and the layout
            // preview does not provide one.
            ContextRegistry.setApplicationContextRef(WeakReference(context))
        }

        val a = context.obtainStyledAttributes(
            attrs, R.styleable.StoToggleButton, 0, 0
        )
        // Bounds are set to the intrinsic size so the icon has a defined size when it is assigned.
        selectedLeftDrawable = a.getDrawable(R.styleable.StoToggleButton_toggleOnLeftDrawable)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        textOn = a.getString(R.styleable.StoToggleButton_toggleTextOn)
        textOff = a.getString(R.styleable.StoToggleButton_toggleTextOff)
        a.recycle()
        // Applies the initial unselected look. Text is always replaced by textOn or textOff, so an
        // android:text value is overwritten, and it becomes null if the matching attribute is
        // absent.
        updateButtonAppearance()
    }

    private fun updateButtonAppearance() {
        if (isSelected) {
            strokeWidth = 0
            backgroundTintList = ColorStateList.valueOf(color(R.color.sto_blue))
            icon = selectedLeftDrawable
            text = textOn
            setTextColor(color(R.color.sto_bg_white))
        } else {
            strokeWidth = getDpInt(2)
            strokeColor = ColorStateList.valueOf(color(R.color.sto_blue))
            backgroundTintList = ColorStateList.valueOf(color(R.color.sto_white))
            icon = null
            text = textOff
            setTextColor(color(R.color.sto_blue))
        }
    }

    /**
     * setSelected passes through here, so the look follows every change to the selected state.
     */
    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        updateButtonAppearance()
    }
}
