/*
 * Shows one followed host with name, profile image, follower count and a follow button. A single
 * follow delegate is built per holder in init and set as the button's event listener, carrying a
 * removal confirmation message and a success toast. bindTo then points that delegate at the host
 * just bound, while taps on the whole item go through the listing event hub.
 */
package com.yahoo.mobile.client.android.ecauction.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucAllFollowedHostsListItemBinding
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate.OnFollowEventListener
import com.yahoo.mobile.client.android.ecauction.delegate.BoothFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AucFollowedHostViewHolder private constructor(
    private val binding: AucAllFollowedHostsListItemBinding,
    activity: FragmentActivity,
    followedEventListener: OnFollowEventListener<ECLiveHost>?
) :
    RecyclerView.ViewHolder(binding.root) {

    private val followEventDelegate: BoothFollowEventDelegate<ECLiveHost>

    init {
        eventHub {
            setClickableViews(itemView)
        }
        // Built once per holder; it must exist before it is set as the button's listener below.
        followEventDelegate = BoothFollowEventDelegate.Builder<ECLiveHost>(activity, binding.fcbHostListFollow, null, null)
            .onFollowEventListener(followedEventListener)
            .confirmRemoveMessage(string(R.string.auc_myauction_follow_host_double_check))
            .build()
        followEventDelegate.setSuccessToastMsg(R.string.auc_live_follow_successful)
        binding.fcbHostListFollow.eventListener = followEventDelegate
    }

    fun bindTo(host: ECLiveHost) {
        setData(bindingAdapterPosition, host)
        binding.apply {
            tvHostListName.text = host.name
            // When introImage is null, null is passed to load; otherwise the URL is taken with the
            // resize00 rule.
            ivHostListProfile.load(host.introImage?.getImageUrlByRule("resize00"))
            // Follow state comes from FavoriteSellersManager keyed by host id, not from the host
            // object.
            fcbHostListFollow.followed = FavoriteSellersManager.hasSeller(host.id)
            tvHostListFollowCount.text = string(R.string.auc_live_hosts_list_follow_count,
                host.appFollowerCount.toString()
            )
        }
        // Holders are recycled, so the delegate's target is reset on each bind; without this a
        // follow tap would act on the previously bound host.
        followEventDelegate.setFollowTargetInfo(host, host.id)
    }

    constructor(
        parent: ViewGroup, activity: FragmentActivity,
        followedEventListener: OnFollowEventListener<ECLiveHost>?
    ) : this(
        AucAllFollowedHostsListItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ),
        activity,
        followedEventListener
    )
}
