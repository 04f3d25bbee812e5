/*
 * Shows one color's look book: a header with a slogan, four images and a tinted background, above
 * a two-column grid of products and a full-width "see more colors" footer. newInstance packs the
 * color, code, slogan, title, cover index and top products into the arguments, and every later
 * step reads them back. Header, list and view state come from the view model's LiveData, and the
 * fetch starts once the color code is read in onViewCreated. Where both have a slogan or color,
 * the argument wins. Picking a color in the all-colors dialog pushes a new instance of this
 * fragment.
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
import com.yahoo.mobile.client.android.ecshopping.datamanager.ShpDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineProduct
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.ShpAiMagazineSimilarColorItemsAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.helper.ShpAiMagazineAllColorsDialogController
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository.ShpAiMagazineContentRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineColorUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineContentUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.utils.ShpAiMagazineBackgroundDecorationProvider
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineProductViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineSeeMoreColorFooterViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewmodel.ShpAiMagazineSimilarColorViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewmodel.ShpAiMagazineSimilarColorViewModel.HeaderInfoUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewmodel.ShpAiMagazineSimilarColorViewModel.LogScreenEvent
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewstate.ShpAiMagazineViewState
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpGridSpacing
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.ShpGridSpacingItemDecoration
import com.yahoo.mobile.client.android.ecshopping.usecase.wishlist.ShpProductWishListUseCase
import com.yahoo.mobile.client.android.ecshopping.util.ShpColorUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSystemUiUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShpAiMagazineSimilarColorFragment: ShpFragment() {

    companion object {
        /**
         * Column count of the grid; spanSizeLookup gives product cells 1 span and every other item
         * both, so products sit two per row.
         */
        private const val STYLE_SPAN_SIZE = 2

        private const val AI_MAGAZINE_SIMILAR_COLOR_TOP_PRODUCTS =
            "ai_magazine_similar_color_top_products"

        private const val AI_MAGAZINE_SIMILAR_COLOR_COLOR = "arg_ai_magazine_similar_color_color"

        private const val AI_MAGAZINE_SIMILAR_COLOR_SLOGAN = "arg_ai_magazine_similar_color_slogan"

        private const val AI_MAGAZINE_SIMILAR_COLOR_TITLE = "arg_ai_magazine_similar_color_title"

        private const val AI_MAGAZINE_SIMILAR_COLOR_CODE = "arg_ai_magazine_similar_color_code"

        private const val AI_MAGAZINE_SIMILAR_COLOR_COVER_INDEX = "ai_magazine_similar_color_cover_index"

        /**
         * Slogan and title may be null; readers then fall back to the view model's slogan and to
         * the default title string. The color is always stored, so renderHeaderView's fallback
         * color applies only when arguments come from elsewhere.
         */
        fun newInstance(
            topProducts: List<ShpAiMagazineProduct>,
            @ColorInt color: Int,
            code: String,
            slogan: String? = null,
            title: String? = null,
            coverIndex: Int,
        ) =
            ShpAiMagazineSimilarColorFragment().apply {
                arguments =
                    bundleOf(
                        AI_MAGAZINE_SIMILAR_COLOR_COLOR to color,
                        AI_MAGAZINE_SIMILAR_COLOR_CODE to code,
                        AI_MAGAZINE_SIMILAR_COLOR_SLOGAN to slogan,
                        AI_MAGAZINE_SIMILAR_COLOR_TITLE to title,
                        AI_MAGAZINE_SIMILAR_COLOR_TOP_PRODUCTS to topProducts,
                        AI_MAGAZINE_SIMILAR_COLOR_COVER_INDEX to coverIndex
                    )
            }
    }

    /**
     * Built at field initialization with the fragment's own lifecycle, not the view lifecycle, so
     * one controller serves every view this fragment creates.
     */
    private val aiMagazineAllColorsDialogController =
        ShpAiMagazineAllColorsDialogController(
            this@ShpAiMagazineSimilarColorFragment.lifecycle
        )
    private val aiMagazineSimilarColorItemsAdapter = ShpAiMagazineSimilarColorItemsAdapter()

    /**
     * Backing field for the root binding; set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: ShpFragmentAiMagazineSimilarColorBinding? = null
    /**
     * Non-null accessor; it throws if used before onCreateView or after onDestroyView, so only
     * view-time callbacks may touch it.
     */
    private val binding
        get() = _binding!!

    /**
     * Header binding over the same root view, with the same lifetime as _binding.
     */
    private var _headerViewBinding: ShpAiMagazineSimilarColorHeaderBinding? = null
    private val headViewBinding
        get() = _headerViewBinding!!

    /**
     * The getter does not read back what the setter stored. Each read recomputes from the
     * arguments, so the title passed to newInstance, else the default string, is what is returned.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        val defaultTitle = string(R.string.shp_ai_magazine_pick_your_favorite_color)
        return requireArguments().getString(AI_MAGAZINE_SIMILAR_COLOR_TITLE)
            ?: defaultTitle
    }

    /**
     * The factory runs on first access to viewModel, which needs attached arguments. When the
     * top-products entry is absent, an empty list goes in. openAIMagazineSimilarColorFragment
     * passes an empty list itself.
     */
    private val viewModel: ShpAiMagazineSimilarColorViewModel by viewModels {
        ShpAiMagazineSimilarColorViewModel.provideFactory(
            dataCacheManager = ShpDataCacheManager.getInstance(),
            repository =
                ShpAiMagazineContentRepositoryImpl.getInstance(
                    prismService =
                        ShpShoppingApiClient.getInstance()
                            .prismService,
                    graphQLService =
                        ShpShoppingApiClient.getInstance()
                            .graphQLService
                ),
            productWishListUseCase =
                ShpProductWishListUseCase(),
            aiMagazineProducts = requireArguments().let {
                BundleCompat.getParcelableArrayList(
                    it,
                    AI_MAGAZINE_SIMILAR_COLOR_TOP_PRODUCTS,
                    ShpAiMagazineProduct::class.java
                )
                    ?: listOf()
            }
        )
    }

    /**
     * Footer tap only asks the view model for more colors. The dialog opens later, when
     * ShowSeeMoreColorDialogs arrives through similarColorPageViewState.
     */
    private val onSeeAllColorFooterItemClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            viewModel.requestSeeMoreColor()
        }

    }

    private val onProductViewHolderClickListener =
        object : OnViewHolderClickListener {

            // Ignores taps on holders whose bound data is not a Product. Taps on the favorite view
            // toggle the wish list, and taps anywhere else open the item page.
            override fun onClicked(event: ViewHolderEvent) {
                val product = (event.holder.getConfiguration()
                    .data as? ShpAiMagazineContentUIModel.Product)
                    ?: return

                // Read on each click; it may be null and is passed to the tracker as-is.
                val colorCode =
                    requireArguments().getString(AI_MAGAZINE_SIMILAR_COLOR_CODE)

                when (event.view.id) {
                    R.id.favorite -> {
                        // A logged-out user is only asked to log in. The method returns before any
                        // wish-list change or favorite log.
                        if (!ShpAccountManager.getInstance().isLogin()) {
                            ShpAccountManager.getInstance()
                                .askUserLogin(requireActivity())
                            return
                        }
                        // The current favoriteStatus picks the action: true removes the product,
                        // false adds it.
                        if (product.favoriteStatus) {
                            viewModel.removeFromWishList(product.productId)
                        } else {
                            viewModel.addToWishList(product.productId)
                        }
                        viewModel.tracker.logFavoriteClick(
                            product = product,
                            colorCode = colorCode,
                        )
                    }
                    else -> {
                        // If no item page can be built for the product ID, nothing is pushed or
                        // logged.
                        val fragment =
                            ShpItemPageUtils.getNormalItemPageByProductId(product.productId)
                                ?: return
                        findNavigationController()?.pushChildFragment(fragment)
                        viewModel.tracker.logItemClick(
                            product = product,
                            colorCode = colorCode,
                        )
                    }
                }
            }
        }

    /**
     * Turns off the search menu and the options menu for this screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(isSearchMenuEnable = false)
        setHasOptionsMenu(false)
    }

    /**
     * Opens the picked color in a new instance with no slogan or title. That instance's header
     * slogan then comes from the view model, and its toolbar shows the default title.
     */
    private fun openAIMagazineSimilarColorFragment(uiModel: ShpAiMagazineColorUIModel) {
        val fragment = newInstance(
            emptyList(),
            uiModel.color,
            uiModel.code,
            coverIndex = uiModel.coverIndex
        )
        findNavigationController()?.pushChildFragment(fragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ShpFragmentAiMagazineSimilarColorBinding
            .inflate(inflater, container, false)
        // Binds the header layout to the fragment's root rather than inflating a separate view, so
        // the header views must live inside the fragment layout.
        _headerViewBinding = ShpAiMagazineSimilarColorHeaderBinding.bind(binding.root)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping both bindings lets the old view hierarchy be released while the fragment
        // instance lives on.
        _binding = null
        _headerViewBinding = null
    }

    /**
     * Argument slogan and code take precedence over the event's values. After one log it removes
     * this owner's observers from logScreenEvent, so each onLogScreen call logs at most one
     * screen.
     */
    private val logScreenAction =
        Observer<LogScreenEvent> {
            val slogan = requireArguments().getString(AI_MAGAZINE_SIMILAR_COLOR_SLOGAN) ?: it.slogan
            val screenCode = requireArguments().getString(AI_MAGAZINE_SIMILAR_COLOR_CODE) ?: it.colorCode
            viewModel.tracker.logScreen(
                slogan = slogan,
                colorCode = screenCode
            )
            // Removes every observer that viewLifecycleOwner has on logScreenEvent, not only this
            // one.
            viewModel.logScreenEvent.removeObservers(viewLifecycleOwner)
        }

    override fun onLogScreen(triggerFrom: String) {
        // LiveData delivers the latest value once the owner is active, so a value emitted before
        // this call still gets logged. It requires an existing view, because viewLifecycleOwner
        // throws without one.
        viewModel.logScreenEvent.observe(viewLifecycleOwner, logScreenAction)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        binding.aiMagazineSimilarColorRecyclerView.apply {
            layoutManager =
                GridLayoutManager(context, STYLE_SPAN_SIZE).apply {
                    spanSizeLookup =
                        object : GridLayoutManager.SpanSizeLookup() {
                            // For example, a product at position 3 gets 1 of 2 spans, while the
                            // see-more footer fills a whole row.
                            override fun getSpanSize(position: Int): Int =
                                when (aiMagazineSimilarColorItemsAdapter.getItemViewType(
                                    position
                                )) {
                                    R.layout.shp_listitem_ai_magazine_product_item -> 1
                                    else -> 2
                                }
                        }
                }
            // Spacing of 20 dp built for the same two columns as the layout manager.
            addItemDecoration(
                ShpGridSpacingItemDecoration(
                    STYLE_SPAN_SIZE,
                    ShpGridSpacing.withSpace(getDpInt(20)),
                    true
                )
            )
            adapter = aiMagazineSimilarColorItemsAdapter
        }

        // Click routing is keyed by view holder class: footer holders go to the see-more handler,
        // and product holders go to the product handler.
        aiMagazineSimilarColorItemsAdapter.eventHub {
            this.setOnClickListener(
                ShpAiMagazineSeeMoreColorFooterViewHolder::class.java,
                onSeeAllColorFooterItemClicked
            )
            this.setOnClickListener(
                ShpAiMagazineProductViewHolder::class.java,
                onProductViewHolderClickListener
            )
        }

        // Every header emission redraws the title, images and colors.
        viewModel.similarColorHeaderUIModel.observe(viewLifecycleOwner) {
            renderHeaderView(it)
        }

        // The adapter receives the full list each time and works out the changes itself.
        viewModel.similarColorItemsUiModel.observe(viewLifecycleOwner) {
            aiMagazineSimilarColorItemsAdapter.submitList(it)
        }

        viewModel.similarColorPageViewState.observe(viewLifecycleOwner) {
            // Content that was already handled comes back null and is skipped, so a dialog or
            // toast is not shown again when the observer sees the same event twice.
            val viewState = it.contentIfNotHandled ?: return@observe
            renderViewState(viewState = viewState)
        }

        // With no color code in the arguments, no fetch is made and the list stays empty.
        requireArguments().getString(AI_MAGAZINE_SIMILAR_COLOR_CODE)?.let(viewModel::fetchSimilarColorThemeItems)
    }

    /**
     * The argument slogan overrides uiModel.slogan. getInt returns uiModel.color only when the
     * color key is absent.
     */
    private fun renderHeaderView(uiModel: HeaderInfoUIModel) =
        updateHeaderInfo(
            headerSlogan = requireArguments().getString(AI_MAGAZINE_SIMILAR_COLOR_SLOGAN)
                ?: uiModel.slogan,
            headerImageUrls = uiModel.imageUrls,
            backgroundColorInt = requireArguments().getInt(
                AI_MAGAZINE_SIMILAR_COLOR_COLOR,
                uiModel.color
            ),
        )

    /**
     * Two view states render here. The dialog state opens the bottom sheet of colors, and the
     * toast state shows a message. Any other state is ignored.
     */
    private fun renderViewState(viewState: ShpAiMagazineViewState) {
        when (viewState) {
            is ShpAiMagazineViewState.ShowSeeMoreColorDialogs -> {
                // Picking a color both pushes a new screen and logs the click. The see-more click
                // itself is logged right after the dialog is shown.
                aiMagazineAllColorsDialogController.show(
                    context = requireContext(),
                    colors = viewState.colors,
                    heightCalculator =
                        ECSuperBottomSheetHeightCalculator.Default(
                            activity = requireActivity()
                        ),
                    callback = {
                        this@ShpAiMagazineSimilarColorFragment.openAIMagazineSimilarColorFragment(
                            uiModel = it
                        )
                        viewModel.tracker.logColorClick(it)
                    }
                )

                val colorCode = requireArguments().getString(AI_MAGAZINE_SIMILAR_COLOR_CODE)
                viewModel.tracker.logSeeMoreColorClick(colorCode = colorCode)
            }
            is ShpAiMagazineViewState.ShowFujiToast -> {
                // A string resource ID, when present, is used instead of the plain message.
                ShpViewUtils.showFujiToast(
                    message = viewState.stringResId?.let { string(it) }
                        ?: viewState.message,
                    toastStyle = viewState.toastStyle,
                    duration = viewState.durationMs
                )
            }
            else -> {

            }
        }
    }

    private fun updateHeaderColors(@ColorInt backgroundColor: Int) {
        // When the cover index key is missing, it defaults to 0.
        val coverIndex = requireArguments().getInt(AI_MAGAZINE_SIMILAR_COLOR_COVER_INDEX)
        headViewBinding.aiMagazineSimilarColorHeaderSolidBackground.setBackgroundColor(
            backgroundColor
        )
        headViewBinding.aiMagazineSimilarColorHeaderDecorationBackground.setBackgroundResource(
            ShpAiMagazineBackgroundDecorationProvider
                .provideSmallBackgroundDecoration(
                    coverIndex,
                )
        )
        // Text color follows the background: a light background gets black text and a dark one
        // gets white, so the title stays readable.
        if (ShpColorUtils.isLight(backgroundColor)) {
            headViewBinding.aiMagazineSimilarColorHeaderTitle.setTextColor(
                color(com.yahoo.mobile.client.android.ecshopping.core.R.color.shp_text_black)
            )
        } else {
            headViewBinding.aiMagazineSimilarColorHeaderTitle.setTextColor(
                color(com.yahoo.mobile.client.android.ecshopping.core.R.color.shp_text_white)
            )
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateHeaderInfo(
        headerSlogan: String,
        headerImageUrls: List<String>,
        @ColorInt backgroundColorInt: Int,
    ) {
        // The title has two lines: the fixed look-book title, then the slogan.
        headViewBinding.aiMagazineSimilarColorHeaderTitle.let {
            it.text =
                getString(R.string.shp_ai_magazine_color_look_book_title) + "\n" + headerSlogan
        }
        // Needs at least four URLs, because fewer throw IndexOutOfBoundsException. Any extra URLs
        // are ignored.
        headViewBinding.aiMagazineSimilarColorHeaderTopImage1.load(headerImageUrls[0])
        headViewBinding.aiMagazineSimilarColorHeaderTopImage2.load(headerImageUrls[1])
        headViewBinding.aiMagazineSimilarColorHeaderTopImage3.load(headerImageUrls[2])
        headViewBinding.aiMagazineSimilarColorHeaderTopImage4.load(headerImageUrls[3])

        // In night mode a fixed night color replaces the argument or model color. The text
        // contrast check then runs against that night color.
        updateHeaderColors(
            if (ShpSystemUiUtils.isNightModeActive(requireContext())) {
                ContextCompat.getColor(
                    requireContext(),
                    R.color.shp_ai_magazine_dot_background_night_mode
                )
            } else {
                backgroundColorInt
            }
        )
    }
}
