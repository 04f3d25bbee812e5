/*
 * Draws a chat icon button whose icon and tint change while it is held down, plus a preview of it
 * inside AuctionTheme. The pressed flag is read from the same interaction source that is passed to
 * IconButton, so the press feedback and the click come from one input stream.
 */
package com.yahoo.mobile.client.android.ecauction.composable.order

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_text_black
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_text_gray_light

@Composable
fun AucChatIconButton(
    modifier: Modifier,
    onClick: () -> Unit
) {
    // remember keeps the same source across recompositions; a fresh one each time would drop the
    // press state being collected.
    val interactionSource = remember { MutableInteractionSource() }
    val pressed by interactionSource.collectIsPressedAsState()
    IconButton(modifier = modifier, onClick = onClick, interactionSource = interactionSource) {
        // The two conditions are opposites, so exactly one branch runs: the selected drawable in
        // black while pressed, the plain one in light gray otherwise.
        when {
            pressed -> Icon(
                painter = painterResource(id = R.drawable.auc_vt_tab_chat_selected),
                contentDescription = null,
                tint = ecsuper_text_black
            )

            !pressed -> Icon(
                painter = painterResource(id = R.drawable.auc_vt_tab_chat),
                contentDescription = null,
                tint = ecsuper_text_gray_light
            )
        }
    }
}

@Preview
@Composable
private fun AucChatIconButtonPreview() {
    AuctionTheme(false) {
        AucChatIconButton(
            modifier = Modifier,
            onClick = {}
        )
    }
}
