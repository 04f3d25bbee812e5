/*
 * Renders a text label that works as a button: one enabled flag both turns clicking on or off and
 * picks the text color, with size and weight fixed over the theme's titleMedium style.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting

import androidx.compose.foundation.clickable
import androidx.compose.material.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_auc_spirulina
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_bob

@Composable
fun ActionTextButton(title: String, enabled: Boolean = true, onClick: () -> Unit) {
    // The disabled color is paired with the same flag that disables clicks below, so look and
    // behaviour stay in step.
    val color = if (enabled) ecsuper_auc_spirulina else ecsuper_fuji_bob
    Text(
        modifier = Modifier.clickable(enabled = enabled, onClick = onClick),
        text = title,
        style = MaterialTheme.typography.titleMedium.copy(
            color = color,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal
        )
    )
}
