/*
 * Displays a list of recommended sellers, one row per seller, with up to three top-listing images,
 * an avatar, the decoded seller name, a rating and a follow button. onCreateViewHolder builds each
 * ViewHolder, which inflates its own binding and wires the follow button to a
 * BoothFollowEventDelegate, and then applies the shared AdapterConfiguration. onBindViewHolder
 * passes the item to setData first and then to bind, which fills the views. Before each bind it
 * also points the delegate at the new seller. List diffs match rows by object identity and compare
 * their contents with equals.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPagePrismRecommendedSellersItemBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.PrismRecommendedSellers
import com.yahoo.mobile.client.android.ecauction.util.extension.loadAvatar
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucPrismRecommendedSellersAdapter(
    private val configuration: AdapterConfiguration,
    private val activity: FragmentActivity,
    private val followEventListener: AbstractFollowEventDelegate.OnFollowEventListener<PrismRecommendedSellers.RecommendedSeller>?
) : ListAdapter<PrismRecommendedSellers.RecommendedSeller, AucPrismRecommendedSellersAdapter.ViewHolder>(diffCallback) {
    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<PrismRecommendedSellers.RecommendedSeller>() {
            override fun areItemsTheSame(
                oldItem: PrismRecommendedSellers.RecommendedSeller,
                newItem: PrismRecommendedSellers.RecommendedSeller
            ): Boolean {
                // Matches by reference, so a new list made of equal but freshly created sellers
                // counts as all new items, and their rows are replaced rather than kept or moved.
                return oldItem === newItem
            }

            override fun areContentsTheSame(
                oldItem: PrismRecommendedSellers.RecommendedSeller,
                newItem: PrismRecommendedSellers.RecommendedSeller
            ): Boolean {
                // Only called for pairs that passed the identity check, so it gets the same
                // instance on both sides and depends on the model's equals for that instance.
                return oldItem == newItem
            }
        }
    }

    /**
     * Private, so holders are only made through the secondary constructor, which inflates the row
     * binding from the parent.
     */
    class ViewHolder private constructor(
        private val binding: AucLandingPagePrismRecommendedSellersItemBinding,
        activity: FragmentActivity,
        followEventListener: AbstractFollowEventDelegate.OnFollowEventListener<PrismRecommendedSellers.RecommendedSeller>?
    ) :
        RecyclerView.ViewHolder(binding.root) {

        val avatar: ECSuperImageView = binding.avatar
        val imageLeft: ECSuperImageView = binding.imageLeft
        val imageTopRight: ECSuperImageView = binding.imageTopRight
        val imageBottomRight: ECSuperImageView = binding.imageBottomRight
        /**
         * Assigned once in init and reused for every seller this recycled holder later shows.
         */
        private val followEventDelegate: BoothFollowEventDelegate<PrismRecommendedSellers.RecommendedSeller>

        /**
         * Inflates with attachToRoot false because RecyclerView attaches the item view itself.
         */
        constructor(
            parent: ViewGroup,
            activity: FragmentActivity,
            followEventListener: AbstractFollowEventDelegate.OnFollowEventListener<PrismRecommendedSellers.RecommendedSeller>?
        ) : this(
            AucLandingPagePrismRecommendedSellersItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ),
            activity,
            followEventListener
        )

        init {
            // Removing a follow asks for confirmation with the double-check string, and
            // postUpdateFavoriteSellersPage is turned off for this list.
            followEventDelegate = BoothFollowEventDelegate.Builder<PrismRecommendedSellers.RecommendedSeller>(activity, binding.followButton)
                .onFollowEventListener(followEventListener)
                .confirmRemoveMessage(activity.getString(R.string.auc_myauction_follow_double_check))
                .postUpdateFavoriteSellersPage(false)
                .build()

            // Registers the whole row and all four images with the event hub, so a tap on any of
            // them is reported as a click.
            eventHub {
                setClickableViews(itemView, avatar, imageLeft, imageTopRight, imageBottomRight)
            }
            binding.followButton.eventListener = followEventDelegate
        }

        /**
         * ranking is a zero-based index into topListings; with only two listings, ranking 2 gives
         * null, and so does a listing with no image, so load gets null for that slot.
         */
        private fun PrismRecommendedSellers.RecommendedSeller.getTopListingImageUrl(ranking: Int): String? {
            return topListings.getOrNull(ranking)?.image?.url
        }

        fun bind(item: PrismRecommendedSellers.RecommendedSeller) {
            binding.imageLeft.load(item.getTopListingImageUrl(0))
            binding.imageTopRight.load(item.getTopListingImageUrl(1))
            binding.imageBottomRight.load(item.getTopListingImageUrl(2))

            avatar.loadAvatar(item.logoImageUrl)

            binding.title.text = item.name.decodeHtmlText()

            binding.rating.text = string(R.string.auc_myauction_rating_number, item.rating)

            binding.followButton.apply {
                // Tags the button with the adapter position reported at bind time.
                setTag(R.id.auc_adapter_position, bindingAdapterPosition)
                // Follow state is read from FavoriteSellersManager at each bind instead of being
                // stored on the item.
                followed = FavoriteSellersManager.hasSeller(item.id)
            }
            // Called on every bind because the holder is recycled, so a follow tap applies to the
            // seller shown now.
            followEventDelegate.setFollowTargetInfo(item, item.id)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The configuration is applied once per new holder, before any bind.
        return ViewHolder(parent, activity, followEventListener).also { viewHolder ->
            configuration.applyTo(viewHolder)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        // setData runs before bind, so the planeswalker data is already in place when the views
        // are filled.
        holder.setData(position, item)
        holder.bind(item)
    }
}
