/*
 * Shows a scrolling magazine-style feed by stacking five list adapters in one ConcatAdapter, each
 * filled from its own LiveData on AIMagazineViewModel. Clicks come through each adapter's eventHub
 * as OnViewHolderClickListener events. Each handler reads the bound item with getConfiguration,
 * usually pushes a child fragment through findNavigationController, and logs a YI13N event.
 * One-off states such as the all-colors dialog and toasts arrive through aiMagazineViewState and
 * are rendered only when getContentIfNotHandled returns content. The binding exists only between
 * onCreateView and onDestroyView, and the pick-your-color header view captured at bind time
 * anchors a one-time feature hint shown when the page becomes visible.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentAiMagazineBinding
import com.yahoo.mobile.client.android.ecshopping.listener.OnViewHolderBindListener
import com.yahoo.mobile.client.android.ecshopping.models.sas.AIMagazineProduct
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.AIMagazineColorLookBookCoverCardAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.AIMagazineColorLookBookRowAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.AIMagazineMadeForYouAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.AIMagazinePickYourColorRowAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.AIMagazineStyleResolutionAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.helper.AIMagazineAllColorsDialogController
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineColorUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineThemeUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.AIMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineColorGridItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineColorLookBookCoverCardViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineColorLookBookRowViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazinePickYourColorRowViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.AIMagazineStyleResolutionItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewmodel.AIMagazineViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewstate.AIMagazineViewState
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.DiscoveryStreamFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSmartCollectionUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository.AIMagazineContentRepositoryImpl
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperDsCampaignView
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd1xViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as a page inside the discovery stream through the IDiscoverySubFragment hooks overridden
 * near the end: campaign-view attachment, page visibility, screen logging and scroll-to-top.
 */
class AIMagazineFragment : ECFragment(), DiscoveryStreamFragment.IDiscoverySubFragment {

    companion object {
        /**
         * Caps how many theme products go to the similar-color page as header products; a theme
         * with 10 products passes only its first 4.
         */
        const val HEADER_PRODUCTS_SIZE = 4
        /**
         * Bundle key for the StyleResolutionsItem carried in the fragment result registered in
         * onViewCreated.
         */
        const val AI_MAGAZINE_PIC_COLLAGE = "arg_ai_magazine_pic_collage"
        /**
         * Request key that another fragment posts to parentFragmentManager so this page opens the
         * style page for the enclosed item.
         */
        const val AI_MAGAZINE_SCROLL_TO_PIC_COLLAGE_REQUEST_KEY =
            "arg_ai_magazine_pic_collage_request_key"
        fun newInstance() = AIMagazineFragment()
    }

    /**
     * Backing field for binding; it is non-null only from onCreateView until onDestroyView, and
     * the binding getter throws outside that window.
     */
    private var _binding: ShpFragmentAiMagazineBinding? = null
    /**
     * The view model is created lazily and scoped to this fragment. Its factory receives the
     * repository from AIMagazineContentRepositoryImpl.getInstance, built on the API client's
     * GraphQL and Prism services.
     */
    private val viewModel by viewModels<AIMagazineViewModel> {
        AIMagazineViewModel.provideFactory(
            AIMagazineContentRepositoryImpl.getInstance(
                graphQLService = ECShoppingAPIClient.getInstance().graphQLService,
                prismService = ECShoppingAPIClient.getInstance().prismService
            )
        )
    }

    /**
     * Set by the pick-your-color adapter whenever its header view binds, and read later as the
     * anchor for the feature hint; while it is null the hint is skipped.
     */
    private var pickYourColorHeaderView: View? = null

    /**
     * Shared by the row holder and the grid item holder, so the branch is chosen by the clicked
     * view's id, not by holder type; other ids do nothing.
     */
    private val onPickYourColorGridItemClicked = OnViewHolderClickListener { event ->
        when (event.view.id) {
            // A single color opens the similar-color page with no header products, so only the
            // color, code and cover index describe it; slogan and title stay null.
            R.id.color -> (getConfiguration(event.holder).data as? AIMagazineColorUIModel)?.let { item ->
                openAIMagazineSimilarColorFragment(
                    products = emptyList(),
                    color = item.color,
                    code = item.code,
                    coverIndex = item.coverIndex
                )
                YI13NTracker.logEvent(
                    "ai_home_color_click",
                    ECFlurryParams().put("sec", "colors")
                        .put("slk", item.code)
                )
            }

            // The footer does not navigate. It asks the view model for every color, and the dialog
            // opens from renderViewState when a ShowSeeMoreColorDialogs state arrives.
            R.id.shp_listitem_ai_magazine_pick_your_color_footer_view -> {
                viewModel.fetchAllAIMagazineColors()
                YI13NTracker.logEvent(
                    "ai_home_color_click",
                    ECFlurryParams().put("sec", "all_colors")
                        .put("slk", "more")
                )
            }
        }
    }

