/*
 * Adds an EditText whose back-key release can be intercepted before the input method handles it. A
 * single registered listener decides the result. With no listener, the standard behaviour applies.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class EditTextCompact @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var listener: OnKeyPreImeListener? = null

    /**
     * Only ACTION_UP of the back key reaches the listener. The back key's ACTION_DOWN and all
     * other keys always go to the superclass. The elvis fallback applies only when no listener is
     * set.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            // HW or SW BACK press
            return listener?.onKeyPreIme(keyCode, event)
                ?: super.onKeyPreIme(keyCode, event)
        }
        return super.onKeyPreIme(keyCode, event)
    }

    /**
     * Each call replaces the previously registered listener.
     */
    fun setOnKeyPreImeListener(l: OnKeyPreImeListener) {
        listener = l
    }

    /**
     * The listener type required for [EditTextCompact].
     */
    interface OnKeyPreImeListener {
        /**
         * @see [EditText.onKeyPreIme]
         */
        fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean
    }
}
