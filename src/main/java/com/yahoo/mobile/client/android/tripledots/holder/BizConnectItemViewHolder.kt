/*
 * Binds one business-account row: title, avatar and the first badge image, plus one of two markers
 * chosen from the entity's active state and the item's selection. Row clicks are registered with
 * eventHub once, in init.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsListitemBizConnectBinding
import com.yahoo.mobile.client.android.tripledots.model.gql.isActive
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectItem
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

class BizConnectItemViewHolder(
    parent: ViewGroup
) : RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_listitem_biz_connect)) {

    private val binding = TdsListitemBizConnectBinding.bind(itemView)

    fun bindTo(accountItem: BizConnectItem) {
        binding.tdsTvListitemB2bAccountTitle.text = accountItem.title
        binding.tdsIvListitemB2bAccountAvatar.loadImage(accountItem.imageUrl)
        // Only the first badge is shown. A null or empty list passes null to loadImage.
        binding.tdsIvListitemB2bAccountBadge.loadImage(accountItem.badges?.firstOrNull())

        // Active entity: the selected marker follows isSelected and the inactive marker is hidden.
        // Inactive but selected: the selected marker is shown. Inactive and unselected: only the
        // inactive marker is shown. At most one marker is ever visible.
        when {
            isActive(accountItem.entity) -> {
                binding.tdsIvListitemB2bAccountSelected.isVisible = accountItem.isSelected
                binding.tdsIvListitemB2bAccountInactive.isVisible = false
            }
            !isActive(accountItem.entity) && accountItem.isSelected -> {
                binding.tdsIvListitemB2bAccountSelected.isVisible = true
                binding.tdsIvListitemB2bAccountInactive.isVisible = false
            }
            else -> {
                binding.tdsIvListitemB2bAccountSelected.isVisible = false
                binding.tdsIvListitemB2bAccountInactive.isVisible = true
            }
        }
    }

    init {
        // Registers the whole row as clickable once at construction, so bindTo never has to
        // re-register.
        eventHub {
            setClickableViews(itemView)
        }
    }
}
