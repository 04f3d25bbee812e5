/*
 * Shows the user's recently browsed products as a paged list with pull-to-refresh, single-item
 * delete and clear-all. The view model loads pages of 30 and publishes them through its
 * recentBrowsed LiveData, and showProducts appends each emission to the adapter; the adapter's
 * load-more callback asks the view model for further offsets. A long press opens a confirm dialog
 * whose arguments carry the item's adapter position, and a confirmed delete removes that position
 * only after the view model reports success. The adapter belongs to the fragment and outlives each
 * view, while the binding is only valid between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentRecentBrowsedBinding
import com.yahoo.mobile.client.android.ecshopping.models.sas.RecentBrowsed
import com.yahoo.mobile.client.android.ecshopping.models.sas.RecentBrowsedList
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.SimpleDialogBtnClickDefaults
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.adapter.LoadMoreHelper
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.adapter.RecentBrowsedAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.repository.RecentBrowsedRepository
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.viewholder.ItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.recentbrowsed.viewmodel.RecentBrowsedViewModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

class RecentBrowsedFragment : ECFragment(), SwipeRefreshLayout.OnRefreshListener {
    private var _binding: ShpFragmentRecentBrowsedBinding? = null

    /**
     * Throws if read outside the view's lifetime; code that can run after onDestroyView uses
     * _binding instead.
     */
    private val binding
        get() = _binding!!

    /**
     * Built on first use and scoped to this fragment, with a fresh repository passed to the
     * factory.
     */
    private val viewModel: RecentBrowsedViewModel by lazy {
        ViewModelProvider(
            this,
            RecentBrowsedViewModel.provideFactory(RecentBrowsedRepository())
        ).get(RecentBrowsedViewModel::class.java)
    }

    /**
     * Created with the fragment, so loaded items survive view recreation and onViewCreated can
     * skip the initial load.
     */
    private val adapter = RecentBrowsedAdapter()

    /**
     * Ignores taps on other holder types, on holders without RecentBrowsed data, or when isValid()
     * reports false.
     */
    private val itemClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = (event.holder as? ItemViewHolder) ?: return
            val data = (holder.configuration.data as? RecentBrowsed) ?: return
            if (!isValid()) return

            showProductItemDetail(data)
        }
    }

    private val itemLongClickListener = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val holder = (event.holder as? ItemViewHolder) ?: return false
            if (!isValid()) return false

            val data = (holder.configuration.data as? RecentBrowsed) ?: return false
            // The position comes from the adapter's lookup of the data; NO_POSITION (-1) leaves
            // the long press unconsumed.
            val dataPosition = adapter.indexOf(data)
            if (dataPosition == RecyclerView.NO_POSITION) return false

            // For the third item the bundle holds 2, which comes back as the args of
            // onPositiveBtnClick.
            val bundle = Bundle().apply { putInt(RECENT_VIEW_DELETE_POSITION, dataPosition) }
            val dialog = ECGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(
                string(R.string.shp_recent_browsed_delete_title),
                string(R.string.shp_recent_browsed_delete_content),
                bundle
            )
            dialog.setSimpleDialogBtnClickListener(deleteDialogListener)
            dialog.show(parentFragmentManager, "RecentBrowsedFragment")

            // Returning true marks the long press as consumed.
            return true
        }
    }

    /**
     * Shared by every delete dialog; it reads the target only from the bundle, not from fragment
     * state.
     */
    private val deleteDialogListener =
        object : ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
            @SuppressLint("CheckResult")
            override fun onPositiveBtnClick(args: Bundle?) {
                if (!isValid()) return
                if (args == null) return

                // The item is fetched again by the stored index at confirm time, and a
                // non-RecentBrowsed entry there ends the handler.
                val deletePosition = args.getInt(RECENT_VIEW_DELETE_POSITION)
                val data = (adapter.getData(deletePosition) as? RecentBrowsed) ?: return
                // The result is observed on the main thread because the success path edits the
                // adapter and views; errors fall into the empty handler, so a failed delete leaves
                // the list unchanged.
                viewModel
                    .removeRecentBrowsed(data)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ isSuccess -> if (isSuccess) removeProducts(deletePosition) }, { })
            }

            // Neutral and negative buttons fall back to the shared default behaviour.
            override fun onNeutralBtnClick(args: Bundle?) {
                SimpleDialogBtnClickDefaults.onNeutralBtnClick(this, args)
            }

            override fun onNegativeBtnClick(args: Bundle?) {
                SimpleDialogBtnClickDefaults.onNegativeBtnClick(this, args)
            }
        }

    /**
     * Appends rather than replaces, so a refresh relies on initState beforehand; for example, a
     * refresh returning no items hides the header and shows the empty view.
     */
    private fun showProducts(result: RecentBrowsedList) {
        adapter.addItem(result.items)

        binding.loadingViewLayout.loadingContainer.visibility = View.GONE
        binding.refreshLayout.isRefreshing = false

        binding.sectionHeaderLayout.root.isVisible = adapter.itemCount > 0
        binding.includeEmptyContent.noResultView.isVisible = adapter.itemCount == 0
    }

    /**
     * Uses _binding because the delete result arrives asynchronously and may land after the view
     * is destroyed; the header's visibility is not updated here.
     */
    private fun removeProducts(position: Int) {
        adapter.removeItem(position)
        _binding?.includeEmptyContent?.noResultView?.isVisible = adapter.itemCount == 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, and _binding is set before any setup reads
        // it.
        return ShpFragmentRecentBrowsedBinding
            .inflate(inflater, container, false)
            .apply {
                _binding = this
                includeEmptyContent.run {
                    noResultText.setText(R.string.shp_recent_browsed_no_result)
                    noResultImg.setImageResource(R.drawable.shp_ic_history_big)
                }
                refreshLayout.setOnRefreshListener(this@RecentBrowsedFragment)
                refreshLayout.setNoResultView(includeEmptyContent.noResultView)
                recyclerView.layoutManager = LinearLayoutManager(requireActivity())
            }
            .root
    }

    /**
     * Detaches the refresh listener and the long-lived adapter from the old views before dropping
     * the binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding.refreshLayout.setOnRefreshListener(null)
        binding.recyclerView.adapter = null
        _binding = null
    }

    /**
     * Logs the same screen name to both trackers, with extra grouping parameters for Firebase.
     */
    override fun onLogScreen(triggerFrom: String) {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_RECENT_BROWSED_PRODUCT, ECScreenParams()
        )
        FirebaseTracker.logScreen(
            YI13NTracker.SCREENNAME_RECENT_BROWSED_PRODUCT,
            bundleOf(
                "content_group" to "myaccount",
                "page_type" to "最近瀏覽"
            )
        )
    }

    /**
     * Resets the adapter through initState, then requests the first page again at offset 0 with
     * limit 30; the result arrives through the same observer as every other page.
     */
    override fun onRefresh() {
        adapter.initState()
        viewModel.loadRecentBrowsed(0, 30)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The page size of 30 matches the limit used for the initial load and for refresh.
        adapter.setLoadMoreHelper(LoadMoreHelper(30))
        // The helper supplies the offset and limit for each further page.
        adapter.setLoadMoreCallback { viewModel.loadRecentBrowsed(it.offset, it.limit) }
        adapter.eventHub {
            setOnClickListener(ItemViewHolder::class.java, itemClickListener)
            setOnLongClickListener(ItemViewHolder::class.java, itemLongClickListener)
        }
        binding.recyclerView.adapter = adapter
        if (adapter.itemCount == 0) {
            // Initial loading
            viewModel.loadRecentBrowsed(0, 30)
        } else {
            // Adapter still holds items from a previous view
            binding.loadingViewLayout.loadingContainer.visibility = View.GONE
        }

        binding.sectionHeaderLayout.txHeader.text = getString(R.string.shp_recent_browsed_header)
        binding.sectionHeaderLayout.txOptionAction.text = getString(R.string.shp_clear_all)
        binding.sectionHeaderLayout.txOptionAction.isVisible = true
        binding.sectionHeaderLayout.txOptionAction.setOnClickListener { clearAllBrowsed() }

        // Tied to viewLifecycleOwner, so emissions stop reaching showProducts once the view is
        // destroyed.
        viewModel.recentBrowsed.observe(viewLifecycleOwner) { products -> showProducts(products) }
    }

    companion object {
        /**
         * Bundle key that carries the long-pressed position from the delete dialog back to its
         * listener.
         */
        private const val RECENT_VIEW_DELETE_POSITION = "recent_view_delete_position"

        fun newInstance(): RecentBrowsedFragment {
            return RecentBrowsedFragment()
        }
    }

    /**
     * Does nothing on an empty list; otherwise asks for confirmation before clearing.
     */
    private fun clearAllBrowsed() {
        if (adapter.itemCount == 0) return

        val dialogTitle = resources.getString(R.string.shp_setting_item_recent_browsed_clear)
        val dialogContent = resources.getString(R.string.shp_setting_item_recent_browsed_clear_dialog_content)
        val dialog = ECGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(dialogTitle, dialogContent)
        dialog.setSimpleDialogBtnClickListener(object :
            ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
            override fun onPositiveBtnClick(args: Bundle?) {
                // lifecycleScope follows the fragment, not its view, so the view may be gone when
                // clearHistory returns, hence the _binding check before showProducts.
                lifecycleScope.launch {
                    val result = viewModel.clearHistory()
                    if (result) {
                        // Clears the adapter, then shows an empty list so the header hides and the
                        // empty view appears.
                        adapter.initState()
                        if (_binding != null) showProducts(RecentBrowsedList.EMPTY)
                    } else {
                        val message = getString(R.string.shp_error_hint_system_is_busy)
                        ViewUtils.showFujiToast(message, 1)
                    }
                }
            }

            override fun onNeutralBtnClick(args: Bundle?) {
                SimpleDialogBtnClickDefaults.onNeutralBtnClick(this, args)
            }

            override fun onNegativeBtnClick(args: Bundle?) {
                SimpleDialogBtnClickDefaults.onNegativeBtnClick(this, args)
            }
        })
        dialog.show(parentFragmentManager, "ClearRecentBrowsedDialog")
    }

    /**
     * Items without a link do nothing on tap.
     */
    private fun showProductItemDetail(data: RecentBrowsed) {
        val link = data.link ?: return
        runDeepLink(link)
    }

    override fun onScrollToTop() {
        binding.recyclerView.smoothScrollToPosition(0)
    }
}
