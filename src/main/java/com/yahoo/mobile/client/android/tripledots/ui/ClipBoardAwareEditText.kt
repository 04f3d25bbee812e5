/*
 * Intercepts copy and paste from the text context menu and reports them to an optional listener.
 * Copy can be taken over by the listener. Paste always runs the default behavior first and then
 * notifies the listener.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * Patches EditText, so the fact copy & paste happened is exposed
 */
class ClipBoardAwareEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr) {

    var clipBoardAwareListener: ClipBoardAwareListener? = null

    override fun onTextContextMenuItem(id: Int): Boolean {
        var handled = false
        when (id) {
            // If the listener returns true, the default copy is skipped. A null listener or a
            // false result falls through to super below.
            ID_COPY -> handled = clipBoardAwareListener?.onTextCopy() ?: false
            ID_PASTE -> {
                // Assume paste was handled by super implementation.
                super.onTextContextMenuItem(id)
                clipBoardAwareListener?.onTextPaste()
                handled = true
            }
        }

        return if (!handled) {
            super.onTextContextMenuItem(id)
        } else {
            handled
        }
    }

    companion object {
        private val ID_COPY = android.R.id.copy
        private val ID_PASTE = android.R.id.paste
    }

    interface ClipBoardAwareListener {
        fun onTextCopy(): Boolean
        fun onTextPaste(): Boolean
    }
}
