package com.yahoo.mobile.client.android.ecshopping.ui.discoverystream

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.FlashSaleMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.CreditCardAdsUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleNowItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.TargetingUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.TopicChannelItemUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.TopicChannelUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.ECReferralCodeUtils
import com.yahoo.mobile.client.android.ecshopping.util.NetworkUtils
import com.yahoo.mobile.client.android.ecshopping.util.UriUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration

class DiscoveryStreamContentFragment :
    ECFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    DelegationAdapter.OnAdapterLoadedListener,
    DelegationAdapter.OnAdapterLoadMoreListener,
    DelegationAdapter.OnViewHolderBindListener,
    ECSuperAccountStatusListener,
    DiscoveryStreamFragment.IDiscoverySubFragment {

    private lateinit var discoveryStreamViewModel: DiscoveryStreamViewModel
    private lateinit var adapter: DelegationAdapter
    /**
     * NO_POSITION means no "you might like" row has been viewed since the last reload.
     */
    private var lastViewedYouMightLikePosition = RecyclerView.NO_POSITION
    private val pendingDisplayEvents = mutableListOf<Runnable>()

    private var isFirstRowYowMayLikeShow = false

    private fun handleTopicChannelItemProductClick(viewHolder: RecyclerView.ViewHolder) {
        // A holder that is no longer bound to an adapter position is ignored, so neither a deep
        // link nor a click event fires for it.
        if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) {
            return
        }

        val iConfiguration = getConfiguration(viewHolder)
        val channelItemUiModel = iConfiguration.data as? TopicChannelItemUiModel ?: return

        val link = channelItemUiModel.link
        if (link != null) {
            runDeepLink(this, link)
        }
        // A null or blank link is logged as "na" so the event always carries a content URL, but a
        // deep link runs only when the link is non-null.
        val uri = if (link.isNullOrBlank()) "na" else link
        YI13NTracker.logEvent(
            "dailydeals_topic_click",
            createTabFlurryParams()
                .contentName(channelItemUiModel.channelTitle)
                .targetType(
                    "${channelItemUiModel.rowIndex}_${channelItemUiModel.layoutType?.yI13nText}"
                )
                .linkName(channelItemUiModel.title)
                .linkPosition(channelItemUiModel.columnIndex)
                .cmpgnCo(ECReferralCodeUtils.getCoServerName1())
                .contsrc(UriUtils.getHppSafely(link))
                .contentUrl(uri)
                .group(channelItemUiModel.group)
        )
    }

    // Display events are held back until the fragment is visible to the user
    private fun logOrPendingDisplayEvent(runnable: Runnable) {
        // When the fragment is visible the event is logged right away; otherwise it is queued in
        // pendingDisplayEvents and is not logged here.
        if (userVisibleHint) {
            runnable.run()
        } else {
            pendingDisplayEvents.add(runnable)
        }
    }

    private fun onFlashSaleItemClicked(flashSaleNowItemUiModel: FlashSaleNowItemUiModel, adapterPosition: Int) {
        val fragment = FlashSaleMainFragment.newInstanceAndMoveProductToTop(
            flashSaleNowItemUiModel.activityId,
            flashSaleNowItemUiModel.searchProductId
        )
        // The flash sale page opens as a child fragment with the tapped product moved to the top,
        // and the click is logged after it is pushed.
        pushChildFragment(fragment)
        YI13NTracker.logEvent(
            "dailydeals_flashsale_click",
            ECFlurryParams()
                .linkPosition(adapterPosition.toString())
                .contentName(flashSaleNowItemUiModel.startTimeI13NText)
                .targetId(flashSaleNowItemUiModel.productId)
                .targetName(flashSaleNowItemUiModel.title)
        )
    }

    private fun logStreamDisplay(discoveryStreamContentFragment: DiscoveryStreamContentFragment, traceId: String, cccode: String) {
        YI13NTracker.logEvent(
            "dailydeals_stream_display",
            discoveryStreamContentFragment.createTabFlurryParams()
                .put("_req", traceId)
                .put("cccode", cccode)
        )
    }

    private fun logStreamViewed(discoveryStreamContentFragment: DiscoveryStreamContentFragment, adapterPosition: Int, traceId: String, cccode: String) {
        YI13NTracker.logEvent(
            "dailydeals_stream_viewed",
            discoveryStreamContentFragment.createTabFlurryParams()
                .linkPosition(adapterPosition)
                .put("_req", traceId)
                .put("cccode", cccode)
        )
    }

    private fun logTargetingDisplay(uiModel: UIModel) {
        // The cast throws if the model is not a TargetingUiModel, so callers must pass only
        // targeting rows.
        val targetingUiModel = uiModel as TargetingUiModel
        YI13NTracker.logEvent(
            "dailydeals_targeting_display",
            ECFlurryParams().contentName(targetingUiModel.targetingTag)
        )
    }

    private fun logTopicDisplay(discoveryStreamContentFragment: DiscoveryStreamContentFragment, uiModel: UIModel) {
        // The cast throws if the model is not a TopicChannelUiModel.
        val topicChannelUiModel = uiModel as TopicChannelUiModel
        YI13NTracker.logEvent(
            "dailydeals_topic_display",
            discoveryStreamContentFragment.createTabFlurryParams()
                .contentName(topicChannelUiModel.channelTitle)
        )
    }

    private fun logBankPromptDisplay(uiModel: UIModel) {
        // The cast throws if the model is not a CreditCardAdsUiModel.
        val creditCardAdsUiModel = uiModel as CreditCardAdsUiModel
        YI13NTracker.logEvent(
            "dailydeals_bankPromt_display",
            ECFlurryParams().contentName(creditCardAdsUiModel.morePromoLink)
        )
    }

    private fun reloadDiscoveryStream(isRefresh: Boolean) {
        // Everything tied to the previous stream is reset before refetching, so view tracking
        // starts over and a position from the old list is never compared against the new one.
        isFirstRowYowMayLikeShow = false
        // reset view tracking
        lastViewedYouMightLikePosition = RecyclerView.NO_POSITION

        // clear view model data first then adapter data
        discoveryStreamViewModel.refresh()
        // Only after the view model is refreshed is the adapter cleared, so the fetch below always
        // starts from an empty adapter.
        adapter.clearData()
        startFetchDiscoveryStreamItems(isRefresh)
    }

    private fun resetLoadingAndEmptyView() {
        with(binding) {
            // The no-internet toast is shown on every reset, regardless of whether there are
            // items.
            val hasNetwork = NetworkUtils.isNetworkAvailable()
            if (!hasNetwork) {
                ViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, 1)
            }
            // With no items and a refresh still running, return early so the empty view stays
            // hidden and the loading view and refresh spinner are left untouched until the fetch
            // completes.
            if (adapter.itemCount <= 0 && binding.refreshLayout.isRefreshing) {
                return@with
            }
            // An empty adapter swaps the list for the no-result view and keeps the list INVISIBLE,
            // so it still holds its layout space.
            if (adapter.itemCount <= 0) {
                showNoResultView(true, R.string.shp_dailydeals_error, R.drawable.shp_ic_noitem)
                binding.discoveryRecyclerView.visibility = View.INVISIBLE
            } else {
                showNoResultView(false)
                binding.discoveryRecyclerView.visibility = View.VISIBLE
            }

            // At this point loading is finished, so the loading view and the refresh spinner are
            // always cleared.
            binding.ecLoadingViewLayout.loadingView.visibility = View.INVISIBLE
            binding.refreshLayout.isRefreshing = false
        }
    }
}
