package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A divider between setting rows, indented from the start edge like the rows' content.
 */
@Composable
fun InsetDivider(startIndent: Dp = 16.dp) {
    Divider(modifier = Modifier.padding(start = startIndent))
}
