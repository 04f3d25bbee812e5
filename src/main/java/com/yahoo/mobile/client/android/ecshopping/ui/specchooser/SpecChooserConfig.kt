/*
 * Builds a spec chooser configuration from one of four product models: ECProduct, Product,
 * PromotionProduct (with a delivery type) or ItemPageProduct. Each Builder constructor fills one
 * shared SpecChooserConfig instance with title, price and image, then adds spec groups by
 * dimension: 0 for the product spec, 1 for its nested sub spec, 2 for shipping, 3 for optional
 * gifts and 4 for included gifts. The private generate helpers build these groups and also raise
 * the config's available and unavailable spec flags as they go. The chained setters only change
 * display flags, and build hands back that same instance.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import androidx.annotation.StyleRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Product
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECSubProductDetails
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Variant
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageGift
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageShipmentHint
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpec
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSubProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageVariant
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * Configuration of the spec chooser.
 */
class SpecChooserConfig {

    /**
     * Determines the action button for confirming product selection.
     */
    enum class ActionButtonMode {
        NONE_BUTTON,
        SIMPLE_CONFIRM,
        PURCHASE_MODE,
    }

    /**
     * Defaults to true and, like the other private-set fields, changes only through the nested
     * Builder, here via setCheckout.
     */
    var isCheckout = true
        private set

    /**
     * True if we display shipping option. False otherwise.
     */
    var isShippingEnabled = true
        private set

    /**
     * True if we bind data to gift section.
     */
    var isGiftEnabled = false
        private set

    /**
     * True if we bind data to optional gift section.
     */
    var isOptionalGiftEnabled = false
        private set

    /**
     * Defaults to false and changes only through setAvailableStockEnabled.
     */
    var isAvailableStockEnabled = false
        private set

    /**
     * Determines the type/behavior of the action button.
     * They are defined in [ActionButtonMode].
     * Default is [ActionButtonMode.SIMPLE_CONFIRM].
     */
    var actionButtonMode = ActionButtonMode.SIMPLE_CONFIRM
        private set

    /**
     * True if we bind replenish notify to unavailable spec item
     */
    var isReplenishNotifyEnabled = false
        private set

    /**
     * Empty string when the source product has no title or name.
     */
    var productTitle = ""
        private set

    /**
     * Product price in String format.
     */
    var productPrice = ""
        private set

    /**
     * Empty string when the product has no default image URL.
     */
    var productDefaultImage = ""
        private set

    /**
     * Only the Product and ItemPageProduct constructors fill this. It stays empty for the other
     * models, or when no shipment hint can be produced.
     */
    var productShippingHint = ""
        private set

    /**
     * Hint to explain product price.
     */
    var productPriceHint = ""
        /**
         * Filled only when a discount-with-purchase promotion is found. It is then the localized
         * rule text wrapped in parentheses, for example "(text)".
         */
        private set

    /**
     * Indicates the spec id for the preselect spec.
     */
    var preselectedProductSpecId: String? = null
        /**
         * Stays null unless setPreselectedProductSpecId is called. That setter turns a null
         * argument into an empty string, so after the call this is never null.
         */
        private set

    /**
     * Spec id taken from the product extra, if any.
     */
    var mipSpecId: Int? = null
        /**
         * Only the ECProduct constructor sets this, copying the extra's spec_id when present.
         */
        private set

    /**
     * Non-combo products get at most one cluster. A combo pack gets one preview cluster per sub
     * product, placed after the main product's cluster when the ItemPageProduct constructor adds
     * one.
     */
    val productSpecClusters = mutableListOf<SpecClusterUiModel>()
    /**
     * Each product or combo sub product that has optional gifts contributes one multiple-choice
     * group here.
     */
    val optionalGiftSpecGroups = mutableListOf<MultipleChoiceSpecGroupUiModel>()

    /**
     * True if product has available product spec item to select.
     */
    var hasAvailableProductSpecItem = false
        /**
         * Set only by top-level (dimension 0) spec items. An available nested sub spec item never
         * sets it.
         */
        private set

    /**
     * Set by any unavailable spec item, at either the top level or the nested sub-spec level.
     */
    var hasUnavailableProductSpecItem = false
        private set

    /**
     * Every constructor leaves at most one group here. Combo sub products append their gifts to
     * the first group instead of adding new groups.
     */
    val giftSpecGroups = mutableListOf<SpecGroupUiModel>()
    /**
     * Null unless the product has shipments or delivery types. The PromotionProduct constructor
     * never sets it.
     */
    var shippingSpecGroup: SpecGroupUiModel? = null
        private set

