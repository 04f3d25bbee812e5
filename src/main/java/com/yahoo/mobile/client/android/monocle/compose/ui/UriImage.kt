package com.yahoo.mobile.client.android.monocle.compose.ui

import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment

/**
 * An image loaded from [uri] by the host's image loader, as the item views load theirs; the
 * [imageConfig] (such as the blur of adult images) is handed to the loader.
 */
@Composable
fun UriImage(
    uri: String?,
    scaleType: ImageView.ScaleType,
    modifier: Modifier = Modifier,
    imageConfig: MonocleEnvironment.IMNCImageLoader.Config? = null,
) {
    AndroidView(
        factory = { context -> ImageView(context) },
        modifier = modifier,
        update = { imageView ->
            imageView.scaleType = scaleType
            // The loader is asked again only when the address or the config changes.
            val request = uri to imageConfig
            if (imageView.tag != request) {
                imageView.tag = request
                MonocleEnvironment.config.imageLoader.loadImage(uri, imageView, imageConfig, null)
            }
        },
    )
}
