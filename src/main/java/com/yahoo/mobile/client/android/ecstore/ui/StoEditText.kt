/*
 * An AppCompatEditText that drops its focus when the Back key arrives before the input method sees
 * it, and defaults its style to the theme's editTextStyle.
 */
package com.yahoo.mobile.client.android.ecstore.ui

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatEditText
import kotlin.jvm.JvmOverloads

class StoEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    //Remove focus of edit text when the keyboard is dismissed
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.clearFocus()
        }
        // Passes the event on without consuming it, so Back still reaches its normal handling
        // after focus is cleared.
        return super.onKeyPreIme(keyCode, event)
    }
}
