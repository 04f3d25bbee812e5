/*
 * Carries the image and link of a policy announcement for the deals list, built by fromDataModel,
 * which returns null for null input. Its id is a fixed string, so any two instances count as the
 * same row.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpPolicyAnnouncement

class ShpDsPolicyAnnouncementUiModel : ShpDiffAbleUiModel {
    override val id: String get() {
        return "DsPolicyAnnouncementUiModel"
    }

    var imageUrl: String? = null
    var url: String? = null
    private var available = false

    /**
     * True only when imageUrl is non-empty and setAvailable has been called; fromDataModel does
     * not call it, so a freshly built model reports false until the caller does.
     */
    fun isAvailable(): Boolean {
        return !imageUrl.isNullOrEmpty() && available
    }

    fun setAvailable() {
        available = true
    }

    override val viewType: Int get() {
        return R.layout.shp_listitem_deals_policy_announcement
    }

    override fun getChangePayload(newItem: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.diffPayload(this, newItem)
    }

    companion object {
        fun fromDataModel(policyAnnouncement: ShpPolicyAnnouncement?): ShpDsPolicyAnnouncementUiModel? {
            if (policyAnnouncement == null) {
                return null
            }

            val uiModel = ShpDsPolicyAnnouncementUiModel()
            uiModel.imageUrl = policyAnnouncement.imgUrl
            uiModel.url = policyAnnouncement.url
            return uiModel
        }
    }
}
