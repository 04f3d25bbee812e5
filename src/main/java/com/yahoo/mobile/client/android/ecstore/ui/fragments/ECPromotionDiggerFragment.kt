/*
 * Shows a pull-to-refresh list of promotion feed cards for an optional category, backed by an
 * ECPromotionDiggerAdapter that outlives the fragment's view. onCreate reads the category, filter
 * and shop-activity toggle from the arguments. onViewCreated builds or reuses the adapter and
 * wires this fragment in as its data, refresh, filter, toggle and per-card click listener. Card
 * clicks push child fragments through the navigation controller and log Flurry events. Opening an
 * unreceived coupon sets two flags. When the parent's back stack later puts this fragment first
 * again, user coupons are refetched, and the coupon observer redraws that one card.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.CompoundButton
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoFragmentPromotionDiggerBinding
import com.yahoo.mobile.client.android.ecstore.datamanager.UserCouponManager
import com.yahoo.mobile.client.android.ecstore.listener.IProductListCategory
import com.yahoo.mobile.client.android.ecstore.listener.StoProductListCategory
import com.yahoo.mobile.client.android.ecstore.models.ECStoreFeedFilter
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoSubCategoriesAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.ecstore.listener.OnDataReadyListener
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener
import com.yahoo.mobile.client.android.ecstore.listener.OnSubCategoriesClickListener
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.Coupons
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeed
import com.yahoo.mobile.client.android.ecstore.models.ECPromotion
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.FilterToggleButton
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECPromotionDiggerAdapter
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CrossPromotionViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DiggerCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DiggerNewProductsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DiggerPointActivityViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DiggerPromotionViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DiggerTutorialViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.EmptyViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.FilterLayoutViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.FlatSubCategoriesButtonViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFlatSubCategoriesButtonViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.SubCategoriesViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSubCategoryViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.SubCategoryViewHolder
import com.yahoo.mobile.client.android.ecstore.util.ECAnimationUtils
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.ecstore.util.ViewUtils
import com.yahoo.mobile.client.android.ecstore.utils.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.endless.OnClickViewHolderListener
import com.yahoo.mobile.client.android.libs.endless.OnRefreshCompletedListener
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * The fragment is its own listener for swipe refresh, refresh completion, filter chips, the
 * shop-activity toggle, the parent's back stack and adapter data counts, so the adapter and parent
 * call back straight into it.
 */
