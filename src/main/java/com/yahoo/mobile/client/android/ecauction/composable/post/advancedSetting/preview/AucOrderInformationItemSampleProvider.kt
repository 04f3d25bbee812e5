package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.yahoo.mobile.client.android.ecauction.composable.order.AucOrderInformationState
import com.yahoo.mobile.client.android.ecauction.core.R

import org.threeten.bp.Instant

/**
 * Five order states for Compose previews. Each uses a different shipping logo, and the tracking
 * fields fill in step by step: the first has neither tracking value, the second has a number but
 * no URL, and the rest have both.
 */
class AucOrderInformationItemSampleProvider : PreviewParameterProvider<AucOrderInformationState> {

    /**
     * A getter, not a stored list, so every read builds a fresh sequence and calls Instant.now()
     * again. Preview timestamps therefore change between renders. The fourth and fifth entries
     * each switch on one extra flag, canShowRemainShipDays and
     * shouldShowOnlyWeChatSupportHereButton respectively. The other entries leave both at the
     * constructor defaults.
     */
    override val values: Sequence<AucOrderInformationState>
        get() = sequenceOf(
            AucOrderInformationState(
                listingId = "1",
                orderId = "p1",
                status = "待出貨",
                itemImageUrl = "https://images.example/thumbnail/sample1.jpg",
                itemTitle = "DEMO STORE",
                sellerPrice = "$3,000",
                trackingNumber = null,
                trackingUrl = null,
                orderTimestamp = Instant.now(),
                shippingLogo = R.drawable.auc_icon_fami,
            ),
            AucOrderInformationState(
                listingId = "2",
                orderId = "p2",
                status = "已付款",
                itemImageUrl = "https://images.example/thumbnail/sample2.jpg",
                itemTitle = "DEMO STORE",
                sellerPrice = "$13,000",
                trackingNumber = "23QRB38189100",
                trackingUrl = null,
                orderTimestamp = Instant.now(),
                shippingLogo = R.drawable.auc_icon_hilife,
            ),
            AucOrderInformationState(
                listingId = "3",
                orderId = "p3",
                status = "款項保管中",
                itemImageUrl = "https://images.example/thumbnail/sample3.jpg",
                itemTitle = "DEMO STORE",
                sellerPrice = "$13,000",
                trackingNumber = "23QRB38189100",
                trackingUrl = "trackingUrl3",
                orderTimestamp = Instant.now(),
                shippingLogo = R.drawable.auc_icon_seven,
            ),
            AucOrderInformationState(
                listingId = "4",
                orderId = "p4",
                status = "將於 2020/06/05 解款",
                itemImageUrl = "https://images.example/thumbnail/sample4.jpg",
                itemTitle = "DEMO STORE",
                sellerPrice = "$13,000",
                trackingNumber = "23QRB38189100",
                trackingUrl = "trackingUrl4",
                orderTimestamp = Instant.now(),
                shippingLogo = R.drawable.auc_icon_post,
                canShowRemainShipDays = true,
            ),
            AucOrderInformationState(
                listingId = "5",
                orderId = "p5",
                status = "將於 2020/06/05 解款",
                itemImageUrl = "https://images.example/thumbnail/sample4.jpg",
                itemTitle = "DEMO STORE",
                sellerPrice = "$13,000",
                trackingNumber = "23QRB38189100",
                trackingUrl = "trackingUrl5",
                orderTimestamp = Instant.now(),
                shippingLogo = R.drawable.auc_vt_ic_metro_express,
                shouldShowOnlyWeChatSupportHereButton = true,
            ),
        )
}
