package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import android.os.Looper
import android.os.MessageQueue
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.flexbox.FlexboxLayout
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.SpecThumbnailAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.SpecialOfferAdapter
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.FlashSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.LimitedTimeSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpItemPageBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.SpecThumbnailItemDecoration
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePolicyAnnouncement
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductTag
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.util.FastClickUtils
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import io.reactivex.subjects.BehaviorSubject

/**
 * A fragment shows all the information about specific item that user wants.
 *
 * [newInstance] is public API to create [ItemPageFragment] instance.
 *
 * @see ItemPageViewModel
 */

class ItemPageFragment : ECFragment() {
    private var selectedSpecIndex = 0
    private var shoppingCartView: FrameLayout? = null
    private var shoppingCartIconView: ImageView? = null
    private var shareView: FrameLayout? = null
    private var storeView: RelativeLayout? = null
    private var toolbar: Toolbar? = null
    private var productTagsSectionContainer: LinearLayout? = null
    private var productTagsItemContainer: FlexboxLayout? = null
    private var relatedCategorySectionContainer: LinearLayout? = null
    private var relatedCategoryItemContainer: LinearLayout? = null
    private var policyAnnouncementContainer: LinearLayout? = null
    private var comboPackPromotionSectionContainer: LinearLayout? = null
    private var comboPackPromotionItemContainer: LinearLayout? = null
    private var storeModule: View? = null
    private var anchorTabLayout: AnchorTabLayout? = null
    private var similarProductContainer: ViewGroup? = null
    private var similarProductHeader: ViewGroup? = null
    private var similarProductMoreButton: View? = null
    internal var bottomSheetDialog: Dialog? = null
    private var similarProductListBox: LinearLayout? = null
    private var specThumbnailRecycler: RecyclerView? = null
    private var specialOfferView: ConstraintLayout? = null
    private var flashBeltView: FlashSaleBeltView? = null
    private var relevantPromotionViewPager: ViewPager2? = null
    private var promotionBanner: ConstraintLayout? = null
    private var relevantPromotionContainer: LinearLayout? = null
    private var recommendProductContainer: LinearLayout? = null
    private var recommendProductsAdapter: DelegationAdapter? = null
    private var recommendProductsRecyclerView: RecyclerView? = null
    private var limitedTimeSaleBeltView: LimitedTimeSaleBeltView? = null
    private var coBrandedCardPromotion: View? = null
    private val bottomSheetCloseClickListener = View.OnClickListener {}
    private val scrollYEventSubject: BehaviorSubject<Int> = BehaviorSubject.create<Int>()
    private var specThumbnailAdapter: SpecThumbnailAdapter? = null
    internal var viewModel: ItemPageViewModel<*>? = null

