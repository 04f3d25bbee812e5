package com.yahoo.mobile.client.android.ecauction.util

import android.net.Uri
import android.text.TextUtils
import android.webkit.URLUtil
import androidx.annotation.IntDef
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.models.AucBid
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingItemStatus
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionVideo
import com.yahoo.mobile.client.android.ecauction.models.ECProductBid
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import com.yahoo.mobile.client.android.ecauction.models.uimodel.LiveListingPropertyUiModel
import com.yahoo.mobile.client.android.ecauction.util.extension.isUsedCar
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

object ECProductHelper {

    const val DIRECT_BUY = 0 // 免競標一口價
    const val IMMEDIATE_BID = 1 // 一口價
    const val BID = 2 // 競標
    const val USED_CAR = 3 // 中古車
    const val UNKNOWN = 4 // 未知商品類型

    @IntDef(value = [DIRECT_BUY, IMMEDIATE_BID, BID, USED_CAR, UNKNOWN])
    @Retention(AnnotationRetention.RUNTIME)
    annotation class ListingType

    /**
     * Inputs for getListingType; a buyNowPrice of 0.0 means the listing has no buy-now price.
     */
    data class ListingTypeArgument(val type: AucListingType, val buyNowPrice: Double, val isUsedCar: Boolean = false) {
        companion object {
            fun from(listingItem: AucListingItem): ListingTypeArgument {
                val type = listingItem.type
                // A missing or non-numeric buy-now price becomes 0.0, so the listing is not
                // treated as IMMEDIATE_BID.
                val buyNowPrice = listingItem.bid?.price?.buyNow?.toDoubleOrNull() ?: 0.0
                val isUsedCar = listingItem.isUsedCar

                return ListingTypeArgument(
                    type = type,
                    buyNowPrice = buyNowPrice,
                    isUsedCar = isUsedCar,
                )
            }
        }
    }

    enum class BidWay(val code: Int) {
        MANUAL(1), // 手動
        AUTO_BID(2), // 代理
        DIRECT_BUY(3), // 直購
        UNKNOWN(-1);

        companion object {
            fun getBidWayByCode(code: Int): BidWay {
                // A code not listed here, such as 0, falls back to UNKNOWN.
                return entries.find { it.code == code } ?: UNKNOWN
            }
            /**
             * Returns the code as text, e.g. AUTO_BID gives "2"; UNKNOWN gives null instead of
             * "-1".
             */
            fun getTypeString(bidWay: BidWay): String? {
                return if (bidWay == UNKNOWN) {
                    null
                } else {
                    bidWay.code.toString()
                }
            }
        }
    }

    enum class SellerAction {
        BUY_AD,
        ON_SHELF,
        OFF_SHELF,
        EDIT,
        COPY,
        REPOST,
        DELETE,
        BID_HISTORY,
    }

    @ListingType
    fun getListingType(argument: ListingTypeArgument): Int {
        // Order matters: a used car wins over everything, and BASIC wins over a buy-now price. A
        // BID listing with buyNow "500" is IMMEDIATE_BID, not BID.
        return when {
            argument.isUsedCar -> USED_CAR

            argument.type == AucListingType.BASIC -> DIRECT_BUY

            argument.buyNowPrice > 0.0 -> IMMEDIATE_BID

            argument.type == AucListingType.BID -> BID

            else -> UNKNOWN
        }
    }
    fun getSellerActions(listingItem: AucListingItem): Set<SellerAction> {
        val type = listingItem.type
        val status = listingItem.status
        // Used as an expression with no else, so this must cover every AucListingType; a new type
        // will not compile until it has a branch.
        return when (type) {
            AucListingType.BASIC -> {
                getBasicItemSellerActions(status)
            }
            AucListingType.BID -> {
                // The end time only matters for END status. A missing endDateTime passes null, and
                // an ended bid item then never offers DELETE.
                val endTime = listingItem.bid?.endDateTime?.let {
                    ECSuperInstant.parseDateTimeString(it).toEpochSecond()
                }
                getBidItemSellerActions(status, endTime)
            }
        }
    }

    /**
     * Same rules as the AucListingItem overload; keep the two in step.
     */
    fun getSellerActions(sellerListingItem: AucSellerListingItem): Set<SellerAction> {
        val type = sellerListingItem.type
        val status = sellerListingItem.status
        return when (type) {
            AucListingType.BASIC -> {
                getBasicItemSellerActions(status)
            }
            AucListingType.BID -> {
                val endTime = sellerListingItem.bid?.endDateTime?.let {
                    ECSuperInstant.parseDateTimeString(it).toEpochSecond()
                }
                getBidItemSellerActions(status, endTime)
            }
        }
    }

