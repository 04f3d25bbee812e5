/*
 * Builds one banner promotion entry from an optional ShpTotalLook and a position given by the
 * caller. A null source yields an item with default values: Deals link type, empty strings for
 * img, linktypeid, model and group, and a null targetUrl. A non-null source always becomes a
 * WebPage link, and its url fills both linktypeid and targetUrl.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpTotalLook
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCmsLinkType

class ShpBannerPromotionItemUiModel : ShpUiModel<Any> {

    override val viewType: Int
        get() = 0

    var img: String? = ""

    var linktype: ShpCmsLinkType = ShpCmsLinkType.Deals

    var linktypeid: String? = ""

    var targetUrl: String? = null

    var position: Int = 0

    var model: String? = ""

    var group: String? = ""

    companion object {
        fun fromDataModel(
            totalLook: ShpTotalLook?,
            position: Int
        ): ShpBannerPromotionItemUiModel {
            val uiModel = ShpBannerPromotionItemUiModel()

            // Returns the default-valued item rather than null, so callers always get an object.
            if (totalLook == null) return uiModel
            with(uiModel) {
                img = totalLook.imgUrl
                linktype = ShpCmsLinkType.WebPage
                linktypeid = totalLook.url
                targetUrl = totalLook.url
                this.position = position
                model = totalLook.getModel()
                group = totalLook.group.orEmpty()
            }

            return uiModel
        }
    }
}
