/*
 * Shows a scrolling list of reviews for the current user, or for another user when an ecid
 * argument is given. The fragment creates one ECPublicReviewsAdapter with that ecid and keeps it
 * across view recreation. It registers itself as the adapter's filter, refresh-completed and
 * data-ready listener. Pull-to-refresh, the reload button and filter changes all ask the adapter
 * to reload. The adapter's callbacks then stop the refresh spinner and show or hide the empty
 * view. Listeners are cleared in onDestroyView before the binding is dropped, because the adapter
 * outlives the view.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentPublicReviewsBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnDataReadyListener
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener
import com.yahoo.mobile.client.android.ecstore.models.MyReview
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoReviewDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.FilterToggleButton
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECPublicReviewsAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.PublicReviewViewHolder
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.endless.OnRefreshCompletedListener
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

class ECPublicReviewsFragment : ECFragment(), OnFilterCheckedListener,
    SwipeRefreshLayout.OnRefreshListener, OnRefreshCompletedListener, OnDataReadyListener {

    /**
     * Holds a value only between onCreateView and onDestroyView. Reading binding outside that
     * window throws through the !! operator.
     */
    private var _binding: StoFragmentPublicReviewsBinding? = null
    private val binding get() = _binding!!

    /**
     * Read once in onCreate from the arguments, then passed to the adapter constructor. Null or
     * empty selects the "owner" content type when logging.
     */
    private var targetEcid: String? = null
    /**
     * Kept on the fragment rather than the view, so onViewCreated reuses the same instance after
     * the view is recreated.
     */
    private var reviewAdapter: ECPublicReviewsAdapter? = null

    override val title: String get() {
        return getString(R.string.sto_public_reviews)
    }

    override fun logScreen() {
        ECFlurryParams().apply {
            val viewName = YI13NTracker.SCREENNAME_MY_REVIEW
            setScreenName(viewName)
            // No target ecid means the user is looking at their own reviews
            setContentType(if (targetEcid.isNullOrEmpty()) "owner" else "viewer")
            FlurryTracker.logFlurryEvent("myreview_view_classic", this)
            YI13NTracker.logScreen(viewName, ECScreenParams())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for request code 9978 that carries a non-empty productDetails
        // string is acted on. All other results are ignored.
        if (requestCode == 9978 && resultCode == Activity.RESULT_OK && data != null) {
            val productDetailJson = data.getStringExtra("productDetails")
            if (!productDetailJson.isNullOrEmpty()) {
                // If no activity result controller is found, the safe call skips the launch.
                requireActivity().findActivityResultController()?.launchProductItem(
                    StoItemPageActivity.ActivityRequest.fromProductJson(productDetailJson)
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        targetEcid = arguments?.getString(ARG_TARGET_ECID)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentPublicReviewsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDataReady(count: Int) {
        // The adapter may call back at any time, so this returns early unless isValid() holds.
        if (!isValid()) {
            return
        }

        // A count of -1 shows the reload icon, error text and reload button. A count of 0 shows
        // the "no reviews" state without the button. Positive counts leave the content untouched,
        // and the last line hides the view: 5 hides it, while -1 or 0 shows it.
        if (count == -1) {
            binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_reload)
            binding.emptyView.noResultText.setText(R.string.sto_error_no_result)
            binding.emptyView.optionButton.visibility = View.VISIBLE
        } else if (count == 0) {
            binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_error)
            binding.emptyView.noResultText.setText(R.string.sto_no_my_reviews)
            binding.emptyView.optionButton.visibility = View.GONE
        }

        binding.emptyView.root.visibility = if (count <= 0) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        // The adapter survives into the next view. If its callbacks were left pointing here,
        // onRefreshCompleted would read the nulled binding and throw.
        binding.publicReviewsRefreshLayout.setOnRefreshListener(null)
        reviewAdapter?.apply {
            setOnFilterCheckedListener(null)
            setOnRefreshCompletedListener(null)
            setOnDataReadyListener(null)
        }
        _binding = null
        super.onDestroyView()
    }

    override fun onFilterChecked(button: FilterToggleButton, position: Int) {
        reviewAdapter?.apply {
            // The spinner is switched on by hand because this reload was not started by a swipe.
            // onRefreshCompleted turns it off again.
            refreshWithNewCategory(button.filter.value)
            binding.publicReviewsRefreshLayout.isRefreshing = true
        }
    }

    override fun onRefresh() {
        reviewAdapter?.refreshData()
    }

    override fun onRefreshCompleted() {
        binding.publicReviewsRefreshLayout.isRefreshing = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The starting empty-view state matches the count-0 case. The text colour is set only
        // here, so it persists through later onDataReady changes.
        binding.emptyView.noResultImg.setImageResource(R.drawable.sto_icon_error)
        binding.emptyView.noResultText.apply {
            setText(R.string.sto_no_my_reviews)
            setTextColor(color(R.color.sto_text_black))
        }
        binding.emptyView.optionButton.apply {
            setText(R.string.sto_reload)
            // The click is throttled. It hides the empty view and shows the spinner, then follows
            // the same path as a pull-to-refresh.
            getThrottle().setOnClickListener {
                binding.emptyView.root.visibility = View.GONE
                binding.publicReviewsRefreshLayout.isRefreshing = true
                onRefresh()
            }
        }

        binding.publicReviewsRefreshLayout.setOnRefreshListener(this)

        // The adapter is built only the first time. Later views reattach the same instance and
        // register this fragment's listeners again.
        val theAdapter = reviewAdapter ?: ECPublicReviewsAdapter(targetEcid).also { reviewAdapter = it }
        theAdapter.apply {
            setOnFilterCheckedListener(this@ECPublicReviewsFragment)
            setOnRefreshCompletedListener(this@ECPublicReviewsFragment)
            setOnDataReadyListener(this@ECPublicReviewsFragment)
            // Taps on PublicReviewViewHolder rows go to onReviewClicked.
            setOnClickListener(PublicReviewViewHolder::class.java, onReviewClicked)
        }

        binding.publicReviewsRecyclerView.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = theAdapter
        }
    }

    /**
     * As a property initializer, this is set when the fragment is constructed, so it already
     * exists when onViewCreated registers it.
     */
    private val onReviewClicked = object : OnClickViewHolderListener<PublicReviewViewHolder> {

        override fun onViewHolderClicked(holder: PublicReviewViewHolder, position: Int) {
            val review = holder.getData(MyReview::class.java)
            // If the holder has no MyReview, nothing opens and nothing is logged.
            if (review != null) {
                startActivity(StoReviewDetailActivity.createIntent(requireContext(), review.productId, review))
                ECFlurryParams().apply {
                    setLinkName("review")
                    FlurryTracker.logFlurryEvent("myreview_options_click", this)
                }
            }
        }
    }

    companion object {
        private const val ARG_TARGET_ECID = "ecid"

        /**
         * With the default null, the bundle stores a null ecid, so targetEcid stays null and the
         * user's own reviews are shown.
         */
        fun newInstance(ecid: String? = null): ECPublicReviewsFragment {
            return ECPublicReviewsFragment().apply {
                arguments = bundleOf(ARG_TARGET_ECID to ecid)
            }
        }
    }
}
