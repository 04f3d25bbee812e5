package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Logs a screen view each time the hosting lifecycle resumes while this composable is shown, so
 * coming back to the screen counts as a new view. The latest [onTrack] passed in is the one run.
 */
@Composable
fun TrackScreenView(onTrack: () -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val currentOnTrack by rememberUpdatedState(onTrack)

    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                currentOnTrack()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
