/*
 * An image button holding a checked flag: it implements Checkable, adds the state_checked drawable
 * state while checked, and reports itself to accessibility services as a checkable control.
 * setChecked and toggle act only on a real change. They then refresh the drawable state, which
 * calls onCreateDrawableState, and send a content-changed accessibility event.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Checkable

import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

class ShpCheckableImageButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.imageButtonStyle
) : AppCompatImageButton(context, attrs, defStyleAttr), Checkable {

    private var isChecked = false

    /**
     * The delegate reads isChecked when each event or node is built, so announcements follow the
     * current value.
     */
    init {
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityEvent(
                host: View,
                event: AccessibilityEvent
            ) {
                super.onInitializeAccessibilityEvent(host, event)
                event.isChecked = isChecked
            }

            override fun onInitializeAccessibilityNodeInfo(
                host: View,
                info: AccessibilityNodeInfoCompat
            ) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isCheckable = true
                info.isChecked = isChecked
            }
        })
    }

    /**
     * Extra space is reserved for the one entry in DRAWABLE_STATE_CHECKED so mergeDrawableStates
     * has room to append it.
     */
    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val drawableStates = if (isChecked) {
            mergeDrawableStates(
                super.onCreateDrawableState(extraSpace + Companion.DRAWABLE_STATE_CHECKED.size),
                Companion.DRAWABLE_STATE_CHECKED
            )
        } else {
            super.onCreateDrawableState(extraSpace)
        }

        return drawableStates
    }

    override fun setChecked(checked: Boolean) {
        // Skips the drawable refresh and accessibility event when the value is unchanged, e.g.
        // setChecked(true) twice.
        if (isChecked != checked) {
            isChecked = checked
            refreshDrawableState()
            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
        }
    }

    override fun isChecked(): Boolean {
        return isChecked
    }

    override fun toggle() {
        setChecked(!isChecked)
    }

    companion object {

        private val DRAWABLE_STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
    }
}
