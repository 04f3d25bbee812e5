/*
 * Models one posted listing that Gson fills from JSON (the JSON key mtype goes to type) and that
 * Android passes between components as a Parcelable. It also adapts the listing to
 * IProductListModel for list screens. Image getters read only the first image entry.
 * firstImageCrop01Url keeps a found crop01 url in a field that is not parcelled, so it is looked
 * up again after unparcelling. updateStatus turns numeric status codes into PostedItemStatus, and
 * updateTotalQuantity runs it again so that a stock change can move an on-shelf item to out of
 * stock.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.graphics.Point
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Keep @Parcelize data class ECPostedItem(
  val sellerId: String? = null,
  val id: String? = null,
  val title: String? = null,
  val marketPrice: Double? = null,
  val currentPrice: Double? = null,
  val price: Double? = null,
  var totalQuantity: Int? = null,
  val soldQuantity: Int? = null,
  val isExpired: Boolean? = null,
  var watchlistCount: Int? = null,
  @SerializedName("mtype") var type: String? = null,
  val buyNowPrice: Double? = null,
  val onTime: Long? = null,
  val offTime: Long? = null,
  var status: Int? = null,
  var statusEnum: PostedItemStatus? = null,
  val modifyTime: Long? = null,
  val createTime: Long? = null,
  val cancelTime: Long? = null,
  val deleteTime: Long? = null,
  val autoShelveTime: Long? = null,
  val autoOffshelveTime: Long? = null,
  val timespanShelveTime: Long? = null,
  val ratingInfo: RatingInfo? = null,
  val bargainWasEnabled: Int? = null,
  var images: List<ECAuctionImages>? = null,
  var imageUrl: String? = null,
  var isFavorite: Boolean? = null,
  val indexCustData: List<String>? = null,
  val sellerStoreName: String? = null,
  val category1: String? = null,
  val category2: String? = null,
  val category3: String? = null,
  val category4: String? = null,
  val category5: String? = null,
  val category6: String? = null,
  val paymentType: List<String>? = null
) : Parcelable, IProductListModel {

  // Cached crop01 url of the first image
  @IgnoredOnParcel
  private var _firstImageCrop01Url: String? = null

  /**
   * Finds the crop01 url of the first image and caches it. Returns null if there is none.
   */
  private fun findCrop01UrlInFirstImageThenCache(): String? {
    // Only the pictures of the first image entry are searched. An empty url counts as missing, so
    // nothing is cached and null is returned.
    val validImageUrl: String? = images
      ?.firstOrNull()
      ?.images
      ?.find {
        it?.rule == "crop01"
      }
      ?.url
      ?.takeIf { it.isNotEmpty() }
      ?.also {
        // The cache is written only on a hit, so a listing with no crop01 picture is scanned again
        // on every read.
        _firstImageCrop01Url = it
      }

    return validImageUrl
  }

  /**
   * Tries the cached value first, then a fresh crop01 lookup, then the first picture's url
   * whatever its rule. Once cached, the value is returned even if images is replaced later.
   */
  val firstImageCrop01Url: String?
    get() = _firstImageCrop01Url ?: findCrop01UrlInFirstImageThenCache() ?: auctionImagesUrl

  override fun getListItemCategoryPath(): List<String> {
    return ArrayList<String>().apply {
      // The path ends at the first missing category level
      for (category in listOf(category1, category2, category3, category4, category5, category6)) {
        // For example, category1 "A", category2 "" and category3 "C" give ["A"].
        if (category.isNullOrEmpty()) break
        add(category)
      }
    }
  }

  /**
   * Bid listings show currentPrice and others show price. A null price becomes 0.0.
   */
  val priceOnUI: Double
    get() = if (isBidding) currentPrice ?: 0.0 else price ?: 0.0

  fun hasVideo() = indexCustData?.contains(CUST_DATA_HAS_VIDEO) == true

  fun updateStatus(status: Int) {
    // Code 0 returns before the status field is stored, so status keeps its old value. Codes
    // outside 0 to 6 leave statusEnum as it was but still store status.
    when (status) {
      0 -> {
        statusEnum = PostedItemStatus.DRAFT
        return
      }
      1 -> statusEnum =
          PostedItemStatus.GOINGTO
      2 -> {
        // A totalQuantity of 0 gives OUT_OF_STOCK. Null or 5 gives ONSHELF.
        statusEnum = if (totalQuantity == 0) {
          PostedItemStatus.OUT_OF_STOCK
        } else {
          PostedItemStatus.ONSHELF
        }
      }
      3 -> statusEnum =
          PostedItemStatus.OFFSHELF
      4 -> statusEnum =
          PostedItemStatus.ILLEGAL
      5 -> statusEnum = PostedItemStatus.OFFSHELF
      6 -> statusEnum = PostedItemStatus.OFFSHELF
    }
    this.status = status
  }

  fun updateTotalQuantity(totalQuantity: Int) {
    this.totalQuantity = totalQuantity
    // A null status is treated as code 0, which sets DRAFT.
    updateStatus(status ?: 0)
  }

  val auctionImagesUrl: String?
    get() {
      return images
          ?.firstOrNull()
          ?.images
          ?.firstOrNull()
          ?.url
    }

  /**
   * Uses Double.toString, so 150 shows as "150.0".
   */
  override fun getListItemCurrentPrice(): String = priceOnUI.toString()

  override fun getListItemId(): String? = id

  override fun getListItemImageUrl(): String? = auctionImagesUrl

  override fun getListItemLikeCount(): String? = watchlistCount?.toString()

  override fun getListItemSellerId(): String? = sellerId

  override fun getListItemStoreName(): String? = sellerStoreName

  /**
   * Gives an empty string when ratingInfo or its score is absent.
   */
  override fun getListItemStoreRatingCount(): String = ratingInfo?.score?.toString() ?: ""

  override fun getListItemTitle(): String? = title

  /** Width and height of the first picture of the first image entry; null when it has none or no size. */
  val imageSize: Point?
    get() {
      // A Point is returned only when both width and height are present.
      val first = images?.firstOrNull()?.images?.firstOrNull() ?: return null
      val width = first.width ?: return null
      val height = first.height ?: return null
      return Point(width, height)
    }

  override fun isListItemBargainEnabled() = isBargainEnabled

  override fun isListItemBidding(): Boolean = isBidding

  override fun isListItemHasVideo(): Boolean = hasVideo()

  /**
   * Each entry must match the constant exactly; a substring is not enough.
   */
  override fun isListItemPaymentContainsFami() = paymentType?.contains(PAYMENT_FAMI) == true

  override fun isListItemYapeePromotion() = paymentType?.contains(PAYMENT_YAPEE_SEVEN) == true

  override fun setListItemLikeCount(likeCount: String?) {
    // Null or non-numeric text sets watchlistCount to null.
    this.watchlistCount = likeCount?.toIntOrNull()
  }

  // 1 for buy-now listings, 2 otherwise
  val listingType: Int get() = if (type == TYPE_BUYNOW) 1 else 2

  val positiveRating: Int
    get() = ratingInfo?.positive ?: 0

  /**
   * Only the value 1 counts as enabled. Null or any other number gives false.
   */
  val isBargainEnabled: Boolean get() = bargainWasEnabled == 1

  /**
   * A type that is neither bid nor basic is not bidding, and its listingType is 2.
   */
  val isBidding: Boolean get() = type == TYPE_BID

  enum class PostedItemStatus {
    ONSHELF,
    OFFSHELF,
    GOINGTO,
    ILLEGAL,
    DRAFT,
    OUT_OF_STOCK
  }

  companion object {
    const val TYPE_BID = "bid"
    const val TYPE_BUYNOW = "basic"
    /**
     * hasVideo needs this whole string as a single entry of indexCustData.
     */
    const val CUST_DATA_HAS_VIDEO = "has_video,1"
    private const val PAYMENT_FAMI = ".pctc_famicvs"
    private const val PAYMENT_YAPEE_SEVEN = ".pockii_711cvs"
  }
}
