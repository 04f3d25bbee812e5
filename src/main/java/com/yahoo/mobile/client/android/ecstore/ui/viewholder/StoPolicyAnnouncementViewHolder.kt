/*
 * Shows a policy announcement as an image whose aspect ratio and picture come from the
 * announcement. The image is registered with the event hub once, in init, and is made clickable in
 * bindTo only when the announcement has a link.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemPolicyAnnouncementBinding
import com.yahoo.mobile.client.android.ecstore.models.PolicyAnnouncement
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoPolicyAnnouncementViewHolder(
    private val binding: StoItemPolicyAnnouncementBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Only the image is registered, so taps elsewhere in the row are not reported through the
     * event hub.
     */
    init {
        eventHub {
            setClickableViews(
                binding.policyAnnouncementImage
            )
        }
    }

    constructor(parent: ViewGroup) : this(
        StoItemPolicyAnnouncementBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    )

    fun bindTo(policyAnnouncement: PolicyAnnouncement) {
        with(binding.policyAnnouncementImage) {
            // The ratio is set before loading, so the view is sized for the picture.
            setDimensionRatio(policyAnnouncement.getAspectRatio())
            load(policyAnnouncement.imgUrl)
            // A null or empty url disables clicks, so a reused holder does not stay clickable from
            // an earlier announcement that had a link.
            isClickable = policyAnnouncement.url.orEmpty().isNotEmpty()
        }
    }
}
