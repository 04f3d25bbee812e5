/*
 * Shows an AI magazine feed as one vertical RecyclerView whose ConcatAdapter stacks five section
 * adapters: cover card, look-book rows, pick-your-color, made-for-you and style resolutions. In
 * onViewCreated each section's LiveData from the view model is wired to its adapter through
 * submitList, and only then is the first non-forced fetch made. Clicks reach fragment-level
 * listeners through each adapter's eventHub, keyed by view holder class. Those listeners push
 * child fragments through the navigation controller and log through the view model's tracker.
 * One-shot view states open an all-colors bottom sheet or a toast, and the binding is valid only
 * between onCreateView and onDestroyView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.aimagazine

import androidx.recyclerview.widget.RecyclerView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.LayoutRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.BundleCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpFragmentAiMagazineBinding
import com.yahoo.mobile.client.android.ecshopping.listener.OnViewHolderBindListener
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpAiMagazineProduct
import com.yahoo.mobile.client.android.ecshopping.ui.ShpDsCouponReminderView
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.ShpAiMagazineColorLookBookCoverCardAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.ShpAiMagazineColorLookBookRowAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.ShpAiMagazineMadeForYouAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.ShpAiMagazinePickYourColorRowAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.adapter.ShpAiMagazineStyleResolutionAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.helper.ShpAiMagazineAllColorsDialogController
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.repository.ShpAiMagazineContentRepositoryImpl
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineColorUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineThemeUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.uimodel.ShpAiMagazineUIModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineColorGridItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineColorLookBookCoverCardViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineColorLookBookRowViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazinePickYourColorRowViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewholder.ShpAiMagazineStyleResolutionItemViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewmodel.ShpAiMagazineViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.aimagazine.viewstate.ShpAiMagazineViewState
import com.yahoo.mobile.client.android.ecshopping.ui.discoverystream.ShpDiscoveryStreamFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpWebPageFragment
import com.yahoo.mobile.client.android.ecshopping.util.ShpPreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSearchUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpSmartCollectionUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpViewUtils
import com.yahoo.mobile.client.android.ecshopping.util.launchAt
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingApiClient
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperDsCampaignView
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetHeightCalculator
import com.yahoo.mobile.client.android.libs.ecmix.utils.FujiToastUtils
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCSmartCollectionDd1xViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
class ShpAiMagazineFragment :
    ShpFragment(),
    ShpDiscoveryStreamFragment.IDiscoverySubFragment {

    /**
     * Created lazily on first access. The factory gets the repository from getInstance, built from
     * the shared API client's GraphQL and prism services.
     */
    private val viewModel by viewModels<ShpAiMagazineViewModel> {
        ShpAiMagazineViewModel.provideFactory(
            ShpAiMagazineContentRepositoryImpl.getInstance(
                graphQLService = ShpShoppingApiClient.instance.graphQLService,
                prismService = ShpShoppingApiClient.instance.prismService
            )
        )
    }

    /**
     * Registered for both the pick-your-color row holder and its grid item holder, so it branches
     * on the clicked view's id rather than on holder type. Any other id is ignored without
     * logging.
     */
    private val onPickYourColorGridItemClicked = OnViewHolderClickListener { clickHandleEvent ->
        when (clickHandleEvent.view.id) {
            R.id.color -> {
                // If the bound data is not a color model, the click is dropped and nothing is
                // logged.
                val uiModel =
                    clickHandleEvent.holder.configuration.data as? ShpAiMagazineColorUIModel
                        ?: return@OnViewHolderClickListener

                // Opening from a single color passes no top products, slogan or title; only the
                // color, code and cover index travel to the next page.
                openAIMagazineSimilarColorFragment(
                    emptyList(),
                    uiModel.color,
                    uiModel.code,
                    coverIndex = uiModel.coverIndex
                )

                // logging
                viewModel.tracker.logColorClick(uiModel)
            }

            // The footer does not open a dialog itself. The dialog appears only when
            // renderViewState receives a ShowSeeMoreColorDialogs state from the view model.
            R.id.shp_listitem_ai_magazine_pick_your_color_footer_view -> {
                viewModel.fetchAllAIMagazineColors()

                // logging
                viewModel.tracker.logColorClickMore()
            }

            else -> return@OnViewHolderClickListener
        }
    }

    /**
     * The same style page can also be opened from a fragment result; see the listener set up in
     * onViewCreated.
     */
    private val onStyleResolutionItemClicked = OnViewHolderClickListener { clickHandleEvent ->
        val uiModel =
            clickHandleEvent.holder.configuration.data as? ShpAiMagazineUIModel.StyleResolutionsItem
                ?: return@OnViewHolderClickListener

        openAIMagazineStyleFragment(uiModel)

        // logging
        viewModel.tracker.logCardClick(uiModel)
    }

    private val onMadeForYouItemClicked = OnViewHolderClickListener { clickHandleEvent ->
        val uiModel =
            clickHandleEvent.holder.configuration.data as?
                ShpAiMagazineUIModel.FashionSmartCollections.SmartCollectionUiModel
                ?: return@OnViewHolderClickListener
        // The title is derived from the collection's monocle product, not taken from a field of
        // the click model.
        val fragment = ShpWebPageFragment.newInstance(
            uiModel.url,
            ShpSmartCollectionUtils.getCustomTitle(uiModel.monocleProduct),
            false
        )
        // If no navigation controller is found, nothing is pushed, but the click below is still
        // logged.
        this@ShpAiMagazineFragment.findNavigationController()?.pushChildFragment(fragment)

        // logging
        viewModel.tracker.logCollectionClick(uiModel)
    }


    /**
     * Both the refresh button and the banner sit in the cover card holder, so the view id decides
     * between reloading the theme color and opening the look book.
     */
    private val onYourStyleCoverCardClickListener = OnViewHolderClickListener { clickHandleEvent ->
        when (clickHandleEvent.view.id) {
            R.id.themes_refresh -> {
                viewModel.refreshThemeColor()

                viewModel.tracker.logTopicClickMore() // logging
            }

            R.id.your_style_banner_ttl_card_view -> {
                val model = clickHandleEvent.holder.configuration.data as? ShpAiMagazineUIModel.ColorLookBookCoverCard
                    ?: return@OnViewHolderClickListener

                // open the constructed navigation page
                // click the cover
                model.theme?.also { themeUIModel ->
                    handleColorLookBookItemClick(
                        presetTitle = model.name,
                        themeUIModel = themeUIModel,
                        position = 0
                    ) // the cover index is 0
                }
            }

            else -> return@OnViewHolderClickListener
        }
    }

    private val onColorLookBookRowsClickListener = OnViewHolderClickListener { clickHandleEvent ->
        val row =
            clickHandleEvent.holder.configuration.data as? ShpAiMagazineUIModel.ColorLookBookRow
                ?: return@OnViewHolderClickListener

        // Rows carry their own position, so the tracker can tell them apart from the cover, which
        // uses 0.
        row.theme?.also { themeUIModel ->
            handleColorLookBookItemClick(
                presetTitle = row.name,
                themeUIModel = themeUIModel,
                position = row.position
            )
        }
    }

    /**
     * Passed into the style resolution adapter's constructor and called on each bind. Only style
     * resolution holders are acted on; every other holder type is ignored.
     */
    private val onViewHolderBindListener = object : OnViewHolderBindListener {
      override fun onViewHolderBound(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // logging
        when (viewHolder) {
            is ShpAiMagazineStyleResolutionItemViewHolder -> {
                val uiModel = viewHolder.configuration.data as?
                    ShpAiMagazineUIModel.StyleResolutionsItem ?: return
                // The flag lives on the model object, so rebinding the same item after scrolling
                // does not log again. If the page is not visible to the user at bind time, the
                // flag stays false and a later bind can still log.
                if (userVisibleHint && !uiModel.hasDisplayLogged) {
                    uiModel.hasDisplayLogged = true // we only log this once per item

                    viewModel.tracker.logCardDisplay() // logging
                }
            }

            else -> {}
        }
      }
    }

    /**
     * Built with the fragment's own lifecycle at construction time, not the view lifecycle, so one
     * controller serves every view the fragment creates.
     */
    private val aiMagazineAllColorsDialogController =
        ShpAiMagazineAllColorsDialogController(lifecycle)

    private var _binding: ShpFragmentAiMagazineBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView. Any code that can run outside
     * that window must not touch it.
     */
    internal val binding get() = _binding!!

    /**
     * Kept on the fragment so onViewCreated can reuse the same adapter instance after the view is
     * recreated, instead of building a new one.
     */
    private var madeForYouAdapter: ShpAiMagazineMadeForYouAdapter? = null
    /**
     * Filled by the pick-your-color adapter when its header is bound. It stays null until then,
     * and the feature hint is skipped while it is null.
     */
    private var pickYourColorHeaderView: View? = null

    /**
     * Returns an index among the non-empty adapters, matched by the view type of each adapter's
     * first item, or -1 if none match. Example: cover card has items, rows are empty and
     * pick-your-color has items, so the filtered list is [cover, pickYourColor] and the result is
     * 1.
     */
    private fun findUIModelAdapterPosition(
        cardConcatAdapter: ConcatAdapter,
        @LayoutRes layoutViewType: Int
    ): Int {
        return cardConcatAdapter.adapters.filter {
            it.itemCount > 0
        }.let { list ->
            list.indexOfFirst {
                it.getItemViewType(0) == layoutViewType
            }
        }
    }

    private fun handleColorLookBookItemClick(
        presetTitle: String,
        themeUIModel: ShpAiMagazineThemeUiModel,
        position: Int
    ) {
        // At most HEADER_PRODUCTS_SIZE items. Six products give four; two give both.
        val topProducts = themeUIModel.products.take(HEADER_PRODUCTS_SIZE) // get top 4 products to be displayed
        // Null when the theme has no products; the tracker receives that null as is.
        val topProduct = themeUIModel.products.firstOrNull() // top 1 product for logging

        openAIMagazineSimilarColorFragment(
            topProducts = topProducts,
            color = themeUIModel.color,
            code = themeUIModel.code,
            slogan = themeUIModel.slogan,
            presetTitle = presetTitle,
            coverIndex = themeUIModel.coverDecorationBackgroundIndex
        )

        viewModel.tracker.logTopicClick(
            presentTitle = presetTitle,
            themeUIModel = themeUIModel,
            firstProduct = topProduct,
            position = position
        )
    }

    /**
     * Shared by color clicks, all-colors dialog picks and look-book clicks. slogan and presetTitle
     * default to null because the color-only paths have none.
     */
    private fun openAIMagazineSimilarColorFragment(
        topProducts: List<ShpAiMagazineProduct>,
        @ColorInt color: Int,
        code: String,
        slogan: String? = null,
        presetTitle: String? = null,
        coverIndex: Int
    ) {
        findNavigationController()?.pushChildFragment(
            ShpAiMagazineSimilarColorFragment.newInstance(
                topProducts = topProducts,
                color = color,
                code = code,
                slogan = slogan,
                title = presetTitle,
                coverIndex = coverIndex
            )
        )
    }

    private fun openAIMagazineStyleFragment(styleResolutions: ShpAiMagazineUIModel.StyleResolutionsItem) {
        findNavigationController()?.pushChildFragment(
            ShpAiMagazineStyleFragment.newInstance(
                styleResolution = styleResolutions
            )
        )
    }

    /**
     * Only the dialog and toast states are handled here; every other state is ignored.
     */
    private fun renderViewState(viewState: ShpAiMagazineViewState) {
        when (viewState) {
            is ShpAiMagazineViewState.ShowSeeMoreColorDialogs -> {
                // A color picked in the sheet follows the same path as a grid color click: it
                // opens the similar-color page with no top products, then logs with the
                // dialog-specific tracker call.
                aiMagazineAllColorsDialogController.show(
                    context = requireContext(),
                    colors = viewState.colors,
                    heightCalculator = ECSuperBottomSheetHeightCalculator.Default(
                        activity = requireActivity()
                    ),
                    callback = { model ->
                        openAIMagazineSimilarColorFragment(
                            emptyList(),
                            model.color,
                            model.code,
                            coverIndex = model.coverIndex
                        )

                        // logging
                        viewModel.tracker.logColorClickFromAllColorsDialog(model)
                    }
                )
            }

            is ShpAiMagazineViewState.ShowFujiToast -> {
                // A string resource id, when present, wins over the raw message.
                val msg = viewState.stringResId?.let { string(it) } ?: viewState.message
                ShpViewUtils.showFujiToast(
                    msg,
                    viewState.toastStyle,
                    viewState.durationMs,
                )
            }

            else -> {}
        }
    }

    /**
     * Runs at most once per install. Each guard returns early without setting the preference, so a
     * failed attempt is retried the next time the page becomes visible.
     */
    private fun showPickYourColorHintIfNeeded() {
        if (ShpPreferenceUtils.haveAIMagazinePickYourColorHintIsShown()) return

        val headerView = pickYourColorHeaderView ?: return
        val concatAdapter = binding.aiMagazineRecyclerView.adapter as? ConcatAdapter ?: return
        // An unattached fragment has no activity window to host the hint.
        val activity = activity ?: return

        // scroll the view to target adapter first
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // scroll to pick Your Color row
            val index = findUIModelAdapterPosition(
                concatAdapter,
                ShpAiMagazineUIModel.PickYourColorRow.pickYourColorRowViewType
            )

            // -1 means the pick-your-color section has no items or was not found. The list is not
            // scrolled, but the hint is still shown on the stored header.
            if (index != -1) {
                binding.aiMagazineRecyclerView.scrollToPosition(index)
            }

            // The text color is resolved from the current theme attribute, so it follows the theme
            // in use.
            val colorTextFourth = getStyledAttrs(requireContext())
                .getColorRes(R.attr.shpTextFourth)

            FeatureHint.Builder(
                headerView.context,
                activity.window,
                headerView
            )
                .text(string(R.string.shp_ai_magazine_pick_your_color_feature_hint))
                .textColorRes(colorTextFourth)
                .backgroundColorRes(R.color.shp_primary)
                .shouldMoveWithAnchor(true)
                .fixedTooltipPosition(true)
                .listener(object : FeatureHint.FeatureHintClickListener {
                    // Tapping the hint only removes it; nothing else is opened.
                    override fun onFeatureHintClick(featureHint: FeatureHint) {
                        featureHint.remove()
                    }

                    override fun onFeatureHintRemoved(featureHint: FeatureHint) {
                    }
                })
                .build()
                .show()

            // Stored only after show(), so an early return above never marks the hint as seen.
            ShpPreferenceUtils.setHaveAIMagazinePickYourColorHintIsShown(true)
        }
    }

    /**
     * Scroll changes of the list drive the campaign view's move animation. The hookup is handed to
     * launchAt with the STARTED state, and the block reads binding, so the view must exist when it
     * runs.
     */
    override fun onAttachToCampaignView(campaignView: ECSuperDsCampaignView) {
        lifecycle.launchAt(Lifecycle.State.STARTED) {
            campaignView.playMoveAnimationOnScrollChanged(binding.aiMagazineRecyclerView)
        }
    }

    /**
     * Same wiring as the campaign view, but for the coupon reminder's fade. The top-touch and
     * scrolling callbacks are passed through unchanged and may be null.
     */
    override fun onAttachToCouponReminderView(
        couponReminderView: ShpDsCouponReminderView,
        onListTouchTop: ((ListTouchTop: Boolean) -> Unit)?,
        onListScrolling: (() -> Unit)?
    ) {
        lifecycle.launchAt(Lifecycle.State.STARTED) {
            couponReminderView.playFadeAnimationOnScrollChanged(
                binding.aiMagazineRecyclerView,
                onListTouchTop,
                onListScrolling
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to the container here; the fragment framework adds the returned root.
        _binding = ShpFragmentAiMagazineBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Detaching the adapter and refresh listener before the binding is dropped keeps the
        // reused made-for-you adapter and the refresh lambda from holding on to the destroyed
        // views.
        binding.aiMagazineRecyclerView.adapter = null
        binding.refreshLayout.setOnRefreshListener(null)
        _binding = null

        super.onDestroyView()
    }

    /**
     * triggerFrom is not used; every trigger logs the same screen event.
     */
    override fun onLogScreen(triggerFrom: String) {
        // log the screen display
        viewModel.tracker.logScreen()
    }

    /**
     * The visibility callback is the only place that tries to show the pick-your-color hint.
     */
    override fun onPageVisibleToUser() {
        showPickYourColorHintIfNeeded()
    }

    /**
     * Goes to adapter position 0, the cover card when it has items.
     */
    override fun onScrollToTop() {
        binding.aiMagazineRecyclerView.apply {
            ShpViewUtils.smoothScrollToPosition(this, position = 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without an animator, lists submitted by the observers below swap in place instead of
        // running change animations.
        binding.aiMagazineRecyclerView.itemAnimator = null // disable the default item animation

        // Each adapter gets its click listener for a specific view holder class through its
        // eventHub. Holders of other classes in that adapter receive none.
        val aiMagazineColorLookBookCoverCardAdapter =
            ShpAiMagazineColorLookBookCoverCardAdapter().apply {
                eventHub {
                    setOnClickListener(
                        ShpAiMagazineColorLookBookCoverCardViewHolder::class.java,
                        onYourStyleCoverCardClickListener
                    )
                }
            }

        val aiMagazineColorLookBookRowAdapter = ShpAiMagazineColorLookBookRowAdapter().apply {
            eventHub {
                setOnClickListener(
                    ShpAiMagazineColorLookBookRowViewHolder::class.java,
                    onColorLookBookRowsClickListener
                )
            }
        }

        val aiMagazinePickYourColorRowAdapter = ShpAiMagazinePickYourColorRowAdapter().apply {
            eventHub {
                setOnClickListener(
                    ShpAiMagazinePickYourColorRowViewHolder::class.java,
                    onPickYourColorGridItemClicked
                )
                setOnClickListener(
                    ShpAiMagazineColorGridItemViewHolder::class.java,
                    onPickYourColorGridItemClicked
                )
            }
            // The stored header becomes the hint's anchor in showPickYourColorHintIfNeeded.
            setOnPickYourColorHeaderViewBoundListener {
                pickYourColorHeaderView = it
            }
        }

        // The bind listener goes in through the constructor so display logging happens whenever a
        // style item is bound.
        val aiMagazineStyleResolutionAdapter = ShpAiMagazineStyleResolutionAdapter(
            onViewHolderBindListener
        ).apply {
            eventHub {
                setOnClickListener(
                    ShpAiMagazineStyleResolutionItemViewHolder::class.java,
                    onStyleResolutionItemClicked
                )
            }
        }

        val mncItemInflater = ShpSearchUtils.createItemInflater(requireContext())
        // The first view creation builds the adapter and stores it in the field; later ones reuse
        // the stored one. The click listener is registered again each time with the same listener
        // instance.
        val aiMagazineMadeForYouAdapter = (madeForYouAdapter ?: ShpAiMagazineMadeForYouAdapter(mncItemInflater).apply {
            this@ShpAiMagazineFragment.madeForYouAdapter = this
        }).apply {
            eventHub {
                setOnClickListener(
                    MNCSmartCollectionDd1xViewHolder::class.java,
                    onMadeForYouItemClicked
                )
            }
        }

        // The argument order is the on-screen section order. findUIModelAdapterPosition counts
        // sections in this order.
        val cardConcatAdapter = ConcatAdapter(
            aiMagazineColorLookBookCoverCardAdapter,
            aiMagazineColorLookBookRowAdapter,
            aiMagazinePickYourColorRowAdapter,
            aiMagazineMadeForYouAdapter,
            aiMagazineStyleResolutionAdapter
        )

        // Tied to the view lifecycle, so results are received only while the view exists. A bundle
        // without a StyleResolutionsItem under AI_MAGAZINE_PIC_COLLAGE is ignored; otherwise the
        // style page opens just as a card click would, but without logging.
        parentFragmentManager.setFragmentResultListener(
            AI_MAGAZINE_SCROLL_TO_PIC_COLLAGE_REQUEST_KEY,
            viewLifecycleOwner,
            { _, bundle ->
                BundleCompat.getParcelable(
                    bundle,
                    AI_MAGAZINE_PIC_COLLAGE,
                    ShpAiMagazineUIModel.StyleResolutionsItem::class.java
                )?.let { uiModel ->
                    openAIMagazineStyleFragment(uiModel)
                }
            }
        )

        binding.aiMagazineRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = cardConcatAdapter
        }

        binding.refreshLayout.setOnRefreshListener {
            // The spinner is cleared at once rather than when loading ends, so the pull gesture
            // gives no loading feedback beyond the list update.
            binding.refreshLayout.isRefreshing = false

            // forcefully refresh the page
            viewModel.fetchAIMagazineItems(isForceRefresh = true)
        }

        // Each section has its own LiveData and adapter. The observers are bound to the view
        // lifecycle and are removed when the view is destroyed.
        viewModel.aiMagazineColorLookBookCoverCardUIModel.observe(viewLifecycleOwner) { data ->
            aiMagazineColorLookBookCoverCardAdapter.submitList(data)
        }

        viewModel.aiMagazineColorLookBookRowUIModel.observe(viewLifecycleOwner) { data ->
            aiMagazineColorLookBookRowAdapter.submitList(data)
        }

        viewModel.aiMagazinePickYourColorUIModel.observe(viewLifecycleOwner) { data ->
            aiMagazinePickYourColorRowAdapter.submitList(data)
        }

        viewModel.aiMagazineMadeForYouUIModel.observe(viewLifecycleOwner) { data ->
            aiMagazineMadeForYouAdapter.submitList(data)
        }

        viewModel.aiMagazineStyleResolutionsUIModel.observe(viewLifecycleOwner) { data ->
            aiMagazineStyleResolutionAdapter.submitList(data)
        }

        // Only content returned by getContentIfNotHandled is rendered; a null result skips the
        // event.
        viewModel.aiMagazineViewState.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.also { state ->
                renderViewState(state)
            }
        }

        // Called after every observer is registered, so the first results reach the adapters.
        // isForceRefresh is false here and true only on pull-to-refresh.
        viewModel.fetchAIMagazineItems(isForceRefresh = false)
    }

    companion object {
        /**
         * Number of products handed to the similar-color page as its header products from a
         * look-book click.
         */
        const val HEADER_PRODUCTS_SIZE = 4

        /**
         * Request key and bundle key used together by the fragment result listener in
         * onViewCreated.
         */
        const val AI_MAGAZINE_SCROLL_TO_PIC_COLLAGE_REQUEST_KEY =
            "arg_ai_magazine_pic_collage_request_key"

        const val AI_MAGAZINE_PIC_COLLAGE = "arg_ai_magazine_pic_collage"

        /**
         * Takes no arguments; all content comes from the view model.
         */
        fun newInstance(): ShpAiMagazineFragment = ShpAiMagazineFragment()
    }
}
