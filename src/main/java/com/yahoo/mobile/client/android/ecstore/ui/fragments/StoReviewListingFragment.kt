/*
 * Shows a paged list of product reviews for one review tab and sends taps on review rows to
 * profile, abuse, detail, like or store-page actions. newInstance packs the tab position, review
 * type and product id into the arguments, and the view model is built from that same Bundle.
 * onViewCreated feeds the view model's paging data to a retained adapter and uses its total count
 * to switch between list and empty view. The count is also reported back through a weakly held
 * tab-count listener. One click listener serves both review holders and grid photo holders and
 * tells actions apart by the id of the tapped view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentProductReviewListBinding
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.tasks.StoLikeProductReviewRequest
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.ProductReviewsItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.StoGridPhotoLayout
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.abuse.StoAbuseHelper
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoReviewListingDataAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoReviewViewHolder
import com.yahoo.mobile.client.android.ecstore.util.StoInternalDeepLinkUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoReviewListingViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class StoReviewListingFragment: StoFragment() {

    companion object {
        /**
         * Argument keys; the position key is read back in onCreate, and the whole Bundle is handed
         * to the view model factory.
         */
        private const val TAG_POSITION = "fragmentPosition"
        private const val TAG_REVIEW = "reviewType"
        private const val TAG_PRODUCT_ID = "productId"

        fun newInstance(position: Int, reviewType: ECConstants.ReviewType, productId: String) : StoReviewListingFragment {
            return StoReviewListingFragment().apply {
                arguments = bundleOf(
                    TAG_POSITION to position,
                    TAG_REVIEW to reviewType,
                    TAG_PRODUCT_ID to productId
                )
            }
        }
    }

    /**
     * requireArguments throws when no arguments were set, so the fragment must be created with
     * arguments, as newInstance does.
     */
    private val viewModel: StoReviewListingViewModel by viewModels {
        StoReviewListingViewModel.Factory(requireArguments())
    }

    private var _binding: StoFragmentProductReviewListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    val binding get() = _binding!!

    /**
     * Held weakly so the fragment does not keep the listener alive; once it is collected, count
     * updates are silently dropped.
     */
    private var updateTabCountListenerRef: WeakReference<OnUpdateTabCountListener>? = null
    private var position = 0
    /**
     * Kept on the fragment rather than the view, so it survives view recreation and is created
     * only once in onViewCreated.
     */
    private var reviewAdapter: StoReviewListingDataAdapter? = null

    private val onReviewClicked = object: OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // A tap inside a nested holder resolves to the last container holder; if that is not a
            // StoReviewViewHolder carrying a MyReview, the click is ignored.
            val clickedHolder = if (event.containerHolders.isEmpty()) event.holder else event.containerHolders.lastOrNull()
            val viewHolder = clickedHolder as? StoReviewViewHolder ?: return
            val review = viewHolder.configuration.data as? MyReview ?: return
            val clickedViewId = event.view.id

            // Author taps do nothing for blocked users and open a profile only when ecid is
            // non-empty; the return stops the later checks from also matching.
            if (viewHolder.isClickOnAuthor(clickedViewId)) {
                if (review.isBlockedUser())
                    return

                if (!review.ecid.isNullOrEmpty()) {
                    StoRatingProfileActivity.open(requireActivity(), review.ecid, false)
                }
                return
            } else if (viewHolder.isClickOnAuthorMore(clickedViewId)) {
                // A null anonymous flag counts as not anonymous; anonymous reviews pass false for
                // the first and third flags.
                val isAnonymous = review.anonymous?.equals(true) ?: false
                StoAbuseHelper.showAbusePopupMenu(event.view, !isAnonymous, false, !isAnonymous,
                    doOnAbuseUser = {
                        val reviewEcid = review.ecid ?: return@showAbusePopupMenu
                        StoAbuseHelper.sendAbuseEmail(requireContext(), reviewEcid)
                    },
                    doOnAbuseReview = {
                        StoAbuseHelper.showAbuseReasonDialog(requireContext()) { reason ->
                            val reviewId = review.id ?: return@showAbuseReasonDialog
                            // Abuse is reported only when the review has an id; a null id ends the
                            // reason callback without sending.
                            viewModel.sendAbuse(reviewId, reason)
                        }
                    },
                    doOnBlockUser = {
                        val reviewEcid = review.ecid ?: return@showAbusePopupMenu

                        StoAbuseHelper.blockUser(reviewEcid)
                            .onEach { success ->
                                if (success) {
                                    // The row shows the blocked state only after the block flow
                                    // emits true; the flow is collected in the view model's scope,
                                    // not the view's.
                                    viewHolder.updateBlockedState(review)
                                }
                            }
                            .launchIn(viewModel.viewModelScope)
                    })
                return
            }

            // Any event from a grid photo holder opens the detail screen, whichever child view was
            // tapped.
            if (viewHolder.isClickOnContent(clickedViewId) || event.holder is StoGridPhotoLayout.GridPhotoViewHolder) {
                requireActivity().findActivityResultController()?.launchReviewDetail(StoReviewDetailActivity.createIntent(requireContext(), viewModel.productId, review))

                FlurryTracker.logFlurryEvent("itemrating_rating_click", ECFlurryParams().apply {
                    linkName = "rating_details"
                })
            }
            else if (viewHolder.isClickOnCommentButton(clickedViewId)) {
                requireActivity().findActivityResultController()?.launchReviewDetail(StoReviewDetailActivity.createIntent(requireContext(), viewModel.productId, review))

                FlurryTracker.logFlurryEvent("itemrating_rating_click", ECFlurryParams().apply {
                    linkName = "comment"
                })
            }
            else if (viewHolder.isClickOnLikeButton(clickedViewId)) {
                // The like state is shown right away, before the request is sent; the request runs
                // once the fragment's lifecycle is at least STARTED.
                viewHolder.updateLikeState(review, true)

                lifecycleScope.launchWhenStarted {
                    StoLikeProductReviewRequest()
                            .setFlurryEventName("itemrating_rating_click")
                            .setSplunkFromWhere("review_list")
                            .send(review)
                }
            }
            else if (viewHolder.isClickOnCommentAuthor(clickedViewId)) {
                // A seller comment with a store id opens the store page; otherwise the comment
                // author's profile opens if it has an ecid, and with neither nothing happens.
                val latestComment = review.getLatestComment()
                if (latestComment != null) {
                    val storeId = latestComment.storeId
                    val ecid = latestComment.ecid
                    if (latestComment.isCommentFromSeller && storeId != null) {
                        startActivity(StoInternalDeepLinkUtils.createIntentForStorePage(storeId))
                    }
                    else if (ecid != null) {
                        StoRatingProfileActivity.open(requireActivity(), ecid, false)
                    }
                }
            }
            else if (viewHolder.isClickOnCommentContent(clickedViewId)) {
                val latestComment = review.getLatestComment()
                if (latestComment != null) {
                    // Also passes the latest comment's id, unlike the content and comment-button
                    // taps that open the same screen.
                    requireActivity().findActivityResultController()?.launchReviewDetail(StoReviewDetailActivity.createIntent(requireContext(), viewModel.productId, review, latestComment.id))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)

        // Defaults to 0 when the key is absent; used later to label this tab when reporting
        // counts.
        position = requireArguments().getInt(TAG_POSITION)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentProductReviewListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The adapter outlives the view, so it is detached from the old RecyclerView before the
        // binding is dropped.
        binding.ratingList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.ratingList.run {
            edgeToEdgeModifier.fitsSystemBarsByPadding(bottom = true)

            // The empty view stays hidden until the first total count arrives.
            binding.emptyView.noResultView.visibility = View.GONE
            binding.emptyView.noResultText.setText(R.string.sto_no_review_comment)
            binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_heart_broken)

            if (reviewAdapter == null) {
                reviewAdapter = StoReviewListingDataAdapter()
            }

            // Both holder types share one listener, so a photo tap and a content tap reach the
            // same handler.
            reviewAdapter?.eventHub {
                setOnClickListener(StoReviewViewHolder::class.java, onReviewClicked)
                setOnClickListener(StoGridPhotoLayout.GridPhotoViewHolder::class.java, onReviewClicked)
            }

            adapter = reviewAdapter
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(ProductReviewsItemDecoration())

            // Paging data is tied to the view lifecycle, so submission stops when the view is
            // destroyed.
            viewModel.pagingData.observe(viewLifecycleOwner) { data ->
                reviewAdapter?.submitData(viewLifecycleOwner.lifecycle, data)
            }
            // Only a count of exactly 0 shows the empty view; for example, 5 shows the list and
            // reports (position, 5) to the listener.
            viewModel.totalCount.observe(viewLifecycleOwner) { totalCount ->
                if (totalCount != 0) {
                    binding.emptyView.noResultView.visibility = View.GONE
                    binding.ratingList.visibility = View.VISIBLE
                } else {
                    binding.emptyView.noResultView.visibility = View.VISIBLE
                    binding.ratingList.visibility = View.GONE
                }
                // update the tab label of this position
                updateTabCountListenerRef?.get()?.onUpdateTabCount(position, totalCount)
            }
        }
    }

    /**
     * Reads always return the fixed all-reviews string; writes are still forwarded to the
     * superclass but do not change what this getter returns.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        return getString(R.string.sto_all_reviews)
    }

    /**
     * Returns this so it can be chained onto newInstance; calling it again replaces the earlier
     * listener.
     */
    fun setUpdateTabCountListener(listener: OnUpdateTabCountListener) : StoReviewListingFragment {
        updateTabCountListenerRef = WeakReference(listener)
        return this
    }

    /**
     * Called on every totalCount emission with this fragment's argument position and the new
     * count.
     */
    interface OnUpdateTabCountListener {
        fun onUpdateTabCount(position: Int, totalCount: Int)
    }
}
