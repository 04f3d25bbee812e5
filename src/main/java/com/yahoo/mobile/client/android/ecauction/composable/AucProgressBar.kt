/*
 * Embeds the view-based default loading layout in Compose by inflating its binding inside
 * AndroidView, and previews it with the default modifier.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import android.view.LayoutInflater
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLoadingDefaultBinding

@Composable
fun AucProgressBar(modifier: Modifier = Modifier) {
    // AndroidView calls the factory when it creates the view, not on each recomposition, so
    // inflation happens then.
    AndroidView(
        factory = { context ->
            val binding = AucLoadingDefaultBinding.inflate(LayoutInflater.from(context))
            binding.root
        },
        modifier = modifier
    )
}

@Preview
@Composable
private fun AucProgressBarPreview() {
    AucProgressBar()
}
