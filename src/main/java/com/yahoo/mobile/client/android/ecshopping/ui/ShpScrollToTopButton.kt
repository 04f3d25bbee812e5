/*
 * Compose small floating action button, 40 dp, circular and translucent black, that shows an arrow
 * icon turned to point up and forwards taps to onClick, plus a themed preview.
 */
package com.yahoo.mobile.client.android.ecshopping.ui

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.SmallFloatingActionButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_black_20_percent

@Composable
fun ShpScrollToTopButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {
    SmallFloatingActionButton(
        onClick = onClick,
        modifier = modifier.size(40.dp),
        shape = CircleShape,
        containerColor = ecsuper_black_20_percent,
        contentColor = Color.White,
        elevation = FloatingActionButtonDefaults.bottomAppBarFabElevation()
    ) {
        Icon(
            modifier = Modifier
                .rotate(180.0f),
            painter = painterResource(id = R.drawable.ic_arrow_downward),
            contentDescription = null
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun ShpScrollToTopButtonPreview() {
    // The preview wraps the button in ShpTheme so it renders with the app theme.
    ShpTheme {
        ShpScrollToTopButton()
    }
}
