/*
 * Holds one flash-sale product as a parcelable model with its stock counts and prices.
 * sellingRatio turns the counts into a sold fraction, which isSoldOut and percentageInfo both read
 * to decide sold-out status and progress text. ActionButtonState bundles a button label with its
 * colour resources, and the chosen state is assigned to actionButtonState after construction.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.content.Context
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.Keep
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecauction.core.R
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class FlashSaleProduct(
    val merchantId: String,
    val title: String? = null,
    val tag: String? = null,
    val imageUrl: String? = null,
    val totalQty: Int = 0,
    val stockQty: Int = 0,
    val soldQty: Int = 0,
    val price: Double = 0.0,
    val salePrice: Double = 0.0,
    val index: Int = 100,
    val isMetroExpressItem: Boolean = false
) : Parcelable {

    /**
     * Each state fixes a label plus text, background and optional border colour; only the two
     * reminder states set a border.
     */
    sealed class ActionButtonState(
        @StringRes val descStringResId: Int,
        @ColorRes val textColorResId: Int,
        @ColorRes val bgColorResId: Int,
        @ColorRes val borderColorResId: Int?
    ) {
        data object SoldOut : ActionButtonState(
            descStringResId = R.string.auc_flash_sale_item_state_sold_out,
            textColorResId = R.color.auc_palette_gray,
            bgColorResId = R.color.auc_palette_light_gray,
            borderColorResId = null
        )

        data object Ended : ActionButtonState(
            descStringResId = R.string.auc_flash_sale_item_state_ended,
            textColorResId = R.color.auc_palette_gray,
            bgColorResId = R.color.auc_palette_light_gray,
            borderColorResId = null
        )

        data object Ongoing : ActionButtonState(
            descStringResId = R.string.auc_flash_sale_item_state_to_buy,
            textColorResId = R.color.text_main,
            bgColorResId = R.color.auc_yellow,
            borderColorResId = null
        )

        data object NoReminder : ActionButtonState(
            descStringResId = R.string.auc_flash_sale_item_state_remind_me,
            textColorResId = R.color.auc_powder_blue,
            bgColorResId = R.color.auc_white,
            borderColorResId = R.color.auc_powder_blue
        )

        data object ReminderSet : ActionButtonState(
            descStringResId = R.string.auc_flash_sale_item_state_cancel_reminder,
            textColorResId = R.color.auc_powder_blue,
            bgColorResId = R.color.auc_white,
            borderColorResId = R.color.auc_powder_blue
        )
    }

    /**
     * It is assigned from outside after construction and is not parceled, so after unparceling it
     * must be set again before it is read, or UninitializedPropertyAccessException is thrown.
     */
    @IgnoredOnParcel
    lateinit var actionButtonState: ActionButtonState

    /**
     * A lambda taking a Context, so strings are resolved when shown; zero sales give a 0% label
     * without reading sellingRatio.
     */
    @IgnoredOnParcel
    val percentageInfo: (Context) -> String = { context ->
        if (soldQty == 0) {
            context.getString(R.string.auc_flash_sale_product_sale_progress, 0)
        } else {
            // Any sold quantity shows at least 1%
            val percent = maxOf((sellingRatio * 100).toInt(), 1)
            // For example, 45 sold of 50 gives 90 and a 90% progress label, while 95 of 100 gives
            // 95 and the close-to-sold-out text.
            if (percent <= 90) {
                context.getString(R.string.auc_flash_sale_product_sale_progress, percent)
            } else if (percent < 100) {
                context.getString(R.string.auc_flash_sale_product_close_to_sold_out)
            } else {
                context.getString(R.string.auc_flash_sale_product_out_of_stock)
            }
        }
    }

    /**
     * Uses totalQty when it is positive, otherwise sold plus stock; if those are also zero, 0f/0f
     * yields NaN.
     */
    @IgnoredOnParcel
    val sellingRatio: Float
        get() = if (totalQty > 0) soldQty.toFloat() / totalQty.toFloat() else soldQty.toFloat() / (soldQty + stockQty).toFloat()

    /**
     * For example, totalQty 0, soldQty 3 and stockQty 0 give 3/3 = 1f, so the item is sold out; a
     * NaN ratio compares false.
     */
    @IgnoredOnParcel
    val isSoldOut: Boolean
        get() = sellingRatio >= 1f
}
