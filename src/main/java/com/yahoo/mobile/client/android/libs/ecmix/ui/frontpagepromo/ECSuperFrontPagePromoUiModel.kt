/*
 * Turns a front-page promo data model into six nullable item lists, one per module type.
 * fromDataModel walks the data modules in order and sends each one, by its type, to
 * createUiModelModule. That method keeps only the items that have both a link and an image. A slot
 * with no matching module stays null. A later module of the same type replaces the list built for
 * an earlier one.
 */
package com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo

data class ECSuperFrontPagePromoUiModel(
    val moduleA: List<ECSuperFrontPagePromoItemUiModel>?,
    val moduleB: List<ECSuperFrontPagePromoItemUiModel>?,
    val moduleC: List<ECSuperFrontPagePromoItemUiModel>?,
    val moduleD1: List<ECSuperFrontPagePromoItemUiModel>?,
    val moduleD2: List<ECSuperFrontPagePromoItemUiModel>?,
    val moduleD3: List<ECSuperFrontPagePromoItemUiModel>?,
) {
    companion object {
        /**
         * The result is null when the module has no content or no type. Otherwise it is a list,
         * which may be empty. For example, items with a blank url, a null imgUrl and two valid
         * urls give a list of one.
         */
        private fun createUiModelModule(module: ECSuperFrontPagePromoModule) : List<ECSuperFrontPagePromoItemUiModel>? {
            val moduleContent = module.content
            if (moduleContent == null || module.type == null)
                return null
            // Only items with both a non-blank url and a non-blank image url are kept
            return ArrayList<ECSuperFrontPagePromoItemUiModel>().apply {
                moduleContent.forEach { contentItem ->
                    if (!contentItem.url.isNullOrBlank()) {
                        // The non-blank image url becomes imageUrl, so a kept item never holds a
                        // null or blank image.
                        contentItem.imgUrl?.takeIf { it.isNotBlank() }?.let {
                            add(
                                ECSuperFrontPagePromoItemUiModel(
                                    url = contentItem.url,
                                    imageUrl = it,
                                    moduleId = contentItem.moduleId
                                )
                            )
                        }
                    }
                }
            }
        }

        fun fromDataModel(frontPagePromo: ECSuperFrontPagePromo?): ECSuperFrontPagePromoUiModel? {
            // A null promo, or a promo whose content is null, gives null rather than a model with
            // six null slots.
            val frontPagePromoContent = frontPagePromo?.content ?: return null
            var moduleA: List<ECSuperFrontPagePromoItemUiModel>? = null
            var moduleB: List<ECSuperFrontPagePromoItemUiModel>? = null
            var moduleC: List<ECSuperFrontPagePromoItemUiModel>? = null
            var moduleD1: List<ECSuperFrontPagePromoItemUiModel>? = null
            var moduleD2: List<ECSuperFrontPagePromoItemUiModel>? = null
            var moduleD3: List<ECSuperFrontPagePromoItemUiModel>? = null
            frontPagePromoContent.forEach {
                // A module with a null type still passes this check but reaches the else branch
                // and is dropped. A typed module with null content sets its slot to null.
                if (it.type != null || !it.content.isNullOrEmpty()) {
                    when(it.type) {
                        ECSuperFrontPagePromoModuleType.A -> moduleA = createUiModelModule(it)
                        ECSuperFrontPagePromoModuleType.B -> moduleB = createUiModelModule(it)
                        ECSuperFrontPagePromoModuleType.C -> moduleC = createUiModelModule(it)
                        ECSuperFrontPagePromoModuleType.D1 -> moduleD1 = createUiModelModule(it)
                        ECSuperFrontPagePromoModuleType.D2 -> moduleD2 = createUiModelModule(it)
                        ECSuperFrontPagePromoModuleType.D3 -> moduleD3 = createUiModelModule(it)
                        else -> {}
                    }
                }
            }

            return ECSuperFrontPagePromoUiModel(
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