    /**
     * Section header used for combo packs.
     */
    var productSpecSection: SpecSectionUiModel? = null
        private set

    /**
     * True if this is a combo product.
     */
    var isComboPack = false
        private set

    /**
     * Use this builder to build [SpecChooserConfig].
     */
    class Builder {
        /**
         * The one instance every constructor fills and build returns. Setters mutate it directly,
         * so it must be fully configured before build hands it out.
         */
        private val config = SpecChooserConfig()

        /**
         * Reads specs from the product extra's nested subProduct lists and gifts from
         * selectedGiftList and giftList.
         */
        constructor(product: ECProduct) {
            config.productTitle = product.getName() ?: ""
            // A price of zero or less leaves the price text empty instead of formatting it. For
            // example, 0 becomes "".
            config.productPrice = if (product.currentPrice > 0) {
                ShpStringUtils.getPrice(product.currentPrice)
            } else {
                ""
            }
            config.productDefaultImage = product.defaultImageUrl ?: ""

            // product spec
            if (product.hasSpec()) {
                // One dimension-0 group holds one item per spec sub product. An item whose sub
                // product has its own spec gets a dimension-1 group.
                val productSpecGroup =
                    SpecGroupUiModel().apply {
                        dimension = 0
                        groupTitle = product.extra?.spec?.title
                    }
                product.extra?.spec?.subProduct?.let {
                    for (subProduct in it) {
                        // A null product id falls back to an empty string for every spec item
                        // built here.
                        val specItem = SpecItemUiModel(product.id ?: "", 0, subProduct)
                        if (specItem.isAvailable) {
                            config.hasAvailableProductSpecItem = true
                        } else {
                            config.hasUnavailableProductSpecItem = true
                        }

                        // small spec
                        if (subProduct.hasSpec()) {
                            specItem.subSpecGroup = SpecGroupUiModel().apply {
                                dimension = 1
                                groupTitle = subProduct.spec?.title
                            }

                            subProduct.spec?.subProduct?.let { smallSubproducts ->
                                for (smallSubproduct in smallSubproducts) {
                                    val smallSpecItem = SpecItemUiModel(product.id ?: "", 1, smallSubproduct).apply {
                                        // Links each nested item back to the id of the sub product
                                        // it belongs to.
                                        parentSpecId = subProduct.id
                                    }
                                    specItem.subSpecGroup?.specItems?.add(smallSpecItem)

                                    // Nested items can only raise the unavailable flag, never the
                                    // available one.
                                    if (!smallSpecItem.isAvailable) {
                                        config.hasUnavailableProductSpecItem = true
                                    }
                                }
                            }
                        }

                        productSpecGroup.specItems.add(specItem)
                    }
                }
                // The cluster is added whenever hasSpec is true, even if the subProduct list is
                // null and the group stays empty.
                config.productSpecClusters.add(
                    SpecClusterUiModel()
                        .apply {
                            specGroups.add(productSpecGroup)
                        }
                )
            }

            // shipping
            if (product.hasShipment()) {
                val shippingSpecGroup =
                    SpecGroupUiModel().apply {
                        dimension = 2
                        groupTitle = string(R.string.shp_spec_chooser_shipping_title)
                    }
                config.shippingSpecGroup = shippingSpecGroup
                // Walks the shipping list from last to first, so items appear in reverse order:
                // [A, B, C] becomes C, B, A. For a null list lastIndex is -1 and the loop does not
                // run.
                for (index in (product.shippings ?: emptyList()).lastIndex downTo 0) {
                    // Null entries in the shipping list are skipped.
                    product.shippings?.get(index)?.let {
                        config.shippingSpecGroup?.specItems?.add(SpecItemUiModel(product.id ?: "", it))
                    }
                }
            }

            // optional gift
            if (product.hasAvailableSelectedGift()) {
                val optionalGiftSpecGroup = MultipleChoiceSpecGroupUiModel().apply {
                    dimension = 3
                    // A missing max becomes 0. The same number fills the title's format argument
                    // and the checked-item limit.
                    val maxSelectableGift = product.extra?.selectedGiftList?.max ?: 0
                    groupTitle = string(R.string.shp_spec_chooser_selected_gift_title, maxSelectableGift)
                    maxCheckedItem = maxSelectableGift
                }

                product.extra?.selectedGiftList?.let { selectedGiftList ->
                    selectedGiftList.subProduct?.forEach {
                        // A gift is listed only if it is available and its purchase limit is above
                        // zero.
                        if (it.isAvailable && it.purchaseLimit > 0) {
                            optionalGiftSpecGroup.specItems.add(generateGiftSpecItem(product.id ?: "", 3, it))
                        }
                    }
                }
                // The group is added even if every gift was filtered out.
                config.optionalGiftSpecGroups.add(optionalGiftSpecGroup)
            }

            // gift
            if (product.hasAvailableGift()) {
                val giftSpecGroup = SpecGroupUiModel().apply {
                    dimension = 4
                    groupTitle = string(R.string.shp_spec_chooser_gift_title)
                }

                product.extra?.giftList?.subProduct?.forEach {
                    if (it.isAvailable && it.purchaseLimit > 0) {
                        giftSpecGroup.specItems.add(
                            generateGiftSpecItem(
                                product.id ?: "",
                                4,
                                it
                            )
                        )
                    }
                }

                config.giftSpecGroups.add(giftSpecGroup)
            }

            // MIP spec id
            if (product.extra != null && product.extra?.spec_id != null) {
                config.mipSpecId = product.extra?.spec_id
            }
        }

