/*
 * These extensions on AucPromotion describe its discount and its period and check that the fields
 * those need are present. getDiscountDescription maps each condition to an AucPromotionDiscount
 * implementation chosen by promotion type and discount type, then joins the non-null texts.
 * Missing fields, unparsable dates and failed requirements turn into an empty string or false
 * rather than an exception.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.Context
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter

/**
 * The context defaults to the app-wide ECSuperEnvironment context, so callers without a Context
 * can still resolve the strings.
 */
fun AucPromotion.getDiscountDescription(
    context: Context = ECSuperEnvironment.context,
    withDetail: Boolean = false
): String {
    val conditions = discountInfo?.conditions
    // The discount type and aggregate type are checked for each condition. If either is missing,
    // every condition is dropped and the result is "". The aggregate type is required even though
    // the percentage variants never use it.
    val aucPromotionDiscount = conditions?.mapNotNull {
        val discountInfo = discountInfo ?: return@mapNotNull null
        val discountType = discountInfo.discountType ?: return@mapNotNull null
        val aggregateType = discountInfo.aggregateType ?: return@mapNotNull null
        // A promotion with a null type produces no discounts, so it describes as "".
        when (type) {
            AucPromotion.Type.PriceConstrain -> {
                when (discountType) {
                    AucPromotion.DiscountType.Money -> {
                        AucPromotionDiscount.PriceWithMoneyDiscount(
                            context = context,
                            condition = it,
                            aggregateType = aggregateType,
                            withDetail = withDetail
                        )
                    }

                    AucPromotion.DiscountType.Percentage -> {
                        AucPromotionDiscount.PriceWithPercentageDiscount(
                            context = context,
                            condition = it,
                            withDetail = withDetail
                        )
                    }
                }
            }

            AucPromotion.Type.AmountUnitConstrain -> {
                when (discountType) {
                    AucPromotion.DiscountType.Money -> {
                        AucPromotionDiscount.AmountWithMoneyDiscount(
                            context = context,
                            condition = it,
                            aggregateType = aggregateType,
                            withDetail = withDetail
                        )
                    }

                    AucPromotion.DiscountType.Percentage -> {
                        AucPromotionDiscount.AmountWithPercentageDiscount(
                            context = context,
                            condition = it,
                            withDetail = withDetail
                        )
                    }
                }
            }

            null -> null
        }
    }
    // Texts are joined with "/", so two conditions described as "A" and "B" give "A/B". A null
    // condition list gives "".
    return aucPromotionDiscount
        ?.map { it.getDiscountDescription() }
        ?.filter { it != null }
        ?.joinToString("/")
        ?: ""
}

fun AucPromotion.getDurationDescription(
    intervalSymbol: String,
    dateTimeFormatter: DateTimeFormatter
): String {
    val builder = StringBuilder()
    // Both dates are parsed before anything is appended, so a failure leaves the result empty
    runCatching {
        val startDateTimeString = Instant.parse(startDateTime)
            .localDateTime()
            .format(dateTimeFormatter)
        val endDateTimeString = Instant.parse(endDateTime)
            .localDateTime()
            .format(dateTimeFormatter)
        builder.append(startDateTimeString)
        // The symbol is padded with a space on each side: "~" gives "start ~ end".
        builder.append(" $intervalSymbol ")
        builder.append(endDateTimeString)
    }
    return builder.toString()
}

/**
 * requireNotNull throws when a field is null, and runCatching turns that into false. An empty
 * condition list passes, because all is true for no elements. Each condition needs a non-empty
 * threshold and discount, but nothing checks that they parse as numbers.
 */
fun AucPromotion.isValid(): Boolean = runCatching {
    requireNotNull(id)
    requireNotNull(title)
    requireNotNull(description)
    requireNotNull(type)
    requireNotNull(discountInfo)
    requireNotNull(discountInfo!!.aggregateType)
    requireNotNull(discountInfo!!.discountType)
    requireNotNull(discountInfo!!.conditions)
    requireNotNull(startDateTime)
    requireNotNull(endDateTime)
    discountInfo!!.conditions!!.all {
        !it.threshold.isNullOrEmpty() && !it.discount.isNullOrEmpty()
    }
}.getOrDefault(false)
