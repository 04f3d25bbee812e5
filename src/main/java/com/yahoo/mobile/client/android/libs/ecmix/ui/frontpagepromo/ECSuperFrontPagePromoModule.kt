package com.yahoo.mobile.client.android.libs.ecmix.ui.frontpagepromo

/**
 * UI defines how the promo module is presented.
 *
 * @property type Display UI type of the module.
 * @property content A list of [ECSuperFrontPagePromoModuleItem] for each display item of this module.
 */
data class ECSuperFrontPagePromoModule(
    val type: ECSuperFrontPagePromoModuleType?,
    val content: List<ECSuperFrontPagePromoModuleItem>?,
)
