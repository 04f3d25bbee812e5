/*
 * Builds the ProductImagePresentSpec for one search result, with the rules chosen by the app
 * property given at construction. create sends Auction to AuctionSpecFactory and Yahoo to
 * CpbSpecFactory, and for any other property builds a spec where only the blur flag differs from
 * the defaults. Every branch blurs the image only when the product is adult and the condition
 * data's UI spec has the restricted mask enabled. The inner classes read the outer imageScaleType,
 * so they can only be built from a factory instance.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import android.widget.ImageView
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.fragment.utils.IMNCSearchItemDecorator
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ProductImagePresentSpecFactory(

    private val property: MNCAppProperty,

    private val imageScaleType: ImageView.ScaleType) {

    inner class AuctionSpecFactory(

        private val conditionData: MNCSearchConditionData,

        private val product: MNCProduct,

        private val itemDecorator: IMNCSearchItemDecorator?) {

        fun create(): ProductImagePresentSpec {

            // A display mode that is not set counts as Grid, so dynamic-ad preloading can still
            // apply when the UI spec leaves it empty.
            val displayMode = conditionData.uiSpec.displayMode ?: MNCDisplayMode.Grid

            val scaleType = imageScaleType

            // Preloading needs all three conditions: grid mode, dynamic ads turned on, and the
            // product's ad marked dynamic. A product with no ad gives false.
            val shouldDisplayDynamicAd =
                displayMode == MNCDisplayMode.Grid
                                    && conditionData.uiSpec.showDynamicAd
                                    && (product.ad?.isDynamicAD ?: false)

            // With no decorator this is null, which keeps the spec's default of no top-right view.
            val topRightViewFactory = itemDecorator?.getImageTopRightViewFactory()

            val shouldBlurImage: Boolean = product.isAdultProduct && conditionData.uiSpec.isRestrictedMaskEnabled()

            return ProductImagePresentSpec(product,
                                           scaleType,
                                           preloadForAds = shouldDisplayDynamicAd,
                                           topRightViewFactory = topRightViewFactory,
                                           shouldBlurImage = shouldBlurImage)
        }
    }

    inner class CpbSpecFactory(

        private val conditionData: MNCSearchConditionData,

        private val product: MNCProduct) {

        fun create(): ProductImagePresentSpec {

            // Shows at most one image and keeps the defaults of no ad preloading and no top-right
            // view.
            return ProductImagePresentSpec(product,
                                           imageScaleType,
                                           imageLimit = 1,
                                           shouldBlurImage = product.isAdultProduct && conditionData.uiSpec.isRestrictedMaskEnabled())
        }
    }

    fun create(
        conditionData: MNCSearchConditionData,
        product: MNCProduct,
        itemDecorator: IMNCSearchItemDecorator? = null): ProductImagePresentSpec {

        return when (property) {
            MNCAppProperty.Auction -> AuctionSpecFactory(conditionData, product, itemDecorator).create()
            MNCAppProperty.Yahoo -> CpbSpecFactory(conditionData, product).create()
            else -> ProductImagePresentSpec(product = product,
                                            scaleType = imageScaleType,
                                            shouldBlurImage = product.isAdultProduct && conditionData.uiSpec.isRestrictedMaskEnabled())
        }
    }
}
