package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Clear
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonElevation
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_dirty_seagull

@Composable
internal fun SpecItemButton(
    modifier: Modifier = Modifier,
    text: String,
    elevation: ButtonElevation? = null,
    onClick: (String) -> Unit = {}
) {
    // Any click on the button, including on the clear icon, passes this button's own text to
    // onClick, so one shared handler can tell which spec item was tapped.
    OutlinedButton(
        onClick = { onClick(text) },
        modifier = modifier
            .height(28.dp)
            .wrapContentWidth(),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface
        ),
        elevation = elevation,
        border = BorderStroke(2.dp, ecsuper_fuji_dirty_seagull),
        contentPadding = PaddingValues(
            horizontal = 16.dp,
            vertical = 4.dp
        )
    ) {
        // A 28dp height minus 4dp vertical padding on each side leaves 20dp for this row, which
        // fits the 16dp icon beside the label.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Text(text = text, style = MaterialTheme.typography.labelLarge)
            // The separator uses the outline colour so it stands apart from the label.
            Text(
                text = "｜",
                style = MaterialTheme.typography.labelLarge.copy(
                    color = MaterialTheme.colorScheme.outline
                )
            )

            // The content description is null because the button's text already labels this icon.
            Image(
                imageVector = Icons.Rounded.Clear,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                contentScale = ContentScale.Inside,
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface)
            )
        }
    }
}
