/*
 * Lays out one auction listing option row in a ConstraintLayout: a bold title at the top start, an
 * optional asterisk just after it, an optional content slot aligned to the title's baseline, and
 * an optional indicator pinned to the end. The title and asterisk colors both come from tintColor,
 * which switches to the disabled color when enabled is false. A preview feeds sample rows through
 * the same composable.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.Visibility

import com.yahoo.mobile.client.android.ecauction.composable.post.preview.AucPostOptionRowSampleProvider
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_bob
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_solo_cup

/**
 * 拍賣刊登的選項列。
 *
 * |標題             右側內容             右側指示符|
 *
 *
 * @param title 選項標題
 * @param required true to show asterisk(*)
 * @param enabled set false to tint the title and asterisk with the disabled color
 * @param content 右側內容
 * @param indicator 右側圖示
 */
@Composable
fun AucPostOptionRow(
    title: String,
    modifier: Modifier = Modifier,
    titleColor: Color? = null,
    required: Boolean = false,
    enabled: Boolean = true,
    content: @Composable (BoxScope.() -> Unit)? = null,
    indicator: (@Composable BoxScope.() -> Unit)? = null,

    ) {
        ConstraintLayout (
            modifier = modifier,
        ) {
            // Refs are created for all four children even when content or indicator is absent. A
            // ref that no child uses simply gets no constraints.
            val (titleRef, requiredRef, contentRef, navRef) = createRefs()
            val typography = MaterialTheme.typography
            // This delegated value shadows the titleColor parameter, but the parameter is still
            // read on the right side. A null parameter falls back to the default dark color, and a
            // disabled row overrides even a custom color.
            val titleColor by tintColor(
                enabled = enabled,
                disabledColor = ecsuper_fuji_bob,
                color = titleColor ?: ecsuper_fuji_batcave,
            )

            Text(
                text = title,
                style = typography.bodyMedium.copy(
                    color = titleColor,
                    fontWeight = FontWeight.Bold,
                ),
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(vertical = 2.dp)
                    .constrainAs(titleRef) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    },
            )

            val requiredColor by tintColor(
                enabled = enabled,
                disabledColor = ecsuper_fuji_bob,
                color = ecsuper_fuji_solo_cup,
            )
            Text(
                text = "*",
                style = typography.bodyMedium.copy(
                    color = requiredColor,
                ),
                modifier = Modifier
                    .wrapContentWidth()
                    .constrainAs(requiredRef) {
                        top.linkTo(titleRef.top)
                        bottom.linkTo(titleRef.bottom)
                        start.linkTo(titleRef.end, margin = 4.dp)
                        // Gone is used rather than Invisible, so a row that is not required
                        // reserves no space for the asterisk or its 4dp margin.
                        visibility = if (required) Visibility.Visible else Visibility.Gone
                    },
            )

            if (content != null) {
                Box(
                    modifier = Modifier
                        .constrainAs(contentRef) {
                            // Baseline alignment keeps the content text level with the title text
                            // even when the two have different heights.
                            baseline.linkTo(titleRef.baseline)
                            // Content starts 88dp from the row's start regardless of title width,
                            // which places it in a fixed column across rows.
                            start.linkTo(parent.start, margin = 88.dp)
                            // With an indicator, the content stops at the indicator's start;
                            // without one, it stretches to the row's end. Because of
                            // fillToConstraints, the box width is exactly the span between these
                            // two anchors.
                            end.linkTo(
                                anchor = if (indicator != null) navRef.start else parent.end,
                            )
                            width = Dimension.fillToConstraints
                        },
                ) {
                    content()
                }
            }

            if (indicator != null) {
                Box(
                    modifier = Modifier
                        .wrapContentWidth()
                        .constrainAs(navRef) {
                            // Linking both the top and the bottom to the parent centers the
                            // indicator vertically in the row.
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                            end.linkTo(parent.end)
                        },
                ) {
                    indicator()
                }
            }
        }
}

@Composable
@Preview(showBackground = true, backgroundColor = 0xFFFFFFFF)
fun AucPostOptionRowPreview(
    @PreviewParameter(AucPostOptionRowSampleProvider::class)
    data: AucPostOptionRowSampleProvider.Data,
) {
    // No indicator is passed here, so the preview content extends to the row's end.
    AuctionTheme {
        AucPostOptionRow(
            title = data.title,
            modifier = data.modifier,
            required = data.required,
            enabled = data.enabled,
            content = data.content,
        )
    }
}

@Composable
fun tintColor(
    enabled: Boolean,
    color: Color = ecsuper_fuji_batcave,
    disabledColor: Color = ecsuper_fuji_bob,
): State<Color> {
    // rememberUpdatedState keeps the same State object across recompositions and writes the newly
    // chosen color each time. For example, when enabled flips to false, disabledColor is swapped
    // in without recreating the state.
    return rememberUpdatedState(
        newValue = if (enabled) color else disabledColor,
    )
}
