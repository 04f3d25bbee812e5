/*
 * Turns a ShpFlashSaleActivities.Product into a list-item UI model and keeps its action button in
 * step with the sale status. The companion's from() computes the price strings, discount tags,
 * sale-progress text, bar fraction and sold-out flag from the raw price and stock numbers. It then
 * calls syncModelWithState with the product's status, so the action text, background, text color
 * attribute and ActionViewState are set before the model is used. The switchTo methods can later
 * re-run that same mapping. Start and end times are kept as epoch-millisecond strings and compared
 * with the system clock on every call.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.os.Parcelable
import androidx.annotation.AttrRes
import androidx.annotation.StringRes
import androidx.annotation.WorkerThread
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleActivities
import com.yahoo.mobile.client.android.ecshopping.sql.ShpStartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.parcelize.Parcelize

@Parcelize
open class ShpFlashSaleProduct(
        var searchProductId: String? = null,
        var productId: String = "",
        var imageUrl: String? = null,
        var title: String? = null,
        var promotionText: String? = null,
        var currentPrice: String? = null,
        var mysteriousPrice: String? = null,
        var marketPrice: String? = null,
        var discountInfo: String = "",
        var specialTag: String = "",
        var saleProgressInfo: String? = null,
        var saleProgressPercentage: Float = 0f,
        var isHot: Boolean = false,
        var flashSaleStartTimeMillis: String? = null,
        var flashSaleEndTimeMillis: String? = null,
        var inStockCount: Int = 0,
        var totalStockCount: Int = 0,
        var startTimeI13NText: String? = null,

        // flags
        var isSaleProgressShown: Boolean = false,

        // actionView
        var actionInfo: String? = null,
        var actionViewBackgroundRes: Int = 0,
        @AttrRes var actionViewTextColorAttrRes: Int = 0,
        var actionViewState: ActionViewState? = null,

        var isSoldOut: Boolean = false,
        var model: String? = null,
        var source: String? = null,
        var userTag: String? = null
) : GsonDataModel(), ShpUiModel<Any>, Parcelable {

    fun getFlashSalePrice(): String? {
        // If the start time is null or not numeric, isFlashSaleStarted is false, so
        // mysteriousPrice is returned.
        return if (isFlashSaleStarted()) currentPrice else mysteriousPrice
    }

    fun isFlashSaleEnd(): Boolean {
        // A null or non-numeric end time yields false, so such a product never reads as ended;
        // with >=, the exact end millisecond already counts as ended.
        return flashSaleEndTimeMillis?.toLongOrNull()?.let { System.currentTimeMillis() >= it } ?: false
    }

    fun isFlashSaleStarted(): Boolean {
        return flashSaleStartTimeMillis?.toLongOrNull()?.let { System.currentTimeMillis() >= it } ?: false
    }
    
    /**
     * Sets up the action view for a flash sale that has not started yet
     */
    fun setActionViewStateWithReminderStatus(hasReminder: Boolean) {
        // All four action-view fields are rewritten together, so none of them keeps a value from
        // an earlier state.
        actionInfo = if (hasReminder) {
            string(R.string.shp_flash_sale_product_notify_enabled)
        } else {
            string(R.string.shp_flash_sale_product_notify)
        }
        actionViewBackgroundRes = if (hasReminder) R.drawable.shp_btn_remind_rounded_border else R.drawable.shp_btn_remind_rounded
        actionViewTextColorAttrRes = if (hasReminder) R.attr.shpTextRemind else R.attr.shpTextFourth
        actionViewState = if (hasReminder) {
            ActionViewState.NOT_YET_START_BUT_NOTIFY
        } else {
            ActionViewState.NOT_YET_START
        }
    }

    @WorkerThread
    fun switchToAfterAct() {
        // AFTER_ACT has no branch of its own and falls into the else case, which yields
        // ActionViewState.END.
        syncModelWithState("AFTER_ACT")
    }

    @WorkerThread
    fun switchToAvailable() {
        syncModelWithState("AVAILABLE")
    }

    @WorkerThread
    fun switchToOutOfStock() {
        syncModelWithState("OUT_OF_STOCK")
    }

    @WorkerThread
    fun syncModelWithState(state: String?) {
        // Matching is exact and case-sensitive, so null, lowercase or unknown statuses all take
        // the else branch.
        when (state) {
            "OUT_OF_STOCK" -> {
                actionInfo = string(R.string.shp_flash_sale_product_out_of_stock)
                actionViewBackgroundRes = R.drawable.shp_btn_primary_rounded_disabled
                actionViewTextColorAttrRes = R.attr.shpTextTertiary
                actionViewState = ActionViewState.OUT_OF_STOCK
                // The progress bar is hidden when total stock is 0 or equals INVALID_STOCK_COUNT;
                // for example, total 50 shows it and total 32767 hides it.
                isSaleProgressShown = !(totalStockCount == 0 || totalStockCount == INVALID_STOCK_COUNT)
            }
            "AVAILABLE" -> {
                actionInfo = string(R.string.shp_flash_sale_product_buy)
                actionViewBackgroundRes = R.drawable.shp_btn_primary_rounded
                actionViewTextColorAttrRes = R.attr.shpTextFourth
                actionViewState = ActionViewState.ALLOW_ADD_TO_CART
                isSaleProgressShown = !(totalStockCount == 0 || totalStockCount == INVALID_STOCK_COUNT)
            }
            "BEFORE_ACT" -> {
                // This branch leaves isSaleProgressShown unchanged, so a model fresh from from()
                // keeps its default of false.
                setActionViewStateWithReminderStatus(ShpStartSellRemindManager.getInstance().hasReminder(this))
            }
            else -> {
                // null, AFTER_ACT or any other state
                actionInfo = string(R.string.shp_flash_sale_product_out_of_stock)
                actionViewBackgroundRes = R.drawable.shp_btn_primary_rounded_disabled
                actionViewTextColorAttrRes = R.attr.shpTextTertiary
                // The text and styling match OUT_OF_STOCK, and only this state value lets callers
                // tell an ended sale from a sold-out one.
                actionViewState = ActionViewState.END
                isSaleProgressShown = !(totalStockCount == 0 || totalStockCount == INVALID_STOCK_COUNT)
            }
        }
    }

    override val viewType: Int
        get() {
            // The list-item layout resource ID doubles as the view type.
            return R.layout.shp_listitem_flash_sale_product
        }

    enum class ActionViewState {
        NOT_YET_START,
        NOT_YET_START_BUT_NOTIFY,
        ALLOW_ADD_TO_CART,
        OUT_OF_STOCK,
        END
    }

    companion object {
        /**
         * Formats a Date as a ten-digit year, month, day and hour string in the default locale.
         */
        val dateI13NFormat: DateFormat = SimpleDateFormat("yyyyMMddHH", Locale.getDefault())

        /**
         * Lower clamp for the bar fraction, so any nonzero sale still shows a visible sliver of
         * fill.
         */
        private const val MIN_SALE_PROGRESS_PERCENTAGE = .05f
        private const val MAX_SALE_PROGRESS_PERCENTAGE = 1f
        /**
         * Lower bound for the percentage text, so a sale that rounds to 0% is shown as 1%.
         */
        private const val MIN_SALE_PROGRESS_INFO_PERCENTAGE = 1
        /**
         * A total stock equal to this value is treated like zero and hides the progress bar.
         */
        private const val INVALID_STOCK_COUNT = 32767

        @WorkerThread
        fun from(product: ShpFlashSaleActivities.Product): ShpFlashSaleProduct {
            // The "(Hot)" prefix is added only in debug builds.
            val title = if (ECSuperEnvironment.buildType.isDebug() && product.isHot) {
                "(Hot) ${product.title}"
            } else {
                product.title
            }

            val promotionText = product.subtitle

            // Missing or non-numeric prices become 0, which blanks currentPrice and
            // mysteriousPrice and makes calculateDiscount return 0.
            val promotionPrice = product.promotionPrice?.toIntOrNull() ?: 0
            val price = product.price?.toIntOrNull() ?: 0
            val currentPrice = if (promotionPrice > 0) ShpStringUtils.getPrice(promotionPrice) else ""
            val mysteriousPrice = if (promotionPrice > 0) ShpStringUtils.getMysteriousPrice(promotionPrice) else ""
            // With price 1000 and promotion 620, the market price is shown. When the promotion
            // price is 0, any positive price is shown.
            val marketPrice = if (price > promotionPrice) ShpStringUtils.getPrice(price) else ""

            // One discount value feeds two resource pairs, and each falls back to its own default
            // text when the discount is 0.
            val discountInfo = generateDiscountInfo(promotionPrice, price, R.string.shp_flash_sale_product_discount_tag, R.string.shp_flash_sale_product_discount_default_tag)
            val specialTag = generateDiscountInfo(promotionPrice, price, R.string.shp_flash_sale_product_discount, R.string.shp_flash_sale_product_special_tag)

            val saleProgressInfo = getFineTuneSaleProgressInfo(product)
            val saleProgressPercentage = getFineTuneSaleProgressPercentage(product)

            var startTimeI13NText: String? = null
            // A null startTime makes the !! throw, which is caught, so startTimeI13NText stays
            // null.
            try {
                startTimeI13NText = dateI13NFormat.format(product.startTime!!)
            } catch (ignored: Exception) {
            }

            return ShpFlashSaleProduct(
                    searchProductId = product.searchProductId,
                    productId = product.propertyProductId ?: "",
                    imageUrl = product.imageUrl,
                    title = title,
                    promotionText = promotionText,
                    currentPrice = currentPrice,
                    mysteriousPrice = mysteriousPrice,
                    marketPrice = marketPrice,
                    discountInfo = discountInfo,
                    specialTag = specialTag,
                    saleProgressInfo = saleProgressInfo,
                    saleProgressPercentage = saleProgressPercentage,
                    isHot = product.isHot,
                    flashSaleStartTimeMillis = product.startTime?.time?.toString(),
                    flashSaleEndTimeMillis = product.endTime?.time?.toString(),
                    inStockCount = product.inStockCount,
                    totalStockCount = product.totalStockCount,
                    startTimeI13NText = startTimeI13NText,
                    isSoldOut = ShpFlashSaleProduct.isSoldOut(product),
                    model = product.instrumentation?.model,
                    source = product.instrumentation?.source,
                    userTag = product.instrumentation?.userTag
            ).also {
                // The status is applied last, so the action fields and isSaleProgressShown read
                // the totalStockCount already set by the constructor.
                it.syncModelWithState(product.status)
            }
        }

        fun generateDiscountInfo(currentPrice: Int, marketPrice: Int, @StringRes discountTextResId: Int, @StringRes defaultTextResId: Int): String {
            val discount = calculateDiscount(currentPrice, marketPrice)
            // The discount digit is passed as the format argument to the tag resource.
            return if (discount > 0) {
                string(discountTextResId, discount)
            } else {
                string(defaultTextResId)
            }
        }

        /**
         * For example, currentPrice 5 and marketPrice 1000 give floor(0.05) = 0, which max raises
         * to 1. Equal prices or a zero price give 0.
         */
        fun calculateDiscount(currentPrice: Int, marketPrice: Int): Int {
            return if (currentPrice > 0 && marketPrice > 0 && currentPrice < marketPrice) {
                // 比例乘以 10 後無條件捨去, 例如 0.62225 -> 6 折, 最少 1 折, 最多到第九折
                max(1, floor(currentPrice * 10.0 / marketPrice).toInt())
            } else {
                // 0 代表沒有折數, 改顯示預設文字
                0
            }
        }

        fun getFineTuneSaleProgressInfo(productDataModel: ShpFlashSaleActivities.Product): String {
            // The branch order matters: total 0 is handled before any division. A stock count
            // above the total never reaches the percentage math.
            if (productDataModel.totalStockCount == 0 || productDataModel.totalStockCount == productDataModel.inStockCount) {
                // 總數為 0 或庫存等於總數時返回 0%
                return string(R.string.shp_flash_sale_product_sale_progress, 0)
            } else if (productDataModel.totalStockCount < productDataModel.inStockCount) {
                // 庫存大於總數時顯示 hot sale
                return string(R.string.shp_flash_sale_product_hot_sale)
            } else {
                // below 1% shows 1%, below 90% shows the percentage, below 100% shows close-out text, otherwise sold out
                val percentage = ((productDataModel.totalStockCount - productDataModel.inStockCount) / productDataModel.totalStockCount.toFloat() * 100).roundToInt()
                // Take total 200. With 30 in stock, 170/200 gives 85, so the text reads 85%. With
                // 10 in stock, 95 gives the close-out text. With 1 in stock, 99.5 rounds to 100
                // and gives the sold-out text. With total 1000 and 996 in stock, 0.4 rounds to 0
                // and is shown as 1.
                return if (percentage < MIN_SALE_PROGRESS_INFO_PERCENTAGE) {
                    string(R.string.shp_flash_sale_product_sale_progress, MIN_SALE_PROGRESS_INFO_PERCENTAGE)
                } else if (percentage < 90) {
                    string(R.string.shp_flash_sale_product_sale_progress, percentage)
                } else if (percentage < 100) {
                    string(R.string.shp_flash_sale_product_close_out_of_stock)
                } else {
                    string(R.string.shp_flash_sale_sold_out)
                }
            }
        }

        /**
         * Returns a 0..1 fill fraction rather than a percent, using the same branch order as the
         * text. With total 100, 98 in stock gives 0.02, which is raised to 0.05, and 0 in stock
         * gives 1.0.
         */
        fun getFineTuneSaleProgressPercentage(productDataModel: ShpFlashSaleActivities.Product): Float {
            if (productDataModel.totalStockCount == 0 || productDataModel.totalStockCount == productDataModel.inStockCount) {
                // 總數為 0 或庫存等於總數時為 0
                return 0f
            } else if (productDataModel.totalStockCount < productDataModel.inStockCount) {
                // 庫存大於總數時顯示最大百分比
                return MAX_SALE_PROGRESS_PERCENTAGE
            } else {
                // at least 5%
                return ((productDataModel.totalStockCount - productDataModel.inStockCount) / productDataModel.totalStockCount.toFloat())
                        .coerceIn(MIN_SALE_PROGRESS_PERCENTAGE, MAX_SALE_PROGRESS_PERCENTAGE)
            }
        }

        fun isSoldOut(productDataModel: ShpFlashSaleActivities.Product): Boolean {
            // There is no zero guard here. Total 0 with 0 in stock gives 0/0 = NaN. Total 0 with 5
            // in stock gives negative infinity.
            val percentage = ((productDataModel.totalStockCount - productDataModel.inStockCount) / productDataModel.totalStockCount.toFloat() * 100)
            // The NaN check must come first, because roundToInt throws on NaN; negative infinity
            // rounds to Int.MIN_VALUE and returns false. For total 200 with 1 in stock, 99.5
            // rounds to 100, so the result is true, which matches the sold-out text above.
            return !percentage.isNaN() && percentage.roundToInt() >= 100
        }
    }
}