    /**
     * If the bound data is not a StyleResolutionsItem, the safe cast yields null and the click is
     * ignored, so no navigation and no log.
     */
    private val onStyleResolutionItemClicked = OnViewHolderClickListener { event ->
        (getConfiguration(event.holder).data as? AIMagazineUIModel.StyleResolutionsItem)
            ?.run {
                openAIMagazineStyleFragment(this)

                YI13NTracker.logEvent(
                    "ai_home_card_click",
                    ECFlurryParams()
                        .put("sec", this.theme)
                        .put("slk", this.campaignName)
                        .put("source", this.source)
                        .put("model", this.model)
                        .put("userTag", this.userTag)
                        .put("pos", this.position)
                )
            }
    }

    /**
     * Opens a smart collection as a titled web page, using the item's url and a title derived from
     * its monocle product.
     */
    private val onMadeForYouItemClicked = OnViewHolderClickListener { event ->
        val item =
            getConfiguration(event.holder).data as? AIMagazineUIModel.FashionSmartCollections.SmartCollectionUiModel
                ?: return@OnViewHolderClickListener

        val fragment = ECWebPageFragment.newInstanceWithTitle(
            url = item.url,
            title = ShpSmartCollectionUtils.getCustomTitle(item.monocleProduct)
        )
        // When no navigation controller is found nothing is pushed, but the click event is still
        // logged on the next line.
        findNavigationController()?.pushChildFragment(fragment)
        YI13NTracker.logEvent(
            "ai_home_collection_click",
            ECFlurryParams()
                .put("_req", item.requestId)
                .put("ccode", item.ccode)
                .put("sec", item.type)
                .put("slk", item.targetName)
        )
    }

    /**
     * The cover card has two clickable targets: the refresh control reloads theme colors, and the
     * banner opens the cover's theme.
     */
    private val onYourStyleCoverCardClickListener = OnViewHolderClickListener { event ->
        when (event.view.id) {
            R.id.themes_refresh -> {
                viewModel.refreshThemeColor()
                YI13NTracker.logEvent("ai_home_topic_more_click")
            }

            // The cover card is reported as position 0, while rows in
            // onColorLookBookRowsClickListener report their own position.
            R.id.your_style_banner_ttl_card_view -> {
                val item =
                    getConfiguration(event.holder).data as? AIMagazineUIModel.ColorLookBookCoverCard
                        ?: return@OnViewHolderClickListener

                // Cover cards without a theme do nothing on banner click.
                item.theme?.let { theme ->
                    handleColorLookBookItemClick(item.name, theme, 0)
                }
            }

            else -> return@OnViewHolderClickListener
        }
    }

    /**
     * Row clicks go through the same path as the cover banner, passing the row's position for
     * tracking.
     */
    private val onColorLookBookRowsClickListener = OnViewHolderClickListener { event ->
        val item =
            getConfiguration(event.holder).data as? AIMagazineUIModel.ColorLookBookRow
                ?: return@OnViewHolderClickListener

        item.theme?.let {
            handleColorLookBookItemClick(item.name, it, item.position)
        }
    }

    /**
     * Used only by the style-resolution adapter to log the module display once per item when its
     * holders bind.
     */
    private val onViewHolderBindListener = object : OnViewHolderBindListener {
        override fun onViewHolderBound(viewHolder: RecyclerView.ViewHolder, position: Int) {
            when (viewHolder) {
                is AIMagazineStyleResolutionItemViewHolder -> {
                    val item =
                        getConfiguration(viewHolder).data as? AIMagazineUIModel.StyleResolutionsItem
                            ?: return

                    // Logging needs the page to be user-visible. The flag lives on the item
                    // object, so rebinding the same item after scrolling does not log again.
                    if (userVisibleHint && !item.hasDisplayLogged) {
                        item.hasDisplayLogged = true
                        YI13NTracker.logEvent("ai_home_card_module_display")
                    }
                }
            }

        }
    }