    /**
     * Same rules as the AucListingItem overload, for an older detail model: its numeric type (1
     * basic, 2 bid) and numeric status are read as the current listing type and status; a status
     * with no current twin gives an empty set.
     */
    @JvmStatic
    fun getSellerActions(productDetail: ECProductDetail): Set<SellerAction> {
        val status = getListingItemStatus(productDetail) ?: return emptySet()
        return when (productDetail.type) {
            1 -> getBasicItemSellerActions(status)
            2 -> getBidItemSellerActions(status, productDetail.endTime)
            else -> emptySet()
        }
    }

    /**
     * The same rules for an older posted-item row: numeric listing type (1 basic, 2 bid) and status
     * (ECProductDetail.STATUS_*). The row has no end time, so an ended bid item never offers DELETE
     * here; expiry and bargain state do not change the actions.
     */
    @JvmStatic
    fun getSellerActions(listingType: Int, status: Int?, isExpired: Boolean?, isBargainEnabled: Boolean): Set<SellerAction> {
        val itemStatus = getListingItemStatus(ECProductDetail(status = status)) ?: return emptySet()
        return when (listingType) {
            1 -> getBasicItemSellerActions(itemStatus)
            2 -> getBidItemSellerActions(itemStatus, null)
            else -> emptySet()
        }
    }

    /**
     * The current listing status for the numeric status of an older detail model.
     */
    internal fun getListingItemStatus(productDetail: ECProductDetail): AucListingItemStatus? =
        when (productDetail.status) {
            ECProductDetail.STATUS_DRAFT -> AucListingItemStatus.DRAFT
            ECProductDetail.STATUS_NOT_READY_TO_SELL_BID,
            ECProductDetail.STATUS_READY_TO_SELL_BID -> AucListingItemStatus.SHELVE
            ECProductDetail.STATUS_DEADLINE_PASSED -> AucListingItemStatus.CLOSE
            ECProductDetail.STATUS_VIOLATION -> AucListingItemStatus.CANCEL
            ECProductDetail.STATUS_WAIT_FOR_PURGE,
            ECProductDetail.STATUS_PERMANENTLY_DELETED -> AucListingItemStatus.DELETE
            ECProductDetail.STATUS_CLOSED_WITH_WINNERS -> AucListingItemStatus.END
            else -> null
        }

    /**
     * All three checks must hold. A listing with no bid data is never closable early.
     */
    fun isCloseBiddingAvailable(listingItem: AucListingItem): Boolean {
        return isProductReadyForBid(listingItem)
            && isProductCloseBidEarly(listingItem)
            && AucAccountManager.getInstance().isCurrentUser(listingItem.seller.ecid)
    }

    /**
     * Only these terminal statuses are excluded; every other status, including NEW, counts as a
     * candidate.
     */
    fun isValidLiveCandidate(listingItem: AucListingItem): Boolean {
        return when (listingItem.status) {
            AucListingItemStatus.CANCEL,
            AucListingItemStatus.DELETE,
            AucListingItemStatus.CLOSE,
            AucListingItemStatus.END -> {
                false
            }
            else -> true
        }
    }


    /**
     * Builds a new set on each call. Statuses not listed, such as END, give an empty set.
     */
    private fun getBasicItemSellerActions(status: AucListingItemStatus): Set<SellerAction> = mutableSetOf<SellerAction>().apply {
        when (status) {
            AucListingItemStatus.NEW -> {
                add(SellerAction.EDIT)
                add(SellerAction.ON_SHELF)
                add(SellerAction.COPY)
                add(SellerAction.DELETE)
            }
            AucListingItemStatus.SHELVE -> {
                add(SellerAction.BUY_AD)
                add(SellerAction.EDIT)
                add(SellerAction.COPY)
                add(SellerAction.OFF_SHELF)
            }
            AucListingItemStatus.DELETE,
            AucListingItemStatus.CLOSE -> {
                add(SellerAction.ON_SHELF)
                add(SellerAction.EDIT)
                add(SellerAction.COPY)
                add(SellerAction.DELETE)
            }
            AucListingItemStatus.CANCEL -> {
                add(SellerAction.DELETE)
            }
            else -> {/* DO Nothing */
            }
        }
    }

