/*
 * Shows a pull-to-refresh list of recommended stores backed by StoRecommendedStoreViewModel: its
 * items LiveData feeds the adapter, and its isLoading LiveData drives the refresh spinner and the
 * empty view. Tapping a store opens its booth and asks the view model to load similar stores for
 * it. Liking a store also loads similar stores, and tapping a similar store opens that store's
 * booth and logs a Flurry event. Login and logout trigger a refresh through an account listener
 * that is registered in onCreate and removed in onDestroy. The binding exists only between
 * onCreateView and onDestroyView, while the adapter object survives view recreation.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentFavoriteStoreGridBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnStoreCollectionChangedListener
import com.yahoo.mobile.client.android.ecstore.models.ECRelatedStoreCollection
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.StoBoothTab
import com.yahoo.mobile.client.android.ecstore.models.StoRecommendedStorePageItem
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.ui.ProductGridItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.StoSimilarStoreListLayout
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoRecommendedStoreAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductGridViewHolder
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoRecommendedStoreViewModel
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountStatusListener
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.edgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoRecommendedStoreListFragment : StoFragment() {

    /**
     * Assigned in onCreateView and set back to null in onDestroyView, so binding throws if it is
     * read outside that window.
     */
    private var _binding : StoFragmentFavoriteStoreGridBinding? = null

    private val binding get() = _binding!!

    /**
     * Held by the fragment rather than the view, so a recreated view reuses the same adapter. Its
     * listeners are removed in onDestroyView and attached again in onViewCreated.
     */
    private var storeAdapter: StoRecommendedStoreAdapter? = null

    private val viewModel by viewModels<StoRecommendedStoreViewModel>()

    /**
     * While loading, the spinner shows and the empty view is hidden. Once loading stops, the empty
     * view shows only when totalCount is null or zero. For example, isLoading false with
     * totalCount 3 hides it, and with totalCount null it shows.
     */
    private val onLoadStateChanged = Observer<Boolean> {
        if (it == true) {
            binding.pullToRefreshFrame.isRefreshing = true
            binding.emptyView.root.visibility = View.GONE
        } else {
            if ((viewModel.totalCount.value ?: 0) == 0) {
                binding.pullToRefreshFrame.isRefreshing = false
                binding.emptyView.root.visibility = View.VISIBLE
            } else {
                binding.pullToRefreshFrame.isRefreshing = false
                binding.emptyView.root.visibility = View.GONE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // Registered for the fragment's whole life, not just the view's, so login changes still
        // call refresh while the view is gone.
        StoAccountManager.getInstance().run {
            addAccountStatusListener(accountStatusHandler)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = StoFragmentFavoriteStoreGridBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        // Matches the registration in onCreate, so the listener does not outlive the fragment.
        StoAccountManager.getInstance().removeAccountStatusListener(accountStatusHandler)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Because the adapter outlives the view, its click listeners are cleared here and set
        // again in onViewCreated.
        storeAdapter?.let { adapter ->
            adapter.setOnLikeButtonClickListener(null)
            adapter.setOnSimilarStoreItemClickListener(null)
        }
        // This must run before _binding is cleared, because binding throws once _binding is null.
        binding.recommendedStoreList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    /**
     * The getter always returns the explore-new-store string, so a value passed to the setter is
     * never read back through this property.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() =
        getString(R.string.sto_explore_new_store)

    override fun onLogScreen(triggerFrom: String) {
        FlurryTracker.logFlurryEvent("explorestores_view_classic", ECFlurryParams())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view takes the left system-bar inset as padding and the list takes the right
        // one.
        view.edgeToEdgeModifier.fitsSystemBarsByPadding(left = true)
        binding.recommendedStoreList.edgeToEdgeModifier.fitsSystemBarsByPadding(right = true)

        binding.emptyView.run {
            this.noResultText.setText(R.string.sto_no_recommended_store_v2)
            this.noResultImg.setImageResource(R.drawable.sto_icon_heart_broken)
        }

        binding.pullToRefreshFrame.setOnRefreshListener {
            viewModel.refresh()
        }

        // Creates the adapter only on the first view creation and reuses it after that.
        val adapter = storeAdapter ?: StoRecommendedStoreAdapter().also { storeAdapter = it }
        adapter.run {
            this.setOnLikeButtonClickListener(onLikeButtonClicked)
            this.setOnSimilarStoreItemClickListener(onSimilarStoreItemClicked)
            this.eventHub {
                // Only clicks from StoProductGridViewHolder reach onRecommendedStoreClicked.
                setOnClickListener(StoProductGridViewHolder::class.java, onRecommendedStoreClicked)
            }
        }

        binding.recommendedStoreList.run {
            this.adapter = adapter
            layoutManager = LinearLayoutManager(requireContext())
            // With no item animator, list updates appear without change animations.
            itemAnimator = null
            addItemDecoration(ProductGridItemDecoration())
        }

        viewModel.run {
            // Both observers are tied to viewLifecycleOwner, so they stop before onDestroyView
            // clears the binding they use.
            items.observe(viewLifecycleOwner) { items ->
                adapter.submitList(items)
            }
            isLoading.observe(viewLifecycleOwner, onLoadStateChanged)
        }
    }

    private val onRecommendedStoreClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Each failed cast or null along the chain ends the click silently without navigating.
            val holder = event.holder as? StoProductGridViewHolder ?: return
            val item = holder.configuration.data as?
                StoRecommendedStorePageItem.RecommendedStoreItem ?: return
            val store = item.storeData.store ?: return
            val storeId = store.storeId ?: return
            // The booth opens on the Product tab when the holder reports a click on its product
            // grid; otherwise it gets a null tab.
            findNavigationController()?.pushChildFragment(
                StoBoothFragment.newInstance(
                    storeId,
                    if (holder.isClickOnProductGrid(event.view.id)) {
                        StoBoothTab.Type.Product
                    } else null
                )
            )
            // After the booth is pushed, similar stores for the tapped store are requested so the
            // list can show them.
            viewModel.loadAndDisplaySimilarStores(sourceStoreId = storeId)
        }
    }

    private val onLikeButtonClicked = object : OnStoreCollectionChangedListener {
        override fun onStoreCollectionChanged(view: View, store: ECStore, addToCollection: Boolean) {
            // Only adding a store to the collection loads similar stores; removing one does
            // nothing here.
            if (addToCollection) {
                val storeId = store.storeId ?: return
                viewModel.loadAndDisplaySimilarStores(sourceStoreId = storeId)
            }
        }
    }

    private val onSimilarStoreItemClicked = object : StoSimilarStoreListLayout.OnSimilarStoreItemClickListener {
        override fun onSimilarStoreItemClick(
            view: View,
            sourceStore: ECStore,
            relatedStore: ECRelatedStoreCollection.ECRelatedStore
        ) {
            // When the related store or its id is null, the booth is created with an empty string
            // as the id.
            findNavigationController()?.pushChildFragment(
                StoBoothFragment.newInstance(relatedStore.store?.storeId ?: "")
            )
            // The content fields describe the store the similar list belongs to, and the target
            // fields describe the tapped related store.
            val params = ECFlurryParams().also {
                it.targetType = "store"
                it.contentId = sourceStore.storeId
                it.contentName = sourceStore.storeName
                it.targetId = relatedStore.store?.storeId
                it.targetName = relatedStore.store?.storeName
            }
            FlurryTracker.logFlurryEvent("explorestores_similarity_click", params)
        }
    }

    /**
     * Both login and logout reload the list. A cancelled login only runs the interface's default
     * behaviour.
     */
    private val accountStatusHandler = object : ECSuperAccountStatusListener {
        override fun onLoggedIn() {
            viewModel.refresh()
        }

        override fun onLoggedOut(previousLoginState: Boolean) {
            viewModel.refresh()
        }

        override fun onLoginCancelled() {
            super.onLoginCancelled()
        }
    }
}
