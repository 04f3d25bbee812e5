/*
 * Shows the products of one promotion as a paged two-column grid and lets the user build a trial
 * selection from them. The footer shows the server-priced result, which can then go to the
 * shopping cart. PromotionProductsViewModel holds the promotion detail, paging data, delivery
 * type, filter and the trial cart. The fragment observes the detail, then renders the app bar,
 * menu, banner and footer, and sorts out error and empty states once paging settles. Every
 * quantity change follows the same path: update the cart, notify the adapter item, then call
 * loadTrialResult, which reprices through the API and redraws the footer in updatePreviewPrice.
 * Network and database work runs on RxJava and is tracked in compositeDisposable, which lives from
 * onCreate to onDestroy.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.collection.LongSparseArray
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.firebase.appindexing.Action
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import com.google.firebase.appindexing.Indexable
import com.google.firebase.appindexing.builders.Indexables
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DeliveryType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECImages
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ProductType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionDetail
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionProducts
import com.yahoo.mobile.client.android.ecshopping.models.shopping.PromotionTrialResponse
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Shipping
import com.yahoo.mobile.client.android.ecshopping.models.shopping.TrialItemLinePromotion
import com.yahoo.mobile.client.android.ecshopping.models.shopping.Variant
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingClient
import com.yahoo.mobile.client.android.ecshopping.sql.StartSellRemindManager
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.ECScreenParams
import com.yahoo.mobile.client.android.ecshopping.tracking.FirebaseTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout as ECCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.URLImageView
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.AppBarBottomSheetBehavior
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ClusterAttributeBottomSheetDialog
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ClusterAttributeBottomSheetListener
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.GwpInfoBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.SpecChooserBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.cluster.AttributeDisplayStrategy
import com.yahoo.mobile.client.android.ecshopping.ui.cluster.CategoryUiModel
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.FlashSaleMainFragment
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.PromotionProductsDecoration
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.argument.PromotionPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser.OnRemovableSpecChooserClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser.RemovableSpec
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser.RemovableSpecChooserView
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.removablespecchooser.RemovableSpecViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.trial.ChosenSpec
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.uimodel.PromotionProductItem
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder.BackfillPromotionViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder.EmptyInfoViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder.PromotionCommonHeaderViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder.PromotionGwpHeaderViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewholder.PromotionProductViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.promotionproducts.viewmodel.PromotionProductsViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.OnSpecChooserClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResultLegacy
import com.yahoo.mobile.client.android.ecshopping.util.AlarmCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.DrawableUtils
import com.yahoo.mobile.client.android.ecshopping.util.ECReferralCodeUtils
import com.yahoo.mobile.client.android.libs.ecmix.imageloader.legacy.IImageLoaderListener
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.ItemPageUtils
import com.yahoo.mobile.client.android.ecshopping.util.NotificationCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.NumberUtils
import com.yahoo.mobile.client.android.ecshopping.util.PromotionUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShareManager
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isPullToRefresh
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * Also listens to StartSellRemindManager. It registers itself only when rendering a MIP page that
 * has not started, and unregisters in onDestroy. The callback refreshes the notify-me button.
 */
