/*
 * Renders one order row and an escrow notice in Jetpack Compose. AucOrderInformationItem draws a
 * full-width Surface holding a ConstraintLayout whose background reflects unread and pressed
 * state. A tap on the row goes to the handler built by OrderItemClickAction from onClickItem and
 * state. Drawing the row's content and wiring the remaining callbacks are handed to
 * AucOrderInformationItemLayout, whose result is invoked at once inside the layout scope.
 * EscrowAlert builds text with one highlighted segment and forwards only taps inside that segment.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import com.jakewharton.threetenabp.AndroidThreeTen
import com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview.AucOrderInformationItemSampleProvider
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auc_spirulina
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white

@Composable
fun AucOrderInformationItem(
    state: AucOrderInformationState,
    modifier: Modifier = Modifier,
    onClickItem: (String) -> Unit,
    onClickCompleteOrderButton: (String) -> Unit,
    onClickChatButton: (String, String) -> Unit,
    onClickTrackingNumber: (String, String) -> Unit,
    onLongClickTrackingNumber: (String) -> Unit,
    onClickEscrowAction: (String) -> Unit,
) {
    // The remembered source is handed to clickable below, so presses on the row drive isPressed
    // and trigger recomposition.
    val interactionSource = remember { MutableInteractionSource() }
    val isPressed by interactionSource.collectIsPressedAsState()
    // Unread is checked first, so an unread row keeps its tint even while pressed. Only read rows
    // show the pressed colour.
    val backgroundColor = when {
        state.isNotificationUnread -> Color(0xFFFFFCEA)
        isPressed -> Color(0xFFFEF0A3)
        else -> ecsuper_fuji_white
    }
    Surface(modifier = modifier.fillMaxWidth()) {
        ConstraintLayout(
            modifier = modifier
                .background(backgroundColor)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null, // disable ripple effect
                    onClick = OrderItemClickAction(onClickItem, state)
                ),
            content = {
                // ConstraintLayout itself requests the extra pass when helpers change.
                AucOrderInformationItemLayout(
                    scope = this,
                    onHelpersChanged = {},
                    modifier = modifier,
                    state = state,
                    onClickCompleteOrderButton = onClickCompleteOrderButton,
                    onClickChatButton = onClickChatButton,
                    onClickTrackingNumber = onClickTrackingNumber,
                    onLongClickTrackingNumber = onLongClickTrackingNumber,
                    onClickEscrowAction = onClickEscrowAction,
                )()
            }
        )
    }
}

/**
 * Preview rendered once for each sample state that AucOrderInformationItemSampleProvider supplies.
 */
@Preview
@Composable
private fun AucOrderInformationItemPreview(
    @PreviewParameter(AucOrderInformationItemSampleProvider::class)
    state: AucOrderInformationState
) {
    // ThreeTen needs a Context-based init before its time-zone data is used, and the preview has
    // no Application to perform it.
    AndroidThreeTen.init(LocalContext.current)
    AuctionTheme {
        AucOrderInformationItem(
            state = state,
            onClickItem = {},
            onClickCompleteOrderButton = {},
            onClickChatButton = { _, _ -> },
            onClickTrackingNumber = { _, _ -> },
            onLongClickTrackingNumber = {},
            onClickEscrowAction = {},
        )
    }
}

@Composable
internal fun EscrowAlert(
    modifier: Modifier = Modifier,
    onEscrowClick: () -> Unit,
) {
    // The learn-more phrase is resolved first and then inserted into the full alert through the
    // format argument, so its exact text appears inside alertText.
    val learnMoreText = stringResource(R.string.auc_my_order_status_text_escrow)
    val alertText = stringResource(R.string.auc_my_order_status_text_with_escrow, learnMoreText)
    // The first occurrence of the phrase marks the link. For example, a 10-character phrase
    // starting at offset 12 gives an end of 22.
    val eventStartIndex = alertText.indexOf(learnMoreText)
    val eventEndIndex = eventStartIndex + learnMoreText.length
    // Three spans are appended: the text before the phrase, the phrase in the link colour, and the
    // rest, both outer spans in the body colour. The full alert text is kept, only its styling is
    // split.
    val annotatedString = buildAnnotatedString {
        withStyle(SpanStyle(color = ecsuper_fuji_batcave)) {
            append(alertText.substring(0, eventStartIndex))
        }
        withStyle(SpanStyle(color = ecsuper_auc_spirulina)) {
            append(learnMoreText)
        }
        withStyle(SpanStyle(color = ecsuper_fuji_batcave)) {
            append(alertText.substring(eventEndIndex))
        }
    }
    // Keyed on the indices and the callback, so the lambda is rebuilt only when the text or the
    // handler changes.
    val onClickLearnMore: (Int) -> Unit = remember(eventStartIndex, eventEndIndex, onEscrowClick) {
        { index ->
            if (index in eventStartIndex..eventEndIndex) {
                onEscrowClick()
            }
        }
    }
    // A fixed 48dp, full-width, rounded and tinted box. The text sits vertically centred at the
    // start.
    Box(
        modifier = modifier
            .height(48.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(4.dp))
            .background(Color(0xFFF0FAFA))
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        ClickableText(
            text = annotatedString,
            onClick = onClickLearnMore
        )
    }
}
