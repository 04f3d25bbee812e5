/*
 * Turns a list of fashion banners into one row model per valid banner, in input order. Each row
 * keeps its banner, copies of the banner's text fields with null replaced by an empty string, and
 * its index among the kept banners. Rows answer id, view type and change payload through
 * DiffAbleUiModel.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineFashionBanner

class AIMagazinePicCollageUIModel(

    val banner: AIMagazineFashionBanner,

    var theme: String,

    var campaignName: String,

    var source: String,

    var model: String,

    var userTag: String,

    val position: Int
) : DiffAbleUiModel {
    /**
     * Every instance returns the class name, so all collage rows share one id.
     */
    override val id: String = javaClass.name

    override val viewType: Int = R.layout.shp_listitem_deals_ai_magazine_pic_collage

    override fun getChangePayload(other: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, other)
    }

    companion object {
        fun fromDataModel(fashionBanners: List<AIMagazineFashionBanner>): List<AIMagazinePicCollageUIModel> {
            val filteredBanners = fashionBanners.filter {
                it.isValid
            }
            // The position counts only kept banners: for inputs [valid, invalid, valid] the
            // positions are 0 and 1.
            return filteredBanners.mapIndexed { index, it ->
                AIMagazinePicCollageUIModel(
                    banner = it,
                    theme = it.theme.orEmpty(),
                    campaignName = it.campaignName.orEmpty(),
                    source = it.source.orEmpty(),
                    model = it.model.orEmpty(),
                    userTag = it.userTag.orEmpty(),
                    position = index
                )
            }
        }
    }
}
