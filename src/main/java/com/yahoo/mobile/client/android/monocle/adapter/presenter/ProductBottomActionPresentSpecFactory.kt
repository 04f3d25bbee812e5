/*
 * Chooses which action buttons appear at the bottom of a search result item and which view IDs
 * fill its bottom-right and bottom-center slots. It returns a ProductBottomActionPresentSpec that
 * ProductBottomActionPresenter applies. The outer factory dispatches on the app property to a
 * nested factory for Auction or Sas, and any other property gets a default spec. Each nested
 * factory is built for one product, read once through create(), and places the view IDs held in
 * the shared companion constants.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.theme.MonocleItemStyle
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

/**
 * itemStyle is optional; when it is null, neither nested factory shows the add-to-cart button,
 * because both treat the missing style flag as false.
 */
internal class ProductBottomActionPresentSpecFactory(
    private val property: MNCAppProperty,
    private val itemStyle: MonocleItemStyle? = null
) {
    fun create(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        itemDecorator: IMNCSearchItemDecorator? = null
    ): ProductBottomActionPresentSpec = when (property) {
        MNCAppProperty.Auction -> AuctionSpecFactory(conditionData, product, itemStyle, itemDecorator).create()
        MNCAppProperty.Sas -> SasSpecFactory(product, itemStyle).create()
        else -> ProductBottomActionPresentSpec()
    }

    class AuctionSpecFactory(
        private val conditionData: MNCSearchConditionData,
        private val product: MNCProduct,
        private val itemStyle: MonocleItemStyle?,
        private val itemDecorator: IMNCSearchItemDecorator?
    ) {

        fun create(): ProductBottomActionPresentSpec {
            val bottomRightViewFactory = itemDecorator?.getBottomRightViewFactory()
            val isBid = product.isBid()
            val isBidItem = isBid || product.isV3Bid()
            val isAdultProduct = product.isAdultProduct
            val isUsedCar = product.isUsedCar() || product.isV3UsedCar()

            // The cart needs both the style flag and a plain listing: a bid in either form, an
            // adult product or a used car never gets it. For example, showAddToCartButton true
            // with isV3Bid true gives false.
            val needShowCart = (itemStyle?.showAddToCartButton ?: false) &&
                    !isBidItem && !isAdultProduct && !isUsedCar
            // A bottom-right view factory from the decorator overrides every rule below, so the
            // duplicate and cart checks never apply to such items.
            if (bottomRightViewFactory != null) {
                return ProductBottomActionPresentSpec(
                    showBottomRightView = true,
                    bottomRightAction = bottomRightButton,
                    product = product,
                    bottomRightViewFactory = bottomRightViewFactory
                )
            }

            // A duplicate item in a search with a null or empty nddGroupId shows only the source
            // button in the bottom-right slot, with the like button hidden. This check wins over
            // the cart rule.
            val isComplex = conditionData.nddGroupId.isNullOrEmpty() &&
                    product.isDuplicateItem
            return if (isComplex) {
                // Source button.
                ProductBottomActionPresentSpec(
                    bottomRightAction = sourceButton,
                    showSourceButton = true
                )
            } else if (needShowCart) {
                ProductBottomActionPresentSpec(
                    bottomCenterAction = likeButton,
                    showLikeButton = true,
                    bottomRightAction = addToCartButton,
                    showAddToCartButton = true
                )
            } else {
                // With no cart in the bottom-right slot, the like button moves there instead of
                // the center.
                ProductBottomActionPresentSpec(
                    bottomRightAction = likeButton,
                    showLikeButton = true
                )
            }
        }
    }

    class SasSpecFactory(
        private val product: MNCProduct,
        private val itemStyle: MonocleItemStyle?
    ) {
        fun create(): ProductBottomActionPresentSpec {
            val isComboPack = product.isComboPack()
            // The cart shows when the style flag is set and either cart check passes; adult status
            // only matters when the cart is not shown.
            val needShowCart = (itemStyle?.showAddToCartButton ?: false) &&
                    (product.shouldShowCart() || product.shouldShowCartV3())
            val needShowMore = product.isAdultProduct

            return when {
                // For combo packs, -1 is passed as the center content ID and the like button is
                // hidden, so the center slot holds no like button.
                needShowCart -> ProductBottomActionPresentSpec(
                    bottomCenterAction = if (isComboPack) -1 else likeButton,
                    showLikeButton = !isComboPack,
                    bottomRightAction = addToCartButton,
                    showAddToCartButton = true
                )
                // Adult products without a cart get the like button alone in the bottom-right slot
                // and no similar button.
                needShowMore -> ProductBottomActionPresentSpec(
                    bottomRightAction = if (isComboPack) -1 else likeButton,
                    showLikeButton = !isComboPack
                )
                else -> ProductBottomActionPresentSpec(
                    bottomRightAction = similarButton,
                    showSimilarButton = true,
                    bottomCenterAction = if (isComboPack) -1 else likeButton,
                    showLikeButton = !isComboPack
                )
            }
        }
    }

    /**
     * View IDs shared by both nested factories. ProductBottomActionPresenter passes them to
     * Placeholder.setContentId, which positions the view with that ID in the slot.
     */
    companion object {
        private val likeButton = R.id.ymnc_srp_item_like_button
        private val similarButton = R.id.ymnc_srp_item_similar_button
        private val moreButton = R.id.ymnc_srp_item_more_button
        private val addToCartButton = R.id.ymnc_srp_item_add_to_cart_button
        private val sourceButton = R.id.ymnc_srp_item_source_button
        private val bottomRightButton = R.id.ymnc_srp_tag_bottom_right_button
    }
}