    /**
     * Unlike basic items, bid items also get BID_HISTORY, and closed or deleted ones get REPOST
     * instead of EDIT.
     */
    private fun getBidItemSellerActions(status: AucListingItemStatus, endTimeInSeconds: Long?): Set<SellerAction> = mutableSetOf<SellerAction>().apply {
        when (status) {
            AucListingItemStatus.NEW -> {
                add(SellerAction.EDIT)
                add(SellerAction.ON_SHELF)
                add(SellerAction.COPY)
                add(SellerAction.DELETE)
            }
            AucListingItemStatus.SHELVE -> {
                add(SellerAction.BUY_AD)
                add(SellerAction.EDIT)
                add(SellerAction.COPY)
                add(SellerAction.OFF_SHELF)
                add(SellerAction.BID_HISTORY)
            }
            AucListingItemStatus.DELETE,
            AucListingItemStatus.CLOSE -> {
                add(SellerAction.ON_SHELF)
                add(SellerAction.COPY)
                add(SellerAction.REPOST)
                add(SellerAction.DELETE)
                add(SellerAction.BID_HISTORY)
            }
            AucListingItemStatus.CANCEL -> {
                add(SellerAction.DELETE)
            }
            AucListingItemStatus.END -> {
                add(SellerAction.COPY)
                // the item can be deleted 15 days after its end time
                runCatching {
                    val dueTime = endTimeInSeconds?.let { Instant.ofEpochSecond(it).plus(15, ChronoUnit.DAYS) }
                    // isAfter is strict. An item that ended at time T offers DELETE only after T
                    // plus 15 days, not at exactly that moment.
                    if (dueTime != null && Instant.now().isAfter(dueTime)) {
                        add(SellerAction.DELETE)
                    }
                }
                add(SellerAction.BID_HISTORY)
            }
            else -> {/* DO Nothing */
            }
        }
    }

    /**
     * The listing type of the older detail models, whose numeric type is 1 for a basic listing
     * and 2 for a bid listing; any other value is UNKNOWN. A bid with a buy-now price is
     * IMMEDIATE_BID, as in the ListingTypeArgument overload.
     */
    @ListingType
    @JvmStatic
    fun getListingType(type: Int?, bid: ECProductBid?): Int {
        val listingType = when (type) {
            1 -> AucListingType.BASIC
            2 -> AucListingType.BID
            else -> return UNKNOWN
        }
        return getListingType(ListingTypeArgument(listingType, bid?.buyNowPrice ?: 0.0))
    }

    /**
     * The status label of an older detail model, read as its current listing status the way
     * AucListingItem.statusDescription(true) labels it: a listing on shelf and in stock has no
     * label (empty string).
     */
    @JvmStatic
    fun getProductDetailStatusText(productDetail: ECProductDetail): String {
        return when (getListingItemStatus(productDetail)) {
            AucListingItemStatus.DRAFT,
            AucListingItemStatus.NEW -> string(R.string.auc_product_item_status_not_on_shelf)
            AucListingItemStatus.SHELVE -> if (productDetail.isOutOfStock) {
                string(R.string.auc_product_item_status_out_of_stock)
            } else {
                ""
            }
            AucListingItemStatus.CLOSE,
            AucListingItemStatus.DELETE -> string(R.string.auc_posted_item_filter_offshelf)
            AucListingItemStatus.CANCEL -> string(R.string.auc_posted_item_filter_illegal)
            AucListingItemStatus.END -> string(R.string.auc_product_item_status_close_with_winner)
            null -> ""
        }
    }

    /** Bargains are open on the listing: its bargain flag is 1. */
    @JvmStatic
    fun isEnableBargain(productDetail: ECProductDetail): Boolean = productDetail.bargain == 1

    /** The listing has taken bargains at some time: any bargain flag other than 0. */
    @JvmStatic
    fun isEverEnableBargain(productDetail: ECProductDetail): Boolean = productDetail.bargain != 0

    /** Only fixed-price listings take bargains; a bidding auction does not. */
    @JvmStatic
    fun isBargainable(productDetail: ECProductDetail): Boolean = !productDetail.isBidding

    /**
     * Whether an older detail model has specs on two levels (e.g. colour, then size), which the
     * post screen does not edit.
     */
    @JvmStatic
    fun isSecondLevelSpec(productDetail: ECProductDetail): Boolean =
        (productDetail.product?.spec?.size ?: 0) > 1

