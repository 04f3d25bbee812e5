/*
 * Turns a front-page promo response into one list row with up to six promo slots: A, B, C, D1, D2
 * and D3. fromDataModel walks the response modules and passes each one through
 * createUiModelModule, which drops unusable items. Slots with no matching module stay null.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.FrontPagePromo
import com.yahoo.mobile.client.android.ecshopping.models.sas.FrontPagePromoModule
import com.yahoo.mobile.client.android.ecshopping.models.sas.FrontPagePromoModuleType

data class FrontPagePromoUiModel(
    val moduleA: List<FrontPagePromoItemUiModel>?,
    val moduleB: List<FrontPagePromoItemUiModel>?,
    val moduleC: List<FrontPagePromoItemUiModel>?,
    val moduleD1: List<FrontPagePromoItemUiModel>?,
    val moduleD2: List<FrontPagePromoItemUiModel>?,
    val moduleD3: List<FrontPagePromoItemUiModel>?
) : DiffAbleUiModel {

    /**
     * The id is the class name, so every instance has the same id and any two of these rows count
     * as the same item.
     */
    override val id: String = FrontPagePromoUiModel::class.java.name

    override val viewType: Int = R.layout.shp_listitem_deals_front_page_promo

    override fun getChangePayload(model: DiffAbleUiModel) = ChangePayloadCalculator.calculate(this, model)

    companion object {

        // Items without a url or an image url are skipped
        private fun createUiModelModule(module: FrontPagePromoModule?): List<FrontPagePromoItemUiModel>? {
            // Returns null when the module, its type or its content is missing. Otherwise the
            // result can be an empty list if every item is skipped.
            if ((module?.type == null) || (module.content == null)) {
                return null
            }
            return module.content.mapNotNull map@{ it ->
                val url = it.url
                val imageUrl = it.imgUrl

                // Example: two items where the second has a blank imgUrl yield a one-item list.
                if (url.isNullOrBlank() || imageUrl.isNullOrBlank()) {
                    return@map null
                }
                FrontPagePromoItemUiModel(
                    url = url,
                    imageUrl = imageUrl,
                    moduleId = it.moduleId
                )
            }
        }

        @JvmStatic
        fun fromDataModel(data: FrontPagePromo?): FrontPagePromoUiModel? {
            if (data == null) {
                return null
            }

            // Returns null if the response has no module list. A module passes the filter when it
            // has a type or non-empty content. An untyped module with content still reaches the
            // when below and is ignored there. A typed module with empty content gives an empty
            // slot.
            val filteredContent = data.content
                ?.filter { it.type != null || !it.content.isNullOrEmpty() }
                ?: return null

            var moduleA: List<FrontPagePromoItemUiModel>? = null
            var moduleB: List<FrontPagePromoItemUiModel>? = null
            var moduleC: List<FrontPagePromoItemUiModel>? = null
            var moduleD1: List<FrontPagePromoItemUiModel>? = null
            var moduleD2: List<FrontPagePromoItemUiModel>? = null
            var moduleD3: List<FrontPagePromoItemUiModel>? = null
            // If two modules share a type, the later one overwrites the earlier slot.
            filteredContent.forEach { module ->
                when (module.type) {
                    FrontPagePromoModuleType.A -> moduleA = createUiModelModule(module)
                    FrontPagePromoModuleType.B -> moduleB = createUiModelModule(module)
                    FrontPagePromoModuleType.C -> moduleC = createUiModelModule(module)
                    FrontPagePromoModuleType.D1 -> moduleD1 = createUiModelModule(module)
                    FrontPagePromoModuleType.D2 -> moduleD2 = createUiModelModule(module)
                    FrontPagePromoModuleType.D3 -> moduleD3 = createUiModelModule(module)
                    else -> {}
                }
            }

            return FrontPagePromoUiModel(
                moduleA = moduleA,
                moduleB = moduleB,
                moduleC = moduleC,
                moduleD1 = moduleD1,
                moduleD2 = moduleD2,
                moduleD3 = moduleD3
            )
        }
    }
}
