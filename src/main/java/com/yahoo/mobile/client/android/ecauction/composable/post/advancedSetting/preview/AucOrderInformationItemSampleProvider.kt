/*
 * Supplies sample order-information states to Compose previews. The preview tooling reads values
 * and renders one preview per AucOrderInformationState. Each entry pairs an order id with a status
 * text, a thumbnail URL, a store name, a formatted price and a logo drawable passed as
 * cvsDrawableId. The tracking fields change from entry to entry, so the item is shown with no
 * tracking data, with a number only, and with both a number and a link.
 */
package com.yahoo.mobile.client.android.ecauction.composable.post.advancedSetting.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

import com.yahoo.mobile.client.android.ecauction.composable.order.AucOrderInformationState
import com.yahoo.mobile.client.android.ecauction.core.R

import org.threeten.bp.Instant

/**
 * peerId is null in all five entries, so no preview covers a state with a peer id set. p1 alone
 * has no tracking number, a null trackingUrl and a lower price. p2 has a tracking number but no
 * link. p4 and p5 differ only in orderId, trackingUrl and logo, which makes them a side-by-side
 * check of how each logo renders.
 */
class AucOrderInformationItemSampleProvider : PreviewParameterProvider<AucOrderInformationState> {

    /**
     * A getter, not a stored list, so every read builds a fresh sequence and calls Instant.now()
     * again. Preview timestamps therefore change between renders. The fourth and fifth entries
     * use the post and metro-express logos.
     */
    override val values: Sequence<AucOrderInformationState>
        get() = sequenceOf(
            AucOrderInformationState(
                orderId = "p1",
                peerId = null,
                statusDescription = "待出貨",
                imageUrl = "https://images.example/thumbnail/sample1.jpg",
                peerName = "DEMO STORE",
                price = "$3,000",
                trackingNumber = null,
                trackingUrl = null,
                timestamp = Instant.now(),
                cvsDrawableId = R.drawable.auc_icon_fami,
            ),
            AucOrderInformationState(
                orderId = "p2",
                peerId = null,
                statusDescription = "已付款",
                imageUrl = "https://images.example/thumbnail/sample2.jpg",
                peerName = "DEMO STORE",
                price = "$13,000",
                trackingNumber = "23QRB38189100",
                trackingUrl = null,
                timestamp = Instant.now(),
                cvsDrawableId = R.drawable.auc_icon_hilife,
            ),
            AucOrderInformationState(
                orderId = "p3",
                peerId = null,
                statusDescription = "款項保管中",
                imageUrl = "https://images.example/thumbnail/sample3.jpg",
                peerName = "DEMO STORE",
                price = "$13,000",
                trackingNumber = "23QRB38189100",
                trackingUrl = "trackingUrl3",
                timestamp = Instant.now(),
                cvsDrawableId = R.drawable.auc_icon_seven,
            ),
            AucOrderInformationState(
                orderId = "p4",
                peerId = null,
                statusDescription = "將於 2020/06/05 解款",
                imageUrl = "https://images.example/thumbnail/sample4.jpg",
                peerName = "DEMO STORE",
                price = "$13,000",
                trackingNumber = "23QRB38189100",
                trackingUrl = "trackingUrl4",
                timestamp = Instant.now(),
                cvsDrawableId = R.drawable.auc_icon_post,
            ),
            AucOrderInformationState(
                orderId = "p5",
                peerId = null,
                statusDescription = "將於 2020/06/05 解款",
                imageUrl = "https://images.example/thumbnail/sample4.jpg",
                peerName = "DEMO STORE",
                price = "$13,000",
                trackingNumber = "23QRB38189100",
                trackingUrl = "trackingUrl5",
                timestamp = Instant.now(),
                cvsDrawableId = R.drawable.auc_vt_ic_metro_express,
            ),
        )
}
