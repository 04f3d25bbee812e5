package com.yahoo.mobile.client.android.libs.ecmix.composable

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import kotlinx.coroutines.flow.first

/**
 * Calls [onFirstTimeSwipe] once, when the user first drags the list that [listState] scrolls.
 * Scrolls made by code are not counted; the call is not repeated after a configuration change.
 */
fun Modifier.onFirstTimeSwipe(listState: LazyListState, onFirstTimeSwipe: () -> Unit): Modifier = composed {
    val currentOnFirstTimeSwipe by rememberUpdatedState(onFirstTimeSwipe)
    var hasSwiped by rememberSaveable { mutableStateOf(false) }
    if (!hasSwiped) {
        LaunchedEffect(listState) {
            listState.interactionSource.interactions.first { it is DragInteraction.Start }
            hasSwiped = true
            currentOnFirstTimeSwipe()
        }
    }
    this
}
