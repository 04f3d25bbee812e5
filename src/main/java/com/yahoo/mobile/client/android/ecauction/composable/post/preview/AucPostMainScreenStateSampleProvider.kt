/*
 * Supplies Compose previews with post main screen state, wrapped in a nested Data holder. The
 * provider keeps sample listing content in private fields: titles of three lengths, a
 * two-paragraph description, hashtags, a video link, a category path, payment methods, shipment
 * fees and six photos. Its sequence yields one Data built from defaults, so only one preview
 * variant appears.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPayment
import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto

class AucPostMainScreenStateSampleProvider : PreviewParameterProvider<AucPostMainScreenStateSampleProvider.Data> {
    private val title = "[測試商品] 記憶力增強劑"
    private val longTitle = "[測試商品] 記憶力增強劑：快速提升記憶力，助您學習工作更輕鬆"
    private val extremeLongTitle = "[測試商品] 記憶力增強劑：成分不明，但據說可以有效增強短期記憶、長期記憶和創造力。此藥物目前尚未上市，但在科學界引起了廣泛關注。"

    private val description = "記憶力增強劑是一種虛構藥物，可以幫助人們提升記憶力。其成分不明，但據說可以有效增強短期記憶、長期記憶和創造力。此藥物目前尚未上市，但在科學界引起了廣泛關注。\n記憶力增強劑的效果是通過增強大腦中的神經遞質來實現的。神經遞質是神經細胞之間傳遞信息的物質。記憶力增強劑可以增加大腦中神經遞質的水平，從而提高神經細胞的活性，促進記憶形成和儲存。"

    /**
     * Adds a hash to each extension and joins them with spaces, giving "#png #jpg #webp".
     */
    private val hashtags = listOf("png", "jpg", "webp").joinToString(" ") { "#$it" }

    private val video = "https://www.youtube.com/watch?compose_preview"

    private val category = "女裝與服飾配件 〉 女裝上衣 〉 T恤 〉 短袖T恤 〉 V領T恤"

    private val payments: List<AucPayment> = listOf(
        AucPayment.CASH,
        AucPayment.CVS_FAMILY_MART,
        AucPayment.CVS_SEVEN,
        AucPayment.CVS_HILIFE,
        AucPayment.POST_OFFICE,
    )

    /**
     * Keys are string resource ids for delivery options, and values are their fees; in-person
     * delivery costs 0.
     */
    private val shipments: Map<Int, Int> = mapOf(
        R.string.auc_delivery_fami to 60,
        R.string.auc_delivery_seven to 60,
        R.string.auc_delivery_hilife to 60,
        R.string.auc_delivery_in_person to 0,
    )

    /**
     * Six local photos, one per path.
     */
    private val images = listOf(
        ECEditPhoto(path = "file://fake/path/to/image_01.png"),
        ECEditPhoto(path = "file://fake/path/to/image_02.png"),
        ECEditPhoto(path = "file://fake/path/to/image_03.png"),
        ECEditPhoto(path = "file://fake/path/to/image_04.png"),
        ECEditPhoto(path = "file://fake/path/to/image_05.png"),
        ECEditPhoto(path = "file://fake/path/to/image_06.png"),
    )

    override val values: Sequence<Data>
        get() = sequenceOf(Data())

    /**
     * Holds only the listing type, which is BASIC when Data is built with no arguments, as values
     * does.
     */
    class Data(
        val listingType: AucListingType = AucListingType.BASIC,
    )
}
