/*
 * Extends ShpLegacyProduct with product-details data and answers purchase questions from the
 * status strings in extra: which status message to show, and whether the item can be bought,
 * carted or tracked. The companion builds instances from JSON, and parse takes the first entry of
 * the response's product array. Only parseList sets ratingType from rating and strips NONE
 * payments; parseProductDetailsString skips both steps.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.annotation.SuppressLint
import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpPaymentsConverter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

@StabilityInferred(parameters = 0)
class ShpLegacyProductDetails : ShpLegacyProduct() {

    @JsonAdapter(ShpPaymentsConverter::class)
    @SerializedName(value = "payments", alternate = ["payment"])
    var payments: MutableList<ShpPaymentType>? = null

    var rating = 0
    var ratingType: ShpProductRating? = null
    var url: String? = null
    var purchaseLimit = 0
    var isAvailable: Boolean = false
    var removalTime: Long = 0L

    @StringRes
    fun findStatusStringResId(): Int {
        // Scans the statuses in list order and returns the string for the first of NOT_YET_START,
        // NOT_FOR_SELL or OUT_OF_STOCK it meets, so [ALLOW_ADD_TO_CART, OUT_OF_STOCK] gives the
        // out-of-stock text; 0 means no message, including when extra or status is null or empty.
        when {
            extra?.status == null || extra?.status?.isEmpty() == true -> return 0
            else -> {
                for (status in extra?.status!!) {
                    when {
                        status == ShpProductStatus.NOT_YET_START.value -> return R.string.shp_product_status_not_yet_start
                        status == ShpProductStatus.NOT_FOR_SELL.value -> return R.string.shp_product_status_not_for_sell
                        status == ShpProductStatus.OUT_OF_STOCK.value -> return R.string.shp_product_status_out_of_stock
                    }
                }
            }
        }
        return 0
    }

    fun checkIfAbleToBuy(): Boolean {
        // True when any status is ALLOW_ADD_TO_CART or ONLY_ALLOW_BUY_ONCE, and false when extra
        // or its status list is null.
        return extra?.status?.find { it == ShpProductStatus.ALLOW_ADD_TO_CART.value || it == ShpProductStatus.ONLY_ALLOW_BUY_ONCE.value } != null
    }

    fun checkIfAbleToAddToCart(): Boolean {
        // A buy-once or big-appliance product can be bought directly but not carted, e.g. status
        // [ONLY_ALLOW_BUY_ONCE] gives buy true and cart false.
        return checkIfAbleToBuy() && !isOnlyAllowBuyOnce
    }

    fun checkIfAbleToAddToTrack(): Boolean {
        // A not-yet-started product counts as trackable, alongside the explicit track and notify
        // statuses.
        return extra?.status?.find {
            it == ShpProductStatus.ALLOW_ADD_TO_TRACK.value
                    || it == ShpProductStatus.ALLOW_ADD_TO_NOTIFY.value
                    || it == ShpProductStatus.NOT_YET_START.value
        } != null
    }

    val promotionsList: List<ShpProductPromotion>?
        get() = extra?.promotionList

    val promotionsCount: Int
        get() = promotionsList?.size ?: 0

    fun hasPromotion(): Boolean {
        return !promotionsList.isNullOrEmpty()
    }

    val isBigAppliance: Boolean
        get() = extra?.isBigAppliance ?: false

    private val isOnlyAllowBuyOnce: Boolean
        get() = extra?.run {
            val hasPurchaseLimit = status?.contains(ShpProductStatus.ONLY_ALLOW_BUY_ONCE.value) == true
            // Big appliances count as buy-once even without the ONLY_ALLOW_BUY_ONCE status, and a
            // null extra gives false.
            return@run isBigAppliance || hasPurchaseLimit
        } ?: false

    val isNotYetStart: Boolean
        get() = extra?.run {
            status?.contains(ShpProductStatus.NOT_YET_START.value) == true
        } ?: false

    /**
     * Each of these flags tests one status value: isOutOfStock tests NOT_FOR_SELL and
     * isReplenishTheStock tests OUT_OF_STOCK.
     */
    val isOutOfStock: Boolean
        get() = extra?.run {
            status?.contains(ShpProductStatus.NOT_FOR_SELL.value) == true
        } ?: false

    val isReplenishTheStock: Boolean
        get() = extra?.run {
            status?.contains(ShpProductStatus.OUT_OF_STOCK.value) == true
        } ?: false

    fun setRatingAndType(rate: Int) {
        this.rating = rate
        ratingType = ShpProductRating.getProductRating(rate)
    }

    private fun filterInvalidPayment() {
        if (!payments.isNullOrEmpty()) {
            // Removes NONE entries in place through the list's own iterator, so payments keeps its
            // identity; a null or empty list is left untouched.
            val iterator: MutableIterator<ShpPaymentType?> = payments!!.iterator()
            while (iterator.hasNext()) {
                val paymentType = iterator.next()
                if (paymentType === ShpPaymentType.NONE) {
                    iterator.remove()
                }
            }
        }
    }

    companion object {
        const val TAG = "ECProductDetails"

        fun parseProductDetailsString(jsonString: String?): ShpLegacyProductDetails? {
            // Reads one product object rather than the product array; null or empty input, or any
            // exception, which is printed, gives null.
            return if (!jsonString.isNullOrEmpty()) {
                try {
                    GsonDataModel.parse(jsonString, ShpLegacyProductDetails::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
        }

        fun parse(jsonString: String): ShpLegacyProductDetails? {
            // Null when the response has no usable product array or that array is empty.
            return parseList(jsonString)?.run { firstOrNull() }
        }

        @SuppressLint("VisibleForTests")
        private fun parseList(productString: String): List<ShpLegacyProductDetails>? {
            // Empty JSON arrays are turned into null before parsing
            @Suppress("NAME_SHADOWING")
            val productString = productString.replace("\\[\\]".toRegex(), "null")
            try {
                // Goes on only when a results object exists, its Result entry passes
                // GsonDataModel.checkNull, and product is a JSON array; anything else returns
                // null.
                val jsonObject = GsonDataModel.getResults(productString)
                if (jsonObject != null && !GsonDataModel.checkNull(
                        jsonObject,
                        "Result"
                    ) && jsonObject["product"] != null && jsonObject["product"].isJsonArray
                ) {
                    val productJson = jsonObject["product"].asJsonArray
                    // The anonymous TypeToken subclass keeps the generic List element type at
                    // runtime, so Gson builds ShpLegacyProductDetails objects instead of maps.
                    val collectionType = object : TypeToken<List<ShpLegacyProductDetails?>?>() {}.type
                    val detailsList = GsonDataModel.getGson()
                        .fromJson<List<ShpLegacyProductDetails>>(productJson.toString(), collectionType)
                    detailsList?.forEach {
                        it.setRatingAndType(it.rating)
                        it.filterInvalidPayment()
                    }
                    return detailsList
                }
            } catch (e: Exception) {
                // Any exception is printed, and the method then falls through to null.
                e.printStackTrace()
                "parse exception\n${productString}"
            }
            return null
        }
    }
}
