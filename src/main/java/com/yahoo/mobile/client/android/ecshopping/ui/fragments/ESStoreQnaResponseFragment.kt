/*
 * Shows the replies to one store Q&A message, fetched by a store id and a message id passed in as
 * fragment arguments. newInstance packs both ids into the arguments, onCreate reads them back, and
 * onViewCreated chooses between the error view, a reattached adapter and a fresh request. refresh
 * switches between the loading, empty and list views and starts the request, whose subscription is
 * kept so onDestroyView can dispose it before the binding is cleared.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.ecshopping.adapters.StoreQnaResponseAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentStoreQnaResponseBinding
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStoreQna
import com.yahoo.mobile.client.android.ecshopping.network.ECStoreClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpRecyclerView
import com.yahoo.mobile.client.android.ecshopping.ui.ShpSwipeRefreshLayout
import com.yahoo.mobile.client.android.ecshopping.ui.ShpLoadingView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ESStoreQnaResponseFragment : ECFragment() {

    /**
     * Set only from the arguments in onCreate; a null or empty value here or in messageId makes
     * onViewCreated show the error view without any request.
     */
    private var storeId: String? = null
    private var messageId: String? = null
    private var queryDisposable: Disposable? = null

    /**
     * Not cleared in onDestroyView, so when the view is recreated onViewCreated reattaches this
     * adapter instead of fetching again.
     */
    private var responseAdapter: StoreQnaResponseAdapter? = null

    private var _binding: ShpFragmentStoreQnaResponseBinding? = null
    /**
     * Usable only between onCreateView and onDestroyView; every view accessor below goes through
     * it and throws outside that window.
     */
    private val binding: ShpFragmentStoreQnaResponseBinding
        get() = _binding!!

    private val loadingView: ShpLoadingView
        get() = binding.loadingViewLayout.loadingView

    private val recyclerView: ShpRecyclerView
        get() = binding.recyclerView

    private val noResultView: LinearLayout
        get() = binding.includeEmptyContent.root

    private val noResultText: TextView
        get() = binding.includeEmptyContent.noResultText

    private val emptyViewButton: MaterialButton
        get() = binding.includeEmptyContent.optionButton

    private val pullToRefreshView: ShpSwipeRefreshLayout
        get() = binding.refreshLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setEnableSearchMenu(false)
        setHasOptionsMenu(false)

        arguments?.let {
            storeId = it.getString(ARG_STORE_ID)
            messageId = it.getString(ARG_MESSAGE_ID)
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
        // Disposing before _binding is nulled keeps a late result or doFinally from updating views
        // through a binding that would then throw.
        queryDisposable?.let { queryDisposable ->
            queryDisposable.dispose()
            this.queryDisposable = null
        }
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        val screenName = YI13NTracker.SCREENNAME_BOOTH_QNA_REPLY
        YI13NTracker.logScreen(
            screenName,
            ECScreenParams()
                .property("store")
                .seller(storeId)
        )

        // The affiliation value falls back to an empty string when no store id was passed.
        FirebaseTracker.logScreen(
            screenName,
            bundleOf(
                "content_group" to "store",
                "page_type" to "others",
                "content_group" to "store",
                "affiliation" to (storeId ?: "")
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        noResultText.setText(R.string.shp_store_qna_error_message)
        // The empty view also serves as the error view, and its button retries by running refresh
        // again.
        emptyViewButton.apply {
            visibility = View.VISIBLE
            setOnClickListener {
                refresh()
            }
            setText(R.string.shp_refresh_page)
        }

        // Pull-to-refresh is disabled, so the empty-view button is the only retry path.
        pullToRefreshView.isEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(StoreQnaItemDecoration())

        // Missing ids are checked first, so a reused adapter or a request is only reached when
        // both ids are present.
        if (storeId.isNullOrEmpty() || messageId.isNullOrEmpty()) {
            loadingView.visibility = View.INVISIBLE
            noResultView.visibility = View.VISIBLE
            recyclerView.visibility = View.INVISIBLE
        } else if (responseAdapter != null) {
            recyclerView.adapter = responseAdapter
        } else {
            refresh()
        }
    }

    private fun refresh() {
        loadingView.visibility = View.VISIBLE
        noResultView.visibility = View.INVISIBLE
        recyclerView.visibility = View.INVISIBLE

        // The request runs on the io scheduler and its callbacks run on the main thread, so the
        // view updates inside them happen on the UI thread.
        queryDisposable = ECStoreClient.getInstance()
            .getStoreQna(storeId, messageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // Runs after success, error or disposal, so the loading view is hidden whichever
                // way the request ends.
                loadingView.visibility = View.INVISIBLE
            }
            .subscribe(
                { qna: ESStoreQna? ->
                    val store = qna?.store
                    // A null response or a response without a store is shown the same way as a
                    // failed request.
                    if (qna == null || store == null) {
                        noResultView.visibility = View.VISIBLE
                        recyclerView.visibility = View.INVISIBLE
                        return@subscribe
                    }

                    // The toolbar shows the name of the store returned by the request.
                    toolbarTitle = store.getStoreName()

                    // Stored in the field as well as set on the list, so a recreated view can
                    // reuse it.
                    responseAdapter = StoreQnaResponseAdapter(qna)
                    recyclerView.adapter = responseAdapter
                    noResultView.visibility = View.INVISIBLE
                    recyclerView.visibility = View.VISIBLE
                },
                { noResultView.visibility = View.VISIBLE
                    recyclerView.visibility = View.INVISIBLE
                }
            )
    }

    private class StoreQnaItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Converted from 12 dp to pixels once, when the decoration is created.
         */
        private val bottomMargin = 12.getDpInt()

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Only the bottom offset is set, so every item, the last one included, gets the same
            // gap below it.
            outRect.bottom = bottomMargin
        }
    }

    companion object {
        private const val ARG_STORE_ID = "arg_store_id"
        private const val ARG_MESSAGE_ID = "arg_message_id"

        /**
         * Builds the fragment with both ids in its arguments, which is where onCreate looks for
         * them.
         */
        fun newInstance(storeId: String, messageId: String): ESStoreQnaResponseFragment {
            val args = bundleOf(
                ARG_STORE_ID to storeId,
                ARG_MESSAGE_ID to messageId
            )
            return ESStoreQnaResponseFragment().also {
                it.arguments = args
            }
        }
    }
}
