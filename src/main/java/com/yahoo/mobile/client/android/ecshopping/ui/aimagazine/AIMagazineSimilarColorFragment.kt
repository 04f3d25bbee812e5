/*
 * Shows one color theme as a grid: a header with a slogan, four images and a tinted background,
 * followed by product cards and a "see more colors" footer. `newInstance` packs the color, code,
 * slogan, title, top products and cover index into the arguments. Those arguments seed the view
 * model and override the values the view model sends back. Three LiveData streams from the view
 * model drive the header, the list and one-off states (a color-picker dialog or a toast). Picking
 * a color in the dialog pushes another instance of this fragment. The view bindings are only
 * usable between `onCreateView` and `onDestroyView`.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpAiMagazineSimilarColorHeaderBinding
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentAiMagazineSimilarColorBinding
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineProduct
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.AIMagazineSimilarColorItemsAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.helper.AIMagazineAllColorsDialogController
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository.AIMagazineContentRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineColorUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineContentUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.AIMagazineBackgroundDecorationProvider
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineProductViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineSeeMoreColorFooterViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewmodel.AIMagazineSimilarColorViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewstate.AIMagazineViewState
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.GridSpacingItemDecoration
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ECColorUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.SystemUiUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class AIMagazineSimilarColorFragment : ECFragment() {

    companion object {
        /**
         * Number of grid columns. A product card takes one of the two spans, so two cards share a
         * row, while every other row type takes both spans.
         */
        private const val STYLE_SPAN_SIZE = 2
        private const val AI_MAGAZINE_SIMILAR_COLOR_COLOR =
            "arg_ai_magazine_similar_color_color"
        private const val AI_MAGAZINE_SIMILAR_COLOR_CODE =
            "arg_ai_magazine_similar_color_code"
        private const val AI_MAGAZINE_SIMILAR_COLOR_SLOGAN = "arg_ai_magazine_similar_color_slogan"
        private const val AI_MAGAZINE_SIMILAR_COLOR_TITLE = "arg_ai_magazine_similar_color_title"
        private const val AI_MAGAZINE_SIMILAR_COLOR_COVER_INDEX =
            "ai_magazine_similar_color_cover_index"
        private const val AI_MAGAZINE_SIMILAR_COLOR_TOP_PRODUCTS =
            "ai_magazine_similar_color_top_products"

        /**
         * provide new instance of [AIMagazineSimilarColorFragment]
         * [topProducts] top products that need to be rendered
         * [color] color value for rendering header background color
         * [slogan] slogan for rendering header slogan
         * [title] title for setting toolbar title
         */
        fun newInstance(
            topProducts: List<AIMagazineProduct>,
            @ColorInt color: Int,
            code: String,
            slogan: String? = null,
            title: String? = null,
            coverIndex: Int
        ): AIMagazineSimilarColorFragment {
            // `coverIndex` has no default and comes after the optional slogan and title, so
            // callers that skip those must pass it by name. `openAIMagazineSimilarColorFragment`
            // does exactly that.
            return AIMagazineSimilarColorFragment().apply {
                arguments = bundleOf(
                    AI_MAGAZINE_SIMILAR_COLOR_COLOR to color,
                    AI_MAGAZINE_SIMILAR_COLOR_CODE to code,
                    AI_MAGAZINE_SIMILAR_COLOR_SLOGAN to slogan,
                    AI_MAGAZINE_SIMILAR_COLOR_TITLE to title,
                    AI_MAGAZINE_SIMILAR_COLOR_TOP_PRODUCTS to topProducts,
                    AI_MAGAZINE_SIMILAR_COLOR_COVER_INDEX to coverIndex
                )
            }
        }
    }

    /**
     * Both bindings are set in `onCreateView` and cleared in `onDestroyView`, so the fragment
     * holds no views while it has no view hierarchy.
     */
    private var _binding: ShpFragmentAiMagazineSimilarColorBinding? = null
    /**
     * Bound to the same root as the main binding, so the header views live inside the fragment
     * layout rather than in a separate inflation.
     */
    private var _headerViewBinding: ShpAiMagazineSimilarColorHeaderBinding? = null

    /**
     * Built when the fragment is constructed and tied to the fragment's lifecycle, not to the view
     * lifecycle.
     */
    private val aiMagazineAllColorsDialogController = AIMagazineAllColorsDialogController(lifecycle)

    /**
     * The factory lambda runs lazily on the first `viewModel` access, which happens in
     * `onViewCreated`, so arguments are present by then. A missing top-products entry falls back
     * to an empty list.
     */
    private val viewModel by viewModels<AIMagazineSimilarColorViewModel> {
        val topProducts =
            BundleCompat.getParcelableArrayList(
                requireArguments(),
                AI_MAGAZINE_SIMILAR_COLOR_TOP_PRODUCTS,
                AIMagazineProduct::class.java
            ) ?: emptyList()

        val apiClient = ECShoppingAPIClient.getInstance()
        // The view model is wired to the cache manager, a content repository built on the API
        // client's GraphQL and Prism services, and a wish-list use case. All of these come from
        // `getInstance` lookups.
        AIMagazineSimilarColorViewModel.provideFactory(
            ECDataCacheManager.getInstance(),
            AIMagazineContentRepositoryImpl.getInstance(
                apiClient.graphQLService,
                apiClient.prismService
            ),
            ProductWishListUseCase(ECShoppingClient.getInstance()),
            topProducts
        )
    }

    /**
     * Created once per fragment instance, so it survives view recreation and is reattached to each
     * new RecyclerView.
     */
    private val aiMagazineSimilarColorItemsAdapter = AIMagazineSimilarColorItemsAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The search action is disabled for this screen.
        setEnableSearchMenu(false)
        // We set this to false to avoid showing menu items.
        setHasOptionsMenu(false)
    }

    /**
     * The getter ignores whatever the setter stored. Reads always return the title argument, or
     * the default "pick your favorite color" string when that argument is null, as it is when this
     * screen is opened from the color dialog.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        val defaultTitle =
            string(R.string.shp_ai_magazine_pick_your_favorite_color)
        return requireArguments().getString(AI_MAGAZINE_SIMILAR_COLOR_TITLE) ?: defaultTitle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with `attachToRoot` false because the fragment framework attaches the returned
        // root itself.
        _binding = ShpFragmentAiMagazineSimilarColorBinding.inflate(
            inflater,
            container,
            false
        )
        _headerViewBinding = ShpAiMagazineSimilarColorHeaderBinding.bind(binding.root)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        _headerViewBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // set up adapter and listener
        binding.aiMagazineSimilarColorRecyclerView.apply {
            // The span lookup asks the adapter for each row's view type. For example, rows
            // `[header, product, product, product, footer]` occupy spans `2, 1, 1, 1, 2`: the
            // third product sits alone on the left and the footer starts a new row.
            layoutManager = GridLayoutManager(context, STYLE_SPAN_SIZE).apply {
                // one span size for product items, full span size for everything else
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        return when (aiMagazineSimilarColorItemsAdapter.getItemViewType(position)) {
                            R.layout.shp_listitem_ai_magazine_product_item -> 1
                            else -> STYLE_SPAN_SIZE
                        }
                    }
                }
            }
            // Adds 20dp of spacing between columns and, because `includeEdge` is true, along the
            // outer edges as well.
            addItemDecoration(
                GridSpacingItemDecoration(
                    STYLE_SPAN_SIZE,
                    spacing = getDpInt(20),
                    includeEdge = true
                )
            )
            adapter = aiMagazineSimilarColorItemsAdapter
        }
        // Clicks are routed by view-holder class. The footer opens the color dialog flow, and
        // product cards handle both the favorite button and opening the item.
        aiMagazineSimilarColorItemsAdapter.eventHub {
            setOnClickListener(
                AIMagazineSeeMoreColorFooterViewHolder::class.java,
                onSeeAllColorFooterItemClicked
            )
            setOnClickListener(AIMagazineProductViewHolder::class.java, onProductViewHolderClickListener)
        }
        // subscribe to viewModel
        viewModel.similarColorHeaderUIModel.observe(viewLifecycleOwner) {
            renderHeaderView(it)
        }
        viewModel.similarColorItemsUiModel.observe(viewLifecycleOwner) { aiMagazineSimilarColorItemsAdapter.submitList(it) }
        // The view state arrives wrapped. A null wrapper or a null `contentIfNotHandled` is
        // skipped, and only the unwrapped state reaches `renderViewState`.
        viewModel.similarColorPageViewState.observe(
            viewLifecycleOwner,
            Observer { viewStateEvent ->
                viewStateEvent?.contentIfNotHandled?.let {
                    renderViewState(it)
                }
            }
        )
        // fetch items
        requireArguments().getString(AI_MAGAZINE_SIMILAR_COLOR_CODE)?.let { code ->
            viewModel.fetchSimilarColorThemeItems(code)
        }
    }

    /**
     * The `!!` throws if this is read before `onCreateView` or after `onDestroyView`, so only
     * view-lifetime code may touch it.
     */
    private val binding
        get() = _binding!!

    private val headViewBinding
        get() = _headerViewBinding!!


    /**
     * handle view state changed from [AIMagazineSimilarColorViewModel]
     */
    private fun renderViewState(viewState: AIMagazineViewState) {
        // Only two states are handled: the color-picker dialog and the toast.
        when (viewState) {
            is AIMagazineViewState.ShowSeeMoreColorDialogs -> {
                // When the user picks a color in the dialog, a new instance is pushed for that
                // color first, and then the pick is logged with the chosen color's code.
                aiMagazineAllColorsDialogController.show(requireContext(), viewState.colors) {
                    openAIMagazineSimilarColorFragment(it)
                    YI13NTracker.logEvent(
                        "ai_allcolors_click",
                        ECFlurryParams()
                            .put("sec", "all_colors")
                            .put("slk", it.code)
                    )

                }
                // This event is logged as soon as the dialog is requested, before any pick. Its
                // section is the current screen's code, or "na" when that argument is missing.
                YI13NTracker.logEvent(
                    "ai_color_more_click",
                    ECFlurryParams()
                        .put("sec", requireArguments().getString(AI_MAGAZINE_SIMILAR_COLOR_CODE) ?: "na")
                        .put("slk", "more")
                )
            }
            is AIMagazineViewState.ShowFujiToast -> {
                // A string resource id takes precedence over the raw message when both are set.
                ShpViewUtils.showFujiToast(
                    message = viewState.stringResId?.let { string(it) } ?: viewState.message,
                    toastStyle = viewState.toastStyle,
                    duration = viewState.durationMs
                )
            }
        }
    }

    /**
     * Screen logging does not fire here directly. It waits until the view model emits
     * `logScreenEvent`, and because it observes with `viewLifecycleOwner`, this must be called
     * while the view exists.
     */
    override fun onLogScreen(triggerFrom: String) {
        viewModel.logScreenEvent.observe(viewLifecycleOwner, logScreenAction)
    }

    /**
     * Each screen parameter prefers the argument, then the event's value, then "na". For example,
     * an instance opened from the color dialog has no slogan argument, so `p_sec` takes the
     * event's slogan.
     */
    private val logScreenAction = Observer<AIMagazineSimilarColorViewModel.LogScreenEvent> {
        YI13NTracker.logScreen(
            YI13NTracker.SCREENNAME_AI_COLOR,
            ECScreenParams()
                .put(
                    "p_sec",
                    requireArguments().getString(AI_MAGAZINE_SIMILAR_COLOR_SLOGAN) ?: it.slogan ?: "na"
                )
                .put(
                    "p_subsec",
                    requireArguments().getString(AI_MAGAZINE_SIMILAR_COLOR_CODE) ?: it.colorCode ?: "na"
                )
        )
        // The same screen is also reported to Firebase, with a fixed content group and page type.
        FirebaseTracker.logScreen(
            screenName = YI13NTracker.SCREENNAME_AI_COLOR,
            params = bundleOf(
                "content_group" to "ai_magazine",
                "page_type" to "ai_color"
            )
        )
        // remove observer
        viewModel.logScreenEvent.removeObservers(viewLifecycleOwner)
    }

    /**
     * The footer click only asks the view model. The dialog itself appears when the view model
     * answers with a `ShowSeeMoreColorDialogs` state.
     */
    private val onSeeAllColorFooterItemClicked = object : OnViewHolderClickListener {

        override fun onClicked(event: ViewHolderEvent) {
            viewModel.requestSeeMoreColor()
        }
    }

    private val onProductViewHolderClickListener = object : OnViewHolderClickListener {

        override fun onClicked(event: ViewHolderEvent) {
            // Clicks on holders whose data is not a Product are ignored.
            val product = event.holder.configuration.data as? AIMagazineContentUIModel.Product ?: return
            // Get the code from arguments
            val code = requireArguments().getString(AI_MAGAZINE_SIMILAR_COLOR_CODE) ?: "na"

            // A click on the favorite button toggles the wish list. A click anywhere else on the
            // card opens the item page.
            if (event.view.id == R.id.favorite) {
                val shpAccountManager = ShpAccountManager.getInstance()
                // A logged-out user is sent to login, and neither a wish-list change nor an event
                // is recorded.
                if (!shpAccountManager.isLogin()) {
                    shpAccountManager.askUserLogin(requireActivity())
                    return
                }

                // The current favorite status decides the direction: a favorited product is
                // removed, and any other product is added.
                if (product.favoriteStatus) {
                    viewModel.removeFromWishList(product.productId)
                } else {
                    viewModel.addToWishList(product.productId)
                }
                // `target_type` reads the same `favoriteStatus` that chose the call above, so
                // "remove" pairs with `removeFromWishList` and "add" pairs with `addToWishList`.
                YI13NTracker.logEvent(
                    "ai_color_favorite_click",
                    ECFlurryParams()
                        .put("target_type", if (product.favoriteStatus) "remove" else "add")
                        .put("sec", code)
                        .put("slk", product.productName)
                        .put("itmId", product.productId)
                        .put("source", product.source)
                        .put("model", product.model)
                        .put("userTag", product.userTag)
                        .put("pos", product.position)
                )
            } else {
                // If no item page can be built for this product id, the click does nothing and
                // logs nothing.
                val itemPage = ItemPageUtils.getNormalItemPageByProductId(product.productId) ?: return
                // If no navigation controller is found, no page is pushed, but the click event
                // below is still logged.
                this@AIMagazineSimilarColorFragment.findNavigationController()?.pushChildFragment(itemPage)
                YI13NTracker.logEvent(
                    "ai_color_item_click",
                    ECFlurryParams()
                        .put("sec", code)
                        .put("slk", product.productName)
                        .put("itmId", product.productId)
                        .put("source", product.source)
                        .put("model", product.model)
                        .put("userTag", product.userTag)
                        .put("pos", product.position)
                )
            }
        }
    }

    /**
     * redirect to [AIMagazineSimilarColorFragment]
     */
    private fun openAIMagazineSimilarColorFragment(
        it: AIMagazineColorUIModel
    ) {
        // The new instance gets no top products, no slogan and no title. Its header slogan
        // therefore comes from its view model, and its toolbar shows the default title.
        val similarColorFragment = AIMagazineSimilarColorFragment.newInstance(
            emptyList(),
            it.color,
            it.code,
            coverIndex = it.coverIndex
        )
        // push similar color fragment
        findNavigationController()?.pushChildFragment(similarColorFragment)
    }

    /**
     * render header view
     */
    private fun renderHeaderView(
        headerInfoUIModel: AIMagazineSimilarColorViewModel.HeaderInfoUIModel
    ) {
        // `newInstance` always stores a color, so for instances built that way the argument color
        // wins. The view model's color is used only when the key is absent.
        val headerColor = requireArguments().getInt(
            AI_MAGAZINE_SIMILAR_COLOR_COLOR, headerInfoUIModel.color
        )
        // A null slogan argument falls back to the view model's slogan.
        val slogan = requireArguments().getString(AI_MAGAZINE_SIMILAR_COLOR_SLOGAN)
        updateHeaderInfo(
            slogan ?: headerInfoUIModel.slogan,
            headerInfoUIModel.imageUrls,
            headerColor
        )
    }

    /**
     * update header info
     */
    @SuppressLint("SetTextI18n")
    private fun updateHeaderInfo(
        slogan: String,
        imageUrls: List<String>,
        @ColorInt headerBackgroundColor: Int
    ) {
        // The title has two lines: the fixed look-book heading, a newline, then the slogan.
        headViewBinding.aiMagazineSimilarColorHeaderTitle.text =
            getString(R.string.shp_ai_magazine_color_look_book_title) + "\n" + slogan
        // The URLs are indexed 0 to 3 directly, so `imageUrls` must hold at least four entries or
        // this throws `IndexOutOfBoundsException`.
        headViewBinding.aiMagazineSimilarColorHeaderTopImage1.load(imageUrls[0])
        headViewBinding.aiMagazineSimilarColorHeaderTopImage2.load(imageUrls[1])
        headViewBinding.aiMagazineSimilarColorHeaderTopImage3.load(imageUrls[2])
        headViewBinding.aiMagazineSimilarColorHeaderTopImage4.load(imageUrls[3])
        // In night mode, a fixed night color replaces the theme color. Both the background and the
        // title contrast below then follow that night color.
        updateHeaderColors(
            if (SystemUiUtils.isNightModeActive(requireContext()))
                ContextCompat.getColor(requireContext(), R.color.shp_ai_magazine_dot_background_night_mode)
            else
                headerBackgroundColor
        )
    }

    /**
     * update header colors
     * set background color to [backgroundColor]
     * set background decoration based on the cover index
     * set title color based on background color
     */
    private fun updateHeaderColors(@ColorInt backgroundColor: Int) {
        headViewBinding.aiMagazineSimilarColorHeaderSolidBackground.setBackgroundColor(
            backgroundColor
        )
        // The decoration drawable is chosen by the cover-index argument. `getInt` yields 0 if the
        // key is missing, though `newInstance` always sets it.
        headViewBinding.aiMagazineSimilarColorHeaderDecorationBackground.setBackgroundResource(
            AIMagazineBackgroundDecorationProvider.provideSmallBackgroundDecoration(
                requireArguments().getInt(AI_MAGAZINE_SIMILAR_COLOR_COVER_INDEX)
            )
        )
        // The text color keeps contrast with the background: black text on a light background,
        // white text on anything else.
        headViewBinding.aiMagazineSimilarColorHeaderTitle.setTextColor(
            if (ECColorUtils.isLight(backgroundColor)) {
                color(R.color.shp_text_black)
            } else {
                color(R.color.shp_text_white)
            }
        )
    }
}
