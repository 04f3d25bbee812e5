/*
 * Drives the discover screen's RecyclerView from a list of DiscoverItem, with one view type and
 * holder per item kind and personalised items split further by the content of their last message.
 * When an empty view config is set and the list is empty, the adapter reports a single row of its
 * own, so submitList and setEmptyViewConfig notify that row by hand to keep the counts in step
 * with the diff. Friend status, coupon status and the add-friend hint reach bound rows as
 * payloads, without a full rebind. Listeners and the carousel view are stored here and handed to
 * holders on each bind.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.tripledots.adapter.payload.ShowAddFriendFeatureHintPayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateCouponStatusPayload
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateFriendStatusPayload
import com.yahoo.mobile.client.android.tripledots.config.DiscoverFragmentConfig
import com.yahoo.mobile.client.android.tripledots.config.TDSEmptyViewConfig
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverBizConnectCouponViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverCarouselViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverNtkBannerPagerViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverOnboardingViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nBannerViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nCollectionItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nCouponItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nHeaderViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nItemViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverP13nRecommendationViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverPopularBizConnectViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverPopularCategoryViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverStoreCouponViewHolder
import com.yahoo.mobile.client.android.tripledots.holder.DiscoverTopicViewHolder
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentCollection
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCouponAcquireStatus
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectFriend
import com.yahoo.mobile.client.android.tripledots.ui.EmptyView
import com.yahoo.mobile.client.android.tripledots.ui.TDSChatroomCarouselView
import com.yahoo.mobile.client.android.tripledots.uimodel.DiscoverItem
import com.yahoo.mobile.client.android.tripledots.utils.TDSFeatureHintType

/**
 * The rows of the discover screen. The adapter outlives the fragment's view: the carousel view is
 * handed in again for each new view, and the banner pager holders are cleared when the view that
 * created them is destroyed. When the list is empty and an empty view config is set, a single
 * empty view row is shown instead.
 */
