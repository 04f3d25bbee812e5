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
 * Scale only changes drawing, not measured size, so the icon renders 1.2 times larger than its
 * slot and may overlap neighbours in the row.
 */
private val aucColoredBookmarkDropDownMenuLambda1: @Composable (RowScope.() -> Unit) = {
    Icon(
        imageVector = ImageVector.vectorResource(R.drawable.auc_vt_ic_bookmark),
        contentDescription = "color bookmark icon",
        modifier = Modifier.scale(1.2f),
        tint = ecsuper_fuji_bob
    )
}