        /**
         * Reads variants, delivery types, gift choices and included gifts from a Product.
         */
        constructor(product: Product) {
            config.productTitle = product.title ?: ""
            // Unlike the ECProduct path, the price is formatted even when it is zero.
            config.productPrice = ShpStringUtils.getPrice(product.currentPrice)
            config.productDefaultImage = product.getDefaultImageUrl() ?: ""

            // product spec
            if (product.hasVariants()) {
                val productSpecGroup =
                    SpecGroupUiModel().apply {
                        dimension = 0
                        // The group title is the first variant's option name.
                        groupTitle = product.variants?.get(0)?.optionName
                    }
                product.variants?.forEach {
                    val specItem = SpecItemUiModel(product.id ?: "", 0, it)
                    if (specItem.isAvailable) {
                        config.hasAvailableProductSpecItem = true
                    } else {
                        config.hasUnavailableProductSpecItem = true
                    }

                    // small spec
                    if (it.hasSubOptions()) {
                        specItem.subSpecGroup = SpecGroupUiModel().apply {
                            dimension = 1
                            // The sub-group title comes from the first sub option's name, or null
                            // if there is none.
                            groupTitle = it.subOptions?.firstOrNull()?.optionName
                        }

                        it.subOptions?.forEach { smallSubproduct ->
                            val smallSpecItem = SpecItemUiModel(
                                product.id ?: "",
                                1,
                                smallSubproduct
                            )
                            // Links the nested item to the parent variant's optionId.
                            smallSpecItem.parentSpecId = it.optionId
                            specItem.subSpecGroup?.specItems?.add(smallSpecItem)

                            if (!smallSpecItem.isAvailable) {
                                config.hasUnavailableProductSpecItem = true
                            }
                        }
                    }

                    productSpecGroup.specItems.add(specItem)
                }
                config.productSpecClusters.add(
                    SpecClusterUiModel()
                        .apply {
                            specGroups.add(productSpecGroup)
                        }
                )
            }

            // shipping
            if (product.hasDeliveryTypes()) {
                val shippingSpecGroup =
                    SpecGroupUiModel().apply {
                        dimension = 2
                        groupTitle = string(R.string.shp_spec_chooser_shipping_title)
                    }
                config.shippingSpecGroup = shippingSpecGroup
                val availableDeliveryTypes = product.availableDeliveryTypes ?: listOf()
                // Reverse order again: the last available delivery type becomes the first shipping
                // item.
                for (index in availableDeliveryTypes.lastIndex downTo 0) {
                    config.shippingSpecGroup?.specItems?.add(
                        SpecItemUiModel(
                            product.id ?: "",
                            availableDeliveryTypes[index]
                        )
                    )
                }
            }

            // optional gift
            if (product.hasAvailableGiftChoices()) {
                val optionalGiftSpecGroup = MultipleChoiceSpecGroupUiModel().apply {
                    dimension = 3
                    groupTitle = string(
                        R.string.shp_spec_chooser_selected_gift_title,
                        product.giftChoices?.selectedMax ?: 0
                    )
                    maxCheckedItem = product.giftChoices?.selectedMax ?: 0
                }

                product.giftChoices?.items?.forEach {
                    // Gift choices here are filtered by availability only. Purchase limit is not
                    // checked in this constructor.
                    if (it.isAvailable()) {
                        optionalGiftSpecGroup.specItems.add(
                            generateGiftSpecItem(
                                product.id ?: "",
                                3,
                                it
                            )
                        )
                    }
                }

                config.optionalGiftSpecGroups.add(optionalGiftSpecGroup)
            }

            // gift
            if (product.hasIncludedGifts()) {
                val giftSpecGroup = SpecGroupUiModel().apply {
                    dimension = 4
                    groupTitle = string(R.string.shp_spec_chooser_gift_title)
                }

                product.includedGifts?.items?.forEach {
                    // Included gifts are likewise filtered by availability alone.
                    if (it.isAvailable()) {
                        giftSpecGroup.specItems.add(
                            generateGiftSpecItem(
                                product.id ?: "",
                                4,
                                it
                            )
                        )
                    }
                }

                config.giftSpecGroups.add(giftSpecGroup)
            }

            // shipping hint
            config.productShippingHint = ItemPageShipmentHint.from(product)
                ?.getDeliveryHintString(ECSuperEnvironment.context).orEmpty()

            // product price hint
            product.getDiscountPromotion()?.let {
                // The hint is set only when the discount promotion has quantity-reduced price
                // rules.
                if (it.getQuantityReducedPriceRules() != null) {
                    config.productPriceHint = "(" + string(R.string.shp_promotion_rule_discount_with_purchase) + ")"
                }
            }
        }

