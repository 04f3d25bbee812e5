/*
 * Shows a modal dialog with a horizontally paging list of listing cards from a chat message,
 * loading more cards at either end. onCreate builds an AucPreviewListingPresenter from the
 * fragment arguments, and onViewCreated attaches this fragment to it as its PreviewListingView.
 * The presenter then calls initPreviewListing and the onFinishLoad methods, which push changes
 * into AucPreviewListingAdapter and the RecyclerView. A PagerSnapHelper snaps the cards, and
 * onDestroyView saves the scroll position so a recreated view can restore it. Presenting runs from
 * onStart until onPause.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.yahoo.mobile.client.android.ecauction.adapters.AucHorizontalLoadMoreAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucPreviewListingAdapter
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucFragmentPreviewListingBinding
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.presenter.AucPreviewListingPresenter
import com.yahoo.mobile.client.android.ecauction.ui.specchooser.AucSpecChooserView
import com.yahoo.mobile.client.android.ecauction.util.AucAddToCartHelper
import com.yahoo.mobile.client.android.ecauction.util.AucFujiToastUtils
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils
import com.yahoo.mobile.client.android.ecauction.view.PreviewListingView
import com.yahoo.mobile.client.android.ecauction.viewmodel.AucPreviewListingDialogViewModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentListing
import kotlinx.coroutines.launch

class AucPreviewListingDialogFragment : AucModalDialogFragment(),
    PreviewListingView {

    private var _binding: AucFragmentPreviewListingBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Created once in onCreate and kept across view recreations; only its view is attached and
     * detached with each view.
     */
    private var presenter: AucPreviewListingPresenter? = null
    private val viewModel by viewModels<AucPreviewListingDialogViewModel>()
    private val addToCartHelper by lazy { AucAddToCartHelper(this) }
    private var snapHelper: SnapHelper? = null

    /**
     * Gives every item decorationWidth on both sides, so neighbouring cards sit 2 ×
     * decorationWidth apart. The first and last positions instead get decorationSideWidth when
     * more data can load in that direction, or 0 when it cannot.
     */
    private fun setDecoration() {
        binding.rvPreviewListing.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Uses the fragment's adapter field, not parent.adapter; once onDestroyView has
                // cleared the field, no offsets are set.
                val adapter = adapter ?: return
                val itemPosition = parent.getChildAdapterPosition(view)
                outRect.left = decorationWidth
                outRect.right = decorationWidth
                if (itemPosition == adapter.itemCount - 1) {
                    if (adapter.hasMoreFollowingData()) {
                        outRect.right = decorationSideWidth
                    } else {
                        outRect.right = 0
                    }
                }
                if (itemPosition == 0) {
                    if (adapter.hasMorePreviousData()) {
                        outRect.left = decorationSideWidth
                    } else {
                        outRect.left = 0
                    }
                }
            }
        })
    }

    private val decorationWidth = pixelOffset(R.dimen.common_space_8)
    private val decorationSideWidth = pixelOffset(R.dimen.auc_chat_preview_listing_item_margin_side)
    /**
     * Int.MIN_VALUE marks that no position has been saved yet, so initPreviewListing treats the
     * call as the first display.
     */
    private var previousItemIndex = Int.MIN_VALUE
    /**
     * Saved distance in pixels from the RecyclerView's left padding to the left edge of the first
     * visible item.
     */
    private var previousItemViewOffset = 0
    private var adapter: AucPreviewListingAdapter? = null

    // region preview listing view
    override fun initPreviewListing(listings: List<TDSMessageContentListing>) {
        // Throws IllegalStateException if the presenter is null or does not implement
        // DataStatusListener.
        val listener = presenter as? AucHorizontalLoadMoreAdapter.DataStatusListener
            ?: error("listener should not be null")
        // An existing adapter is reused, so the listings argument only seeds a newly created
        // adapter. Later calls do not replace its data.
        val adapter = adapter ?: AucPreviewListingAdapter(
            listener,
            listings.toMutableList(),
            presenter,
            decorationWidth
        ).also {
            adapter = it
        }
        // Sets the adapter only once per view, so repeated calls do not reset the RecyclerView.
        if (binding.rvPreviewListing.adapter == null) {
            binding.rvPreviewListing.adapter = adapter
        }
        // This snapHelper shouldn't attach to the recyclerView in initial state
        if (previousItemIndex == Int.MIN_VALUE) {
            // Posted so the scroll runs after layout. The offset is applied to the decorated edge,
            // and the item adds decorationWidth on its left, so the card lands at (side − width) +
            // width = decorationSideWidth from the padding.
            binding.rvPreviewListing.post {
                (binding.rvPreviewListing.layoutManager as? LinearLayoutManager ?: return@post)
                    .scrollToPositionWithOffset(
                        1, // index 1 is the second listing card
                        decorationSideWidth - decorationWidth
                    )
            }
        } else {
            // restore the position saved in onDestroyView
            snapHelper?.attachToRecyclerView(binding.rvPreviewListing)
            // Restores the index and offset that onDestroyView saved, again after layout.
            binding.rvPreviewListing.post {
                (binding.rvPreviewListing.layoutManager as? LinearLayoutManager ?: return@post)
                    .scrollToPositionWithOffset(
                        previousItemIndex,
                        previousItemViewOffset - decorationWidth * 2
                    )
            }
        }
    }
    // endregion

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Only the bottom system-bar inset is used. For example, a 48px bar with 16dp = 32px at
        // density 2 gives the close button an 80px bottom margin.
        val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        with(binding.ivPreviewListingClose) {
            val oriParam = layoutParams as ConstraintLayout.LayoutParams
            val baseMarginBottom = 16.getDpInt()
            oriParam.setMargins(
                oriParam.leftMargin, oriParam.topMargin, oriParam.rightMargin, inset + baseMarginBottom
            )
            layoutParams = oriParam
        }

        // Returning CONSUMED stops the insets from being dispatched to child views.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onBuyNowButtonClick(listingItem: AucListingItem, sellerScreenName: String?) {
        // Either opens the spec chooser or adds the item straight to the cart, in buy-now mode.
        addToCartHelper.showSpecChooserPanelOrAddToCartDirectly(listingItem, sellerScreenName, AucSpecChooserView.ActionType.BUY_NOW)
    }

    // region override fragment lifecycle function
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing message or chat ID throws IllegalStateException. A missing create time is read
        // as 0 by getLong. The presenter's coroutines run in the ViewModel's scope.
        presenter = AucPreviewListingPresenter(
            viewModel.viewModelScope,
            BundleCompat.getParcelable(requireArguments(), ARG_INIT_LISTING_MESSAGE, TDSMessage::class.java) ?: error("can not get TDSMessage"),
            requireArguments().getString(ARG_CHAT_ID) ?: error("can not get Chat ID"),
            requireArguments().getLong(ARG_CREATE_TIME)
        )
        // One snap helper per fragment instance; it is attached to each new RecyclerView and
        // detached in onDestroyView.
        snapHelper = PagerSnapHelper()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AucFragmentPreviewListingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to the view lifecycle. It waits for STARTED, then blurs the parent fragment's view
        // into ivPreviewListingBlur. Any failure is logged, not rethrown.
        viewLifecycleOwner.lifecycleScope.launch {
            // wait until the view lifecycle is at least STARTED
            viewLifecycleOwner.withStarted { }
            // With no parent fragment or parent view, no blur is drawn.
            parentFragment?.view?.let { parentView ->
                try {
                    ViewUtils.showBlurEffectInImageView(
                        context,
                        parentView,
                        binding.ivPreviewListingBlur
                    )
                } catch (e: Throwable) {
                    ECSuperFlurryTracker.logHandledException(e, TAG, "Blurry blur background crashed")
                }
            }
        }

        // attach snapHelper first
        snapHelper?.attachToRecyclerView(binding.rvPreviewListing)
        setDecoration()
        // From here the presenter can call the PreviewListingView methods of this fragment.
        presenter?.attachView(this)
        binding.ivPreviewListingClose.throttle.setOnClickListener {
            // The click is throttled, and dismissAllowingStateLoss still works after the state has
            // been saved.
            dismissAllowingStateLoss()
        }
    }

    override fun onDestroyView() {
        // The cast throws if the layout manager is not a LinearLayoutManager. An empty list gives
        // NO_POSITION (-1), so findViewByPosition returns null and the saved offset falls back to
        // 0.
        previousItemIndex = binding.rvPreviewListing.layoutManager.let {
            it as LinearLayoutManager
            it.findFirstVisibleItemPosition()
        }
        previousItemViewOffset = binding.rvPreviewListing
            .layoutManager?.findViewByPosition(previousItemIndex)
            ?.let { firstSnappedView ->
                firstSnappedView.left - binding.rvPreviewListing.paddingLeft
            } ?: 0

        // Runs after the position is saved, because _binding is cleared two lines later and
        // binding would then throw.
        presenter?.detachView()
        adapter = null
        snapHelper?.attachToRecyclerView(null)
        _binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Paired with stopPresenting in onPause, not in onStop.
        presenter?.startPresenting()
    }

    override fun onPause() {
        super.onPause()
        presenter?.stopPresenting()
    }
    // endregion

    // region adapter data managements
    override fun onFinishLoadFollowingData(appendCount: Int, hasMoreData: Boolean) {
        adapter?.apply {
            // The inserted range starts just before the last position; for example, itemCount 6
            // and appendCount 3 notify positions 5 to 7.
            notifyItemRangeInserted(itemCount - 1, appendCount)
            onFollowingDataReady()
        }
        if (!hasMoreData) {
            // With nothing left to load, the adapter stops appending at the end.
            stopAppending()
        }
    }

    override fun onFinishLoadPreviousData(insertCount: Int, hasMoreData: Boolean) {
        val layoutManger = binding.rvPreviewListing.layoutManager as? LinearLayoutManager
            ?: return
        // before initial position = scroll offset + insert count + 1 (a loading view)
        val initialItemPosition = layoutManger.findFirstVisibleItemPosition() + insertCount + 1
        // Same start offset as the first display, so the card's left edge sits at
        // decorationSideWidth.
        val firstItemStartOffset =
            pixelOffset(R.dimen.auc_chat_preview_listing_item_margin_side) -
                    decorationWidth
        if (hasMoreData) {
            // update loading position and keep showing the skeleton view
            adapter?.notifyDataSetChanged()
            layoutManger.scrollToPositionWithOffset(initialItemPosition, firstItemStartOffset)
            adapter?.onPreviousDataReady()
        } else {
            // The snap helper is detached while the adapter stops inserting and the list jumps,
            // then attached again afterwards.
            snapHelper?.attachToRecyclerView(null)
            stopInsertBegin()
            layoutManger.scrollToPositionWithOffset(initialItemPosition, firstItemStartOffset)
            adapter?.onPreviousDataReady()
            snapHelper?.attachToRecyclerView(binding.rvPreviewListing)
        }
    }

    override fun stopInsertBegin() {
        adapter?.stopInsertBegin()
    }

    override fun stopAppending() {
        adapter?.stopAppending()
    }
    // endregion

    override fun showFragment(fragment: AucFragment) {
        activity?.findNavigationController()?.pushChildFragment(fragment)
    }

    override fun showFragment(fragment: AucModalDialogFragment) {
        // The tag comes from the instance's hash code, so each shown dialog gets its own tag.
        fragment.show(childFragmentManager, fragment.hashCode().toString())
    }

    override fun showToast(@StringRes stringRes: Int) {
        // Shown as an attention toast, with a bottom margin that AucFujiToastUtils derives from
        // TAG.
        string(stringRes).showToast(
            style = ToastStyle.Attention,
            bottomMargin = AucFujiToastUtils.getToastBottomMargin(TAG)
        )
    }

    companion object {
        const val TAG = "AucPreviewListingDialogFragment"
        private const val ARG_INIT_LISTING_MESSAGE = "ARG_INIT_LISTING_MESSAGE"
        private const val ARG_CHAT_ID = "ARG_CHAT_ID"
        private const val ARG_CREATE_TIME = "ARG_CREATE_TIME"

        /**
         * Puts the three arguments that onCreate reads back; the message must be Parcelable,
         * because onCreate reads it with BundleCompat.getParcelable.
         */
        fun newInstance(
            initListingMessage: TDSMessage,
            chatId: String,
            createTime: Long
        ): AucPreviewListingDialogFragment {
            return AucPreviewListingDialogFragment().apply {
                arguments = bundleOf(
                    ARG_INIT_LISTING_MESSAGE to initListingMessage,
                    ARG_CHAT_ID to chatId,
                    ARG_CREATE_TIME to createTime
                )
            }
        }
    }
}
