/*
 * Shows a full-width alert block on the theme surface color as one item of a lazy list.
 */
package com.yahoo.mobile.client.android.ecauction.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecauction.composable.post.AlertBlock
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_carrot_juice

object SpecPriceClearToastAlert {
    @Composable
    internal operator fun invoke(item: LazyItemScope) {
        // The passed LazyItemScope is only made the receiver, and the modifiers below are plain
        // Modifier calls.
        with(item) {
            // Padding comes after the background, so the 20dp and 12dp insets fall inside the
            // colored area around the tinted resource text.
            AlertBlock(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                text = stringResource(R.string.auc_mainpost_multi_qty_promotion_clear_promotion_toast_message),
                color = ecsuper_fuji_carrot_juice,
            )
        }
    }
}
