/*
 * Models one product chosen in a promotion flow: its id, image, title, price, chosen variants and
 * type, plus a quantity, purchase constraints and gift lists. Instances come only from `from`,
 * which sets quantity to 1 and picks the image. Gift and selected-gift lists are kept per product
 * id string. They are built either from `SubProduct` objects, filtered by purchase limit for a
 * delivery type, or from plain gift ids resolved through a gift-to-spec map. Each add call
 * replaces any list already stored under that product id.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.trial

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpItemLineRequest.ItemLineSubProductRequestEntity
import com.yahoo.mobile.client.android.ecshopping.deputy.ShpItemLineRequest.ItemLineVariantRequestEntity
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpPromotionProduct.SubProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpVariant

@StabilityInferred(parameters = 0)
class ShpChosenSpec private constructor(
    val pid: Long,
    val imageUrl: String? = null,
    val title: String? = null,
    val price: String? = null,
    var variants: LinkedHashMap<String, ShpVariant> = LinkedHashMap(),
    val type: ShpProductType,
) {
    /**
     * Starts at 0 for a bare instance; `from` raises it to 1.
     */
    var quantity: Int = 0
    /**
     * Filled only through `addPurchaseConstraints`, which merges into it rather than replacing it.
     */
    val purchaseConstraints: MutableMap<String, Int> = HashMap()

    /*
    * gifts 帶有該商品參與的滿額禮活動商品清單，滿額禮可能有多個
    * selectedGifts 帶有該商品參與不同的滿額禮活動時，用戶選過的贈品清單
    * */
    val selectedGifts: MutableMap<String, List<ItemLineSubProductRequestEntity>> = HashMap()
    val gifts: MutableMap<String, List<ItemLineSubProductRequestEntity>> = HashMap()

    companion object {
        fun from(
            product: ShpPromotionProduct,
            variants: LinkedHashMap<String, ShpVariant>,
            type: ShpProductType = ShpProductType.NORMAL
        ) = ShpChosenSpec(
            product.id,
            getImageUrl(variants, product),
            product.title,
            product.currentPrice,
            variants,
            type
        ).apply { quantity = 1 }

        // Uses a variant image only when exactly one variant is chosen and it has an image. For
        // example, two chosen variants fall back to the product's default image, and so does one
        // variant without an image.
        private fun getImageUrl(
            variants: LinkedHashMap<String, ShpVariant>,
            product: ShpPromotionProduct
        ): String? {
            val options = variants.values.toList()
            val hasSingleOption = options.size == 1 && options[0].hasImage()
            return if (hasSingleOption) options[0].getDefaultImageUrl() else product.defaultImageUrl
        }
    }

    private fun createGiftSubProduct(subProduct: SubProduct, deliveryType: ShpDeliveryType):
        ItemLineSubProductRequestEntity {
        // A null sub-product id becomes an empty-string id instead of failing. Each gift is
        // requested with quantity 1.
        return ItemLineSubProductRequestEntity(subProduct.id ?: "").apply {
            this.quantity = 1
            if (subProduct.hasVariants()) {
                this.variants.addAll(
                    createGiftVariants(subProduct.variants ?: emptyList(), deliveryType) ?: emptyList()
                )
            }
        }
    }

    private fun createGiftSubProducts(subProducts: List<SubProduct>, deliveryType: ShpDeliveryType):
        List<ItemLineSubProductRequestEntity> {
        val giftSubProducts = mutableListOf<ItemLineSubProductRequestEntity>()
        subProducts.forEach {
            // Sub-products whose purchase limit for this delivery type is zero or less are
            // dropped, so the list can be shorter than the input or empty.
            if (it.getPurchaseLimit(deliveryType) > 0) {
                giftSubProducts.add(createGiftSubProduct(it, deliveryType))
            }
        }
        return giftSubProducts
    }

    private fun createGiftVariants(
        variants: List<ShpVariant>,
        deliveryType: ShpDeliveryType
    ): List<ItemLineVariantRequestEntity>? {
        // Stops at the first variant with a positive limit and returns it alone, so at most one
        // variant is sent. If no variant qualifies it returns null, and the caller then adds no
        // variants.
        variants.forEach { variant ->
            if (variant.getPurchaseLimit(deliveryType) > 0) {
                return listOf(
                    ItemLineVariantRequestEntity(
                        variant.optionId.toString()
                    )
                )
            }
        }
        return null
    }

    fun addGifts(productId: String, subProducts: List<SubProduct>, deliveryType: ShpDeliveryType) {
        gifts[productId] = createGiftSubProducts(subProducts, deliveryType)
    }

    fun addPurchaseConstraints(purchaseConstraintMap: Map<String, Int>) {
        // Keys already present are overwritten. For example, an existing "a"→2 merged with "a"→5
        // leaves "a"→5.
        this.purchaseConstraints.putAll(purchaseConstraintMap)
    }

    fun addSelectedGifts(
        productId: String,
        subProducts: List<SubProduct>,
        deliveryType: ShpDeliveryType
    ) {
        selectedGifts[productId] = createGiftSubProducts(subProducts, deliveryType)
    }

    /**
     * Unlike the `SubProduct` overload, this one keeps every gift id with no purchase-limit check.
     */
    fun addGifts(productId: String, giftIds: List<Int>, giftIdToSpecIdMap: Map<Int, Int>) {
        gifts[productId] = createGiftSubProducts(giftIds, giftIdToSpecIdMap)
    }

    fun addSelectedGifts(productId: String, selectedGiftIds: List<Int>, giftIdToSpecIdMap: Map<Int, Int>) {
        selectedGifts[productId] = createGiftSubProducts(selectedGiftIds, giftIdToSpecIdMap)
    }

    private fun createGiftSubProduct(giftId: Int, giftIdToSpecIdMap: Map<Int, Int>):
        ItemLineSubProductRequestEntity {
        // Every id-based gift gets quantity 1 and at most one variant.
        return ItemLineSubProductRequestEntity(giftId).apply {
            this.quantity = 1
            this.variants.addAll(
                createGiftVariants(giftId, giftIdToSpecIdMap) ?: emptyList()
            )
        }
    }

    private fun createGiftSubProducts(
        giftIds: List<Int>,
        giftIdToSpecIdMap: Map<Int, Int>
    ):
        List<ItemLineSubProductRequestEntity> {
        return mutableListOf<ItemLineSubProductRequestEntity>().apply {
            giftIds.forEach {
                this.add(createGiftSubProduct(it, giftIdToSpecIdMap))
            }
        }
    }

    private fun createGiftVariants(
        giftId: Int,
        giftIdToSpecIdMap: Map<Int, Int>
    ): List<ItemLineVariantRequestEntity>? {
        // Gift ids missing from the map get no variant. For example, with map {7→12}, gift 7 is
        // sent with variant 12 and gift 8 with none.
        if (giftIdToSpecIdMap.containsKey(giftId)) {
            return giftIdToSpecIdMap[giftId]?.let {
                listOf(
                    ItemLineVariantRequestEntity(
                        it
                    )
                )
            }
        }
        return null
    }
}
