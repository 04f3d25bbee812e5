/*
 * Builds a screen frame with a single-line top app bar and a back arrow; the bar scrolls away when
 * the content scrolls down and comes back on any upward scroll. Each call creates one scroll
 * behavior and shares it three ways: it takes nested scroll events at the Scaffold, it drives the
 * TopAppBar's offset, and it is passed to the caller's content. Two previews render the frame
 * empty in light and night modes.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.res.Configuration
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalMinimumInteractiveComponentEnforcement
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme

/**
 * The content lambda gets the Scaffold's inner padding and the scroll behavior. The wrapping
 * Surface already applies that padding, so content that applies it again would be inset twice. A
 * long title is cut to one line with an ellipsis.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ShpCollapsedAppBarScaffold(
    modifier: Modifier = Modifier,
    title: String = "",
    onBackButtonClicked: (() -> Unit)? = null,
    content: @Composable (PaddingValues, TopAppBarScrollBehavior) -> Unit,
) {

    // enterAlwaysScrollBehavior hides the bar on a downward scroll and shows it on any upward
    // scroll. rememberTopAppBarState keeps the collapse offset across recompositions.
    val scrollBehavior = TopAppBarDefaults.enterAlwaysScrollBehavior(rememberTopAppBarState())

    // Attaching the nested scroll connection here lets scrolls inside the content reach the
    // behavior; without it the bar would never collapse.
    Scaffold(
        modifier = modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        text = title,
                        color = ShpTheme.colors.shpTextPrimary,
                        style = TextStyle.Default.copy(
                            fontSize = 20.sp,
                            fontWeight = FontWeight.Medium,
                        ),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1,
                    )
                },
                navigationIcon = {
                    CompositionLocalProvider(
                        LocalMinimumInteractiveComponentEnforcement provides false,
                    ) {
                        // The arrow is always shown, and with a null callback a click does
                        // nothing. Turning off minimum interactive enforcement keeps the button
                        // from being padded out to the minimum touch-target size.
                        IconButton(
                            onClick = { onBackButtonClicked?.invoke() },
                            content = {
                                Icon(
                                    imageVector = Icons.Filled.ArrowBack,
                                    contentDescription = null,
                                )
                            },
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = ShpTheme.colors.shpHeaderBackground,
                ),
                scrollBehavior = scrollBehavior,
            )
        },
        containerColor = ShpTheme.colors.shpBackgroundLevel1,
        content = { paddingValues ->
            Surface(
                modifier = Modifier.padding(paddingValues),
                color = ShpTheme.colors.shpBackgroundLevel1,
                content = {
                    content(paddingValues, scrollBehavior)
                }
            )
        }
    )

}

/**
 * The light and night previews share a name and a 360 by 640 dp device at 160 dpi. They differ
 * only in group, background colour and UI mode.
 */
@Preview(
    name = "a collapsed app bar scaffold",
    group = "Light",
    showBackground = true,
    device = "spec:width=360dp,height=640dp,dpi=160",
)
@Preview(
    name = "a collapsed app bar scaffold",
    group = "Night",
    showBackground = true,
    backgroundColor = 0xFF101518,
    uiMode = Configuration.UI_MODE_NIGHT_YES,
    device = "spec:width=360dp,height=640dp,dpi=160",
)
@Composable
private fun ShpCollapsedAppBarScaffoldPreview() {
    ShpTheme {
        // The empty content lambda ignores both arguments, so the preview shows only the bar and
        // the background.
        ShpCollapsedAppBarScaffold(
            title = "Title",
            onBackButtonClicked = {},
        ) { _, _ ->
        }
    }
}
