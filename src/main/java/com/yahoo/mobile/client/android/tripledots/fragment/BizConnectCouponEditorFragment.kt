/*
 * Shows a pageable, refreshable list of biz-connect coupons for one entity alias and turns the
 * chosen coupon into a coupon-card message. A view model built for the alias supplies the list.
 * Its updates drive the empty state, restore any coupon passed in the arguments as the selection,
 * and scroll to that coupon. Tapping an enabled, unselected coupon moves the selection, and the
 * confirm button builds the message content from the selected item. A channel delegate must be set
 * before the view is created, or the fragment removes itself.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.PreloadTrigger
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.adapter.BizConnectCouponEditorAdapter
import com.yahoo.mobile.client.android.tripledots.adapter.payload.UpdateSelectedStatusPayload
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentBizConnectCouponEditorBinding
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.delegation.onRequireB2bPWebAuthHeadersFromAPP
import com.yahoo.mobile.client.android.tripledots.exception.MissingPixelFrameIdException
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateUp
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.BizConnectCouponEditorViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.CouponEditorViewModelFactory
import com.yahoo.mobile.client.android.tripledots.partnerTool
import com.yahoo.mobile.client.android.tripledots.holder.CouponEditorItemViewHolder
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.model.TDSImage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.gql.getUrl
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.uimodel.BizConnectCouponEditorItem
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.launchWhenStarted
import com.yahoo.mobile.client.android.tripledots.utils.launchWithStarted

/**
 * Connect to [BizConnectCouponEditorViewModel] to query and get biz-connect coupon list.
 *
 * Users could use it to send a message by a coupon card.
 */
class BizConnectCouponEditorFragment : TDSBubbleEditorFragment(R.layout.tds_fragment_biz_connect_coupon_editor) {
    /**
     * Both arguments are nullable: a missing alias is read as an empty string and a missing
     * content means nothing is preselected.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var entityAlias: String? by StringArg()
        var content: TDSMessageContentBizConnectCoupon? by ParcelableArg()
    }

    private val binding by viewBinding(TdsFragmentBizConnectCouponEditorBinding::bind)
    /**
     * Set through setChannelDelegate; onViewCreated checks it before anything else, and the
     * partner-tool link dereferences it with !!.
     */
    private var channelDelegate: TDSChannelDelegate? = null
    /**
     * Only initialized after the delegate check in onViewCreated, so every listener that touches
     * it is registered after that point.
     */
    private lateinit var viewModel: BizConnectCouponEditorViewModel
    /**
     * Preselected coupon from the arguments; cleared once the user taps a different coupon, so
     * later list emissions no longer re-mark it.
     */
    private var selectedContent: TDSMessageContentBizConnectCoupon? = null
    /**
     * Empty when the argument is missing, which also stops launchBcUserTool from opening the tool.
     */
    private lateinit var entityAlias: String
    private val adapter = BizConnectCouponEditorAdapter()

