/*
 * Callbacks a SearchBarView sends for keys, text edits, clear, close and pre-IME key events.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.view.KeyEvent

interface SearchBarViewListener {
    fun onKeyClicked(keyCode: Int, event: KeyEvent): Boolean
    fun onTextChanged(text: CharSequence)
    fun onCleatTextClicked()
    fun onCloseClicked()
    fun onImeClosed(): Boolean
}