    companion object {
        @JvmStatic
        fun newInstance(
            viewModelClass: Class<out ItemPageViewModel<*>>,
            itemPageArgs: ItemPageArgument
        ): ItemPageFragment {
            return ItemPageFragment().apply {
                // The view model is stored by canonical class name, so it is built later from the
                // name and not passed as an instance.
                arguments = bundleOf(
                    "view_model_class_name" to viewModelClass.canonicalName,
                    "argument" to itemPageArgs,
                    "blackStatusBar" to true
                )
                // The item page hides the tab bar.
                setIsShowTabBar(false)
            }
        }

        @JvmStatic
        private fun onScrollChange(
            fragment: ItemPageFragment,
            v: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            // The idle handler runs once the main thread's queue is empty, so the scroll settles
            // before onScrollIdle sees it. Its return value decides whether it stays registered.
            // Every scroll callback adds one more handler.
            Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
                return@IdleHandler onScrollIdle(fragment, v)
            })
            // A BehaviorSubject keeps the latest scrollY, so a subscriber that joins late still
            // gets the current offset at once.
            fragment.scrollYEventSubject.onNext(scrollY)
        }

        @JvmStatic
        private fun onScrollTouch(
            fragment: ItemPageFragment,
            view: View,
            event: MotionEvent
        ): Boolean {
            // Only ACTION_DOWN is forwarded, so the tab layout hears once per gesture and not on
            // every move event.
            if (event.action == MotionEvent.ACTION_DOWN) {
                fragment.anchorTabLayout?.notifyScrollableViewOnTouch()
            }
            // Returning false leaves the touch unconsumed, so the scroll view still scrolls. The
            // tab layout is only told that a touch began.
            return false
        }

        @JvmStatic
        private fun onSpecThumbnailSelected(
            fragment: ItemPageFragment,
            adapter: SpecThumbnailAdapter,
            view: View,
            specIndex: Int
        ) {
            // If the view model or its product is null, nothing changes, not even
            // selectedSpecIndex, so the index and the images shown stay in step.
            fragment.viewModel?.itemPageProduct?.also { product ->
                fragment.selectedSpecIndex = specIndex
                // The video offset is passed with the spec index, so the image for the chosen spec
                // is found past any leading video items.
                val videoIndex = fragment.getVideoItemOffset(product)
                fragment.renderProductImage(
                    product.productImages,
                    fragment.selectedSpecIndex,
                    videoIndex
                )

                // The logged spec is looked up by the new index after the images render. A null
                // item skips the log but keeps the selection.
                adapter.getItem(fragment.selectedSpecIndex)?.also { spec ->
                    fragment.viewModel?.logSpecThumbnailClickEvent(spec)
                }
            }
        }

        @JvmStatic
        private fun onProductTagClick(fragment: ItemPageFragment, view: View) {
            // Tag views carry their model in View.tag. A view without an ItemPageProductTag is
            // ignored.
            val productTag: ItemPageProductTag = view.tag as? ItemPageProductTag ?: return
            fragment.runDeepLink(productTag.tagUrl)
            fragment.productTagsItemContainer?.run {
                // The logged position is the view's child index in the tag container, so it
                // depends on the order the tags were added.
                fragment.viewModel?.logProductTagsClickEvent(productTag, indexOfChild(view))
            }
        }

        @JvmStatic
        private fun onPolicyAnnouncementClick(fragment: ItemPageFragment, view: View) {
            // A missing tag or a null url means the click does nothing.
            val policyAnnouncement = view.tag as? ItemPagePolicyAnnouncement ?: return
            policyAnnouncement.url?.also { fragment.runDeepLink(it) }
        }
    }

    private fun initToolbar(view: View) {
        val toolbar: Toolbar = view.findViewById(R.id.item_page_toolbar)
        this.toolbar = toolbar
        toolbar
            .apply {
                inflateMenu(R.menu.shp_menu_fragment_item_page)

                setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.menu_share -> {
                            // The menu items only forward to their action views' click listeners,
                            // so the login and fast-click checks run in one place.
                            shareView?.performClick()
                            true
                        }
                        R.id.menu_shopping_cart -> {
                            shoppingCartView?.performClick()
                            true
                        }
                        else -> false
                    }
                }

                setNavigationIcon(R.drawable.shp_ic_back_white_with_black_circle)
                setNavigationOnClickListener { onToolbarNavigationClick(this@ItemPageFragment, it) }
            }
            .also {
                // The menu has to be inflated before these run, since both look up items in it.
                initShareMenu(it.menu)
                initShoppingCartMenu(it.menu)
            }
    }

    private fun initShoppingCartMenu(menu: Menu) {
        val cartItem = menu.findItem(R.id.menu_shopping_cart)

        // The action view is cast safely. If the layout is not a FrameLayout, the cart view and
        // icon stay null, and the menu tap then does nothing.
        shoppingCartView = cartItem.actionView as? FrameLayout
        shoppingCartView?.setOnClickListener(this::onShoppingCartClick)
        shoppingCartIconView = shoppingCartView?.findViewById(R.id.menu_shopping_cart_icon)
    }

    private fun onShoppingCartClick(view: View) {
        // A guest is sent to login and the cart is not opened.
        if (isNotLoginOrFastClick()) {
            return
        }
        pushFragment(ShpCartListFragment.newInstance())
        viewModel?.logShoppingCartMenuClickEvent()
    }

    private fun isNotLoginOrFastClick(): Boolean {
        // The login state is read once. askUserLogin does not change the return value of this
        // call.
        val isLogin = ShpAccountManager.getInstance().isLogin
        val activity = activity
        if (!isLogin && activity != null) {
            ShpAccountManager.getInstance().askUserLogin(activity)
        }
        // A fast click blocks the action even when logged in. A guest is blocked whether or not
        // the click was fast.
        return FastClickUtils.isFastClick() || !isLogin
    }

    private fun initSimilarProduct(view: View) {
        val stubShProductListBox =
            view.findViewById<ViewStub>(R.id.viewstub_item_page_similar_product)
        // A ViewStub can be inflated only once, so this must run once per view creation.
        val productitemSimilarContainer =
            stubShProductListBox.inflate().findViewById<ViewGroup>(R.id.productitem_similar_container)
        similarProductContainer = productitemSimilarContainer
        productitemSimilarContainer?.findViewById<TextView>(R.id.title)
            ?.setText(R.string.shp_product_item_similar_products)
        similarProductHeader =
            productitemSimilarContainer?.findViewById(R.id.productitem_similar_header)
        similarProductMoreButton =
            productitemSimilarContainer?.findViewById(R.id.watch_all)
        similarProductListBox =
            productitemSimilarContainer?.findViewById(R.id.productitem_similar_listbox)
    }

    private fun initSpecThumbnail(view: View) {
        specThumbnailAdapter = SpecThumbnailAdapter().apply {
            setOnItemClickListener { view: View, position: Int ->
                onSpecThumbnailSelected(
                    this@ItemPageFragment,
                    this@apply,
                    view,
                    position
                )
            }
        }

        specThumbnailRecycler = view.findViewById<RecyclerView>(R.id.item_page_spec_thumbnail_recycler).apply {
            // Nested scrolling is off so this horizontal list does not take vertical scrolls from
            // the outer NestedScrollView.
            isNestedScrollingEnabled = false
            addItemDecoration(SpecThumbnailItemDecoration())
            layoutManager = LinearLayoutManager(this@ItemPageFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = specThumbnailAdapter
        }
    }

    private fun initSpecialOffer(view: View) {
        specialOfferView = view.findViewById(R.id.item_page_special_offer)
        specialOfferView?.setOnClickListener {
            // The property is copied to a local so the null check and the reads that follow use
            // one value.
            val viewModel = viewModel
            // Without special offer data, a tap shows no sheet and logs nothing.
            val itemPageSpecialOffer = viewModel?.specialOfferLiveData?.value ?: return@setOnClickListener

            val specialOfferAdapter = SpecialOfferAdapter(itemPageSpecialOffer.specialOffers)
            specialOfferAdapter.eventHub(SpecialOfferEventListener(this))
            // The dialog is kept in bottomSheetDialog so other code can reach the sheet that is
            // showing.
            bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
                .setTitle(R.string.shp_product_item_special_offer)
                .setSubTitle(itemPageSpecialOffer.subPageTitle)
                .setSubTitleIcon(itemPageSpecialOffer.subPageTitleIcon)
                .setRecyclerViewAdapter(specialOfferAdapter)
                .setCloseListener(bottomSheetCloseClickListener)
                .setBottomBar(generateBottomBarConfig())
                .show()

            this.viewModel?.logSpecialOfferClickEvent()
        }
    }

    private fun initStoreInfo(view: View) {
        storeView = view.findViewById<RelativeLayout>(R.id.item_page_store_info)?.apply {
            setOnClickListener { onStoreInfoClick(this@ItemPageFragment, it) }
        }
    }

    private fun initStoreModule(view: View) {
        val stubShProductListBox =
            view.findViewById<ViewStub>(R.id.viewstub_item_page_store_module)
        val storeModuleContainer =
            stubShProductListBox.inflate().findViewById<View>(R.id.item_page_store_module_container)
        storeModule = storeModuleContainer
    }

    /**
     * This resets every reference to stub-inflated or optional sections, so no view from an
     * earlier view hierarchy is reused after recreation.
     */
    private fun initStubViews() {
        flashBeltView = null
        promotionBanner = null
        limitedTimeSaleBeltView = null
        storeModule = null
        similarProductContainer = null
        similarProductHeader = null
        similarProductMoreButton = null
        similarProductListBox = null
        relatedCategorySectionContainer = null
        relatedCategoryItemContainer = null
        productTagsSectionContainer = null
        productTagsItemContainer = null
        comboPackPromotionSectionContainer = null
        comboPackPromotionItemContainer = null
        relevantPromotionContainer = null
        relevantPromotionViewPager = null

        recommendProductContainer = null
        recommendProductsRecyclerView = null
        recommendProductsAdapter = null
        policyAnnouncementContainer = null
        anchorTabLayout = null
        coBrandedCardPromotion = null
    }

    private fun popFragment() {
        val shopActivity = activity
        // The fragment pops only when hosted by an ECShoppingActivity that isValid accepts.
        // Otherwise it does nothing.
        if (shopActivity is ECShoppingActivity && isValid(shopActivity)) {
            val navController = findNavigationController(this@ItemPageFragment)
            navController?.popFragment()
        }
    }
}
