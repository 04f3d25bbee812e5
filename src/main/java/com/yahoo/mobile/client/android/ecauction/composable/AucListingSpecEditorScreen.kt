package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.ui.theme.AuctionTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_dolphin

/**
 * Banner with a store icon, a title and a subtitle whose trailing link passes the store-service
 * URL to the callback instead of opening it here.
 */
@Composable
private fun ListingSpecSecondLevelInstruction(
    modifier: Modifier = Modifier,
    onApplyStoreServiceEntryClick: (url: String) -> Unit,
) {
    Surface(modifier = modifier.fillMaxWidth().wrapContentHeight()) {
        Row(
            modifier = modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(colorResource(R.color.auc_palette_escrow_green), CircleShape)
            ) {
                // The null content description makes accessibility services skip the icon; the
                // title and subtitle carry the meaning.
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.auc_vt_ic_store),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp).align(Alignment.Center),
                )
            }
            Column(
                modifier = modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                val spannedSubtitle = buildAnnotatedString {
                    val subtitle = stringResource(R.string.auc_spec_editor_new_level_instruction_subtitle)
                    // The last four characters of the subtitle form the link
                    val highlightStart = subtitle.length - 4
                    val highlightEnd = subtitle.length
                    append(subtitle)
                    addStyle(
                        SpanStyle(color = MaterialTheme.colorScheme.primary),
                        highlightStart,
                        highlightEnd
                    )
                    // The tag must match the "url" lookup in the click handler, and the range must
                    // match the styled range, so the coloured text and the tappable text coincide.
                    addStringAnnotation(
                        tag = "url",
                        annotation = AucEndpointManager.applyStoreServiceUrl,
                        start = highlightStart,
                        end = highlightEnd
                    )
                }
                Text(
                    text = stringResource(R.string.auc_spec_editor_new_level_instruction_title),
                    style = MaterialTheme.typography.titleMedium.copy(
                        fontWeight = FontWeight.SemiBold
                    )
                )
                // A tap reports a character offset. Querying with start and end both at that
                // offset returns only annotations covering it, so taps outside the last four
                // characters find none and never invoke the callback.
                ClickableText(
                    text = spannedSubtitle,
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = ecsuper_fuji_dolphin
                    ),
                    onClick = remember(spannedSubtitle, onApplyStoreServiceEntryClick) {
                        { offset: Int ->
                            spannedSubtitle.getStringAnnotations(tag = "url", start = offset, end = offset)
                                .firstOrNull()?.let { annotation ->
                                    onApplyStoreServiceEntryClick(annotation.item)
                                }
                        }
                    }
                )
            }
        }
    }
}

@Preview
@Composable
private fun ListingSpecSecondLevelInstructionPreview() {
    AuctionTheme {
        // A no-op callback is enough for rendering the preview.
        Surface { ListingSpecSecondLevelInstruction(onApplyStoreServiceEntryClick = {}) }
    }
}
