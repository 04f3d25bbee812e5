package com.yahoo.mobile.client.android.libs.planeswalker.listing

import android.os.Bundle

/**
 * Saves a holder's view state (scroll positions, pages) when it is recycled and restores it when
 * the same position binds again.
 */
interface ViewHolderStateCallback {
    fun onSaveStates(states: Bundle)

    fun onRestoreStates(states: Bundle)
}
