package com.yahoo.mobile.client.android.ecauction.composable.favoritelistings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_bob

/**
 * Same icon, scale and tint as the drop-down menu's bookmark lambda; change both together so the
 * header and menu icons stay identical.
 */
private val aucFavoriteListingsListHeaderLambda1: @Composable (RowScope.() -> Unit) = {
    Icon(
        imageVector = ImageVector.vectorResource(R.drawable.auc_vt_ic_bookmark),
        contentDescription = "color bookmark icon",
        modifier = Modifier.scale(1.2f),
        tint = ecsuper_fuji_bob
    )
}
