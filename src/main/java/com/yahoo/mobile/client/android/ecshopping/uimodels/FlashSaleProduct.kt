/*
 * Turns a flash-sale product from the shopping API model into a parcelable list item for the
 * flash-sale layout. It derives price strings, discount tags and stock-progress text, then sets
 * the action button's text, background, text colour attribute and state from the product's status.
 * The companion's from builds the item through the helper calculations and then calls
 * syncModelWithState, which the switch methods reuse later to move the button to available, out of
 * stock or ended. Start and end times are kept as millisecond strings and compared with the clock
 * on every read, so the price shown and the started and ended flags change over time without any
 * update to the object.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.content.Context
import android.os.Parcelable

import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.annotation.WorkerThread

import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.sql.StartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt

import kotlinx.parcelize.Parcelize

/**
 * Mutable UI model whose action-view fields (actionInfo, actionViewBackgroundRes,
 * actionViewTextColorAttrRes, actionViewState) are always written together by the state methods
 * below, so they should not be set one at a time.
 */
@Parcelize
open class FlashSaleProduct(
    @JvmField
    var searchProductId: String? = null,
    @JvmField
    var productId: String = "",
    @JvmField
    var imageUrl: String? = null,
    @JvmField
    var title: String? = null,
    @JvmField
    var promotionText: String? = null,
    @JvmField
    var currentPrice: String? = null,
    @JvmField
    var mysteriousPrice: String? = null,
    @JvmField
    var marketPrice: String? = null,
    @JvmField
    var discountInfo: String = "",
    @JvmField
    var specialTag: String = "",
    @JvmField
    var saleProgressInfo: String? = null,
    @JvmField
    var saleProgressPercentage: Float = 0f,
    @JvmField
    var isHot: Boolean = false,
    @JvmField
    var flashSaleStartTimeMillis: String? = null,
    @JvmField
    var flashSaleEndTimeMillis: String? = null,
    @JvmField
    var inStockCount: Int = 0,
    @JvmField
    var totalStockCount: Int = 0,
    @JvmField
    var startTimeI13NText: String? = null,
    @JvmField
    var isSaleProgressShown: Boolean = false,
    @JvmField
    var actionInfo: String? = null,
    @JvmField
    var actionViewBackgroundRes: Int = 0,
    @JvmField
    @AttrRes
    var actionViewTextColorAttrRes: Int = 0,
    @JvmField
    var actionViewState: ActionViewState? = null,
    var isSoldOut: Boolean = false) : GsonDataModel(),
    UIModel<Any>,
    Parcelable {

    enum class ActionViewState {
        NOT_YET_START,
        NOT_YET_START_BUT_NOTIFY,
        ALLOW_ADD_TO_CART,
        OUT_OF_STOCK,
        END,
    }

    /**
     * Every instance reports the same flash-sale item layout as its view type.
     */
    override val viewType: Int get() {
        return R.layout.shp_listitem_flash_sale_product
    }

    /**
     * Before the start time passes, or when the start time is missing or not numeric, the masked
     * mysteriousPrice is shown instead of the real promotion price.
     */
    val flashSalePrice: String?
        get() = if (isFlashSaleStarted) currentPrice else mysteriousPrice

    val isFlashSaleEnd: Boolean
        get() {
            // A null or non-numeric end time counts as not ended, so such a product never reads as
            // finished.
            val parsedFlashSaleEndTimeMillis = flashSaleEndTimeMillis?.toLongOrNull() ?: return false
            return System.currentTimeMillis() >= parsedFlashSaleEndTimeMillis
        }

    val isFlashSaleStarted: Boolean
        get() {
            // This reads the wall clock on each access, so the same object flips from not started
            // to started once the stored millisecond value is reached.
            val parsedFlashSaleStartTimeMillis = flashSaleStartTimeMillis?.toLongOrNull() ?: return false
            return System.currentTimeMillis() >= parsedFlashSaleStartTimeMillis
        }

    /**
     * Pre-sale look: a reminder selects the bordered button, the reminder text colour and
     * NOT_YET_START_BUT_NOTIFY; without one it uses the filled button and NOT_YET_START.
     * isSaleProgressShown is left untouched here.
     */
    fun setActionViewStateWithReminderStatus(context: Context, hasReminder: Boolean) {
        actionInfo = if (hasReminder) {
            context.getString(R.string.shp_flash_sale_product_notify_enabled)
        } else {
            context.getString(R.string.shp_flash_sale_product_notify)
        }
        actionViewBackgroundRes = if (hasReminder) {
            R.drawable.shp_btn_remind_rounded_border
        } else {
            R.drawable.shp_btn_remind_rounded
        }
        actionViewTextColorAttrRes = if (hasReminder) {
            R.attr.shpTextRemind
        } else {
            R.attr.shpTextFourth
        }
        actionViewState = if (hasReminder) {
            ActionViewState.NOT_YET_START_BUT_NOTIFY
        } else {
            ActionViewState.NOT_YET_START
        }
    }

    /**
     * Maps a server status string onto the four action-view fields. Only OUT_OF_STOCK, AVAILABLE
     * and BEFORE_ACT have their own branches; null and every other value, AFTER_ACT included, end
     * in the END state.
     */
    @WorkerThread
    fun syncModelWithState(context: Context, status: String?) {
        when (status) {
            "OUT_OF_STOCK" -> {
                actionInfo = context.getString(R.string.shp_flash_sale_product_out_of_stock)
                actionViewBackgroundRes = R.drawable.shp_btn_primary_rounded_disabled
                actionViewTextColorAttrRes = R.attr.shpTextTertiary
                actionViewState = ActionViewState.OUT_OF_STOCK
                // The progress bar is shown only when the total stock is known: 0 means no stock
                // data, and INVALID_STOCK_COUNT is treated as unusable.
                isSaleProgressShown = totalStockCount != 0 && totalStockCount != INVALID_STOCK_COUNT
            }
            "AVAILABLE" -> {
                actionInfo = context.getString(R.string.shp_flash_sale_product_buy)
                actionViewBackgroundRes = R.drawable.shp_btn_primary_rounded
                actionViewTextColorAttrRes = R.attr.shpTextFourth
                actionViewState = ActionViewState.ALLOW_ADD_TO_CART
                isSaleProgressShown = totalStockCount != 0 && totalStockCount != INVALID_STOCK_COUNT
            }
            "BEFORE_ACT" -> {
                val startSellRemindManager = StartSellRemindManager.getInstance()
                // The pre-sale button depends on whether the reminder manager reports a reminder
                // for this product, so it reads the fields of this fully built object.
                val hasReminder = startSellRemindManager.hasReminder(this)
                setActionViewStateWithReminderStatus(context, hasReminder)
            }
            else -> {
                // The ended state reuses the out-of-stock label and the disabled background, but
                // records END, so callers can tell it apart from OUT_OF_STOCK only through
                // actionViewState.
                actionInfo = context.getString(R.string.shp_flash_sale_product_out_of_stock)
                actionViewBackgroundRes = R.drawable.shp_btn_primary_rounded_disabled
                actionViewTextColorAttrRes = R.attr.shpTextTertiary
                actionViewState = ActionViewState.END
                isSaleProgressShown = totalStockCount != 0 && totalStockCount != INVALID_STOCK_COUNT
            }
        }
    }

    @WorkerThread
    fun switchToAfterAct(context: Context) {
        // AFTER_ACT has no branch of its own, so this always takes the else path and ends in END.
        syncModelWithState(context, "AFTER_ACT")
    }

    @WorkerThread
    fun switchToAvailable(context: Context) {
        syncModelWithState(context, "AVAILABLE")
    }

    @WorkerThread
    fun switchToOutOfStock(context: Context) {
        syncModelWithState(context, "OUT_OF_STOCK")
    }

    companion object {
        /**
         * Short.MAX_VALUE as an Int, 32767; a total stock equal to this hides the progress bar.
         */
        private const val INVALID_STOCK_COUNT = Short.MAX_VALUE.toInt()
        private const val MIN_SALE_PROGRESS_INFO_PERCENTAGE = 1
        /**
         * Lower clamp for the progress fraction, so any partial sale fills at least 5% of the bar.
         */
        private const val MIN_SALE_PROGRESS_PERCENTAGE = 0.05f
        private const val MAX_SALE_PROGRESS_PERCENTAGE = 1f

        /**
         * Shared formatter that renders the start time as year, month, day and hour digits in the
         * default locale.
         */
        @JvmField
        val dateI13NFormat: DateFormat = SimpleDateFormat("yyyyMMddHH", Locale.getDefault())

        @JvmStatic
        @WorkerThread
        fun from(context: Context, product: ECFlashSaleActivities.Product): FlashSaleProduct {
            val title = with(ECShoppingApplication) {
                // Only debug builds mark hot products in the title.
                if (isDebug() && product.isHot) {
                    "(Hot) ${product.title}"
                } else {
                    product.title
                }
            }
            // Missing or non-numeric prices become 0, and every price branch below treats 0 as
            // absent.
            val parsedPromotionPrice = product.promotionPrice?.toIntOrNull() ?: 0
            val parsedPrice = product.price?.toIntOrNull() ?: 0
            // With no positive promotion price, both the current and the masked price are empty
            // strings.
            val currentPrice = if (parsedPromotionPrice > 0) {
                ShpStringUtils.getPrice(parsedPromotionPrice)
            } else {
                ""
            }
            val mysteriousPrice = if (parsedPromotionPrice > 0) {
                ShpStringUtils.getMysteriousPrice(parsedPromotionPrice)
            } else {
                ""
            }
            // The market price appears only when it is above the promotion price, e.g. price 1000
            // with promotion 790 shows it, while price 0 gives an empty string.
            val marketPrice = if (parsedPrice > parsedPromotionPrice) {
                ShpStringUtils.getPrice(parsedPrice)
            } else {
                ""
            }
            var startTimeI13NText: String? = null
            try {
                startTimeI13NText = dateI13NFormat.format(product.startTime)
            } catch (e: Exception) {
                // e.g. startTime could be null
            }
            val flashSaleDataModel = FlashSaleProduct(
                searchProductId = product.searchProductId,
                productId = product.propertyProductId ?: "",
                imageUrl = product.imageUrl,
                title = title,
                promotionText = product.subtitle,
                currentPrice = currentPrice,
                mysteriousPrice = mysteriousPrice,
                marketPrice = marketPrice,
                discountInfo = generateDiscountInfo(
                    context,
                    parsedPromotionPrice,
                    parsedPrice,
                    R.string.shp_flash_sale_product_discount_tag,
                    R.string.shp_flash_sale_product_discount_default_tag,
                ),
                specialTag = generateDiscountInfo(
                    context,
                    parsedPromotionPrice,
                    parsedPrice,
                    R.string.shp_flash_sale_product_discount,
                    R.string.shp_flash_sale_product_special_tag,
                ),
                saleProgressInfo = getFineTuneSaleProgressInfo(context, product),
                saleProgressPercentage = getFineTuneSaleProgressPercentage(product),
                isHot = product.isHot,
                flashSaleStartTimeMillis = product.startTime?.time?.toString(),
                flashSaleEndTimeMillis = product.endTime?.time?.toString(),
                inStockCount = product.inStockCount,
                totalStockCount = product.totalStockCount,
                startTimeI13NText = startTimeI13NText,
                isSoldOut = isSoldOut(product),
            )

            // The status is applied only after construction, because the branches read
            // totalStockCount and the reminder lookup receives this object.
            flashSaleDataModel.syncModelWithState(context, product.status)
            return flashSaleDataModel
        }

        /**
         * Formats the discount number into discountTextResId when it is positive, otherwise
         * returns the default string without arguments.
         */
        @JvmStatic
        fun generateDiscountInfo(
            context: Context,
            promotionPrice: Int,
            price: Int,
            @StringRes discountTextResId: Int,
            @StringRes defaultTextResId: Int): String {
            val discount = calculateDiscount(promotionPrice, price)
            return if (discount > 0) {
                context.getString(discountTextResId, discount)
            } else {
                context.getString(defaultTextResId)
            }
        }

        /**
         * Discount expressed in tenths of the original price, floored and kept at least 1.
         * Example: 790 of 1000 gives 7.9, so 7, and 50 of 1000 gives 0.5, floored to 0 and raised
         * to 1. It returns 0 when either price is missing or there is no reduction.
         */
        fun calculateDiscount(promotionPrice: Int, price: Int): Int {
            return if (promotionPrice <= 0 || price <= 0 || promotionPrice >= price) {
                0
            } else {
                max(1, floor(promotionPrice.toDouble() * 10 / price).toInt())
            }
        }

        @JvmStatic
        fun getFineTuneSaleProgressInfo(context: Context, productDataModel: ECFlashSaleActivities.Product): String {
            val totalStockCount = productDataModel.totalStockCount
            if (totalStockCount != 0) {
                val inStockCount = productDataModel.inStockCount
                if (totalStockCount != inStockCount) {
                    if (totalStockCount < inStockCount) {
                        return context.getString(R.string.shp_flash_sale_product_hot_sale)
                    }

                    // Sold share rounded to a whole percent: total 200 with 150 left gives 25;
                    // total 200 with 1 left gives 99.5, which rounds to 100 and shows sold out.
                    val percentage =
                        (((totalStockCount - inStockCount).toFloat() / totalStockCount) * 100).roundToInt()
                    return when {
                        // At least one unit is sold on this path, so 0 can only come from
                        // rounding, e.g. 1 of 1000 sold, and it is shown as 1%.
                        percentage < MIN_SALE_PROGRESS_INFO_PERCENTAGE -> { // less than 1%
                            context.getString(R.string.shp_flash_sale_product_sale_progress, MIN_SALE_PROGRESS_INFO_PERCENTAGE)
                        }
                        percentage < 90 -> { // normal case
                            context.getString(R.string.shp_flash_sale_product_sale_progress, percentage)
                        }
                        percentage < 100 -> { // percent >= 90 && percent < 100
                            context.getString(R.string.shp_flash_sale_product_close_out_of_stock)
                        }
                        else -> { // 100% or more
                            context.getString(R.string.shp_flash_sale_sold_out)
                        }
                    }
                }
            }
            return context.getString(R.string.shp_flash_sale_product_sale_progress, 0)
        }

        @JvmStatic
        fun getFineTuneSaleProgressPercentage(productDataModel: ECFlashSaleActivities.Product): Float {
            val totalStockCount = productDataModel.totalStockCount
            if (totalStockCount != 0) {
                val inStockCount = productDataModel.inStockCount
                if (totalStockCount != inStockCount) {
                    if (totalStockCount < inStockCount) {
                        return MAX_SALE_PROGRESS_PERCENTAGE
                    }
                    return ((totalStockCount - inStockCount).toFloat() / totalStockCount)
                        .coerceIn(MIN_SALE_PROGRESS_PERCENTAGE, MAX_SALE_PROGRESS_PERCENTAGE)
                }
            }
            return 0f
        }

        /**
         * Uses the same rounded percentage as the progress text, so 199 of 200 sold already counts
         * as sold out. More stock than the total gives a negative percentage and returns false.
         */
        fun isSoldOut(productDataModel: ECFlashSaleActivities.Product): Boolean {
            val totalStockCount = productDataModel.totalStockCount
            if (totalStockCount == 0) {
                // no stock information, avoid rounding a NaN ratio
                return false
            }
            val percentage =
                (((totalStockCount - productDataModel.inStockCount).toFloat() / totalStockCount) * 100).roundToInt()
            return percentage >= 100
        }
    }
}
