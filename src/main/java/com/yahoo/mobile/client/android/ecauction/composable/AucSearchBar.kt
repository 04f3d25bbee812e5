/*
 * Draws a pill-shaped, single-line search field whose text is owned by the caller. searchKey is
 * what gets shown, and edits are reported through onValueChange, so the caller must pass the new
 * value back in for the display to change. A decoration box puts a search icon first, then the
 * text area with a placeholder behind it, then a clear icon that appears only while there is text.
 * A preview renders the empty state.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.composable.clearFocusOnKeyboardDismiss
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_dirty_seagull
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_dolphin
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white

/**
 * modifier styles the outer rounded container, while textFieldModifier goes to the inner text
 * field. With the default no-op onValueChange, typing never changes what is shown.
 */
@Composable
fun AucSearchBar(
    modifier: Modifier = Modifier,
    textFieldModifier: Modifier = Modifier,
    searchKey: String,
    readOnly: Boolean = false,
    onValueChange: (String) -> Unit = {}
) {
    // fillMaxWidth is chained after the caller's modifier. Border and background share
    // CircleShape, so the outline and the white fill follow the same rounded ends.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .border(
                width = 1.dp,
                color = ecsuper_fuji_dirty_seagull,
                shape = CircleShape
            )
            .background(
                color = ecsuper_fuji_white,
                shape = CircleShape
            )
    ) {
        // singleLine keeps the field to one line, and text uses bodyMedium in the batcave color.
        BasicTextField(
            value = searchKey,
            modifier = textFieldModifier
                .clearFocusOnKeyboardDismiss(),
            singleLine = true,
            textStyle = MaterialTheme.typography.bodyMedium.copy(
                color = ecsuper_fuji_batcave
            ),
            readOnly = readOnly,
            onValueChange = onValueChange,
            decorationBox = { innerTextField ->
                Row(
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.auc_vt_ic_search),
                        contentDescription = null,
                        modifier = Modifier.width(16.dp),
                        tint = ecsuper_fuji_dolphin
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    // weight(1f) gives the text area all the width left between the two icons,
                    // which pushes the clear icon to the far end. TopStart stacks the hint and the
                    // typed text from the same corner.
                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier.weight(1f)
                    ) {
                        // Hint text shown while the field is empty
                        if (searchKey.isEmpty()) {
                            Text(
                                text = stringResource(R.string.auc_my_order_list_search_hint),
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = ecsuper_fuji_dolphin
                                )
                            )
                        }
                        // Called after the hint so the editable text is drawn on top of it. A
                        // decorationBox must call innerTextField exactly once.
                        innerTextField()
                    }
                    // This is the reverse of the hint's check, so an empty key shows the hint and
                    // a non-empty key shows the clear icon, never both.
                    if (searchKey.isNotEmpty()) {
                        Icon(
                            painter = painterResource(id = R.drawable.auc_vt_ic_fill_close),
                            contentDescription = null,
                            modifier = Modifier
                                .width(16.dp)
                                .clickable {
                                    // Clearing reports an empty string through the same callback.
                                    // It bypasses the text field, so it still fires when readOnly
                                    // is true.
                                    onValueChange("")
                                },
                            tint = ecsuper_fuji_dolphin
                        )
                    }
                }
            }
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun AucSearchViewPreview() {
    // An empty searchKey previews the hint with no clear icon.
    AucSearchBar(searchKey = "", onValueChange = {})
}
