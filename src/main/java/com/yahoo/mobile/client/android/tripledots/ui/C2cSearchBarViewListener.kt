/*
 * Receives the search bar's text changes, clear taps, and key events. Returning true consumes a
 * key.
 */
package com.yahoo.mobile.client.android.tripledots.ui

import android.view.KeyEvent

interface C2cSearchBarViewListener {
    fun onTextChanged(text: CharSequence)

    fun onCleatTextClicked()

    fun onKeyClicked(keyCode: Int, event: KeyEvent): Boolean
}
