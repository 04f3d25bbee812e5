/*
 * Shows the content of one AI magazine style. The style item arrives in the fragment arguments,
 * and the view model fetches that style's content and publishes it as LiveData, which the adapter
 * renders through submitList. The list is a two-column grid in which product cards take one column
 * and every other row spans both. Taps on product view holders reach the fragment through the
 * adapter's event hub: taps on the favorite view toggle the wish list (login required), and taps
 * elsewhere open the item page, with tracker calls after most actions. The binding exists only
 * between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentAiMagazineFashionBinding
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.ShpAiMagazineStyleAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository.ShpAiMagazineContentRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineContentUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineProductViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewmodel.ShpAiMagazineStyleViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpGridSpacing
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpGridSpacingItemDecoration
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpAiMagazineStyleFragment : ShpFragment() {

    companion object {
        /**
         * Used both as the grid's column count and as the span of full-width rows, so rows that
         * return it fill a whole line.
         */
        private const val STYLE_SPAN_SIZE = 2
        private const val HEADER_NUM = 1

        /**
         * Stores the style under "style_resolution", the same key onLogScreen and onViewCreated
         * read back with BundleCompat.getParcelable, so the key must change in all three places
         * together.
         */
        fun newInstance(styleResolution: ShpAiMagazineUIModel.StyleResolutionsItem): ShpAiMagazineStyleFragment {
            return ShpAiMagazineStyleFragment().apply {
                arguments = bundleOf(
                    "style_resolution" to styleResolution
                )
            }
        }
    }

    /**
     * Created lazily through the factory on first access, with the repository from getInstance and
     * a fresh wish-list use case.
     */
    private val viewModel: ShpAiMagazineStyleViewModel by viewModels {
        ShpAiMagazineStyleViewModel.provideFactory(
            ShpAiMagazineContentRepositoryImpl.getInstance(
                ShpShoppingApiClient.instance.graphQLService,
                ShpShoppingApiClient.instance.prismService
            ),
            ShpProductWishListUseCase()
        )
    }

    private var _binding: ShpFragmentAiMagazineFashionBinding? = null
    /**
     * Throws if accessed before onCreateView or after onDestroyView, because _binding is null
     * outside that window.
     */
    private val binding get() = _binding!!

    /**
     * Held by the fragment rather than the view, so the same adapter instance is reattached when
     * the view is recreated.
     */
    private val aiMagazineStyleAdapter = ShpAiMagazineStyleAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Title bar setting
        toolbarTitle = string(R.string.shp_ai_magazine_style_title)
        // The search menu and options menu are both turned off for this screen.
        setEnableSearchMenu(false)

        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ShpFragmentAiMagazineFashionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment, which can outlive its view, from holding
        // the destroyed view hierarchy.
        _binding = null
    }

    override fun onLogScreen(triggerFrom: String) {
        // With no arguments or no stored item, styleItem is null and null is passed to logScreen.
        val styleItem = arguments?.let {
            BundleCompat.getParcelable(it, "style_resolution", ShpAiMagazineUIModel.StyleResolutionsItem::class.java)
        }

        viewModel.tracker.logScreen(styleItem)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // set RecyclerView
        binding.aiMagazineRecyclerView.apply {
            adapter = aiMagazineStyleAdapter

            layoutManager = GridLayoutManager(this@ShpAiMagazineStyleFragment.context, STYLE_SPAN_SIZE).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Products return 1, so two product cards share a row of 2 spans; style
                        // rows, headers and any unknown view type return 2 and take a whole row.
                        return when (aiMagazineStyleAdapter.getItemViewType(position)) {
                            R.layout.shp_listitem_ai_magazine_style_resolutions_item -> STYLE_SPAN_SIZE
                            R.layout.shp_listitem_generic_header -> STYLE_SPAN_SIZE
                            R.layout.shp_listitem_ai_magazine_product_item -> 1
                            else -> STYLE_SPAN_SIZE
                        }
                    }
                }
            }

            // Adds 20dp spacing computed for the same span count, together with HEADER_NUM.
            addItemDecoration(
                ShpGridSpacingItemDecoration(STYLE_SPAN_SIZE, ShpGridSpacing.withSpace(getDpInt(20)), true, HEADER_NUM)
            )
        }

        aiMagazineStyleAdapter.eventHub {
            // Only clicks from ShpAiMagazineProductViewHolder reach
            // onProductViewHolderClickListener; other holders get no listener here.
            setOnClickListener(ShpAiMagazineProductViewHolder::class.java, onProductViewHolderClickListener)
        }

        // Observed with viewLifecycleOwner, so updates stop at onDestroyView and resume on the
        // next view.
        viewModel.contentItemsUIModel.observe(viewLifecycleOwner) { models ->
            aiMagazineStyleAdapter.submitList(models)
        }

        // fetch style items
        arguments?.let {
            // The fetch runs on each onViewCreated, and only when the argument is present.
            BundleCompat.getParcelable(it, "style_resolution", ShpAiMagazineUIModel.StyleResolutionsItem::class.java)
        }?.apply {
            viewModel.fetchStyleItems(this)
        }
    }

    private val onProductViewHolderClickListener = OnViewHolderClickListener {
        // The clicked item's model comes from the holder's configuration; anything other than
        // Product or RecommendProduct is ignored.
        val uiModel = it.holder.getConfiguration().data
        val isProduct = uiModel is ShpAiMagazineContentUIModel.Product
        val isRecommendProduct = uiModel is ShpAiMagazineContentUIModel.RecommendProduct
        if (!isProduct && !isRecommendProduct) return@OnViewHolderClickListener

        // The favorite view is recognised by its id; any other view id counts as a product tap.
        if (it.view.id == R.id.favorite) {
            // Logged-out users get the login prompt and the tap ends there, with no wish-list
            // change and no tracking.
            if (!ShpAccountManager.instance.isLogin()) {
                ShpAccountManager.instance.askUserLogin(requireActivity())
                return@OnViewHolderClickListener
            }

            if (isProduct) {
                favoriteProductClick(uiModel as ShpAiMagazineContentUIModel.Product)
            } else if (uiModel is ShpAiMagazineContentUIModel.RecommendProduct) {
                favoriteRecommendProductClick(uiModel)
            }
        } else {
            if (isProduct) {
                productClick(uiModel as ShpAiMagazineContentUIModel.Product)
            } else if (uiModel is ShpAiMagazineContentUIModel.RecommendProduct) {
                recommendProductClick(uiModel)
            }
        }
    }

    private fun favoriteProductClick(product: ShpAiMagazineContentUIModel.Product) {
        // The current favoriteStatus chooses between remove and add; this method does not change
        // favoriteStatus itself.
        if (product.favoriteStatus) {
            viewModel.removeFromWishList(product.productId)
        } else {
            viewModel.addToWishList(product.productId)
        }
        // Tracking is logged whether the product was added or removed.
        viewModel.tracker.logFavoriteClick(product)
    }

    /**
     * Same toggle as favoriteProductClick, but no tracker call is made for recommended products.
     */
    private fun favoriteRecommendProductClick(product: ShpAiMagazineContentUIModel.RecommendProduct) {
        if (product.favoriteStatus) {
            viewModel.removeFromWishList(product.productId)
        } else {
            viewModel.addToWishList(product.productId)
        }
    }

    private fun productClick(product: ShpAiMagazineContentUIModel.Product) {
        // When no item page is returned, the method ends before navigating or logging; when there
        // is no navigation controller, the push is skipped but the click is still logged.
        val itemPage = ShpItemPageUtils.getNormalItemPageByProductId(product.productId) ?: return
        findNavigationController()?.pushChildFragment(itemPage)
        viewModel.tracker.logProductClick(product)
    }

    private fun recommendProductClick(product: ShpAiMagazineContentUIModel.RecommendProduct) {
        // Follows productClick but logs through logRecommendProductClick.
        val itemPage = ShpItemPageUtils.getNormalItemPageByProductId(product.productId) ?: return
        findNavigationController()?.pushChildFragment(itemPage)
        viewModel.tracker.logRecommendProductClick(product)
    }
}
