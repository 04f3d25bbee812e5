/*
 * Shows a policy announcement image sized to the announcement's aspect ratio. The row accepts
 * clicks only when the announcement carries a non-empty url, and it stores this holder in a view
 * tag so click handling can find it.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemPolicyAnnouncementBinding
import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncement
import com.yahoo.mobile.client.android.libs.endless.BaseViewHolder

class PolicyAnnouncementViewHolder(
    private val binding: StoItemPolicyAnnouncementBinding
) : BaseViewHolder(binding.root) {

    fun bindTo(policyAnnouncement: PolicyAnnouncement) {
        binding.policyAnnouncementImage.setDimensionRatio(policyAnnouncement.getAspectRatio())
        binding.policyAnnouncementImage.load(policyAnnouncement.imgUrl)
        // A null or empty url makes the root not clickable.
        binding.root.isClickable = !policyAnnouncement.url.isNullOrEmpty()
        // The tag lets code that holds only the view find this holder under the
        // endless_clickedViewHolder key.
        binding.root.setTag(R.id.endless_clickedViewHolder, this)
    }

    /**
     * The image view, not the root, is the view reported as clickable.
     */
    override fun getClickableViews(): Array<out View> {
        return arrayOf(binding.policyAnnouncementImage)
    }

    constructor(parent: ViewGroup) : this(
        StoItemPolicyAnnouncementBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )
}
