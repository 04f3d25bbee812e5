/*
 * Material checkbox for spec options that can refuse to be unchecked and can report touches while
 * disabled. A click runs toggle, which clears the check only when isToggleable is true.
 * onTouchEvent calls the registered OnDisableClickListener on ACTION_DOWN while the box is
 * disabled, then passes the event on to normal touch handling.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.google.android.material.checkbox.MaterialCheckBox
import com.yahoo.mobile.client.android.ecshopping.listener.OnDisableClickListener

/**
 * 單選樣式的規格。
 */
open class ShpSpecChooserCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.checkboxStyle
) : MaterialCheckBox(context, attrs, defStyleAttr) {

    /**
     * 是否允許 toggle checked 狀態：
     *
     * 為 false 時只能由未勾選切換為勾選，無法取消勾選。
     */
    @set:JvmName("setIsToggleable")
    var isToggleable = false

    private var onDisableClickListener: OnDisableClickListener? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && !isEnabled) {
            onDisableClickListener?.onDisableClick(this)
        }

        return super.onTouchEvent(event)
    }

    /**
     * When not toggleable: a checked box stays checked when tapped, and an unchecked box becomes
     * checked.
     */
    override fun toggle() {
        if (isToggleable) {
            isChecked = !isChecked
        } else if (!isChecked) {
            isChecked = !isChecked
        }
    }

    fun setOnDisableClickListener(listener: OnDisableClickListener?) {
        onDisableClickListener = listener
    }
}