    /**
     * Common handler for cover-card and row clicks. It sends up to HEADER_PRODUCTS_SIZE theme
     * products to the similar-color page and tracks the first product; with an empty product list,
     * product is null and the item fields are logged as null.
     */
    private fun handleColorLookBookItemClick(
        name: String?,
        theme: AIMagazineThemeUiModel,
        position: Int
    ) {
        val product = theme.products.firstOrNull()
        openAIMagazineSimilarColorFragment(
            products = theme.products.take(HEADER_PRODUCTS_SIZE),
            color = theme.color,
            code = theme.code,
            slogan = theme.slogan,
            title = name,
            coverIndex = theme.coverDecorationBackgroundIndex
        )
        YI13NTracker.logEvent(
            "ai_home_topic_click",
            ECFlurryParams().put("sec", name)
                .put("slk", theme.code)
                .put("itmId", product?.productId)
                .put("source", product?.source)
                .put("model", product?.model)
                .put("userTag", product?.userTag)
                .put("pos", position)
        )
    }

    /**
     * Returns the index of the first child adapter, counted only among adapters that currently
     * have items, whose first item has the given view type, or -1 when none match. Example: cover
     * card with items, rows empty, pick-your-color filled gives filtered list [cover,
     * pickYourColor, ...] and result 1.
     */
    private fun findUIModelAdapterPosition(
        concatAdapter: ConcatAdapter,
        @LayoutRes viewType: Int
    ): Int {
        return concatAdapter.adapters
            .filter { it.itemCount > 0 }
            .indexOfFirst { it.getItemViewType(0) == viewType }
    }

    /**
     * Single entry point for opening AIMagazineSimilarColorFragment. slogan and title default to
     * null for callers that only have a color, such as grid and dialog clicks.
     */
    private fun openAIMagazineSimilarColorFragment(
        products: List<AIMagazineProduct>,
        @ColorInt color: Int,
        code: String,
        slogan: String? = null,
        title: String? = null,
        coverIndex: Int
    ) {
        findNavigationController()?.pushChildFragment(
            AIMagazineSimilarColorFragment.newInstance(
                topProducts = products,
                color = color,
                code = code,
                slogan = slogan,
                title = title,
                coverIndex = coverIndex
            )
        )
    }

    private fun openAIMagazineStyleFragment(item: AIMagazineUIModel.StyleResolutionsItem) {
        findNavigationController()?.pushChildFragment(AIMagazineStyleFragment.newInstance(item))
    }

    /**
     * Built during field initialization with the fragment's lifecycle, not the view lifecycle, so
     * it is reused across view recreations.
     */
    private val aiMagazineAllColorsDialogController = AIMagazineAllColorsDialogController(
        lifecycle = lifecycle
    )

    /**
     * Handles the one-off states from aiMagazineViewState. Color clicks inside the dialog open the
     * same similar-color page as grid clicks but log a different event name.
     */
    private fun renderViewState(state: AIMagazineViewState) {
        when (state) {
            is AIMagazineViewState.ShowSeeMoreColorDialogs -> {
                aiMagazineAllColorsDialogController.show(
                    context = requireContext(),
                    colors = state.colors,
                    onColorClickedCallback = { item ->
                        openAIMagazineSimilarColorFragment(
                            products = emptyList(),
                            color = item.color,
                            code = item.code,
                            coverIndex = item.coverIndex
                        )
                        YI13NTracker.logEvent(
                            "ai_allcolors_click",
                            ECFlurryParams().put("sec", "all_colors")
                                .put("slk", item.code)
                        )
                    })
            }

            is AIMagazineViewState.ShowFujiToast -> {
                // A string resource id, when present, wins over the raw message text.
                ShpViewUtils.showFujiToast(
                    message = state.stringResId?.let { string(it) } ?: state.message,
                    toastStyle = state.toastStyle,
                    duration = state.durationMs
                )
            }
        }
    }