    /**
     * The description page HTML of an older detail model, built the way
     * ItemDetailPageUiModel.getWebViewContentHtml builds it for the current listing: the asset
     * template with the attributes (short description, listing id, seller id, category
     * attributes) when [withAttribute] is set, and the description with the YouTube player first.
     * Null when the template asset cannot be read.
     */
    fun getWebViewContentHtml(productDetail: ECProductDetail, withAttribute: Boolean): String? {
        val template = loadAssetTextAsString(
            if (withAttribute) "productdetail_attrs.html" else "productdetail.html"
        ) ?: return null
        val html = if (withAttribute) {
            template.replace("{ec-attribute}", buildAttributesHtml(productDetail))
        } else {
            template
        }
        return html.replace("{ec-content}", buildContentHtml(productDetail))
    }

    private fun buildAttributesHtml(productDetail: ECProductDetail): String = StringBuilder().apply {
        fun appendAttribute(title: String, value: String) {
            append(string(R.string.auc_product_attr_template, title, value))
        }
        productDetail.shortDesc?.takeIf { it.isNotBlank() }?.let {
            appendAttribute(string(R.string.auc_product_item_short_description), TextUtils.htmlEncode(it))
        }
        productDetail.id?.takeIf { it.isNotBlank() }?.let {
            appendAttribute(string(R.string.auc_product_id), TextUtils.htmlEncode(it))
        }
        productDetail.sellerId?.takeIf { it.isNotBlank() }?.let {
            appendAttribute(string(R.string.auc_seller_id), TextUtils.htmlEncode(it))
        }
        productDetail.catAttribute.orEmpty().forEach { attribute ->
            val value = attribute.values.orEmpty().joinToString(separator = "")
            val encodedValue = TextUtils.htmlEncode(value)
            val encodedTitle = attribute.title?.let { TextUtils.htmlEncode(it) }.orEmpty()
            if (value.isYahooDomainUrl()) {
                appendAttribute(encodedTitle, "<a href=\"$encodedValue\">$encodedValue</a>")
            } else {
                appendAttribute(encodedTitle, encodedValue)
            }
        }
    }.toString()

    private fun buildContentHtml(productDetail: ECProductDetail): String = StringBuilder().apply {
        productDetail.description?.takeIf { it.isNotBlank() }?.let { append(it) }
        productDetail.video
            ?.takeIf { it.videoTypeEnum == ECAuctionVideo.VideoSourceType.YOUTUBE }
            ?.urlEmbedded
            ?.takeIf { it.isNotBlank() }
            ?.let { insert(0, string(R.string.product_video_template, it)) }
    }.toString()

    /**
     * True for a valid url whose host is yahoo.com or a subdomain of it.
     */
    private fun String.isYahooDomainUrl(): Boolean {
        if (!URLUtil.isValidUrl(this)) {
            return false
        }
        return Uri.parse(this).host?.lowercase()?.let { it == "yahoo.com" || it.endsWith(".yahoo.com") } == true
    }

    /**
     * A listing is scheduled while its start time (epoch seconds) still lies ahead.
     */
    fun isScheduled(productDetail: ECProductDetail): Boolean {
        val startTime = productDetail.startTime ?: return false
        return startTime > ECSuperInstant.now().toEpochSecond()
    }

    /**
     * The viewer leads the bidding with a bid that still stands, so the bid can be edited.
     */
    fun isBidEditable(bid: ECProductBid): Boolean = bid.isHighest == true && bid.isCancelled != true

    /**
     * Bidding is open until the end time (epoch seconds); a bid without an end time is not open.
     */
    fun isBidReadyForBid(bid: ECProductBid): Boolean {
        val endTime = bid.endTime ?: return false
        return endTime > ECSuperInstant.now().toEpochSecond()
    }

    fun isAuction(liveListing: ECLiveListing): Boolean = LiveListingPropertyUiModel.of(liveListing.property) == LiveListingPropertyUiModel.Auction

    /**
     * A null bid counts as false.
     */
    private fun isProductCloseBidEarly(listingItem: AucListingItem): Boolean = listingItem.bid?.run {
        this.isAllowedToCloseEarly
    } ?: false

    private fun isProductReadyForBid(listingItem: AucListingItem): Boolean = listingItem.bid?.run {
        this.isBidReadyForBid()
    } ?: false

    /**
     * A bid listing can be closed early only once someone has bid on it.
     */
    private fun AucBid.isBidReadyForBid(): Boolean = bidTimes > 0
}
