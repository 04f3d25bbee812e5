/*
 * Holds the state of an auction listing form and builds it in one of two ways. The no-argument
 * Builder gives defaults. The Builder that takes a product either reads saved payment, delivery
 * and location history when the product is null, or copies title, prices, photos, payment and
 * shipping from an existing ECProductDetail. build() passes the builder's fields to the data-class
 * constructor by position. chosenPhotos and photoUrls are parallel lists created on first read,
 * and swapPhotos keeps them aligned. clone() makes an independent copy through Parcelable.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType
import com.yahoo.mobile.client.android.ecauction.util.MediaUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils
import com.yahoo.mobile.client.android.ecsuper.mediapicker.model.MediaItem
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.utils.ParcelableUtils
import java.util.Collections
import kotlinx.parcelize.Parcelize

/**
 * 「AUC商品出品」の時のデータモデルクラス。
 * お代（スペック）マスター、配送マスター選択を含まれています。
 * スペック設定ー[postItemSpec]
 * 商品基本情報ー[productName], [productDesc], [marketPrice], [currentPrice], [chosenPhotos], [videoPath], [productQuantity], [location]
 * 配送設定ー[deliveryPickerItem]
 * 登録設定ー[availability], [hashTags], [listingPromotion]
 */
@Parcelize
data class PostDataModel(
    var categoryPickerItem: ECCategoryPickerItem? = null,
    var paymentPickerItem: ECPaymentPickerItem? = null,
    var deliveryPickerItem: ECDeliveryPickerItem? = null,
    /** 商品の場所 */
    var location: LocationType? = null,
    /** 商品登録の時, ハッシュタグ入力 */
    var hashTags: List<String>? = null,
    /** 商品登録の時、商品名入力 */
    var productName: String? = null,
    /** 商品登録の時、商品詳細入力 */
    var productDesc: String? = null,
    /** 商品登録の時, 参考商価入力 */
    var marketPrice: String? = null,
    /** 商品登録の時, 即決価格 */
    var currentPrice: String? = null,
    /**
     * 商品数量
     */
    var productQuantity: Int = 1,
    /**
     * 商品状態, [CONDITION_NEW], [CONDITION_SECOND_HAND] or [CONDITION_UNSPECIFIED]
     */
    @Condition
    var condition: Int = CONDITION_UNSPECIFIED,
    @SerializedName("chosenPhotos")
    private var _chosenPhotos: MutableList<ECEditPhoto>? = null,
    @SerializedName("photoUrls")
    private var _photoUrls: MutableList<String>? = null,
    var editType: Int = 0,
    /** 「利用許諾契約書」同意のフラグ */
    @SerializedName("agreePolicy")
    var policyAgreement: Boolean = false,
    /** 最後の写真ID */
    var lastImageId: Int = 0,
    var productDetail: ECProductDetail? = null,

    var videoPath: String? = null,
    var availability: Int = 1,
    var postItemSpec: PostItemSpec? = null,
    var listingPromotion: List<ECProductPromotion>? = null,
    var presaleShipping: ECPresaleShipping? = null,
    /**  カテゴリは既に廃止されたかどうか */
    var isCategoryOutOfDate: Boolean? = null,
    /** End time of the listing in seconds; sent only when positive. */
    var endTime: Long = 0
) : Parcelable {

    /** 選択した写真とそのサイズ [ECEditPhoto]の配列 */
    var chosenPhotos: MutableList<ECEditPhoto>
        get() = _chosenPhotos ?: ArrayList<ECEditPhoto>().also { _chosenPhotos = it }
        set(chosenPhotos) {
            // Assigning replaces the backing list. The getter above stores a new empty ArrayList
            // when the backing field is null, so items added through the getter stay in the model
            // and later reads return that same instance.
            _chosenPhotos = chosenPhotos
        }

    /**
     * 写真URL配列
     */
    var photoUrls: MutableList<String>
        get() = _photoUrls ?: ArrayList<String>().also { _photoUrls = it }
        set(chosenPhotos) {
            // Despite its parameter name, this setter stores the URL list. Entry i here belongs to
            // photo i of chosenPhotos, because the builder fills both lists in one loop and
            // swapPhotos swaps both.
            _photoUrls = chosenPhotos
        }

    /** PostDataModel builder */
    open class Builder {

        /**
         * Builder copies of the model fields. build() hands them to the constructor by position,
         * so adding a constructor parameter means matching its position in build().
         */
        private var categoryPickerItem: ECCategoryPickerItem? = null
        private var lastImageId = 0
        private var postItemSpec: PostItemSpec? = null
        private var hashTags: List<String> = mutableListOf()
        private var chosenPhotos: MutableList<ECEditPhoto> = mutableListOf()
        private var photoUrls: MutableList<String> = mutableListOf()
        /**
         * Both constructors overwrite this with 1, so the 0 here is only the initializer value.
         */
        private var productQuantity: Int = 0
        private var policyAgreement = false
        private var availability = 0
        private var listingPromotion: List<ECProductPromotion> = emptyList()
        private var editType = 0
        private var paymentPickerItem: ECPaymentPickerItem? = null
        private var deliveryPickerItem: ECDeliveryPickerItem? = null
        private var productLocation: LocationType? = null
        private var productDetail: ECProductDetail? = null
        private var productName: String? = null
        private var productDescription: String? = null
        private var productCurrentPrice: String? = null
        private var productMarketPrice: String? = null
        /**
         * 0 matches CONDITION_UNSPECIFIED, which is also what the edit path falls back to when the
         * product has no condition.
         */
        private var condition: Int = 0
        private var videoPath: String? = null
        private var presaleShipping: ECPresaleShipping? = null

        /**
         * Turns "<br>" and "<br/>" into the platform line separator and "&nbsp;" into a space.
         * Other entities are left as they are.
         */
        private fun decodeNewLineAndSpace(src: String?): String? = src?.replace("<br/?>".toRegex(), System.lineSeparator())?.replace("&nbsp;", " ")

        /**
         * Checks that the payment history only contains available payments
         * from [ECConstants].[ECConstants.ALL_PAYMENTS].
         * Clears the stored payment history otherwise.
         *
         * @param history [ECPaymentPickerItem]
         * @return [Boolean]
         */
        private fun isPaymentHistoryCorrect(history: ECPaymentPickerItem): Boolean {
            // A null or empty list returns false without touching stored history. A single unknown
            // payment clears the stored history and returns false. For example, with one payment
            // outside ALL_PAYMENTS, the history is cleared and the caller leaves paymentPickerItem
            // null.
            val availablePayment = history.availablePayment
            if (availablePayment.isNullOrEmpty()) {
                return false
            }
            for (payment in availablePayment) {
                if (!ECConstants.ALL_PAYMENTS.contains(payment)) {
                    PreferenceUtils.clearPostPaymentHistory()
                    return false
                }
            }
            return true
        }

        /**
         * Starts with a quantity of 1, the policy already agreed and in-stock availability.
         * Nothing is read from preferences.
         */
        constructor() {
            productQuantity = 1
            policyAgreement = true
            availability = ShippingDateUtils.ShippingDateType.IN_STOCK.value
        }

        /**
         * isCategoryOutOfDate and endTime are not passed, so built models keep their defaults of
         * null and 0. The lists passed are the builder's own instances, not copies.
         */
        fun build(): PostDataModel {
            return PostDataModel(
                categoryPickerItem,
                paymentPickerItem,
                deliveryPickerItem,
                productLocation,
                hashTags,
                productName,
                productDescription,
                productMarketPrice,
                productCurrentPrice,
                productQuantity,
                condition,
                chosenPhotos,
                photoUrls,
                editType,
                policyAgreement,
                lastImageId,
                productDetail,
                videoPath,
                availability,
                postItemSpec,
                listingPromotion,
                presaleShipping
            )
        }

        /**
         * productDetail decides the path. Null means a new listing seeded from saved history.
         * Non-null means the form is filled from that product. editType is stored in both cases.
         */
        constructor(
            productDetail: ECProductDetail?,
            editType: Int
        ) {
            productQuantity = 1
            policyAgreement = true
            availability = ShippingDateUtils.ShippingDateType.IN_STOCK.value
            listingPromotion = emptyList()
            policyAgreement = true
            this.editType = editType
            if (productDetail == null) {
                // new input, read history
                PreferenceUtils.postPaymentHistory?.also {
                    // Saved payment history is used only if every method in it is still in
                    // ALL_PAYMENTS. Otherwise paymentPickerItem stays null and the history has
                    // already been cleared.
                    paymentPickerItem = if (isPaymentHistoryCorrect(it)) { it } else { null }
                }
                PreferenceUtils.postDeliveryHistory?.also {
                    // A saved delivery choice is marked available before it is reused.
                    it.isAvailable = true
                    deliveryPickerItem = it
                }
                PreferenceUtils.postLocationHistory?.also {
                    productLocation = it
                }
            } else {
                // fill from the given product
                this.productDetail = productDetail
                // Photos are copied only when the first image group's first entry has a non-empty
                // URL. Otherwise chosenPhotos and photoUrls stay empty.
                productDetail.images
                    // only when the first image has a url
                    ?.takeIf { it.getOrNull(0)?.images?.getOrNull(0)?.url?.isNotEmpty() == true }
                    ?.let { images ->
                        val photos = ArrayList<ECEditPhoto>()
                        val urls = ArrayList<String>()
                        // Null groups and groups with null or empty inner lists are dropped. Each
                        // remaining group needs both a "resize00" entry and a "src" entry, and the
                        // last match of each is taken. A group missing either is skipped. The
                        // index counts every group reaching mapIndexedNotNull, skipped ones
                        // included. For example, if group 1 lacks "src", group 2 still gets index
                        // 2 for its output file.
                        images.asSequence()
                            .filterNotNull()
                            .filter { firstLevelImage -> !firstLevelImage.images.isNullOrEmpty() }
                            .mapNotNull { firstLevelImage -> firstLevelImage.images }
                            .mapIndexedNotNull { index, secondLevelImages ->
                                val resise00 = secondLevelImages.lastOrNull { it?.rule == "resize00" }
                                val src = secondLevelImages.lastOrNull { it?.rule == "src" }
                                if (resise00 == null || src == null) {
                                    null
                                } else {
                                    ECEditPhoto(
                                        displayUrl = resise00.url,
                                        path = resise00.url,
                                        outputPath = MediaUtils.getOutputFileString(ECSuperEnvironment.context, index, MediaItem.Type.IMAGE).path
                                    ) to src.url
                                }
                            }
                            .forEach {
                                // Each pair adds one photo and one URL, so the two lists always
                                // grow together.
                                val (photo, photoUrl) = it
                                photos.add(photo)
                                // A null src URL is stored as an empty string rather than skipped,
                                // which keeps photoUrls the same length as photos.
                                urls.add(photoUrl ?: "")
                            }
                        chosenPhotos = photos
                        photoUrls = urls
                    }

                productName = productDetail.title
                // The description arrives with HTML line breaks and non-breaking spaces, which are
                // turned back into plain text for editing.
                productDescription = decodeNewLineAndSpace(productDetail.description)
                // Both prices go through toInt() and then toString(). A null price stays null.
                productCurrentPrice = productDetail.currentPrice?.toInt()?.toString()
                productMarketPrice = productDetail.marketPrice?.toInt()?.toString()
                // A missing condition or availability becomes 0.
                condition = productDetail.condition ?: 0
                availability = productDetail.availability ?: 0
                hashTags = productDetail.hashtags?.toMutableList() ?: mutableListOf()
                videoPath = productDetail.video?.url
                // A missing locationId is looked up as 0.
                productLocation = LocationType.byLocationId(productDetail.locationId ?: 0)
                val totalQuantity = productDetail.totalQuantity ?: 0
                // Quantity is copied from the product only when editType is 2 and the total is
                // positive. Otherwise it stays at 1.
                if (editType == 2 && totalQuantity > 0) {
                    productQuantity = totalQuantity
                }

                // The type ids of allowed payments go into a set, so duplicates collapse. If the
                // product has no payment list, paymentPickerItem stays null; saved history is not
                // consulted on this path.
                productDetail.payment?.asSequence()?.let {
                    paymentPickerItem = ECPaymentPickerItem(
                        it.filterNotNull()
                            .filter { it.isAllowed }
                            .mapNotNull { it.type?.id }
                            .toHashSet()
                    )
                }

                // When the preference shipping rule applies, the delivery item is marked as using
                // the all-store setting, and no individual deliveries are added.
                if (productDetail.isPreferenceShippingRuleApplied == true) {
                    deliveryPickerItem = ECDeliveryPickerItem().apply {
                        isAvailable = true
                        isAllStoreSetting = true
                    }
                } else {
                    deliveryPickerItem = ECDeliveryPickerItem().apply {
                        isAllStoreSetting = false
                        // Allowed shipping entries are added one by one. isAvailable becomes true
                        // only if at least one entry is added, so a product with no usable
                        // shipping gets a delivery item that is not available.
                        productDetail.shipping?.filterNotNull()?.asSequence()?.filter { it.isAllowed }?.forEach {
                            it.run {
                                // A null type id is looked up as an empty value. An unrecognised
                                // type makes of() return null, and that entry is skipped.
                                val aucShipment = AucShipment.of(MapiValue(type?.id ?: ""))
                                // An entry needs both a known shipment type and a non-null rule.
                                // The !! below repeats the rule check made on this line, and the
                                // basic value is passed as text.
                                if (aucShipment != null && rule != null) {
                                    val nameOfDelivery = aucShipment.nameOfDelivery
                                    isAvailable = true
                                    addDelivery(
                                        nameOfDelivery,
                                        aucShipment,
                                        rule!!.basic.toString()
                                    )
                                }
                            }
                        }
                    }
                }
                // Null promotions become an empty list.
                listingPromotion = productDetail.productPromotions ?: emptyList()
                presaleShipping = productDetail.presaleShipping
            }
        }

        /**
         * Each setter stores its argument as given and returns this for chaining. Values set here
         * override whatever the constructor filled in.
         */
        fun availability(availability: Int): Builder {
            this.availability = availability
            return this
        }

        fun categoryPickerItem(categoryPickerItem: ECCategoryPickerItem): Builder {
            this.categoryPickerItem = categoryPickerItem
            return this
        }

        /**
         * The list instance is kept, not copied. Keep it the same length as photoUrls so that
         * swaps and index lookups stay paired.
         */
        fun chosenPhotos(chosenPhotos: MutableList<ECEditPhoto>): Builder {
            this.chosenPhotos = chosenPhotos
            return this
        }

        fun condition(condition: Int): Builder {
            this.condition = condition
            return this
        }

        fun deliveryPickerItem(deliveryPickerItem: ECDeliveryPickerItem): Builder {
            this.deliveryPickerItem = deliveryPickerItem
            return this
        }

        fun editType(editType: Int): Builder {
            this.editType = editType
            return this
        }

        fun hashTags(hashTags: List<String>): Builder {
            this.hashTags = hashTags
            return this
        }

        fun lastImageId(lastImageId: Int): Builder {
            this.lastImageId = lastImageId
            return this
        }

        fun listingPromotion(listingPromotion: List<ECProductPromotion>): Builder {
            this.listingPromotion = listingPromotion
            return this
        }

        fun paymentPickerItem(paymentPickerItem: ECPaymentPickerItem): Builder {
            this.paymentPickerItem = paymentPickerItem
            return this
        }

        /**
         * Must line up index by index with chosenPhotos. A length mismatch can make swapPhotos
         * throw.
         */
        fun photoUrls(photoUrls: MutableList<String>): Builder {
            this.photoUrls = photoUrls
            return this
        }

        fun policyAgreement(policyAgreement: Boolean): Builder {
            this.policyAgreement = policyAgreement
            return this
        }

        fun postItemSpec(postItemSpec: PostItemSpec): Builder {
            this.postItemSpec = postItemSpec
            return this
        }

        fun presaleShipping(presaleShipping: ECPresaleShipping?): Builder {
            this.presaleShipping = presaleShipping
            return this
        }

        fun productCurrentPrice(productCurrentPrice: String?): Builder {
            this.productCurrentPrice = productCurrentPrice
            return this
        }

        fun productDescription(productDescription: String?): Builder {
            this.productDescription = productDescription
            return this
        }

        fun productDetail(productDetail: ECProductDetail?): Builder {
            this.productDetail = productDetail
            return this
        }

        fun productLocation(productLocation: LocationType): Builder {
            this.productLocation = productLocation
            return this
        }

        fun productMarketPrice(productMarketPrice: String?): Builder {
            this.productMarketPrice = productMarketPrice
            return this
        }

        fun productName(productName: String?): Builder {
            this.productName = productName
            return this
        }

        fun productQuantity(productQuantity: Int): Builder {
            this.productQuantity = productQuantity
            return this
        }

        fun videoPath(videoPath: String?): Builder {
            this.videoPath = videoPath
            return this
        }
    }

    /**
     * Source-only marker for ints meant to be one of the three constants below. Nothing checks the
     * value at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Condition

    companion object {

        /**
         * New item.
         */
        @Condition
        const val CONDITION_NEW = 1

        /**
         * Second-hand item.
         */
        @Condition
        const val CONDITION_SECOND_HAND = 2

        /**
         * Condition not given. It is the default for both the model and the builder.
         */
        @Condition
        const val CONDITION_UNSPECIFIED = 0
    }

    /**
     * Returns the index of the first occurrence of the specified [outputPath] in
     * this list, or -1 if this list does not contain the element.
     *
     * @param outputPath [String] you want to find output path from [ECEditPhoto]
     */
    fun getIndexFromChosenPhotosByOutputPath(outputPath: String) = chosenPhotos.indexOfFirst {
        // Compares outputPath strings for equality. Reading chosenPhotos creates an empty list
        // when none exists, and the result is then -1.
        it.outputPath == outputPath
    }

    /**
     * The same two indices are swapped in both lists to keep each photo paired with its URL.
     * Collections.swap throws IndexOutOfBoundsException for an out-of-range index. If photoUrls is
     * shorter, the photo swap has already been done when the URL swap throws.
     */
    fun swapPhotos(index1: Int, index2: Int) {
        Collections.swap(chosenPhotos, index1, index2)
        Collections.swap(photoUrls, index1, index2)
    }

    /**
     * deep cloneの方法
     */
    fun clone(): PostDataModel? {
        // The copy comes from ParcelableUtils.immediateDeepCopy and is nullable, so callers must
        // handle null.
        return ParcelableUtils.immediateDeepCopy(this)
    }

    /**
     * True only when availability equals the pre-order value. Models from the no-argument builder
     * start as in stock, so this is false for them.
     */
    val isPreSaleShipping get() = availability == ShippingDateUtils.ShippingDateType.PRE_ORDER.value

    fun resetLocation() {
        // Only clears the field. Saved location history is not touched.
        location = null
    }
}
