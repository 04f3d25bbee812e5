/*
 * Turns a list of fashion banners into one row model per banner for the pic-collage layout. Each
 * model copies the banner's theme, campaign name, source, model and user tag, with null replaced
 * by an empty string, and records the banner's index among the kept banners.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpDiffPayloadHelper.diffPayload
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineFashionBanner

class ShpAiMagazinePicCollageUiModel(
    val banner: ShpAiMagazineFashionBanner,
    var theme: String,
    var campaignName: String,
    var source: String,
    var model: String,
    var userTag: String,
    val position: Int
) : ShpDiffAbleUiModel {
    /**
     * The id is the class name, so every instance of this model has the same id.
     */
    override val id: String = ShpAiMagazinePicCollageUiModel::class.java.name

    override val viewType: Int = R.layout.shp_listitem_deals_ai_magazine_pic_collage

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return diffPayload(this, model)
    }

    companion object {
        fun fromDataModel(
            fashionBanners: List<ShpAiMagazineFashionBanner>
        ): List<ShpAiMagazinePicCollageUiModel> {
            // Banners that fail isValid are dropped before indexing, so position counts only kept
            // banners: for [invalid, A, B], A gets position 0 and B gets 1.
            return fashionBanners.filter { it.isValid() }
                .mapIndexed { index, banner ->
                    ShpAiMagazinePicCollageUiModel(
                        banner = banner,
                        theme = banner.theme.orEmpty(),
                        campaignName = banner.campaignName.orEmpty(),
                        source = banner.source.orEmpty(),
                        model = banner.model.orEmpty(),
                        userTag = banner.userTag.orEmpty(),
                        position = index
                    )
                }
        }
    }
}