        /**
         * Availability, stock and gift filtering all depend on deliveryType. The price string is
         * used as given, without formatting.
         */
        constructor(product: PromotionProduct, subProducts: List<PromotionProduct?>?, deliveryType: DeliveryType) {
            config.productTitle = product.title ?: ""
            config.productPrice = product.currentPrice ?: ""
            config.productDefaultImage = product.defaultImageUrl ?: ""

            // The combo branch needs both the combo type and a non-empty sub product list. A
            // combo-typed product with no sub products falls through to the normal path.
            if (product.type == ProductType.COMBO_PACK && !subProducts.isNullOrEmpty()) {
                config.isComboPack = true
                config.productSpecSection = SpecSectionUiModel(string(R.string.shp_spec_chooser_combo_product))
                subProducts.forEach {
                    // Null sub products are skipped.
                    it?.let { subProduct ->
                        // add sub product
                        config.productSpecClusters.add(generateProductSpecCluster(subProduct, deliveryType))

                        // add optional gift
                        if (subProduct.hasAvailableGiftChoices(deliveryType)) {
                            config.optionalGiftSpecGroups.add(generateOptionalGiftSpecGroup("${subProduct.id}", subProduct, deliveryType))
                        }

                        // add gift
                        if (subProduct.hasAvailableIncludedGifts(deliveryType)) {
                            // The first sub product with gifts creates the single gift group,
                            // which takes all its gifts unfiltered. Later sub products append only
                            // gifts whose purchase limit for the delivery type is above zero. For
                            // sub products A and B with gifts, one group holds all of A's gifts,
                            // then B's filtered ones.
                            if (config.giftSpecGroups.isEmpty()) {
                                config.giftSpecGroups.add(generateGiftSpecGroup("${subProduct.id}", subProduct, deliveryType))
                            } else {
                                subProduct.includedGifts?.items?.forEach {
                                    if (it.getPurchaseLimit(deliveryType) > 0) {
                                        config.giftSpecGroups.first().specItems.add(generateGiftSpecItem("${subProduct.id}", 4, it, deliveryType))
                                    }
                                }
                            }
                        }
                    }
                }
                // Returning here means combo packs never reach the variant, delivery and gift
                // checks below.
                return // Combo product only has product spec, optional gift, and gift.
            }

            // product spec
            if (product.hasVariants()) {
                config.productSpecClusters.add(
                    generateProductSpecCluster(
                        "${product.id}",
                        product.variants ?: listOf(),
                        deliveryType
                    )
                )
            }
            // shipping
            if (product.hasAvailableDeliveries()) {
                // Gifts are added only when at least one available delivery has a limit above
                // zero. If all limits are 0, no gift groups are built. This constructor never
                // builds a shipping group.
                if (product.availableDeliveries?.isNotEmpty() == true && product.availableDeliveries?.any { it.limit > 0 } == true) {
                    // optional gift
                    if (product.hasAvailableGiftChoices(deliveryType)) {
                        config.optionalGiftSpecGroups.add(generateOptionalGiftSpecGroup("${product.id}", product, deliveryType))
                    }
                    // gift
                    if (product.hasAvailableIncludedGifts(deliveryType)) {
                        config.giftSpecGroups.add(generateGiftSpecGroup("${product.id}", product, deliveryType))
                    }
                }
            }
        }

