/*
 * Holds the image and link of a policy announcement. The model counts as available only after
 * setAvailable is called and only when an image URL is present. fromDataModel returns null for a
 * null announcement.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.PolicyAnnouncement

class DsPolicyAnnouncementUiModel : DiffAbleUiModel {

    /**
     * A fixed string, so all instances share one id.
     */
    override val id = "DsPolicyAnnouncementUiModel"

    override val viewType: Int = R.layout.shp_listitem_deals_policy_announcement

    var imageUrl: String? = null

    var url: String? = null

    private var available = false

    /**
     * Example: a non-empty image URL with setAvailable never called still gives false.
     */
    val isAvailable: Boolean
        get() = !imageUrl.isNullOrEmpty() && available

    fun setAvailable() {
        available = true
    }

    override fun getChangePayload(o: DiffAbleUiModel): Any? =
        ChangePayloadCalculator.calculate(this, o)

    companion object {

        fun fromDataModel(policyAnnouncement: PolicyAnnouncement?): DsPolicyAnnouncementUiModel? {
            // A model built here stays unavailable until setAvailable is called on it.
            return policyAnnouncement?.let {
                DsPolicyAnnouncementUiModel().apply {
                    imageUrl = it.imgUrl
                    url = it.url
                }
            }
        }
    }
}
