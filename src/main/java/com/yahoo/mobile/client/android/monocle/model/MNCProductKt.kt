@file:JvmName("MNCProductKt")

package com.yahoo.mobile.client.android.monocle.model

import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import java.util.Locale

/**
 * Status of the product, matched case-insensitively against the upper-case status values; null
 * when the status is missing or unknown.
 */
val MNCProduct.productStatus: MNCProductStatus?
    get() = MNCProductStatus.values().find { status?.uppercase(Locale.ENGLISH) == it.value }

@JvmName("productStatusOf")
fun getProductStatus(product: MNCProduct): MNCProductStatus? = product.productStatus

// Property checks. A product without a property is none of these.
fun MNCProduct.isSas(): Boolean = property == MNCProperty.Sas

fun MNCProduct.isShopping(): Boolean = property == MNCProperty.Shopping

fun MNCProduct.isAuction(): Boolean = property == MNCProperty.Auction

fun MNCProduct.isStore(): Boolean = property == MNCProperty.Store

@get:JvmName("isSasValue")
val MNCProduct.isSas: Boolean
    get() = isSas()

@get:JvmName("isShoppingValue")
val MNCProduct.isShopping: Boolean
    get() = isShopping()

@get:JvmName("isStoreValue")
val MNCProduct.isStore: Boolean
    get() = isStore()

@JvmName("isSasProduct")
fun isSas(product: MNCProduct): Boolean = product.isSas()

@JvmName("isShoppingProduct")
fun isShopping(product: MNCProduct): Boolean = product.isShopping()

/**
 * A product is low-priced when it carries the low-price event tag.
 */
fun MNCProduct.isLowPrice(): Boolean = events.any { it.isLowPrice() }

@get:JvmName("isLowPriceValue")
val MNCProduct.isLowPrice: Boolean
    get() = isLowPrice()

@JvmName("isLowPriceProduct")
fun isLowPrice(product: MNCProduct): Boolean = product.isLowPrice()

// Option flags: lower case in the v2 listing, upper case in v3.
val MNCProduct.isPriceDown: Boolean
    get() = options.contains("is_price_down")

val MNCProduct.isV3PriceDown: Boolean
    get() = options.contains("IS_PRICE_DOWN")

@JvmName("isPriceDownProduct")
fun isPriceDown(product: MNCProduct): Boolean = product.isPriceDown

@JvmName("isV3PriceDownProduct")
fun isV3PriceDown(product: MNCProduct): Boolean = product.isV3PriceDown

fun MNCProduct.isFlashSale(): Boolean = options.contains("is_flash_sale")

fun MNCProduct.isV3FlashSale(): Boolean = options.contains("IS_FLASH_SALE")

fun MNCProduct.hasV3Promotion(): Boolean = options.contains("HAS_PROMOTION")

fun MNCProduct.hasCampaign(): Boolean = campaigns.isNotEmpty()

/**
 * Sold at more than one price, e.g. a product with specs priced differently.
 */
val MNCProduct.isMultiPrice: Boolean
    get() = maxPrice > minPrice && minPrice > 0.0

/**
 * A used product carries one of the used-condition event tags.
 */
val MNCProduct.isUsed: Boolean
    get() = events.any { it.isUsedProduct() }

/**
 * Promotion type code of the listing, kept in the extra data (0 when there is none).
 */
fun MNCProduct.getPromotionType(): Int = extra?.type ?: 0

fun MNCProduct.getBasicPromotionWithLowestPrice(): MNCPromotion? =
    promotions.filter { it.isBasicPromotion() }.minByOrNull { it.price ?: Float.MAX_VALUE }
