/*
 * Drives a paged RecyclerView of followed sellers that mixes three row kinds: a horizontal strip
 * of live hosts, a header with the seller count, and one row per seller. getItemViewType maps each
 * Follow item to a layout id. onCreateViewHolder and onBindViewHolder use that same id as the view
 * type key, so all three when blocks must list the same ids. Each seller row builds its
 * follow-button delegate once and points it at a new booth on every bind. The live-host row
 * creates its nested adapter once and feeds it a new list on bind, and clicks leave through the
 * listeners passed to the constructor.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.Booth
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.ecauction.core.R

class AucFollowedSellersPagingListAdapter(
    private val fragmentActivity: FragmentActivity,
    private val followEventListener: AbstractFollowEventDelegate.OnFollowEventListener<Booth>,
    private val liveHostsEventListener: FollowLiveHostContainerViewHolder.LiveHostsEventListener,
    private val followSellerClickListener: FollowSellerViewHolder.FollowSellerClickListener

) : PagingDataAdapter<AucFollowedSellersPagingListAdapter.Follow, RecyclerView.ViewHolder>(
    AucFollowedSellersPagingListAdapter.FollowDiffCallback()
) {

    /**
     * Layout ids serve as view types. Error, Empty and any null item match no branch and throw, so
     * the paged data given to this adapter must hold only Seller, SellerHeader and LiveHosts
     * items.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is Follow.Seller -> R.layout.auc_listitem_my_auc_follow_seller
            is Follow.SellerHeader -> R.layout.auc_listitem_my_auc_follow_seller_header
            is Follow.LiveHosts -> R.layout.auc_my_auc_header_placeholder_follow
            else -> throw IllegalArgumentException("Invalid Sealed class")
        }
    }

    /**
     * Each branch inflates the layout whose id it receives, so the id must be a real layout
     * resource. Any id that getItemViewType cannot return throws here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.auc_listitem_my_auc_follow_seller -> {
                FollowSellerViewHolder(
                    LayoutInflater.from(parent.context).inflate(viewType, parent, false),
                    fragmentActivity,
                    followEventListener,
                    followSellerClickListener
                )
            }
            R.layout.auc_listitem_my_auc_follow_seller_header -> {
                FollowSellerHeaderViewHolder(
                    LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                )
            }

            R.layout.auc_my_auc_header_placeholder_follow -> {
                FollowLiveHostContainerViewHolder(
                    LayoutInflater.from(parent.context).inflate(viewType, parent, false),
                    liveHostsEventListener
                )
            }
            else -> throw IllegalArgumentException("Can not handle unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The item type is found again here to choose the casts. The casts hold only because the
        // holder and the item were both picked through the same type mapping.
        when (getItemViewType(position)) {
            R.layout.auc_listitem_my_auc_follow_seller -> {
                getItem(position)?.let { (holder as FollowSellerViewHolder).bindData((it as Follow.Seller).booth) }
            }
            R.layout.auc_listitem_my_auc_follow_seller_header -> {
                getItem(position)?.let { (holder as FollowSellerHeaderViewHolder).bindData((it as Follow.SellerHeader).total) }
            }
            R.layout.auc_my_auc_header_placeholder_follow -> {
                getItem(position)?.let {
                    (holder as FollowLiveHostContainerViewHolder).bindData(
                        (it as Follow.LiveHosts).total,
                        it.liveHosts
                    )
                }
            }
        }
    }

    /**
     * These are the row models. Of the five, only the first three have a view type.
     */
    sealed class Follow {
        data class Seller(val booth: Booth) : Follow()
        data class SellerHeader(val total: Int) : Follow()
        data class LiveHosts(val total: Int, val liveHosts: List<ECLiveHost>) : Follow()
        data object Error : Follow()
        data object Empty : Follow()
    }

    /**
     * Identity uses full data-class equality, so a row whose data changes is treated as one
     * removal plus one insertion. A matched pair is still rebound, because the contents check
     * always returns false.
     */
    class FollowDiffCallback : DiffUtil.ItemCallback<Follow>() {
        override fun areItemsTheSame(oldItem: Follow, newItem: Follow): Boolean =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: Follow, newItem: Follow): Boolean =
            false // Always bind the content by returning false
    }

    class FollowSellerHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTv: TextView = itemView.findViewById(R.id.seller_count_tv)

        /**
         * A negative count is clamped before formatting, so -3 is shown as 0.
         */
        fun bindData(count: Int) {
            val result = Math.max(0, count)
            titleTv.text = itemView.context.getString(R.string.auc_myauction_seller_count, result)
        }
    }

    /**
     * The holder is reused for many booths, so the delegate and views are set up once and all
     * booth-specific state is applied in bindData.
     */
    class FollowSellerViewHolder(
        itemView: View,
        activity: FragmentActivity,
        followEventListener: AbstractFollowEventDelegate.OnFollowEventListener<Booth>,
        private val listener: FollowSellerClickListener?
    ) : RecyclerView.ViewHolder(itemView) {
        private val profileIv = itemView.findViewById<ECSuperImageView>(R.id.iv_myauction_follow_seller_profile)
        private val nameTv: TextView = itemView.findViewById(R.id.iv_myauction_follow_seller_name)
        private val followFcb: FollowCapsuleButton = itemView.findViewById(R.id.fcb_myauction_follow_seller_follow)
        private val followEventDelegate: BoothFollowEventDelegate<Booth>

        /**
         * The delegate is built once per holder around the capsule button, with the given listener
         * and a confirmation message for removal. Setting it as the button's eventListener routes
         * the button's events through it.
         */
        init {
            followEventDelegate = BoothFollowEventDelegate
                .Builder<Booth>(activity, followFcb)
                .onFollowEventListener(followEventListener)
                .confirmRemoveMessage(activity.getString(R.string.auc_myauction_follow_double_check))
                .postUpdateFavoriteSellersPage(false)
                .build()
            followFcb.eventListener = followEventDelegate
        }

        private fun bindProfileImage(avatarUrl: String?) {
            // An empty URL counts as missing, so "" gets the default drawable instead of being
            // passed to load.
            val sanitizedAvatarUrl = if (avatarUrl?.isNotEmpty() == true) {
                avatarUrl
            } else {
                null
            }

            if (sanitizedAvatarUrl != null) {
                profileIv.load(sanitizedAvatarUrl)
            } else {
                profileIv.loadResource(R.drawable.auc_icon_default)
            }
        }

        /**
         * Each bind resets everything that depends on the booth. The click listener is replaced so
         * it captures the current booth. The followed state is read from FavoriteSellersManager,
         * with a null ecid looked up as an empty string. The delegate is then pointed at this
         * booth and its ecid.
         */
        fun bindData(booth: Booth) {
            itemView.throttle.setOnClickListener {
                listener?.onFollowSellerClicked(booth)
            }
            bindProfileImage(booth.logo?.url)
            nameTv.text = booth.getDisplayName()
            followFcb.followed = FavoriteSellersManager.hasItem(booth.ecid.orEmpty())
            followEventDelegate.setFollowTargetInfo(booth, booth.ecid)
        }
        interface FollowSellerClickListener {
            fun onFollowSellerClicked(booth: Booth)
        }
    }

    /**
     * The holder wraps a "see all" link, a host count and a nested horizontal list. The one
     * listener it receives serves both the link and the clicks on individual hosts.
     */
    class FollowLiveHostContainerViewHolder(
        itemView: View,
        liveHostsEventListener: LiveHostsEventListener?
    ) : RecyclerView.ViewHolder(itemView) {
        private val viewAllLiveHostsTv: TextView = itemView.findViewById(R.id.host_see_all_tv)
        private val liveHostCountTv: TextView = itemView.findViewById(R.id.host_count_tv)
        private val liveHostListRv: RecyclerView = itemView.findViewById(R.id.myauction_fav_host_rv)

        /**
         * Because this interface extends LiveHostClickListener, one implementation can be passed
         * straight to the nested adapter below.
         */
        interface LiveHostsEventListener :
            FollowLiveHostAdapter.LiveHostViewHolder.LiveHostClickListener {
            fun onViewAllLiveHostsClicked()
        }

        /**
         * The layout manager and adapter are created once per holder, not on each bind, so a
         * recycled holder keeps its nested adapter and only gets a new list.
         */
        init {
            viewAllLiveHostsTv.throttle.setOnClickListener {
                liveHostsEventListener?.onViewAllLiveHostsClicked()
            }

            liveHostListRv.layoutManager =
                LinearLayoutManager(liveHostListRv.context, LinearLayoutManager.HORIZONTAL, false)
            val followLiveHostAdapter = FollowLiveHostAdapter(liveHostsEventListener)
            liveHostListRv.adapter = followLiveHostAdapter
        }

        /**
         * Unlike the seller header, the total is shown as given, without clamping. submitList
         * hands the new list to ListAdapter, which diffs it against the previous one.
         */
        fun bindData(total: Int, liveHosts: List<ECLiveHost>) {
            liveHostCountTv.text = itemView.context.getString(R.string.auc_myauction_host_count, total)
            // The adapter assigned in init is fetched back by cast. If the cast yields null, no
            // list is submitted.
            val followLiveHostAdapter = liveHostListRv.adapter as? FollowLiveHostAdapter
            followLiveHostAdapter?.submitList(liveHosts)
        }
    }

    /**
     * The listener is stored only to be handed to each view holder this adapter creates.
     */
    class FollowLiveHostAdapter(private var listener: LiveHostViewHolder.LiveHostClickListener?) :
        ListAdapter<ECLiveHost, FollowLiveHostAdapter.LiveHostViewHolder>(
            LiveHostDiffCallback()
        ) {

        /**
         * This works like FollowDiffCallback: equal hosts count as the same item and are always
         * rebound.
         */
        class LiveHostDiffCallback : DiffUtil.ItemCallback<ECLiveHost>() {
            override fun areItemsTheSame(oldItem: ECLiveHost, newItem: ECLiveHost): Boolean =
                oldItem == newItem

            override fun areContentsTheSame(oldItem: ECLiveHost, newItem: ECLiveHost): Boolean = false
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveHostViewHolder {
            return LiveHostViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.auc_live_follow_host_item, parent, false),
                listener
            )
        }

        /**
         * getItem(position) returns the host at that position in the current list.
         */
        override fun onBindViewHolder(holder: LiveHostViewHolder, position: Int) {
            holder.bindData(getItem(position))
        }

        class LiveHostViewHolder(
            itemView: View,
            private var listener: LiveHostClickListener?
        ) : RecyclerView.ViewHolder(itemView) {
            interface LiveHostClickListener {
                fun onLiveHostClicked(liveHost: ECLiveHost)
            }

            private val hostImageIV: ECSuperImageView = itemView.findViewById(R.id.iv_host_img)
            private val hostName: TextView = itemView.findViewById(R.id.tv_host_name)

            /**
             * The click listener is replaced on each bind so it reports the host now shown. The
             * image URL comes from getImageUrlByRule with the "resize00" rule, and a missing
             * introImage passes null to load.
             */
            fun bindData(liveHost: ECLiveHost) {
                itemView.throttle.setOnClickListener {
                    listener?.onLiveHostClicked(liveHost)
                }
                hostName.text = liveHost.name
                hostImageIV.load(liveHost.introImage?.getImageUrlByRule("resize00"))
            }
        }
    }
}