        constructor(product: ItemPageProduct) {
            config.productTitle = product.title ?: ""
            // flash sale product price display first
            val flashSalePrice = product.flashSaleProduct?.currentPrice
            if (flashSalePrice != null) {
                config.productPrice = flashSalePrice
            } else {
                config.productPrice = product.getPresentationCurrentPrice()
            }
            config.productDefaultImage = product.getDefaultImageUrl() ?: ""
            // Copied to locals so the null checks below can smart-cast. A null id skips the spec,
            // shipment and gift sections.
            val productId = product.id
            val spec = product.spec

            // product spec
            if (productId != null && spec != null) {
                config.productSpecClusters.add(generateProductSpecCluster(productId, spec))
            }

            // shipment
            if (productId != null && product.hasShipment()) {
                val shippingSpecGroup = SpecGroupUiModel().apply {
                    dimension = 2
                    groupTitle = string(R.string.shp_spec_chooser_shipping_title)
                }
                config.shippingSpecGroup = shippingSpecGroup
                val shipments = product.shipment?.shipments ?: emptyList()

                // Shipments are added last to first, matching the other constructors' reversed
                // order.
                for (index in shipments.lastIndex downTo 0) {
                    config.shippingSpecGroup?.specItems?.add(
                        SpecItemUiModel(productId, shipments[index])
                    )
                }
            }

            // optional gift
            if (productId != null && product.hasAvailableOptionalGift()) {
                config.optionalGiftSpecGroups.add(
                    generateOptionalGiftSpecGroup(
                        productId,
                        product.optionalGift ?: ItemPageGift(0)
                    )
                )
            }

            // gift
            if (productId != null && product.hasAvailableGift()) {
                config.giftSpecGroups.add(
                    generateGiftSpecGroup(
                        productId,
                        product.gift ?: ItemPageGift(0)
                    )
                )
            }

            // combo pack
            if (product.isComboPack) {
                config.isComboPack = true
                config.productSpecSection = SpecSectionUiModel(string(R.string.shp_spec_chooser_combo_product))

                product.subProducts.orEmpty().forEach { subProduct ->
                    config.productSpecClusters.add(generateProductSpecCluster(subProduct))

                    // add optional gift
                    if (subProduct.hasAvailableOptionalGift()) {
                        config.optionalGiftSpecGroups.add(generateOptionalGiftSpecGroup(subProduct.id, subProduct.optionalGift ?: ItemPageGift(0)))
                    }
                    if (subProduct.hasAvailableGift()) {
                        // add gift
                        if (config.giftSpecGroups.isEmpty()) {
                            config.giftSpecGroups.add(generateGiftSpecGroup(subProduct.id, subProduct.gift ?: ItemPageGift(0)))
                        } else {
                            // Later sub products append only gifts that are available and have a
                            // purchase limit above zero.
                            subProduct.gift?.gifts?.filter { it.isAvailable && it.purchaseLimit > 0 }?.forEach {
                                config.giftSpecGroups.first().specItems.add(
                                    generateGiftSpecItem(subProduct.id, 4, it)
                                )
                            }
                        }
                    }
                }
            }

            // shipping hint
            config.productShippingHint =
                product.shipment?.hint?.getDeliveryHintString(ECSuperEnvironment.context).orEmpty()

            // product price hint
            product.specialOffer?.let {
                // The hint is set only when the special offer reports a discount-with-purchase
                // promotion.
                if (it.hasDiscountWithPurchasePromotion()) {
                    config.productPriceHint = "(" + string(R.string.shp_promotion_rule_discount_with_purchase) + ")"
                }
            }
        }

