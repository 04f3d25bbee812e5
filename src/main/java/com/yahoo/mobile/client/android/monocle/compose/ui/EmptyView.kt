/*
 * Renders a full-screen empty-state placeholder from an MNCEmptyViewPresentSpec: an icon, a
 * centered message and an optional action button on the theme's level-2 background. The message is
 * plain text unless both styledText and styleSpan are set. In that case
 * StringUtils.getStyledString builds a styled string, which is then turned into an annotated
 * string. The button appears only when actionText is present, and a click goes to onActionClick if
 * one is set.
 */
package com.yahoo.mobile.client.android.monocle.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.compose.theme.MNCTheme
import com.yahoo.mobile.client.android.monocle.compose.util.toAnnotatedString
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import com.yahoo.mobile.client.android.monocle.view.presenter.MNCEmptyViewPresentSpec

@Composable
fun EmptyView(spec: MNCEmptyViewPresentSpec) {
    // The Box fills its parent and aligns its content to the top center, so the column starts at
    // the top and the spacer below sets the vertical offset.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MNCTheme.colors.backgroundLevel2),
        contentAlignment = Alignment.TopCenter
    ) {
        // The column wraps its width, with 30dp of horizontal padding keeping text off the screen
        // edges. spacedBy(20.dp) puts a fixed 20dp gap between each child: spacer, icon, message
        // and button.
        Column(
            modifier = Modifier
                .wrapContentWidth()
                .padding(horizontal = 30.dp, vertical = 0.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This spacer takes 15% of the available height as a top offset. For example, in an
            // 800dp-tall box it is 120dp, and the icon follows 20dp below it.
            Spacer(Modifier.fillMaxHeight(0.15f))
            // The icon comes from the spec's vector resource id and has no content description, so
            // accessibility services treat it as decorative.
            Image(
                painter = rememberVectorPainter(image = ImageVector.vectorResource(id = spec.icon)),
                modifier = Modifier.size(120.dp),
                contentDescription = null
            )

            // Both styledText and styleSpan must be non-null. If only one of them is set, the
            // plain-message branch below is used.
            if (spec.styledText != null && spec.styleSpan != null) {
                // The same textPrimary color is passed to the annotated-string conversion and to
                // the TextStyle.
                Text(
                    text = StringUtils.getStyledString(
                        spec.message,
                        spec.styledText,
                        spec.styleSpan
                    ).toAnnotatedString(MNCTheme.colors.textPrimary),
                    style = TextStyle(
                        color = MNCTheme.colors.textPrimary,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp,
                    )
                )
            } else {
                Text(
                    text = spec.message,
                    style = TextStyle(
                        color = MNCTheme.colors.textPrimary,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp,
                    )
                )
            }

            // When actionText is set but onActionClick is null, the button still shows, but
            // clicking it does nothing.
            if (spec.actionText != null) {
                Button(
                    onClick = { spec.onActionClick?.invoke() },
                    colors = MNCTheme.buttonColors()
                ) {
                    Text(
                        text = spec.actionText, style = TextStyle(
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    )
                }
            }
        }
    }
}

/**
 * The preview sets neither styledText nor actionText, so it shows only the plain-message branch
 * with no button.
 */
@Preview(showBackground = true)
@Composable
private fun EmptyViewPreview() {
    MNCTheme(MNCAppProperty.Sas) {
        val spec = MNCEmptyViewPresentSpec(
            message = stringResource(id = R.string.ymnc_search_no_network),
            icon = R.drawable.ymnc_icon_connectivity,
        )
        EmptyView(spec = spec)
    }
}
