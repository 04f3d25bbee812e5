/*
 * Draws a centered placeholder for a screen with no content: a fixed illustration, an optional
 * message and an optional button. The caller supplies the text and the click handler, and two
 * previews render it inside ShpTheme in light and dark modes.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.composable.button.ShpUnElevatedRoundedButton
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

@Composable
fun ShpEmptyScreen(
    title: String,
    buttonTitle: String,
    modifier: Modifier = Modifier,
    showButton: Boolean = true,
    onClick: () -> Unit = { }
) {
    // The Box fills whatever space the caller's modifier allows, with 15dp of side padding, and
    // centers the column in that space.
    Box(
        contentAlignment = Alignment.Center,
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 15.dp)
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // Passing null as the content description marks the image as decorative, so screen
            // readers skip it.
            Image(
                painter = painterResource(R.drawable.shp_ic_noitem),
                contentDescription = null,
                modifier = Modifier.wrapContentSize(),
            )
            // An empty title drops the Text entirely, including its 20dp top gap, so the button
            // sits 15dp below the image.
            if (title.isNotEmpty()) {
                Text(
                    text = title,
                    style = androidx.compose.ui.text.TextStyle(
                        fontSize = 16.sp,
                        lineHeight = 28.sp
                    ),
                    color = ShpTheme.colors.shpTextPrimary,
                    modifier = Modifier.padding(top = 20.dp)
                )
            }

            // When this is false, buttonTitle and onClick have no effect.
            if (showButton) {
                ShpUnElevatedRoundedButton(
                    title = buttonTitle,
                    modifier = Modifier
                        .padding(top = 15.dp)
                        .wrapContentSize(),
                    onClick = onClick
                )
            }
        }
    }
}

@Preview(
    name = "Light",
    showBackground = true
)
/**
 * The night UI mode lets ShpTheme choose its dark colors, and the background is set to a fixed
 * color for this preview.
 */
@Preview(
    name = "Dark",
    uiMode = Configuration.UI_MODE_NIGHT_YES,
    showBackground = true,
    backgroundColor = 0xFF101518
)
@Composable
fun ShpEmptyScreenPreview() {
    ShpTheme {
        // Only the two required strings are passed, so the button shows and clicking it does
        // nothing.
        ShpEmptyScreen(
            stringResource(R.string.shp_cart_no_item_title),
            stringResource(
                R.string.shp_buy_plus
            )
        )
    }
}