        /**
         * Each setter returns this Builder through apply, so calls can be chained in any order.
         */
        fun setActionButtonMode(actionButtonMode: ActionButtonMode) = apply { config.actionButtonMode = actionButtonMode }
        fun setAvailableStockEnabled(isAvailableStockEnabled: Boolean) = apply { config.isAvailableStockEnabled = isAvailableStockEnabled }
        fun setCheckout(isCheckout: Boolean) = apply { config.isCheckout = isCheckout }
        fun setGiftEnabled(isGiftEnabled: Boolean) = apply { config.isGiftEnabled = isGiftEnabled }
        fun setOptionalGiftEnabled(isOptionalGiftEnabled: Boolean) = apply { config.isOptionalGiftEnabled = isOptionalGiftEnabled }
        /**
         * Null is stored as an empty string, not as null.
         */
        fun setPreselectedProductSpecId(specId: String?) = apply { config.preselectedProductSpecId = specId.orEmpty() }
        fun setReplenishNotifyEnabled(isReplenishNotifyEnabled: Boolean) = apply { config.isReplenishNotifyEnabled = isReplenishNotifyEnabled }
        fun setShippingEnabled(isShippingEnabled: Boolean) = apply { config.isShippingEnabled = isShippingEnabled }

        /**
         * Returns the same config instance on every call, not a copy. A setter called after build
         * still changes the returned object.
         */
        fun build() = config

        /**
         * Shared by the main product and combo sub products. It raises the config's availability
         * flags as it goes and applies the given title style to both the top-level group and each
         * nested group.
         */
        private fun generateProductSpecGroup(productId: String, itemPageSpec: ItemPageSpec, @StyleRes titleStyleRes: Int): SpecGroupUiModel {
            return SpecGroupUiModel()
                .apply {
                    dimension = 0
                    groupTitle = itemPageSpec.title
                    groupTitleStyleRes = titleStyleRes
                    itemPageSpec.specs.forEach {
                        val specItem = SpecItemUiModel(productId, 0, it)
                        if (specItem.isAvailable) {
                            config.hasAvailableProductSpecItem = true
                        } else {
                            config.hasUnavailableProductSpecItem = true
                        }

                        // Inside run, specs means the nested spec's list, while it still names the
                        // outer spec entry whose id becomes each nested item's parentSpecId.
                        it.spec?.run {
                            specItem.subSpecGroup = SpecGroupUiModel()
                                .apply {
                                    dimension = 1
                                    groupTitle = title
                                    groupTitleStyleRes = titleStyleRes
                                }

                            specs.forEach { smallSubproduct ->
                                val smallSpecItem = SpecItemUiModel(productId, 1, smallSubproduct)
                                    .apply {
                                        parentSpecId = it.id
                                    }
                                specItem.subSpecGroup?.specItems?.add(smallSpecItem)

                                if (!smallSpecItem.isAvailable) {
                                    config.hasUnavailableProductSpecItem = true
                                }
                            }
                        }

                        specItems.add(specItem)
                    }
                }
        }

        /**
         * Uses the default title style from SpecGroup.getDefaultTitleStyleRes for the main
         * product's spec.
         */
        private fun generateProductSpecCluster(productId: String, itemPageSpec: ItemPageSpec): SpecClusterUiModel {
            return SpecClusterUiModel().apply {
                specGroups.add(
                    generateProductSpecGroup(
                        productId,
                        itemPageSpec,
                        SpecGroup.getDefaultTitleStyleRes()
                    )
                )
            }
        }

        /**
         * Generates product spec cluster for product preview.
         * @param itemPageSubProduct sub product for combo pack
         */
        private fun generateProductSpecCluster(itemPageSubProduct: ItemPageSubProduct): SpecClusterUiModel {
            // The preview cluster shows the sub product's title, image and a subtitle of the
            // localized quantity label followed by the quantity. The spec group is added only when
            // the spec has entries, so a spec-less sub product yields a cluster with no groups.
            return ProductPreviewSpecClusterUiModel().apply {
                clusterTitle = itemPageSubProduct.title
                clusterSubTitle = "${string(R.string.shp_quantity)} ${itemPageSubProduct.quantity}"
                clusterImageUrl = itemPageSubProduct.imageUrl

                val spec = itemPageSubProduct.spec
                if (spec != null && spec.specs.isNotEmpty()) {
                    specGroups.add(
                        generateProductSpecGroup(
                            itemPageSubProduct.id,
                            spec,
                            R.style.Widget_ECShoppingStyle_Text_BottomSheetHintTitle
                        )
                    )
                }
            }
        }

