/*
 * Binds one ExploreNtkBanner into a RecyclerView item: label, title, image, channel name, avatar,
 * an optional page counter and a friend button whose selected state follows the banner's isFriend
 * flag. bindTo stores the page, and both click handlers pass that page to bannerClickListener
 * along with the banner read back from getConfiguration at click time. When the config flag is
 * set, bindTo also shows the add-friend feature hint anchored to the button, waiting for a layout
 * pass if the button has none yet.
 */
package com.yahoo.mobile.client.android.tripledots.holder

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.config.DiscoverFragmentConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsDiscoverNtkBannerBinding
import com.yahoo.mobile.client.android.tripledots.listener.BizConnectAvatarLoaderListener
import com.yahoo.mobile.client.android.tripledots.model.gql.ExploreNtkBanner
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TrackLinkName
import com.yahoo.mobile.client.android.tripledots.utils.FeatureHintManager
import com.yahoo.mobile.client.android.tripledots.utils.TDSFeatureHintType
import com.yahoo.mobile.client.android.tripledots.utils.getActivity
import com.yahoo.mobile.client.android.tripledots.utils.loadImage

internal class DiscoverNtkBannerViewHolder(
        parent: ViewGroup,
        private val config: DiscoverFragmentConfig,
) : RecyclerView.ViewHolder(inflateItemView(parent, R.layout.tds_discover_ntk_banner)) {
    private val binding = TdsDiscoverNtkBannerBinding.bind(itemView)
    /**
     * Created once per holder and reused for every avatar load in bindTo, so rebinding does not
     * allocate a new listener.
     */
    private val avatarLoaderListener = BizConnectAvatarLoaderListener(
        binding.tdsIvDiscoverNtkAvatar
    )

    /**
     * Kept from the last bindTo so the item-level click handler, set once in init, reports the
     * page of the banner currently shown.
     */
    private var page = 0

    var bannerClickListener: DiscoverNtkBannerPagerViewHolder.OnNtkBannerClickListener? = null
    var featureHintListener: FeatureHintManager.FeatureHintEventListener? = null

    init {
        // Data is fetched from the holder's configuration when the click happens; if it is not an
        // ExploreNtkBanner, the click does nothing.
        itemView.setOnClickListener {
            (getConfiguration(this).data as? ExploreNtkBanner)?.let {
                bannerClickListener?.onBannerClicked(it, page, TrackLinkName.Banner.i13nValue)
            }
        }
    }

    /**
     * The selected flag drives both the label and the click branch in bindTo: selected shows the
     * visit-channel text, unselected shows the add-friend text.
     */
    private fun updateAddFriendButton(selected: Boolean) {
        binding.tdsBtnDiscoverNtkBannerAddFriend.apply {
            isSelected = selected
            text = if (selected) {
                string(R.string.tds_discover_visit_channel)
            } else {
                string(R.string.tds_discover_add_friend)
            }
        }
    }

    fun bindTo(banner: ExploreNtkBanner, page: Int, itemCount: Int) {
        this.page = page
        with(banner) {
            binding.tdsTvDiscoverNtkLabel.apply {
                // Inside apply, a bare tag would resolve to the TextView's own View.tag, so
                // this@with is needed to read the banner's tag.
                if (this@with.tag.isNullOrEmpty()) {
                    isGone = true
                } else {
                    isVisible = true
                    binding.tdsTvDiscoverNtkLabel.text = this@with.tag
                }
            }

            binding.tdsTvDiscoverNtkTitle.text = text
            binding.tdsIvDiscoverNtkImage.loadImage(image)

            binding.tdsBtnDiscoverNtkBannerChannelName.text = entity?.title
            binding.tdsIvDiscoverNtkAvatar.loadImage(
                    entity?.avatar?.url, listener = avatarLoaderListener)

            binding.tdsTvDiscoverNtkPaginationTag.apply {
                // The counter appears only for more than one item; for example itemCount 3 with
                // page 2 formats the pagination string with 2 and 3, while itemCount 1 or 0 hides
                // it.
                if (itemCount > 1) {
                    binding.tdsTvDiscoverNtkPaginationTag.text = string(R.string.tds_discover_pagination, page, itemCount)
                    isVisible = true
                } else {
                    isGone = true
                }
            }

            updateAddFriendButton(isFriend)
            binding.tdsBtnDiscoverNtkBannerAddFriend.setOnClickListener {
                // The listener is replaced on every bind, but it still reads the bound data at
                // click time rather than the banner captured here.
                val data = getConfiguration(this@DiscoverNtkBannerViewHolder).data as? ExploreNtkBanner
                    ?: return@setOnClickListener
                // Nothing happens without an entity id; otherwise a selected button reports a
                // ViewStory banner click and an unselected one requests add-friend.
                data.entity?.id?.let { bizId ->
                    if (binding.tdsBtnDiscoverNtkBannerAddFriend.isSelected) {
                        bannerClickListener?.onBannerClicked(data, page, TrackLinkName.ViewStory.i13nValue)
                    } else {
                        bannerClickListener?.onAddFriendClicked(bizId, data, page)
                    }
                }
            }
            // The hint is requested on every bind while the config flag is set.
            if (config.showAddFriendFeatureHint) {
                showAddFriendFeatureHint()
            }
        }
    }

    fun showAddFriendFeatureHint() {
        val targetView = binding.tdsBtnDiscoverNtkBannerAddFriend
        // The hint needs the button's final bounds, so it is shown at once only when the view has
        // been laid out and no new layout is pending.
        if (ViewCompat.isLaidOut(targetView) && !targetView.isLayoutRequested) {
            targetView.getActivity()?.window?.let { window ->
                FeatureHintManager.display(
                    targetView.context.withTdsStyle(),
                    window,
                    targetView,
                    TDSFeatureHintType.ADD_FRIEND,
                    featureHintListener
                )
            }
        } else {
            targetView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed before showing the hint so this listener fires once, not on every
                    // later layout change.
                    view.removeOnLayoutChangeListener(this)
                    view.getActivity()?.window?.let { window ->
                        FeatureHintManager.display(
                            view.context.withTdsStyle(),
                            window,
                            view,
                            TDSFeatureHintType.ADD_FRIEND,
                            featureHintListener
                        )
                    }
                }
            })
        }
    }
}
