/*
 * Shows the user's followed stores and flagship brands in a pull-to-refresh list fed by the shared
 * collectionStores LiveData in ECDataCacheManager. onCreateView inflates the binding and wires the
 * refresh layout, and onViewCreated attaches the adapter, the click handlers and the observer.
 * Each emitted value goes through renderFollowBrands, which maps entries to FollowBrandUiModel on
 * the IO dispatcher and then updates the header, the empty view and the adapter on the main
 * thread. A tap opens the flagship or store page, and a long press asks for confirmation before
 * calling ECShoppingClient to remove the entry. Pull-to-refresh requests the collection again, and
 * a failure stops the spinner and shows a toast.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFavoriteStoreListBinding
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.FollowBrandAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionStoreType
import com.yahoo.mobile.client.android.ecshopping.models.sas.CollectionStores
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECBrandStore
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.sql.ECBrandStoreDataManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.ECFlagshipStoreMainFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.FollowBrandUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

/**
 * A fragment showing follow brand list.
 */
class ECFavoriteStoreListFragment : ECFragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Backing field for the view binding; it is non-null only between onCreateView and
     * onDestroyView, so the views are not held after the view is destroyed.
     */
    private var _binding: ShpFragmentFavoriteStoreListBinding? = null

    /**
     * Throws if read outside that window. The coroutines below run in viewLifecycleOwner's scope,
     * which is cancelled when the view is destroyed.
     */
    private val binding get(): ShpFragmentFavoriteStoreListBinding {
        return _binding!!
    }

    /**
     * Kept across view recreation: onViewCreated creates it only when it is not yet initialized,
     * and the delete confirmation re-checks isInitialized before reading items.
     */
    private lateinit var delegationAdapter: DelegationAdapter

    /**
     * Used as the tag when the delete confirmation dialog is shown in childFragmentManager.
     */
    private val TAG = ECFavoriteStoreListFragment::class.java.simpleName

    companion object {
        /**
         * Takes no arguments; the apply block sets nothing.
         */
        fun newInstance() : ECFavoriteStoreListFragment {
            return ECFavoriteStoreListFragment().apply {

            }
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentFavoriteStoreListBinding.inflate(inflater, container, false)

        // This fragment is the OnRefreshListener, so a pull gesture calls onRefresh.
        binding.refreshLayout.setOnRefreshListener(this)
        binding.refreshLayout.setNoResultView(binding.includeEmptyContent.noResultView)

        binding.loadingViewLayout.loadingContainer.isVisible = false
        
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding here is what makes `binding` throw once the view is gone.
        _binding = null
    }
    
    /**
     * Reports the same screen name to both YI13NTracker and FirebaseTracker; the Firebase call
     * adds a bundle with a content group and a page type.
     */
    override fun onLogScreen(triggerFrom: String) {
        val screenName = YI13NTracker.SCREENNAME_FOLLOW_BRANDS
        YI13NTracker.logScreen(screenName, ECScreenParams())
        FirebaseTracker.logScreen(screenName,
            bundleOf(
                "content_group" to "myaccount",
                "page_type" to "\u6211\u7684\u611b\u5e97"
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After view recreation the same adapter instance is reattached to the new RecyclerView
        // instead of being rebuilt.
        if (!::delegationAdapter.isInitialized) {
            delegationAdapter = DelegationAdapter()
        }

        delegationAdapter.addAdapterDelegate(R.layout.shp_listitem_follow_brand, FollowBrandAdapterDelegate())
        // Clicks and long clicks are routed by view holder class; only FollowBrandViewHolder gets
        // handlers here.
        delegationAdapter.eventHub {
            setOnClickListener(FollowBrandAdapterDelegate.FollowBrandViewHolder::class.java, onFollowBrandClickListener)
            setOnLongClickListener(FollowBrandAdapterDelegate.FollowBrandViewHolder::class.java, onFollowBrandLongClickListener)
        }
        binding.recyclerView.adapter = delegationAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(context)

        // The observer is scoped to viewLifecycleOwner, so it stops with the view; each value it
        // receives, including null, goes to renderFollowBrands.
        ECDataCacheManager.getInstance().collectionStores.observe(viewLifecycleOwner, Observer {
            renderFollowBrands(it)
        })
        // When the cache holds no value the observer may never fire, so the no-result view is
        // shown up front.
        if (ECDataCacheManager.getInstance().collectionStores.value == null) {
            showNoResultView(
                true,
                R.string.shp_favorite_stores_no_result,
                R.drawable.shp_ic_no_wish_list
            )
        }

    }

    /**
     * Opens the page for a tapped entry. It ignores holders that are no longer bound, data that is
     * not a FollowBrandUiModel, disabled entries, and an activity that is not a valid
     * ECShoppingActivity.
     */
    private val onFollowBrandClickListener = object : OnViewHolderClickListener{
        override fun onClicked(event: ViewHolderEvent) {
            val followBrandsViewHolder = event.holder
            if (followBrandsViewHolder is FollowBrandAdapterDelegate.FollowBrandViewHolder) {
                if (followBrandsViewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) {
                    return
                }
                val brand = followBrandsViewHolder.configuration.data as? FollowBrandUiModel ?: return

                if (brand.enabled) {
                    val activity = activity as? ECShoppingActivity?
                    if (activity == null || !activity.isValid()) {
                        return
                    }

                    var subFragment: ECFragment? = null
                    // Flagship wins when both flags are set; an entry that is neither pushes
                    // nothing.
                    if (brand.isFlagship) {
                        subFragment = ECFlagshipStoreMainFragment.newInstance(brand.flagshipCategoryId, brand.flagshipModuleId)
                    } else if (brand.isStore) {
                        subFragment = ESStoreMainPageFragment.newInstance(brand.storeId)
                    }
                    if (subFragment != null) {
                        val navigationController =
                            findNavigationController()
                        // If no navigation controller is found, the tap does nothing.
                        navigationController?.pushChildFragment(subFragment)
                    }
                }
            }
        }
    }

    /**
     * Asks for confirmation before removing an entry. The adapter position is captured at
     * long-press time and carried in the dialog's argument bundle to the confirm callback.
     */
    private val onFollowBrandLongClickListener = object : OnViewHolderLongClickListener {

        private val ARG_POSITION = "position"

        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val followBrandViewHolder = event.holder
            if (followBrandViewHolder is FollowBrandAdapterDelegate.FollowBrandViewHolder) {
                val position = followBrandViewHolder.getBindingAdapterPosition()
                // Returning false for an unbound holder leaves the long press unconsumed.
                if (position == RecyclerView.NO_POSITION) {
                    return false
                }
                val title = resources.getString(R.string.shp_favorite_stores_delete_title)
                val content = resources.getString(R.string.shp_favorite_stores_delete_content)

                val dialogFragment = ECGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(
                    title,
                    content,
                    bundleOf(ARG_POSITION to position)
                )
                dialogFragment.setSimpleDialogBtnClickListener(object: ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
                    override fun onPositiveBtnClick(financeDialogArguments: Bundle?) {
                        // The callback runs when the user confirms, possibly long after the long
                        // press, so the adapter is checked again.
                        if (!::delegationAdapter.isInitialized) {
                            return
                        }
                        if (financeDialogArguments != null) {
                            // The item is looked up by the stored index at confirmation time, not
                            // at long-press time.
                            val position = financeDialogArguments.getInt(ARG_POSITION)
                            val brand = delegationAdapter.getItem(position) as? FollowBrandUiModel ?: return
                            // Flagship entries are removed by flagshipCategoryId and stores by
                            // storeId, with an empty string passed when the id is null; entries of
                            // neither kind stop here without a request.
                            val deferred = if (brand.isFlagship == true) {
                                ECShoppingClient.getInstance().removeFlagshipFromCollection(brand.flagshipCategoryId ?: "")
                            } else if (brand.isStore == true) {
                                ECShoppingClient.getInstance().removeStoreFromCollection(brand.storeId ?: "")
                            } else {
                                return
                            }

                            // launchWhenStarted suspends the block while the view is below
                            // STARTED, and the block is cancelled together with the view's scope.
                            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                                // There are three outcomes: a thrown error shows the busy toast, a
                                // false response shows the brand or store delete error, and true
                                // shows the matching success toast.
                                val deferredAwait = runCatching { deferred.await() }
                                if (deferredAwait.isFailure) {
                                    ViewUtils.showFujiToast(getString(R.string.shp_error_hint_system_is_busy), 1)
                                }
                                if (deferredAwait.isSuccess) {
                                    val response = deferredAwait.getOrThrow()
                                    if (response) {
                                        ViewUtils.showFujiToast(
                                            if (brand.isFlagship == true) R.string.shp_hint_delete_favorite_brand_success else R.string.shp_hint_delete_favorite_store_success,
                                            2
                                        )
                                    } else {
                                        ViewUtils.showFujiToast(
                                            if (brand.isFlagship == true) R.string.shp_hint_delete_favorite_brand_error else R.string.shp_hint_delete_favorite_store_error,
                                            1
                                        )
                                    }
                                }
                            }
                        }
                    }

                })

                // Returning true consumes the long press once the dialog is shown.
                dialogFragment.show(childFragmentManager, TAG)
                return true
            }
            return false
        }
    }

    /**
     * Maps the cached collection to list rows and updates the screen. For example, three entries
     * (one STORE, one FLAGSHIP found by ECBrandStoreDataManager, one FLAGSHIP not found) give two
     * rows and a header formatted with 2.
     */
    private fun renderFollowBrands(collectionStores: CollectionStores?) {
        // Null or storeless data shows the empty view and clears the adapter at once, without
        // starting a coroutine.
        if (collectionStores == null || !collectionStores.hasStores()) {
            showNoResultView(true, R.string.shp_favorite_stores_no_result, R.drawable.shp_ic_no_wish_list)
            delegationAdapter.clearData()
            return
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            val followBrands = runCatching {
                // The mapping runs on Dispatchers.IO so the ECBrandStoreDataManager lookups in the
                // flagship branch stay off the main thread.
                withContext(Dispatchers.IO) {
                    val list: MutableList<FollowBrandUiModel> = ArrayList()
                    for (collectionStore in collectionStores.stores) {
                        // Types other than STORE and FLAGSHIP give null and are dropped.
                        val followBrand: FollowBrandUiModel? = when (collectionStore.type) {
                            CollectionStoreType.STORE -> {
                                FollowBrandUiModel.fromCollectionStore(collectionStore)
                            }

                            CollectionStoreType.FLAGSHIP -> {
                                // The id is parsed as an Int; a null id looks up -1, and a
                                // non-numeric id throws, which runCatching turns into the busy
                                // toast for the whole list.
                                val brandStore: ECBrandStore? = ECBrandStoreDataManager
                                    .queryBrandStore(2, collectionStore.id?.toInt() ?: -1)
                                brandStore?.let {
                                    FollowBrandUiModel.fromBrandStore(
                                        it
                                    )
                                }
                            }
                            else -> { null }
                        }
                        if (followBrand != null) {
                            list.add(followBrand)
                        }
                    }

                    list
                }
            }

            // Throws CancellationException if the scope was cancelled during the IO work, so the
            // binding is not touched after the view is gone.
            ensureActive()
            // On failure only the spinner and the toast change; the adapter keeps its previous
            // rows.
            if (followBrands.isFailure) {
                binding.refreshLayout.isRefreshing = false
                ViewUtils.showFujiToast(getString(R.string.shp_error_hint_system_is_busy), 1)
            }
            if (followBrands.isSuccess) {
                val response = followBrands.getOrThrow()
                binding.refreshLayout.isRefreshing = false
                if (response.isEmpty()) {
                    showNoResultView(
                        true,
                        R.string.shp_favorite_stores_no_result,
                        R.drawable.shp_ic_no_wish_list
                    )
                } else {
                    showNoResultView(false)
                    // The header shows the number of mapped rows, which can be smaller than the
                    // number of cached entries.
                    binding.sectionHeaderLayout.txHeader.text = getString(R.string.shp_favorite_stores_header, response.size)
                }
                // Set even when the list is empty, so earlier rows are replaced.
                delegationAdapter.setData(response)
            }
        }
    }

    /**
     * Returns without changes when isValid() is false; a resource id of 0 skips updating that text
     * or image and keeps the current one.
     */
    override fun showNoResultView(show: Boolean, @StringRes textRes: Int, @DrawableRes imageRes: Int) {
        if (!isValid()) {
            return
        }
        binding.includeEmptyContent.root.visibility = if (show) View.VISIBLE else View.GONE
        if (textRes != 0) {
            binding.includeEmptyContent.noResultText.text = getString(textRes)
        }
        if (imageRes != 0) {
            binding.includeEmptyContent.noResultImg.setImageResource(imageRes)
        }
    }

    override fun onRefresh() {
        // Runs on Dispatchers.Default and switches to Main only to touch views. A successful
        // getCollectionStores(true) call does nothing more here; a failure stops the spinner and
        // shows the busy toast.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            val result = runCatching { ECShoppingClient.getInstance().getCollectionStores(true).await() }
            if (result.isFailure) {
                withContext(Dispatchers.Main) {
                    binding.refreshLayout.isRefreshing = false
                    ViewUtils.showFujiToast(getString(R.string.shp_error_hint_system_is_busy), 1)
                }
            }
        }
    }
}
