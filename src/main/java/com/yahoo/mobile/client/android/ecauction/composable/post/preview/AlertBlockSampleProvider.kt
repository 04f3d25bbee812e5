/*
 * Supplies sample alert data to Compose previews. Each Data bundles a message, its colour and
 * whether an icon appears. The provider yields three fixed instances, which a preview renders one
 * at a time.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_carrot_juice
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_solo_cup

class AlertBlockSampleProvider : PreviewParameterProvider<AlertBlockSampleProvider.Data> {

    class Data(
        val text: String = "",
        val color: Color = ecsuper_fuji_solo_cup,
        val isIconShown: Boolean = false
    )

    /**
     * The getter builds a new sequence on each access. Two samples use the carrot-juice colour,
     * and only the last one hides its icon.
     */
    override val values
        get() = sequenceOf(
            Data(text = "多件優惠僅能在無規格（有設價格）或是多規格（同價格）下才能設定", color = ecsuper_fuji_solo_cup, isIconShown = true),
            Data(text = "你若更改商品價格，原先多件優惠的設定將被清除。", color = ecsuper_fuji_carrot_juice, isIconShown = true),
            Data(text = "商品已刊登或有人出價，灰色欄位無法修改。", color = ecsuper_fuji_carrot_juice, isIconShown = false)
        )

}
