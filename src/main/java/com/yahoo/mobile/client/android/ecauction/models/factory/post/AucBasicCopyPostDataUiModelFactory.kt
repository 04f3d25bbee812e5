/*
 * Builds post data for copying a basic listing. It reuses the edit-basic flow but reports post
 * type 3, fixes quantity at 1 and rebuilds the product. The rebuilt specs and models carry fresh
 * temporary ids in place of the listing's own ids. When the product has specs, the spec values are
 * renamed first and their old ids are recorded in a map, which the model pass then reads, so specs
 * must be built before models.
 */
package com.yahoo.mobile.client.android.ecauction.models.factory.post

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataModel

/**
 * Factory for creating a [AucPostDataModel] for a Copy Basic Posting.
 */
class AucBasicCopyPostDataUiModelFactory(
    listingItem: AucListingItem,
    outputFilePathGenerator: MediaOutputFilePathGenerator
) : AucBasicEditPostDataUiModelFactory(listingItem, outputFilePathGenerator) {
    /**
     * Overrides the edit-basic post type 2.
     */
    override val postType: Int
        get() = 3

    override fun createQuantity(): Int = 1

    /**
     * A listing without a product yields a null product section.
     */
    override fun createProduct(): AucPostDataModel.Product? {
        return listingItem.product?.buildPostProduct()
    }

    /**
     * Only a hasSpecs value of exactly true takes the spec branch; false and null both fall to the
     * plain model list.
     */
    private fun AucListingItem.Product.buildPostProduct(): AucPostDataModel.Product {
        return if (hasSpecs == true) {
            // Maps each original spec value id to its newly generated spec value id.
            val specValueIdsMap = mutableMapOf<String, String>()
            // valueIndex counts only the values that survive the filter. For example, if spec 1's
            // first value is "---", its second value becomes "newLevel1-0".
            val postedSpecs = specs?.mapIndexed { specIndex, spec ->
                AucPostDataModel.Product.Spec(
                    id = null,
                    name = spec.title,
                    values = spec.values.filter {
                        // Spec values titled "---" and disabled ones are filtered out.
                        it.title != "---" && it.enable
                    }.mapIndexed { valueIndex, specValue ->
                        val valueId = "newLevel%d-%d".format(specIndex, valueIndex)
                        // Records the old-to-new id pair that the model combinations are
                        // translated through below.
                        specValueIdsMap[specValue.id] = valueId
                        AucPostDataModel.Product.Spec.Value(
                            tempId = valueId,
                            value = specValue.title,
                            imageUrl = specValue.images?.firstOrNull()?.url
                        )
                    }
                )
            }

            // Disabled models are dropped, and null models stay null.
            val postedModels = models?.filter {
                it.enable
            }?.map {
                AucPostDataModel.Product.Model(
                    id = null,
                    combinations = it.combinations?.map {
                        // getValue throws NoSuchElementException for an id that is absent from the
                        // map. Each combination of an enabled model must therefore point at an
                        // enabled value that is not titled "---".
                        specValueIdsMap.getValue(it.specValueId)
                    },
                    quantity = it.quantity,
                    price = AucPostDataModel.Product.Model.Price(it.selling)
                )
            }

            AucPostDataModel.Product(
                specs = postedSpecs,
                models = postedModels
            )
        } else {
            // Without specs, each model keeps only its quantity and selling price, and the other
            // Model fields take their constructor defaults.
            AucPostDataModel.Product(
                specs = null,
                models = models?.map {
                    AucPostDataModel.Product.Model(
                        quantity = it.quantity,
                        price = AucPostDataModel.Product.Model.Price(it.selling)
                    )
                }
            )
        }
    }
}