        /**
         * Only gifts that are available and have a purchase limit above zero become items.
         */
        private fun generateGiftSpecGroup(productId: String, itemPageGift: ItemPageGift): SpecGroupUiModel {
            return SpecGroupUiModel()
                .apply {
                    dimension = 4
                    groupTitle = string(R.string.shp_spec_chooser_gift_title)
                }
                .also { group ->
                    itemPageGift.gifts.forEach {
                        if (it.isAvailable && it.purchaseLimit > 0) {
                            group.specItems.add(generateGiftSpecItem(productId, 4, it))
                        }
                    }
                }
        }

        /**
         * The gift's max serves as both the title's format argument and maxCheckedItem. Gifts are
         * filtered the same way as in generateGiftSpecGroup.
         */
        private fun generateOptionalGiftSpecGroup(productId: String, itemPageGift: ItemPageGift): MultipleChoiceSpecGroupUiModel {
            return MultipleChoiceSpecGroupUiModel()
                .apply {
                    dimension = 3
                    groupTitle = string(R.string.shp_spec_chooser_selected_gift_title, itemPageGift.max)
                    maxCheckedItem = itemPageGift.max
                }
                .also { group ->
                    itemPageGift.gifts.forEach {
                        if (it.isAvailable && it.purchaseLimit > 0) {
                            group.specItems.add(generateGiftSpecItem(productId, 3, it))
                        }
                    }
                }
        }

        /**
         * Generates a gift spec item.
         *
         * @param productId product id to which this spec belongs to
         * @param dimension dimension of this spec
         * @param gift gift product
         */
        private fun generateGiftSpecItem(productId: String, dimension: Int, gift: ItemPageVariant): SpecItemUiModel {
            // gift itself is a product that may have it's own spec
            return SpecItemUiModel(productId, dimension, gift).apply {
                // The nested group reuses the caller's dimension (3 or 4) rather than 1, and its
                // items get no parentSpecId. Only available specs with a purchase limit above zero
                // are kept.
                if (gift.hasSpec()) {
                    subSpecGroup = SpecGroupUiModel().apply {
                        this.dimension = dimension
                        groupTitle = gift.spec?.title
                    }
                    gift.spec?.specs?.forEach {
                        if (it.isAvailable && it.purchaseLimit > 0) {
                            subSpecGroup?.specItems?.add(SpecItemUiModel(productId, dimension, it))
                        }
                    }
                }
            }
        }

        /**
         * Generates a gift spec item.
         *
         * @param productId product id to which this spec belongs to
         * @param dimension dimension of this spec
         * @param subProduct sub product to which this spec belongs to
         */
        private fun generateGiftSpecItem(productId: String, dimension: Int, subProduct: ECSubProductDetails): SpecItemUiModel {
            // product spec
            return SpecItemUiModel(productId, dimension, subProduct).apply {
                // Same shape as the ItemPageVariant version: the nested group keeps the parent's
                // dimension and filters on availability plus a purchase limit above zero.
                if (subProduct.hasSpec()) {
                    subSpecGroup = SpecGroupUiModel().apply {
                        this.dimension = dimension
                        groupTitle = subProduct.spec?.title
                    }
                    subProduct.spec?.subProduct?.forEach {
                        if (it.isAvailable && it.purchaseLimit > 0) {
                            subSpecGroup?.specItems?.add(SpecItemUiModel(productId, dimension, it))
                        }
                    }
                }
            }
        }

        /**
         * Generates a gift spec item.
         *
         * @param productId product id to which this spec belongs to
         * @param dimension dimension of this spec
         * @param subProduct gift product whose variants become the sub specs
         */
        private fun generateGiftSpecItem(productId: String, dimension: Int, subProduct: Product.SubProduct): SpecItemUiModel {
            return SpecItemUiModel(productId, dimension, subProduct).apply {
                // This nested group has no title and filters only on a purchase limit above zero.
                if (subProduct.hasVariants()) {
                    subSpecGroup = SpecGroupUiModel()
                    subSpecGroup?.dimension = dimension
                    subProduct.variants?.forEach {
                        if (it.purchaseLimit > 0) {
                            subSpecGroup?.specItems?.add(SpecItemUiModel(productId, dimension, it))
                        }
                    }
                }
            }
        }

        /**
         * Wraps one variant-based spec group in a plain cluster for the PromotionProduct path.
         */
        private fun generateProductSpecCluster(productId: String, variants: List<Variant>, deliveryType: DeliveryType): SpecClusterUiModel {
            return SpecClusterUiModel().apply {
                specGroups.add(generateProductSpecGroup(productId, variants, deliveryType))
            }
        }