    /**
     * Shows the pick-your-color tooltip at most once per stored preference. Any unmet precondition
     * (hint already shown, header not yet bound, adapter not a ConcatAdapter, fragment detached)
     * returns without setting the preference, so a later visibility change tries again.
     */
    private fun showPickYourColorHintIfNeeded() {
        if (PreferenceUtils.haveAIMagazinePickYourColorHintIsShown()) {
            return
        }

        val headerView = this.pickYourColorHeaderView ?: return
        val adapter = binding.aiMagazineRecyclerView.adapter as? ConcatAdapter ?: return
        val activity = activity ?: return
        // Runs in the view lifecycle scope on the main thread, so the work is cancelled if the
        // view is destroyed before it runs.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val targetPosition = findUIModelAdapterPosition(
                adapter,
                AIMagazineUIModel.PickYourColorRow.pickYourColorRowViewType
            )

            // NO_POSITION is -1, the same value findUIModelAdapterPosition returns when no adapter
            // matches, so a miss skips the scroll but still shows the hint.
            if (targetPosition != RecyclerView.NO_POSITION) {
                binding.aiMagazineRecyclerView.scrollToPosition(targetPosition)
            }

            // The text color comes from the theme attribute shpTextFourth, resolved against the
            // current context.
            val textColor = getStyledAttrs(requireContext())
                .getColorRes(R.attr.shpTextFourth)

