/*
 * Shows the items of one AI magazine style in a two-column grid and handles taps on its product
 * cards. onViewCreated wires the adapter, the span lookup, the spacing and the click listener. It
 * then reads the StyleResolutionsItem from the arguments and asks the view model to fetch that
 * style, and each list the view model publishes is submitted to the adapter. A tap on a card's
 * favorite button toggles the wish list once the user is logged in. A tap anywhere else on the
 * card opens the item page. Both actions log tracking events.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentAiMagazineFashionBinding
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.AIMagazineStyleAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository.AIMagazineContentRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineContentUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineContentUIModel.Product
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineContentUIModel.RecommendProduct
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineProductViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewmodel.AIMagazineStyleViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.GridSpacingItemDecoration
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AIMagazineStyleFragment :
    ECFragment() {

    companion object {
        private const val HEADER_NUM = 1 // include header.
        /**
         * Column count of the grid. The span lookup returns it for full-width rows, and product
         * cards take 1, so two cards sit side by side.
         */
        private const val STYLE_SPAN_SIZE = 2
        private const val ARG_STYLE_RESOLUTION = "arg_styleResolution"

        /**
         * The style travels in the arguments bundle under ARG_STYLE_RESOLUTION. onLogScreen and
         * onViewCreated both read it back with BundleCompat.getParcelable, and it is kept when the
         * fragment is recreated.
         */
        fun newInstance(styleResolution: AIMagazineUIModel.StyleResolutionsItem): AIMagazineStyleFragment {
            return AIMagazineStyleFragment().apply {
                arguments = bundleOf(
                    ARG_STYLE_RESOLUTION to styleResolution
                )
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView. It is cleared in onDestroyView so the
     * fragment does not keep the destroyed view hierarchy alive.
     */
    private var _binding: ShpFragmentAiMagazineFashionBinding? = null

    /**
     * Created lazily and scoped to this fragment. The factory gets a repository built from the
     * shared API client's GraphQL and Prism services, plus a wish list use case.
     */
    private val viewModel: AIMagazineStyleViewModel by viewModels {
        AIMagazineStyleViewModel.provideFactory(
            AIMagazineContentRepositoryImpl.getInstance(
                ECShoppingAPIClient.getInstance().graphQLService,
                ECShoppingAPIClient.getInstance().prismService
            ),
            ProductWishListUseCase(ECShoppingClient.getInstance())
        )
    }

    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Built once per fragment instance and reused when the view is recreated, so its click
     * registration and list outlive a single view.
     */
    private val aiMagazineStyleAdapter: AIMagazineStyleAdapter = AIMagazineStyleAdapter(

    )

    /**
     * Registered only for AIMagazineProductViewHolder in onViewCreated.
     */
    private val onProductViewHolderClickListener = object : OnViewHolderClickListener {

        override fun onClicked(event: ViewHolderEvent) {
            val configData = event.holder.getConfiguration().data
            val isProduct = configData is Product
            // Only Product and RecommendProduct data are handled. Taps on holders bound to any
            // other data are ignored.
            if (!isProduct && configData !is RecommendProduct) {
                return
            }
            // A tap on the favorite view toggles the wish list. A tap on any other view in the
            // holder opens the item page.
            if (event.view.id == R.id.favorite) {
                val accountManager = ShpAccountManager.getInstance()
                // When not logged in, the login prompt is shown and the tap ends there. Nothing in
                // this code repeats the toggle after login.
                if (!accountManager.isLogin) {
                    accountManager.askUserLogin(requireActivity())
                    return
                }
                // The type check is kept in a Boolean, so Kotlin cannot smart-cast from it, and
                // the explicit cast is needed.
                if (isProduct) {
                    favoriteProductClick(configData as Product)
                } else if (configData is RecommendProduct) {
                    favoriteRecommendProductClick(configData)
                }
            } else {
                if (isProduct) {
                    productClick(configData as Product)
                } else if (configData is RecommendProduct) {
                    recommendProductClick(configData)
                }
            }
        }
    }

    /**
     * The current favoriteStatus picks the action: true removes and false adds. target_type reads
     * the same field, so favoriteStatus false leads to addToWishList and logs "add".
     */
    private fun favoriteProductClick(product: Product) {
        if (product.favoriteStatus) {
            viewModel.removeFromWishList(product.productId)
        } else {
            viewModel.addToWishList(product.productId)
        }

        YI13NTracker.logEvent(
            "ai_card_favorite_click",
            ECFlurryParams()
                .put("target_type", if (product.favoriteStatus) "remove" else "add")
                .put("sec", product.campaignName)
                .put("slk", product.productName)
                .put("itmId", product.productId)
                .put("source", product.source)
                .put("model", product.model)
                .put("userTag", product.userTag)
                .put("pos", product.position)
        )
    }

    /**
     * Same toggle as for Product, but no tracking event is sent.
     */
    private fun favoriteRecommendProductClick(recommendProduct: RecommendProduct) {
        if (recommendProduct.favoriteStatus) {
            viewModel.removeFromWishList(recommendProduct.productId)
        } else {
            viewModel.addToWishList(recommendProduct.productId)
        }
    }

    private fun productClick(product: Product) {
        // If no item page can be built for the id, the method returns before navigation and before
        // logging, so the click is not tracked. A missing navigation controller only skips the
        // push, and the event is still logged.
        val fragment = ItemPageUtils.getNormalItemPageByProductId(product.productId) ?: return
        findNavigationController()?.pushChildFragment(fragment)

        YI13NTracker.logEvent(
            "ai_card_item_click",
            ECFlurryParams()
                .put("sec", product.campaignName)
                .put("slk", product.productName)
                .put("itmId", product.productId)
                .put("source", product.source)
                .put("model", product.model)
                .put("userTag", product.userTag)
                .put("pos", product.position)
        )
    }

    private fun recommendProductClick(recommendProduct: RecommendProduct) {
        val fragment = ItemPageUtils.getNormalItemPageByProductId(recommendProduct.productId) ?: return
        findNavigationController()?.pushChildFragment(fragment)

        YI13NTracker.logEvent(
            "ai_card_similar_click",
            ECFlurryParams()
                .put("sec", "similar_${recommendProduct.similarProductId}")
                .put("slk", recommendProduct.productName)
                .put("itmId", recommendProduct.productId)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, so the toolbar title is ready before any view exists.
        toolbarTitle = R.string.shp_ai_magazine_style_title.string()
        setEnableSearchMenu(false)
        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container, because the fragment framework adds the returned root
        // itself.
        _binding = ShpFragmentAiMagazineFashionBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Reads the style argument again. A missing bundle, missing item or null field each log "na".
     * The same screen name goes to both YI13N and Firebase.
     */
    override fun onLogScreen(triggerFrom: String) {
        val styleResolution = arguments?.let {
            BundleCompat.getParcelable(
                it,
                ARG_STYLE_RESOLUTION,
                AIMagazineUIModel.StyleResolutionsItem::class.java
            )
        }
        val screenName = YI13NTracker.SCREENNAME_AI_CARD
        val flurryParams = ECScreenParams()
            .put("p_sec", styleResolution?.theme ?: "na")
            .put("p_subsec", styleResolution?.campaignName ?: "na")
            .put("source", styleResolution?.source ?: "na")
            .put("model", styleResolution?.model ?: "na")
            .put("userTag", styleResolution?.userTag ?: "na")
        YI13NTracker.logScreen(
            screenName,
            flurryParams
        )

        FirebaseTracker.logScreen(
            screenName,
            bundleOf(
                "content_group" to "ai_magazine",
                "page_type" to "ai_card"
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.aiMagazineRecyclerView.adapter = aiMagazineStyleAdapter
        // A new layout manager is built on every view creation, since the old one belonged to the
        // destroyed RecyclerView.
        binding.aiMagazineRecyclerView.layoutManager =
            GridLayoutManager(context, STYLE_SPAN_SIZE).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // View types are layout resource ids. Only the product item layout takes
                        // one column. Headers, style resolution rows and any unknown type span the
                        // full width.
                        val viewType = aiMagazineStyleAdapter.getItemViewType(position)
                        return when (viewType) {
                            R.layout.shp_listitem_generic_header -> STYLE_SPAN_SIZE
                            R.layout.shp_listitem_ai_magazine_style_resolutions_item -> STYLE_SPAN_SIZE
                            R.layout.shp_listitem_ai_magazine_product_item -> 1
                            else -> STYLE_SPAN_SIZE
                        }
                    }
                }
            }
        // Spacing is 20dp, converted to pixels through getDpInt.
        binding.aiMagazineRecyclerView.addItemDecoration(
            GridSpacingItemDecoration(
                STYLE_SPAN_SIZE,
                getDpInt(20),
                true,
                HEADER_NUM
            )
        )
        // Registered on the adapter on each view creation, and always with the same listener
        // object.
        aiMagazineStyleAdapter.eventHub {
            setOnClickListener(
                AIMagazineProductViewHolder::class.java,
                onProductViewHolderClickListener
            )
        }

        val observer = Observer<List<AIMagazineContentUIModel>> {
            aiMagazineStyleAdapter.submitList(it)
        }

        // Bound to viewLifecycleOwner, so the observer is removed at onDestroyView and a recreated
        // view does not add a second one.
        viewModel.contentItemsUIModel.observe(this.viewLifecycleOwner, observer)

        // Runs on every view creation, including when the view is rebuilt after returning from
        // another screen. If the argument is missing, nothing is fetched and the list shows only
        // what the view model already holds.
        arguments?.let {
            BundleCompat.getParcelable(
                it,
                ARG_STYLE_RESOLUTION,
                AIMagazineUIModel.StyleResolutionsItem::class.java
            )
        }?.let {
            viewModel.fetchStyleItems(it)
        }
    }
}
