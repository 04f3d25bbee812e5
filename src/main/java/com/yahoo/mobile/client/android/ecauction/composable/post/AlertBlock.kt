/*
 * Draws an alert strip: a rounded, lightly tinted row with an optional exclamation icon and bold
 * text, all colored from the one `color` argument. The preview composable renders one `AlertBlock`
 * per sample that `AlertBlockSampleProvider` supplies.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecauction.composable.post.preview.AlertBlockSampleProvider
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme

/**
 * The caller's `modifier` goes on the outer `Box`, not on the tinted `Row`, so outer padding set
 * by the caller sits outside the tinted shape.
 */
@Composable
fun AlertBlock(
    modifier: Modifier = Modifier,
    text: String,
    color: Color,
    isIconShown: Boolean = true,
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart,
    ) {
        // The `Row` fills the `Box` width. The background is applied before the padding, so the
        // tinted rounded area also covers the 12dp inner padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color.copy(alpha = 0.13f),
                    RoundedCornerShape(size = 8.dp)
                )
                .padding(horizontal = 12.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (isIconShown)
                // Turns off minimum interactive size enforcement for the icon's subtree, so the
                // icon keeps its 16dp size.
                CompositionLocalProvider(LocalMinimumInteractiveComponentEnforcement provides false) {
                    Icon(
                        modifier = Modifier.size(16.dp),
                        imageVector = ImageVector.vectorResource(R.drawable.auc_vt_ic_exclamation_outline),
                        tint = color,
                        contentDescription = "exclamation icon"
                    )
                }


            // Takes `bodyMedium` from the theme and overrides only its color and weight, keeping
            // the theme's font size and line height.
            Text(
                text = text,
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = color,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }
}

/**
 * Renders one preview per sample from the provider. The sample's fields map one-to-one onto
 * `AlertBlock` parameters.
 */
@Composable
@Preview
private fun AlertBlockPreview(
    @PreviewParameter(AlertBlockSampleProvider::class) data: AlertBlockSampleProvider.Data,
) {
    // Passes `false` as the theme's first argument.
    AuctionTheme(false) {
        AlertBlock(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(
                    horizontal = 20.dp,
                    vertical = 12.dp,
                ),
            text = data.text,
            color = data.color,
            isIconShown = data.isIconShown,
        )
    }
}
