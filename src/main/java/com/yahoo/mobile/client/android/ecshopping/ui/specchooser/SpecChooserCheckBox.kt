package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.R
import com.google.android.material.checkbox.MaterialCheckBox
import com.yahoo.mobile.client.android.ecshopping.listener.OnDisableClickListener

/**
 * CheckBox for spec selection.
 *
 * [isToggleable] is true if it could been unselected after it's selected, otherwise is false.
 */
open class SpecChooserCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.checkboxStyle
) : MaterialCheckBox(context, attrs, defStyleAttr) {

    /**
     * When false, a tap can check the box but never uncheck it.
     */
    var isToggleable: Boolean = false
        private set

    private var onDisableClickListener: OnDisableClickListener? = null

    fun setIsToggleable(isToggleable: Boolean) {
        this.isToggleable = isToggleable
    }

    fun setOnDisableClickListener(onDisableClickListener: OnDisableClickListener?) {
        this.onDisableClickListener = onDisableClickListener
    }

    /**
     * When the spec checkbox is disabled, it doesn't respond to touches. Hence we check the touch
     * event and notify the click event to the listener when it is disabled here.
     *
     * @see View.onTouchEvent
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Reported on the down event only, so one tap gives one notification; super still runs so
        // normal touch handling is kept.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!isEnabled) {
                    onDisableClickListener?.onDisableClick(this)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun toggle() {
        if (isToggleable) {
            // If it's toggleable, normal checkbox behavior.
            isChecked = !isChecked
        } else {
            // If it's not toggleable:
            // 1. if it's unchecked, set it checked.
            // 2. if it's checked, do nothing.
            if (!isChecked) {
                // Reached only when unchecked, so this always checks the box.
                isChecked = !isChecked
            }
        }
    }
}
