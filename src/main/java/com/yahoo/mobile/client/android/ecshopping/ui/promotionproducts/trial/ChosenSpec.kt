/*
 * Holds one product the shopper chose (id, image, title, price, chosen variants and product type)
 * along with its quantity, purchase limits and gift request entities keyed by product id.
 * Instances come only from the companion's from, which sets quantity to 1 and picks the image.
 * Gift lists are built in two ways: shipping gifts from SubProduct lists, filtered by each gift's
 * purchase limit for a delivery type, and trial gifts from lists of integer ids whose variant
 * comes from an id-to-spec map. Each add call replaces whatever list was stored under that product
 * id.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.trial

import com.yahoo.mobile.client.android.ecshopping.deputy.ItemLineRequest.ItemLineSubProductRequestEntity
import com.yahoo.mobile.client.android.ecshopping.deputy.ItemLineRequest.ItemLineVariantRequestEntity
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProduct.SubProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Variant

/**
 * The constructor is private, so from is the only way in; variants is a var and keeps the
 * insertion order of the chosen variant names.
 */
class ChosenSpec private constructor(
    @JvmField
    val pid: Long,

    @JvmField
    val imageUrl: String? = null,

    @JvmField
    val title: String? = null,

    @JvmField
    val price: String? = null,

    // variantName -> Variant
    @JvmField
    var variants: LinkedHashMap<String, Variant> = linkedMapOf(),

    @JvmField
    val type: ProductType
) {
    /**
     * Starts at 0 here, but from always sets it to 1 on the instances it returns.
     */
    @JvmField
    var quantity: Int = 0
    // id -> purchase limit
    @JvmField
    val purchaseConstraints: MutableMap<String, Int> = hashMapOf()

    // productId -> ItemLineSubProductRequestEntity
    @JvmField
    val selectedGifts: MutableMap<String, List<ItemLineSubProductRequestEntity>> = hashMapOf()
    /**
     * Same shape as selectedGifts; filled by the addGifts overloads, while selectedGifts is filled
     * by the addSelectedGifts overloads.
     */
    @JvmField
    val gifts: MutableMap<String, List<ItemLineSubProductRequestEntity>> = hashMapOf()

    // for shipping gifts
    private fun createGiftSubProduct(product: SubProduct, type: DeliveryType): ItemLineSubProductRequestEntity {
        // Every gift entity gets quantity 1, and a variant is attached only when the product has
        // variants and at least one of them has a positive limit.
        return ItemLineSubProductRequestEntity(product.id).also {
            it.quantity = 1
            if (product.hasVariants()) {
                it.variants.addAll(product.variants.createGiftVariants(type) ?: listOf())
            }
        }
    }

    // for shipping gifts
    private fun createGiftSubProducts(gifts: List<SubProduct>, type: DeliveryType)
        : List<ItemLineSubProductRequestEntity> = gifts
        .filter {
            // Gifts whose limit for this delivery type is 0 or less are dropped, so if none
            // qualify, an empty list is stored.
            it.getPurchaseLimit(type) > 0
        }.map { product ->
            createGiftSubProduct(product, type)
        }

    // for shipping gifts
    private fun List<Variant>.createGiftVariants(deliveryType: DeliveryType)
        : List<ItemLineVariantRequestEntity>? {
        // Only the first variant with a positive limit is used; if there is none, the result is
        // null and the entity gets no variants.
        for (variant in this) {
            if (variant.getPurchaseLimit(deliveryType) > 0) {
                return listOf(ItemLineVariantRequestEntity(variant.optionId.toString()))
            }
        }

        return null
    }

    fun addGifts(productId: String, subProducts: List<SubProduct>, deliveryType: DeliveryType) {
        // Plain assignment, so a second call with the same productId overwrites the earlier list.
        gifts[productId] = createGiftSubProducts(subProducts, deliveryType)
    }

    fun addSelectedGifts(productId: String, subProducts: List<SubProduct>, deliveryType: DeliveryType) {
        this.selectedGifts[productId] = createGiftSubProducts(subProducts, deliveryType)
    }

    // for trial gifts
    fun addGifts(productId: String, giftIds: List<Int>, giftIdToSpecIdMap: Map<Int, Int>) {
        gifts[productId] = createGiftSubProducts(giftIds, giftIdToSpecIdMap)
    }

    // for trial gifts
    fun addSelectedGifts(productId: String, selectedGiftIds: List<Int>, giftIdToSpecIdMap: Map<Int, Int>) {
        selectedGifts[productId] = createGiftSubProducts(selectedGiftIds, giftIdToSpecIdMap)
    }

    // for trial gifts
    private fun createGiftSubProduct(specId: Int, giftIdToSpecIdMap: Map<Int, Int>): ItemLineSubProductRequestEntity {
        // The listed id becomes the entity id, and its variant is looked up under that same id;
        // for example, id 5 with map {5 to 12} gives entity 5 with variant 12, while an id missing
        // from the map gives entity 5 with no variants.
        return ItemLineSubProductRequestEntity(specId).also {
            it.quantity = 1
            it.variants.addAll(createGiftVariants(specId, giftIdToSpecIdMap) ?: listOf())
        }
    }

    // for trial gifts
    private fun createGiftSubProducts(specIds: List<Int>, giftIdToSpecIdMap: Map<Int, Int>)
        : List<ItemLineSubProductRequestEntity> = specIds
        .map { specId ->
            createGiftSubProduct(specId, giftIdToSpecIdMap)
        }

    // for trial gifts
    private fun createGiftVariants(specId: Int, giftIdToSpecIdMap: Map<Int, Int>)
        : List<ItemLineVariantRequestEntity>? {
        if (giftIdToSpecIdMap.containsKey(specId)) {
            val value = giftIdToSpecIdMap[specId]
            if (value != null) {
                return listOf(ItemLineVariantRequestEntity(value))
            }
        }

        return null
    }

    fun addPurchaseConstraints(purchaseConstraintMap: Map<String, Int>) {
        // For keys that are already present, the incoming limits overwrite the stored ones.
        this.purchaseConstraints.putAll(purchaseConstraintMap)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun from(
            product: PromotionProduct,
            variants: LinkedHashMap<String, Variant>,
            type: ProductType = ProductType.NORMAL
        ) =
            ChosenSpec(
                product.id,
                getImageUrl(variants, product),
                product.title,
                product.currentPrice,
                variants,
                type
            ).also {
                it.quantity = 1
            }

        private fun getImageUrl(variants: LinkedHashMap<String, Variant>, product: PromotionProduct): String? {
            val variantList = variants.values.toList()

            // The variant image is used only when exactly one variant is chosen and it has an
            // image; with zero variants, two or more, or no image, the product's default image is
            // used instead.
            return if (variantList.size == 1 && variantList[0].hasImage()) {
                variantList[0].defaultImageUrl
            } else {
                product.defaultImageUrl
            }
        }
    }
}
