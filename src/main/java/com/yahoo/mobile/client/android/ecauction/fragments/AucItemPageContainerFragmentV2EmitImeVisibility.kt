/*
 * Reports whether the soft keyboard is shown by emitting that flag into the fragment's IME
 * visibility flow.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.core.view.WindowInsetsCompat

internal suspend fun AucItemPageContainerFragmentV2.emitImeVisibility(insets: WindowInsetsCompat) {
    val isKeyboardOpened = insets.isVisible(WindowInsetsCompat.Type.ime())
    imeVisibilityStateFlow.emit(isKeyboardOpened)
}
