/*
 * Shows a paged feed of store promotions, coupons, point events, new products and
 * cross-promotions, optionally limited to one category. The arguments written by newInstance are
 * read twice: by onCreate for the category name, and by the view model factory. The view model
 * holds the selected filter, the shop-only toggle, tutorial visibility and the paging data, and
 * onViewCreated wires these into one adapter that is kept across view recreations. Click listeners
 * are registered on the adapter per view-holder class and route to the open* helpers. Those
 * helpers push child fragments or launch the promotion detail activity, and most of them also log
 * a Flurry event. onDestroyView detaches the listeners and the adapter from the list before
 * clearing the binding.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentPromotionDiggerBinding
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener
import com.yahoo.mobile.client.android.ecstore.listener.OnSubCategoriesClickListener
import com.yahoo.mobile.client.android.ecstore.listener.StoProductListCategory
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeed
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.models.StoBoothTab
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionDiggerItem
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.FilterToggleButton
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoPromotionDiggerAdapter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoSubCategoriesAdapter
import com.yahoo.mobile.client.android.ecstore.ui.coupon.StoUpdatePromotionDiggerCouponStateHelper
import com.yahoo.mobile.client.android.ecstore.ui.itemdecoration.StoPromotionDiggerItemDecoration
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoCrossPromotionViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDiggerTutorialViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFlatSubCategoriesButtonViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductGridViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoPromotionGridViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSubCategoryViewHolder
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.viewmodel.StoPromotionDiggerViewModel
import com.yahoo.mobile.client.android.libs.ecmix.edge2edge.custom
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class StoPromotionDiggerFragment : StoFragment() {

    companion object {
        /**
         * Packs the arguments into a bundle under the keys that onCreate and the view model
         * factory read back, storing null values as they are. JvmOverloads lets Java callers omit
         * trailing parameters, so a call with no arguments builds an uncategorised feed with the
         * shop-only toggle off.
         */
        @JvmOverloads
        fun newInstance(
            categoryId: String? = null,
            categoryName: String? = null,
            filter: String? = null,
            onlyShopActivity: Boolean = false,
        ) = StoPromotionDiggerFragment().apply {
            // The key strings here must stay in step with the key onCreate reads ("categoryName")
            // and the keys the view model factory reads from the same bundle.
            arguments = bundleOf(
                "categoryId" to categoryId,
                "categoryName" to categoryName,
                "filter" to filter,
                "only_shop_activity" to onlyShopActivity
            )
        }
    }

    /**
     * The getter derives the title from categoryName on every read. A null or empty name gives the
     * plain digger title, while a name such as "Shoes" is formatted into the category variant. The
     * setter only forwards the value to the parent.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() = if (categoryName.isNullOrEmpty()) {
            getString(R.string.sto_promotion_digger_title)
        } else {
            getString(R.string.sto_promotion_digger_title_with_category, categoryName)
        }

    /**
     * The factory receives the whole argument bundle, so the view model sees the same category,
     * filter and shop-only values written by newInstance. requireArguments throws if the fragment
     * was created without arguments.
     */
    private val viewModel by viewModels<StoPromotionDiggerViewModel> {
        StoPromotionDiggerViewModel.Factory(requireArguments())
    }

    private var _binding: StoFragmentPromotionDiggerBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; reading it outside that window
     * throws because of the non-null assertion.
     */
    private val binding: StoFragmentPromotionDiggerBinding get() = _binding!!

    private var categoryName: String? = null
    /**
     * This is not cleared in onDestroyView, so when the view is recreated, onViewCreated reuses
     * this adapter and the paged data it already holds.
     */
    private var diggerAdapter: StoPromotionDiggerAdapter? = null
    /**
     * The exact lambda added in onViewCreated is kept here so that onDestroyView can remove it,
     * because it captures views of the binding being destroyed.
     */
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null

    /**
     * Constructed with this fragment. It receives the adapter in onViewCreated and is notified
     * from openCoupon when a coupon page is opened.
     */
    private val updateCouponStateHelper = StoUpdatePromotionDiggerCouponStateHelper(this)

    /**
     * A flattened-category tap is ignored when FastClickUtils reports a rapid repeat or when the
     * item is not a Category; otherwise it opens without animation. A product-category tap opens
     * with a scale-out effect from the tapped item.
     */
    private val onSubCategoryClicked = object : OnSubCategoriesClickListener {
        override fun onFlattenCategoryClicked(position: Int, category: StoProductListCategory) {
            if (FastClickUtils.isFastClick()) return
            if (category !is Category) return
            openCategory(category)
        }

        override fun onProductCategoryClicked(viewHolder: StoSubCategoryViewHolder) {
            // The chain yields null, and the handler returns, unless the holder's data is a
            // SubCategory item whose category is a Category.
            val category = viewHolder.configuration.data
                ?.takeIf { it is StoSubCategoriesAdapter.Item.SubCategory }
                ?.let { (it as StoSubCategoriesAdapter.Item.SubCategory).category }
                ?.takeIf { it is Category }
                ?.let { it as Category } ?: return
            openCategory(
                view = viewHolder.itemView,
                subCategory = category,
            )
        }

        // The remaining two callbacks do nothing in this fragment.
        override fun onFlattenCategoryButtonClicked(viewHolder: StoFlatSubCategoriesButtonViewHolder) = Unit
        override fun onFlattenCategoryListDisplay() = Unit
    }

    private val onFilterClicked = object : OnFilterCheckedListener {
        // The view model is updated before refresh() is called. The spinner is switched on at once
        // instead of waiting for the load-state listener to report Loading.
        override fun onFilterChecked(filterButton: FilterToggleButton, index: Int) {
            // Before the first onViewCreated there is no adapter, so the tap is dropped and the
            // filter is not stored in the view model either.
            val adapter = diggerAdapter ?: return
            val filter = filterButton.filter
            viewModel.updateSelectedFilter(filter)
            adapter.refresh()
            binding.promotionDiggerSwipeRefreshLayout.isRefreshing = true

            ECFlurryParams().apply {
                // This falls back to the category tab title when categoryName is null or empty;
                // for example, a root feed opened with categoryName "" logs that tab title. The
                // same fallback recurs in every event below.
                contentName = categoryName?.takeIf { it.length > 0 }
                    ?: string(R.string.sto_tab_title_category)
                linkName = filter.name
            }.also { params -> FlurryTracker.logFlurryEvent("digger_type_click", params) }
        }
    }

    /**
     * The whole body is skipped while there is no adapter, including the view model update. The
     * event logs linkName "on" or "off" to match the new toggle state.
     */
    private val onTagToggleClicked = CompoundButton.OnCheckedChangeListener { _, checked ->
        diggerAdapter?.let { adapter ->
            viewModel.updateShowOnlyShopActivities(checked)
            adapter.refresh()
            binding.promotionDiggerSwipeRefreshLayout.isRefreshing = true

            ECFlurryParams().apply {
                contentName = categoryName?.takeIf { it.length > 0 }
                    ?: string(R.string.sto_tab_title_category)
                linkName = if (checked) "on" else "off"
            }.also { params -> FlurryTracker.logFlurryEvent("digger_type_click", params) }
        }
    }

    private val onNewProductClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // This is an unchecked cast; eventHub registers this listener only for
            // StoProductGridViewHolder, so the holder type matches.
            val holder = event.holder as StoProductGridViewHolder
            val card = holder.configuration.data
                ?.takeIf { it is StoPromotionDiggerItem.NewProductCard }
                ?.let { it as StoPromotionDiggerItem.NewProductCard } ?: return
            val itemViewId = event.view.id
            val feed = card.feed

            // The store-info check comes first. A store-info tap opens the booth page, a
            // product-grid tap opens the booth on its Product tab, and taps on any other view id
            // do nothing.
            when {
                holder.isClickOnStoreInfo(itemViewId) -> {
                    openBoothPage(feed)
                }

                holder.isClickOnProductGrid(itemViewId) -> {
                    openBoothPageProducts(feed)
                }
            }
        }
    }

    private val onPromotionClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Data that is not a NewPromotionCard, or a holder of another type, ends the handler.
            // A product-grid tap here opens the promotion detail instead of the booth.
            val holder = event.holder
                .takeIf { it is StoPromotionGridViewHolder }
                ?.let { it as StoPromotionGridViewHolder } ?: return
            val card = event.holder.configuration.data
                ?.takeIf { it is StoPromotionDiggerItem.NewPromotionCard }
                ?.let { it as StoPromotionDiggerItem.NewPromotionCard } ?: return
            val itemViewId = event.view.id
            val feed = card.feed

            when {
                holder.isClickOnStoreInfo(itemViewId) -> {
                    openBoothPage(feed)
                }

                holder.isClickOnProductGrid(itemViewId) -> {
                    openPromotion(feed)
                }
            }
        }
    }

    private val onCrossPromotionClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // Nothing happens without a navigation controller or when the feed content has no
            // crossPromotion. Otherwise the link opens in a web page fragment and the promotion
            // title is logged as the target.
            val controller = findNavigationController() ?: return
            val data = event.holder.configuration.data
                ?.takeIf { it is StoPromotionDiggerItem.CrossPromotionCard }
                ?.let { it as StoPromotionDiggerItem.CrossPromotionCard } ?: return
            val feed = data.feed
            feed.content?.crossPromotion?.let {
                controller.pushChildFragment(StoCommonWebPageFragment.newInstance(it.link))

                ECFlurryParams().apply {
                    contentName = categoryName?.takeIf { name -> name.length > 0 }
                        ?: string(R.string.sto_tab_title_category)
                    targetName = it.title
                    targetType = feed.contentType
                }.also { params -> FlurryTracker.logFlurryEvent("digger_promotion_click", params) }
            }
        }
    }

    /**
     * Coupon holders show two card types. A store-info tap opens the booth for either type, while
     * a status tap opens the coupon flow for a CouponCard and the point-activity page for a
     * PointCard.
     */
    private val onCouponClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder
                .takeIf { it is StoCouponViewHolder }
                ?.let { it as StoCouponViewHolder } ?: return
            val itemViewId = event.view.id

            when (val data = event.holder.configuration.data) {
                is StoPromotionDiggerItem.CouponCard -> {
                    val feed = data.feed
                    when {
                        holder.isClickOnStoreInfo(itemViewId) -> {
                            openBoothPage(feed)
                        }

                        holder.isClickOnCouponStatus(itemViewId) -> {
                            openCoupon(feed)
                        }
                    }
                }

                is StoPromotionDiggerItem.PointCard -> {
                    val feed = data.feed
                    when {
                        holder.isClickOnStoreInfo(itemViewId) -> {
                            openBoothPage(feed)
                        }

                        holder.isClickOnCouponStatus(itemViewId) -> {
                            openPointEvent(feed)
                        }
                    }
                }

                else -> return
            }
        }
    }

    private val onCloseTutorial = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            // The view model's tutorial LiveData is observed in onViewCreated, which asks the
            // adapter to redraw the tutorial card. The preference records the acknowledgment under
            // the digger tutorial reminder type.
            viewModel.updateTutorialVisible(false)
            PreferenceUtils.setReminderAcknowledged(ReminderType.DIGGER_TUTORIAL, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        // Read once here, before any view or listener needs it, from the same key newInstance
        // writes.
        categoryName = requireArguments().getString("categoryName")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = StoFragmentPromotionDiggerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The listeners are detached and the load-state listener removed before the binding is
        // cleared, because those callbacks reach into binding and would throw once _binding is
        // null. The adapter itself stays alive for the next view.
        diggerAdapter?.apply {
            setOnSubCategoriesClickListener(null)
            setOnTagToggleChangeListener(null)
            setOnFilterCheckedListener(null)
            loadStateListener?.let { removeLoadStateListener(it) }
        }
        loadStateListener = null
        // Detaching the adapter stops it from referencing the RecyclerView of the destroyed view.
        binding.promotionDiggerList.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onLogScreen(triggerFrom: String) {
        // The same screen name goes to YI13N and to the Flurry "digger_view_classic" event.
        YI13NTracker.SCREENNAME_PROMOTION_DIGGER.also { screenName ->
            YI13NTracker.logScreen(screenName, ECScreenParams())
            ECFlurryParams().apply {
                this.setScreenName(screenName)
                contentName = categoryName?.takeIf { it.length > 0 }
                    ?: string(R.string.sto_tab_title_category)
            }.also { params -> FlurryTracker.logFlurryEvent("digger_view_classic", params) }
        }
    }

    private fun openBoothPage(feed: DiggerFeed?) {
        // This does nothing when the feed or its store is null or there is no navigation
        // controller. A null storeId is passed as an empty string.
        feed?.store?.let { store ->
            val controller = findNavigationController() ?: return
            controller.pushChildFragment(StoBoothFragment.newInstance(storeId = store.storeId.orEmpty()))

            ECFlurryParams().apply {
                contentName = categoryName?.takeIf { it.length > 0 }
                    ?: string(R.string.sto_tab_title_category)
                targetName = store.storeName
                targetType = feed.contentType
            }.also { params -> FlurryTracker.logFlurryEvent("digger_store_click", params) }
        }
    }

    private fun openBoothPageProducts(feed: DiggerFeed?) {
        // Same guards as openBoothPage, but the booth opens on its Product tab and no tracking
        // event is logged.
        feed?.store?.let { store ->
            val controller = findNavigationController() ?: return
            controller.pushChildFragment(
                StoBoothFragment.newInstance(
                    storeId = store.storeId.orEmpty(),
                    defaultTab = StoBoothTab.Type.Product
                )
            )
        }
    }

    private fun openPromotion(feed: DiggerFeed?) {
        // If the activity has no result controller, the detail screen is not launched, but the
        // Flurry event below is still logged. Null promotion and store ids become empty strings.
        feed?.content?.promotion?.let { promotion ->
            val controller = requireActivity().findActivityResultController()
            if (controller != null) {
                val request = StoPromotionDetailActivity.ActivityRequest(
                    promotionId = promotion.promotionId.orEmpty(),
                    storeId = feed.storeId.orEmpty()
                )
                controller.launchPromotionDetail(request)
            }

            ECFlurryParams().apply {
                contentName = categoryName?.takeIf { it.length > 0 }
                    ?: string(R.string.sto_tab_title_category)
                targetName = promotion.formatTitle
                targetType = feed.contentType
            }.also { params -> FlurryTracker.logFlurryEvent("digger_promotion_click", params) }
        }
    }

    private fun openCoupon(feed: DiggerFeed?) {
        // This needs coupon content, a storeId and a navigation controller, and returns otherwise.
        // With an adapter present and isCouponReceived true for the feed's couponId, it opens the
        // store's booth. In every other case it opens the coupon promotion page and tells the
        // state helper which coupon was clicked.
        feed?.content?.coupon?.let { coupon ->
            val storeId = feed.storeId ?: return
            val controller = findNavigationController() ?: return

            if (diggerAdapter != null && StoCollectionManager.isCouponReceived(feed.couponId)) {
                controller.pushChildFragment(StoBoothFragment.newInstance(storeId))
            } else {
                controller.pushChildFragment(StoEcouponPromotionFragment.newInstance(coupon.link.orEmpty()))
                updateCouponStateHelper.notifyCouponClicked(coupon)
            }

            ECFlurryParams().apply {
                contentName = categoryName?.takeIf { it.length > 0 }
                    ?: string(R.string.sto_tab_title_category)
                targetName = coupon.title
                targetType = feed.contentType
            }.also { params -> FlurryTracker.logFlurryEvent("digger_promotion_click", params) }
        }
    }

    private fun openPointEvent(feed: DiggerFeed?) {
        // This needs point-activity content, a storeId and a navigation controller. A null
        // activityId is passed as an empty string.
        feed?.content?.pointActivity?.let { ecPointActivity ->
            val storeId = feed.storeId ?: return
            val controller = findNavigationController() ?: return
            controller.pushChildFragment(
                StoPointActivityFragment.newInstance(ecPointActivity.activityId.orEmpty(), storeId)
            )

            ECFlurryParams().apply {
                contentName = categoryName?.takeIf { it.length > 0 }
                    ?: string(R.string.sto_tab_title_category)
                targetName = ecPointActivity.title
                targetType = feed.contentType
            }.also { params -> FlurryTracker.logFlurryEvent("digger_promotion_click", params) }
        }
    }

    private fun openCategory(subCategory: Category) {
        // Opens another instance of this fragment for the subcategory, carrying the current filter
        // value and shop-only toggle so the child starts with the same selection; a null toggle
        // value becomes false. The event logs this fragment's category as the content and the
        // subcategory as the target.
        val controller = findNavigationController() ?: return
        controller.pushChildFragment(
            newInstance(
                categoryId = subCategory.categoryId,
                categoryName = subCategory.name,
                filter = viewModel.selectedFilter.value?.value,
                onlyShopActivity = viewModel.showOnlyShopActivities.value ?: false
            ),
            enterAnimId = R.anim.sto_enter_subcategory,
            exitAnimId = R.anim.sto_exit_subcategory,
        )

        ECFlurryParams().apply {
            contentName = categoryName?.takeIf { it.length > 0 }
                ?: string(R.string.sto_tab_title_category)
            targetId = subCategory.categoryId
            targetName = subCategory.name
        }.also { params -> FlurryTracker.logFlurryEvent("digger_category_click", params) }
    }

    // Plays a scale-out effect from the tapped view before opening the category
    private fun openCategory(
        view: View?,
        subCategory: Category
    ) {
        // With a null view, the category opens immediately. Otherwise navigation waits until the
        // scale-out animation on scaleOutEffectView ends.
        view?.let { blurView ->
            ViewUtils.startScaleOutAnimation(
                effectView = binding.scaleOutEffectView,
                buttonView = blurView,
                listener = object : ECAnimationUtils.SimpleAnimationListener() {
                    override fun onAnimationEnd(animation: Animation) {
                        openCategory(subCategory = subCategory)
                    }
                },
            )
        } ?: openCategory(subCategory = subCategory)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view fits both activity bars through the edge-to-edge modifier.
        view.getEdgeToEdgeModifier().custom().fitsActivityBars(true, true)

        // The empty view is preset to the server-fault text and error icon because the load-state
        // listener shows it only when a refresh fails.
        binding.emptyView.apply {
            noResultText.setText(R.string.sto_msg_server_fault)
            noResultImg.setImageResource(R.drawable.sto_icon_error)
        }
        binding.promotionDiggerSwipeRefreshLayout.setOnRefreshListener {
            diggerAdapter?.refresh()
        }

        binding.promotionDiggerList.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Each onViewCreated has a freshly inflated RecyclerView, so this adds one decoration
            // per list instance.
            addItemDecoration(StoPromotionDiggerItemDecoration())

            // The adapter is reused if it survived an earlier view. A new one is built with the
            // view model's filter, toggle and tutorial LiveData, which it reads from directly.
            val adapter = diggerAdapter ?: StoPromotionDiggerAdapter(
                selectedFilter = viewModel.selectedFilter,
                showOnlyShopActivities = viewModel.showOnlyShopActivities,
                isTutorialCardVisible = viewModel.isTutorialVisible,
            ).also {
                diggerAdapter = it
            }
            // Only the refresh state is mapped here. Error hides the spinner and shows the empty
            // view, Loading shows the spinner and hides it, and NotLoading hides both; append and
            // prepend states never touch the empty view.
            val listener: (CombinedLoadStates) -> Unit = { loadState ->
                when (loadState.refresh) {
                    is LoadState.Error -> {
                        binding.promotionDiggerSwipeRefreshLayout.isRefreshing = false
                        binding.emptyView.root.isVisible = true
                    }

                    is LoadState.Loading -> {
                        binding.promotionDiggerSwipeRefreshLayout.isRefreshing = true
                        binding.emptyView.root.isVisible = false
                    }

                    is LoadState.NotLoading -> {
                        binding.promotionDiggerSwipeRefreshLayout.isRefreshing = false
                        binding.emptyView.root.isVisible = false
                    }
                }
            }
            loadStateListener = listener
            adapter.addLoadStateListener(listener)
            adapter.setOnSubCategoriesClickListener(onSubCategoryClicked)
            adapter.setOnTagToggleChangeListener(onTagToggleClicked)
            adapter.setOnFilterCheckedListener(onFilterClicked)

            // Click listeners are keyed by view-holder class, so each card type reaches only its
            // own handler above.
            adapter.eventHub {
                setOnClickListener(StoProductGridViewHolder::class.java, onNewProductClicked)
                setOnClickListener(StoPromotionGridViewHolder::class.java, onPromotionClicked)
                setOnClickListener(StoCrossPromotionViewHolder::class.java, onCrossPromotionClicked)
                setOnClickListener(StoCouponViewHolder::class.java, onCouponClicked)
                setOnClickListener(StoDiggerTutorialViewHolder::class.java, onCloseTutorial)
            }

            // The coupon helper gets the same adapter instance that is attached to the list on the
            // next line.
            updateCouponStateHelper.setAdapter(adapter)
            this@apply.adapter = adapter

            // submitData is bound to the view lifecycle, so collection of each paging snapshot
            // stops when this view is destroyed.
            viewModel.pagingData.observe(viewLifecycleOwner) { pagingData ->
                adapter.submitData(viewLifecycleOwner.lifecycle, pagingData)
            }
            // The adapter reads visibility from its LiveData, so this only asks it to redraw the
            // tutorial card after a change.
            viewModel.isTutorialVisible.observe(viewLifecycleOwner) {
                adapter.notifyTutorialCardChanged()
            }
        }
    }
}
