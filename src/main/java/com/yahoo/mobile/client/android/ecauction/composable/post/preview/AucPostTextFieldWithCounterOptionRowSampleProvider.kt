/*
 * Supplies text field rows with a length counter to Compose previews. Each Data carries the title,
 * text, limit, flags, placeholder and optional title color. The description texts come from one
 * shared productDesc string, cut to stay under or run past the limit.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_solo_cup

internal class AucPostTextFieldWithCounterOptionRowSampleProvider :
    PreviewParameterProvider<AucPostTextFieldWithCounterOptionRowSampleProvider.Data> {
    /**
     * maxLength defaults to 80, and a null titleColor leaves the title color unset.
     */
    class Data(
        val title: String,
        val text: String,
        val maxLength: Int = 80,
        val enabled: Boolean = true,
        val required: Boolean = false,
        val placeholder: String = "",
        val titleColor: Color? = null,
    )

    /**
     * trimIndent strips the shared leading indentation, so the two paragraphs start at column zero
     * and are joined by a newline.
     */
    private val productDesc = """
        記憶力增強劑是一種虛構藥物，可以幫助人們提升記憶力。其成分不明，但據說可以有效增強短期記憶、長期記憶和創造力。此藥物目前尚未上市，但在科學界引起了廣泛關注。
        記憶力增強劑的效果是通過增強大腦中的神經遞質來實現的。神經遞質是神經細胞之間傳遞信息的物質。記憶力增強劑可以增加大腦中神經遞質的水平，從而提高神經細胞的活性，促進記憶形成和儲存。
    """.trimIndent()

    /**
     * substring(0..78) is inclusive, so it keeps 79 characters, one below the default maxLength of
     * 80. The last row passes the full productDesc, which is longer than 80, and also sets a
     * titleColor.
     */
    override val values: Sequence<Data>
        get() = sequenceOf(
            Data("商品名稱", "", required = true, placeholder = "將最重要的資訊放在前10個字"),
            Data("商品名稱", "記憶力增強劑", placeholder = "將最重要的資訊放在前10個字"),
            Data("商品名稱", "", enabled = false, required = true, placeholder = "將最重要的資訊放在前10個字"),
            Data("商品描述", "", placeholder = "輸入商品來源、使用狀況、顏色材質等"),
            Data("商品描述", productDesc.substring(0..78), required = true, placeholder = "輸入商品來源、使用狀況、顏色材質等"),
            Data(
                "商品描述",
                productDesc.substring(0..78),
                placeholder = "輸入商品來源、使用狀況、顏色材質等",
                enabled = false,
                required = true,
            ),
            Data(
                "商品描述",
                productDesc,
                required = true,
                placeholder = "輸入商品來源、使用狀況、顏色材質等",
                titleColor = ecsuper_fuji_solo_cup,
            ),
        )
}
