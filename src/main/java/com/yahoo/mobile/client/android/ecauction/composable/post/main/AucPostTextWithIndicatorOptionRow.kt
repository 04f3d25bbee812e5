/*
 * Builds one option row for a post form: a title, a value text and a trailing indicator icon, all
 * placed by AucPostOptionRow inside a Surface. The text and the icon both take their colour from
 * tintColor with the same enabled flag, so they follow that flag together. The icon painter is
 * built once and reused across recompositions. A preview renders the row inside AuctionTheme for
 * each sample from AucPostTextOptionRowSampleProvider.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp

import com.yahoo.mobile.client.android.ecauction.composable.post.AucPostOptionRow
import com.yahoo.mobile.client.android.ecauction.composable.post.preview.AucPostTextOptionRowSampleProvider
import com.yahoo.mobile.client.android.ecauction.composable.post.tintColor
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme

/**
 * title, required, enabled and titleColor pass unchanged to AucPostOptionRow; a null titleColor is
 * forwarded as null, so AucPostOptionRow decides the title colour.
 */
@Composable
fun AucPostTextWithIndicatorOptionRow(
    title: String,
    text: String,
    modifier: Modifier = Modifier,
    required: Boolean = true,
    enabled: Boolean = true,
    titleColor: Color? = null,
) {
    // rememberVectorPainter keeps the same painter across recompositions instead of building a new
    // one from the vector resource each time.
    val indicator = rememberVectorPainter(
        image = ImageVector.vectorResource(
            id = R.drawable.auc_vt_ic_promotion_detail_more
        )
    )
    // The caller's modifier applies only to the Surface; the inner row always fills the width with
    // 16dp horizontal and 12dp vertical padding.
    Surface(modifier = modifier) {
        AucPostOptionRow(
            title = title,
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            titleColor = titleColor,
            required = required,
            enabled = enabled,
            {
                // Long values wrap to at most two lines and then end in an ellipsis; the colour
                // replaces the one in the bodyMedium style.
                Text(
                    text = text,
                    style = MaterialTheme.typography.bodyMedium.copy(color = tintColor(enabled).value),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.fillMaxWidth().align(Alignment.TopStart),
                )
            },
        ) {
            // A null contentDescription means accessibility services skip the icon;
            // ContentScale.Inside only scales the drawable down, never up, to fit the 24dp box
            // after an 8dp start gap.
            Image(
                painter = indicator,
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .size(24.dp)
                    .align(Alignment.Center),
                contentScale = ContentScale.Inside,
                colorFilter = ColorFilter.tint(
                    color = tintColor(enabled, MaterialTheme.colorScheme.primary).value
                ),
            )
        }
    }
}

@Preview
@Composable
private fun AucPostTextWithIndicatorOptionRowPreview(
    @PreviewParameter(AucPostTextOptionRowSampleProvider::class)
    data: AucPostTextOptionRowSampleProvider.Data,
) = AuctionTheme {
    // titleColor is left out, so the preview shows the default null title colour.
    AucPostTextWithIndicatorOptionRow(
        title = data.title,
        text = data.text,
        modifier = Modifier.fillMaxWidth(),
        required = data.required,
        enabled = data.enabled,
    )
}
