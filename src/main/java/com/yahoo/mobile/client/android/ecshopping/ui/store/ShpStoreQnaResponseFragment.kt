/*
 * Shows the answers to one store Q&A message, identified by a store ID and a message ID passed as
 * fragment arguments. The IDs are read in onCreate. onViewCreated then shows an error view,
 * reattaches a kept adapter, or starts a fetch. refresh loads the Q&A through ShpStoreClient in
 * the view's lifecycle scope and switches between the loading, error and list views. The adapter
 * is kept on the fragment, not the view, so a recreated view can reuse loaded data without a new
 * request.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.ecshopping.adapters.ShpStoreQnaResponseAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentStoreQnaResponseBinding
import com.yahoo.mobile.client.android.ecshopping.network.ShpStoreClient
import com.yahoo.mobile.client.android.ecshopping.ui.ShpLoadingView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.store.viewmodel.ShpStoreQnaResponseViewModel
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

class ShpStoreQnaResponseFragment : ShpFragment() {

    companion object {

        /**
         * Create an instance of [ShpStoreQnaResponseFragment].
         *
         * @param storeId The store ID.
         * @param messageId The QnA ID.
         * @return A new instance of [ShpStoreQnaResponseFragment].
         */
        fun newInstance(storeId: String, messageId: String): ShpStoreQnaResponseFragment {
            return ShpStoreQnaResponseFragment().apply {
                arguments = bundleOf("store_id" to storeId, "message_id" to messageId)
            }
        }
    }

    private val viewModel: ShpStoreQnaResponseViewModel by viewModels()

    /**
     * Outlives the view binding, because onDestroyView clears only _binding. This lets
     * onViewCreated reattach already loaded answers after the view is recreated.
     */
    private var responseAdapter: ShpStoreQnaResponseAdapter? = null
    private var storeId: String? = null
    private var messageId: String? = null

    private var _binding: ShpFragmentStoreQnaResponseBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Any access outside that window throws, so
     * the view getters below share that rule.
     */
    private val binding: ShpFragmentStoreQnaResponseBinding
        get() = _binding!!

    private val recyclerView: ShpRecyclerView
        get() = binding.recyclerView

    private val loadingView: ShpLoadingView
        get() = binding.loadingViewLayout.loadingView

    private val noResultView: LinearLayout
        get() = binding.includeEmptyContent.root

    private val noResultText: TextView
        get() = binding.includeEmptyContent.noResultText

    private val pullToRefreshView: ShpSwipeRefreshLayout
        get() = binding.refreshLayout

    private val emptyViewButton: MaterialButton
        get() = binding.includeEmptyContent.optionButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        setHasOptionsMenu(false)

        arguments?.let {
            storeId = it.getString("store_id")
            messageId = it.getString("message_id")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentStoreQnaResponseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        // triggerFrom is ignored. Only the store ID, possibly null, is logged.
        viewModel.tracker.logScreen(storeId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        noResultText.setText(R.string.shp_store_qna_error_message)
        emptyViewButton.run {
            visibility = View.VISIBLE
            setOnClickListener {
                refresh()
            }
            setText(R.string.shp_refresh_page)
        }
        // Pull-to-refresh is turned off, so the empty-view button is the only way to retry a
        // failed load.
        pullToRefreshView.isEnabled = false
        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(StoreQnaItemDecoration())
        }

        when {
            // With either ID missing, no request is made and the error view is shown at once.
            storeId.isNullOrEmpty() || messageId.isNullOrEmpty() -> {
                loadingView.visibility = View.INVISIBLE
                noResultView.visibility = View.VISIBLE
                recyclerView.visibility = View.INVISIBLE
            }
            // Reached when the view is recreated after a successful load, so the list is restored
            // without fetching again.
            responseAdapter != null -> {
                recyclerView.adapter = responseAdapter
            }
            else -> {
                refresh()
            }
        }
    }

    private fun refresh() {
        // Hides both result views while loading, so only the spinner shows until the coroutine
        // finishes.
        loadingView.visibility = View.VISIBLE
        noResultView.visibility = View.INVISIBLE
        recyclerView.visibility = View.INVISIBLE
        // Launching in the view's lifecycle scope cancels the request when the view is destroyed.
        // This keeps later view access from running against a null binding.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = runCatching {
                ShpStoreClient.getStoreQna(storeId, messageId)
            }
            (result.exceptionOrNull() as? CancellationException)?.let { throw it }
            if (result.isSuccess) {
                val store = result.getOrNull()?.store
                val qna = result.getOrNull()
                // A successful call that yields no Q&A, or a Q&A without a store, is treated the
                // same as a failure.
                if (qna == null || store == null) {
                    noResultView.visibility = View.VISIBLE
                    recyclerView.visibility = View.INVISIBLE
                } else {
                    toolbarTitle = store.getStoreName()
                    responseAdapter = ShpStoreQnaResponseAdapter(qna)
                    recyclerView.adapter = responseAdapter
                    noResultView.visibility = View.INVISIBLE
                    recyclerView.visibility = View.VISIBLE
                }
            }
            if (result.isFailure) {
                noResultView.visibility = View.VISIBLE
                recyclerView.visibility = View.INVISIBLE
            }
            // Runs after both the success and failure branches, so the spinner is always hidden
            // once the coroutine finishes normally.
            loadingView.visibility = View.INVISIBLE
        }
    }

    private class StoreQnaItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * Computed once per decoration instance rather than on every layout pass.
         */
        private val bottomMargin = getDpInt(12)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Applied to every item, including the last, so the list also ends with this gap.
            outRect.bottom = bottomMargin
        }
    }
}