internal class DiscoverAdapter(
    private val config: DiscoverFragmentConfig,
    private val viewLifecycleOwnerLiveData: LiveData<LifecycleOwner>,
    private var carouselView: TDSChatroomCarouselView?,
) : ListAdapter<DiscoverItem, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * While this is non-null and the list is empty, the adapter shows one empty view row;
     * submitList clears it once real rows arrive.
     */
    private var emptyViewConfig: TDSEmptyViewConfig? = null
    /**
     * Listeners set from outside and handed to the matching holders on every bind; a shown row
     * picks up a new listener only when it is next bound.
     */
    private var categoryItemClickListener: DiscoverPopularCategoryViewHolder.OnPopularCategoryClickListener? = null
    private var ntkBannerClickListener: DiscoverNtkBannerPagerViewHolder.OnNtkBannerClickListener? = null
    private var popularBizConnectEventListener: DiscoverPopularBizConnectViewHolder.EventListener? = null

    /**
     * Derived on every read, so it flips as soon as either the config or the list changes.
     */
    private val isEmptyViewShown: Boolean
        get() = emptyViewConfig != null && currentList.isEmpty()

    /**
     * While the empty view row shows, the count is 1 even though currentList holds nothing.
     */
    override fun getItemCount(): Int = if (isEmptyViewShown) 1 else super.getItemCount()

    /**
     * The empty view row goes away before the new rows are inserted, so the counts the list sees
     * stay consistent.
     */
    override fun submitList(list: List<DiscoverItem>?) {
        // For example, with the empty view shown and a list of 3 items arriving, removing row 0
        // first takes the count from 1 to 0, so the diff's 3 inserts bring it to 3. Because the
        // config is cleared, the empty view does not return if the list empties again until
        // setEmptyViewConfig is called.
        if (isEmptyViewShown && !list.isNullOrEmpty()) {
            emptyViewConfig = null
            notifyItemRemoved(0)
        }
        super.submitList(list)
    }

    fun setEmptyViewConfig(config: TDSEmptyViewConfig) {
        // wasShown is read before the config changes. A row already shown is redrawn with the new
        // config, and a row that appears now (empty list, first config) is inserted; with a
        // non-empty list nothing is notified.
        val wasShown = isEmptyViewShown
        emptyViewConfig = config
        when {
            wasShown -> notifyItemChanged(0)
            isEmptyViewShown -> notifyItemInserted(0)
        }
    }

    fun setCarouselView(view: TDSChatroomCarouselView?) {
        carouselView = view
        // A null view is only stored. When a view arrives, only the first carousel row is rebound.
        if (view != null) {
            val index = currentList.indexOfFirst { it is DiscoverItem.Carousel }
            if (index >= 0) notifyItemChanged(index)
        }
    }

    fun setOnCategoryItemClickListener(listener: DiscoverPopularCategoryViewHolder.OnPopularCategoryClickListener?) {
        categoryItemClickListener = listener
    }

    fun setOnNtkBannerClickListener(listener: DiscoverNtkBannerPagerViewHolder.OnNtkBannerClickListener?) {
        ntkBannerClickListener = listener
    }

    fun setOnPopularBizConnectEventListener(listener: DiscoverPopularBizConnectViewHolder.EventListener?) {
        popularBizConnectEventListener = listener
    }

    /**
     * Whether the row at [position] belongs to the personalised (P13n) section at the end.
     */
    fun isP13n(position: Int): Boolean {
        // getOrNull gives false for a position outside the list, including position 0 of the empty
        // view row.
        return when (currentList.getOrNull(position)) {
            is DiscoverItem.P13nHeader,
            is DiscoverItem.P13nBanner,
            is DiscoverItem.P13nRecommendation,
            is DiscoverItem.P13nItem -> true
            else -> false
        }
    }

    /**
     * Rows showing the friend's account are changed in place and rebound with a payload. The
     * banner pager and the recommendation row find the account among their own items.
     */
    fun updateFriendStatus(friend: TDSBizConnectFriend, isFriend: Boolean) {
        // One payload object is shared by every row notified in this call.
        val payload = UpdateFriendStatusPayload(friend, isFriend)
        // Topic banners and personalised items are changed in the item objects themselves before
        // notifying, so a later full bind shows the same state. News banner and recommendation
        // rows are always notified, because the match is made by their holders.
        currentList.forEachIndexed { index, item ->
            when (item) {
                is DiscoverItem.Topic -> {
                    val banner = item.topic.banner
                    // A topic without a banner, or whose banner entity id is null or differs from
                    // targetId, is left alone.
                    if (banner != null && banner.entity?.id == friend.targetId) {
                        banner.friend = isFriend
                        notifyItemChanged(index, payload)
                    }
                }
                is DiscoverItem.P13nItem -> {
                    if (item.item.entity.id == friend.targetId) {
                        item.item.isFriend = isFriend
                        notifyItemChanged(index, payload)
                    }
                }
                is DiscoverItem.NtkBanner,
                is DiscoverItem.P13nRecommendation -> notifyItemChanged(index, payload)
                else -> {}
            }
        }
    }

    fun updateCouponAcquireStatus(acquireStatus: BizConnectCouponAcquireStatus) {
        // Only the first BizConnect coupon row gets the new status; with none in the list, nothing
        // happens.
        val index = currentList.indexOfFirst { it is DiscoverItem.BizConnectCoupon }
        if (index >= 0) {
            notifyItemChanged(index, UpdateCouponStatusPayload(acquireStatus))
        }
    }

    /**
     * Only the add-friend hint has a place on this screen: it points at the news banner.
     */
    fun showFeatureHint(type: TDSFeatureHintType) {
        if (type != TDSFeatureHintType.ADD_FRIEND) return
        // Only the first news banner row is notified, and the payload carries no arguments.
        val index = currentList.indexOfFirst { it is DiscoverItem.NtkBanner }
        if (index >= 0) {
            notifyItemChanged(index, ShowAddFriendFeatureHintPayload())
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The empty view row is the only row, so the list is not read.
        if (isEmptyViewShown) return VIEW_TYPE_EMPTY
        // Any DiscoverItem kind without a branch here throws IllegalStateException naming the
        // position.
        return when (val item = getItem(position)) {
            is DiscoverItem.Carousel -> VIEW_TYPE_CAROUSEL
            is DiscoverItem.NtkBanner -> VIEW_TYPE_NTK_BANNER
            is DiscoverItem.PopularCategories -> VIEW_TYPE_POPULAR_CATEGORIES
            is DiscoverItem.BizConnectCoupon -> VIEW_TYPE_BIZ_CONNECT_COUPON
            is DiscoverItem.PopularBizConnect -> VIEW_TYPE_POPULAR_BIZ_CONNECT
            is DiscoverItem.Topic -> VIEW_TYPE_TOPIC
            is DiscoverItem.StoreCouponCampaign -> VIEW_TYPE_STORE_COUPON
            is DiscoverItem.Onboarding -> VIEW_TYPE_ONBOARDING
            is DiscoverItem.P13nHeader -> VIEW_TYPE_P13N_HEADER
            is DiscoverItem.P13nBanner -> VIEW_TYPE_P13N_BANNER
            is DiscoverItem.P13nRecommendation -> VIEW_TYPE_P13N_RECOMMENDATION
            // A personalised account is shown by the kind of its last message.
            is DiscoverItem.P13nItem -> when (item.item.entity.lastMessage?.content) {
                is TDSMessageContentBizConnectCoupon -> VIEW_TYPE_P13N_COUPON_ITEM
                is TDSMessageContentCollection -> VIEW_TYPE_P13N_COLLECTION_ITEM
                else -> VIEW_TYPE_P13N_ITEM
            }
            else -> throw IllegalStateException("unsupported view type at position: $position")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // An unknown view type throws. Every holder, the empty view one included, gets the
        // delegate's configuration.
        return when (viewType) {
            VIEW_TYPE_EMPTY -> EmptyViewHolder(parent)
            VIEW_TYPE_CAROUSEL -> DiscoverCarouselViewHolder(parent)
            // Each banner pager holder is registered to be cleared when the view lifecycle current
            // at its creation is destroyed.
            VIEW_TYPE_NTK_BANNER -> DiscoverNtkBannerPagerViewHolder(parent, config).also(::clearOnViewDestroyed)
            VIEW_TYPE_POPULAR_CATEGORIES -> DiscoverPopularCategoryViewHolder(parent)
            VIEW_TYPE_BIZ_CONNECT_COUPON -> DiscoverBizConnectCouponViewHolder(parent)
            VIEW_TYPE_POPULAR_BIZ_CONNECT -> DiscoverPopularBizConnectViewHolder(parent)
            VIEW_TYPE_TOPIC -> DiscoverTopicViewHolder(parent)
            VIEW_TYPE_STORE_COUPON -> DiscoverStoreCouponViewHolder(parent)
            VIEW_TYPE_ONBOARDING -> DiscoverOnboardingViewHolder(parent)
            VIEW_TYPE_P13N_HEADER -> DiscoverP13nHeaderViewHolder(parent)
            VIEW_TYPE_P13N_BANNER -> DiscoverP13nBannerViewHolder(parent)
            VIEW_TYPE_P13N_RECOMMENDATION -> DiscoverP13nRecommendationViewHolder(parent)
            VIEW_TYPE_P13N_ITEM -> DiscoverP13nItemViewHolder(parent)
            VIEW_TYPE_P13N_COUPON_ITEM -> DiscoverP13nCouponItemViewHolder(parent)
            VIEW_TYPE_P13N_COLLECTION_ITEM -> DiscoverP13nCollectionItemViewHolder(parent)
            else -> throw IllegalStateException("Unsupported view type: $viewType")
        }.also { configuration.applyTo(it) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty view row has no item, so it is set up from the config and returns before
        // getItem is called.
        if (holder is EmptyViewHolder) {
            emptyViewConfig?.setup(holder.emptyView)
            return
        }
        val item = getItem(position)
        holder.setData(position, item)

        when (holder) {
            is DiscoverCarouselViewHolder -> {
                // Without a carousel view (between views) there is nothing to show yet;
                // setCarouselView rebinds the row.
                carouselView?.let { holder.bindTo(it, (item as DiscoverItem.Carousel).dailyCheckIn) }
            }
            is DiscoverNtkBannerPagerViewHolder -> {
                // The listener is set on each bind, so a reused holder always gets the listener
                // set most recently.
                holder.setOnBannerClickListener(ntkBannerClickListener)
                holder.bindTo(item as DiscoverItem.NtkBanner)
            }
            is DiscoverPopularCategoryViewHolder -> {
                holder.setOnCategoryItemClickListener(categoryItemClickListener)
                holder.bindTo(item as DiscoverItem.PopularCategories)
            }
            is DiscoverBizConnectCouponViewHolder -> holder.bindTo(item as DiscoverItem.BizConnectCoupon)
            is DiscoverPopularBizConnectViewHolder -> {
                holder.setEventListener(popularBizConnectEventListener)
                holder.bindTo(item as DiscoverItem.PopularBizConnect)
            }
            is DiscoverTopicViewHolder -> holder.bindTo(item as DiscoverItem.Topic)
            is DiscoverStoreCouponViewHolder -> holder.bindTo(item as DiscoverItem.StoreCouponCampaign)
            is DiscoverP13nRecommendationViewHolder -> holder.bindTo(item as DiscoverItem.P13nRecommendation)
            is DiscoverP13nItemViewHolder -> holder.bindTo(item as DiscoverItem.P13nItem)
            is DiscoverP13nCouponItemViewHolder -> holder.bindTo(item as DiscoverItem.P13nItem)
            is DiscoverP13nCollectionItemViewHolder -> holder.bindTo(item as DiscoverItem.P13nItem)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // No payloads means a full rebind; otherwise each payload updates the holder itself.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }
        // Several payloads can be queued for one row before it is rebound, for example two friend
        // status changes. Each is applied in order, and payloads of any other kind are ignored.
        payloads.forEach { payload ->
            when (payload) {
                is UpdateFriendStatusPayload -> payload.applyTo(holder)
                is UpdateCouponStatusPayload -> payload.applyTo(holder)
                is ShowAddFriendFeatureHintPayload -> payload.applyTo(holder)
            }
        }
    }

    /**
     * The pager's auto-advance and listeners live as long as the view that created the holder.
     */
    private fun clearOnViewDestroyed(holder: DiscoverNtkBannerPagerViewHolder) {
        // The observer attaches to the view lifecycle owner present when the holder is created; if
        // the LiveData has no value then, no clearing is registered. On destroy the observer
        // removes itself, so each holder is cleared once per registration.
        viewLifecycleOwnerLiveData.value?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                owner.lifecycle.removeObserver(this)
                holder.clear()
            }
        })
    }

    /**
     * The row for the empty state fills the parent in both directions and is created only for
     * VIEW_TYPE_EMPTY.
     */
    private class EmptyViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
        EmptyView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    ) {
        // The cast holds because the constructor passes an EmptyView as the item view.
        val emptyView: EmptyView = itemView as EmptyView
    }

    companion object {
        /**
         * These values only need to be distinct within this adapter; 0 belongs to the empty view
         * row.
         */
        private const val VIEW_TYPE_EMPTY = 0
        private const val VIEW_TYPE_CAROUSEL = 1
        private const val VIEW_TYPE_NTK_BANNER = 2
        private const val VIEW_TYPE_POPULAR_CATEGORIES = 3
        private const val VIEW_TYPE_BIZ_CONNECT_COUPON = 4
        private const val VIEW_TYPE_POPULAR_BIZ_CONNECT = 5
        private const val VIEW_TYPE_TOPIC = 6
        private const val VIEW_TYPE_STORE_COUPON = 7
        private const val VIEW_TYPE_ONBOARDING = 8
        private const val VIEW_TYPE_P13N_HEADER = 9
        private const val VIEW_TYPE_P13N_BANNER = 10
        private const val VIEW_TYPE_P13N_RECOMMENDATION = 11
        private const val VIEW_TYPE_P13N_ITEM = 12
        private const val VIEW_TYPE_P13N_COUPON_ITEM = 13
        private const val VIEW_TYPE_P13N_COLLECTION_ITEM = 14

        private val diffCallback = object : DiffUtil.ItemCallback<DiscoverItem>() {
            // Items match only when they are of the same class and share an id. Items of different
            // kinds never match even with equal ids, so a change of kind at a position is a
            // removal plus an insertion.
            override fun areItemsTheSame(oldItem: DiscoverItem, newItem: DiscoverItem): Boolean =
                oldItem.javaClass == newItem.javaClass && oldItem.id == newItem.id

            override fun areContentsTheSame(oldItem: DiscoverItem, newItem: DiscoverItem): Boolean =
                oldItem == newItem
        }
    }
}
