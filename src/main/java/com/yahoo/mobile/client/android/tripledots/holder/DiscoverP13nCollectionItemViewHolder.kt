package com.yahoo.mobile.client.android.tripledots.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverP13nCollectionItemBinding
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.ui.CollectionImageInflater
import com.yahoo.mobile.client.android.tripledots.uimodel.CollectionTheme
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem

/**
 * A personalised account whose last message is a collection, shown in the collection's theme
 * layout. The row, the add-friend button and each collection image send click events.
 */
class DiscoverP13nCollectionItemViewHolder(parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.tds_discover_p13n_collection_item)) {

    private val binding = TdsDiscoverP13nCollectionItemBinding.bind(itemView)

    private val imageInflater = CollectionImageInflater(itemView.context)

    /**
     * The theme whose layout is in the container; it is inflated again only when the theme changes.
     */
    private var inflatedTheme: CollectionTheme? = null

    init {
        eventHub {
            setClickableViews(
                itemView,
                binding.tdsViewDiscoverP13nItemHeaderContainer.getAddFriendButton(),
            )
        }
    }

    fun bindTo(item: DiscoverItem.P13nItem) {
        binding.tdsViewDiscoverP13nItemHeaderContainer.bindTo(item)
        val collection = item.item.entity.lastMessage?.content as? TDSMessageContentCollection ?: return
        binding.tdsTvDiscoverP13nItemCollectionTitle.text = collection.title

        val theme = CollectionTheme.fromThemeId(collection.theme)
        if (theme != inflatedTheme) {
            binding.tdsVgDiscoverP13nItemCollectionContainer.removeAllViews()
            imageInflater.inflate(binding.tdsVgDiscoverP13nItemCollectionContainer, theme)
            inflatedTheme = theme
            // The images of the new layout report clicks by their own ids.
            eventHub {
                setClickableViews(imageInflater.imageViews.toTypedArray())
            }
        }
        imageInflater.loadImage(collection)
    }

    fun updateAddFriendButtonStatus(isFriend: Boolean) {
        binding.tdsViewDiscoverP13nItemHeaderContainer.updateAddFriendButtonStatus(isFriend)
    }
}
