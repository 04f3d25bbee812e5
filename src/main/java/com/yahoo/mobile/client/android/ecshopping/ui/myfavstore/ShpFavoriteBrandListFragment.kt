/*
 * Lists the stores and flagship brands the user follows. loadFollowBrands runs when the view is
 * created and on each pull-to-refresh. It fetches the followed sellers off the main thread and
 * maps them to ui models, then on the main thread it updates the empty state, the header count and
 * the adapter. Row clicks come back to the fragment, which logs the click and pushes the matching
 * flagship or store page.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myfavstore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentFavoriteBrandListBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemFollowBrandBinding
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpCollectionSellerType
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import com.yahoo.mobile.client.android.ecshopping.sql.ShpBrandDataManager
import com.yahoo.mobile.client.android.ecshopping.ui.flagship.main.ShpFlagshipMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.myfavstore.viewmodel.ShpFavoriteBrandListViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.store.ShpStoreMainPageFragment
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpFollowBrandUiModel
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The favorite brands tab of the footprints page: the stores and brand flagships the user follows.
 */
class ShpFavoriteBrandListFragment : ShpFragment() {

    companion object {
        @JvmStatic
        fun newInstance() = ShpFavoriteBrandListFragment()
    }

    private var _binding: ShpFragmentFavoriteBrandListBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; reading it outside that window
     * throws.
     */
    private val binding get() = _binding!!

    private val viewModel by viewModels<ShpFavoriteBrandListViewModel>()

    /**
     * The adapter is created with the fragment, not with the view, so the same instance is
     * attached to every recreated view's RecyclerView.
     */
    private val adapter = FollowBrandAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = ShpFragmentFavoriteBrandListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        // A refresh reloads the whole list, and the spinner stops once the load finishes.
        binding.refreshLayout.setOnRefreshListener { loadFollowBrands() }
        loadFollowBrands()
    }

    /**
     * Stores map from the seller; a flagship needs its brand, looked up in the local brand table.
     * Sellers that map to nothing are left out.
     */
    private fun loadFollowBrands() {
        // The work is launched on the view lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            val followBrands = withContext(Dispatchers.IO) {
                // A null response or a null seller list yields an empty list, which shows the
                // empty view.
                ShpShoppingClient.getInstance().getFreshCollectionSellers()?.sellers.orEmpty().mapNotNull { seller ->
                    when (seller.type) {
                        ShpCollectionSellerType.STORE -> ShpFollowBrandUiModel.fromCollectionSeller(seller)
                        // A flagship whose id is missing or not an integer, or whose brand lookup
                        // returns null, is dropped.
                        ShpCollectionSellerType.FLAGSHIP -> seller.id?.toIntOrNull()
                            ?.let { ShpBrandDataManager.queryBrand(2, it) }?.let { ShpFollowBrandUiModel.fromBrand(it) }
                        else -> null
                    }
                }
            }
            // This runs back on the main thread: the spinner stops for any result, including an
            // empty one.
            binding.refreshLayout.isRefreshing = false
            binding.includeEmptyContent.root.isVisible = followBrands.isEmpty()
            binding.includeEmptyContent.noResultText.setText(R.string.shp_favorite_stores_no_result)
            binding.includeEmptyContent.noResultImg.setImageResource(R.drawable.shp_ic_no_wish_list)
            // The count is the number of entries kept after mapping, not the number of sellers
            // fetched.
            binding.sectionHeaderLayout.txHeader.text = getString(R.string.shp_favorite_stores_header, followBrands.size)
            // Assigning the list redraws all rows through the adapter's setter.
            adapter.followBrands = followBrands
        }
    }

    /**
     * A followed brand opens its flagship, a followed store its store page; a closed one opens
     * nothing.
     */
    private fun onFollowBrandClicked(followBrand: ShpFollowBrandUiModel) {
        // Disabled entries return here, before tracking, so a closed entry logs no click.
        if (!followBrand.enabled) return
        // Flagship is tested first, so an entry that reports both kinds opens its flagship. An
        // entry that is neither returns without tracking or navigation.
        val page = when {
            followBrand.isFlagship() -> ShpFlagshipMainFragment.newInstance(followBrand.flagshipCategoryId, followBrand.flagshipModuleId)
            followBrand.isStore() -> ShpStoreMainPageFragment.newInstance(followBrand.storeId!!)
            else -> return
        }
        viewModel.tracker.logFavoriteBrandClick(followBrand)
        // If no navigation controller is found, the click is still logged but nothing opens.
        findNavigationController()?.pushChildFragment(page)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the field lets the destroyed view tree go; binding reads after this point
        // throw.
        _binding = null
    }

    override fun onLogScreen(triggerFrom: String) {
        viewModel.tracker.logScreen()
    }

    private inner class FollowBrandAdapter : RecyclerView.Adapter<FollowBrandViewHolder>() {
        var followBrands: List<ShpFollowBrandUiModel> = emptyList()
            set(value) {
                field = value
                // Every assignment redraws all rows, with no per-item change notices.
                notifyDataSetChanged()
            }

        override fun getItemCount() = followBrands.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            FollowBrandViewHolder(ShpListitemFollowBrandBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: FollowBrandViewHolder, position: Int) = holder.bind(followBrands[position])
    }

    /**
     * A closed store shows no image, the invalid-store title and no subtitle.
     */
    private inner class FollowBrandViewHolder(private val binding: ShpListitemFollowBrandBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(followBrand: ShpFollowBrandUiModel) {
            // Loading null for a closed entry replaces any image a recycled holder showed before.
            binding.image.load(if (followBrand.enabled) followBrand.imageUrl else null)
            binding.name.text = if (followBrand.enabled) followBrand.name else getString(R.string.shp_favorite_stores_invalid_store_title)
            binding.subTitle.text = if (followBrand.enabled) followBrand.subTitle else null
            // The listener is set on each bind so a recycled row reports the entry it currently
            // shows.
            itemView.setOnClickListener { onFollowBrandClicked(followBrand) }
        }
    }
}
