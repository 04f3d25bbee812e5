/*
 * Stores one composable lambda that renders ShpPromotionGwpHeader from a fixed sample model, so
 * the header can be drawn without loading any data.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import androidx.compose.runtime.Composable
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpPromotionGwpHeaderUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpGwpRuleInfo

internal object `ComposableSingletons$ShpPromotionGwpHeaderKt` {

    internal val `lambda-1`: @Composable () -> Unit = {
        ShpPromotionGwpHeader(
            model = ShpPromotionGwpHeaderUiModel(
                title = "ACME一月滿額贈",
                infoTime = "活動時間: 2019/9/10 10:00 AM ~ 2019/9/16 9:59 AM",
                isGiftAvailable = true,
                giftsImages = listOf(
                    "https://images.example/MerchandiseImages/3B41AAC85B-SP-15459792.jpg",
                    "https://images.example/MerchandiseImages/4A5E669FCB-SP-14772271.jpg"
                ),
                ruleInfo = ShpGwpRuleInfo(
                    ruleName = "滿額送",
                    description = "依最終消費金額送最高門檻贈品，贈品送完為止，不累送。"
                )
            )
        )
    }
}
