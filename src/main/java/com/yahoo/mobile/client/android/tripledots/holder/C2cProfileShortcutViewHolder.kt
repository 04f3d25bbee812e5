/*
 * Binds a profile shortcut into a row with its title and image, and shows the lock icon only for
 * private shortcuts. The whole row is registered as clickable once in `init`.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.config.TDSC2cProfileShortcut
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemC2cProfileShortcutBinding
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

internal class C2cProfileShortcutViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_c2c_profile_shortcut)) {

    private val binding = TdsListitemC2cProfileShortcutBinding.bind(itemView)

    init {
        eventHub {
            setClickableViews(itemView)
        }
    }

    fun bindTo(data: TDSC2cProfileShortcut) {
        binding.run {
            tdsTitle.text = data.title
            tdsImage.loadImage(url = data.image)
            // Visibility is set both ways on each bind, so a row recycled from a private shortcut
            // does not keep its lock icon.
            tdsLock.isVisible = data.isPrivate
        }
    }
}
