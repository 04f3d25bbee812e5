/*
 * An EditText that keeps the cursor and selection from starting before a leading dollar sign.
 */
package com.yahoo.mobile.client.android.ecauction.ui

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.appcompat.widget.AppCompatEditText

class LiveBiddingEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // Make $ unselectable
        if (text.toString().startsWith("$") && (selStart == 0 || selEnd == 0)) {
            setSelection(1)
        } else {
            super.onSelectionChanged(selStart, selEnd)
        }
    }
}
