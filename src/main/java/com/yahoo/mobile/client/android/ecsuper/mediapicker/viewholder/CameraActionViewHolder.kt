/*
 * Row holder for the camera action item: it inflates its layout and registers the whole item view
 * through eventHub's setClickableViews, and binds no data.
 */
package com.yahoo.mobile.client.android.ecsuper.mediapicker.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecsuper.mediapicker.databinding.MpItemActionCameraBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class CameraActionViewHolder(
    binding: MpItemActionCameraBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(
        MpItemActionCameraBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    )

    /**
     * Runs once per holder, so the registration happens at creation and not on each bind.
     */
    init {
        eventHub {
            setClickableViews(itemView)
        }
    }
}
