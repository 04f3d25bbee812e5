/*
 * Holds the camera action cell of the picker list; it binds no data and only registers its whole
 * view as clickable with the event hub, which receives the taps.
 */
package com.yahoo.mobile.client.android.ecstore.mediapicker.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.mediapicker.databinding.MpItemActionCameraBinding
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class CameraActionViewHolder(
    binding: MpItemActionCameraBinding
) : RecyclerView.ViewHolder(binding.root) {

    constructor(parent: ViewGroup) : this(MpItemActionCameraBinding.inflate(LayoutInflater.from(parent.context)))

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }
}