class ECPromotionDiggerFragment :
    ECFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    OnRefreshCompletedListener,
    OnFilterCheckedListener,
    CompoundButton.OnCheckedChangeListener,
    FragmentManager.OnBackStackChangedListener,
    OnDataReadyListener {
    /**
     * Non-null only between onCreateView and onDestroyView; any callback that touches binding
     * outside that window throws.
     */
    private var _binding: StoFragmentPromotionDiggerBinding? = null
    private val binding
        get() = _binding!!
    /**
     * Read from the arguments in onCreate; categoryName also picks the screen title and the Flurry
     * content name.
     */
    private var categoryId: String? = null
    private var categoryName: String? = null
    /**
     * Starts from the arguments but is overwritten by filter and toggle clicks, and the current
     * values are handed on to any sub-category digger opened from here.
     */
    private var filterId: String? = null
    private var isOnlyShopActivity = false
    /**
     * Kept across view destruction so onViewCreated can reuse it instead of reloading; null until
     * the first onViewCreated.
     */
    private var diggerAdapter: ECPromotionDiggerAdapter? = null
    /**
     * Set when the coupon detail page is pushed and cleared after onBackStackChanged has refetched
     * the user's coupons.
     */
    private var needRefreshUserCoupons = false
    /**
     * The one feed whose coupon card must be redrawn on the next coupon update; the observer
     * clears it after one use.
     */
    private var needRefreshCouponFeed: DiggerFeed? = null

    /**
     * When a pending feed exists, only its card is notified by couponId and the pending feed is
     * cleared. The let block ends in an assignment, so it yields Unit and the elvis branch runs
     * only when nothing is pending, refreshing every coupon card.
     */
    private val onUserCouponChanged =
        Observer<Coupons?> { value: Coupons? ->
            needRefreshCouponFeed?.let { feed: DiggerFeed ->
                diggerAdapter?.notifyCouponCardChanged(feed.couponId)
                needRefreshCouponFeed = null
            }
                ?: // no need to lookup specific one, refresh all
                diggerAdapter?.notifyAllCouponCardsChanged()
        }

    // =========================================================
    // ViewHolder listeners
    // =========================================================
    private val onNewProductClicked =
        OnClickViewHolderListener { viewHolder: DiggerNewProductsViewHolder, i: Int ->
            if (i == R.id.store_info_button) {
                openBoothPage(viewHolder.getData(DiggerFeed::class.java))
            } else if (i == R.id.product_grid_container) {
                openBoothPageProducts(viewHolder.getData(DiggerFeed::class.java))
            }
        }

    /**
     * Same split as the new-product card, except that a product grid click opens the promotion
     * detail.
     */
    private val onPromotionClicked =
        OnClickViewHolderListener { viewHolder: DiggerPromotionViewHolder, i: Int ->
            if (i == R.id.store_info_button) {
                openBoothPage(viewHolder.getData(DiggerFeed::class.java))
            } else if (i == R.id.product_grid_container) {
                openPromotion(viewHolder.getData(DiggerFeed::class.java))
            }
        }

    /**
     * Ignores which view was clicked: any click on the card opens the cross promotion link in a
     * web page, provided a navigation controller and a cross promotion exist.
     */
    private val onCrossPromotionClicked =
        OnClickViewHolderListener { viewHolder: CrossPromotionViewHolder, i: Int ->
            if (FastClickUtils.isFastClick()) {
                return@OnClickViewHolderListener
            }
            this@ECPromotionDiggerFragment.findNavigationController()?.let { navigationController ->
                viewHolder.getData(DiggerFeed::class.java)?.content?.crossPromotion?.let { crossPromotion ->
                    // open cross promotion link
                    navigationController.pushChildFragment(
                        ECCommonWebPageFragment.newInstance(crossPromotion.link),
                        R.anim.sto_enter,
                        R.anim.sto_exit
                    )

                    // Track Cross promotion link
                    ECFlurryParams().apply {
                        // Falls back to the category tab title when categoryName is null or empty,
                        // as for a top-level digger opened without a category. Every tracking
                        // block in this class uses the same rule.
                        val contentName =
                            if (categoryName.isNullOrEmpty()) {
                                string(R.string.sto_tab_title_category)
                            } else {
                                categoryName
                            }
                        setContentName(contentName)
                        setTargetName(crossPromotion.title)
                        setTargetType(contentType)
                    }.also {
                        FlurryTracker.logFlurryEvent("digger_promotion_click", it)
                    }
                }
            }
        }

    /**
     * A click on the coupon status area opens the coupon flow in openCoupon; the store button
     * opens the booth page.
     */
    private val onCouponClicked =
        OnClickViewHolderListener { viewHolder: DiggerCouponViewHolder, i: Int ->
            if (i == R.id.store_info_button) {
                openBoothPage(viewHolder.getData(DiggerFeed::class.java))
            } else if (i == R.id.coupon_status_container) {
                openCoupon(viewHolder.getData(DiggerFeed::class.java))
            }
        }

    /**
     * Point-activity cards reuse the coupon status container id, and a click there opens the point
     * event link.
     */
    private val onPointActivityClicked =
        OnClickViewHolderListener { viewHolder: DiggerPointActivityViewHolder, i: Int ->
            if (i == R.id.store_info_button) {
                openBoothPage(viewHolder.getData(DiggerFeed::class.java))
            } else if (i == R.id.coupon_status_container) {
                openPointEvent(viewHolder.getData(DiggerFeed::class.java))
            }
        }

    /**
     * Removes the card from the current list and records in preferences that the digger tutorial
     * reminder was acknowledged.
     */
    private val onCloseTutorial =
        OnClickViewHolderListener { _: DiggerTutorialViewHolder, _: Int ->
            diggerAdapter?.removeTutorialCard()
            PreferenceUtils.setReminderAcknowledged(ReminderType.DIGGER_TUTORIAL, true)
        }

    /**
     * Gives sub-category rows a 12dp top gap and every other card a 12dp bottom gap, so
     * consecutive cards sit 12dp apart. Filter and empty rows get no extra space.
     */
    private class PromotionDiggerItemDecoration : RecyclerView.ItemDecoration() {
        /**
         * Converted to pixels once, when the decoration is created.
         */
        private val verticalSpacing = getDpInt(12)
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Can be null for a view that is not a child; null matches neither type check and
            // falls to the bottom-spacing branch.
            val viewHolder = parent.findContainingViewHolder(view)
            if (viewHolder is SubCategoriesViewHolder) {
                outRect.top = verticalSpacing
            } else if ((viewHolder is FilterLayoutViewHolder) || (viewHolder is EmptyViewHolder)) {
                outRect.top = 0
                outRect.bottom = 0
            } else {
                outRect.bottom = verticalSpacing
            }
        }
    }

    // =========================================================
    // End ViewHolder listeners
    // =========================================================
    private fun openBoothPage(feed: DiggerFeed?) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        feed?.store?.let { store ->
            this@ECPromotionDiggerFragment.findNavigationController()?.let {
                // open booth page
                it.pushChildFragment(
                    ECStoreMainPageFragment.newInstance(store.storeId, false, false),
                    R.anim.sto_enter,
                    R.anim.sto_exit
                )

                // Track store click
                ECFlurryParams().apply {
                    val contentName =
                        if (categoryName.isNullOrEmpty()) {
                            string(R.string.sto_tab_title_category)
                        } else {
                            categoryName
                        }
                    setContentName(contentName)
                    setTargetName(store.storeName)
                    setTargetType(feed.contentType)
                }.also {
                    FlurryTracker.logFlurryEvent("digger_store_click", it)
                }
            }
        }
    }

    /**
     * Same guards as openBoothPage, but the store page is created with its last flag set to focus
     * on products, and nothing is tracked.
     */
    private fun openBoothPageProducts(feed: DiggerFeed?) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        feed?.store?.let { store ->
            this@ECPromotionDiggerFragment.findNavigationController()?.let {
                // open booth page - focus on products section
                it.pushChildFragment(
                    ECStoreMainPageFragment.newInstance(store.storeId, false, true),
                    R.anim.sto_enter,
                    R.anim.sto_exit
                )
            }
        }
    }

    /**
     * With a tapped view, a scale-out animation is played from that view onto scaleOutEffectView,
     * and navigation waits until the animation ends. Without a view, the category opens at once.
     */
    private fun openCategory(
        v: View?,
        subCategory: Category
    ) {
        if (v != null) {
            ViewUtils.startScaleOutAnimation(
                binding.scaleOutEffectView,
                v,
                object : ECAnimationUtils.SimpleAnimationListener() {
                    override fun onAnimationEnd(animation: Animation) {
                        openCategory(subCategory)
                    }
                }
            )
        } else {
            openCategory(subCategory)
        }
    }

    /**
     * Needs a coupon and a store id. If the coupon is already received, it goes straight to the
     * store page. Otherwise it opens the coupon detail page and marks the user's coupons and this
     * feed's card for refresh when the user comes back. The click is tracked in both cases.
     */
    private fun openCoupon(feed: DiggerFeed?) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        feed?.content?.coupon?.let { coupon ->
            feed.storeId?.let { storeId ->
                activity.let {
                    this.findNavigationController()?.let { navigationController ->
                        // Check to skip promotion detail if coupon has been received
                        if (diggerAdapter != null &&
                            UserCouponManager.isReceived(feed.couponId)
                        ) {
                            // open store fragment - it will skip the promotion detail page
                            navigationController.pushChildFragment(
                                ECStoreMainPageFragment.newInstance(storeId, false, false),
                                R.anim.sto_enter,
                                R.anim.sto_exit
                            )
                        } else {
                            // open coupon booth page
                            navigationController.pushChildFragment(
                                ECEcouponPromotionDetailsFragment.newInstance(null, storeId, coupon.link),
                                R.anim.sto_enter,
                                R.anim.sto_exit
                            )

                            // need to refresh user coupon
                            needRefreshUserCoupons = true

                            // need to refresh specific coupon card
                            needRefreshCouponFeed = feed
                        }

                        // Track coupon click
                        ECFlurryParams().apply {
                            val contentName =
                                if (categoryName.isNullOrEmpty()) {
                                    string(R.string.sto_tab_title_category)
                                } else {
                                    categoryName
                                }
                            setContentName(contentName)
                            setTargetName(coupon.title)
                            setTargetType(feed.contentType)
                        }.also {
                            FlurryTracker.logFlurryEvent("digger_promotion_click", it)
                        }
                    }
                }
            }
        }
    }

    /**
     * Routes the point activity link through UriUtils instead of the navigation controller;
     * requireActivity throws if the fragment is detached.
     */
    private fun openPointEvent(feed: DiggerFeed?) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        feed?.content?.pointActivity?.let { pointActivity ->
            // open point event
            UriUtils.pushFragmentByUri(pointActivity.link, requireActivity(), false, null)

            // Track
            ECFlurryParams().apply {
                val contentName =
                    if (categoryName.isNullOrEmpty()) {
                        string(R.string.sto_tab_title_category)
                    } else {
                        categoryName
                    }
                setContentName(contentName)
                setTargetName(pointActivity.title)
                setTargetType(feed.contentType)
            }.also {
                FlurryTracker.logFlurryEvent("digger_promotion_click", it)
            }
        }
    }

    /**
     * Launches the promotion detail activity through the activity result controller. A missing
     * promotion or store id is passed as an empty string rather than skipping the launch.
     */
    private fun openPromotion(feed: DiggerFeed?) {
        if (FastClickUtils.isFastClick()) {
            return
        }
        feed?.content?.promotion?.let { promotion: ECPromotion ->
            // open promotion detail
            requireActivity().findActivityResultController()?.launchPromotionDetail(
                StoPromotionDetailActivity.ActivityRequest(
                    promotion.promotionId ?: "",
                    feed.storeId ?: ""
                )
            )

            // Track
            ECFlurryParams().apply {
                val contentName =
                    if (categoryName.isNullOrEmpty()) {
                        string(R.string.sto_tab_title_category)
                    } else {
                        categoryName
                    }
                setContentName(contentName)
                setTargetName(promotion.title)
                setTargetType(feed.contentType)
            }.also {
                FlurryTracker.logFlurryEvent("digger_promotion_click", it)
            }
        }
    }

    /**
     * For example, a categoryName of "Shoes" gives the title-with-category string formatted with
     * "Shoes"; a null or empty name gives the plain digger title.
     */
    override val title: String get() {
        return if (categoryName.isNullOrEmpty()) {
            getString(R.string.sto_promotion_digger_title)
        } else {
            getString(R.string.sto_promotion_digger_title_with_category, categoryName)
        }
    }

    /**
     * Logs the screen to both YI13N and Flurry, and the Flurry event carries the same
     * category-name fallback as the click events.
     */
    override fun logScreen() {
        YI13NTracker.logScreen(YI13NTracker.SCREENNAME_PROMOTION_DIGGER, ECScreenParams())

        ECFlurryParams().apply {
            setScreenName(YI13NTracker.SCREENNAME_PROMOTION_DIGGER)
            val contentName = if (categoryName.isNullOrEmpty()) string(R.string.sto_tab_title_category) else categoryName
            setContentName(contentName)
        }.also {
            FlurryTracker.logFlurryEvent("digger_view_classic", it)
        }
    }

    /**
     * Called on every change to the parent's child back stack, not only on pops. The refetch
     * happens only when this fragment is the first entry in the parent's child fragment list and a
     * coupon page was opened; the flag is then cleared so later changes do not refetch again.
     */
    override fun onBackStackChanged() {
        // refresh user coupon list once this fragment is back on top
        parentFragment?.takeIf { it.activity != null }?.also { parent ->
            // check if this fragment is the top
            parent.childFragmentManager.fragments.takeIf {
                it.isNotEmpty() && it[0] == this@ECPromotionDiggerFragment
            }?.also {
                if (needRefreshUserCoupons) {
                    UserCouponManager.refreshUserCoupons(true)
                    needRefreshUserCoupons = false
                }
            }
        }
    }

    /**
     * Ignored until the adapter exists. The field is updated too, so sub-categories opened
     * afterwards inherit the toggle. The spinner is switched on by hand because this refresh did
     * not come from a swipe.
     */
    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        diggerAdapter?.let { adapter ->
            isOnlyShopActivity = isChecked
            adapter.setOnlyShopActivity(isChecked)
            adapter.refreshData()
            binding.promotionDiggerSwipeRefreshLayout.isRefreshing = true

            // Track
            ECFlurryParams().apply {
                val contentName =
                    if (categoryName.isNullOrEmpty()) {
                        string(R.string.sto_tab_title_category)
                    } else {
                        categoryName
                    }
                setContentName(contentName)
                setLinkName(if (isChecked) "on" else "off")
            }.also {
                FlurryTracker.logFlurryEvent("digger_type_click", it)
            }
        }
    }

    /**
     * setupListener runs before the arguments are read. requireArguments throws if the fragment
     * was built without arguments, as newInstance always supplies them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setEnableSearchMenu(false)
        setupListener()
        requireArguments().run {
            categoryId = getString(ARG_CATEGORY_ID)
            categoryName = getString(ARG_CATEGORY_NAME)
            filterId = getString(ARG_DEFAULT_FILTER)
            isOnlyShopActivity = getBoolean(ARG_ONLY_SHOP_ACTIVITY)
        }
    }

    /**
     * Registers only when a parent fragment is attached to an activity; without a parent there is
     * no back-stack callback, and the coupon refetch never happens. cleanListener in onDestroy
     * undoes it.
     */
    private fun setupListener() {
        parentFragment?.takeIf { it.activity != null }?.let { parent -> // parent fragment must be added if enter digger
            parent.childFragmentManager.addOnBackStackChangedListener(this)
        }
    }

    private fun cleanListener() {
        parentFragment?.takeIf { it.activity != null }?.let { parent -> // parent fragment must be added if exit digger
            parent.childFragmentManager.removeOnBackStackChangedListener(this)
        }
    }

    /**
     * Stores the binding for use until onDestroyView and returns its root as the fragment's view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = StoFragmentPromotionDiggerBinding.inflate(inflater, container, false).also {
        _binding = it
    }.root

    /**
     * The empty view is always set up as a server-fault message, because onDataReady shows it only
     * for a negative count.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // configure empty result view
        binding.emptyView.let {
            it.noResultText.setText(R.string.sto_msg_server_fault)
            it.noResultImg.setImageResource(R.drawable.sto_icon_error)
        }

        // pull-to-refresh
        binding.promotionDiggerSwipeRefreshLayout.setOnRefreshListener(this)

        // setup adapter
        binding.promotionDiggerList.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
            // Each onViewCreated gets a new RecyclerView, so adding the decoration here does not
            // stack duplicates.
            recyclerView.addItemDecoration(PromotionDiggerItemDecoration())
            (
                diggerAdapter ?: ECPromotionDiggerAdapter(
                    categoryId,
                    filterId,
                    isOnlyShopActivity,
                ).also {
                    // Saved so a later onViewCreated, after the view is rebuilt, reuses this
                    // adapter and its loaded data.
                    diggerAdapter = it
                }
            ).also { adapter ->
                adapter.setOnDataReadyListener(this)
                // These five listeners are set again on every view creation because onDestroyView
                // clears them; the per-card click listeners below are just reassigned.
                adapter.setOnRefreshCompletedListener(this)
                adapter.setOnSubCategoriesClickListener(onSubCategoriesClicked)
                adapter.setOnFilterCheckedListener(this)
                adapter.setOnTagToggleChangeListener(this)
                adapter.setOnClickListener(DiggerNewProductsViewHolder::class.java, onNewProductClicked)
                adapter.setOnClickListener(DiggerPromotionViewHolder::class.java, onPromotionClicked)
                adapter.setOnClickListener(
                    CrossPromotionViewHolder::class.java,
                    onCrossPromotionClicked
                )
                adapter.setOnClickListener(DiggerCouponViewHolder::class.java, onCouponClicked)
                adapter.setOnClickListener(
                    DiggerPointActivityViewHolder::class.java,
                    onPointActivityClicked
                )
                adapter.setOnClickListener(DiggerTutorialViewHolder::class.java, onCloseTutorial)
            }.also { adapter ->
                recyclerView.adapter = adapter
            }
        }

        // observe status of user's coupon
        UserCouponManager.refreshUserCoupons(false)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed,
        // matching the adapter the observer notifies.
        UserCouponManager.observeUserCoupons(viewLifecycleOwner, onUserCouponChanged)
    }

    /**
     * The swipe layout shows its own spinner here; onRefreshCompleted hides it when the adapter
     * finishes.
     */
    override fun onRefresh() {
        // PTR (Pull to refresh)
        diggerAdapter?.refreshData()
    }

    /**
     * Ignored until the adapter exists. The filter value is stored so sub-categories inherit it,
     * and the adapter gets a new ECStoreFeedFilter copied from the button's name and value before
     * it reloads. The chip position is not used.
     */
    override fun onFilterChecked(
        button: FilterToggleButton,
        position: Int
    ) {
        diggerAdapter?.let { adapter ->
            filterId = button.filter.value
            adapter.setFilter(button.filter.let { ECStoreFeedFilter(it.name, it.value) })
            adapter.refreshData()
            binding.promotionDiggerSwipeRefreshLayout.isRefreshing = true

            // Track
            ECFlurryParams().apply {
                val contentName =
                    if (categoryName.isNullOrEmpty()) {
                        string(R.string.sto_tab_title_category)
                    } else {
                        categoryName
                    }
                setContentName(contentName)
                setLinkName(button.filter.name)
            }.also {
                FlurryTracker.logFlurryEvent("digger_type_click", it)
            }
        }
    }

    override fun onRefreshCompleted() {
        // Stop refresh animation in case it's triggered by request.
        binding.promotionDiggerSwipeRefreshLayout.isRefreshing = false
    }

    /**
     * Only a negative count shows the error view: for example, -1 makes it visible, while 0 or 5
     * hide it, so an empty but successful load shows no error.
     */
    override fun onDataReady(count: Int) {
        binding.emptyView.root.visibility = if (count < 0) View.VISIBLE else View.GONE
    }

    /**
     * Opens another instance of this fragment for the sub-category, passing on the current filter
     * and toggle so the user's choices carry down a level. The event is tracked under the current
     * category's name.
     */
    private fun openCategory(subCategory: Category) {
        this@ECPromotionDiggerFragment.findNavigationController()?.let {
            it.pushChildFragment(
                newInstance(
                    subCategory.categoryId,
                    subCategory.name,
                    filterId,
                    isOnlyShopActivity,
                ),
                R.anim.sto_enter_subcategory,
                R.anim.sto_exit_subcategory
            )

            // Track
            ECFlurryParams().apply {
                val contentName =
                    if (categoryName.isNullOrEmpty()) {
                        string(R.string.sto_tab_title_category)
                    } else {
                        categoryName
                    }
                setContentName(contentName)
                setTargetId(subCategory.categoryId)
                setTargetName(subCategory.name)
            }.also {
                FlurryTracker.logFlurryEvent("digger_category_click", it)
            }
        }
    }

    /**
     * Listeners are cleared before the binding because the adapter outlives the view, and
     * callbacks such as onDataReady and onRefreshCompleted use binding, which would throw once it
     * is null.
     */
    override fun onDestroyView() {
        diggerAdapter?.let {
            it.setOnDataReadyListener(null)
            it.setOnRefreshCompletedListener(null)
            it.setOnSubCategoriesClickListener(null)
            it.setOnFilterCheckedListener(null)
            it.setOnTagToggleChangeListener(null)
        }
        _binding = null
        super.onDestroyView()
    }

    /**
     * Unregisters from the parent's back stack; it runs in onDestroy to pair with the registration
     * in onCreate.
     */
    override fun onDestroy() {
        cleanListener()
        super.onDestroy()
    }

    // The listener is a private object because the current view holder types are module-internal.
    private val onSubCategoriesClicked = object : OnSubCategoriesClickListener {
        // Although declared after onViewCreated, this property is initialised when the fragment is
        // constructed, so it exists before the adapter receives it. Each override forwards to the
        // fragment's private method of the same name.
        override fun onFlattenCategoryClicked(pageFragPosition: Int, category: StoProductListCategory) =
            this@ECPromotionDiggerFragment.onFlattenCategoryClicked(pageFragPosition, category)

        override fun onProductCategoryClicked(viewHolder: StoSubCategoryViewHolder) =
            this@ECPromotionDiggerFragment.onProductCategoryClicked(viewHolder)

        override fun onFlattenCategoryButtonClicked(viewHolder: StoFlatSubCategoriesButtonViewHolder) =
            this@ECPromotionDiggerFragment.onFlattenCategoryButtonClicked(viewHolder)

        override fun onFlattenCategoryListDisplay() = this@ECPromotionDiggerFragment.onFlattenCategoryListDisplay()
    }

    /**
     * Acts only when the holder's data is a SubCategory item whose category is a Category and the
     * tap is not a rapid repeat. It passes the item view so the scale-out animation starts from
     * the tapped row.
     */
    private fun onProductCategoryClicked(viewHolder: StoSubCategoryViewHolder) {
        val subCategory = (viewHolder.configuration.data as? StoSubCategoriesAdapter.Item.SubCategory)
            ?.category as? Category
        if (!FastClickUtils.isFastClick() && subCategory != null) {
            openCategory(
                v = viewHolder.itemView,
                subCategory = subCategory
            )
        }
    }

    /**
     * The position is not used, and no view is passed, so the category opens without the scale-out
     * animation.
     */
    private fun onFlattenCategoryClicked(
        position: Int,
        category: StoProductListCategory
    ) {
        if (!FastClickUtils.isFastClick() && category is Category) {
            openCategory(category)
        }
    }

    private fun onFlattenCategoryButtonClicked(viewHolder: StoFlatSubCategoriesButtonViewHolder) {
    }

    private fun onFlattenCategoryListDisplay() {
    }

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    companion object {
        private const val ARG_CATEGORY_ID = "categoryId"
        private const val ARG_CATEGORY_NAME = "categoryName"
        private const val ARG_DEFAULT_FILTER = "filter"
        private const val ARG_ONLY_SHOP_ACTIVITY = "only_shop_activity"

        /**
         * Use this factory method to create a new instance of this fragment using the provided
         * parameters.
         * @param categoryId optional id of category to select
         * @param categoryName optional name of category to select
         */
        @JvmOverloads
        fun newInstance(
            categoryId: String? = null,
            categoryName: String? = null,
            filterId: String? = null,
            onlyShopActivity: Boolean = false,
        ): ECPromotionDiggerFragment {
            // All four values go into the bundle even when null. For example, newInstance("12",
            // "Shoes") stores a null filter and false for the shop toggle, which onCreate reads
            // back unchanged.
            return ECPromotionDiggerFragment().also {
                it.arguments =
                    bundleOf(
                        ARG_CATEGORY_ID to categoryId,
                        ARG_CATEGORY_NAME to categoryName,
                        ARG_DEFAULT_FILTER to filterId,
                        ARG_ONLY_SHOP_ACTIVITY to onlyShopActivity,
                    )
            }
        }
    }
}
