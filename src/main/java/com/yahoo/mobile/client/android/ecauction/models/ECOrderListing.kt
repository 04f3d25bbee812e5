package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import kotlinx.parcelize.Parcelize

/**
 * 標的物資料
 *
 * @property id                     id
 * @property title                  商品標題
 * @property productId              商品編號
 * @property modelId                模型編號
 * @property spec                   規格
 * @property image                  圖片
 * @property unitPrice              單價
 * @property type                   商品類型
 * @property quantity               數量
 * @property totalPrice             總價
 * @property promotion              促銷
 * @property shippingDetail         出貨資訊
 */
@Keep
@Parcelize
data class ECOrderListing(
        var id: String? = null,
        var title: String? = null,
        var productId: String? = null,
        var modelId: String? = null,
        var spec: MutableList<ECOrderListingSpec>? = null,
        var image: MutableList<ECAuctionImages>? = null,
        var unitPrice: Double? = null,
        var type: Int? = null,
        var quantity: Int? = null,
        var totalPrice: Double? = null,
        var promotion: MutableList<ECOrderListingPromotion>? = null,
        var shippingDetail: ECOrderListingShippingDetail? = null,
        var itemNumber: String? = null,
        var itemSecondNumber: String? = null,

        @Expose(serialize = false, deserialize = false)
        var isShippingChecked: Boolean? = null,
        @Expose(serialize = false, deserialize = false)
        var postShippingNo: String? = null,
        @Expose(serialize = false, deserialize = false)
        var statusText:String?=null
) : Parcelable {

    /** The single thumbnail of the listing's first image entry; null when it has none. */
    val listingFirstImage: ECAuctionImage?
        get() = image?.firstOrNull()?.getSingleImage()
}
