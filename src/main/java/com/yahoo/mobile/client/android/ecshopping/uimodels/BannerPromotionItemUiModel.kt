/*
 * Holds one banner slot's image, link and tracking fields, filled from a TotalLook by
 * fromDataModel. The fields start at defaults: empty strings, the Deals link type, a null target
 * and position 0.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.CMSBaseDataModel
import com.yahoo.mobile.client.android.ecshopping.models.sas.TotalLook

class BannerPromotionItemUiModel : UIModel<Any> {
    override val viewType: Int = 0

    var img: String? = ""
    var linktype: CMSBaseDataModel.CmsLinkType = CMSBaseDataModel.CmsLinkType.Deals
    var linktypeid: String? = ""
    var targetUrl: String? = null
    var position: Int = 0
    var model: String? = ""
    var group: String? = ""

    companion object {
        fun fromDataModel(totalLook: TotalLook?, index: Int): BannerPromotionItemUiModel {
            return BannerPromotionItemUiModel().apply {
                // A null TotalLook returns the defaults unchanged. Otherwise the link type becomes
                // WebPage, and both linktypeid and targetUrl get the TotalLook url.
                totalLook ?: return this
                img = totalLook.imgUrl
                linktype = CMSBaseDataModel.CmsLinkType.WebPage
                linktypeid = totalLook.url
                targetUrl = totalLook.url
                position = index
                model = totalLook.model
                // A null group becomes "", but a null model stays null.
                group = totalLook.group.orEmpty()
            }
        }
    }
}
