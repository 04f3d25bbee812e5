/*
 * Shows one tab of a product's reviews, filtered and sorted according to a review type, in a list
 * whose adapter loads the data itself. newInstance packs the tab position, review type and product
 * id into arguments, and onCreate reads them back, so instances must come from newInstance.
 * onViewCreated maps the review type to filter and sort strings, builds the adapter from them and
 * registers this fragment as its data-ready listener. onDataReady then switches between the empty
 * view and the list, and reports the count for this tab to a weakly held host listener. Taps
 * inside a review row are throttled per row and routed by view id to a profile, review detail or
 * store page.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentProductReviewListBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnDataReadyListener
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.ProductReviewsItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ReviewListingAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.ReviewViewHolder
import com.yahoo.mobile.client.android.ecstore.util.DeepLinkIntentUtils
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import java.lang.ref.WeakReference

class ECReviewListingFragment : ECFragment(), OnDataReadyListener {

    /**
     * Tab index, handed back unchanged in onUpdateTabCount so the host knows which tab's count
     * arrived.
     */
    private var position: Int = 0
    /**
     * Held weakly so this fragment does not keep the host alive; once the referent is collected,
     * counts are silently dropped.
     */
    private var updateTabCountListenerRef: WeakReference<OnUpdateTabCountListener>? = null
    private lateinit var reviewType: ECConstants.ReviewType
    private lateinit var productId: String

    private var _binding: StoFragmentProductReviewListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!

    override val title: String get() = getString(R.string.sto_all_reviews)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)

        val arguments = requireArguments()

        position = arguments.getInt(ARGS_FRAGMENT_POSITION)
        // The cast throws if the argument is absent or not a ReviewType.
        reviewType = arguments.getSerializable(ARGS_REVIEW_TYPE) as ECConstants.ReviewType
        // Falls back to an empty string when no product id was supplied.
        productId = arguments.getString(ARGS_PRODUCT_ID, "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentProductReviewListBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Called by the adapter registered in onViewCreated. It returns early when isValid() is false,
     * so the binding is not touched.
     */
    override fun onDataReady(count: Int) {
        if (!isValid()) {
            return
        }
        // For example, a count of 0 shows the no-result view and hides the list, while a count of
        // 5 does the reverse.
        if (count == 0) {
            binding.emptyView.noResultView.visibility = View.VISIBLE
            binding.ratingList.visibility = View.GONE
        } else {
            binding.emptyView.noResultView.visibility = View.GONE
            binding.ratingList.visibility = View.VISIBLE
        }

        // Runs for zero as well, so the host's tab can show 0.
        updateTabCountListenerRef?.get()?.onUpdateTabCount(position, count)
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment does not hold the destroyed view hierarchy.
        _binding = null

        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Starts hidden; only a zero count from onDataReady reveals it.
        binding.emptyView.noResultView.visibility = View.GONE
        binding.emptyView.noResultText.setText(R.string.sto_no_review_comment)
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_heart_broken)

        val minRating: String
        val sortField: String
        val sortType: String
        val withImage: String

        // Each type yields four strings that are passed unchanged to the adapter. Unknown types
        // get empty strings for all four, and HAS_IMAGE sets only withImage.
        when (reviewType) {
            ECConstants.ReviewType.ALL -> {
                minRating = ""
                sortField = "createTime"
                sortType = "desc"
                withImage = ""
            }
            ECConstants.ReviewType.POSITIVE -> {
                // POSITIVE and NEGATIVE both sort by rating, descending, and differ only in this
                // minRating string.
                minRating = "3,"
                sortField = "rating"
                sortType = "desc"
                withImage = ""
            }
            ECConstants.ReviewType.NEGATIVE -> {
                minRating = ",2"
                sortField = "rating"
                sortType = "desc"
                withImage = ""
            }
            ECConstants.ReviewType.HAS_IMAGE -> {
                minRating = ""
                sortField = ""
                sortType = ""
                withImage = "1"
            }
            else -> {
                minRating = ""
                sortField = ""
                sortType = ""
                withImage = ""
            }
        }

        val reviewListingAdapter =
            ReviewListingAdapter(productId, minRating, sortField, sortType, withImage)
        // Clicks on any ReviewViewHolder are routed to onReviewClicked with the id of the tapped
        // view.
        reviewListingAdapter.setOnClickListener(ReviewViewHolder::class.java, onReviewClicked)
        reviewListingAdapter.setDataReadyListener(this)

        binding.ratingList.layoutManager =
            LinearLayoutManager(binding.ratingList.context, RecyclerView.VERTICAL, false)
        // The decoration goes onto the RecyclerView just inflated in onCreateView, so recreating
        // the view does not stack decorations.
        val dividerItemDecoration = ProductReviewsItemDecoration()
        binding.ratingList.addItemDecoration(dividerItemDecoration)
        binding.ratingList.adapter = reviewListingAdapter
    }

    /**
     * Initialised when the fragment is constructed, so it already exists when onViewCreated hands
     * it to the adapter.
     */
    private val onReviewClicked = object : OnClickViewHolderListener<ReviewViewHolder> {
        override fun onViewHolderClicked(viewHolder: ReviewViewHolder, viewId: Int) {
            // The throttle belongs to the row's view. A tap while it is off is ignored; otherwise
            // it is switched off and re-enabled after its interval, so repeated taps on the same
            // row open only one screen.
            val throttle = viewHolder.itemView.getThrottle()
            if (!throttle.isTurnOn()) {
                return
            }

            throttle.turnOff()
            throttle.turnOnLater(throttle.turnOffInterval)

            // If the holder carries no MyReview, the tap does nothing.
            val review = viewHolder.getData(MyReview::class.java)
            if (review != null) {
                when (viewId) {
                    // The author's profile opens only when the review has a non-empty ecid.
                    R.id.review_author_container -> {
                        // 評論者資訊(包含名牌與頭像)
                        if (!review.ecid.isNullOrEmpty()) {
                            StoRatingProfileActivity.open(requireActivity(), review.ecid, false)
                        }
                    }
                    // Opens the same detail screen as btn_comment but logs a different link name,
                    // so analytics can tell the two taps apart.
                    R.id.review_content_container -> {
                        // 顧客評價
                        startActivity(StoReviewDetailActivity.createIntent(requireActivity(), productId, review))

                        val params = ECFlurryParams()
                        params.setLinkName("rating_details")
                        FlurryTracker.logFlurryEvent("itemrating_rating_click", params)
                    }
                    R.id.btn_comment -> {
                        // 顯示評論頁面
                        startActivity(StoReviewDetailActivity.createIntent(requireActivity(), productId, review))

                        val params = ECFlurryParams()
                        params.setLinkName("comment")
                        FlurryTracker.logFlurryEvent("itemrating_rating_click", params)
                    }

                    R.id.review_comment_author_container -> {
                        // 回覆者資訊(包含名牌與頭像)
                        val latestComment = review.getLatestComment()
                        if (latestComment != null) {
                            // A seller's reply leads to the store page by storeId, and any other
                            // reply leads to the commenter's profile by ecid.
                            if (latestComment.isCommentFromSeller) {
                                // 如果回覆者是賣家則幫顧客導向到店家頁面
                                startActivity(
                                    DeepLinkIntentUtils.createIntentForStorePage(
                                        latestComment.storeId!!
                                    )
                                )
                            } else {
                                StoRatingProfileActivity.open(
                                    requireActivity(),
                                    latestComment.ecid!!,
                                    false
                                )
                            }
                        }
                    }
                    R.id.review_comment_content_container -> {
                        // 顯示商家回覆頁面
                        val latestComment = review.getLatestComment()
                        if (latestComment != null) {
                            // Also passes the latest comment's id to the detail screen.
                            startActivity(StoReviewDetailActivity.createIntent(
                                requireActivity(), productId, review, latestComment.id
                            ))
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    fun setUpdateTabCountListener(listener: OnUpdateTabCountListener): ECReviewListingFragment {
        updateTabCountListenerRef = WeakReference(listener)
        return this
    }

    /**
     * Implemented by the host to receive each tab's review count.
     */
    interface OnUpdateTabCountListener {
        fun onUpdateTabCount(position: Int, itemCount: Int)
    }

    companion object {
        private const val ARGS_FRAGMENT_POSITION: String = "fragmentPosition"
        private const val ARGS_REVIEW_TYPE: String = "reviewType"
        private const val ARGS_PRODUCT_ID: String = "productId"

        /**
         * Exposed as a static method so Java callers can write
         * ECReviewListingFragment.newInstance.
         */
        @JvmStatic
        fun newInstance(position: Int, reviewType: ECConstants.ReviewType, productId: String):
                ECReviewListingFragment {
            val e = ECReviewListingFragment()
            // reviewType is stored as a Serializable, which matches the getSerializable read in
            // onCreate.
            e.arguments = bundleOf(
                ARGS_FRAGMENT_POSITION to position,
                ARGS_REVIEW_TYPE to reviewType,
                ARGS_PRODUCT_ID to productId
            )

            return e
        }
    }
}