    /**
     * Opens the partner coupon tool: builds the URL as base + alias + "/coupon" (base "B" and
     * alias "shop1" give "Bshop1/coupon") and passes it with the web auth headers to the delegate;
     * any exception from these steps is logged, not rethrown.
     */
    private suspend fun launchBcUserTool() {
        runCatching {
            val headers = TDSEnvironment.config.loginUserProfileDelegate?.onRequireB2bPWebAuthHeadersFromAPP()
            UserProfileRegistry.requestB2bUserPassportToken()
            // The passport token is requested even when this check then skips opening the tool.
            if (entityAlias.isNotEmpty() && headers != null) {
                val baseUrl = TDSEnvironment.config.apiEnv.partnerTool
                val url = "${baseUrl}${entityAlias}/coupon"
                channelDelegate!!.onBcUserToolClicked(url, headers)
            }
        }.onFailure {
            TDSLog.e("TDSBubbleEditorFragment", it.getStackTraceString())
        }
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val localInflater = super.onGetLayoutInflater(savedInstanceState)
        // Inflating through a clone bound to the TDS-styled context makes the fragment's views
        // resolve the TDS theme attributes.
        return localInflater.cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The close icon keeps clear of the top system bar and the confirm button of the bottom
        // one.
        binding.tdsIvClose.getEdgeToEdgeModifier().fitsSystemBarsByMargin(top = true)
        binding.tdsBtnCouponEditor.getEdgeToEdgeModifier().fitsSystemBarsByMargin(bottom = true)

        if (channelDelegate == null) {
            // commitAllowingStateLoss lets the removal go through even after the parent has saved
            // its state; returning here skips all setup, including the view model.
            parentFragment?.childFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            return
        }
        val args = FragmentArgs(requireArguments())
        entityAlias = args.entityAlias.orEmpty()
        selectedContent = args.content

        // The factory carries the alias, and the provider scopes the view model to this fragment.
        viewModel = ViewModelProvider(
            this,
            CouponEditorViewModelFactory(entityAlias)
        )[BizConnectCouponEditorViewModel::class.java]

        binding.tdsIvClose.setOnClickListener {
            findNavController().navigateUp()
        }

        // Configure Recycler view.
        val layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        // Pagination hook: PreloadTrigger is given the layout manager and adapter, and its
        // callback asks the view model for the next page.
        binding.tdsRecyclerview.addOnScrollListener(
            PreloadTrigger(layoutManager, adapter) {
                onLoadMoreNeeded()
            }
        )
        binding.tdsRecyclerview.adapter = adapter
        binding.tdsRecyclerview.layoutManager = layoutManager
        // Routes clicks from coupon item holders to onItemClicked.
        adapter.eventHub {
            setOnClickListener(CouponEditorItemViewHolder::class.java, onItemClicked)
        }

        // Observe and bind data.
        viewModel.coupons.observe(viewLifecycleOwner) {
            // An empty list shows the empty view and hides the create-coupon link; any emission
            // ends the refresh spinner.
            val isEmpty = it.isEmpty()
            binding.tdsEmptyView.isVisible = isEmpty
            binding.tdsTvCreateCoupon.isVisible = !isEmpty
            binding.tdsSwipeRefresh.isRefreshing = false

            // Finds the item whose coupon id equals the preselected id, marks it selected and
            // takes its index; with no preselection or no match the result is -1. Example: a match
            // in the second of three items gives 1.
            val indexToScroll = selectedContent?.let { content ->
                it.find { item -> item.bizConnectCoupon.id == content.id }?.also { item -> item.isSelected = true }?.let { selectedItem -> it.indexOf(selectedItem) }
            } ?: -1

            // The confirm button appears only when the preselected coupon is in the list.
            binding.tdsBtnCouponEditor.isVisible = indexToScroll != -1
            // Scrolling waits for the diff to be committed so the position exists, and for the
            // lifecycle to be started.
            adapter.submitList(it) {
                if (indexToScroll != -1) {
                    lifecycle.launchWhenStarted {
                        binding.tdsRecyclerview.scrollToPosition(indexToScroll)
                    }
                }
            }
        }

        // The create-coupon link and the empty view's action both open the partner tool.
        binding.tdsTvCreateCoupon.setOnClickListener {
            lifecycle.launchWhenStarted {
                launchBcUserTool()
            }
        }

        binding.tdsEmptyView.setActionListener {
            lifecycle.launchWhenStarted {
                launchBcUserTool()
            }
        }

        // Throttled to limit repeated taps; does nothing when no item is selected.
        binding.tdsBtnCouponEditor.getThrottle().setOnClickListener {
            val selectedItem = adapter.currentList.find { coupon ->
                coupon.isSelected
            } ?: return@setOnClickListener

            val rawContent = selectedItem.bizConnectCoupon
            val imageData = rawContent.image

            // Throws MissingPixelFrameIdException when the coupon has no image or no pixel frame
            // id.
            val pixelFrameId = imageData?.pixelframeId ?: throw MissingPixelFrameIdException()

            // Null resolutions count as empty; the narrowest and widest entries become the second
            // and third images. Widths 320, 640, 1280 give 320 and 1280; an empty list gives two
            // images with all fields null.
            val resolutionList = imageData.resolutions ?: emptyList()
            val imageResolution = TDSMessageContentBizConnectCoupon.Image(
                TDSImage(imageData.originalWidth, imageData.originalHeight, imageData.originalUrl),
                resolutionList.minByOrNull { it.width }.let {
                    TDSImage(it?.width, it?.height, it?.url)
                },
                resolutionList.maxByOrNull { it.width }.let {
                    TDSImage(it?.width, it?.height, it?.url)
                },
                pixelFrameId
            )

            // A single "acquireCoupon" action whose title is the localized button text and whose
            // link is the coupon URL.
            val button = listOf(
                TDSMessageContentBizConnectCoupon.Button(
                    "acquireCoupon",
                    string(R.string.tds_biz_connect_coupon_button_title),
                    rawContent.getUrl()
                )
            )

            // Null id, title or redeem end time become empty strings; status and acquire start
            // time are copied after construction.
            val content = TDSMessageContentBizConnectCoupon(
                rawContent.id.orEmpty(),
                rawContent.title.orEmpty(),
                rawContent.redeemEndTs.orEmpty(),
                imageResolution,
                button
            ).apply {
                status = rawContent.status
                acquireStartTs = rawContent.acquireStartTs
            }
            listener.onMessageCreated(content.createMessage())
        }

        setUpEmptyView()

        with(binding.tdsSwipeRefresh) {
            setOnRefreshListener(onRefreshEvent)
            setColorSchemeColors(requireThemedContext().getStyledAttrs().getColor(R.attr.tdsSwipeRefreshIndicatorColor))
            setProgressBackgroundColorSchemeColor(requireThemedContext().getStyledAttrs().getColor(R.attr.tdsSwipeRefreshBackgroundColor))
        }
        // Shows the spinner before the first load; the first list emission turns it off.
        binding.tdsSwipeRefresh.isRefreshing = true

        // The first load passes the preselected id (possibly null); pull-to-refresh calls
        // loadCoupon without it.
        viewModel.loadCoupon(selectedContent?.id)
    }

