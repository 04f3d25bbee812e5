/*
 * Shows a paged list of followed sellers on one RecyclerView, mixing a seller-count header, seller
 * rows and a nested horizontal strip of live hosts. Each page item is a Follow subtype;
 * getItemViewType maps it to a layout resource id, and that same id drives onCreateViewHolder and
 * onBindViewHolder. Follow-button taps go through a BoothFollowEventDelegate built once per seller
 * holder and retargeted on each bind. Row taps are passed to the listeners handed to the adapter's
 * constructor, after a FastClickUtils check, and the live-host strip forwards its taps to the same
 * live-host listener.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.base.ui.UriImageView
import com.yahoo.mobile.client.android.ecauction.base.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.ecauction.models.ECSellerDetail
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton

/**
 * The four listeners are stored and handed to each view holder created in onCreateViewHolder, so
 * every row of one type shares the same callbacks.
 */
internal class FollowedSellersPagingListAdapter(
    private val fragmentActivity: FragmentActivity,
    private val followEventListener: AbstractFollowEventDelegate.OnFollowEventListener<ECSellerInfo>,
    private val liveHostsEventListener: FollowLiveHostContainerViewHolder.LiveHostsEventListener,
    private val followSellerClickListener: FollowSellerViewHolder.FollowSellerClickListener,
) : PagingDataAdapter<FollowedSellersPagingListAdapter.Follow, RecyclerView.ViewHolder>(FollowDiffCallback()) {

    /**
     * Item model for the paged list; Error and Empty have no view type here, so only the other
     * three subtypes can be shown.
     */
    sealed class Follow {
        object Error : Follow()
        object Empty : Follow()
        data class SellerHeader(val total: Int) : Follow()
        data class Seller(val sellerDetail: ECSellerDetail) : Follow()
        data class LiveHosts(val total: Int, val liveHosts: List<ECLiveHost>) : Follow()
    }

    /**
     * Layout resource ids double as view type ids. Any other item, including Error, Empty or a
     * null placeholder from getItem, reaches the else branch and throws, so only Seller,
     * SellerHeader and LiveHosts may be submitted.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is Follow.Seller -> R.layout.auc_listitem_my_auc_follow_seller
            is Follow.SellerHeader -> R.layout.auc_listitem_my_auc_follow_seller_header
            is Follow.LiveHosts -> R.layout.auc_my_auc_header_placeholder_follow
            else -> throw IllegalArgumentException("Invalid Sealed class")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch casts the item and the holder to the types that getItemViewType and
        // onCreateViewHolder pair with that layout id; a null item leaves the holder unbound.
        when (getItemViewType(position)) {
            R.layout.auc_listitem_my_auc_follow_seller -> {
                val dataItem = getItem(position) ?: return
                val viewHolder = holder as FollowSellerViewHolder
                viewHolder.bindData(sellerDetail = (dataItem as Follow.Seller).sellerDetail)
            }
            R.layout.auc_listitem_my_auc_follow_seller_header -> {
                val dataItem = getItem(position) ?: return
                val viewHolder = holder as FollowSellerHeaderViewHolder
                viewHolder.bindData(count = (dataItem as Follow.SellerHeader).total)
            }
            R.layout.auc_my_auc_header_placeholder_follow -> {
                val dataItem = getItem(position) ?: return
                val followLiveHost = dataItem as Follow.LiveHosts
                val viewHolder = holder as FollowLiveHostContainerViewHolder
                viewHolder.bindData(total = followLiveHost.total, liveHosts = followLiveHost.liveHosts)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is inflated directly as a layout, which works only because getItemViewType
        // returns layout ids.
        return when (viewType) {
            R.layout.auc_listitem_my_auc_follow_seller -> {
                val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                FollowSellerViewHolder(itemView, fragmentActivity, followEventListener, followSellerClickListener)
            }
            R.layout.auc_listitem_my_auc_follow_seller_header -> {
                val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                FollowSellerHeaderViewHolder(itemView)
            }
            R.layout.auc_my_auc_header_placeholder_follow -> {
                val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
                FollowLiveHostContainerViewHolder(itemView, liveHostsEventListener)
            }
            else -> {
                throw IllegalArgumentException("Can not handle unknown view type: $viewType")
            }
        }
    }

    /**
     * Items match by full equality, and contents never match, so every matched item is rebound on
     * each diff. For example, two SellerHeader(total = 3) items are the same item and still
     * rebound, while SellerHeader(3) and SellerHeader(4) count as a removal plus an insertion.
     */
    internal class FollowDiffCallback : DiffUtil.ItemCallback<Follow>() {
        override fun areItemsTheSame(oldItem: Follow, newItem: Follow): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: Follow, newItem: Follow): Boolean {
            return false // always rebind
        }
    }

    /**
     * Binds one followed seller: avatar, display name, follow state and the row tap.
     */
    internal class FollowSellerViewHolder(
        itemView: View,
        activity: FragmentActivity,
        followEventListener: AbstractFollowEventDelegate.OnFollowEventListener<ECSellerInfo>,
        private val listener: FollowSellerClickListener?,
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Built once in init and reused for every avatar load, so all avatars are circle-cropped.
         */
        private val profileImageConfig: UriImageView.Config
        private val profileIv: ImageView =
            itemView.findViewById(R.id.iv_myauction_follow_seller_profile)
        private val nameTv: TextView = itemView.findViewById(R.id.iv_myauction_follow_seller_name)
        private val followFcb: FollowCapsuleButton =
            itemView.findViewById(R.id.fcb_myauction_follow_seller_follow)
        /**
         * Created once per holder and attached to followFcb as its event listener; bindData only
         * swaps the seller it acts on.
         */
        private val followEventDelegate: BoothFollowEventDelegate<ECSellerInfo>

        /**
         * The delegate needs followFcb as its target view, so the view lookups declared above must
         * run before this block.
         */
        init {
            profileImageConfig = UriImageView.Config().apply {
                isEnableCircleCrop = true
            }
            followEventDelegate = BoothFollowEventDelegate.Builder<ECSellerInfo>(
                activity = activity,
                targetView = followFcb,
            ).onFollowEventListener(followEventListener)
                .confirmRemoveMessage(
                    activity.getString(R.string.auc_myauction_follow_double_check),
                ).postUpdateFavoriteSellersPage(false)
                .build()

            followFcb.eventListener = followEventDelegate
        }

        /**
         * An avatar URL that is null or "" shows the bundled default icon; otherwise the
         * configured image loader fills profileIv.
         */
        private fun bindProfileImage(avatarUrl: String?) {
            if (avatarUrl.isNullOrEmpty()) {
                profileIv.setImageResource(R.drawable.auc_icon_default)
            } else {
                AucEnvironment.config.imageLoader.loadImage(
                    avatarUrl,
                    profileIv,
                    profileImageConfig,
                    null,
                )
            }
        }

        fun bindData(sellerDetail: ECSellerDetail) {
            // The click listener and avatar are set before the sellerInfo check below, so they
            // update even when sellerInfo is null; the tap then forwards nothing.
            itemView.setOnClickListener {
                if (FastClickUtils.isFastClick()) return@setOnClickListener
                sellerDetail.sellerInfo?.let {
                    listener?.onFollowSellerClicked(it)
                }
            }
            bindProfileImage(avatarUrl = sellerDetail.badge?.avatar)

            // With no sellerInfo the method returns here, leaving name, follow state and delegate
            // target as they were.
            with(sellerDetail.sellerInfo ?: return) {
                // A non-empty titleSpanned wins; an empty or null one falls back to ecid.
                nameTv.text = (titleSpanned?.takeIf { it.isNotEmpty() }) ?: ecid

                val cachedListManager = FavoriteSellersManager
                // Follow state comes from FavoriteSellersManager, with a null ecid checked as "".
                followFcb.followed = cachedListManager.hasItem(item = ecid.orEmpty())

                // Points the shared delegate at this row's seller so that button taps act on the
                // currently bound data.
                followEventDelegate.setFollowTargetInfo(
                    data = this,
                    targetId = ecid,
                )
            }
        }

        /**
         * Receives the tapped seller's info when a row is clicked.
         */
        internal interface FollowSellerClickListener {
            fun onFollowSellerClicked(sellerInfo: ECSellerInfo)
        }
    }

    internal class FollowSellerHeaderViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        private val titleTv: TextView = itemView.findViewById(R.id.seller_count_tv)
        /**
         * Negative counts are clamped, so -2 is shown as 0.
         */
        fun bindData(count: Int) {
            titleTv.text = itemView.context.getString(R.string.auc_myauction_seller_count, count.coerceAtLeast(0))
        }
    }

    /**
     * Hosts the nested horizontal live-host list and the "see all" action.
     */
    internal class FollowLiveHostContainerViewHolder(
        itemView: View,
        liveHostsEventListener: LiveHostsEventListener?,
    ) : RecyclerView.ViewHolder(itemView) {
        private val viewAllLiveHostsTv: TextView = itemView.findViewById(R.id.host_see_all_tv)
        private val liveHostCountTv: TextView = itemView.findViewById(R.id.host_count_tv)
        private val liveHostListRv: RecyclerView = itemView.findViewById(R.id.myauction_fav_host_rv)

        /**
         * The inner adapter and layout manager are set once per holder; bindData only submits new
         * lists to them.
         */
        init {
            viewAllLiveHostsTv.setOnClickListener {
                if (FastClickUtils.isFastClick()) return@setOnClickListener
                liveHostsEventListener?.onViewAllLiveHostsClicked()
            }
            with (liveHostListRv) {
                layoutManager =
                    LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = FollowLiveHostAdapter(liveHostsEventListener)
            }
        }

        /**
         * total is shown as given and may differ from liveHosts.size; the safe cast skips the
         * submit if the RecyclerView holds another adapter.
         */
        fun bindData(total: Int, liveHosts: List<ECLiveHost>) {
            liveHostCountTv.text = itemView.context.getString(
                R.string.auc_myauction_host_count,
                total,
            )
            (liveHostListRv.adapter as? FollowLiveHostAdapter)?.submitList(liveHosts)
        }

        /**
         * Extends the per-host click callback, so one listener object serves both the "see all"
         * tap and single host taps.
         */
        interface LiveHostsEventListener : FollowLiveHostAdapter.LiveHostViewHolder.LiveHostClickListener {
            fun onViewAllLiveHostsClicked()
        }
    }

    /**
     * Diffs submitted host lists through LiveHostDiffCallback and passes its listener to every
     * holder it creates.
     */
    internal class FollowLiveHostAdapter(private var listener: LiveHostViewHolder.LiveHostClickListener?) :
        ListAdapter<ECLiveHost, FollowLiveHostAdapter.LiveHostViewHolder>(
            LiveHostDiffCallback(),
        ) {

        override fun onBindViewHolder(holder: LiveHostViewHolder, position: Int) {
            holder.bindData(getItem(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveHostViewHolder {
            val itemView =
                LayoutInflater.from(parent.context).inflate(R.layout.auc_live_follow_host_item, parent, false)
            return LiveHostViewHolder(itemView, listener)
        }

        /**
         * Binds one live host's name and circle-cropped intro image.
         */
        internal class LiveHostViewHolder(itemView: View, private var listener: LiveHostClickListener?) :
            RecyclerView.ViewHolder(itemView) {
            private val hostImageIV: ImageView = itemView.findViewById(R.id.iv_host_img)
            private val hostName: TextView = itemView.findViewById(R.id.tv_host_name)

            fun bindData(liveHost: ECLiveHost) {
                // The listener is reset on each bind so that it captures the host now shown, not
                // the one bound earlier to this recycled view.
                itemView.setOnClickListener {
                    if (FastClickUtils.isFastClick()) return@setOnClickListener
                    listener?.onLiveHostClicked(liveHost)
                }
                hostName.text = liveHost.name
                // A null introImage passes a null URL to the image loader; a new circle-crop
                // Config is built on each bind.
                AucEnvironment.config.imageLoader.loadImage(
                    liveHost.introImage?.getImageUrlByRule("resize00"),
                    hostImageIV,
                    UriImageView.Config().apply {
                        isEnableCircleCrop = true
                    },
                    null,
                )
            }

            /**
             * Receives the tapped live host.
             */
            internal interface LiveHostClickListener {
                fun onLiveHostClicked(liveHost: ECLiveHost)
            }
        }

        /**
         * Same rule as FollowDiffCallback: equal hosts are the same item and are always rebound.
         */
        internal class LiveHostDiffCallback : DiffUtil.ItemCallback<ECLiveHost>() {
            override fun areItemsTheSame(oldItem: ECLiveHost, newItem: ECLiveHost): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: ECLiveHost, newItem: ECLiveHost): Boolean {
                return false
            }
        }
    }
}