class PromotionProductsFragment : ECFragment(),
    StartSellRemindManager.OnReminderItemUpdateListener {

    // Cached sub products of combo packs, keyed by product id
    private val subPromotionProductsMap = LongSparseArray<PromotionProducts>(0)

    /**
     * The factory reads requireArguments(), so the fragment must get its arguments bundle (as
     * newInstance does) before this property is first touched, or an IllegalStateException is
     * thrown.
     */
    private val viewModel: PromotionProductsViewModel by viewModels {
        PromotionProductsViewModel.Factory(requireArguments())
    }

    // Loading indicator
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    // Main content
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * Its adapter is detached in onDestroyView while productAdapter keeps the instance, so a
     * recreated view reattaches the same adapter and its loaded pages.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Created once in renderRecyclerView and reused across view recreations. It reads the view
     * model's cart to show the selected quantity of each product.
     */
    private var productAdapter: PromotionProductsDataAdapter? = null

    // Toolbar
    private var collapsingToolbarLayout: ECCollapsingToolbarLayout? = null
    /**
     * Its CoordinatorLayout behavior is replaced in initAppBarLayout. renderAppBarLayout collapses
     * it when the promotion has no usable banner.
     */
    private var appBarLayout: AppBarLayout? = null
    /**
     * Its navigation and menu icons are swapped between the over-banner style and the collapsed
     * style by ScrimVisibilityChangedListener.
     */
    private var toolbar: Toolbar? = null
    /**
     * Its loaded bitmap drives theme colour extraction. It is hidden when renderBannerImageView
     * finds the banner should not show.
     */
    private var bannerImageView: URLImageView? = null
    /**
     * Built with a null title. renderAppBarLayout later sets the title it applies once the scrim
     * is shown.
     */
    private var scrimVisibilityChangedListener: ScrimVisibilityChangedListener? = null

    // Menu share icon
    private var shareMenuItem: MenuItem? = null
    /**
     * The action view of the share item. Toolbar menu clicks are forwarded to it with
     * performClick, so its click listener is the single place that shares.
     */
    private var shareView: FrameLayout? = null
    /**
     * The icon inside shareView, tinted or replaced by the scrim listener as the toolbar collapses
     * or expands.
     */
    private var shareIconView: ImageView? = null

    // Menu filter icon
    private var filterMenuItem: MenuItem? = null
    /**
     * The action view of the filter item. Like shareView, it receives menu clicks through
     * performClick.
     */
    private var filterView: FrameLayout? = null
    /**
     * The icon inside filterView, restyled together with shareIconView on scrim changes.
     */
    private var filterIconView: ImageView? = null

    // Cluster attribute bottom sheet
    private var bottomSheetDialog: Dialog? = null
    /**
     * Null until the filter sheet is first opened. After that the same strategy is kept, so filter
     * and sort choices persist, and the sheet's OK callback replaces it.
     */
    private var attributeDisplayStrategy: AttributeDisplayStrategy? = null

    // Trial result view
    private var trialView: ConstraintLayout? = null
    /**
     * Shows the status text from the matching trial promotion; it is coloured with the price
     * colour while the promotion is not yet fulfilled.
     */
    private var trialStatusView: TextView? = null
    /**
     * Shows the selected count and the total price, with the subtotal struck through when a
     * discount applies. It is emptied and hidden when no trial result exists.
     */
    private var trialBillingView: TextView? = null
    /**
     * Visible only while a trial result with item lines exists. It opens the picker listing every
     * spec in the cart.
     */
    private var trialEditButton: Button? = null
    /**
     * Enabled only while a trial result with item lines exists. Clicks are throttled and lead to
     * addToShoppingCart.
     */
    private var checkoutButton: Button? = null
    /**
     * Shown only for MIP pages that have not started. It toggles a start-sell reminder and hides
     * itself once a reminder exists.
     */
    private var notifyMeButton: Button? = null
    /**
     * Disposed at the start of each loadTrialResult, so a slow earlier response can never
     * overwrite the footer with stale prices.
     */
    private var loadTrialDisposable: Disposable? = null
    /**
     * A pending refresh scheduled for the promotion start time. It is removed before a new one is
     * posted and in onDestroy.
     */
    private var countDownRunnable: Runnable? = null
    /**
     * The last trial response, or null. renderFooter re-applies it when the detail is re-rendered.
     */
    private var promotionTrial: PromotionTrialResponse? = null

    // Removable spec chooser for multiple removable specs
    private var removableSpecChooserDimBg: View? = null
    /**
     * One bottom-sheet view serves both picker modes. Each display call replaces its specs and its
     * listener.
     */
    private var removableSpecChooserView: RemovableSpecChooserView? = null
    /**
     * Hiding goes only through this behavior's state. The STATE_HIDDEN callback then fades out the
     * dim background.
     */
    private var removableSpecChooserBottomSheetBehavior: BottomSheetBehavior<*>? = null

    // Empty content view
    private var emptyView: View? = null
    /**
     * Its text is switched between the data-error, not-started, ended and empty-result messages.
     */
    private var emptyText: TextView? = null
    /**
     * Visible with the error, not-started and ended messages, hidden for the empty filter result.
     */
    private var emptyActionButton: TextView? = null

    /**
     * Cleared in onDestroy, which disposes every subscription added to it. Subscriptions made
     * while it is null are not tracked.
     */
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * At most one reminder lookup runs at a time: renderNotifyMeWhenStartButton disposes the
     * previous one before starting another.
     */
    private var reminderDisposable: Disposable? = null

    /**
     * Emits true once the promotion detail has been rendered; the screen is logged only after that.
     */
    private var logScreenPreparedPublisher = BehaviorSubject.createDefault(false)
    /**
     * The subscription waiting for logScreenPreparedPublisher to emit true. Removing it from
     * compositeDisposable also disposes it.
     */
    private var checkLogScreenContentReady: Disposable? = null

    /**
     * Only the newest theme colour extraction should finish, so a new banner load cancels the job
     * still running here.
     */
    private var themeColorJob: Job? = null

    /**
     * Toggles the common header's subtitle between one and five lines and rotates the arrow to
     * match.
     */
    private val onHeaderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val promotionCommonHeaderViewHolder = event.holder as? PromotionCommonHeaderViewHolder ?: return
            val configurationData =
                promotionCommonHeaderViewHolder.configuration.data as? PromotionProductItem.CommonHeader ?: return

            // Clicks on any other view of the header are ignored.
            if (event.view.id == R.id.promotion_info_arrow) {
                val animatorSet = AnimatorSet()
                animatorSet.duration = 200
                val tvSubTitle = promotionCommonHeaderViewHolder.subTitleView
                val ivArrow = promotionCommonHeaderViewHolder.expandView

                // The current line count picks the direction. At one line the subtitle is about to
                // expand, so the arrow turns from 0 to 180 degrees; otherwise it turns back.
                if (tvSubTitle.maxLines == 1) {
                    animatorSet.play(ObjectAnimator.ofFloat(ivArrow, View.ROTATION, 0f, 180f))
                } else {
                    animatorSet.play(ObjectAnimator.ofFloat(ivArrow, View.ROTATION, 180f, 0f))
                }
                animatorSet.interpolator = AccelerateDecelerateInterpolator()
                animatorSet.start()

                // The toggle runs after the animation starts. Reading maxLines == 1 below
                // therefore reflects the new state: true means it just collapsed.
                tvSubTitle.maxLines = if (tvSubTitle.maxLines == 1) 5 else 1
                // Position 0 is notified with a Boolean payload that is true when the subtitle is
                // now collapsed, so the header can rebind partially instead of fully.
                productAdapter?.notifyItemChanged(0, tvSubTitle.maxLines == 1)
            }
        }
    }

    /**
     * Opens the gift information sheet when the thumbnail or the see-full-description link of the
     * GWP header is tapped.
     */
    private val gwpHeaderClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val gwpHeaderViewHolder = event.holder as? PromotionGwpHeaderViewHolder ?: return
            val configurationData = gwpHeaderViewHolder.configuration.data as? PromotionProductItem.GwpHeader
                ?: return

            val targetViewId = event.view.id
            val promotionDetail = configurationData.promotionDetail

            if (R.id.gwp_info_thumbnail_layout == targetViewId || R.id.gwp_info_see_full_description == targetViewId) {
                // The dialog is kept in bottomSheetDialog, so hideBottomSheetDialog and onDestroy
                // can dismiss it.
                bottomSheetDialog = GwpInfoBottomSheetDialogBuilder(requireContext())
                    .setPromotionDetail(promotionDetail)
                    .setCloseClickListener { hideBottomSheetDialog() }
                    .show()

                // The logged slk value is the long description of the view model's current detail,
                // which can be null if the detail is not a PromotionDetail.
                YI13NTracker.logEvent(
                    "gwp_longdesc_click",
                    ECFlurryParams()
                        .put("slk", (viewModel.promotionDetail.value as? PromotionDetail)?.longDescription)
                )
            }
        }
    }

    /**
     * Opens another promotion page of type MIP for a tapped backfill card and logs the click with
     * its adapter position.
     */
    private val onBackFillClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? BackfillPromotionViewHolder ?: return

            if (event.view.id == R.id.mip_backfill_promotion) {
                val configurationData =
                    holder.configuration.data as? PromotionProductItem.BackfillPromotionItem ?: return
                val promotion = configurationData.categoryPromotion
                // The new page gets only a page type and a promotion id; delivery type, view code
                // and server name stay null.
                val mipFragment = newInstance(
                    PromotionPageArgument(
                        pageType = PageType.MIP,
                        promotionId = promotion.id
                    )
                )
                findNavigationController()?.pushChildFragment(mipFragment)

                SplunkTracker.logEvent(
                    "mip_backfill",
                    ECFlurryParams()
                        .put("action", "click")
                        .put("position", holder.bindingAdapterPosition)
                        .put("id", promotion.id)
                )
            }
        }
    }

    /**
     * Handles the quantity picker and the card body of a product. Every cart change is followed by
     * an item notify and a trial reload.
     */
    private val onProductClicked = object : OnViewHolderClickListener {
        // Adds one unit. The path depends on the product: combo packs need their sub products
        // before the spec chooser can open, products with variants or gift choices always go
        // through the chooser, and plain products are added straight to the cart.
        private fun onIncreaseQuantityButtonClicked(viewHolder: PromotionProductViewHolder, promotionProduct: PromotionProduct) {
            // Captured before any async work, so the position notified later is the one at click
            // time.
            val position = viewHolder.bindingAdapterPosition
            val trialCart = viewModel.cart

            if (promotionProduct.type == ProductType.COMBO_PACK) {
                // Sub products are fetched once per combo id and then served from
                // subPromotionProductsMap, so a second tap opens the chooser without a network
                // call.
                val cachedSubPromotionList = subPromotionProductsMap.get(promotionProduct.id)
                val combo = if (cachedSubPromotionList != null) {
                    Single.just(cachedSubPromotionList)
                } else {
                    ECShoppingClient.getInstance()
                        .getComboPackProducts(
                            promotionProduct.id.toString(),
                            false,
                            promotionProduct.viewCode
                        )
                        .doOnSuccess {
                            // Caching happens only on success, so a failed fetch is retried on the
                            // next tap.
                            subPromotionProductsMap.put(promotionProduct.id, it)
                        }
                }
                // Switches to the main thread before opening the chooser, because the cached
                // branch and the network branch both end here. A failed load does not open the
                // chooser.
                val disposable = combo.observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess { }
                    .map { it.products }
                    .subscribe(
                        { subPromotionProducts -> displaySpecChooser(position, promotionProduct, subPromotionProducts) },
                        { }
                    )
                    .also {
                        compositeDisposable?.add(it)
                    }
            } else {
                // Both variants and gift choices need a selection, so either one routes to the
                // chooser with no sub products.
                if (promotionProduct.hasVariants() || promotionProduct.hasGiftChoices()) {
                    displaySpecChooser(position, promotionProduct, null)
                } else if (promotionProduct.hasAvailableDeliveries()) {
                    trialCart.addProduct(promotionProduct)
                    productAdapter?.notifyItemChanged(
                        position,
                        PromotionProductsDataAdapter.UpdateSelectedVariantsPayload()
                    )
                    loadTrialResult()
                }
            }
        }

        // Removes one unit. The code picks the last spec directly when that is unambiguous, and
        // otherwise lets the user pick which spec to drop.
        private fun onDecreaseQuantityButtonClicked(viewHolder: PromotionProductViewHolder, promotionProduct: PromotionProduct) {
            val position = viewHolder.bindingAdapterPosition
            val trialCart = viewModel.cart

            // A combo pack with two or more chosen specs always needs the picker. A combo with at
            // most one spec falls through to the branches below.
            if (promotionProduct.type == ProductType.COMBO_PACK &&
                trialCart.getSpecCount(promotionProduct.id) > 1
            ) {
                displayRemovableSpecPicker(position, promotionProduct)
            } else if (promotionProduct.hasVariants() || promotionProduct.hasGiftChoices()) {
                // If product with variants and only one spec, reduce the spec directly.
                if (trialCart.getSpecCount(promotionProduct.id) <= 1) {
                    // Nothing happens when the cart holds no spec for this product.
                    val spec = trialCart.getLastSpec(promotionProduct.id) ?: return
                    trialCart.removeSpec(promotionProduct.id, spec)
                    productAdapter?.notifyItemChanged(
                        position,
                        PromotionProductsDataAdapter.UpdateSelectedVariantsPayload()
                    )
                    loadTrialResult()
                } else {
                    displayRemovableSpecPicker(position, promotionProduct)
                }
            } else {
                // Plain products have interchangeable specs, so the most recently added one is
                // removed without asking.
                val spec = trialCart.getLastSpec(promotionProduct.id) ?: return
                trialCart.removeSpec(promotionProduct.id, spec)
                productAdapter?.notifyItemChanged(position, PromotionProductsDataAdapter.UpdateSelectedVariantsPayload())
                loadTrialResult()
            }
        }

        // Dispatches on the clicked view id. Increase and decrease change the cart, and any other
        // view opens the product's item page. GWP pages also log each action.
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as? PromotionProductViewHolder ?: return
            val configurationData =
                viewHolder.configuration.data as? PromotionProductItem.ProductItem ?: return
            val promotionProduct = configurationData.promotionProduct
            // Named for animation, but it is only compared to PageType.GWP to decide whether to
            // log.
            val animPageType = viewModel.pageType

            when (event.view.id) {
                R.id.quantity_picker_increase_button -> {
                    onIncreaseQuantityButtonClicked(viewHolder, promotionProduct)
                    if (animPageType == PageType.GWP) {
                        YI13NTracker.logEvent(
                            "gwp_change_click",
                            ECFlurryParams()
                                .put("act", "add")
                                .put("paid", promotionProduct.id)
                                .put("slk", promotionProduct.title)
                        )
                    }
                }

                R.id.quantity_picker_decrease_button -> {
                    onDecreaseQuantityButtonClicked(viewHolder, promotionProduct)
                    if (animPageType == PageType.GWP) {
                        YI13NTracker.logEvent(
                            "gwp_change_click",
                            ECFlurryParams()
                                .put("act", "remove")
                                .put("paid", promotionProduct.id)
                                .put("slk", promotionProduct.title)
                        )
                    }
                }

                else -> {
                    displayProductItemPage(promotionProduct.id)

                    if (animPageType == PageType.GWP) {
                        YI13NTracker.logEvent(
                            "gwp_item_click",
                            ECFlurryParams()
                                .put("p_subsec", (viewModel.promotionDetail.value as? PromotionDetail)?.id)
                                .put("pos", viewHolder.bindingAdapterPosition)
                                .put("paid", promotionProduct.id)
                                .put("slk", promotionProduct.title)
                        )
                    }
                }
            }
        }
    }

    /**
     * Shared with the empty view's own action button. Both lead to the flash sale page when the
     * fragment is attached.
     */
    private val onEmptyContentViewActionButtonClicked = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            if (activity != null) {
                openFlashSaleMainFragment()
            }
        }
    }

    /**
     * Opens the picker listing all specs of all products in the cart, unlike the per-product
     * picker used by the decrease button.
     */
    private val onEditButtonClicked = View.OnClickListener {
        displayAllRemovableSpecPicker()
    }

    private val onCheckoutButtonClicked = View.OnClickListener {
        addToShoppingCart()
    }

    /**
     * Toggles the start-sell reminder for this promotion. Before any database work it checks in
     * turn: logged in and not a fast click, notifications enabled, exact alarms allowed. A failed
     * check shows its dialog and stops.
     */
    private val onNotifyMeButtonClicked = View.OnClickListener {
        // The getter has a side effect: when logged out it asks the user to log in.
        if (isNotLoginOrFastClick) return@OnClickListener
        if (!NotificationCheckerUtils.areNotificationsEnable()) {
            NotificationCheckerUtils.createNotificationCheckerDialog(requireContext())
                .show(requireActivity().supportFragmentManager, "notificationCheckerDialog")
            return@OnClickListener
        }

        if (!AlarmCheckerUtils.canScheduleExactAlarms(requireContext())) {
            AlarmCheckerUtils.createAlarmCheckerDialog(requireContext())
                .show(requireActivity().supportFragmentManager, "alarmCheckerDialog")
            return@OnClickListener
        }

        // Requires the detail, because the reminder is stored against it.
        val promotionDetail = viewModel.promotionDetail.value as? PromotionDetail ?: return@OnClickListener
        // The lookup is skipped entirely when compositeDisposable is null.
        compositeDisposable?.let {
            // hasReminder runs on the io scheduler. The add or remove happens back on the main
            // thread, and the resulting reminder update reaches onReminderItemUpdate.
            val disposable = Observable.fromCallable {
                StartSellRemindManager.getInstance().hasReminder(promotionDetail)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hasReminder ->
                    if (hasReminder) {
                        StartSellRemindManager.getInstance().removeReminder(promotionDetail)
                    } else {
                        StartSellRemindManager.getInstance().addReminder(promotionDetail)
                    }
                }
            it.add(disposable)
        }
    }

    /**
     * Used by the swipe gesture and by the start-time countdown, so both end in the same adapter
     * refresh.
     */
    private val onRefreshTriggered = SwipeRefreshLayout.OnRefreshListener { onRefreshRecycler() }

    /**
     * Only the getter is overridden for content; setting just forwards to the superclass.
     */
    override var toolbarTitle: String
        set(value) {
            super.toolbarTitle = value
        }
        get() {
        val promotionDetail = viewModel.promotionDetail.value as? PromotionDetail
        // A promotion rule is turned into tip text and wins over the title. For example, a detail
        // with a rule whose tip text is non-empty shows that text. Without a rule, the title is
        // shown, then an empty string.
        val ruleText = promotionDetail?.rule?.let {
            PromotionUtils.createTipText(it)
        }

        return if (!ruleText.isNullOrEmpty()) {
            ruleText
        } else {
            promotionDetail?.title ?: ""
        }
    }

    /**
     * Hides the shared action bar because this page draws its own toolbar, and creates the
     * disposable container that lives until onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setIsShowActionBar(false)
        compositeDisposable = CompositeDisposable()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The init calls only look up and wire views; nothing reads the promotion detail yet.
        // initToolbar must run before any scrim change because it sets the icon views that the
        // scrim listener restyles.
        val rootView = inflater.inflate(R.layout.shp_fragment_promotion_products, container, false)
        initAppBarLayout(rootView)
        initCollapsingToolbarLayout(rootView)
        initToolbar(rootView)
        initBannerImageView(rootView)
        initContentContainer(rootView)
        initRemovableSpecPicker(rootView)
        initFooter(rootView)
        initErrorViews(rootView)
        return rootView
    }

    /**
     * Attaches the adapter first, so paging data arriving through the observers below always has
     * an adapter to go to.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        renderRecyclerView()
        viewModel.promotionDetail.observe(viewLifecycleOwner) { data: PromotionDetail? ->
            data ?: return@observe

            // For a promotion that has not started and starts within an hour, a refresh is
            // scheduled at the start moment. For example, a start 20 minutes ahead posts with
            // 1,200,000 ms delay. A past or missing start time gives a negative delay, which
            // Handler treats as immediate.
            if (!data.isStarted) {
                val start = (data.startTs?.time ?: 0L) - System.currentTimeMillis()
                if (start < TimeUnit.HOURS.toMillis(1)) {
                    // Any earlier countdown is removed, so repeated detail emissions leave only
                    // one pending refresh.
                    countDownRunnable?.let(handler::removeCallbacks)

                    countDownRunnable = Runnable {
                        // The refresh is posted to the view and re-checks isValid, because the
                        // fragment may be gone by the time the delay expires.
                        swipeRefreshLayout?.post {
                            if (this@PromotionProductsFragment.isValid()) {
                                swipeRefreshLayout?.isRefreshing = true
                                onRefreshTriggered.onRefresh()
                            }
                        }
                    }.also {
                        handler.postDelayed(it, start)
                    }
                }
            }

            // Runs on every detail emission, so the toolbar, menu, banner and footer always follow
            // the latest detail.
            renderViews()

            // Loads products only if nothing is loaded yet, so a repeated detail emission does not
            // reload a grid that is already filled.
            if (productAdapter?.snapshot()?.isEmpty() == true) {
                productAdapter?.refresh()
            }
            // Lets a pending or later onLogScreen call go ahead now that the detail is rendered.
            logScreenPreparedPublisher.onNext(true)
        }

        viewModel.showErrorView.observe(viewLifecycleOwner) { result ->
            if (result == true) {
                showErrorView()
            }
        }

        // Paging data is submitted against the view lifecycle, so collection stops when the view
        // is destroyed.
        viewModel.pagingData.observe(viewLifecycleOwner) { pagingData ->
            productAdapter?.submitData(viewLifecycleOwner.lifecycle, pagingData)
        }
    }

    /**
     * Cancels the countdown, dismisses any open bottom sheet and disposes all tracked
     * subscriptions before super.
     */
    override fun onDestroy() {
        countDownRunnable?.let(handler::removeCallbacks)
        hideBottomSheetDialog()
        compositeDisposable?.clear()
        // The view action is ended only if a detail was loaded, matching executeLogScreen, which
        // starts it only after a detail exists.
        val endAction = getAction("ViewAction")
        if (viewModel.promotionDetail.value != null && endAction != null) {
            FirebaseUserActions.getInstance(requireContext()).end(endAction)
        }
        // Unregisters the reminder listener that renderFooter may have registered.
        StartSellRemindManager.getInstance().removeReminderUpdateListener(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Detaching the adapter keeps the RecyclerView from holding it. The adapter itself
        // survives in productAdapter for the next view.
        recyclerView?.adapter = null
        super.onDestroyView()
    }

    /**
     * Logging waits for logScreenPreparedPublisher. Being a BehaviorSubject, it replays its latest
     * value, so if the detail is already rendered the log runs at once; otherwise it runs on the
     * first true.
     */
    override fun onLogScreen(triggerFrom: String) {
        // Any earlier waiter is dropped, so repeated calls still log at most once per readiness.
        clearCheckLogScreenContentDisposable()
        checkLogScreenContentReady = logScreenPreparedPublisher.subscribe(
            { prepared ->
                if (prepared) {
                    executeLogScreen()
                    clearCheckLogScreenContentDisposable()
                }
            },
            { clearCheckLogScreenContentDisposable() }
        ).also {
            compositeDisposable?.add(it)
        }
    }

    /**
     * CompositeDisposable.remove also disposes the subscription, so this both stops and untracks
     * the waiter.
     */
    private fun clearCheckLogScreenContentDisposable() {
        if (checkLogScreenContentReady?.isDisposed == false) {
            compositeDisposable?.remove(checkLogScreenContentReady!!)
        }
    }

    /**
     * Logs the screen for the page type, then updates the app index and starts the view action. It
     * does nothing without a detail or adapter, or while a refresh is showing.
     */
    private fun executeLogScreen() {
        val promotionDetail = viewModel.promotionDetail.value as? PromotionDetail ?: return
        productAdapter ?: return
        if (swipeRefreshLayout?.isRefreshing == true) {
            return
        }
        val pageType = viewModel.pageType
        val promotionId = viewModel.promotionId
        if (pageType == PageType.MIP) {
            // A backfilled MIP only records MIP_BACKFILL as the order source; no screen log is
            // sent in that case.
            if (viewModel.isBackfill.value == true) {
                ECShoppingApplication.setOrderSourceTypeInApp(
                    ECReferralCodeUtils.OrderSourceInAppType.MIP_BACKFILL
                )
            } else {
                YI13NTracker.SCREENNAME_ITEM_MAIN.let {
                    YI13NTracker.logScreen(
                        it,
                        ECScreenParams()
                            .contentId(promotionDetail.id)
                            .contentName(promotionDetail.title)
                            .contentType("mip")
                            .cmpgnCo(viewModel.coServerName ?: "na")
                    )
                    FirebaseTracker.logScreen(
                        it,
                        Bundle().apply {
                            putString("content_group", "onsale")
                            putString("page_type", "onsale")
                            putString("promotion_id", promotionId)
                        }
                    )
                    val coServerName = viewModel.coServerName
                    if (!coServerName.isNullOrEmpty()) {
                        // The server name argument is removed from the fragment's arguments once
                        // it has been logged.
                        requireArguments().remove(ARG_CO_SERVERNAME)
                    }
                }
            }
        } else if (pageType == PageType.BUY_FREE_ONE) {
            YI13NTracker.SCREENNAME_BUY_FREE_ONE.let {
                YI13NTracker.logScreen(
                    it,
                    ECScreenParams()
                        .contentId(promotionId)
                        .contentName(promotionDetail.title)
                )
                FirebaseTracker.logScreen(
                    it,
                    Bundle().apply {
                        putString("content_group", "onsale")
                        putString("page_type", "category_promotion")
                        putString("promotion_id", promotionId)
                    }
                )
            }
        } else if (pageType == PageType.GWP) {
            YI13NTracker.SCREENNAME_GWP_MAIN.let {
                YI13NTracker.logScreen(
                    it,
                    ECScreenParams()
                        .put("p_sec", it.name)
                        .put("p_subsec", promotionId)
                        .put("sec", promotionDetail.title)
                )
                FirebaseTracker.logScreen(
                    it,
                    Bundle().apply {
                        putString("content_group", "onsale")
                        putString("page_type", "gwp")
                        putString("promotion_id", promotionId)
                    }
                )
            }
        }
        // Runs for every page type, after the type-specific logging. getIndexable can return null
        // when building fails.
        FirebaseAppIndex.getInstance(requireContext()).update(getIndexable(promotionDetail))
        getAction("ViewAction")?.let {
            FirebaseUserActions.getInstance(requireContext()).start(it)
        }
    }

    /**
     * Installs AppBarBottomSheetBehavior with R.id.spec_list as the app bar's behavior. The cast
     * requires the app bar's parent to be a CoordinatorLayout.
     */
    private fun initAppBarLayout(rootView: View) {
        appBarLayout = rootView.findViewById<AppBarLayout>(R.id.promotion_app_bar).also {
            val layoutParams = it.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = AppBarBottomSheetBehavior(R.id.spec_list)
            layoutParams.behavior = behavior
        }
    }

    private fun initCollapsingToolbarLayout(rootView: View) {
        collapsingToolbarLayout = rootView.findViewById<ECCollapsingToolbarLayout>(
            R.id.promotion_collapsing_toolbar
        ).also { view ->
            view.scrimVisibleHeightTrigger = ViewUtils.getToolbarHeight(view.context) + 1
            view.scrimAnimationDuration = 200L
            view.setContentScrimResource(
                view.context.getStyledAttrs().getColorRes(
                    R.attr.shpHeaderBackground
                )
            )
            // The title is null here; renderAppBarLayout supplies it after the detail arrives.
            scrimVisibilityChangedListener = ScrimVisibilityChangedListener(collapsingToolbarTitle = null).also {
                view.setOnScrimVisibilityChangedListener(it)
            }
            val context = requireContext()
            view.setCollapsedTitleTextColor(context.getStyledAttrs().getColor(R.attr.shpTextPrimary))
        }
    }

    private fun initContentContainer(rootView: View) {
        // GRID_SPAN_COUNT columns, with predictive item animations turned off for this grid.
        gridLayoutManager = object : GridLayoutManager(context, GRID_SPAN_COUNT) {
            override fun supportsPredictiveItemAnimations(): Boolean = false
        }
        swipeRefreshLayout = rootView.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).also {
            it.setOnRefreshListener(onRefreshTriggered)
        }
        recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view).also { recyclerView ->
            recyclerView.layoutManager = gridLayoutManager
            // The decoration gets the same span count as the layout manager, so spacing matches
            // the columns.
            recyclerView.addItemDecoration(PromotionProductsDecoration(GRID_SPAN_COUNT))
        }
    }

    private fun initToolbar(rootView: View) {
        toolbar = rootView.findViewById<Toolbar>(R.id.promotion_toolbar).also { toolbar ->
            toolbar.inflateMenu(R.menu.shp_menu_fragment_promotion_product)
            // Menu item clicks are forwarded to the action views, so the filter and share logic
            // lives only in the listeners set by initFilterMenu and initShareMenu.
            toolbar.setOnMenuItemClickListener { item: MenuItem? ->
                when (item?.itemId) {
                    R.id.menu_filter -> {
                        filterView?.performClick()
                        true
                    }

                    R.id.menu_share -> {
                        shareView?.performClick()
                        true
                    }

                    else -> false
                }
            }
            toolbar.setNavigationIcon(R.drawable.shp_ic_back_white_with_black_circle)
            // The back arrow defers to the activity's back handling.
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            initFilterMenu(toolbar.menu)
            initShareMenu(toolbar.menu)
        }
    }

    /**
     * Called on every detail emission. Each part reads the current detail itself and copes with it
     * being null.
     */
    private fun renderViews() {
        renderAppBarLayout()
        renderMenuItems()
        renderBannerImageView()
        renderFooter()
    }

    /**
     * Sets the title given to the scrim listener, and collapses the header when there is no banner
     * to show.
     */
    private fun renderAppBarLayout() {
        val promotionDetail = viewModel.promotionDetail.value as? PromotionDetail
        promotionDetail?.let {
            scrimVisibilityChangedListener?.collapsingToolbarTitle = toolbarTitle
        }

        // The header counts as active only with a banner image, and only if the promotion is valid
        // or is a MIP that has not started. For example, a BUY_FREE_ONE promotion that has not
        // started is not active, while the same state on a MIP is.
        val promotionActivated = promotionDetail != null &&
            promotionDetail.hasBannerImage() &&
            // When the promotion is not started, we still show the banner image for MIP.
            (promotionDetail.isValid || (!promotionDetail.isStarted && viewModel.pageType == PageType.MIP))

        // Without an active banner, the app bar stays collapsed and the plain toolbar title is
        // used instead of the collapsing title.
        if (!promotionActivated) {
            appBarLayout?.setExpanded(false)
            collapsingToolbarLayout?.isTitleEnabled = false
            toolbar?.title = toolbarTitle
        }
        // Nested scrolling is what lets the list drive the app bar's collapse, so it is turned off
        // when the header has nothing to show.
        swipeRefreshLayout?.isNestedScrollingEnabled = promotionActivated
    }

    /**
     * Filter and share are offered only for a valid promotion. Without a detail, visibility is
     * left as it is.
     */
    private fun renderMenuItems() {
        val promotionDetail = viewModel.promotionDetail.value as? PromotionDetail ?: return
        filterMenuItem?.isVisible = promotionDetail.isValid
        shareMenuItem?.isVisible = promotionDetail.isValid
    }

    /**
     * Uses the same banner condition as renderAppBarLayout, so the image and the header's collapse
     * state agree.
     */
    private fun renderBannerImageView() {
        val promotionDetail = viewModel.promotionDetail.value as? PromotionDetail
        val isValid = promotionDetail != null &&
            promotionDetail.hasBannerImage() &&
            // When the promotion is not started, we still show the banner image for MIP.
            (promotionDetail.isValid || (!promotionDetail.isStarted && viewModel.pageType == PageType.MIP))

        if (isValid) {
            // The image URL is chosen for the current screen width. An empty URL leaves the view
            // visible but unloaded.
            var imageUrl = promotionDetail!!.getSuitableImageUrl(ViewUtils.getScreenWidth())
            if (!imageUrl.isNullOrEmpty()) {
                bannerImageView?.loadURL(imageUrl)
            }
        } else {
            bannerImageView?.visibility = View.GONE
        }
    }

    /**
     * Creates the adapter once and keeps it. Listeners are registered on each call because
     * eventHub is wired per view creation.
     */
    private fun renderRecyclerView() {
        val adapter = productAdapter ?: PromotionProductsDataAdapter(
            viewModel.cart,
            viewModel.themeColor
        ).also {
            it.addLoadStateListener { loadStates ->
                swipeRefreshLayout?.isRefreshing = loadStates.isPullToRefresh()
                // Both refresh and append must have finished before the counts and empty or error
                // states are checked, so a page still loading does not trigger an early empty
                // view.
                if (loadStates.refresh is LoadState.NotLoading && loadStates.append is LoadState.NotLoading) {
                    onAppendDataCompleted()
                }
            }
        }.also {
            productAdapter = it
        }

        adapter.eventHub {
            setOnClickListener(PromotionProductViewHolder::class.java, onProductClicked)
            setOnClickListener(PromotionCommonHeaderViewHolder::class.java, onHeaderClickListener)
            setOnClickListener(PromotionGwpHeaderViewHolder::class.java, gwpHeaderClickListener)
            setOnClickListener(BackfillPromotionViewHolder::class.java, onBackFillClickListener)
            setOnClickListener(EmptyInfoViewHolder::class.java, onEmptyContentViewActionButtonClicked)
        }

        recyclerView?.adapter = adapter
        // The adapter decides each position's span, so header, backfill and empty rows can differ
        // from product cells.
        gridLayoutManager?.spanSizeLookup = adapter.createSpanSizeLookup(adapter)
    }

    /**
     * Does nothing if the menu item has no FrameLayout action view; shareIconView then stays null.
     */
    private fun initShareMenu(menu: Menu) {
        shareMenuItem = menu.findItem(R.id.menu_share)
        shareView = shareMenuItem?.actionView as? FrameLayout
        val view = shareView ?: return
        view.setOnClickListener {
            displayShareDialog()
        }
        shareIconView = view.findViewById(R.id.menu_share_icon)
    }

    /**
     * The action view is where the click logic lives. It opens the filter sheet and logs the tap
     * to two trackers.
     */
    private fun initFilterMenu(menu: Menu) {
        filterMenuItem = menu.findItem(R.id.menu_filter)
        filterView = filterMenuItem?.actionView as? FrameLayout
        val view = filterView ?: return
        view.setOnClickListener {
            displayClusterAttributeBottomSheet()
            YI13NTracker.logEvent("common_advance_click", ECFlurryParams())
            SplunkTracker.logEvent(
                "mip_filter",
                ECFlurryParams()
                    .put("action", "click")
                    .put("target", "show")
            )
        }

        filterIconView = view.findViewById(R.id.menu_filter_icon)
    }

    /**
     * Each loaded banner bitmap starts a theme colour computation in the view model, then redraws
     * the banner.
     */
    private fun initBannerImageView(rootView: View) {
        bannerImageView = rootView.findViewById<URLImageView>(R.id.promotion_banner).also { imageView ->
            imageView.setImageLoaderListener(object : IImageLoaderListener {
                override fun onImageLoaded(view: ImageView, bitmap: Bitmap?) {
                    // Cancel any pending theme color extraction before starting a new one
                    themeColorJob?.let { job ->
                        if (!job.isCancelled) {
                            job.cancel()
                            themeColorJob = null
                        }
                    }
                    // Runs in the fragment's lifecycleScope, so it is cancelled when the fragment
                    // is destroyed, not when its view is.
                    themeColorJob = lifecycleScope.launch {
                        // collect() with no action only drains the flow. Any effect of the colour
                        // lives in the view model, and invalidate afterwards lets the banner pick
                        // it up.
                        viewModel.computeThemeColor(bitmap).collect()
                        imageView.invalidate()
                    }
                }
            })
        }
    }

    private fun initFooter(rootView: View) {
        trialView = rootView.findViewById<ConstraintLayout>(R.id.trial_view)
        trialStatusView = rootView.findViewById<TextView>(R.id.trial_status)
        trialBillingView = rootView.findViewById<TextView>(R.id.trial_billing)
        trialEditButton = rootView.findViewById<Button>(R.id.trial_edit_btn).also {
            // Edit and checkout use throttled listeners. The notify-me button instead guards
            // against fast clicks inside its handler.
            it.throttle.setOnClickListener(onEditButtonClicked)
        }
        checkoutButton = rootView.findViewById<Button>(R.id.trial_checkout_button).also {
            it.throttle.setOnClickListener(onCheckoutButtonClicked)
        }
        notifyMeButton =
            rootView.findViewById<Button>(R.id.notify_me_btn).also {
                it.setOnClickListener(onNotifyMeButtonClicked)
            }
    }

    /**
     * Wires the shared picker sheet. Tapping the dim layer hides the sheet, and reaching
     * STATE_HIDDEN fades the dim layer out. The sheet starts hidden.
     */
    private fun initRemovableSpecPicker(rootView: View) {
        removableSpecChooserDimBg = rootView.findViewById<View>(
            R.id.remove_spec_chooser_view_dim_bg
        ).also {
            it.setOnClickListener { setRemovableSpecPickerVisible(false) }
        }
        removableSpecChooserView =
            rootView.findViewById<RemovableSpecChooserView>(R.id.remove_spec_chooser_view).also {
                removableSpecChooserBottomSheetBehavior =
                    BottomSheetBehavior.from(it).also { behavior ->
                        behavior.addBottomSheetCallback(object :
                            BottomSheetBehavior.BottomSheetCallback() {
                            override fun onStateChanged(bottomSheet: View, newState: Int) {
                                // Fading the dim layer here covers every way of hiding: dim tap,
                                // close button, swipe or programmatic state change.
                                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                    setRemovableSpecPickerDimBgVisible(false)
                                }
                            }

                            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                            }
                        })
                    }
                setRemovableSpecPickerVisible(false)
            }
    }

    /**
     * Sizes the picker sheet at 75% of the screen height. When a footer view is given, its height
     * is subtracted, so the sheet does not overlap it.
     */
    private fun changeRemovableSpecPickerHeight(height: View?) {
        if (height == null) {
            // With no footer, the height is set immediately. For example, a 2000 px screen gives
            // 1500 px.
            removableSpecChooserView?.let {
                val layoutParams = it.layoutParams
                layoutParams.height =
                    (ViewUtils.getScreenHeight() * 0.75f).toInt()
                it.layoutParams = layoutParams
            }
        } else {
            val heightRatio = 0.75f
            // The footer's height is known only after layout, so the calculation waits for one
            // global layout pass and then unregisters. For example, a 2000 px screen with a 160 px
            // footer gives 1340 px.
            height.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    height.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    removableSpecChooserView?.let {
                        val layoutParams = it.layoutParams
                        layoutParams.height =
                            (ViewUtils.getScreenHeight() * heightRatio).toInt() - height.height
                        it.layoutParams = layoutParams
                    }
                }
            })
        }
    }

    /**
     * The action button text is fixed here; showErrorView and the state checks only toggle its
     * visibility.
     */
    private fun initErrorViews(rootView: View) {
        emptyView = rootView.findViewById(R.id.no_result_view)
        emptyText = rootView.findViewById(R.id.no_result_text)
        emptyActionButton = rootView.findViewById<TextView>(R.id.option_button).also { actionButton ->
            actionButton.setText(R.string.shp_buy_one_free_time_invalid_action)
            actionButton.setOnClickListener {
                openFlashSaleMainFragment()
            }
        }
    }

    /**
     * Showing sets the sheet state and fades in the dim layer directly. Hiding only sets the
     * state, and the bottom sheet callback handles the dim layer.
     */
    private fun setRemovableSpecPickerVisible(isVisible: Boolean) {
        if (isVisible) {
            removableSpecChooserBottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            setRemovableSpecPickerDimBgVisible(true)
        } else {
            removableSpecChooserBottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Fades over 200 ms. The dim layer becomes GONE only after the fade-out ends, so it keeps
     * catching taps until then.
     */
    private fun setRemovableSpecPickerDimBgVisible(imageVisible: Boolean) {
        val bgView = removableSpecChooserDimBg ?: return
        if (imageVisible) {
            bgView.visibility =
                View.VISIBLE
            // Alpha is reset before animating, so the fade always starts from fully transparent or
            // fully opaque whatever the current alpha.
            bgView.alpha = 0f
            bgView.animate()
                .setDuration(200L)
                .alpha(1.0f)
                .start()
        } else {
            bgView.alpha = 1.0f
            bgView.animate()
                .setDuration(200L)
                .alpha(0.0f)
                .withEndAction {
                    bgView.visibility =
                        View.GONE
                }
                .start()
        }
    }

    private fun displayProductItemPage(productId: Long) {
        // Opens nothing if no item page fragment can be built for the id.
        val fragment = ItemPageUtils.getNormalItemPageByProductId(productId.toString()) ?: return
        findNavigationController()?.pushChildFragment(fragment)
    }

    private fun showSpecChooser(config: SpecChooserConfig, listener: OnSpecChooserClickListener) {
        val context = context ?: return
        // Stored in bottomSheetDialog, so the listener's hideBottomSheetDialog closes this
        // chooser.
        bottomSheetDialog = SpecChooserBottomSheetDialogBuilder(context)
            .setSpecChooserConfig(config)
            .setSpecChooserClickListener(listener)
            .setCloseClickListener { hideBottomSheetDialog() }
            .show()
    }

    /**
     * Opens the spec chooser for one product. Shipping choice is disabled; gifts and optional
     * gifts are enabled. On confirm, the choice is turned into a ChosenSpec in the trial cart.
     * Nothing opens until a delivery type is known.
     */
    internal fun displaySpecChooser(
        viewHolderPosition: Int,
        promotionProduct: PromotionProduct,
        subPromotionProducts: List<PromotionProduct?>?
    ) {
        val deliveryType = viewModel.deliveryType.value as? DeliveryType ?: return
        val trialCart = viewModel.cart

        val specChooserConfig = SpecChooserConfig.Builder(
            promotionProduct,
            subPromotionProducts,
            deliveryType
        )
            .setShippingEnabled(false)
            .setOptionalGiftEnabled(true)
            .setGiftEnabled(true)
            .build()
        val listener = object : OnSpecChooserClickListener {
            // The chooser closes first, then the result is written to the cart, then the product's
            // row is notified and the trial repriced.
            override fun onAllSpecPageClick(specChooserResult: SpecChooserResult) {
                hideBottomSheetDialog()
                // A non-empty sub product list means a combo pack. Each sub product contributes
                // its own main spec, purchase limit and gifts, keyed by its id as a string.
                if (!subPromotionProducts.isNullOrEmpty()) {
                    // A LinkedHashMap keeps sub product order in the resulting spec.
                    val specMap = linkedMapOf<String, Variant>()
                    // Key: pid, value: purchase constraint quantity
                    val purchaseConstraintMaxLimitMap = mutableMapOf<String, Int>()
                    // Null sub products are skipped in both passes. A sub product with no matching
                    // variant adds no spec entry but still gets a limit.
                    subPromotionProducts.forEach { subPromotionProduct ->
                        subPromotionProduct ?: return@forEach
                        val subKey = subPromotionProduct.id.toString()
                        val result = SpecChooserResultLegacy.from(specChooserResult, subKey)
                        getMainSpec(subPromotionProduct, result)?.let {
                            specMap[subKey] = it
                        }
                        // A sub product without a purchase constraint is limited to 1.
                        purchaseConstraintMaxLimitMap[subKey] =
                            subPromotionProduct.purchaseConstraint?.quantity ?: 1
                    }

                    // The combo's product type is passed explicitly, unlike the single product
                    // path below.
                    val trialSpec = ChosenSpec.from(
                        promotionProduct,
                        specMap,
                        promotionProduct.type
                    ).apply {
                        addPurchaseConstraints(purchaseConstraintMaxLimitMap)
                    }
                    // Gift images of all sub products are merged into one map. A key present in
                    // several sub products keeps the value from the last one.
                    val giftImageMap = SparseArray<String>()
                    // gift
                    subPromotionProducts.forEach { subPromotionProduct ->
                        subPromotionProduct ?: return@forEach
                        val subKey = subPromotionProduct.id.toString()
                        val result = SpecChooserResultLegacy.from(specChooserResult, subKey)
                        val globalIndexMap = result.createGiftSpecMap()
                        trialSpec.addSelectedGifts(
                            subKey,
                            result.createSelectedGiftList(),
                            globalIndexMap
                        )
                        trialSpec.addGifts(subKey, result.createGiftList(), globalIndexMap)
                        val groupGiftImageMap = result.createGiftImageMap()
                        for (index in 0 until groupGiftImageMap.size()) {
                            groupGiftImageMap.keyAt(index)
                                .let { key -> giftImageMap.put(key, groupGiftImageMap[key]) }
                        }
                    }

                    trialCart.addSpec(
                        promotionProduct.id,
                        promotionProduct.availableDeliveries,
                        trialSpec
                    )
                    trialCart.updateGiftImageMap(giftImageMap)
                } else {
                    // A single product is keyed by its own id and contributes one main spec and
                    // its gifts.
                    val key = promotionProduct.id.toString()
                    val result: SpecChooserResultLegacy = SpecChooserResultLegacy.from(
                        specChooserResult,
                        key
                    )

                    val specMap = linkedMapOf<String, Variant>()
                    getMainSpec(promotionProduct, result)?.let {
                        specMap[key] = it
                    }
                    val trialSpec = ChosenSpec.from(
                        promotionProduct,
                        specMap
                    )
                    val globalIndexMap = result.createGiftSpecMap()
                    trialSpec.addSelectedGifts(
                        key,
                        result.createSelectedGiftList(),
                        globalIndexMap
                    )
                    trialSpec.addGifts(key, result.createGiftList(), globalIndexMap)
                    trialCart.addSpec(
                        promotionProduct.id,
                        promotionProduct.availableDeliveries,
                        trialSpec
                    )
                    trialCart.updateGiftImageMap(result.createGiftImageMap())
                }
                productAdapter?.notifyItemChanged(
                    viewHolderPosition,
                    PromotionProductsDataAdapter.UpdateSelectedVariantsPayload()
                )
                loadTrialResult()
            }

            // Restock notification is not offered from this chooser, so this callback does
            // nothing.
            override fun onReplenishNotifyPageClick(specChooserResult: SpecChooserResult) {
            }
        }

        showSpecChooser(specChooserConfig, listener)
    }

    /**
     * Turns the chooser's spec list into a Variant. The first entry is the option id and the
     * optional second is the sub-option id.
     */
    private fun getMainSpec(
        subPromotionProduct: PromotionProduct,
        result: SpecChooserResultLegacy
    ): Variant? {
        val specList = result.createSpecList()
        // A product without variants, or an empty spec list, gets a placeholder Variant whose
        // optionId is -1.
        return if (specList.isNotEmpty() && subPromotionProduct.hasVariants()) {
            var variant: Variant? = null
            // Every variant is compared; if several share the option id, the last match wins. No
            // match returns null, and the caller then adds no spec.
            subPromotionProduct.variants.forEach { mainVariants ->
                mainVariants ?: return@forEach
                val optionId = specList.getOrNull(0) ?: return@forEach
                // For example, spec list ["12", "34"] selects the variant with optionId 12 and
                // keeps only its sub-option 34.
                if (mainVariants.optionId == optionId.toLong()) {
                    val copiedVariant = mainVariants.copy()
                    variant = copiedVariant
                    val subOptionId = specList.getOrNull(1)
                    if (subOptionId != null && mainVariants.subOptions != null) {
                        // Sub-options are filtered on the result of copy(), through the iterator
                        // so removal is allowed during the loop.
                        copiedVariant.subOptions.iterator().run {
                            while (hasNext()) {
                                if (next().optionId != subOptionId.toLong()) {
                                    remove()
                                }
                            }
                        }
                    }
                }
            }

            variant
        } else {
            Variant().apply {
                optionId = -1
            }
        }
    }

    /**
     * Sends the trial cart to the shopping cart. If the user is not logged in, it asks them to log
     * in and stops. It must settle on one delivery type first, asking the user when more than one
     * fits.
     */
    private fun addToShoppingCart() {
        val accountManager = ShpAccountManager.getInstance()
        if (!accountManager.isLogin) {
            activity?.let {
                accountManager.askUserLogin(it)
            }
            return
        }
        val deliveryTypes = ArrayList<DeliveryType>()
        // Candidates start as the cart's possible delivery types and are narrowed to those the
        // promotion allows. For example, cart types {HOME, STORE} and promotion types {HOME} leave
        // only HOME.
        deliveryTypes.addAll(viewModel.cart.possibleDeliveryTypes)
        val promotionDetail = viewModel.promotionDetail.value as? PromotionDetail
        val promotionDeliveryTypes = promotionDetail?.deliveryTypes
        if (promotionDetail != null && promotionDeliveryTypes != null) {
            // Keep only the delivery types supported by the promotion
            val iterator = deliveryTypes.iterator()
            while (iterator.hasNext()) {
                if (!promotionDeliveryTypes.contains(iterator.next())) {
                    iterator.remove()
                }
            }
        }
        val currentDeliveryType = viewModel.deliveryType.value as? DeliveryType
        // With several candidates, the user picks in a shipping-only chooser, shown in enum
        // ordinal order.
        if (deliveryTypes.size > 1) {
            deliveryTypes.sortWith { first, second -> first.ordinal.compareTo(second.ordinal) }
            val dummyProduct = buildDummyProductFromPromotionDetails(deliveryTypes)
            showSpecChooser(
                SpecChooserConfig.Builder(dummyProduct).setShippingEnabled(true).build(),
                object : OnSpecChooserClickListener {
                    override fun onAllSpecPageClick(specChooserResult: SpecChooserResult) {
                        hideBottomSheetDialog()
                        // A shipping id that does not match a delivery type falls back to
                        // DeliveryType.HOME.
                        addToShoppingCart(
                            DeliveryType.getById(
                                specChooserResult.createShippingId().toString(),
                                DeliveryType.HOME
                            )
                        )
                    }

                    override fun onReplenishNotifyPageClick(specChooserResult: SpecChooserResult) {
                    }
                }
            )
        } else if (deliveryTypes.isNotEmpty()) {
            addToShoppingCart(deliveryTypes[0])
        } else if (currentDeliveryType != null) {
            addToShoppingCart(currentDeliveryType)
        }
        // The GWP click is logged whichever branch ran, including when nothing was added.
        if (viewModel.pageType == PageType.GWP) {
            YI13NTracker.logEvent(
                "gwp_buynow_click",
                ECFlurryParams()
                    .put("p_subsec", viewModel.promotionId)
                    .put("sec", promotionDetail?.title)
            )
        }
    }

    /**
     * The delivery type's id is parsed as the number sent with the request. A non-numeric or
     * negative id sends nothing.
     */
    private fun addToShoppingCart(type: DeliveryType) {
        val ecPromotionId = NumberUtils.parseWithDefault(type.id, -1)
        if (ecPromotionId < 0) return
        val disposable = ECShoppingClient.getInstance()
            .addToCart(
                ecPromotionId,
                viewModel.cart.createAddToCartRequest()
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // After a successful add the trial cart is emptied and every row is rebound.
                    // loadTrialResult then sees zero specs and resets the footer without a network
                    // call.
                    viewModel.cart.clear()
                    productAdapter?.notifyDataSetChanged()
                    loadTrialResult()
                },
                { error ->
                    val text = getString(R.string.shp_hint_add_into_cart_error)
                    ViewUtils.showFujiToast(text, Toast.LENGTH_LONG)
                    error.printStackTrace()
                }
            )
        compositeDisposable?.add(disposable)
    }

    /**
     * Runs once both refresh and append have finished. It syncs the filter strategy's item count
     * with the view model's total, where null counts as 0, then rechecks the empty and error
     * states.
     */
    private fun onAppendDataCompleted() {
        val attributeDisplayStrategy = attributeDisplayStrategy
        val productAdapter = productAdapter
        if (attributeDisplayStrategy != null && productAdapter != null) {
            val totalCount: Int? = viewModel.total.value
            attributeDisplayStrategy.itemCount = totalCount ?: 0
        }
        checkAndShowErrorOrEmptyViewIfNeeded()
    }

    /**
     * The data-error state: replaces the list with the message and the action button.
     */
    private fun showErrorView() {
        emptyText?.setText(R.string.shp_buy_one_free_data_error)
        emptyActionButton?.visibility = View.VISIBLE
        emptyView?.visibility = View.VISIBLE
        setContainerVisibility(View.GONE)
    }

    /**
     * Chooses which view to show from the detail and the current time, checking in this order: no
     * detail, not started, ended, empty filter result, normal.
     */
    private fun checkAndShowErrorOrEmptyViewIfNeeded() {
        // Runs from paging callbacks that can arrive after the fragment is no longer valid.
        if (!isValid()) return
        val now = Date(System.currentTimeMillis())
        val promotionDetail = viewModel.promotionDetail.value as? PromotionDetail
        val startTime = promotionDetail?.startTs
        val endTime = promotionDetail?.endTs
        val productAdapter = productAdapter

        if (promotionDetail == null) {
            showErrorView()
        } else if (startTime?.after(now) == true) {
            // A MIP that has not started still shows its list, together with the reminder button.
            // Other page types show the not-started message instead.
            if (viewModel.pageType == PageType.MIP) {
                emptyView?.visibility = View.GONE
                setContainerVisibility(View.VISIBLE)
                renderNotifyMeWhenStartButton()
            } else {
                emptyText?.setText(R.string.shp_buy_one_free_time_not_start)
                emptyActionButton?.visibility = View.VISIBLE
                emptyView?.visibility = View.VISIBLE
                setContainerVisibility(View.GONE)
            }
        } else if (endTime?.before(now) == true) {
            // An ended promotion hides the list and offers the action button.
            emptyText?.setText(R.string.shp_buy_one_free_time_ended)
            emptyActionButton?.visibility = View.VISIBLE
            emptyView?.visibility = View.VISIBLE
            setContainerVisibility(View.GONE)
        } else if (productAdapter?.snapshot()?.size == 1 && attributeDisplayStrategy?.hasSelectedAttributes() == true) {
            // Exactly one item in the snapshot with filters applied means the filter matched
            // nothing. Only the text and button change here; container visibility is left as it
            // is.
            emptyText?.setText(R.string.shp_buy_one_free_empty_items)
            emptyActionButton?.visibility = View.GONE
        } else {
            setContainerVisibility(View.VISIBLE)
            emptyView?.visibility = View.GONE
        }
    }

    /**
     * The swipe layout and the list always share one visibility value.
     */
    private fun setContainerVisibility(containerVisibility: Int) {
        swipeRefreshLayout?.visibility = containerVisibility
        recyclerView?.visibility = containerVisibility
    }

    /**
     * Returns the first promotion whose id equals promotionId parsed as a Long. It is null for an
     * empty list, a non-numeric id or no match. For example, "123" matches a promotion with id
     * 123.
     */
    private fun findTrialPromotion(
        promotionId: String,
        promotions: List<TrialItemLinePromotion>?
    ): TrialItemLinePromotion? {
        if (promotions.isNullOrEmpty()) return null
        val ecPromotionId = promotionId.toLongOrNull() ?: return null
        var foundPromotion: TrialItemLinePromotion? = null
        for (promotion in promotions) {
            if (promotion.id == ecPromotionId) {
                foundPromotion = promotion
                break
            }
        }
        return foundPromotion
    }

    /**
     * Only hides the button once a reminder exists; it never shows it again.
     */
    private fun updateNotifyMeButton(isReminder: Boolean?) {
        if (isReminder == true) {
            notifyMeButton?.visibility = View.GONE
        }
    }

    /**
     * Shows the trial footer for a valid promotion, or the notify-me button for a MIP that has not started.
     */
    private fun renderFooter() {
        // A detail that is neither valid nor a MIP that has not started leaves the footer and
        // button as they were.
        val promotionDetail = viewModel.promotionDetail.value as? PromotionDetail

        if (promotionDetail != null) {
            if (promotionDetail.isValid) {
                // Redraws the footer from the stored trial result, so prices stay in step with the
                // cart after re-rendering.
                updatePreviewPrice(promotionTrial)
                trialView?.visibility = View.VISIBLE
                notifyMeButton?.visibility = View.GONE
                // The picker is sized above the now-visible footer.
                changeRemovableSpecPickerHeight(trialView)
            } else if (!promotionDetail.isStarted && viewModel.pageType == PageType.MIP) {
                // Registers for reminder changes so the button follows reminders set elsewhere.
                StartSellRemindManager.getInstance().addReminderUpdateListener(this)
                renderNotifyMeWhenStartButton()
                trialView?.visibility = View.GONE
                notifyMeButton?.visibility = View.VISIBLE
            }
        } else {
            // With no detail, both footer views are hidden and the picker takes 75% of the screen.
            trialView?.visibility = View.GONE
            notifyMeButton?.visibility = View.GONE
            changeRemovableSpecPickerHeight(null)
        }
    }

    /**
     * To check if there are previous updateNotifyMeButton disposables and dispose it, then create a new updateNotifyMeButton disposable.
     */
    private fun renderNotifyMeWhenStartButton() {
        // Does nothing unless the notify-me button is currently visible.
        if ((notifyMeButton?.visibility ?: View.GONE) != View.VISIBLE) return

        // A live lookup is disposed and removed before a new one starts; an already disposed one
        // is left as it is.
        reminderDisposable?.let {
            if (it.isDisposed) return@let
            it.dispose()
            reminderDisposable = null
            compositeDisposable?.remove(it)
        }
        // The reminder database is read on the io scheduler, and the button is updated on the main
        // thread.
        reminderDisposable = Observable.fromCallable {
            StartSellRemindManager.getInstance().hasReminder(
                viewModel.promotionDetail.value as? PromotionDetail
            )
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isReminder ->
                updateNotifyMeButton(isReminder)
            }.also {
                compositeDisposable?.add(it)
            }
    }

    /**
     * Only updates of type 2 whose id equals this promotion's id refresh the button, and only once
     * an adapter exists.
     */
    override fun onReminderItemUpdate(type: Int, id: String, setOrRemove: Boolean) {
        val promotionDetail = viewModel.promotionDetail.value as? PromotionDetail ?: return
        if (type == 2 && productAdapter != null) {
            if (promotionDetail.id == id) {
                renderNotifyMeWhenStartButton()
            }
        }
    }

    /**
     * To get a trial result and store the result to class variable PromotionTrialResult.
     */
    private fun loadTrialResult() {
        // Cancels the request still in flight, so only the newest cart state reaches the footer.
        loadTrialDisposable?.dispose()
        val trialCart = viewModel.cart
        // An empty cart needs no request and resets the footer directly.
        if (trialCart.specCount == 0) {
            updatePreviewPrice(null)
            return
        }

        val request = trialCart.createTrialRequest()

        loadTrialDisposable = ECShoppingAPIClient.getInstance().mapiService
            .getPromotionTrial(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> updatePreviewPrice(result) },
                {
                    updatePreviewPrice(null)
                    ViewUtils.showFujiToast(R.string.shp_error_hint_no_internet, Toast.LENGTH_LONG)
                }
            )
    }

    /**
     * Stores the trial result and updates the trial footer with it.
     * @param response      An item of [PromotionTrialResponse].
     */
    private fun updatePreviewPrice(response: PromotionTrialResponse?) {
        // Stored first, so even a null or empty response replaces the earlier result that
        // renderFooter would reuse.
        promotionTrial = response
        val trialCart = viewModel.cart
        val selectVariantsCount = trialCart.specCount

        // No response or no item lines gives the empty footer: no billing text, no edit button and
        // a disabled checkout.
        if (response == null || response.itemLines.isEmpty()) {
            trialBillingView?.text = ""
            trialBillingView?.visibility = View.GONE
            trialEditButton?.visibility = View.GONE
            trialStatusView?.setText(R.string.shp_promotion_select_no_product)
            checkoutButton?.isEnabled = false

            return
        }
        // Only the first item line's promotions are searched. Without this promotion among them, a
        // toast is shown and the footer keeps its earlier content.
        val itemLinePromotion = findTrialPromotion(
            viewModel.promotionId, response.itemLines[0].promotions
        ) ?: run {
            ViewUtils.showFujiToast(R.string.shp_error_hint_system_is_busy, Toast.LENGTH_LONG)
            return
        }
        if (viewModel.pageType == PageType.GWP) {
            // The GWP picker is told whether the promotion is fulfilled.
            removableSpecChooserView?.updateGwpQualification(itemLinePromotion.isFulfilled)
        }
        val ctx = requireContext()
        val priceColor = ctx.getStyledAttrs().getColor(R.attr.shpTextPrice)
        val iconGeneralColor =
            ctx.getStyledAttrs().getColor(R.attr.shpTextTertiary)
        val statusString = getString(
            R.string.shp_promotion_criteria_current_status,
            selectVariantsCount.toString()
        )
        val totalPriceString = ShpStringUtils.getPrice(response.billing.totalPrice)
        // The billing text is the status text, a space and the total price. A discount appends a
        // space and the subtotal.
        val billingString = statusString + " " + totalPriceString
        val subtotalPrice = response.billing.subtotalPrice
        // The subtotal is shown only for non-GWP pages where the promotion is fulfilled and the
        // subtotal differs from the total, compared ignoring case.
        if (viewModel.pageType != PageType.GWP && itemLinePromotion.isFulfilled &&
            subtotalPrice.isNotEmpty() &&
            !subtotalPrice.equals(response.billing.totalPrice, ignoreCase = true)
        ) {
            val subtotalPriceString = ShpStringUtils.getPrice(subtotalPrice)
            val discountPriceString = billingString + " " + subtotalPriceString
            val spannableString = SpannableStringBuilder(discountPriceString)
            // The total starts right after the status text and its space. For example, a
            // 10-character status and a 4-character total colour indices 11 to 15.
            val totalPriceStartIndex = statusString.length + 1
            spannableString.setSpan(
                ForegroundColorSpan(priceColor),
                totalPriceStartIndex,
                totalPriceStartIndex + totalPriceString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The subtotal is the tail of the string, so its span is counted back from the end
            // with its own length, then greyed and struck through.
            spannableString.setSpan(
                ForegroundColorSpan(iconGeneralColor),
                discountPriceString.length - subtotalPriceString.length,
                discountPriceString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                StrikethroughSpan(),
                discountPriceString.length - subtotalPriceString.length,
                discountPriceString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            trialBillingView?.text = spannableString
        } else {
            trialBillingView?.text = billingString
        }
        trialBillingView?.visibility = View.VISIBLE

        trialEditButton?.visibility = View.VISIBLE
        // Checkout is enabled only here, after a matching trial promotion is found.
        checkoutButton?.isEnabled = true

        val trialStatusText = itemLinePromotion.getTrialStatus(requireContext())
        if (itemLinePromotion.isFulfilled) {
            // A fulfilled non-GWP promotion with a positive saved amount gets the saved-amount
            // text appended to its status.
            val finalStatusText = response.billing.savedAmount.run {
                if (this > 0 && viewModel.pageType != PageType.GWP) {
                    trialStatusText + getString(
                        R.string.shp_promotion_criteria_save_amount,
                        ShpStringUtils.getPrice(this)
                    )
                } else {
                    trialStatusText
                }
            }
            trialStatusView?.text = finalStatusText
        } else {
            // An unfulfilled status is coloured with the price colour across its whole length.
            val spannableStatusString =
                SpannableStringBuilder(trialStatusText)
            spannableStatusString.setSpan(
                ForegroundColorSpan(priceColor),
                0,
                trialStatusText.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            trialStatusView?.text = spannableStatusString
        }
    }

    /**
     * To display a removable spec picker bottom sheet dialog with all spec.
     */
    private fun displayAllRemovableSpecPicker() {
        // Lists every spec in the cart, across products. Each removal rebinds all rows, because
        // the removed spec's product row is not known here.
        val specChooserView = removableSpecChooserView ?: return
        val trialCart = viewModel.cart
        specChooserView.setRemovableSpecs(trialCart.getAllRemovableSpecs())
        specChooserView.listener = object : OnRemovableSpecChooserClickListener {
            override fun onItemRemoved(
                viewHolder: RemovableSpecViewHolder,
                position: Int
            ) {
                val spec = viewHolder.configuration.data as? RemovableSpec ?: return
                // The spec's own pid is used, since specs from different products share this list.
                trialCart.removeSpec(spec.pid, spec)
                productAdapter?.notifyDataSetChanged()
                loadTrialResult()
            }

            // The sheet closes once the last spec is removed.
            override fun onAllItemRemoved() {
                setRemovableSpecPickerVisible(false)
            }

            override fun onCloseButtonClick() {
                setRemovableSpecPickerVisible(false)
            }
        }
        setRemovableSpecPickerVisible(true)
        if (viewModel.pageType == PageType.GWP) {
            YI13NTracker.logEvent(
                "gwp_edit_click",
                ECFlurryParams().put("pct", "edit")
            )
        }
    }

    /**
     * To display a removable spec picker bottom sheet dialog with the specs of one product.
     * @param viewHolderPosition        The position of the clicked view holder.
     * @param promotionProduct          The product that need to display as removable spec picker to choose.
     */
    private fun displayRemovableSpecPicker(
        viewHolderPosition: Int,
        promotionProduct: PromotionProduct
    ) {
        // Lists only the specs of one product. The sheet closes after a single removal, and only
        // that product's row is notified.
        val specChooserView = removableSpecChooserView ?: return
        val trialCart = viewModel.cart
        specChooserView.setRemovableSpecs(trialCart.getRemovableSpecs(promotionProduct))
        specChooserView.listener = object : OnRemovableSpecChooserClickListener {
            override fun onItemRemoved(
                viewHolder: RemovableSpecViewHolder,
                position: Int
            ) {
                val sellingSpec = viewHolder.configuration.data as? RemovableSpec
                if (sellingSpec != null) {
                    trialCart.removeSpec(promotionProduct.id, sellingSpec)
                    productAdapter?.notifyItemChanged(
                        viewHolderPosition,
                        PromotionProductsDataAdapter.UpdateSelectedVariantsPayload()
                    )
                    loadTrialResult()
                }
                setRemovableSpecPickerVisible(false)
            }

            // Nothing to do: this picker already closes after each removal.
            override fun onAllItemRemoved() {
            }

            override fun onCloseButtonClick() {
                setRemovableSpecPickerVisible(false)
            }
        }
        setRemovableSpecPickerVisible(true)
    }

    /**
     * True when the user is logged out or the tap came too fast. When logged out with an attached
     * activity, it also asks the user to log in.
     */
    private val isNotLoginOrFastClick: Boolean
        get() {
            val accountManager = ShpAccountManager.getInstance()
            val isLogin: Boolean = accountManager.isLogin
            val fragmentActivity: FragmentActivity? = activity
            if (!isLogin && fragmentActivity != null) {
                accountManager.askUserLogin(fragmentActivity)
            }
            // The fast-click check runs whether or not the user is logged in.
            return FastClickUtils.isFastClick() || !isLogin
        }

    private fun onRefreshRecycler() {
        // Refreshes through the adapter attached to the list, so nothing happens while no adapter
        // is attached.
        val adapter = recyclerView?.adapter as? PromotionProductsDataAdapter
        adapter?.refresh()
    }

    private fun openFlashSaleMainFragment() {
        val activity = activity
        // Navigates only when hosted by a valid ECShoppingActivity.
        if (activity is ECShoppingActivity && activity.isValid()) {
            findNavigationController()?.pushChildFragment(FlashSaleMainFragment.newInstance())
        }
    }

    /**
     * Shows the filter bottom sheet, creating the attribute display strategy on first use.
     */
    private fun displayClusterAttributeBottomSheet() {
        // Opens the filter and sort sheet. A detail, a delivery type, an adapter and a context are
        // all required.
        val promotionDetail = viewModel.promotionDetail.value as? PromotionDetail ?: return
        val deliveryType = viewModel.deliveryType.value as? DeliveryType ?: return
        val adapter = productAdapter ?: return
        if (context == null) {
            return
        }

        // The strategy is built once. Its tab and page type follow the page type; then it gets
        // either a plain item count or a category tree built from the detail's categories or
        // taxonomies.
        if (attributeDisplayStrategy == null) {
            val mAttributeTab = AttributeDisplayStrategy.AttributeTab()
            when (viewModel.pageType) {
                PageType.MIP -> {
                    mAttributeTab.type = AttributeDisplayStrategy.TAB_TYPE.TAB_MIP_FILTER
                    attributeDisplayStrategy = AttributeDisplayStrategy(AttributeDisplayStrategy.PAGE_TYPE.MIP)
                }
                PageType.BUY_FREE_ONE -> {
                    mAttributeTab.type = AttributeDisplayStrategy.TAB_TYPE.TAB_BUY_FREE_ONE_FILTER
                    attributeDisplayStrategy = AttributeDisplayStrategy(AttributeDisplayStrategy.PAGE_TYPE.BUY_FREE_ONE)
                }
                PageType.GWP -> {
                    mAttributeTab.type = AttributeDisplayStrategy.TAB_TYPE.TAB_GWP_FILTER
                    attributeDisplayStrategy = AttributeDisplayStrategy(AttributeDisplayStrategy.PAGE_TYPE.GWP)
                }
            }

            attributeDisplayStrategy?.currentTab = mAttributeTab
            val totalCount = viewModel.total.value ?: 0
            if (promotionDetail.categories.isNullOrEmpty() && promotionDetail.taxonomies.isNullOrEmpty()) {
                attributeDisplayStrategy?.itemCount = totalCount
            } else {
                attributeDisplayStrategy?.setRootCategories(CategoryUiModel.createCategories(promotionDetail, totalCount))
            }
        }
        val strategy = attributeDisplayStrategy ?: return
        bottomSheetDialog =
            ClusterAttributeBottomSheetDialog.createDialog(
                requireContext(),
                strategy,
                object :
                    ClusterAttributeBottomSheetListener {
                    // Confirming keeps the returned strategy for the next opening. It pushes the
                    // sort, category id and level to the view model and reloads the list.
                    override fun onOkButtonClick(attributeDisplayStrategy: AttributeDisplayStrategy) {
                        this@PromotionProductsFragment.attributeDisplayStrategy = attributeDisplayStrategy
                        val updateSortType = ECConstants.PromotionSortType.Companion.valueOf(
                            attributeDisplayStrategy.sortType
                        )
                        // Without a selected category the filter is not updated and the list is
                        // not reloaded, although the strategy is still kept.
                        val selectedCategory = attributeDisplayStrategy.getCurrentSelectedCategory() ?: return

                        viewModel.updateFilter(updateSortType,
                            selectedCategory.catId.toInt(),
                            ECConstants.CategoryLevel.Companion.valueOf(
                            selectedCategory.catLevel
                        )?: ECConstants.CategoryLevel.HOME)
                        adapter.refresh()
                    }

                    // Counts the results for a filter that has not been applied yet, so the sheet
                    // can preview it. A request is sent with the pending category, and only its
                    // resultsTotal is passed back.
                    override fun getTotalCount(
                        attributeDisplayStrategy: AttributeDisplayStrategy,
                        response: java.util.function.Consumer<Int>
                    ) {
                        var promotionCategoryId: Int?
                        var promotionSubCategoryId: Int?
                        val selectedCategory = attributeDisplayStrategy.getCurrentSelectedCategory()
                        val categoryLevel: ECConstants.CategoryLevel?
                        if(viewModel.pageType == PageType.GWP) {
                            // GWP pages filter by sub category only. A selected category whose id
                            // is 0 or less means no filter.
                            categoryLevel = null
                            promotionCategoryId = null
                            promotionSubCategoryId = if (selectedCategory != null && selectedCategory.catId > 0) {
                                selectedCategory.catId.toInt()
                            } else {
                                null
                            }
                        } else {
                             // Other pages filter by category and level. With no selection, the
                             // level is HOME and the category id is 0.
                             categoryLevel = selectedCategory?.let {
                                ECConstants.CategoryLevel.Companion.valueOf(
                                    it.catLevel
                                )
                            }?: ECConstants.CategoryLevel.HOME
                             promotionCategoryId = selectedCategory?.catId?.toInt() ?: 0
                             promotionSubCategoryId = null
                        }

                        // Sent with LATEST sort and the arguments 0 and 1, whatever sort the user
                        // picked, since only the total is read.
                        val disposable = ECShoppingClient.getInstance().getPromotionProducts(
                            viewModel.promotionId,
                            viewModel.pageType.promotionType,
                            deliveryType,
                            ECConstants.PromotionSortType.LATEST,
                            0,
                            1,
                            categoryLevel,
                            promotionCategoryId,
                            promotionSubCategoryId,
                            viewModel.viewCode
                        ).doOnError {
                            it.printStackTrace()
                        }.map {
                            // A null total is passed back as 0.
                            it.resultsTotal
                        }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe { totalCount ->
                                response.accept(totalCount ?: 0)
                            }.also {
                                compositeDisposable?.add(it)
                            }
                    }
                })
        // Shows the filter sheet. It is stored in bottomSheetDialog, so onDestroy dismisses it.
        bottomSheetDialog?.show()
    }

    /**
     * Dismisses only the most recently stored dialog.
     */
    private fun hideBottomSheetDialog() {
        bottomSheetDialog?.dismiss()
    }

    private fun displayShareDialog() {
        val promotionDetail = viewModel.promotionDetail.value as? PromotionDetail ?: return
        // MIP and GWP share the title and the URL on two lines, or just the URL if the title is
        // empty. BUY_FREE_ONE uses a string template filled with title, description and URL.
        val shareTitle = when (viewModel.pageType) {
            PageType.MIP, PageType.GWP -> {
                val title = promotionDetail.title
                if (title.isNullOrEmpty()) {
                    getPromotionUrl()
                } else {
                    String.format(
                        "%1\$s\n%2\$s",
                        title,
                        getPromotionUrl()
                    )
                }
            }
            PageType.BUY_FREE_ONE -> getString(
                R.string.shp_buy_free_one_share_message,
                promotionDetail.title,
                promotionDetail.description,
                getPromotionUrl()
            )
        }
        ShareManager.shareToGeneric(requireContext(), shareTitle)

        // Reports a finished share action to Firebase user actions.
        getAction("ShareAction")?.let {
            FirebaseUserActions.getInstance(requireContext()).end(it)
        }
    }

    /**
     * Restyles the toolbar as the collapsing header's scrim appears or disappears. Over the
     * banner, icons sit on circles; once the scrim shows, they become tinted icons with the
     * promotion title.
     */
    private inner class ScrimVisibilityChangedListener constructor(
        var collapsingToolbarTitle: String?
    ) :
        ECCollapsingToolbarLayout.OnScrimVisibilityChangedListener {
        override fun onShown(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
            // The title is whatever renderAppBarLayout last set, which may still be null before
            // the detail is rendered.
            collapsingToolbarLayout.title = collapsingToolbarTitle
            toolbar?.setNavigationIcon(R.drawable.shp_ic_back_daynight_with_padding)

            // Both icons are tinted with the same highlight colour taken from the theme.
            val iconHighlightColor = requireContext().getStyledAttrs()
                .getColorRes(R.attr.shpIconHighlightAlt)
            val filterDrawable = DrawableUtils.getTintDrawable(
                requireContext(),
                R.drawable.shp_ic_filter_purple_with_padding,
                iconHighlightColor
            )
            val shareDrawable = DrawableUtils.getTintDrawable(
                requireContext(),
                R.drawable.shp_ic_share_purple_with_padding,
                iconHighlightColor
            )

            filterIconView?.setImageDrawable(filterDrawable)
            shareIconView?.setImageDrawable(shareDrawable)
        }

        override fun onHidden(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
            // A single space is set as the title while the scrim is hidden.
            collapsingToolbarLayout.title = " "
            toolbar?.setNavigationIcon(R.drawable.shp_ic_back_white_with_black_circle)
            filterIconView?.setImageResource(
                R.drawable.shp_ic_filter_white_with_black_circle
            )
            shareIconView?.setImageResource(
                R.drawable.shp_ic_share_white_with_black_circle
            )
        }
    }

    /**
     * Builds a Firebase App Indexing action naming this page by its toolbar title and promotion
     * URL. A NullPointerException during the build returns null, so callers skip the action.
     */
    private fun getAction(actionType: String): Action? {
        return try {
            Action.Builder(actionType)
                .setObject(toolbarTitle, getPromotionUrl())
                .build()
        } catch (e: NullPointerException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Builds a digital document for the app index from the title and URL, adding the description
     * only when it is non-empty. Returns null if building throws a NullPointerException.
     */
    private fun getIndexable(detail: PromotionDetail): Indexable? {
        return try {
            val builder = Indexables.noteDigitalDocumentBuilder()
                .setName(toolbarTitle)
                .setUrl(getPromotionUrl())
            detail.description?.let {
                if (it.isNotEmpty()) {
                    builder.setText(it)
                }
            }
            builder.build()
        } catch (e: NullPointerException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Fills the page type's URL format with the promotion id.
     */
    private fun getPromotionUrl(): String {
        return when (viewModel.pageType) {
            PageType.MIP -> String.format(
                WebConstants.URL_FORMAT_SHOPPING_MIP,
                viewModel.promotionId
            )
            // BUY_FREE_ONE adds the delivery type to the URL when one is known. The type's enum
            // name becomes the value, for example "&<query key>=HOME".
            PageType.BUY_FREE_ONE -> {
                val baseUrl = String.format(
                    WebConstants.URL_FORMAT_SHOPPING_BUY_FREE_ONE,
                    viewModel.promotionId
                )
                val deliveryTypeFlag = viewModel.deliveryType.value as? DeliveryType
                if (deliveryTypeFlag == null) {
                    baseUrl
                } else {
                    val deliveryTypeQueryParam = String.format(
                        WebConstants.QUERY_KEY_PROMOTION_DELIVERY_TYPE + "=%s",
                        deliveryTypeFlag.name
                    )
                    "$baseUrl&$deliveryTypeQueryParam"
                }
            }
            PageType.GWP -> String.format(
                WebConstants.URL_FORMAT_GWP_ACTIVITY,
                viewModel.promotionId
            )
        }
    }

    /**
     * Builds a placeholder product so the shipping chooser can list delivery choices. It carries
     * only a title, the shippings and the first image set's images. Without a detail, it is
     * returned empty.
     */
    private fun buildDummyProductFromPromotionDetails(deliveryList: List<DeliveryType>): ECProduct {
        val dummyProduct = ECProduct()
        val promotionDetail = viewModel.promotionDetail.value as? PromotionDetail ?: return dummyProduct
        dummyProduct.title = promotionDetail.title
        // Delivery types that have no Shipping conversion are dropped.
        val shippings =
            deliveryList.mapNotNull { Shipping.convertFromDeliveryType(it) }
        dummyProduct.shippings = shippings
        promotionDetail.imageSet?.let { imageSets ->
            if (imageSets.isNotEmpty()) {
                imageSets[0].images?.let { images ->
                    if (images.isNotEmpty()) {
                        // Images come only from the first image set, and only if it has any.
                        dummyProduct.images = ECImages(mutableListOf(ECImages.Image(imageSets[0].images)))
                    }
                }
            }
        }
        return dummyProduct
    }

    /**
     * Each page type carries the promotionType code sent when fetching products; MIP and GWP share
     * the same code.
     */
    enum class PageType(@JvmField val promotionType: String) {
        MIP("PP"),
        BUY_FREE_ONE("CP"),
        GWP("PP")
    }

    companion object {
        /**
         * Shared by the grid layout manager and the item decoration, so columns and spacing agree.
         */
        private const val GRID_SPAN_COUNT = 2

        const val ARG_PAGE_TYPE = "arg_promotionType"
        const val ARG_PROMOTION_ID = "arg_promotionId"
        const val ARG_DELIVERY_TYPE = "arg_deliveryType"
        const val ARG_VIEW_CODE = "arg_viewCode"
        const val ARG_CO_SERVERNAME = "arg_coServerName"

        /**
         * Builds the arguments that the view model factory later reads from requireArguments().
         * The delivery type is stored only when present, and the tab bar is hidden for this page.
         */
        @JvmStatic
        fun newInstance(promotionArgs: PromotionPageArgument): PromotionProductsFragment {
            val args = Bundle().apply {
                putSerializable(ARG_PAGE_TYPE, promotionArgs.pageType)
                putString(ARG_PROMOTION_ID, promotionArgs.promotionId)
                promotionArgs.deliveryType?.let {
                    putSerializable(ARG_DELIVERY_TYPE, it)
                }
                putString(ARG_VIEW_CODE, promotionArgs.viewCode)
                putString(ARG_CO_SERVERNAME, promotionArgs.coServerName)
                // Sets the "blackStatusBar" flag to true for every instance built here.
                putBoolean("blackStatusBar", true)
            }

            return PromotionProductsFragment().apply {
                arguments = args
                setIsShowTabBar(false)
            }
        }
    }
}