        private fun generateProductSpecGroup(productId: String, variants: List<Variant>, deliveryType: DeliveryType): SpecGroupUiModel {
            return SpecGroupUiModel().apply {
                dimension = 0
                // variants[0] needs a non-empty list. An empty list throws
                // IndexOutOfBoundsException.
                groupTitle = variants[0].optionName
            }.also { group ->
                variants.forEach {
                    SpecItemUiModel(productId, 0, it, deliveryType).also { specItem ->
                        group.specItems.add(specItem)

                        // stock
                        if (specItem.isAvailable) {
                            config.hasAvailableProductSpecItem = true
                        } else {
                            config.hasUnavailableProductSpecItem = true
                        }
                        // sub-categories
                        if (it.subOptions.isNullOrEmpty()) return@also

                        specItem.subSpecGroup = SpecGroupUiModel().also { subGroup ->
                            subGroup.dimension = 1
                            subGroup.groupTitle = it.subOptions?.first()?.optionName
                        }

                        it.subOptions?.forEach { subOption ->
                            SpecItemUiModel(productId, 1, subOption, deliveryType).also { subSpecItem ->
                                subSpecItem.parentSpecId = it.optionId.toString()
                                specItem.subSpecGroup?.specItems?.add(subSpecItem)

                                if (!subSpecItem.isAvailable) {
                                    config.hasUnavailableProductSpecItem = true
                                }
                            }
                        }
                    }
                }
            }
        }

        private fun generateProductSpecCluster(subProduct: PromotionProduct, deliveryType: DeliveryType): SpecClusterUiModel {
            // The subtitle joins the localized quantity label with the purchase constraint's
            // quantity. Spec groups are added only when the sub product has variants.
            return ProductPreviewSpecClusterUiModel().apply {
                clusterTitle = subProduct.title
                clusterSubTitle = "${string(R.string.shp_quantity)} ${subProduct.purchaseConstraint?.quantity}"
                clusterImageUrl = subProduct.defaultImageUrl

                if (subProduct.hasVariants()) {
                    specGroups.add(
                        generateProductSpecGroup(
                            subProduct.id.toString(),
                            subProduct.variants ?: listOf(),
                            deliveryType
                        )
                    )
                }
            }
        }

        /**
         * Unlike the ItemPageGift version, every included gift becomes an item with no
         * availability or limit filter.
         */
        private fun generateGiftSpecGroup(productId: String, subProduct: PromotionProduct, deliveryType: DeliveryType): SpecGroupUiModel {
            return SpecGroupUiModel().apply {
                dimension = 4
                groupTitle = string(R.string.shp_spec_chooser_gift_title)
            }.also { group ->
                subProduct.includedGifts?.items?.forEach {
                    group.specItems.add(generateGiftSpecItem(productId, 4, it, deliveryType))
                }
            }
        }

        private fun generateOptionalGiftSpecGroup(productId: String, subProduct: PromotionProduct, deliveryType: DeliveryType): MultipleChoiceSpecGroupUiModel {
            // A missing selectedMax becomes 0 for both the title and the checked-item limit. Gift
            // choices are added without filtering.
            val maxSelectableGift = subProduct.giftChoices?.selectedMax ?: 0
            return MultipleChoiceSpecGroupUiModel().apply {
                dimension = 3
                groupTitle = string(R.string.shp_spec_chooser_selected_gift_title, maxSelectableGift)
                maxCheckedItem = maxSelectableGift
            }.also { group ->
                subProduct.giftChoices?.items?.forEach {
                    group.specItems.add(generateGiftSpecItem(productId, 3, it, deliveryType))
                }
            }
        }

        private fun generateGiftSpecItem(productId: String, dimension: Int, gift: PromotionProduct.SubProduct, deliveryType: DeliveryType): SpecItemUiModel {
            // product spec
            return SpecItemUiModel(productId, dimension, gift).apply {
                // The nested group has no title and keeps the parent's dimension. Only variants
                // whose purchase limit for the delivery type is above zero are kept.
                if (gift.hasVariants()) {
                    subSpecGroup = SpecGroupUiModel().also {
                        it.dimension = dimension
                    }
                    gift.variants?.forEach {
                        if (it.getPurchaseLimit(deliveryType) > 0) {
                            subSpecGroup?.specItems?.add(
                                SpecItemUiModel(
                                    productId,
                                    dimension,
                                    it,
                                    deliveryType
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}
