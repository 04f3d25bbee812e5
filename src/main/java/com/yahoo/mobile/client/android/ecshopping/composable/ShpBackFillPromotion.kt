/*
 * Renders a fixed-height, clickable promotion banner: an image loaded with Coil fills the box, and
 * the promotion title appears over its bottom edge. When the image loads, a theme color is
 * computed from its bitmap off the main thread and cached per image URL. That color becomes the
 * title's background. The title stays hidden until a color has been set, so a failed load, a null
 * URL or a failed extraction leaves the banner as image only.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.lifecycleScope
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCategoryPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpBitmapUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_black
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
internal fun ShpBackFillPromotion(
    promotion: ShpCategoryPromotionUiModel,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Read during composition because the onSuccess callback is not composable; launching in
    // lifecycleScope cancels pending color work once the lifecycle is destroyed.
    val lifecycleOwner = LocalLifecycleOwner.current

    // Caches the theme color extracted from each image, keyed by image URL
    val imageColorMap = remember { mutableStateMapOf<String, Color>() }
    // Flipped only after a color is set, so the title never shows briefly on the placeholder black
    // background.
    var isTitleVisible by remember { mutableStateOf(false) }
    var titleBackground by remember { mutableStateOf(ecsuper_fuji_black) }
    Box(
        modifier = modifier
            .padding(bottom = 10.dp)
            .fillMaxWidth()
            .height(165.dp)
            .clickable { onClick() },
        contentAlignment = Alignment.TopStart,
    ) {
        // Asks for an ARGB_8888 bitmap so the decoded image has pixels that can be read when its
        // color is extracted.
        val request = ImageRequest.Builder(LocalContext.current)
            .data(promotion.imageUrl)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build()

        coil.compose.AsyncImage(
            model = request,
            modifier = Modifier.fillMaxSize(),
            contentDescription = null,
            onSuccess = { state ->
                val url = promotion.imageUrl ?: return@AsyncImage

                lifecycleOwner.lifecycleScope.launch {
                    // Any exception from conversion or extraction is swallowed here, so the title
                    // simply stays hidden for that image.
                    runCatching {
                        // A cached URL skips extraction; otherwise the bitmap conversion and color
                        // computation run on Dispatchers.Default to keep the main thread free.
                        imageColorMap[url] ?: withContext(Dispatchers.Default) {
                            Color(ShpBitmapUtils.getThemeColor(state.result.drawable.toBitmap()))
                        }
                    }.onSuccess { color ->
                        imageColorMap[url] = color
                        // These writes are Compose state, so setting them recomposes the Box and
                        // reveals the title.
                        titleBackground = color
                        isTitleVisible = true
                    }
                }
            },
            contentScale = ContentScale.Crop,
        )

        // Declared after the image, so the Box draws it on top, aligned to the bottom edge.
        if (isTitleVisible) {
            Text(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(titleBackground)
                    .padding(
                        horizontal = 10.dp,
                        vertical = 10.dp,
                    ),
                text = promotion.title,
                color = ecsuper_fuji_white,
                fontSize = 16.sp,
            )
        }
    }
}

@Preview
@Composable
private fun ShpBackFillPromotionPreview() {
    // With a null image URL no color is ever extracted, so this preview shows the box without its
    // title.
    ShpBackFillPromotion(
        promotion = ShpCategoryPromotionUiModel("Hello world!!", null),
        onClick = {},
    )
}