            FeatureHint.Builder(
                context = headerView.context,
                window = activity.window,
                anchorView = headerView
            )
                .text(string(R.string.shp_ai_magazine_pick_your_color_feature_hint))
                .textColorRes(textColor)
                .backgroundColorRes(R.color.shp_primary)
                .shouldMoveWithAnchor(true)
                .fixedTooltipPosition(true)
                .listener(object : FeatureHint.FeatureHintClickListener {
                    // Tapping the hint dismisses it; removal needs no extra handling.
                    override fun onFeatureHintClick(featureHint: FeatureHint) {
                        featureHint.remove()
                    }

                    override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                        // no-op
                    }
                })
                .build()
                .show()
            // Stored only after build().show() returns, so an exception while building leaves the
            // hint eligible next time.
            PreferenceUtils.setHaveAIMagazinePickYourColorHintIsShown(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToParent false; the fragment framework adds the returned root
        // itself.
        _binding = ShpFragmentAiMagazineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Clears the adapter and refresh listener before dropping the binding so the RecyclerView
        // and refresh layout no longer reference adapters or lambdas that capture this fragment.
        binding.aiMagazineRecyclerView.adapter = null
        binding.refreshLayout.setOnRefreshListener(null)
        _binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no item animator, list updates from submitList redraw at once without change
        // animations.
        binding.aiMagazineRecyclerView.itemAnimator = null

        val yourStyleCoverCardAdapter = AIMagazineColorLookBookCoverCardAdapter().apply {
            eventHub {
                setOnClickListener(
                    AIMagazineColorLookBookCoverCardViewHolder::class.java,
                    onYourStyleCoverCardClickListener
                )
            }
        }

        val yourStyleTypeCardAdapter = AIMagazineColorLookBookRowAdapter().apply {
            eventHub {
                setOnClickListener(
                    AIMagazineColorLookBookRowViewHolder::class.java,
                    onColorLookBookRowsClickListener
                )
            }
        }

        val pickYourColorAdapter = AIMagazinePickYourColorRowAdapter().apply {
            eventHub {
                setOnClickListener(
                    AIMagazinePickYourColorRowViewHolder::class.java,
                    onPickYourColorGridItemClicked
                )
                setOnClickListener(
                    AIMagazineColorGridItemViewHolder::class.java,
                    onPickYourColorGridItemClicked
                )
            }
            // Records whichever header view was bound most recently, for use as the hint anchor.
            setOnPickYourColorHeaderViewBoundListener { view ->
                pickYourColorHeaderView = view
            }
        }

        // Only this adapter gets the bind listener, so display logging covers style-resolution
        // holders alone.
        val styleResolutionAdapter =
            AIMagazineStyleResolutionAdapter(onViewHolderBindListener = onViewHolderBindListener).apply {
                eventHub {
                    setOnClickListener(
                        AIMagazineStyleResolutionItemViewHolder::class.java,
                        onStyleResolutionItemClicked
                    )
                }
            }

        val madeForYouAdapter = AIMagazineMadeForYouAdapter().apply {
            eventHub {
                setOnClickListener(
                    MNCSmartCollectionDd1xViewHolder::class.java,
                    onMadeForYouItemClicked
                )
            }
        }

        // The argument order sets the on-screen section order: cover card, look-book rows, pick
        // your color, made for you, then style resolutions. This differs from the order the
        // adapters are declared.
        val concatAdapter =
            ConcatAdapter(
                yourStyleCoverCardAdapter,
                yourStyleTypeCardAdapter,
                pickYourColorAdapter,
                madeForYouAdapter,
                styleResolutionAdapter
            )


        // Registered with viewLifecycleOwner, so it is removed when the view is destroyed and
        // re-registered on each onViewCreated; a bundle without a parcelable item is ignored.
        parentFragmentManager.setFragmentResultListener(
            AI_MAGAZINE_SCROLL_TO_PIC_COLLAGE_REQUEST_KEY,
            viewLifecycleOwner
        ) { _, bundle ->
            val item = BundleCompat.getParcelable(
                bundle,
                AI_MAGAZINE_PIC_COLLAGE,
                AIMagazineUIModel.StyleResolutionsItem::class.java
            )
            if (item != null) {
                openAIMagazineStyleFragment(item)
            }
        }

        binding.aiMagazineRecyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = concatAdapter
        }

        // The spinner is cleared at once instead of waiting for data, and the refresh forces a
        // fetch, unlike the initial load below.
        binding.refreshLayout.setOnRefreshListener {
            binding.refreshLayout.isRefreshing = false
            viewModel.fetchAIMagazineItems(forceFetch = true)
        }

        // Each section LiveData feeds exactly one adapter, and observation stops with the view
        // lifecycle.
        viewModel.aiMagazineColorLookBookCoverCardUIModel.observe(viewLifecycleOwner) { newItems ->
            yourStyleCoverCardAdapter.submitList(newItems)
        }

        viewModel.aiMagazineColorLookBookRowUIModel.observe(viewLifecycleOwner) { newItems ->
            yourStyleTypeCardAdapter.submitList(newItems)
        }

        viewModel.aiMagazinePickYourColorUIModel.observe(viewLifecycleOwner) { newItems ->
            pickYourColorAdapter.submitList(newItems)
        }

        viewModel.aiMagazineMadeForYouUIModel.observe(viewLifecycleOwner) { newItems ->
            madeForYouAdapter.submitList(newItems)
        }

        viewModel.aiMagazineStyleResolutionsUIModel.observe(viewLifecycleOwner) { newItems ->
            styleResolutionAdapter.submitList(newItems)
        }

        // Only content not yet handled is rendered, so re-observing after view recreation does not
        // replay a dialog or toast.
        viewModel.aiMagazineViewState.observe(viewLifecycleOwner) { newState ->
            newState?.getContentIfNotHandled()?.let {
                renderViewState(it)
            }
        }

        // The first load passes forceFetch false; only pull-to-refresh forces a fetch.
        viewModel.fetchAIMagazineItems(false)
    }

    /**
     * Throws NullPointerException if used before onCreateView or after onDestroyView, for example
     * from a late callback.
     */
    private val binding
        get() = _binding!!

    /**
     * Ties the campaign view's move animation to this page's RecyclerView scrolling, so the
     * binding must already exist when this is called.
     */
    override fun onAttachToCampaignView(campaignView: ECSuperDsCampaignView) {
        campaignView.playMoveAnimationOnScrollChanged(binding.aiMagazineRecyclerView)
    }

    /**
     * Page visibility is the only trigger for the pick-your-color hint.
     */
    override fun onPageVisibleToUser() {
        showPickYourColorHintIfNeeded()
    }

    /**
     * Logs the same screen name to YI13N with the fashion section and to Firebase with its content
     * group and page type.
     */
    override fun onLogScreen(triggerFrom: String) {
        with(YI13NTracker) {
            val eventInfo = SCREENNAME_AI_HOME
            logScreen(
                eventInfo,
                ECScreenParams()
                    .put("p_sec", "fashion")
            )
            FirebaseTracker.logScreen(
                eventInfo, bundleOf(
                    "content_group" to "ai_magazine",
                    "page_type" to "ai_home"
                )
            )
        }
    }

    /**
     * Smoothly scrolls back to the first item, the cover card section.
     */
    override fun onScrollToTop() {
        ViewUtils.smoothScrollToPosition(binding.aiMagazineRecyclerView, 0)
    }
}
