package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_batcave
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_bob
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_solo_cup

/**
 * A group of settings: a header row with the title, an asterisk when required, and the action at
 * the end, then the content below it. A disabled group tints its title and asterisk with the
 * disabled colour; the content decides on its own how it looks when disabled.
 */
@Composable
fun SettingGroup(
    title: String,
    enabled: Boolean = true,
    required: Boolean = false,
    action: @Composable RowScope.() -> Unit = SettingGroupSingletons.lambda1,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            val titleStyle = MaterialTheme.typography.titleMedium.copy(
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = title,
                style = titleStyle.copy(color = if (enabled) ecsuper_fuji_batcave else ecsuper_fuji_bob)
            )
            if (required) {
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = "*",
                    style = titleStyle.copy(color = if (enabled) ecsuper_fuji_solo_cup else ecsuper_fuji_bob)
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            action()
        }
        Spacer(modifier = Modifier.height(12.dp))
        content()
    }
}
