package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState

/**
 * Whether the soft keyboard is showing, as a state that changes when the keyboard opens or closes.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun keyboardAsState(): State<Boolean> {
    return rememberUpdatedState(WindowInsets.isImeVisible)
}
