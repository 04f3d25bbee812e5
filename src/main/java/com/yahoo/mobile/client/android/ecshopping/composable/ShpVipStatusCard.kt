/*
 * Draws a rounded, shadowed card that shows a shopping VIP membership state as one or two tappable
 * rows, each with an icon, a bold label and a right arrow. ShpVipStatusCard picks the icon and
 * string for each ShpVipState and hands the layout to the private ShpVipStatusButton. Taps go back
 * to the caller through onClickStatus, which gets the same state that was drawn, or through
 * onClickChat. Colours are read from ShpTheme.colors, so the previews wrap every card in ShpTheme.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_black_20_percent

/**
 * The whole Row carries the clickable modifier, so a tap on the icon, the label or the arrow fires
 * onClick. The default is a no-op. Both images pass a null contentDescription, so only the label
 * text describes the row.
 */
@Composable
private fun ShpVipStatusButton(icon: Painter, text: String, onClick: () -> Unit = {}) {
    Row(
        modifier = Modifier.clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.size(22.dp)
        )

        // Puts an 8dp gap between the icon and the label. The arrow below gets a narrower 4dp gap.
        Spacer(Modifier.size(8.dp))

        Text(
            text = text,
            color = ShpTheme.colors.shpTextPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(Modifier.size(4.dp))

        // SrcAtop tints only the pixels the arrow drawable already covers, so its shape and
        // transparency stay and only its colour becomes shpIconPrimary.
        Image(
            painter = painterResource(id = R.drawable.shp_ic_arrow_right),
            contentDescription = null,
            colorFilter = ColorFilter.tint(ShpTheme.colors.shpIconPrimary, BlendMode.SrcAtop)
        )
    }
}

@Composable
fun ShpVipStatusCard(
    status: ShpVipState,
    modifier: Modifier = Modifier,
    onClickStatus: (status: ShpVipState) -> Unit = {},
    onClickChat: () -> Unit = {}
) {
    // The shadow and the Card shape both use 22dp corners, so the shadow outline matches the card
    // edge. The caller's modifier is applied before the shadow.
    Card(
        modifier = modifier
            .shadow(
                4.dp,
                shape = RoundedCornerShape(22.dp),
                ambientColor = ecsuper_black_20_percent
            ),
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(containerColor = ShpTheme.colors.shpBackgroundLevel2)
    ) {
        // The row is at least 44dp tall. SpaceBetween only matters in the Vip state, where it
        // pushes the status button to the start and the chat button to the end. With a single
        // button, the button sits at the start.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 44.dp)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // NotLogin and NotVip share the purple icon but show different text, Reviewing uses
            // the gray icon, and Vip uses the pink one. Every status button passes the drawn state
            // back, so a tap while Reviewing calls onClickStatus(ShpVipState.Reviewing).
            when (status) {
                ShpVipState.NotLogin -> {
                    ShpVipStatusButton(
                        icon = painterResource(id = R.drawable.shp_ic_vvip_purple),
                        text = stringResource(R.string.shp_vvip_member_plan_more),
                        onClick = { onClickStatus(status) }
                    )
                }
                ShpVipState.NotVip -> {
                    ShpVipStatusButton(
                        icon = painterResource(id = R.drawable.shp_ic_vvip_purple),
                        text = stringResource(R.string.shp_vvip_member_not_yet),
                        onClick = { onClickStatus(status) }
                    )
                }
                ShpVipState.Reviewing -> {
                    ShpVipStatusButton(
                        icon = painterResource(id = R.drawable.shp_ic_vvip_gray),
                        text = stringResource(R.string.shp_vvip_member_reviewing),
                        onClick = { onClickStatus(status) }
                    )
                }
                ShpVipState.Vip -> {
                    ShpVipStatusButton(
                        icon = painterResource(id = R.drawable.shp_ic_vvip_pink),
                        text = stringResource(R.string.shp_vvip_member_yet),
                        onClick = { onClickStatus(status) }
                    )

                    // Only the Vip state adds this second entry, and it calls onClickChat instead
                    // of onClickStatus.
                    ShpVipStatusButton(
                        icon = painterResource(id = R.drawable.shp_ic_vvip_chat),
                        text = stringResource(R.string.shp_vvip_chat),
                        onClick = { onClickChat() }
                    )
                }
            }
        }
    }
}

/**
 * Stacks all four states 20dp apart on a 360 by 300dp white canvas to check each branch of the
 * when.
 */
@Preview(
    showBackground = true,
    widthDp = 360,
    heightDp = 300,
    backgroundColor = 0xFFFFFFFF
)
@Composable
private fun PreviewShpVipStatusCard_Light() {
    ShpTheme {
        Column(
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            ShpVipStatusCard(status = ShpVipState.NotLogin)
            ShpVipStatusCard(status = ShpVipState.NotVip)
            ShpVipStatusCard(status = ShpVipState.Reviewing)
            ShpVipStatusCard(status = ShpVipState.Vip)
        }
    }
}

/**
 * Shows the same four cards over a black preview background to check contrast on a dark surface.
 */
@Preview(
    showBackground = true,
    widthDp = 360,
    heightDp = 300,
    backgroundColor = 0xFF000000
)
@Composable
private fun PreviewShpVipStatusCard_Dark() {
    ShpTheme {
        Column(
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            ShpVipStatusCard(status = ShpVipState.NotLogin)
            ShpVipStatusCard(status = ShpVipState.NotVip)
            ShpVipStatusCard(status = ShpVipState.Reviewing)
            ShpVipStatusCard(status = ShpVipState.Vip)
        }
    }
}