    /**
     * Must be called before the view is created, or onViewCreated removes the fragment.
     */
    fun setChannelDelegate(delegate: TDSChannelDelegate) {
        channelDelegate = delegate
    }

    private fun setUpEmptyView() {
        binding.tdsEmptyView.setDescriptionTextSize(14f)
        binding.tdsEmptyView.setDescriptionLineSpacing(4.dp, 1.0f)
        binding.tdsEmptyView.setActionTextSize(18f)

        val textColor = requireThemedContext().getStyledAttrs().getColor(R.attr.tdsTextPrimary)
        binding.tdsEmptyView.setDescriptionTextColor(textColor)
    }

    /**
     * Ignores refresh once the fragment is destroyed, then reloads without a preselected id.
     */
    private val onRefreshEvent = SwipeRefreshLayout.OnRefreshListener {
        if (this@BizConnectCouponEditorFragment.lifecycle.currentState == Lifecycle.State.DESTROYED) return@OnRefreshListener
        viewModel.loadCoupon()
    }

    private val onItemClicked = object : OnViewHolderClickListener {
        // Runs once the lifecycle is started; ignores other holder types and other data. Only an
        // enabled, unselected item changes the selection: every selected row gets a deselect
        // payload, the tapped holder is marked selected, and the confirm button shows if any item
        // in the list is flagged selected.
        override fun onClicked(event: ViewHolderEvent) {
            lifecycle.launchWithStarted {
                val holder = event.holder as? CouponEditorItemViewHolder ?: return@launchWithStarted
                val itemData = holder.getConfiguration().data as? BizConnectCouponEditorItem ?: return@launchWithStarted
                if (itemData.isEnabled && !itemData.isSelected) {
                    // Dropping the preselection keeps later list emissions from selecting the old
                    // coupon again.
                    selectedContent = null
                    adapter.currentList.forEachIndexed { index, item ->
                        if (item.isSelected) {
                            adapter.notifyItemChanged(
                                index,
                                UpdateSelectedStatusPayload(false)
                            )
                        }
                    }
                    holder.updateSelectedStatus(true)
                    binding.tdsBtnCouponEditor.isVisible = adapter.currentList.find { coupon ->
                        coupon.isSelected
                    } != null
                }
            }
        }
    }

    /**
     * Called by the preload trigger to fetch the next page.
     */
    private val onLoadMoreNeeded: () -> Unit = {
        viewModel.loadMore()
    }
}
