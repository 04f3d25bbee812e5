package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view

import android.app.Dialog
import com.yahoo.mobile.client.android.ecshopping.constant.WebConstants
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECWebPageFragment
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.button.MaterialButton
import com.yahoo.mobile.client.android.ecshopping.adapters.ProductSquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.SpecThumbnailAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.SurfacePromotionAdapter
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.listener.OnItemClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.ShpCollapsingToolbarLayout as ECCollapsingToolbarLayout
import com.yahoo.mobile.client.android.ecshopping.ui.FlashSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.LimitedTimeSaleBeltView
import com.yahoo.mobile.client.android.ecshopping.ui.LoadingView
import com.yahoo.mobile.client.android.ecshopping.ui.OverscrollSquareViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.SquareViewPager
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromise
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.r18.RestrictedActivityController
import com.yahoo.mobile.client.android.ecshopping.webview.ECNestedWebView
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView
import com.yahoo.mobile.client.android.monocle.view.MNCLikeButton
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ComboPackPromotionImageAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.ComboPackPromotionTextAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.YouMayLikeItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.addtocart.ShpAddToCartHelper
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ECProductAddonsFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageComboPackPromotion
import com.yahoo.mobile.client.android.ecshopping.uimodels.ComboPackPromotionImageUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.ComboPackPromotionTextUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.CreditCardAdUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.YouMayLikeItemUiModel
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperCookiesRefreshListener
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.throttle
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.OnViewHolderLongClickListener
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderEvent
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.LayerDrawable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CoBrandedCardPromotionAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.PaymentCreditAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.PaymentInstallmentAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.DrawableSpan
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToProductCollectionRequest
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToProductCollectionResult
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePolicyAnnouncement
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductTag
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserResult
import com.yahoo.mobile.client.android.ecshopping.uimodels.BottomSheetTitleUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.DrawableUtils
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.os.Build
import androidx.annotation.Px
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddToCartResult
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.SpecChooserConfig
import com.yahoo.mobile.client.android.ecshopping.uimodels.GiftHeaderUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.GiftItemUiModel
import com.yahoo.mobile.client.android.ecshopping.util.AlarmCheckerUtils
import com.yahoo.mobile.client.android.ecshopping.util.NotificationCheckerUtils
import com.yahoo.mobile.client.android.libs.ecmix.ui.bottomsheet.ECSuperBottomSheetBottomBarHelper
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.share.crashmanager.YCrashManager
import android.view.ViewStub
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.View.MeasureSpec
import androidx.core.app.ActivityOptionsCompat
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.viewpager.widget.ViewPager
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECImageSliderActivity
import com.yahoo.mobile.client.android.ecshopping.ui.activity.YoutubePlayerActivity
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.ShpItemPageBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.argument.ItemPageStoreArgument
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageLimitedTimeSale
import com.yahoo.mobile.client.android.ecshopping.util.ChromeCustomTabsUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.FastClickUtils
import com.yahoo.mobile.client.android.ecshopping.util.SystemUiUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelOffset
import android.graphics.Path
import android.graphics.RectF
import android.view.Menu
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.yahoo.mobile.client.android.ecshopping.adapters.PromiseAdapter
import com.yahoo.mobile.client.android.ecshopping.adapters.ShipmentAdapter
import com.yahoo.mobile.client.android.ecshopping.util.ShareManager
import com.yahoo.mobile.client.android.ecshopping.util.applyBannerStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDp
import com.yahoo.mobile.client.android.monocle.adapter.MNCProductImageViewHolder
import android.os.Looper
import android.os.MessageQueue
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.adapters.SpecialOfferAdapter
import com.yahoo.mobile.client.android.ecshopping.ui.activity.ECShoppingActivity
import com.yahoo.mobile.client.android.ecshopping.ui.fragments.ShpCartListFragment
import com.yahoo.mobile.client.android.ecshopping.ui.itemdecoration.SpecThumbnailItemDecoration
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import android.content.res.ColorStateList
import android.graphics.Color
import androidx.core.widget.ImageViewCompat
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CreditCardAdItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.CreditCardAdItemDecoration
import com.yahoo.mobile.client.android.ecshopping.models.sas.AffiliateDiscount
import com.yahoo.mobile.client.android.ecshopping.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecshopping.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecshopping.tracking.flurry
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCharacter
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCoBrandedCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageComboPackPromotions
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCreditCardAds
import com.yahoo.mobile.client.android.ecshopping.util.ECColorUtils
import android.webkit.WebView
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemProductitemDescriptionSubProductBinding
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageCreditCardPromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageEmptyInfo
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageGift
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageGifts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSubProduct
import com.yahoo.mobile.client.android.ecshopping.uimodels.FlashSaleProduct
import com.yahoo.mobile.client.android.ecshopping.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecshopping.webview.OnWebViewEventListener
import io.reactivex.functions.Action
import java.util.Locale
import android.text.SpannableString
import android.text.Spanned
import com.yahoo.mobile.client.android.ecshopping.adapters.SquareViewPagerAdapter
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECImages
import com.yahoo.mobile.client.android.ecshopping.ui.ImageSpanCompat
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductImages
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageProductTagGroup
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromises
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRecommendProducts
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageVariant
import com.yahoo.mobile.client.android.ecshopping.util.FlexLayoutUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPagePromotion
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRelatedCategories
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRelatedCategory
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageShipment
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProduct
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageSimilarProducts
import android.view.Gravity
import androidx.collection.ArraySet
import com.yahoo.mobile.client.android.ecshopping.ui.SquareImageView
import com.yahoo.mobile.client.android.ecshopping.ui.circularpager.CircularPagerImageItem
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.BottomSheetTitleAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.GiftHeaderAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates.GiftItemAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.ui.bottomsheet.SpecChooserBottomSheetDialogBuilder
import com.yahoo.mobile.client.android.ecshopping.ui.specchooser.OnSpecChooserClickListener
import com.yahoo.mobile.client.android.ecshopping.uimodels.CoBrandedCardPromotionUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.PaymentCreditUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.PaymentCreditUiModelUtils
import com.yahoo.mobile.client.android.ecshopping.uimodels.PaymentInstallmentUiModel
import com.yahoo.mobile.client.android.ecshopping.util.FeatureCueUtils
import com.yahoo.mobile.client.android.libs.mango.FeatureCue
import com.yahoo.mobile.client.android.libs.mango.FeatureHint
import android.app.Activity
import androidx.annotation.VisibleForTesting
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecshopping.deputy.ImageSliderImageSpec
import com.yahoo.mobile.client.android.ecshopping.models.repository.AffiliateDiscountRepository
import com.yahoo.mobile.client.android.ecshopping.network.ECShoppingAPIClient
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel.ItemPageShoppingViewModel
import java.util.concurrent.TimeUnit
import com.yahoo.mobile.client.android.ecshopping.datamanager.ECDataCacheManager
import com.yahoo.mobile.client.android.ecshopping.ui.ShpBadgeView as BadgeView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

/**
 * Owns one product page. Its view references are rebuilt on each onCreateView, while viewModel,
 * itemPageArgs, selectedSpecIndex, the promotion log set and the one-time flags live as long as
 * the fragment instance.
 */
class ItemPageFragment : ECFragment() {


    /**
     * Looked up in the layout on first use by initAnchorTabLayout. initStubViews sets it back to
     * null for each new view, so the lookup is repeated against the new hierarchy instead of
     * reusing a tab layout from a destroyed view.
     */
    private var anchorTabLayout: AnchorTabLayout? = null
    private var coBrandedCardPromotion: View? = null
    /**
     * Created in onCreate from the class named in the arguments. It stays null when the fragment
     * has no arguments, and then the handlers here that go through viewModel?. do nothing.
     */
    internal var viewModel: ItemPageViewModel<*>? = null
    /**
     * One listener is shared by every tag button built in createProductTag; onProductTagClick
     * reads the tag model back from the clicked view's tag.
     */
    private val productTagClickListener = View.OnClickListener { v -> onProductTagClick(this, v) }
    private var productDetailWebViewCollapseHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Starts as WRAP_CONTENT. fixProductDetailWebViewHeight overwrites it with the web view's
     * measured pixel height when it pins the height.
     */
    private var productDetailWebViewExpandHeight = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * Shared by every announcement image built in createPolicyAnnouncementView; the handler opens
     * the url of the announcement stored in the clicked view's tag.
     */
    private val policyAnnouncementClickListener = View.OnClickListener { v -> onPolicyAnnouncementClick(this, v) }
    /**
     * Set as the close listener of every item-page sheet built here, so closing a sheet also
     * empties the bottomSheetDialog slot.
     */
    private val bottomSheetCloseClickListener = View.OnClickListener { hideBottomSheetDialog() }
    /**
     * Holds the Rx subscriptions started here. onDestroyView clears it, which cancels them but
     * leaves it usable for the next view; onDestroy disposes it, after which RxJava disposes
     * anything added to it at once.
     */
    internal val compositeDisposable = CompositeDisposable()
    /**
     * Scroll offsets of contentContainer feed this subject. Because it starts at 0, the
     * display-check pipeline subscribed in onCreateView runs one check right away, before any
     * scroll happens.
     */
    private val scrollYEventSubject = BehaviorSubject.createDefault(0)
    /**
     * Pending one-shot display logs. Render methods add one per shown section; the scroll pipeline
     * removes each event once it reports ready and runs its action, and onDestroyView drops those
     * still waiting.
     */
    private val displayEvents = mutableSetOf<DisplayEvent>()
    /**
     * Ids of relevant promotions already logged as displayed. Page selection logs a promotion only
     * when its id is missing here, and the set is not cleared with the view, so it spans view
     * recreations.
     */
    private val relevantPromotionDisplayLoggedSet = mutableSetOf<String>()
    /**
     * Launched from showAdultSettingActivity when the product needs the adult alert and restricted
     * content is still locked.
     */
    private val restrictedActivityController = RestrictedActivityController(this)
    /**
     * Built on first use, which is the first add-to-cart tap on a recommended product card.
     */
    private val shpAddToCartHelper by lazy { ShpAddToCartHelper(this) }
    internal val specialOfferClickListener = SpecialOfferClickListener(this)
    /**
     * Registered in onAttach and removed in onDetach. A successful refresh while logged in reloads
     * the user-related data of the product already shown; a refresh that ends logged out changes
     * nothing, and before a product loads there is nothing to reload.
     */
    private val cookieRefreshListener = object : ECSuperCookiesRefreshListener {
        override fun onCookiesRefreshSuccess(isLogin: Boolean) {
            if (isLogin) {
                // simply reload user related data
                viewModel?.itemPageProduct?.let { viewModel?.loadUserRelateData(it) }
            }
        }
    }
    // The shipment sheet's "more info" and exception links: the tree names no page of their own,
    // so both open the shopping notice, the help page on purchase and delivery terms.
    private val onShipmentMoreInfoClick = object : ClickableSpan() {
        override fun onClick(widget: View) {
            pushFragment(ECWebPageFragment.newInstance(WebConstants.URL_SHOPPING_NOTICE))
        }
    }

    private val onShipmentExceptDescClick = onShipmentMoreInfoClick

    /**
     * Shared by the PCDIY add-on row and the special add-on container, so both open the same
     * add-on page for the current product.
     */
    private val addonViewClickListener = object : View.OnClickListener {
        // The pushed page gets a bottom bar that mirrors the page's visible buttons. Its callback
        // writes the chosen ids and the total price into this same addon object, so later reads of
        // hasSelected and selectedAddons on it see the change.
        private fun showAddonsPage(addon: ItemPageAddon) {
            val fragment = ECProductAddonsFragment.newInstance(addon, generateBottomBarConfig())
            fragment.setOnAddonsFragmentListener(object : ECProductAddonsFragment.OnAddonsFragmentListener {
                override fun onAddonsChanged(selectedAddonIds: List<String>, totalPrice: Int) {
                    addon.addSelected(selectedAddonIds)
                    addon.selectedAddons?.totalPrice = totalPrice
                }
            })
            pushFragment(fragment)
        }

        override fun onClick(v: View) {
            val itemPageProduct = viewModel?.itemPageProduct ?: return
            // Products without an add-on ignore the tap and log nothing.
            if (itemPageProduct.hasAddon()) {
                showAddonsPage(itemPageProduct.addon)
                viewModel?.logAddonClickEvent()
            }
        }
    }
    /**
     * Wired in createPaymentAdapter to co-branded card rows of the payment sheet. Without a
     * promotion on the current product the tap is ignored and the sheet stays open; otherwise the
     * sheet closes before the deep link runs, and the click is logged even when the promotion has
     * no url.
     */
    private val bottomSheetCoBrandedCardPromotionClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            viewModel?.run {
                val coBrandedCardPromotion = itemPageProduct?.coBrandedCardPromotion ?: return

                // dismiss bottom sheet immediately
                hideBottomSheetDialog()

                coBrandedCardPromotion.promoUrl?.let {
                    this@ItemPageFragment.runDeepLink(it)
                }

                logCoBrandedCardPromotionClickEvent()
            }
        }
    }
    /**
     * Reads the row's model from the holder's configuration; a missing or empty bankLink, or a
     * model of another type, makes the tap a no-op.
     */
    private val creditCardAdsClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val data = event.holder.configuration.data
            (data as? CreditCardAdUiModel)?.bankLink?.takeIf { it.isNotEmpty() }?.let {
                this@ItemPageFragment.runDeepLink(it)
            }
        }
    }
    /**
     * Acts only while a sheet is open and the tapped promise, read from the row's tag, names a
     * target fragment. It pushes that fragment first and then dismisses the sheet.
     */
    internal val promiseClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val holder = event.holder as? PromiseAdapter.PromiseViewHolder ?: return
            val item = holder.itemView.tag as? ItemPagePromise ?: return
            val dialog = bottomSheetDialog ?: return
            val targetFragment = item.targetFragment ?: return
            pushFragment(targetFragment)
            dialog.dismiss()
        }
    }
    // region ComboPackPromotion Views

    private val comboPackPromotionTextClickListener = object : OnViewHolderClickListener {
        // Rows being removed report NO_POSITION and are ignored. The page opens through the view
        // model with the row's id and swCode, then the sheet closes.
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as? ComboPackPromotionTextAdapterDelegate.ViewHolder ?: return
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val data = viewHolder.configuration.data as? ComboPackPromotionTextUiModel ?: return
            viewModel?.navigateToComboPackPromotionPage(data.id, data.swCode)
            hideBottomSheetDialog()
        }
    }
    /**
     * Image-row counterpart of the text listener: the same position guard, the same navigation
     * with id and swCode, the same closing of the sheet.
     */
    private val comboPackPromotionImageClickListener = object : OnViewHolderClickListener {
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = event.holder as? ComboPackPromotionImageAdapterDelegate.ViewHolder ?: return
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
            val data = viewHolder.configuration.data as? ComboPackPromotionImageUiModel ?: return
            viewModel?.navigateToComboPackPromotionPage(data.id, data.swCode)
            hideBottomSheetDialog()
        }
    }
    // endregion

    // region Recommend Product Views

    private val recommendProductClickListener = object : OnViewHolderClickListener {
        // A click raised inside a nested holder, such as the product image holder also registered
        // in initRecommendProducts, carries the outer item holder in containerHolders, so that one
        // is tried first; anything that is not a YouMayLikeItemViewHolder is ignored.
        override fun onClicked(event: ViewHolderEvent) {
            val viewHolder = (event.containerHolders.firstOrNull() ?: event.holder) as?
                    YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder ?: return
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return

            // The id of the tapped child picks the action below; any id not listed means the card
            // itself was tapped.
            val clickViewId = event.view.id

            val data = viewHolder.configuration.data as? YouMayLikeItemUiModel ?: return
            val product = data.product

            viewModel?.run {
                when (clickViewId) {
                    // The like button only logs here.
                    R.id.ymnc_srp_item_like_button -> logRecommendProductItemLikeClickEvent(product)

                    R.id.ymnc_srp_item_similar_button -> {
                        openMonocleSimilarProductsPanel(this@ItemPageFragment, product)
                        logRecommendProductItemSimilarClickEvent(product)
                    }

                    // Adds by product id through the lazily built shpAddToCartHelper.
                    R.id.ymnc_srp_item_add_to_cart_button -> {
                        shpAddToCartHelper.addToCart(product.id)
                    }

                    else -> if (this@ItemPageFragment.isValid()) {
                        // Card taps navigate only while the fragment is valid, and log with the
                        // code of the current recommendation set, which may be null.
                        navigateToRecommendProductPage(product)

                        logRecommendProductItemClickEvent(product, getRecommendProducts()?.ccode)
                    }
                }
            }
        }
    }
    /**
     * A long press on a card opens the similar-products panel and returns true to consume the
     * event. It returns false, leaving default handling, when the holder cannot be resolved, is
     * detached, or holds another model.
     */
    private val recommendProductLongClickListener = object : OnViewHolderLongClickListener {
        override fun onLongClicked(event: ViewHolderEvent): Boolean {
            val viewHolder = (event.containerHolders.firstOrNull() ?: event.holder) as?
                    YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder ?: return false
            if (viewHolder.bindingAdapterPosition == RecyclerView.NO_POSITION) return false
            val data = viewHolder.configuration.data as? YouMayLikeItemUiModel ?: return false
            val product = data.product
            viewModel?.run {
                openMonocleSimilarProductsPanel(this@ItemPageFragment, product)

                logRecommendProductItemSimilarClickEvent(product)
            }

            return true
        }
    }
    // endregion

    /**
     * Add a new anchor with corresponding title
     *
     * @param stringRes String resource for title
     * @param targetView Target view (section) for scrolling
     */
    private fun addAnchorTab(@StringRes stringRes: Int, targetView: View, colorResId: Int) {
        // Without a view there is nothing to anchor to. The tab layout itself is looked up on the
        // first call.
        val rootView = view ?: return

        // lazy load anchorTabLayout
        if (anchorTabLayout == null) {
            initAnchorTabLayout(rootView)
        }

        anchorTabLayout?.addAnchorTab(stringRes, targetView, colorResId)

        // This only requests visibility; showAnchorTabLayout still keeps the layout gone until
        // canShow is true and the header is collapsed.
        showAnchorTabLayout(true)
    }
    /**
     * Builds an inline row with the same ViewHolder and ui model the combo-pack sheet uses, plus a
     * throttled tap that opens the promotion page for this promotion's id and swCode.
     */
    private fun addComboPackPromotionView(container: ViewGroup, comboPackPromotion: ItemPageComboPackPromotion) {
        val viewHolder = ComboPackPromotionImageAdapterDelegate.ViewHolder(container)
        viewHolder.bind(ComboPackPromotionImageUiModel.fromDataModel(requireContext(), comboPackPromotion))
        viewHolder.itemView.throttle.setOnClickListener { viewModel?.navigateToComboPackPromotionPage(comboPackPromotion.id, comboPackPromotion.swCode) }
        container.addView(viewHolder.itemView)
    }
    /**
     * The scrolling body of the page. adjustBottomMargin sets its bottom margin, its scroll
     * offsets feed scrollYEventSubject, and anchor tab clicks scroll it.
     */
    private var contentContainer: NestedScrollView? = null
    private var observable: Observer<ItemPageProduct>? = null
    private var productTagsItemContainer: FlexboxLayout? = null
    private var policyAnnouncementContainer: LinearLayout? = null
    private var bottomBar: View? = null
    /**
     * The latest subscription made by onLogScreen; clearCheckLogScreenContentDisposable removes it
     * from compositeDisposable.
     */
    private var checkLogScreenContentReady: Disposable? = null
    /**
     * The checkout path is chosen by product flags: big-appliance and buy-once flows navigate
     * through the view model, otherwise the direct checkout request runs on the io scheduler and
     * its result is handled on the main thread. specChooserResult is null when no spec chooser was
     * involved.
     */
    private fun buyNow(specChooserResult: SpecChooserResult? = null) {
        viewModel?.also { viewModel ->
            viewModel.itemPageProduct?.also { product ->
                if (product.shouldGoBigApplianceCheckoutFlow) {
                    viewModel.navigateToBigApplianceCheckoutFlowPage(ItemPageAddToCartRequest(product, specChooserResult))
                } else if (product.shouldGoBuyOnceCheckoutFlow) {
                    viewModel.navigateToBuyOnceCheckoutFlowPage(ItemPageAddToCartRequest(product, specChooserResult))
                } else {
                    viewModel.onCheckoutDirectlyClick(ItemPageAddToCartRequest(product, specChooserResult))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ result ->
                                handleItemPageAddToCartResult(result)
                            }, { it.printStackTrace() })
                            .also {
                                // Kept in compositeDisposable so leaving the view cancels a
                                // pending request; errors are only printed, with no user feedback.
                                compositeDisposable.add(it)
                            }
                }
            }
        }
    }
    /**
     * onAddToCartClick may return null, in which case the safe calls below subscribe to nothing
     * and no result is handled.
     */
    private fun addToCart(specChooserResult: SpecChooserResult? = null) {
        viewModel?.also { viewModel ->
            viewModel.itemPageProduct?.also { product ->
                viewModel.onAddToCartClick(ItemPageAddToCartRequest(product, specChooserResult))
                        ?.subscribeOn(Schedulers.io())
                        ?.observeOn(AndroidSchedulers.mainThread())
                        ?.subscribe({ result ->
                            handleItemPageAddToCartResult(result)
                        }, { it.printStackTrace() })
                        ?.also {
                            compositeDisposable.add(it)
                        }
            }
        }
    }
    /**
     * Adds to or removes from the wish list depending on the request. The result is cast to
     * ItemPageAddToProductCollectionResult; a result of any other type is ignored.
     */
    private fun addToProductCollection(addToProductCollectionRequest: ItemPageAddToProductCollectionRequest) {
        viewModel?.also { viewModel ->
            viewModel.onAddToProductCollectionClick(addToProductCollectionRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        (result as? ItemPageAddToProductCollectionResult)?.also { result ->
                            // Only a failed add reverts the like state; the result's message is
                            // shown either way.
                            if (addToProductCollectionRequest.isAdd && !result.isOK) {
                                addToWishListButton?.setLiked(false)
                            }
                            // A missing message is passed on as an empty string.
                            ViewUtils.showFujiToast(result.displayMessage ?: "", result.toastStyle, result.displayDuration)
                        }
                    }, { it.printStackTrace() })
                    .also {
                        compositeDisposable.add(it)
                    }
        }
    }
    /**
     * Replenish-notify requests ignore their result; only errors are printed.
     * onAddToReplenishNotifyClick may return null, and then nothing is subscribed.
     */
    private fun addToProductReplenishNotify(addToProductCollectionRequest: ItemPageAddToProductCollectionRequest) {
        viewModel?.also { viewModel ->
            viewModel.onAddToReplenishNotifyClick(addToProductCollectionRequest)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe({ }, { it.printStackTrace() })
                    ?.also {
                        compositeDisposable.add(it)
                    }
        }
    }
    /**
     * Reserves shp_footer_min_height below the content while the bottom bar is visible and removes
     * it otherwise; setBottomBarVisibility calls this after every change of the bar.
     */
    private fun adjustBottomMargin() {
        if (bottomBar?.visibility == View.VISIBLE) {
            ViewUtils.setMargin(
                    contentContainer,
                    0, 0, 0,
                    resources.getDimensionPixelSize(R.dimen.shp_footer_min_height))
        } else {
            ViewUtils.setMargin(
                    contentContainer,
                    0, 0, 0,
                    0)
        }
    }
    /**
     * CompositeDisposable.remove also disposes the removed subscription, so this stops the
     * readiness wait; a subscription already disposed is left alone.
     */
    private fun clearCheckLogScreenContentDisposable() {
        checkLogScreenContentReady?.also { disposable ->
            if (!disposable.isDisposed) {
                compositeDisposable.remove(disposable)
            }
        }
    }
    /**
     * Image promotions become image rows and text promotions text rows. The 'more' title is
     * inserted once, before the first text row, and only when some row already precedes it.
     * Example: [image A, text B, text C] gives [A, title, B, C], while [text B, image A] gives [B,
     * A] with no title.
     */
    private fun createComboPackPromotionPageItems(comboPackPromotions: List<ItemPageComboPackPromotion>): List<UIModel<Any>> {
        return ArrayList<UIModel<Any>>().also { items ->
            var addedTitle = false
            comboPackPromotions.forEach { promotion ->
                if (promotion.hasProductImages()) {
                    items.add(ComboPackPromotionImageUiModel.fromDataModel(requireContext(), promotion))
                } else {
                    if (items.isNotEmpty() && !addedTitle) {
                        addedTitle = true
                        items.add(BottomSheetTitleUiModel(getString(R.string.shp_product_item_combo_pack_promotion_more)))
                    }
                    items.add(ComboPackPromotionTextUiModel.fromDataModel(promotion))
                }
            }
        }
    }
    /**
     * Registers the co-branded card, payment and installment delegates; only co-branded card rows
     * get a click listener. Rows come from transformPaymentUiModel for the product given.
     */
    private fun createPaymentAdapter(product: ItemPageProduct): RecyclerView.Adapter<*> {
        return DelegationAdapter().also { adapter ->
            adapter.addAdapterDelegate(R.layout.shp_listitem_bottom_sheet_cobranded_card, CoBrandedCardPromotionAdapterDelegate())
            adapter.addAdapterDelegate(R.layout.shp_listitem_bottom_sheet_payment, PaymentCreditAdapterDelegate())
            adapter.addAdapterDelegate(R.layout.shp_listitem_bottom_sheet_installment, PaymentInstallmentAdapterDelegate())
            adapter.eventHub {
                setOnClickListener(CoBrandedCardPromotionAdapterDelegate.CoBrandedCardPromotionViewHolder::class.java, bottomSheetCoBrandedCardPromotionClickListener)
            }
            adapter.setData(transformPaymentUiModel(product))
        }
    }
    /**
     * Inflated against the announcement container so it gets LinearLayout params, but not
     * attached; the caller adds it. The params cast relies on that container being a LinearLayout.
     */
    private fun createPolicyAnnouncementView(announcement: ItemPagePolicyAnnouncement): View {
        return (LayoutInflater.from(requireContext()).inflate(
                R.layout.shp_listitem_deals_policy_announcement,
                policyAnnouncementContainer,
                false) as ECSuperImageView)
                .also { promotionView ->
                    promotionView.setOnClickListener(policyAnnouncementClickListener)
                    // The same 12dp key-line margin goes above and below, so consecutive
                    // announcements are 24dp apart.
                    val margin = resources.getDimensionPixelOffset(R.dimen.shp_material_design_key_line_12dp)
                    promotionView.layoutParams = (promotionView.layoutParams as LinearLayout.LayoutParams).apply {
                        topMargin = margin
                        bottomMargin = margin
                    }

                    promotionView.load(announcement.imgUrl)
                    // Set after setOnClickListener, which would otherwise leave the view
                    // clickable; without a url the shared listener never fires for this image.
                    promotionView.isClickable = !announcement.url.isNullOrEmpty()
                    // onPolicyAnnouncementClick reads the announcement back from this tag.
                    promotionView.tag = announcement
                }
    }
    /**
     * The model stored in the button's tag is what onProductTagClick and the tag display log read
     * back.
     */
    private fun createProductTag(productTag: ItemPageProductTag): View {
        return (LayoutInflater.from(requireContext()).inflate(
                R.layout.shp_product_tag_button,
                productTagsItemContainer,
                false) as MaterialButton)
                .also { tagButton ->
                    tagButton.text = productTag.tagName
                    tagButton.tag = productTag
                    tagButton.setOnClickListener(productTagClickListener)
                }
    }
    /**
     * Builds one single-line text view whose text is a chain of spans, each drawn on a tinted
     * background by DrawableSpan with 4dp side and 2dp top and bottom padding: an optional head,
     * an optional description, then either the dual-promotion label or the tag type.
     */
    private fun createSpecialOfferTag(context: Context, specialOffer: ItemPageSpecialOffer.SpecialOffer): TextView {
        val specialOfferColor = ContextCompat.getColor(context, specialOffer.tagColorRes)
        val defaultTextColor = context.getStyledAttrs().getColor(R.attr.shpTextFourthAlt)
        val textPadding = ViewUtils.dpToPx(4f)
        val textTopBottomPadding = ViewUtils.dpToPx(2f)
        return AppCompatTextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPadding(0, textTopBottomPadding, 0, textTopBottomPadding)
            includeFontPadding = false
            setSingleLine()

            val stringBuilder = SpannableStringBuilder()
            val tagHead = specialOffer.tagHead
            val tagDesc = specialOffer.tagDesc
            val tagType = specialOffer.tagType
            if (!tagHead.isNullOrEmpty()) {
                // A head alone uses a single tinted shape; a head followed by a description uses a
                // LayerDrawable whose main and sibling layers are both tinted with the offer
                // color.
                val drawable = if (tagDesc.isNullOrEmpty()) {
                    ContextCompat.getDrawable(context,
                            if (specialOffer.tagHeadStyle == ItemPageSpecialOffer.SpecialOffer.TagHeadStyle.OUTLINE)
                                R.drawable.shp_special_offer_tag_outline_head
                            else
                                R.drawable.shp_special_offer_tag_fill_head)
                            .apply {
                                DrawableUtils.tintWithColor(this, specialOfferColor)
                            }
                } else {
                    (ContextCompat.getDrawable(context,
                            if (specialOffer.tagHeadStyle == ItemPageSpecialOffer.SpecialOffer.TagHeadStyle.OUTLINE)
                                R.drawable.shp_special_offer_tag_outline_head_with_desc
                            else
                                R.drawable.shp_special_offer_tag_fill_head_with_desc) as LayerDrawable)
                            .apply {
                                DrawableUtils.tintWithColor(findDrawableByLayerId(R.id.main), specialOfferColor)
                                DrawableUtils.tintWithColor(findDrawableByLayerId(R.id.sibling), specialOfferColor)
                            }
                }
                // Outline heads draw their text in the offer color; filled heads use the default
                // text color on the colored fill.
                val headTextColor = if (specialOffer.tagHeadStyle == ItemPageSpecialOffer.SpecialOffer.TagHeadStyle.OUTLINE)
                    specialOfferColor
                else
                    defaultTextColor
                ShpStringUtils.appendSpanString(stringBuilder, tagHead, DrawableSpan(drawable, textPadding, textTopBottomPadding, textPadding, textTopBottomPadding, headTextColor))
            }

            // The description text is drawn in the offer color.
            if (!tagDesc.isNullOrEmpty()) {
                // The description gets the rounded right edge only when nothing follows it
                val drawable = if (tagType.isNullOrEmpty() && !specialOffer.isDualPromotion) {
                    ContextCompat.getDrawable(context, R.drawable.shp_special_offer_tag_desc_right_radius)
                } else {
                    ContextCompat.getDrawable(context, R.drawable.shp_special_offer_tag_desc)
                }
                        .apply {
                            DrawableUtils.tintWithColor(this, specialOfferColor)
                        }
                ShpStringUtils.appendSpanString(stringBuilder, tagDesc, DrawableSpan(drawable, textPadding, textTopBottomPadding, textPadding, textTopBottomPadding, specialOfferColor))
            }

            // The dual-promotion label wins over tagType when both exist; either trailing segment
            // is shrunk to 85% and uses the default text color.
            if (specialOffer.isDualPromotion) {
                val dualPromotionLabel = string(R.string.shp_item_dual_promotion_label)
                val drawable = ContextCompat.getDrawable(context, R.drawable.shp_special_offer_third_condition).apply {
                    DrawableUtils.tintWithColor(this, specialOfferColor)
                }
                ShpStringUtils.appendSpanString(stringBuilder, dualPromotionLabel, RelativeSizeSpan(0.85f), DrawableSpan(drawable, textPadding, textTopBottomPadding, textPadding, textTopBottomPadding, defaultTextColor))
            } else if (!tagType.isNullOrEmpty()) {
                val drawable = ContextCompat.getDrawable(context, R.drawable.shp_special_offer_tag_type_with_desc)
                        .apply {
                            DrawableUtils.tintWithColor(this, specialOfferColor)
                        }
                ShpStringUtils.appendSpanString(stringBuilder, tagType, RelativeSizeSpan(0.85f), DrawableSpan(drawable, textPadding, textTopBottomPadding, textPadding, textTopBottomPadding, defaultTextColor))
            }

            // With setSingleLine above, the whole chain stays on one line.
            text = stringBuilder
        }
    }

    /**
     * Parsed from the arguments in onCreate. executeLogScreen clears its coServerName after the
     * first screen log and writes it back into the arguments.
     */
    private var itemPageArgs: ItemPageArgument? = null
    /**
     * A single slot for whichever sheet is open. Each show replaces the reference, and
     * hideBottomSheetDialog dismisses it and clears the slot.
     */
    internal var bottomSheetDialog: Dialog? = null
    private var productDetailWebView: ECNestedWebView? = null
    private var buyNowView: Button? = null
    private var addToCartView: Button? = null
    private var replenishNotify: Button? = null
    private var notifyMeWhenStart: Button? = null
    private var productDetailContainer: ConstraintLayout? = null
    /**
     * Whether the web view's height has been pinned for the current load;
     * renderProductDetailWebView resets it on each load.
     */
    private var isProductDetailWebViewHeightFixed = false
    /**
     * Logs the screen only when both the product and the arguments exist; otherwise nothing is
     * logged and nothing is indexed.
     */
    private fun executeLogScreen() {
        val viewModel = this.viewModel ?: return

        val itemPageProduct = viewModel.itemPageProduct
        val itemPageArgs = this.itemPageArgs
        if (itemPageProduct != null && itemPageArgs != null) {
            val coServerName = itemPageArgs.coServerName
            viewModel.logScreen(itemPageProduct, coServerName)

            // The coServerName goes out with the first screen log only: it is cleared and the
            // arguments bundle updated, so a fragment recreated from its arguments does not send
            // it again.
            if (!coServerName.isNullOrEmpty()) {
                itemPageArgs.coServerName = null
                requireArguments().putParcelable("argument", itemPageArgs)
            }

            // The app-view start indexed here is paired with indexAppViewEnd in onDestroy.
            viewModel.indexAppViewStart(itemPageProduct, requireContext())
        }
    }
    /**
     * Pins the web view to the height it measures right now, at most once per load and only when
     * the detail container exists. Called from onScaleChanged on the first zoom-in of a load.
     */
    private fun fixProductDetailWebViewHeight() {
        val webView = productDetailWebView
        if (productDetailContainer != null && !isProductDetailWebViewHeightFixed && webView != null) {
            productDetailWebViewExpandHeight = webView.measuredHeight
            ViewUtils.setHeight(webView, productDetailWebViewExpandHeight)
            isProductDetailWebViewHeightFixed = true
        }
    }
    private var addonPCDIYView: ConstraintLayout? = null
    private var addonContainer: ViewGroup? = null
    private var addonDescView: TextView? = null
    /**
     * The PCDIY row is optional in the layout; when it is missing the field stays null and
     * renderAddonPCDIY changes nothing.
     */
    private fun initAddonPCDIY(view: View) {
        addonPCDIYView = view.findViewById<ConstraintLayout>(R.id.item_page_addon)?.apply {
            setOnClickListener(addonViewClickListener)
        }
    }
    /**
     * The special add-on container reuses a generic section header, so its title text is set here.
     */
    private fun initAddonSpecial(view: View) {
        addonContainer = view.findViewById<ViewGroup>(R.id.productitem_addon_container).apply {
            setOnClickListener(addonViewClickListener)
            val titleView = findViewById<TextView>(R.id.title)
            titleView.setText(R.string.shp_product_item_special_add_on)
            // View.setForeground exists from API 23 on, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // remove the header foreground
                findViewById<ViewGroup>(R.id.productitem_addon_header)?.foreground = null
            }
        }
        addonDescView = addonContainer?.findViewById(R.id.productitem_addon_desc)
    }
    /**
     * Three cases: a selection gives the 'added' text formatted with the count and total price
     * (two add-ons totalling 500 fill it with 2 and 500); an unselected PCDIY add-on gives a hint;
     * anything else gives an empty string.
     */
    private fun generateAddonDesc(addon: ItemPageAddon): String {
        return if (addon.hasSelected()) {
            val selectedAddons = addon.selectedAddons
            val formatString = getString(R.string.shp_product_item_addon_added)
            String.format(formatString, selectedAddons.size(), selectedAddons.totalPrice)
        } else if (addon.isPCDIY) {
            getString(R.string.shp_product_item_addon_hint)
        } else {
            ""
        }
    }
    /**
     * A snapshot of the page's bottom bar for the add-on page: each of the four buttons is enabled
     * there only if visible here, with the same listener. The bar's own visibility is copied, with
     * GONE when there is no bar; later changes on this page do not reach the snapshot.
     */
    private fun generateBottomBarConfig(): ECSuperBottomSheetBottomBarHelper.Config {
        val config =
            ECSuperBottomSheetBottomBarHelper.Config()
        if (buyNowView?.visibility == View.VISIBLE) {
            config.enable(R.id.buy_now, buyNowClickListener)
        }
        if (addToCartView?.visibility == View.VISIBLE) {
            config.enable(R.id.add_to_cart, addToCartClickListener)
        }
        if (replenishNotify?.visibility == View.VISIBLE) {
            config.enable(R.id.replenish_notify, replenishNotifyClickListener)
        }
        if (notifyMeWhenStart?.visibility == View.VISIBLE) {
            config.enable(R.id.flash_sale_notify, notifyMeWhenStartClickListener)
        }
        config.setVisibility(if (bottomBar == null) View.GONE else bottomBar!!.visibility)
        return config
    }
    /**
     * The sheet's bottom bar offers the buttons visible on the page, with the page's listeners;
     * without a visible page bottom bar it offers none.
     */
    private fun ShpItemPageBottomSheetDialogBuilder.setPageBottomBar(): ShpItemPageBottomSheetDialogBuilder {
        val isBarVisible = bottomBar?.visibility == View.VISIBLE
        // The sheet's buttons replay the page's own listeners on the page's buttons, so they pass
        // the same login and fast-click checks and close the sheet the same way.
        return setBottomBar(
            showBuyNowButton = isBarVisible && buyNowView?.visibility == View.VISIBLE,
            showAddToCartButton = isBarVisible && addToCartView?.visibility == View.VISIBLE,
            showReplenishNotifyButton = isBarVisible && replenishNotify?.visibility == View.VISIBLE,
            showNotifyMeWhenStartButton = isBarVisible && notifyMeWhenStart?.visibility == View.VISIBLE,
            onClickBuyNowButton = { buyNowView?.let { buyNowClickListener.onClick(it) } },
            onClickAddToCartButton = { addToCartView?.let { addToCartClickListener.onClick(it) } },
            onClickReplenishNotifyButton = { replenishNotify?.let { replenishNotifyClickListener.onClick(it) } },
            onClickNotifyMeWhenStartButton = { notifyMeWhenStart?.let { notifyMeWhenStartClickListener.onClick(it) } },
        )
    }
    /**
     * Sum of start and end margins; the cast requires the view's params to be MarginLayoutParams.
     */
    @Px
    private fun getHorizontalMargins(view: View): Int {
        val marginLayoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams)
        return marginLayoutParams.marginStart + marginLayoutParams.marginEnd
    }
    /**
     * Width a view takes in its row including margins. A view not yet measured is measured with
     * measure(0, 0), UNSPECIFIED in both directions, giving its natural width. Example: 80px wide
     * with 8px margins each side gives 96.
     */
    @Px
    private fun getAcquiredSpace(view: View): Int {
        if (view.measuredWidth == 0) {
            view.measure(0, 0)
        }
        return view.measuredWidth + getHorizontalMargins(view)
    }
    /**
     * Each optional gift group contributes a header with its max count followed by its available
     * gifts; the required gifts follow under their own header when there are any. Unavailable
     * gifts are dropped but headers stay, so a group with no available gift shows just its header.
     */
    private fun getGiftBottomSheetItems(product: ItemPageProduct): List<UIModel<Any>> {
        val list: MutableList<UIModel<Any>> = mutableListOf()
        val availableGifts = product.availableGifts

        // append optional gifts
        for (optionalGifts in availableGifts.optionalGifts) {
            val optionalGiftTitle = getString(
                R.string.shp_product_item_gift_added_selected_gifts,
                optionalGifts.max
            )
            list.add(GiftHeaderUiModel(optionalGiftTitle))
            for (optionalGift in optionalGifts.gifts) {
                if (optionalGift.isAvailable) {
                    list.add(GiftItemUiModel.fromDataModel(optionalGift))
                }
            }
        }

        // append gifts
        if (availableGifts.gift.gifts.isNotEmpty()) {
            val requiredGiftTitle = getString(R.string.shp_product_item_gift_added_gifts)
            list.add(GiftHeaderUiModel(requiredGiftTitle))
            val gifts = availableGifts.gift
            for (gift in gifts.gifts) {
                if (gift.isAvailable) {
                    list.add(GiftItemUiModel.fromDataModel(gift))
                }
            }
        }
        return list
    }
    /**
     * Number of video pages that renderProductImage places before the images: one for the video
     * id, one for the gateway url. The AR entry is not counted. Example: both present gives 2, so
     * image 0 sits at page 2.
     */
    private fun getVideoItemOffset(product: ItemPageProduct): Int {
        var offset = 0
        val imageUrlObject = product.productImages
        if (imageUrlObject.shouldShowYoutubeVideo()) {
            offset += 1
        }
        if (imageUrlObject.shouldShowVideoGateway()) {
            offset += 1
        }
        return offset
    }
    /**
     * Handles the result of any cart or checkout request in order: a successful result reloads the
     * cart count, a non-empty message shows a toast, a target fragment is pushed, an optional
     * dialogue is shown, and finally the add is indexed.
     */
    private fun handleItemPageAddToCartResult(result: ItemPageAddToCartResult?) {
        val viewModel = this.viewModel ?: return

        // A null result, like a missing view model, ends handling without any feedback.
        if (result == null) {
            return
        }

        if (result.isOK) {
            // refresh cart count
            viewModel.loadCarts()
        }

        val message = result.displayMessage
        if (!message.isNullOrEmpty()) {
            ViewUtils.showFujiToast(
                message,
                result.toastStyle,
                result.displayDuration
            )
        }

        result.targetFragment?.let { targetFragment ->
            pushFragment(targetFragment)
        }

        result.dialogueBuilder?.let { dialogueBuilder ->
            val dialogFragment = dialogueBuilder
                .setGroupActionButtonClickListener(object :
                    Dialogue.GroupActionButtonClickListener {
                    // Positive choice: in deep-link mode a positive fragment, if set, is pushed
                    // and the return keeps this page; otherwise the item page is popped.
                    override fun onPositiveButtonClicked(dialog: Dialog) {
                        dialog.cancel()
                        if (this@ItemPageFragment.isDeepLinkMode) {
                            result.dialoguePositiveFragment?.let { positiveFragment ->
                                pushFragment(positiveFragment)
                                return
                            }
                        }
                        popFragment()
                    }

                    override fun onNegativeButtonClicked(dialog: Dialog) {
                        dialog.cancel()
                    }

                    override fun onNeutralButtonClicked(dialog: Dialog) {
                        dialog.cancel()
                    }

                })
                .build()
            // DialogFragment.show commits a transaction and throws IllegalStateException once
            // state has been saved; that case is logged as handled instead of crashing.
            try {
                dialogFragment.show(parentFragmentManager, "flashSaleBuyFailedDialog")
            } catch (e: IllegalStateException) {
                YCrashManager.logHandledException(e)
            }
        }

        val itemPageProduct = viewModel.itemPageProduct
        val context = context

        // Indexing needs both a product and an attached context.
        if (itemPageProduct != null && context != null) {
            viewModel.indexAppAdd(itemPageProduct, requireContext())
        }
    }
    /**
     * Dismisses the open sheet and clears the slot; with no sheet it does nothing.
     */
    private fun hideBottomSheetDialog() {
        bottomSheetDialog?.let { sheetDialog ->
            sheetDialog.dismiss()
            bottomSheetDialog = null
        }
    }
    /**
     * Inflated from its stub on the first flash-sale data; initStubViews nulls it for each new
     * view.
     */
    private var flashBeltView: FlashSaleBeltView? = null
    private var emptyView: View? = null
    private var emptyTextView: TextView? = null
    /**
     * The like button. It is disabled while a wish-list request is pending and re-enabled by the
     * isProductInWishListLiveData observer.
     */
    private var addToWishListButton: MNCLikeButton? = null
    private var addToWishView: View? = null
    private var storeEntry: TextView? = null
    private var qnaChatView: TextView? = null
    /**
     * Created from its stub by initCharacter only when characters arrive.
     */
    private var characterTextView: TextView? = null
    private var giftView: ViewGroup? = null
    private var comboPackPromotionSectionContainer: LinearLayout? = null
    private var comboPackPromotionItemContainer: LinearLayout? = null
    private var creditCardContainer: ViewGroup? = null
    private var creditCardHeader: ViewGroup? = null
    private var creditCardRecyclerView: RecyclerView? = null
    private var creditCardMoreView: View? = null
    private var creditCardPromotionView: ViewGroup? = null
    private var affiliateDiscountContainer: View? = null
    private var affiliateDiscountTitle: TextView? = null
    private var affiliateDiscountLogo: ECSuperImageView? = null
    private var affiliateDiscountArrowIcon: AppCompatImageView? = null
    private var collapsingToolbarLayout: ECCollapsingToolbarLayout? = null
    /**
     * Finds the bottom bar's buttons and wires them. The four purchase and notify listeners come
     * from getters that build a fresh instance on each access.
     */
    private fun initBottomBar(view: View) {
        bottomBar = view.findViewById(R.id.item_page_bottom_bar)

        addToCartView = bottomBar?.findViewById(R.id.productitem_btn_add_to_shopping_cart)
        addToCartView?.setOnClickListener(addToCartClickListener)

        buyNowView = bottomBar?.findViewById(R.id.productitem_btn_buy_now)
        buyNowView?.setOnClickListener(buyNowClickListener)

        replenishNotify = bottomBar?.findViewById(R.id.productitem_btn_replenish_notify)
        replenishNotify?.setOnClickListener(replenishNotifyClickListener)

        notifyMeWhenStart =
            bottomBar?.findViewById(R.id.productitem_bottom_btn_flashsale_notify)
        notifyMeWhenStart?.setOnClickListener(notifyMeWhenStartClickListener)

        addToWishView = bottomBar?.findViewById(R.id.productitem_add_to_wish_layout)
        // The whole wish area forwards its tap to the like button.
        addToWishView?.setOnClickListener {
            addToWishListButton?.performClick()
        }

        addToWishListButton =
            bottomBar?.findViewById(R.id.productitem_btn_add_to_wish_list)
        addToWishListButton?.setOnClickListener {
            // Not logged in, or tapped too fast: the liked state is set back to what the view
            // model knows and no request is sent.
            val vm = viewModel ?: return@setOnClickListener

            if (isNotLoginOrFastClick()) {
                // Restore the button state to the current wish list state
                addToWishListButton?.setLiked(vm.isProductInWishList)
                return@setOnClickListener
            }
            // Disabled until isProductInWishListLiveData emits again, so a second tap is not
            // accepted while waiting.
            it.isEnabled = false

            val product = vm.itemPageProduct ?: return@setOnClickListener
            // Toggle: add when the product is not yet in the wish list, remove when it is; no
            // replenish notification is attached.
            val add = !vm.isProductInWishList
            val request = ItemPageAddToProductCollectionRequest.Builder(product)
                .isAdd(add)
                .withNotify(false)
                .build()
            addToProductCollection(request)
            vm.logAddToWishClickEvent(product, add)
            vm.indexAppLike(product, it.context)
        }

        qnaChatView = bottomBar?.findViewById(R.id.productitem_qna_chat)
        qnaChatView?.setOnClickListener {
            // Customer service chat requires login and ignores fast repeats.
            if (isNotLoginOrFastClick()) return@setOnClickListener
            viewModel?.navigateToCustomerServicePage()
            viewModel?.logQnaChatClickEvent()
        }

        storeEntry = bottomBar?.findViewById(R.id.productitem_store_entry)
        storeEntry?.setOnClickListener {
            viewModel?.navigateToStoreMainPage()
        }
    }
    /**
     * Looks up the tab layout and attaches contentContainer as its scroll target. If either is
     * missing the method stops early, leaving a layout without scroll target or click listener.
     */
    private fun initAnchorTabLayout(view: View) {
        anchorTabLayout = view.findViewById(R.id.tab_layout)
        anchorTabLayout ?: return
        val container = contentContainer ?: return
        anchorTabLayout?.attachScrollableView(container)
        anchorTabLayout?.setAnchorTabClickListener(object : AnchorTabLayout.AnchorTabClickListener {
            override fun onAnchorTabClicked(anchorTab: AnchorTab) {
                // The brief tab scrolls to the very top and expands the app bar; other tabs
                // scroll to their anchor view, and do nothing if that view has been collected.
                if (anchorTab.textResId == R.string.shp_product_item_brief) {
                    container.smoothScrollTo(0, 0)
                    appBarLayout?.setExpanded(true)
                } else {
                    anchorTab.anchorViewRef.get()?.let {
                        container.smoothScrollTo(0, it.top)
                    }
                }
                // The analytics label is the tab's title string.
                viewModel?.logAnchorTabClickEvent(getString(anchorTab.textResId))
            }
        })
    }
    private fun initGift(view: View) {
        giftView = view.findViewById(R.id.item_page_gift)
        giftView?.setOnClickListener {
            showGiftPage()
            viewModel?.logGiftClickEvent()
        }
    }
    /**
     * ViewStub.inflate works once per stub, which is why renderCharacter calls this only while
     * characterTextView is null.
     */
    private fun initCharacter(view: View) {
        val stub = view.findViewById<ViewStub>(R.id.viewstub_item_page_character)
        characterTextView = stub.inflate().findViewById(R.id.item_page_characters)
    }
    /**
     * Binds the credit card section; renderCreditCard fills it and decides its visibility.
     */
    private fun initCreditCard(view: View) {
        creditCardContainer = view.findViewById(R.id.item_page_credit_card_ads)
        creditCardHeader = creditCardContainer?.findViewById(R.id.credit_card_header)
        creditCardMoreView = creditCardHeader?.findViewById(R.id.watch_all)
        creditCardHeader?.findViewById<TextView>(R.id.title)
            ?.setText(R.string.shp_credit_card_promotion)
        creditCardRecyclerView = creditCardContainer?.findViewById(R.id.credit_card_list)
    }
    /**
     * The tap reads the latest promotion from the LiveData, so it follows the most recent data
     * rendered by renderCreditCardPromotion.
     */
    private fun initCreditCardPromotion(view: View) {
        creditCardPromotionView = view.findViewById(R.id.item_page_credit_card_promotion)
        creditCardPromotionView?.setOnClickListener {
            val vm = viewModel ?: return@setOnClickListener
            val promotion = vm.creditCardPromotionLiveData?.value ?: return@setOnClickListener

            runDeepLink(promotion.url)
            viewModel?.logCreditCardPromotion()
        }
    }
    private fun initFlashSaleBelt(view: View) {
        flashBeltView = view.findViewById<ViewStub>(R.id.viewstub_productitem_flashsale_belt_with_timer).inflate() as FlashSaleBeltView
    }
    private fun initEmptyView(view: View) {
        emptyView = view.findViewById(R.id.no_result_view)
        emptyTextView = emptyView?.findViewById(R.id.no_result_text)
    }
    /**
     * Configures the collapsing header: scrim timing and colors, the listener that swaps toolbar
     * styling and anchor tab visibility, and a height equal to the screen width.
     */
    private fun initCollapsingToolbarLayout(view: View) {
        collapsingToolbarLayout = view.findViewById(R.id.item_page_collapsing_toolbar)
        collapsingToolbarLayout?.let { layout ->
            // Set trigger height to toolbar height + 1
            layout.scrimVisibleHeightTrigger = ViewUtils.getToolbarHeight(layout.context) + 1
            // Scrim fades take 200 ms.
            layout.scrimAnimationDuration = 200L
            val styledAttrs = requireContext().getStyledAttrs()
            layout.setContentScrimResource(styledAttrs.getColorRes(R.attr.shpHeaderBackground))
            layout.setCollapsedTitleTextColor(styledAttrs.getColor(R.attr.shpTextPrimary))
            // The collapsed title is the generic product string, not the product's own title.
            layout.setOnScrimVisibilityChangedListener(ScrimVisibilityChangedListener(getString(R.string.shp_product)))
            // Set collapsingToolbarLayout's LayoutParams' height to screen's width.
            val params = layout.layoutParams as AppBarLayout.LayoutParams
            params.height = ViewUtils.getScreenWidth()
            layout.layoutParams = params
        }
    }
    private fun initAffiliateDiscountSection(view: View) {
        affiliateDiscountContainer =
            view.findViewById(R.id.item_page_special_offer_affiliate_discount_info)
        affiliateDiscountTitle = view.findViewById(R.id.item_page_affiliate_discount_title)
        affiliateDiscountLogo = view.findViewById(R.id.item_page_affiliate_discount_image)
        affiliateDiscountArrowIcon =
            view.findViewById(R.id.item_page_affiliate_discount_go_action_icon)
    }
    /**
     * Inflated on the first co-branded promotion. The tap deep-links and logs only when the
     * current product's promotion has a non-empty url.
     */
    private fun initCoBrandedCardPromotion(view: View) {
        val coBrandedCardPromotionViewContainer = view.findViewById<ViewStub>(R.id.viewstub_item_page_cobranded_card_promotion)
        coBrandedCardPromotion = coBrandedCardPromotionViewContainer.inflate()
            .findViewById(R.id.item_page_cobranded_card_promotion_container)
        coBrandedCardPromotion?.setOnClickListener {
            val promotion = viewModel?.itemPageProduct?.coBrandedCardPromotion
            val promoUrl = promotion?.promoUrl
            if (promoUrl != null && promoUrl.isNotEmpty()) {
                runDeepLink(promoUrl)
                viewModel?.logCoBrandedCardPromotionClickEvent()
            }
        }
    }
    /**
     * Inflates the combo-pack section once. Its header opens the full list in a sheet through a
     * throttled click, while the item container holds inline image rows.
     */
    private fun initComboPackPromotion(view: View) {
        val sectionContainer = view.findViewById<ViewStub>(R.id.viewstub_item_page_combo_pack_promotion).inflate() as LinearLayout
        comboPackPromotionSectionContainer = sectionContainer
        comboPackPromotionItemContainer = comboPackPromotionSectionContainer
            ?.findViewById(R.id.combo_pack_promotion_items)
        val headerView = sectionContainer
            .findViewById<ViewGroup>(R.id.combo_pack_promotion_header)
        headerView.throttle.setOnClickListener { showComboPackPromotionPage() }
        sectionContainer.findViewById<TextView>(R.id.title).setText(R.string.shp_product_item_combo_pack_promotion_title)
    }
    // Product Image
    private var imagePagerContainer: OverscrollSquareViewPager? = null
    /**
     * Inner pager of imagePagerContainer; its pages come from imagePagerAdapter.
     */
    private var imagePager: SquareViewPager? = null
    private var imagePagerAdapter: ProductSquareViewPagerAdapter? = null
    private var statusMaskView: TextView? = null
    // LIMITED PRICE
    private var limitedTimeSaleBeltView: LimitedTimeSaleBeltView? = null
    // Product Name
    private var specialTag: TextView? = null
    private var productName: TextView? = null
    private var shoppingTag: TextView? = null
    private var productIdContainer: ViewGroup? = null
    private var productId: TextView? = null
    // Price Info
    private var priceRow: ConstraintLayout? = null
    private var currentPrice: TextView? = null
    private var priceHint: TextView? = null
    private var onlinePrice: TextView? = null
    private var secondaryHint: TextView? = null
    // Payment
    private var paymentView: ConstraintLayout? = null
    private var paymentAdapter: RecyclerView.Adapter<*>? = null
    private var productDetailView: ConstraintLayout? = null // View Detail Button
    private var productDetailButton: MaterialButton? = null // View Details Button
    private var multiProductDetailView: View? = null // [Multi Product] Product Detail Button
    /**
     * Index into product.spec.specs of the variant whose images are shown. Thumbnail taps and the
     * image slider's result change it, and the slider and spec chooser receive it.
     */
    private var selectedSpecIndex = 0
    /**
     * On each page change, updates the status mask for the new position and logs the swipe; both
     * need a loaded product.
     */
    private inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {

        override fun onPageSelected(position: Int) {
            viewModel?.itemPageProduct?.let {
                updateProductImageMaskVisibility(it, position)
                viewModel?.logProductImageSwipeEvent()
            }
        }
    }
    /**
     * Inflated once per view. Taps are ignored on a fast click, when the fragment is not valid, or
     * before a product loads; otherwise the sale's url, if any, opens and the tap is logged. The
     * end of the timer needs no action here.
     */
    private fun initLimitedTimeSaleBelt(view: View) {
        val viewStub = view.findViewById<ViewStub>(R.id.viewstub_item_page_limited_time_sale_belt)
        limitedTimeSaleBeltView = viewStub.inflate() as LimitedTimeSaleBeltView

        limitedTimeSaleBeltView?.apply {
            limitedTimeSaleBeltListener = (object : LimitedTimeSaleBeltView.LimitedTimeSaleBeltListener {
                override fun onClick(limitedTimeSale: ItemPageLimitedTimeSale) {
                    if (!FastClickUtils.isFastClick() && isValid()) {
                        viewModel?.itemPageProduct ?: return

                        limitedTimeSale.url?.let {
                            runDeepLink(it)
                        }

                        viewModel?.logLimitedTimeSaleBeltClickEvent(limitedTimeSale)
                    }
                }

                override fun onTimeEnd() {}
            })
        }
    }
    /**
     * The payment row opens a sheet listing payment options; the adapter and decoration are built
     * at tap time from the current product.
     */
    private fun initPayment(view: View) {
        paymentView = view.findViewById(R.id.item_page_payment)
        paymentView?.apply {
            setOnClickListener {
                val product = viewModel?.itemPageProduct
                val payment = product?.payment ?: return@setOnClickListener

                val margin = pixelOffset(R.dimen.shp_material_design_key_line_8dp)
                // Offsets assume columns one fifth of the parent wide. Example: a 1000px parent
                // gives 200px columns; a 120px item with a 16px margin gets a right offset of
                // (200-120)/2-16 = 24 at adapter positions 0 to 3, and 1000-200-120-16 = 664 from
                // position 4 on.
                val recyclerViewDecoration = object : ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        val parenWidth = parent.measuredWidth
                        val iconWidth = parenWidth / 5

                        //Measure view width to assist logo icon's gravity
                        view.measure(MeasureSpec.makeMeasureSpec(parenWidth, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED)

                        //Setting offset
                        val viewWidth = view.measuredWidth
                        val space: Int = if (parent.getChildAdapterPosition(view) < 4) {
                            (iconWidth - viewWidth) / 2 - margin
                        } else {
                            parenWidth - iconWidth - viewWidth - margin
                        }
                        outRect.set(margin, 0, space, 0)
                    }
                }

                paymentAdapter?.let {
                    // An adapter that still has rows is reused; an empty one, or none, is replaced
                    // by one built from the current product.
                    paymentAdapter = if (it.itemCount != 0) {it} else {null} ?: createPaymentAdapter(product)
                } ?: run {
                    paymentAdapter = createPaymentAdapter(product)
                }

                // The sheet goes into the shared slot so the close button and bottom-bar clicks
                // can dismiss it.
                bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
                        .setTitle(R.string.shp_payment)
                        .setSubTitle(payment.subTitle)
                        .setSubTitleIcon(payment.subTitleIconRes)
                        .setRecyclerViewAdapter(paymentAdapter!!)
                        .setRecyclerViewDecoration(recyclerViewDecoration)
                        .setCloseListener(bottomSheetCloseClickListener)
                        .show()

                viewModel?.logPaymentClickEvent()

            }
        }
    }
    /**
     * Inflates the announcement stub once; renderPolicyAnnouncement calls this only while the
     * container is null.
     */
    private fun initPolicyAnnouncement(view: View) {
        val viewStub = view.findViewById<ViewStub>(R.id.viewstub_item_page_policy_announcement)
        policyAnnouncementContainer = viewStub.inflate().findViewById(R.id.productitem_policy_announcement_container)
    }
    /**
     * Both the single and the multi-product detail buttons jump to the detail anchor tab and log
     * the same event.
     */
    private fun initProductDetail(view: View) {
        productDetailView = view.findViewById(R.id.item_page_product_detail)
        productDetailView?.apply {
            setOnClickListener {
                selectProductDetailAnchorTab()
                viewModel?.logProductDetailClickEvent()
            }
        }
        multiProductDetailView = view.findViewById(R.id.item_page_multi_product_detail)
        multiProductDetailView?.apply {
            setOnClickListener{
                selectProductDetailAnchorTab()
                viewModel?.logProductDetailClickEvent()
            }
        }
    }
    /**
     * Each lookup is stored in its field as it is found, and a missing piece ends setup early. The
     * expand button and mask start hidden, and zoom is allowed without on-screen controls.
     */
    private fun initProductDetailWebView(view: View) {
        val container = view.findViewById<ConstraintLayout>(R.id.productitem_product_details_container).also { productDetailContainer = it } ?: return
        val webView = container.findViewById<ECNestedWebView>(R.id.productitem_product_details_webview).also { productDetailWebView = it } ?: return
        val button = container.findViewById<MaterialButton>(R.id.productitem_product_details_button).also { productDetailButton = it } ?: return
        button.visibility = View.GONE
        container.findViewById<View>(R.id.productitem_product_details_mask).visibility = View.GONE

        webView.settings.let {
            it.loadWithOverviewMode = true
            it.builtInZoomControls = true
            it.displayZoomControls = false
            // Forced dark rendering applies in night mode except for store arguments, and each
            // setting only where the installed WebView supports the feature.
            if (SystemUiUtils.isNightModeActive(requireContext()) && itemPageArgs !is ItemPageStoreArgument) {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(it, WebSettingsCompat.FORCE_DARK_ON)
                }
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK_STRATEGY)) {
                    WebSettingsCompat.setForceDarkStrategy(it, WebSettingsCompat.DARK_STRATEGY_WEB_THEME_DARKENING_ONLY)
                }
            }
        }
    }
    private fun initProductId(view: View){
        productIdContainer = view.findViewById(R.id.item_page_product_id)
        productId = productIdContainer?.findViewById(R.id.item_page_product_id_text)
    }
    /**
     * Sets up the product image pager
     */
    private fun initProductImage(view: View) {
        // An overscroll past the last image jumps to the product detail tab.
        val pagerContainer = view.findViewById<OverscrollSquareViewPager>(R.id.item_page_product_image)
        imagePagerContainer = pagerContainer

        pagerContainer.setOnOverscrollEventListener {
            selectProductDetailAnchorTab()
            viewModel?.logProductImageSwipeToDetailEvent()
        }

        imagePagerAdapter = ProductSquareViewPagerAdapter().apply {
            setOnItemClickListener(object : ProductSquareViewPagerAdapter.OnItemClickListener {
                override fun onVideoPlayClick() {
                    if(viewModel?.itemPageProduct ?: return == null){
                        return
                    }
                    viewModel?.logProductVideoGatewayClickEvent()
                }

                // AR content opens in a custom tab with the given url.
                override fun onARClick(webUrl: String){
                    ChromeCustomTabsUtils.openChromeCustomTab(requireContext(), webUrl)
                    viewModel?.logProductARClickEvent()
                }

                // Opens the full-screen image slider at the tapped image of the selected spec,
                // handing it the product's data; onActivityResult reads start_spec_index and
                // start_index back.
                override fun onImageItemClick(view: View, index: Int) {
                    val activity = activity ?: return
                    val model = viewModel ?: return
                    val product = model.itemPageProduct ?: return

                    val bundle = Bundle().apply {
                        putParcelableArrayList("image_spec_list", getImageSliderImageSpecs(product))
                        putInt("start_spec_index", selectedSpecIndex)
                        putInt("start_index", index)
                        putString("product_id", product.id)
                        putString("product_price", product.presentationCurrentPrice)
                        putString("product_title", product.title)
                        putString("supplier_id", product.supplierId ?: "")
                        // store_id is put only when present and non-empty.
                        product.storeId?.takeIf { it.isNotEmpty() }?.apply {
                            putString("store_id", this)
                        }
                        putBoolean("is_add_to_wish_list_enabled", false)

                        // The plain-text detail goes along only for products that have HTML detail
                        // content.
                        if (product.hasProductDetailHtmlContent()) {
                            putString("product_detail_html_plain_text", product.longDescription)
                        }
                        putLong("yi13n_space_id", model.imageSliderScreenName.spaceId)
                    }
                    val i = Intent(activity, ECImageSliderActivity::class.java)
                            .putExtras(bundle)
                    // Builds the thumbnail for the scale-up transition. The pressed state is
                    // cleared first so the snapshot does not show it; without a drawing cache the
                    // view is laid out and drawn into a fresh bitmap of its size.
                    with(view) {
                        isDrawingCacheEnabled = true
                        isPressed = false
                        refreshDrawableState()
                        val b: Bitmap
                        if (drawingCache != null) {
                            b = drawingCache
                        } else {
                            b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(b)
                            // layout and draw the view
                            layout(0, 0, layoutParams.width, layoutParams.height)
                            draw(canvas)
                        }
                        val options = ActivityOptionsCompat.makeThumbnailScaleUpAnimation(this, b, 0, 0)
                        // Request code 9995 is the value onActivityResult checks for the slider's
                        // result.
                        startActivityForResult(i, 9995, options.toBundle())
                        isDrawingCacheEnabled = false
                    }
                    model.logProductImageClickEvent()
                }

                // Starts the video player with the video id and the product id and title; the
                // function name sent is the class name of this listener object.
                override fun onYoutubeItemClick(view: View, videoId: String) {
                    val activity = activity ?: return
                    val model = viewModel ?: return
                    val product = model.itemPageProduct ?: return

                    val functionName = javaClass.name
                    with(Intent()){
                        setClass(activity, YoutubePlayerActivity::class.java)
                        putExtra("intent_arg_youtube_video_id", videoId)
                        putExtra("intent_arg_product_id", product.id)
                        putExtra("intent_arg_product_name", product.title)
                        putExtra("intent_arg_function_name", functionName)
                        activity.startActivity(this)
                    }
                    viewModel?.logProductYoutubeClickEvent()
                }

            })
            // Logs the first video page and the first AR page display, once each per listener.
            setOnItemDisplayListener(ItemDisplayListener())
        }

        // Product Image ViewPager
        imagePager = pagerContainer.overscrollView.apply {
            enableSelectionIndicator(true)
            enableIndicatorMask(false)
            adapter = imagePagerAdapter
            addOnPageChangeListener(PageChangeListener())
        }

        // Product status mask
        statusMaskView = view.findViewById<TextView>(R.id.item_page_product_status_mask)
    }
    /**
     * Binds the name, tag and price views that renderProductInfo fills.
     */
    private fun initProductInfo(view: View) {
        // Product Info
        specialTag = view.findViewById(R.id.productitem_special_tag)
        productName = view.findViewById(R.id.productitem_product_name)
        shoppingTag = view.findViewById(R.id.productitem_yahoo_tag)
        priceRow = view.findViewById(R.id.productitem_price_row)
        currentPrice = view.findViewById(R.id.productitem_current_price)
        onlinePrice = view.findViewById(R.id.productitem_market_price)
        priceHint = view.findViewById(R.id.productitem_price_hint)
        secondaryHint = view.findViewById(R.id.productitem_price_secondary_hint)
    }
    // product tags
    private var productTagsSectionContainer: LinearLayout? = null
    // promise
    private var promiseView: ConstraintLayout? = null
    // promotion banner
    private var promotionBanner: ConstraintLayout? = null
    /**
     * Clipped in initPromotionBanner so that only its top-left corner is rounded.
     */
    private var promotionBannerImage: ECSuperImageView? = null
    private var promotionBannerTitle: TextView? = null
    private var promotionBannerDuration: TextView? = null
    // recommend item
    private var recommendProductContainer: LinearLayout? = null
    private var recommendProductsRecyclerView: RecyclerView? = null
    /**
     * Built in initRecommendProducts; renderRecommendProducts replaces its data on each emission.
     */
    private var recommendProductsAdapter: DelegationAdapter? = null
    // related categories
    private var relatedCategorySectionContainer: LinearLayout? = null
    private var relatedCategoryItemContainer: LinearLayout? = null
    // relevant promotion
    private var relevantPromotionContainer: LinearLayout? = null
    /**
     * Styled as a banner in initRelevantPromotion; renderRelevantPromotion sets its adapter.
     */
    private var relevantPromotionViewPager: ViewPager2? = null
    // share
    private var shareView: FrameLayout? = null
    private var shareIconView: ImageView? = null
    // shipment
    private var shipmentView: ConstraintLayout? = null
    private var deliveryTime: TextView? = null
    private var disclaimerIcon: ImageView? = null
    private var disclaimer: TextView? = null
    private var deliveryHintView: ConstraintLayout? = null
    /**
     * Inflates the tag section once; renderProductTags fills the flex container inside it.
     */
    private fun initProductTags(view: View) {
        productTagsSectionContainer = view
            .findViewById<ViewStub>(R.id.viewstub_item_page_product_tags)
            .inflate() as LinearLayout
        productTagsItemContainer =
            productTagsSectionContainer?.findViewById(R.id.productitem_product_tags)
    }
    /**
     * Opens a sheet of the product's promises, whose rows can push a target fragment; a product
     * without promises ignores the tap.
     */
    private fun initPromise(view: View) {
        promiseView = view.findViewById(R.id.item_page_promise)
        promiseView?.setOnClickListener {
            val product = viewModel?.itemPageProduct
            val promiseList = product?.promises
            if (promiseList != null) {
                val bottomSheetAdapter = PromiseAdapter(promiseList)
                bottomSheetAdapter.eventHub {
                    setOnClickListener(
                        PromiseAdapter.PromiseViewHolder::class.java,
                        promiseClickListener
                    )
                }
                val builder = ShpItemPageBottomSheetDialogBuilder(requireContext())
                builder.setTitle(promiseList.title)
                builder.setRecyclerViewAdapter(bottomSheetAdapter)
                builder.setCloseListener(bottomSheetCloseClickListener)
                bottomSheetDialog = builder.show()

                // log promise analytics
                viewModel?.logPromiseClickEvent()
            }
        }
    }
    /**
     * Inflates the banner once and wires its throttled tap to the banner link of the product
     * current at tap time.
     */
    private fun initPromotionBanner(rootView: View) {
        promotionBanner = rootView
            .findViewById<ViewStub>(R.id.viewstub_item_page_promotion_banner)
            .inflate() as ConstraintLayout
        promotionBanner!!.setBackgroundResource(R.drawable.shp_bg_product_item_cross_promotion)
        promotionBanner!!.getThrottle().setOnClickListener {
            val product = viewModel?.itemPageProduct
            if (isValid() && product != null) {
                // A banner without a link makes the tap a no-op.
                val crossLink = product.promotionBanner?.link ?: return@setOnClickListener
                runDeepLink(crossLink)
            }
        }

        val ecSuperImageView: ECSuperImageView =
            promotionBanner!!.findViewById(R.id.cross_promotion_image)
        promotionBannerImage = ecSuperImageView
        // The clip rectangle extends one radius past the right and bottom edges, so only the
        // top-left corner is visibly rounded. Example: a 300x200px view with an 18px radius gets a
        // 318x218 rectangle, whose other three rounded corners fall outside the view.
        ecSuperImageView.doOnLayout {
            val outline = Path()
            val radius = getDp(6).toFloat()
            val right = ecSuperImageView.width + radius
            val bottom = ecSuperImageView.height + radius
            val rect = RectF(0f, 0f, right, bottom)
            outline.reset()
            outline.addRoundRect(rect, radius, radius, Path.Direction.CCW)
            ecSuperImageView.setClipPath(outline)
        }
        promotionBannerTitle = promotionBanner!!.findViewById(R.id.cross_promotion_title)
        promotionBannerDuration =
            promotionBanner!!.findViewById(R.id.cross_promotion_activity_time)
    }
    /**
     * A two-column grid whose span sizes the adapter manages. Clicks and long clicks of both the
     * item holder and the nested product image holder go to the same listeners, which resolve the
     * outer item.
     */
    private fun initRecommendProducts(view: View) {
        val stub = view.findViewById<ViewStub>(R.id.viewstub_item_page_recommend_products)
        recommendProductContainer = stub.inflate()
            .findViewById(R.id.productitem_recommend_container)
        recommendProductsRecyclerView =
            recommendProductContainer?.findViewById(R.id.productitem_recommend_products)
        if (recommendProductsRecyclerView == null) return

        recommendProductsAdapter = DelegationAdapter()
            .apply {
                addAdapterDelegate(
                    R.layout.shp_listitem_you_may_like,
                    YouMayLikeItemAdapterDelegate()
                )
                eventHub {
                    // YouMayLikeItemViewHolder
                    setOnClickListener(
                        YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java,
                        recommendProductClickListener
                    )
                    setOnClickListener(
                        MNCProductImageViewHolder::class.java,
                        recommendProductClickListener
                    )
                    setOnLongClickListener(
                        YouMayLikeItemAdapterDelegate.YouMayLikeItemViewHolder::class.java,
                        recommendProductLongClickListener
                    )
                    setOnLongClickListener(
                        MNCProductImageViewHolder::class.java,
                        recommendProductLongClickListener
                    )
                }
            }
        // Spacing for the two-column grid: every item gets space below, the first row also above;
        // first-column items get the full space on the left and half on the right, the others the
        // reverse. Example: 16px space gives 16/8 and 8/16, so 16px between columns and at each
        // edge.
        val youMayLikeItemDecoration = object : RecyclerView.ItemDecoration() {

            private val space = resources
                .getDimensionPixelSize(R.dimen.shp_common_margin_s)

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)

                parent.adapter ?: return

                val adapterPosition = parent.getChildAdapterPosition(view)

                // Views being removed have no adapter position and get no offsets.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return
                }
                if (parent.layoutManager !is GridLayoutManager) {
                    return
                }

                // Consume this decoration only when the layout manager is GridLayoutManager
                val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
                val spanCount = layoutManager.spanCount

                val spanGroup =
                    layoutManager.spanSizeLookup.getSpanGroupIndex(adapterPosition, spanCount)
                val position =
                    layoutManager.spanSizeLookup.getSpanIndex(adapterPosition, spanCount)

                // Apply empty space at the bottom of item
                outRect.bottom = space

                // Apply empty space at the top of the item if the item is the first row
                if (spanGroup == 0) {
                    outRect.top = space
                }

                // Apply empty space left and right
                if (position % spanCount == 0) {
                    outRect.left = space
                    outRect.right = space / 2
                } else {
                    outRect.left = space / 2
                    outRect.right = space
                }
            }
        }
        val layoutManager = GridLayoutManager(
            requireContext(), 2
        )
        recommendProductsRecyclerView?.let {
            it.adapter = recommendProductsAdapter
            it.layoutManager = layoutManager
            it.addItemDecoration(youMayLikeItemDecoration)
            recommendProductsAdapter?.enableDynamicSpan(layoutManager)
        }
    }
    private fun initRelatedCategories(containerView: View) {
        relatedCategorySectionContainer = containerView
            .findViewById<ViewStub>(R.id.viewstub_item_page_related_categories)
            .inflate() as LinearLayout
        relatedCategoryItemContainer =
            relatedCategorySectionContainer?.findViewById(R.id.item_page_related_categories)
    }
    /**
     * Inflates the relevant promotion section once and styles its pager as a banner from the item
     * width, the margin and the window width.
     */
    private fun initRelevantPromotion(view: View) {
        val stub = view.findViewById<ViewStub>(R.id.viewstub_item_page_relevant_promotion)
        relevantPromotionContainer = stub.inflate()
            .findViewById(R.id.productitem_relevant_promotions_container)

        relevantPromotionViewPager =
                relevantPromotionContainer?.findViewById(R.id.surface_promotion_viewpager)

        relevantPromotionViewPager?.let {
            val pageMargin = resources.getDimensionPixelOffset(R.dimen.shp_common_margin_s)
            val pageWidth = resources.getDimensionPixelOffset(R.dimen.shp_surface_promotion_item_width)
            it.applyBannerStyle(pageWidth, pageMargin, ECSuperViewUtils.getWindowWidth(requireActivity()))
        }
    }
    /**
     * Share action: shares the view model's message, logs the click and indexes the share. Nothing
     * happens before a product loads.
     */
    private fun initShareMenu(menu: Menu) {
        val menuItem = menu.findItem(R.id.menu_share)
        val itemView = menuItem.actionView
        shareView = itemView as? FrameLayout
        shareView?.setOnClickListener {
            val model = viewModel
            val product = model?.itemPageProduct ?: return@setOnClickListener

            // Share the product's message
            ShareManager.shareToGeneric(requireContext(), model.shareMessage)

            // Log the analytics
            model.logShareMenuClickEvent()

            model.indexAppShare(product, it.context)
        }
        shareIconView = shareView?.findViewById(R.id.menu_share_icon)
    }
    /**
     * Binds the delivery hint row and the shipment row. A tap opens a sheet built from the
     * product's shipment, and both of its links run onShipmentMoreInfoClick.
     */
    private fun initShipment(view: View) {
        deliveryHintView = view.findViewById(R.id.item_page_delivery_hint)
        deliveryTime = deliveryHintView?.findViewById(R.id.delivery_time)
        disclaimerIcon = deliveryHintView?.findViewById(R.id.ic_info)
        disclaimer = deliveryHintView?.findViewById(R.id.disclaimer)

        shipmentView = view.findViewById(R.id.item_page_shipment)
        shipmentView?.setOnClickListener {
            val product = viewModel?.itemPageProduct
            product?.shipment ?: return@setOnClickListener
            val shipment = product.shipment ?: return@setOnClickListener
            val bottomSheetAdapter =
                ShipmentAdapter(
                    it.context,
                    shipment,
                    onShipmentMoreInfoClick,
                    onShipmentExceptDescClick
                )
            val builder = ShpItemPageBottomSheetDialogBuilder(requireContext())
            builder.setTitle(R.string.shp_delivery)
            builder.setRecyclerViewAdapter(bottomSheetAdapter)
            builder.setCloseListener(bottomSheetCloseClickListener)
            // The sheet goes into the shared slot so its close button can dismiss it.
            bottomSheetDialog = builder.show()

            // log shipment click analytics
            viewModel?.logShipmentClickEvent()
        }
    }
    /**
     * Action view of the cart menu item; it also carries the cart count badge updated from the
     * shared cart cache.
     */
    private var shoppingCartView: FrameLayout? = null
    private var shoppingCartIconView: ImageView? = null
    private var storeView: RelativeLayout? = null
    private var toolbar: Toolbar? = null
    private var storeModule: View? = null
    private var similarProductContainer: ViewGroup? = null
    private var similarProductHeader: ViewGroup? = null
    private var similarProductMoreButton: View? = null
    private var similarProductListBox: LinearLayout? = null
    /**
     * Horizontal strip of spec thumbnails shown only for products with image specs.
     */
    private var specThumbnailRecycler: RecyclerView? = null
    private var specialOfferView: ConstraintLayout? = null
    private var specThumbnailAdapter: SpecThumbnailAdapter? = null
    /**
     * The menu is inflated before initShareMenu and initShoppingCartMenu, which look up its items.
     * Menu taps forward to the action views' clicks so both routes share one handler.
     */
    private fun initToolbar(view: View) {
        val toolbar: Toolbar = view.findViewById(R.id.item_page_toolbar)
        this.toolbar = toolbar
        toolbar
            .apply {
                inflateMenu(R.menu.shp_menu_fragment_item_page)

                setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.menu_share -> {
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
                // Back goes through the activity's OnBackPressedDispatcher, so registered back
                // callbacks get a chance first.
                setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
            }
            .also {
                initShareMenu(it.menu)
                initShoppingCartMenu(it.menu)
            }
    }
    /**
     * The cart action view opens the cart list; its icon view is restyled by the scrim listener.
     */
    private fun initShoppingCartMenu(menu: Menu) {
        val cartItem = menu.findItem(R.id.menu_shopping_cart)

        shoppingCartView = cartItem.actionView as? FrameLayout
        shoppingCartView?.setOnClickListener(this::onShoppingCartClick)
        shoppingCartIconView = shoppingCartView?.findViewById(R.id.menu_shopping_cart_icon)
    }
    /**
     * Opens the cart list; requires login and ignores fast repeats.
     */
    private fun onShoppingCartClick(view: View) {
        if (isNotLoginOrFastClick()) {
            return
        }
        pushFragment(ShpCartListFragment.newInstance())
        viewModel?.logShoppingCartMenuClickEvent()
    }
    /**
     * True when a tap must be ignored: a logged-out user, who is also asked to log in when an
     * activity is attached, or a fast repeat. isFastClick is evaluated on every call, before the
     * login result.
     */
    private fun isNotLoginOrFastClick(): Boolean {
        val isLogin = ShpAccountManager.getInstance().isLogin
        val activity = activity
        if (!isLogin && activity != null) {
            ShpAccountManager.getInstance().askUserLogin(activity)
        }
        return FastClickUtils.isFastClick() || !isLogin
    }
    /**
     * Inflates the similar-products stub once; renderSimilarProduct calls this only while the
     * container is null.
     */
    private fun initSimilarProduct(view: View) {
        val stubShProductListBox =
            view.findViewById<ViewStub>(R.id.viewstub_item_page_similar_product)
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
    /**
     * Horizontal thumbnail strip, one per spec. Nested scrolling is off so its scrolls are not
     * dispatched to the enclosing scroll view.
     */
    private fun initSpecThumbnail(view: View) {
        specThumbnailAdapter = SpecThumbnailAdapter().apply {
            setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    onSpecThumbnailSelected(
                        this@ItemPageFragment,
                        this@apply,
                        view,
                        position
                    )
                }
            })
        }

        specThumbnailRecycler = view.findViewById<RecyclerView>(R.id.item_page_spec_thumbnail_recycler).apply {
            isNestedScrollingEnabled = false
            addItemDecoration(SpecThumbnailItemDecoration())
            layoutManager = LinearLayoutManager(this@ItemPageFragment.context, RecyclerView.HORIZONTAL, false)
            adapter = specThumbnailAdapter
        }
    }
    /**
     * Opens a sheet built from the latest special offer value, with the page's bottom bar;
     * SpecialOfferEventListener handles the rows' events.
     */
    private fun initSpecialOffer(view: View) {
        specialOfferView = view.findViewById(R.id.item_page_special_offer)
        specialOfferView?.setOnClickListener {
            val viewModel = viewModel
            val itemPageSpecialOffer = viewModel?.specialOfferLiveData?.value ?: return@setOnClickListener

            val specialOfferAdapter = SpecialOfferAdapter(itemPageSpecialOffer.specialOffers)
            specialOfferAdapter.eventHub(SpecialOfferEventListener(this))
            bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
                .setTitle(R.string.shp_product_item_special_offer)
                .setSubTitle(itemPageSpecialOffer.subPageTitle)
                .setSubTitleIcon(itemPageSpecialOffer.subPageTitleIcon)
                .setRecyclerViewAdapter(specialOfferAdapter)
                .setCloseListener(bottomSheetCloseClickListener)
                .setPageBottomBar()
                .show()

            this.viewModel?.logSpecialOfferClickEvent()
        }
    }
    /**
     * The store row opens the store's main page.
     */
    private fun initStoreInfo(view: View) {
        storeView = view.findViewById<RelativeLayout>(R.id.item_page_store_info)?.apply {
            setOnClickListener { viewModel?.navigateToStoreMainPage() }
        }
    }
    /**
     * Inflates the store module stub once; renderStoreModule calls this only while storeModule is
     * null.
     */
    private fun initStoreModule(view: View) {
        val stubShProductListBox =
            view.findViewById<ViewStub>(R.id.viewstub_item_page_store_module)
        val storeModuleContainer =
            stubShProductListBox.inflate().findViewById<View>(R.id.item_page_store_module_container)
        storeModule = storeModuleContainer
    }
    /**
     * Called in onCreateView after the binding calls. Every reference to a stub-inflated or lazily
     * found view is cleared so that, for a recreated view, the render methods inflate the new
     * hierarchy's stubs instead of writing into views of the destroyed one.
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
        characterTextView = null
    }
    /**
     * Pops only when hosted by an ECShoppingActivity that is still valid.
     */
    private fun popFragment() {
        val shopActivity = activity
        if (shopActivity is ECShoppingActivity && shopActivity.isValid()) {
            val navController = this@ItemPageFragment.findNavigationController()
            navController?.popFragment()
        }
    }
    /**
     * Redraws the open sheet's list in place by notifying its adapter, found by the builder's
     * RecyclerView id; only a DelegationAdapter is notified.
     */
    private fun refreshBottomSheet() {
        bottomSheetDialog?.let { dialog ->
            if (dialog.isShowing) {
                val adapter = dialog.findViewById<RecyclerView>(
                    ShpItemPageBottomSheetDialogBuilder.recyclerViewId
                )?.adapter

                (adapter as? DelegationAdapter)?.notifyDataSetChanged()
            }
        }
    }
    /**
     * Non-PCDIY add-ons hide the PCDIY row; otherwise it shows the text from generateAddonDesc.
     */
    private fun renderAddonPCDIY(addon: ItemPageAddon) {
        if (!addon.isPCDIY) {
            addonPCDIYView?.visibility = View.GONE

            return
        }
        val addedText = generateAddonDesc(addon)
        addonPCDIYView?.findViewById<TextView>(R.id.added)?.text = addedText
        addonPCDIYView?.visibility = View.VISIBLE
    }
    /**
     * Shows add-on product thumbnails for non-PCDIY add-ons and hides the container for PCDIY
     * ones.
     */
    private fun renderAddonSpecial(addon: ItemPageAddon) {
        val addonContainer = addonContainer ?: return

        if (addon.isPCDIY) {
            addonContainer.visibility = View.GONE

            return
        }
        addonContainer.visibility = View.VISIBLE
        val listbox = addonContainer.findViewById<LinearLayout>(R.id.productitem_addon_listbox)
        // Cleared first, so each emission rebuilds the list instead of appending to it.
        listbox?.removeAllViews()
        for (addonProduct in addon.addons) {
            val itemLayout = LayoutInflater.from(context)
                .inflate(R.layout.shp_recommend_similar_item, listbox, false) as ViewGroup
            // View.setForeground on this layout needs API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                itemLayout.foreground = null
            }
            val imageView = itemLayout.findViewById<ECSuperImageView>(R.id.pager_item_recommend_img)
            val priceView = itemLayout.findViewById<TextView>(R.id.pager_item_product_price)
            imageView.load(addonProduct.imageUrl)
            priceView.text = ShpStringUtils.getPrice(addonProduct.price)
            listbox?.addView(itemLayout)
            // Show at most four add-on products
            if (listbox?.childCount == 4) break
        }
        addonDescView?.run {
            // The description appears only with at least one selected add-on, and its display log
            // is queued only then. Example: six add-ons show four thumbnails, and the description
            // stays gone until one is selected.
            visibility = if ((addon.selectedAddons?.size() ?: 0) > 0) View.VISIBLE else View.GONE

            if (visibility == View.VISIBLE) {
                text = generateAddonDesc(addon)

                displayEvents.add(
                    DisplayEvent(addonContainer) {
                        addonDescView?.run {
                            flurry()
                                .component("section_tag")
                                .section("marketing_product_seller_tag")
                                .log()
                        }
                    }
                )
            }
        }
    }
    /**
     * A missing, NOT_FOUND or non-applicable discount returns before visibility is touched,
     * leaving the section as the layout defines it.
     */
    private fun renderAffiliateDiscountInfo(product: ItemPageProduct) {
        val discount = product.affiliateDiscount

        if (discount == null || discount == AffiliateDiscount.NOT_FOUND) return

        if (!product.hasAffiliateDiscount()) return

        val isAvailable = discount.isAvailable()
        affiliateDiscountContainer?.visibility = if (isAvailable) View.VISIBLE else View.GONE

        if (!isAvailable) return

        affiliateDiscountTitle?.text = discount.title

        discount.color?.let {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse. The
            // parsed color tints the title and arrow, and a color derived from it fills the
            // background.
            val discountColor = Color.parseColor(it)
            val bgColor = ECColorUtils.adjustSaturationAndBrightness(discountColor, 5, 100)
            affiliateDiscountContainer?.setBackgroundColor(bgColor)
            affiliateDiscountTitle?.setTextColor(discountColor)
            affiliateDiscountArrowIcon?.run {
                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(discountColor))
            }
        }

        affiliateDiscountLogo?.load(discount.image)

        // An empty link ignores the tap; otherwise the rewards click is logged, then the link
        // opens.
        affiliateDiscountContainer?.setOnClickListener {
            val link: String? = discount.link
            if (link.isNullOrEmpty()) return@setOnClickListener
            YI13NTracker.logEvent(
                "item_info_click",
                ECFlurryParams().linkName("rewards")
                    .property("shopping")
                    .seller("shopping")
            )
            runDeepLink(link)
        }
    }
    /**
     * Sets bar and button visibility from product flags, then gives a lone purchase button a full
     * rounded background.
     */
    private fun renderBottomBar(product: ItemPageProduct) {
        val shouldShowBottomBar = product.shouldShowBottomBar
        setBottomBarVisibility(if (shouldShowBottomBar) {
            View.VISIBLE
        } else {
            View.GONE
        })

        storeEntry?.run {
            if (product.shouldShowBottomBarStoreEntry) {
                visibility = View.VISIBLE
                setText(product.bottomBarStoreEntryText)
            } else {
                visibility = View.GONE
            }
        }

        qnaChatView?.run {
            visibility = if (product.shouldShowBottomBarCustomerChat) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        addToWishView?.run {
            visibility = if (product.shouldShowBottomBarAddToCollection) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        replenishNotify?.run {
            visibility = if (product.shouldShowBottomBarReplenishNotify) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        notifyMeWhenStart?.run {
            visibility = if (product.shouldShowBottomBarNotifyMeWhenStart) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        buyNowView?.run {
            visibility = if (product.shouldShowBottomBarBuyNow) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        addToCartView?.run {
            visibility = if (product.shouldShowBottomBarAddToCart) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        val buyNowView = buyNowView
        val addToCartView = addToCartView
        // isShown also checks ancestors, so with the bar gone neither case matches. Example: buy
        // now shown and add to cart gone gives buy now the red rounded background.
        if (buyNowView != null && addToCartView != null) {
            when {
                buyNowView.isShown && !addToCartView.isShown ->
                    buyNowView.setBackgroundResource(R.drawable.shp_btn_red_rounded)
                !buyNowView.isShown && addToCartView.isShown ->
                    addToCartView.setBackgroundResource(R.drawable.shp_btn_primary_rounded)
            }
        }
    }
    /**
     * Nothing changes for null or empty characters; otherwise the stub is inflated on first use
     * and each character becomes one line formatted by CharacterBulletFormatter.
     */
    private fun renderCharacter(character: ItemPageCharacter?) {
        val view = view ?: return

        when {
            character == null || character.characters.isEmpty() -> return
            else -> {
                if (characterTextView == null) {
                    initCharacter(view)
                }

                val description = character.characters.joinToString(separator = "\n", transform = CharacterBulletFormatter)
                characterTextView?.text = description
            }
        }
    }
    /**
     * Inflates the section on first use and sets its text; the observer has already dropped empty
     * content.
     */
    private fun renderCoBrandedCardPromotion(promotions: ItemPageCoBrandedCardPromotion) {
        val view = view ?: return

        when {
            coBrandedCardPromotion == null -> initCoBrandedCardPromotion(view)
        }
        coBrandedCardPromotion?.run {
            findViewById<TextView>(R.id.cobranded_card_promotion)?.text = promotions.promoContent
        }
    }
    /**
     * An empty list returns without hiding an existing section. Only promotions with product
     * images get inline rows; text-only ones appear in the sheet, and a list with no image
     * promotion hides the section.
     */
    private fun renderComboPackPromotion(promotions: ItemPageComboPackPromotions) {
        val view = view ?: return

        when {
            promotions.promotions.isEmpty() -> return
            comboPackPromotionItemContainer == null -> initComboPackPromotion(view)
        }

        comboPackPromotionItemContainer?.run {
            comboPackPromotionSectionContainer?.visibility = View.VISIBLE
            removeAllViews()
            promotions.promotions.forEach {
                when {
                    it.hasProductImages() -> {
                        addComboPackPromotionView(this, it)
                    }
                }
            }

            if (childCount == 0) {
                comboPackPromotionSectionContainer?.visibility = View.GONE
            }
        }
    }
    /**
     * Shows a horizontal list of credit card ads, and an empty list hides the section. The 'see
     * all' link and the header tap exist only when moreLink is non-empty.
     */
    private fun renderCreditCard(creditCardAds: ItemPageCreditCardAds) {
        val creditCards = creditCardAds.creditCards

        (creditCardContainer ?: return).run {
            if (creditCards.isEmpty()) {
                visibility = View.GONE
                return
            }

            visibility = View.VISIBLE

            val link: String = creditCardAds.moreLink
            if (link.isEmpty()) {
                creditCardMoreView?.visibility = View.GONE
                creditCardHeader?.isClickable = false
            } else {
                creditCardMoreView?.visibility = View.VISIBLE
                creditCardHeader?.setOnClickListener {
                    if (link.isNotEmpty()) this@ItemPageFragment.runDeepLink(link)
                }
            }
        }

        // A new adapter is built from this emission's cards.
        val delegationAdapter = DelegationAdapter()
        delegationAdapter.addAdapterDelegate(
            R.layout.shp_listitem_productitem_credit_card,
            CreditCardAdItemAdapterDelegate()
        )

        delegationAdapter.eventHub {
            setOnClickListener(
                CreditCardAdItemAdapterDelegate.CreditCardAdItemViewHolder::class.java,
                creditCardAdsClickListener
            )
        }

        val uiModels = creditCards.map {
            CreditCardAdUiModel(
                bankImg = it.bankImg,
                bankName = it.bankName,
                bankDescription = it.bankDescription,
                bankLink = it.bankLink
            )
        }

        delegationAdapter.addData(uiModels)

        creditCardRecyclerView?.run {
            adapter = delegationAdapter
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL,
                false)
            addItemDecoration(CreditCardAdItemDecoration())
        }
    }
    /**
     * Expanded by the brief tab, collapsed by renderEmptyView and by selectProductDetailAnchorTab.
     */
    internal var appBarLayout: AppBarLayout? = null
    private var loadingView: LoadingView? = null
    /**
     * Keeps later product emissions from posting the flagship cue again; showStoreEntryFeatureCue
     * clears it when the cue cannot show.
     */
    private var isFlagshipFeatureCueIsDisplaying: Boolean = false
    private var predictionPointHint: TextView? = null
    /**
     * Shows the promotion and its parent. A hidden title is made INVISIBLE rather than GONE, so
     * the content keeps its position.
     */
    private fun renderCreditCardPromotion(promotion: ItemPageCreditCardPromotion) {
        val view = creditCardPromotionView ?: return
        view.visibility = View.VISIBLE
        (view.parent as View).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.title).apply {
            visibility = if (promotion.showTitle) View.VISIBLE else View.INVISIBLE
        }
        view.findViewById<TextView>(R.id.promotion_content).apply {
            text = promotion.content
        }
    }
    /**
     * Switches to the empty state: loading hidden, header collapsed, product id hidden. A text
     * resource of 0 keeps the layout's text.
     */
    private fun renderEmptyView(info: ItemPageEmptyInfo) {
        emptyView?.visibility = View.VISIBLE
        loadingView?.visibility = View.GONE
        appBarLayout?.setExpanded(false)
        productIdContainer?.visibility = View.GONE
        if (info.textStringRes != 0) {
            emptyTextView?.setText(info.textStringRes)
        }
    }
    /**
     * Posted so it runs after the current product render; the preference is marked shown before
     * the cue appears.
     */
    private fun renderFlagshipFeatureCue(product: ItemPageProduct) {
        if (product.shouldShowFlagshipFeatureCue && !isFlagshipFeatureCueIsDisplaying && isValid()) {
            isFlagshipFeatureCueIsDisplaying = true
            handler.post {
                PreferenceUtils.setIsFlagshipItemPageCueShown(true)
                showStoreEntryFeatureCue(R.string.shp_product_feature_cue_flagship_entry)
            }
        }
    }
    /**
     * On the first data the belt is inflated and set up with timing callbacks that notify the view
     * model at start and at end; every emission updates its progress.
     */
    private fun renderFlashSaleBelt(product: FlashSaleProduct?) {
        if (product == null) return

        val view = view

        if (flashBeltView == null && view != null) {
            initFlashSaleBelt(view)
            flashBeltView?.setupByFlashSaleProduct(
                product,
                object : FlashSaleBeltView.FlashSaleTimingListener {

                    override fun onFlashSaleStart() {
                        viewModel?.onFlashSaleStartOrEnd()
                    }

                    override fun onFlashSaleEnd() {
                        viewModel?.onFlashSaleStartOrEnd()
                    }
                }
            )
        }

        flashBeltView?.updateProgressBar(product)
    }
    /**
     * Rebuilds the gift thumbnails: one per optional group, titled with its max, then one for the
     * required gifts. Each emission queues another display event.
     */
    @Suppress("MagicNumber")
    private fun renderGift(gifts: ItemPageGifts) {
        val view = giftView ?: return
        val optionalGifts: List<ItemPageGift> = gifts.optionalGifts
        val availableGifts = gifts.gift.gifts
        if (optionalGifts.isEmpty() && availableGifts.isEmpty()) {
            return
        }
        view.visibility = View.VISIBLE
        (view.parent as View).visibility = View.VISIBLE
        val giftContainer = view.findViewById<ViewGroup>(R.id.gift_container)
        giftContainer.removeAllViews()
        val layoutHeight = pixelOffset(R.dimen.shp_product_section_without_divider_height)

        for (gift in optionalGifts) {
            val giftThumbnailView = ItemPageGiftThumbnailView(requireContext()).apply {
                title = getString(R.string.shp_product_item_gift_added_selected_gifts, gift.max)
                this.gift = gift
            }
            giftContainer.addView(giftThumbnailView, ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight)
        }
        if (availableGifts.isNotEmpty()) {
            val giftThumbnailView = ItemPageGiftThumbnailView(requireContext()).apply {
                title = getString(R.string.shp_product_item_gift_added_gifts)
                this.gift = gifts.gift
            }
            giftContainer.addView(giftThumbnailView, ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight)
        }
        displayEvents.add(
            DisplayEvent(view, Action { viewModel?.logGiftDisplayEvent() })
        )
    }
    /**
     * Toggles between 'cancel' on a gray background when the reminder is already set and 'notify'
     * on the primary background otherwise.
     */
    private fun renderNotifyMeWhenStartButton(notifyMe: Boolean) {
        val button = notifyMeWhenStart
        if (notifyMe) {
            button?.run {
                text = getString(R.string.shp_flash_sale_product_notify_cancel)
                setBackgroundResource(R.drawable.shp_btn_gray_rounded)
            }
        } else {
            button?.run {
                text = getString(R.string.shp_flash_sale_product_notify)
                setBackgroundResource(R.drawable.shp_btn_primary_rounded)
            }
        }
    }
    /**
     * The display log is queued only when the belt is first inflated, with the sale of that
     * moment; later emissions only update its data.
     */
    private fun renderLimitedTimeSaleBelt(sale: ItemPageLimitedTimeSale) {
        val view = view
        if (limitedTimeSaleBeltView == null && view != null) {
            initLimitedTimeSaleBelt(view)
            limitedTimeSaleBeltView?.let { v ->
                displayEvents.add(
                    DisplayEvent(v, Action { viewModel?.logLimitedTimeSaleBeltDisplayEvent(sale) })
                )
            }
        }
        limitedTimeSaleBeltView?.setData(sale)
    }
    /**
     * Hides the payment row and its parent when there are no icons. Each icon uses its direct
     * drawable id, else a theme attribute resolved to a drawable; an icon with neither is skipped.
     */
    private fun renderPayment(product: ItemPageProduct) {
        val paymentInfo = product.payment
        val paymentIcons = paymentInfo?.paymentIcons
        val paymentView = paymentView ?: return
        if (paymentIcons.isNullOrEmpty()) {
            paymentView.visibility = View.GONE
            (paymentView.parent as? View)?.visibility = View.GONE
            return
        }
        val paymentIconsView = paymentView.findViewById<FlexboxLayout>(R.id.productitem_payment_icons)
        paymentIconsView.removeAllViewsInLayout()
        for (paymentIconType in paymentIcons) {
            val iv = ImageView(context)
            val drawableResId = if (paymentIconType.iconIdRes != 0) {
                paymentIconType.iconIdRes
            } else if (paymentIconType.iconAttrId != 0) {
                requireContext().getStyledAttrs().getDrawableRes(paymentIconType.iconAttrId)
            } else {
                continue
            }
            iv.setBackgroundResource(drawableResId)
            paymentIconsView.addView(iv)
        }
        paymentView.visibility = View.VISIBLE
        (paymentView.parent as View).visibility = View.VISIBLE
    }
    /**
     * Returns without hiding when the product has no policies. The container is filled afresh on
     * each call.
     */
    private fun renderPolicyAnnouncement(product: ItemPageProduct) {
        if (!product.hasPolicies()) return

        val view = view
        if (policyAnnouncementContainer == null && view != null) {
            initPolicyAnnouncement(view)
        }

        // clear all existing children
        policyAnnouncementContainer?.removeAllViews()

        product.policies.forEach { policyAnnouncement ->
            policyAnnouncementContainer?.addView(createPolicyAnnouncementView(policyAnnouncement))
        }
    }
    /**
     * Only shows the hint; a product without one leaves the view as it was.
     */
    private fun renderPredictionPointHint(product: ItemPageProduct) {
        if (!product.hasPredictionPointHint()) return
        predictionPointHint?.run { text = product.predictionPointHint }
        predictionPointHint?.visibility = View.VISIBLE
    }
    /**
     * The single-product detail button shows when there is HTML detail and no sub products; the
     * multi-product list shows when there is HTML detail and sub products. Each sub product row
     * reads 'title / quantity string n', with n its quantity.
     */
    private fun renderProductDetail(product: ItemPageProduct) {
        val detailView = productDetailView ?: return
        val subProducts = product.subProducts
        detailView.visibility = if (product.hasProductDetailHtmlContent() && subProducts.isNullOrEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        val multiDetailView = multiProductDetailView ?: return
        if (product.hasProductDetailHtmlContent() && subProducts != null && subProducts.isNotEmpty()) {
            val listBox = multiDetailView.findViewById<LinearLayout>(R.id.productitem_detail_listbox)
            listBox.removeAllViews()
            subProducts.forEach { subProduct: ItemPageSubProduct ->
                val itemBinding = ShpListitemProductitemDescriptionSubProductBinding.inflate(
                    LayoutInflater.from(context),
                    listBox,
                    false
                )
                itemBinding.image.load(subProduct.imageUrl)
                itemBinding.title.apply {
                    text = String.format(
                        Locale.getDefault(),
                        "%s / %s %d",
                        subProduct.title,
                        getString(R.string.shp_quantity),
                        subProduct.quantity
                    )
                }
                listBox.addView(itemBinding.root)
            }
            multiDetailView.visibility = View.VISIBLE
        } else {
            multiDetailView.visibility = View.GONE
        }
    }
    /**
     * Loads the detail HTML; an empty string is ignored. The event listener is replaced on each
     * call.
     */
    private fun renderProductDetailWebView(html: String) {
        val webView = productDetailWebView ?: return
        if (html.isEmpty()) {
            return
        }

        // reset flag so that webView can retry fixing height when it's reloaded.
        isProductDetailWebViewHeightFixed = false
        webView.loadHtmlData(_baseUrl = null, data = html)

        webView.setOnECWebViewEventListener(object : OnWebViewEventListener {
            override fun onPageFinished(view: WebView, url: String) {
                // Acts only on a fully loaded page: injects the detail stylesheet, shows the
                // container and posts the adding of the detail anchor tab, so it runs after this
                // callback returns.
                if (view.progress == 100) {
                    webView.injectAssetsFile("detailColor.css")
                    // After loading detail Webview, add the detail anchor tab
                    productDetailContainer?.let { detailContainer ->
                        detailContainer.visibility = View.VISIBLE
                        handler.post {
                            detailContainer.also { view ->
                                addAnchorTab(R.string.shp_product_item_detail, view, 1)
                            }
                        }
                    }
                }
            }

            override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
                // The first zoom-in of a load pins the height.
                if (!isProductDetailWebViewHeightFixed && newScale > oldScale) {
                    fixProductDetailWebViewHeight()
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Inside an ECShoppingActivity, links are handled as deep links and the WebView
                // does not navigate; fast repeats, an invalid fragment or another host let the
                // WebView load the url itself.
                if (!FastClickUtils.isFastClick() && isValid()) {
                    if (activity is ECShoppingActivity) {
                        this@ItemPageFragment.runDeepLink(url, isFromWebView = true)
                        return true
                    }
                }
                return false
            }
        })
    }
    /**
     * Parent of the product-related sections; renderProductRelatedInfoContainer hides it when all
     * its children are gone.
     */
    private var productRelatedInfoContainer: ViewGroup? = null
    /**
     * Rebuilds the pager pages in order: AR, video gateway, video id, then the images of the
     * variant at variantIndex, or the main images when there are no image specs. currentItem
     * counts the leading pages, so callers add getVideoItemOffset. Example: gateway and video id
     * with a three-image variant give five pages, image 0 at page 2.
     */
    private fun renderProductImage(images: ItemPageProductImages, variantIndex: Int, currentItem: Int) {
        val product = viewModel?.itemPageProduct
        val imagePagerAdapter = imagePagerAdapter ?: return
        val imagePager = imagePager ?: return
        val imagePagerContainer = imagePagerContainer ?: return
        if (product?.productImages == null) {
            return
        }
        val items = ArrayList<SquareViewPagerAdapter.SquareViewPagerItem>()
        if (images.shouldShowAREntry()) {
            items.add(SquareViewPagerAdapter.SquareViewPagerItem(
                SquareViewPagerAdapter.SquareViewPagerItemType.AR, listOfNotNull(images.arWebUrl)))
        }
        if (images.shouldShowVideoGateway()) {
            items.add(SquareViewPagerAdapter.SquareViewPagerItem(
                SquareViewPagerAdapter.SquareViewPagerItemType.VIDEO, listOfNotNull(images.videoGatewayUrl)))
        }
        if (images.shouldShowYoutubeVideo()) {
            items.add(SquareViewPagerAdapter.SquareViewPagerItem(
                SquareViewPagerAdapter.SquareViewPagerItemType.YOUTUBE, listOfNotNull(images.youtubeVideoId)))
        }
        if (product.hasImageSpec()) {
            // variantIndex must be a valid index into the specs.
            val variant: ItemPageVariant = product.spec.specs[variantIndex]
            for (index in 0 until variant.images.size) {
                val image: ECImages.Image = variant.images[index]
                // Only the very first main image carries the promotion mask
                val item = if (variantIndex == 0 && index == 0 && product.hasMainImage()) {
                    SquareViewPagerAdapter.SquareViewPagerItem(image,
                        product.productImages.promotionMaskImageUrl)
                } else {
                    SquareViewPagerAdapter.SquareViewPagerItem(image)
                }
                items.add(item)
            }
        } else if (product.hasMainImage()) {
            for (index in 0 until product.productImages.mainImages.size) {
                val image: ECImages.Image = product.productImages.mainImages[index]
                val item = if (index == 0) {
                    SquareViewPagerAdapter.SquareViewPagerItem(image,
                        product.productImages.promotionMaskImageUrl)
                } else {
                    SquareViewPagerAdapter.SquareViewPagerItem(image)
                }
                items.add(item)
            }
        }
        // Data is replaced only when the list differs, so unchanged pages are not reloaded.
        if (items != imagePagerAdapter.squareViewPagerItemList) {
            imagePagerAdapter.setDataList(items)
        }
        // Reassigning the adapter and the current item moves the pager to the requested page.
        imagePager.adapter = imagePagerAdapter
        imagePager.currentItem = currentItem
        if (images.statusMaskStringRes != 0) {
            statusMaskView?.setText(product.productImages.statusMaskStringRes)
        }
        // The status mask follows the page; overscroll to detail is on only with HTML detail; the
        // brief tab points at the pager.
        updateProductImageMaskVisibility(product, currentItem)
        imagePagerContainer.setOverscrollEnabled(product.hasProductDetailHtmlContent())
        addAnchorTab(R.string.shp_product_item_brief, imagePagerContainer, 0)
    }
    /**
     * Fills special tag, title, shopping tag and prices; views whose text is missing are hidden.
     */
    private fun renderProductInfo(product: ItemPageProduct) {
        specialTag?.let {
            it.visibility = if (product.specialTag.isNullOrEmpty()) View.GONE else View.VISIBLE
            it.text = product.specialTag
        }
        productName?.let {
            if (product.shouldShowExpressTag) {
                // Two leading spaces: the first is covered by the tag image span, the second
                // separates it from the title. The express tag wins over the e-ticket tag.
                val title = SpannableString("  " + product.title)
                title.setSpan(ImageSpanCompat(requireContext(), R.drawable.shp_ic_express_tag, 2),
                    0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.text = title
            } else if (product.shipment?.isETicket == true) {
                val title = SpannableString("  " + product.title)
                title.setSpan(ImageSpanCompat(requireContext(), R.drawable.shp_ic_eticket_tag, 2),
                    0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                it.text = title
            } else {
                it.text = product.title
            }
        }
        shoppingTag?.let {
            it.text = product.titleTag
            it.visibility = if (product.titleTag.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        val currentPrice = currentPrice
        val priceHint = priceHint
        val onlinePrice = onlinePrice
        val onlinePriceText = product.onlinePrice
        val hasOnlinePrice = !onlinePriceText.isNullOrEmpty()
        val hasCurrentPrice = !product.currentPrice.isNullOrEmpty()
        // The price hint shows only alongside an online price; without one, a price tag may fill
        // the hint and the online price view.
        if (currentPrice != null && priceHint != null && onlinePrice != null) {
            currentPrice.visibility = if (hasCurrentPrice) View.VISIBLE else View.GONE
            currentPrice.text = product.presentationCurrentPrice
            onlinePrice.visibility = if (hasOnlinePrice) View.VISIBLE else View.GONE
            onlinePrice.text = onlinePriceText
            priceHint.visibility = if (hasOnlinePrice) View.VISIBLE else View.GONE
            if (product.priceTag != null && !hasOnlinePrice) {
                showPriceTagInformation(currentPrice, priceHint, onlinePrice, product)
            }
        }
        secondaryHint?.let {
            if (product.specialOffer?.hasDiscountWithPurchasePromotion() == true) {
                val rule = getString(R.string.shp_promotion_rule_discount_with_purchase)
                it.text = "($rule)"
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        // Only hides the price row; nothing here shows it again.
        if (!hasCurrentPrice && !hasOnlinePrice) {
            priceRow?.visibility = View.GONE
        }
    }
    private fun renderProductRelatedInfoContainer() {
        val productRelatedInfoContainer = productRelatedInfoContainer ?: return
        // Hide the container when none of its children is shown
        val hasVisibleChild = (0 until productRelatedInfoContainer.childCount).any {
            // Example: with three children, two GONE and one INVISIBLE, the container stays
            // visible.
            productRelatedInfoContainer.getChildAt(it).visibility != View.GONE
        }
        productRelatedInfoContainer.visibility = if (hasVisibleChild) View.VISIBLE else View.GONE
    }
    /**
     * Empty tags hide an existing section; otherwise the section is inflated once, filled and
     * capped at two lines. Example: a 1080px screen minus two 48px key lines gives a 984px width
     * budget.
     */
    private fun renderProductTags(group: ItemPageProductTagGroup) {
        val view = view ?: return
        val productTags = group.tags
        if (productTags.isEmpty()) {
            productTagsSectionContainer?.visibility = View.GONE
            return
        }
        if (productTagsSectionContainer == null || productTagsItemContainer == null) {
            initProductTags(view)
        }
        val productTagsSectionContainer = productTagsSectionContainer ?: return
        val productTagsItemContainer = productTagsItemContainer ?: return
        productTagsSectionContainer.findViewById<TextView>(R.id.productitem_product_tags_title)
            .text = group.title
        productTagsItemContainer.removeAllViewsInLayout()
        productTags.forEach {
            productTagsItemContainer.addView(createProductTag(it))
        }
        val recyclerviewWidth =
            resources.displayMetrics.widthPixels - resources
                .getDimensionPixelOffset(R.dimen.shp_material_design_key_line_16dp) * 2
        FlexLayoutUtils.forceLineCount(productTagsItemContainer, recyclerviewWidth, 2)
        // Once the section is ready, logs the group, then each tag still in the container with its
        // index.
        displayEvents += DisplayEvent(productTagsSectionContainer) {
            viewModel?.logProductTagGroupDisplayEvent(group)
            for (index in 0 until productTagsItemContainer.childCount) {
                (productTagsItemContainer.getChildAt(index).tag as? ItemPageProductTag)?.let {
                    viewModel?.logProductTagsDisplayEvent(it, index)
                }
            }
        }
    }
    /**
     * Null text returns, and empty text leaves the view untouched. The icon, title and content
     * share the content color from a theme attribute.
     */
    private fun renderPromise(promises: ItemPagePromises) {
        val promise = promises.text ?: return
        promiseView?.let { promise_view ->
            if (promise.isNotEmpty()) {
                val tvPromiseTitle = promise_view.findViewById<TextView>(R.id.head)
                val tvPromiseContent = promise_view.findViewById<TextView>(R.id.content)
                val contentColor = requireContext().getStyledAttrs().getColor(promises.contentColorAttrRes)
                tvPromiseTitle.setCompoundDrawablesWithIntrinsicBounds(promises.icon, 0, 0, 0)
                DrawableUtils.tintWithColor(tvPromiseTitle.compoundDrawables[0], contentColor)
                tvPromiseTitle.setText(promises.title)
                tvPromiseTitle.setTextColor(contentColor)
                tvPromiseContent.text = promise
                tvPromiseContent.setTextColor(contentColor)
                val backgroundColor =
                    requireContext().getStyledAttrs().getColor(promises.backgroundColorAttrRes)
                promise_view.setBackgroundColor(backgroundColor)
                promise_view.visibility = View.VISIBLE
                (promise_view.parent as? View)?.visibility = View.VISIBLE
            }
        }
    }
    /**
     * Products without a banner return; otherwise the banner is inflated once and its image, title
     * and duration refreshed.
     */
    private fun renderPromotionBanner(product: ItemPageProduct) {
        val promotionBanner = product.promotionBanner ?: return

        val view = view

        if (this.promotionBanner == null && view != null) {
            initPromotionBanner(view)
        }

        this.promotionBannerImage?.load(promotionBanner.promotionPic)
        this.promotionBannerTitle?.text = promotionBanner.title
        this.promotionBannerDuration?.text = promotionBanner.duration
    }
    /**
     * Null product entries and those the ui model rejects are skipped; if none remain, nothing
     * changes. Otherwise the section shows, gets the recommendations tab and queues a display log.
     */
    private fun renderRecommendProducts(recommendProducts: ItemPageRecommendProducts?) {
        if (recommendProducts?.mncProducts.isNullOrEmpty()) {
            return
        }
        val view = view ?: return
        if (recommendProductContainer == null) {
            initRecommendProducts(view)
        }
        val recommendProductContainer = recommendProductContainer ?: return
        val recommendProducts = recommendProducts?.mncProducts ?: return

        val items = ArrayList<YouMayLikeItemUiModel>()
        for (product in recommendProducts) {
            if (product == null) {
                continue
            }
            val item = YouMayLikeItemUiModel.fromDataModel(product)
            if (item != null) {
                items.add(item)
            }
        }
        if (items.isEmpty()) {
            return
        }
        recommendProductContainer.visibility = View.VISIBLE
        recommendProductsAdapter?.setData(items)
        addAnchorTab(R.string.shp_product_item_recommended_products,
            recommendProductContainer, 2)
        displayEvents += DisplayEvent(recommendProductContainer) {
            viewModel?.run { getRecommendProducts()?.let { logRecommendProductDisplayEvent(it) } }
        }
    }
    /**
     * Created once per fragment instance, so it keeps the promotion list of its first emission.
     */
    private var relevantPromotionAdapter: SurfacePromotionAdapter? = null
    private fun onRecommendProductsDisplayed(fragment: ItemPageFragment) {
        var recommendProducts = fragment.viewModel?.getRecommendProducts() ?: return

        fragment.viewModel?.logRecommendProductDisplayEvent(recommendProducts)
    }
    /**
     * Rebuilds the category buttons; each tap navigates to and logs the category read from the
     * view's tag.
     */
    private fun renderRelatedCategories(categories: ItemPageRelatedCategories) {

        val view = view ?: return

        val relatedCategories = categories.categories

        if (relatedCategories.isNullOrEmpty()) {
            return
        }

        if (relatedCategorySectionContainer == null) {
            initRelatedCategories(view)
        }

        val relatedCategorySectionContainer = relatedCategorySectionContainer ?: return
        val relatedCategoryItemContainer = relatedCategoryItemContainer ?: return

        relatedCategorySectionContainer.visibility = View.VISIBLE

        relatedCategoryItemContainer.removeAllViews()
        for (category in relatedCategories) {
            val item = LayoutInflater.from(context)
                .inflate(
                    R.layout.shp_listitem_button_transparent_with_bubble,
                    relatedCategoryItemContainer,
                    false
                )
            val desc = item.findViewById<TextView>(R.id.listitem_btn_desc)
            val subDesc = item.findViewById<TextView>(R.id.listitem_btn_sub_desc)
            desc.text = category.title
            subDesc.text = ""
            // Tag the item with its category so the click handler can read it back
            item.tag = category
            item.setOnClickListener { view ->
                (view.tag as? ItemPageRelatedCategory)?.let {
                    viewModel?.navigateToRelatedCategoryPage(it)
                    viewModel?.logRelatedCategoryItemClickEvent(it)
                }
            }

            relatedCategoryItemContainer.addView(item)
        }

        displayEvents.add(
            DisplayEvent(relatedCategorySectionContainer) {
                val product = viewModel?.itemPageProduct
                if (product != null) {
                    viewModel?.logCategoryPathDisplayEvent(product)
                }
            }
        )
    }
    /**
     * The first promotion is logged when the section becomes ready; later pages are logged on
     * selection unless their id is already in relevantPromotionDisplayLoggedSet.
     */
    private fun renderRelevantPromotion(relevantPromotions: List<ItemPagePromotion>) {
        if (relevantPromotions.isEmpty()) {
            return
        }

        val view = view ?: return

        if (relevantPromotionContainer == null) {
            initRelevantPromotion(view)
        }

        val relevantPromotionContainer = relevantPromotionContainer ?: return
        relevantPromotionContainer.visibility = View.VISIBLE

        if (relevantPromotionAdapter == null) {
            relevantPromotionAdapter = SurfacePromotionAdapter(
                RelevantPromotionItemsSource(relevantPromotions, this)
            )
        }
        relevantPromotionViewPager?.apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    viewModel?.logRelevantPromotionItemSwipeEvent()
                    // relevantPromotions here is the list of the emission that registered this
                    // callback.
                    val promotion = relevantPromotions[position]
                    if (!relevantPromotionDisplayLoggedSet.contains(promotion.id)) {
                        relevantPromotionDisplayLoggedSet.add(promotion.id)
                        viewModel?.logRelevantPromotionItemDisplayEvent(promotion, position)
                    }
                }
            })
        }

        if (relevantPromotions.isNotEmpty()) {
            displayEvents.add(
                DisplayEvent(relevantPromotionContainer) {
                    val promotion = relevantPromotions[0]
                    relevantPromotionDisplayLoggedSet.add(promotion.id)
                    viewModel?.logRelevantPromotionItemDisplayEvent(promotion, 0)
                }
            )
        }

        relevantPromotionViewPager?.adapter = relevantPromotionAdapter
    }
    /**
     * Shows the delivery hint, with its disclaimer when present, and a one-line-per-type fee
     * summary; products without shipments return early.
     */
    private fun renderShipment(product: ItemPageProduct) {
        val shipments = product.shipment
        if (shipments == null || !shipments.hasShipments()) {
            return
        }

        val shipmentHint = shipments.hint
        if (shipmentHint != null) {
            val hintString = shipmentHint.getDeliveryHintString(context)
            val hintView = deliveryHintView
            if (!hintString.isNullOrEmpty() && hintView != null) {
                deliveryTime?.text = hintString
                hintView.visibility = View.VISIBLE

                val disclaimerText = shipmentHint.disclaimer
                if (!disclaimerText.isNullOrEmpty()) {
                    disclaimer?.text = disclaimerText
                    disclaimer?.visibility = View.VISIBLE
                    disclaimerIcon?.visibility = View.VISIBLE
                }
            }
        }

        val shippingAttrList = mutableListOf<ItemPageShipment>()
        // Keeps the first shipment of each run of consecutive equal types. Example: types [A, A,
        // B, A] keep the first, third and fourth entries.
        shipments.shipments.fold<ItemPageShipment, ItemPageShipment.Type?>(null) { lastShippingType, shipment ->
            if (shipment.type != lastShippingType) {
                shippingAttrList.add(shipment)
                shipment.type
            } else {
                lastShippingType
            }
        }

        // Separator before every line but the first one written; entries with no fee type are
        // skipped without adding a separator.
        var linebreak = ""
        val ssb = SpannableStringBuilder()

        shippingAttrList.forEach {
            val feeType = it.fee.type ?: return@forEach
            ssb.append(linebreak)

            val typeString = it.type?.getTitle() ?: ""
            when (feeType) {
                ItemPageShipment.Fee.Type.PRODUCT_DETAIL_BASED -> {
                    ssb.append(typeString)
                    ShpStringUtils.appendSpanString(
                        ssb,
                        " ${getString(R.string.shp_ship_detail_based)}",
                        AbsoluteSizeSpan(ViewUtils.spToPx(context, 12.toFloat())),
                        ForegroundColorSpan(
                            getStyledAttrs(requireContext()).getColor(
                                R.attr.shpTextPrice
                            )
                        )
                    )
                }
                ItemPageShipment.Fee.Type.FREE -> {
                    ssb.append(typeString)
                    ShpStringUtils.appendSpanString(
                        ssb,
                        " ${getString(R.string.shp_delivery_free)}",
                        AbsoluteSizeSpan(ViewUtils.spToPx(context, 12.toFloat())),
                        ForegroundColorSpan(
                            getStyledAttrs(requireContext()).getColor(
                                R.attr.shpTextPrice
                            )
                        )
                    )
                }
                ItemPageShipment.Fee.Type.PRICE_LINE -> {
                    ssb.append(typeString)
                    ShpStringUtils.appendSpanString(
                        ssb,
                        " ${getString(R.string.shp_delivery_free_on, it.fee.freeShippingThreshold)}",
                        AbsoluteSizeSpan(ViewUtils.spToPx(context, 12.toFloat())),
                        ForegroundColorSpan(
                            getStyledAttrs(requireContext()).getColor(
                                R.attr.shpTextTertiary
                            )
                        )
                    )
                }
                ItemPageShipment.Fee.Type.FIXED -> {
                    ssb.append(typeString)
                    ShpStringUtils.appendSpanString(
                        ssb,
                        " ${getString(R.string.shp_delivery_on, it.fee.shippingFee)}",
                        AbsoluteSizeSpan(ViewUtils.spToPx(context, 12.toFloat())),
                        ForegroundColorSpan(
                            getStyledAttrs(requireContext()).getColor(
                                R.attr.shpTextTertiary
                            )
                        )
                    )
                }
                // Undefined fees show the shipment's own title instead of the type title and fee
                // text.
                ItemPageShipment.Fee.Type.UNDEFINED -> ssb.append(it.title)
                ItemPageShipment.Fee.Type.ETICKET -> ssb.append(typeString)
                else -> {
                    // nothing
                }
            }
            linebreak = "\n"
        }

        shipmentView?.findViewById<TextView>(R.id.ship_cost)?.text = ssb
        shipmentView?.visibility = View.VISIBLE
        (shipmentView?.parent as? View)?.visibility = View.VISIBLE
    }
    /**
     * Shows firstFewProducts as tiles. The header opens the full list only when shouldShowSeeMore
     * is set, and is made non-clickable otherwise.
     */
    private fun renderSimilarProduct(products: ItemPageSimilarProducts) {
        val view = view ?: return

        val productList = products.products
        if (productList.isNullOrEmpty()) {
            return
        }

        if (similarProductContainer == null) {
            initSimilarProduct(view)
        }

        val similarProductContainer = similarProductContainer ?: return

        similarProductListBox?.removeAllViews()
        products.firstFewProducts.forEach { product ->
            val itemBox = LayoutInflater.from(context).inflate(
                R.layout.shp_recommend_similar_item,
                similarProductListBox,
                false
            ) as ViewGroup
            val itemImage =
                itemBox.findViewById<ECSuperImageView>(R.id.pager_item_recommend_img)
            val itemPrice =
                itemBox.findViewById<TextView>(R.id.pager_item_product_price)
            itemImage.load(product.imgUrl)
            itemPrice.text = product.price

            itemBox.tag = product
            itemBox.setOnClickListener {
                (it.tag as? ItemPageSimilarProduct)?.let {
                    viewModel?.navigateToSimilarProductPage(it)
                }
            }

            similarProductListBox?.addView(itemBox)
        }

        if (products.shouldShowSeeMore) {
            similarProductMoreButton?.visibility = View.VISIBLE
            similarProductHeader?.setOnClickListener {
                viewModel?.navigateToSimilarProductsPage(products)
            }
        } else {
            similarProductMoreButton?.visibility = View.GONE
            similarProductHeader?.isClickable = false
        }

        similarProductContainer.visibility = View.VISIBLE

        displayEvents.add(
            DisplayEvent(similarProductContainer) {
                viewModel?.logSimilarProductDisplayEvent()
            }
        )
    }
    /**
     * Detail tab, looked up and cached by selectProductDetailAnchorTab.
     */
    private var productDetailAnchorTab: AnchorTab? = null
    private var specView: LinearLayout? = null
    /**
     * Set when the adult setting screen is launched, so later product emissions do not launch it
     * again.
     */
    private var isAdultSettingActivityStarted: Boolean = false
    private var isStoreFeatureCueIsDisplaying: Boolean = false
    /**
     * Rebuilds the spec summary rows and the tap that opens the spec chooser for checkout.
     */
    private fun renderSpec(product: ItemPageProduct) {
        val self = specView ?: return
        if (product.hasSpecSummary()) {
            self.removeAllViews()
            self.visibility = View.VISIBLE
            self.setOnClickListener { _ ->
                if (isNotLoginOrFastClick()) {
                    return@setOnClickListener
                }
                // The chooser's action buttons follow the bottom bar: no bar, or neither purchase
                // button, gives none; both give purchase mode; exactly one gives a simple confirm.
                val buttonMode = if (product.shouldShowBottomBar.not()) {
                    SpecChooserConfig.ActionButtonMode.NONE_BUTTON
                } else if (product.shouldShowBottomBarAddToCart || product.shouldShowBottomBarBuyNow) {
                    if (product.shouldShowBottomBarAddToCart && product.shouldShowBottomBarBuyNow) {
                        SpecChooserConfig.ActionButtonMode.PURCHASE_MODE
                    } else {
                        SpecChooserConfig.ActionButtonMode.SIMPLE_CONFIRM
                    }
                } else
                    SpecChooserConfig.ActionButtonMode.NONE_BUTTON
                showSpecChooser(true, buttonMode)
                viewModel?.logSpecClickEvent()
            }
            val inflater = LayoutInflater.from(context)
            for (summary in product.specSummaryMap) {
                val (title, contentArray) = summary
                val contents = contentArray.toTypedArray()
                inflater.inflate(R.layout.shp_listitem_productitem_spec, self)
                val item = self.getChildAt(self.childCount - 1)
                val watchAll = item?.findViewById<View>(R.id.watch_all)
                item?.findViewById<AppCompatTextView>(R.id.spec_title)
                    ?.apply { text = title }
                // Values are joined with the ideographic comma: [Red, Blue] gives 'Red、Blue'.
                val content = buildString {
                    for (i in contents.indices) {
                        append(contents[i])
                        if (i < contents.size - 1) {
                            append("、")
                        }
                    }
                }
                item?.findViewById<AppCompatTextView>(R.id.spec_content)
                    ?.apply { text = content }
                // The 'see all' arrow stays only on the first row.
                watchAll?.visibility = if (self.childCount == 1) View.VISIBLE else View.GONE
            }
        } else {
            self.visibility = View.GONE
        }
    }
    /**
     * One thumbnail per spec from its first image, so each spec must have at least one image; the
     * first thumbnail carries the promotion mask when main images exist.
     */
    private fun renderSpecThumbnail(product: ItemPageProduct) {
        if (product.hasImageSpec()) {
            val spec = ArrayList<CircularPagerImageItem>()
            product.spec.specs.forEachIndexed { index, item ->
                val url = item.images[0].getHighestResolution(0, 400)
                spec.add(CircularPagerImageItem(
                    item.id,
                    item.title,
                    index,
                    url?.url.orEmpty()).apply {
                    if (index == 0 && product.hasMainImage()) {
                        maskUrl = product.productImages.promotionMaskImageUrl
                    }
                })
            }
            specThumbnailAdapter?.setItems(spec)
            specThumbnailAdapter?.notifyDataSetChanged()
            specThumbnailRecycler?.visibility = View.VISIBLE
        } else {
            specThumbnailRecycler?.visibility = View.GONE
        }
    }
    /**
     * Rebuilds the special offer tags and limits their lines to the width left beside the title
     * and 'see all'.
     */
    private fun renderSpecialOffer(offer: ItemPageSpecialOffer) {
        val self = specialOfferView ?: return
        if (offer.hasSpecialOffer().not() && context != null) {
            return
        }

        val context = requireContext()

        val tags = self.findViewById<FlexboxLayout>(R.id.tags)
        tags.removeAllViewsInLayout()

        offer.specialOffers.flatten().forEach {
            val tagTextMarginEnd = getDpInt(8)
            val tag = createSpecialOfferTag(requireContext(), it).apply {
                setPadding(
                    paddingLeft,
                    paddingTop,
                    tagTextMarginEnd,
                    paddingBottom
                )
            }
            // Gift-with-purchase tags are wrapped in a dropdown view that always starts a new flex
            // line.
            if (it is ItemPageSpecialOffer.GiftWithPurchaseSpecialOffer) {
                val giftDropdown = ItemPageGiftWithPurchaseView(context).apply {
                    setup(tag, it.giftImages)
                }
                tags.addView(giftDropdown)
                val layoutParams = giftDropdown.layoutParams as FlexboxLayout.LayoutParams
                layoutParams.isWrapBefore = true
                layoutParams.setMargins(0, 0, 0, tagTextMarginEnd)
                giftDropdown.layoutParams = layoutParams
            } else {
                tags.addView(tag)
                val layoutParams = tag.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMargins(0, 0, 0, tagTextMarginEnd)
                tag.layoutParams = layoutParams
            }
        }

        self.visibility = if (tags.childCount != 0) View.VISIBLE  else View.GONE

        if (self.visibility == View.VISIBLE) {
            val parent = self.parent as View
            parent.visibility = View.VISIBLE

            val title = self.findViewById<View>(R.id.title)
            val watchAll = self.findViewById<View>(R.id.watch_all)
            val screenWidth = this.resources.displayMetrics.widthPixels
            val titleWidth = getAcquiredSpace(title)
            val watchAllWidth = getAcquiredSpace(watchAll)
            // Example: a 1080px screen, 200px title, 120px 'see all', 32px tag margins and 16px
            // padding leave 712px per line.
            val tagContainerWidth = screenWidth - titleWidth - watchAllWidth - getHorizontalMargins(tags)
            // left/right all have a padding, need minus it.
            val maxWidth = tagContainerWidth - (tags.paddingStart + tags.paddingEnd)
            val maxLine = this.resources.getInteger(R.integer.shp_product_special_offer_tag_max_line)
            FlexLayoutUtils.forceLineCount(tags, maxWidth, maxLine)
        }

        // A display log is queued on every emission.
        displayEvents.add(DisplayEvent(self) {
            viewModel?.logSpecialOfferDisplayEvent()
        })
    }
    /**
     * Posted so it runs after the current render; showStoreInfoFeatureCue sets or clears the flag.
     */
    private fun renderStoreFeatureCue(product: ItemPageProduct) {
        if (product.shouldShowStoreFeatureCue && !isStoreFeatureCueIsDisplaying) {
            handler.post {
                showStoreInfoFeatureCue()
            }

        }
    }
    /**
     * Products without store info return, leaving the row as laid out; the store model is kept in
     * the row's tag.
     */
    private fun renderStoreInfo(product: ItemPageProduct) {
        if (!product.hasStoreInfo()) {
            return
        }

        val store = product.store

        val icon = storeView?.findViewById<ECSuperImageView>(R.id.icon)
        icon?.load(store?.iconUrl)

        val name = storeView?.findViewById<TextView>(R.id.name)
        name?.text = store?.name

        storeView?.tag = store

        storeView?.visibility = View.VISIBLE
    }
    /**
     * Inflates the store module once and fills logo, name, badges, sub info and top product
     * images; the whole module opens the store page.
     */
    private fun renderStoreModule(product: ItemPageProduct) {
        if (!product.hasStoreInfo()) {
            return
        }

        val root = view ?: return

        if (storeModule == null) {
            initStoreModule(root)
        }
        val moduleView = storeModule ?: return

        val store = product.store

        val icon = moduleView.findViewById<ECSuperImageView>(R.id.item_page_store_module_logo)
        val topProducts = store?.topProducts
        icon.load(store?.iconUrl)

        moduleView.findViewById<TextView>(R.id.item_page_store_module_name).text = store?.name

        moduleView.findViewById<View>(R.id.item_page_store_module_official_badge)
            .visibility = if (store?.shouldShowBrandFlagshipTag == true) View.VISIBLE else View.GONE
        moduleView.findViewById<View>(R.id.item_page_store_module_recommend_badge)
            .visibility = if (store?.shouldShowYahooBestStoreTag == true) View.VISIBLE else View.GONE

        val sub = moduleView.findViewById<TextView>(R.id.item_page_store_module_sub)
        val subInfo = store?.subInfo
        if (subInfo.isNullOrEmpty()) {
            sub.visibility = View.GONE
        } else {
            sub.text = subInfo
            sub.visibility = View.VISIBLE
        }

        val list = moduleView.findViewById<LinearLayout>(R.id.item_page_store_module_product_list)
        val seeMoreButton = moduleView.findViewById<View>(R.id.item_page_store_module_view_more_button)
        val seeMoreTextView = moduleView.findViewById<TextView>(R.id.listitem_btn_sub_desc)
        if (topProducts.isNullOrEmpty()) {
            list.visibility = View.GONE
            seeMoreButton.visibility = View.GONE
        } else {
            list.removeAllViews()
            // Each product image gets equal weight in the list.
            topProducts.forEach { product ->
                val view = SquareImageView(context).apply {
                    setCornerRadius(resources.getDimensionPixelSize(R.dimen.shp_fuji_corner_radius))
                }
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                params.weight = 1f
                view.loadURL(product.defaultImageUrl)
                list.addView(view, params)
            }

            list.visibility = View.VISIBLE
            seeMoreTextView.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            seeMoreTextView.setText(R.string.shp_store_item_page_store_module_see_more)

            seeMoreButton.visibility = View.VISIBLE
        }

        moduleView.setOnClickListener { viewModel?.navigateToStoreMainPage() }

        moduleView.visibility = View.VISIBLE
    }
    /**
     * Marks the thumbnail selected and scrolls it into view.
     */
    private fun scrollSpecThumbnailToPosition(position: Int) {
        val recycler = this.specThumbnailRecycler ?: return
        val adapter = this.specThumbnailAdapter ?: return

        adapter.setSelectedItem(position)

        recycler.layoutManager?.scrollToPosition(position)
    }
    /**
     * Nothing happens until the detail tab exists, which is after the detail page has loaded.
     * After 100 ms the header collapses without animation, the tab is selected and the scrims are
     * shown.
     */
    private fun selectProductDetailAnchorTab() {
        val tabLayout = this.anchorTabLayout ?: return
        val appBarLayout = this.appBarLayout ?: return

        if (productDetailAnchorTab == null) {
            productDetailAnchorTab = getAnchorTab(R.string.shp_product_item_detail)
        }
        val anchorTab = productDetailAnchorTab ?: return

        handler.postDelayed({
            appBarLayout.setExpanded(false, false)
            tabLayout.selectAnchorTab(anchorTab)
            collapsingToolbarLayout?.setScrimsShown(true)
        }, 100)
    }
    /**
     * Every bar visibility change also adjusts the content's bottom margin.
     */
    private fun setBottomBarVisibility(visibility: Int) {
        bottomBar?.visibility = visibility
        adjustBottomMargin()
    }
    private fun showAdultSettingActivity() {
        isAdultSettingActivityStarted = true
        restrictedActivityController.launch()
    }
    private var isAppBarLayoutCollapsed = false
    /**
     * The tab layout shows only when asked, when canShow() is true, and while the header is
     * collapsed; any other call hides it.
     */
    private fun showAnchorTabLayout(isVisible: Boolean) {
        if (view == null) return

        if (anchorTabLayout == null) {
            initAnchorTabLayout(view!!)
        }

        if (isVisible && anchorTabLayout?.canShow() == true && isAppBarLayoutCollapsed) {
            anchorTabLayout?.visibility = View.VISIBLE
            showAnchorTabFeatureHint()
        } else {
            anchorTabLayout?.visibility = View.GONE
        }
    }
    /**
     * Shown only while the preference says it has not been shown, the activity window exists and
     * the fragment is valid; each showing logs a notify display.
     */
    private fun showAnchorTabFeatureHint() {
        if (PreferenceUtils.isAnchorTabHintShown()) return
        val activity = activity
        val window = activity?.window ?: return
        val anchorTabLayout = anchorTabLayout ?: return
        if (!isValid()) return
        FeatureHint.Builder(activity, window, anchorTabLayout)
                .text(getString(R.string.shp_product_feature_hint_anchor_tab))
                .textColorRes(R.color.shp_fuji_white)
                .backgroundColorRes(R.color.shp_primary)
                .listener(AnchorTabFeatureHintListener())
                .shouldMoveWithAnchor(true)
                .build()
                .show()
        YI13NTracker.logEvent("notify_display", ECFlurryParams()
                .screenName("itempage")
                .linkName("anchorViewHint"))
    }
    /**
     * Builds the sheet from the latest combo-pack value with title, text and image delegates.
     */
    private fun showComboPackPromotionPage() {
        val promotions = viewModel?.comboPackPromotionLiveData?.value ?: return

        val comboPackAdapter = DelegationAdapter().apply {
            addAdapterDelegate(R.layout.shp_listitem_bottom_sheet_title, BottomSheetTitleAdapterDelegate())
            addAdapterDelegate(R.layout.shp_listitem_productitem_combo_pack_promotion_text, ComboPackPromotionTextAdapterDelegate())
            addAdapterDelegate(R.layout.shp_listitem_productitem_combo_pack_promotion_image, ComboPackPromotionImageAdapterDelegate())

            eventHub {
                setOnClickListener(ComboPackPromotionTextAdapterDelegate.ViewHolder::class.java, comboPackPromotionTextClickListener)
                setOnClickListener(ComboPackPromotionImageAdapterDelegate.ViewHolder::class.java, comboPackPromotionImageClickListener)
            }
        }

        comboPackAdapter.setData(createComboPackPromotionPageItems(promotions.promotions))

        val recyclerViewDecoration = ComboPackPromotionItemDecoration()

        bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(requireContext())
                .setTitle(R.string.shp_product_item_combo_pack_promotion_title)
                .setRecyclerViewAdapter(comboPackAdapter)
                .setRecyclerViewDecoration(recyclerViewDecoration)
                .setCloseListener(bottomSheetCloseClickListener)
                .show()
    }
    /**
     * Sheet of gift groups with the page's bottom bar.
     */
    private fun showGiftPage() {
        val viewModel = viewModel
        val product = viewModel?.itemPageProduct ?: return
        val context = context ?: return

        val recyclerViewAdapter = DelegationAdapter().apply {
            addAdapterDelegate(R.layout.shp_item_gift_header, GiftHeaderAdapterDelegate())
            addAdapterDelegate(R.layout.shp_item_gift_item, GiftItemAdapterDelegate())
        }

        recyclerViewAdapter.setData(getGiftBottomSheetItems(product))

        bottomSheetDialog = ShpItemPageBottomSheetDialogBuilder(context)
                .setTitle(R.string.shp_product_item_gift)
                .setRecyclerViewAdapter(recyclerViewAdapter)
                .setCloseListener(bottomSheetCloseClickListener)
                .setPageBottomBar()
                .show()
    }
    /**
     * Opens the spec chooser for the current product. Its purchase callback rechecks login, closes
     * the sheet, then buys or adds according to the result's isCheckout; its replenish callback
     * requests a notify for the chosen spec.
     */
    private fun showSpecChooser(
        isCheckout: Boolean,
        actionButtonMode: SpecChooserConfig.ActionButtonMode = SpecChooserConfig.ActionButtonMode.SIMPLE_CONFIRM
    ) {
        val product = viewModel?.itemPageProduct ?: return
        context ?: return

        // Index 0 leaves the spec chooser without a preselected spec.
        val specChooserConfig = SpecChooserConfig.Builder(product)
                .setCheckout(isCheckout)
                .setActionButtonMode(actionButtonMode)
                .setShippingEnabled(product.isSpecChooserShippingEnabled)
                .setReplenishNotifyEnabled(product.isSpecChooserReplenishNotifyEnabled)
                .setOptionalGiftEnabled(true)
                .setGiftEnabled(true)
                .setPreselectedProductSpecId(
                    if (selectedSpecIndex == 0) null else product.spec.specs[selectedSpecIndex].id)
                .build()

        bottomSheetDialog = SpecChooserBottomSheetDialogBuilder(requireContext())
                .setSpecChooserConfig(specChooserConfig)
                .setSpecChooserClickListener(object : OnSpecChooserClickListener {
                    override fun onAllSpecPageClick(specChooserResult: SpecChooserResult) {
                        if (isNotLoginOrFastClick()) {
                            return
                        }

                        hideBottomSheetDialog()

                        if (specChooserResult.isCheckout) {
                            buyNow(specChooserResult)
                        } else {
                            addToCart(specChooserResult)
                        }
                    }

                    override fun onReplenishNotifyPageClick(specChooserResult: SpecChooserResult) {
                        hideBottomSheetDialog()

                        val addToProductCollectionRequest = ItemPageAddToProductCollectionRequest.Builder(product)
                                .isAdd(true)
                                .withNotify(true)
                                .specChooserResult(specChooserResult)
                                .build()

                        addToProductReplenishNotify(addToProductCollectionRequest)
                    }
                })
                .setCloseClickListener(bottomSheetCloseClickListener)
                .build()

        bottomSheetDialog?.show()
    }
    /**
     * The status mask covers image pages only, never the leading video pages. Example: an offset
     * of 2 hides it at pages 0 and 1 and shows it from page 2.
     */
    private fun updateProductImageMaskVisibility(product: ItemPageProduct, position: Int) {

        val productImages = product.productImages
        if (productImages == null || productImages.statusMaskStringRes == 0) {
            statusMaskView?.visibility = View.GONE
            return
        }

        statusMaskView?.visibility =
                if (position >= getVideoItemOffset(product)) View.VISIBLE else View.GONE
    }
    /**
     * Uses the first price tag entry only. PRICE_LOWER shows its label and hides the third view,
     * keeping its space; PRICE_ADJUST with a positive new price shows it there and the original
     * price in the main price view. Other types change nothing but are still logged; a null type
     * is not logged.
     */
    private fun showPriceTagInformation(
        clusterPriceTextView: TextView,
        priceTagView: TextView,
        priceTagOriginalPriceView: TextView,
        product: ItemPageProduct
    ) {
        val priceTag = product.priceTag
        if (priceTag == null || priceTag.priceTagInfos.isEmpty()) {
            return
        }
        val priceTagInfo = priceTag.priceTagInfos[0]

        val (newPrice, originalPrice, priceTagType) = priceTagInfo
        if (priceTagType == null) {
            return
        }

        when (priceTagType) {
            "PRICE_LOWER" -> {
                priceTagView.text = getString(R.string.shp_item_price_tag_price_lower)
                priceTagView.visibility = View.VISIBLE
                priceTagOriginalPriceView.visibility = View.INVISIBLE
            }

            "PRICE_ADJUST" -> {
                priceTagView.text = getString(R.string.shp_item_price_tag_price_adjust)
                priceTagView.visibility = View.VISIBLE

                if (newPrice != null && newPrice > 0) {
                    priceTagOriginalPriceView.text = ShpStringUtils.getPrice(newPrice)
                    priceTagOriginalPriceView.visibility = View.VISIBLE

                    if (originalPrice != null) {
                        clusterPriceTextView.text = ShpStringUtils.getPrice(originalPrice)
                    }
                } else {
                    priceTagOriginalPriceView.visibility = View.INVISIBLE
                }
            }
        }
        YI13NTracker.logEvent("item_autoprice_display",
                ECFlurryParams()
                        .put("card_type", priceTagType)
                        .put("itmId", priceTag.productId)
                        .put("source", priceTag.source)
                        .put("model", priceTag.model)
                        .put("userTag", priceTag.userTag)
        )
    }
    private fun showSimilarPage(similarProductsItem: ItemPageSimilarProducts) {
        val similarProducts = similarProductsItem.products
        if (similarProducts.isNullOrEmpty()) {
            return
        }

        viewModel?.navigateToSimilarProductsPage(similarProductsItem)
    }
    /**
     * Requires the store row visible. Any of the cue's three callbacks marks it shown and chains
     * to the store entry cue.
     */
    private fun showStoreInfoFeatureCue() {
        val storeView = storeView
        if (!isValid() || storeView == null || storeView.visibility != View.VISIBLE) {
            isStoreFeatureCueIsDisplaying = false
            return
        }
        isStoreFeatureCueIsDisplaying = true
        val builder = FeatureCueUtils.createDefaultFeatureCueStyleBuilder(requireContext(), storeView)
                .setAnchorGap(8)
                .setDescText(getString(R.string.shp_store_info_feature_cue))
                .setListener(object : FeatureCue.FeatureCueClickListener {
                    override fun onFeatureCueButtonClick() {
                        PreferenceUtils.setIsStoreItemPageCueShown(true)
                        showStoreEntryFeatureCue(R.string.shp_product_feature_cue_store_entry)
                    }

                    override fun onFeatureCueCancelClick() {
                        PreferenceUtils.setIsStoreItemPageCueShown(true)
                        showStoreEntryFeatureCue(R.string.shp_product_feature_cue_store_entry)
                    }

                    override fun onFeatureCueContentClick() {
                        PreferenceUtils.setIsStoreItemPageCueShown(true)
                        showStoreEntryFeatureCue(R.string.shp_product_feature_cue_store_entry)
                    }
                })
        builder.build().show()
    }
    /**
     * Requires a visible bar and store entry, otherwise clears both display flags. The highlight
     * radius is 3/5 of the entry's height, so 40px gives 24px.
     */
    private fun showStoreEntryFeatureCue(@StringRes textResId: Int) {
        val bottomBar = bottomBar
        val storeEntry = storeEntry

        if (!isValid() || bottomBar == null || bottomBar.visibility != View.VISIBLE
                || storeEntry == null || storeEntry.visibility != View.VISIBLE
        ) {
            isStoreFeatureCueIsDisplaying = false
            isFlagshipFeatureCueIsDisplaying = false
            return
        }

        val builder = FeatureCueUtils.createDefaultFeatureCueStyleBuilder(requireContext(), storeEntry)
                .setAnchorGap(ViewUtils.dpToPx(4f))
                .setScreenBoundary(ViewUtils.dpToPx(8f))
                .setDescText(getString(textResId))
                .setHighlightRadius(storeEntry.height * 3 / 5)
        // The cue's popup never clips to the screen, so no clipping switch is needed.
        builder.build().show()
    }
    /**
     * Co-branded promotion first, then payment methods kept by FilteredPaymentMethodFilter and
     * sorted, each combined with the installments. With no methods only the co-branded entry, if
     * any, remains.
     */
    private fun transformPaymentUiModel(product: ItemPageProduct): List<UIModel<Any>> {
        val payments = ArrayList<UIModel<Any>>()

        product.coBrandedCardPromotion?.let {
            payments.add(CoBrandedCardPromotionUiModel.fromItemPageModel(it))
        }

        val paymentMethodList = product.payment?.paymentMethods

        if (!paymentMethodList.isNullOrEmpty()) {
            val filteredMethodList = paymentMethodList.asSequence()
                    .filter(FilteredPaymentMethodFilter)
                    .sorted()
                    .toList()

            val paymentCredits = PaymentCreditUiModel.fromItemPageModels(filteredMethodList)
            val installments = PaymentInstallmentUiModel.fromItemPageModels(product.payment.installments)
            payments.addAll(
                    PaymentCreditUiModelUtils.appendPaymentInstallment(paymentCredits, installments))
        }

        return payments
    }

    /**
     * One slider spec per variant, or one of the main images; null when the product has neither.
     */
    fun getImageSliderImageSpecs(product: ItemPageProduct): ArrayList<ImageSliderImageSpec>? {
        var imageSpecs: ArrayList<ImageSliderImageSpec>? = null

        if (product.hasImageSpec()) {
            imageSpecs = ArrayList<ImageSliderImageSpec>()

            product.spec.specs.forEach {
                imageSpecs.add(ImageSliderImageSpec(it.id, it.title, it.images))
            }
        } else if (product.hasMainImage()) {
            val imageSpec = ImageSliderImageSpec(product.productImages.mainImages)

            // If no spec, only have main images
            imageSpecs = ArrayList<ImageSliderImageSpec>(1).apply { add(imageSpec) }
        }

        return imageSpecs
    }
    /**
     * Only the slider's OK result with data acts. The returned image index counts images only, so
     * the video offset is added before rendering.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_IMAGE_SLIDER && resultCode == Activity.RESULT_OK && data != null) {
            // Set image to the specific spec selected
            selectedSpecIndex = data.getIntExtra("start_spec_index", 0)
            val selectedImageIndex = data.getIntExtra("start_index", 0)
            val itemPageProduct = viewModel?.itemPageProduct

            if (itemPageProduct?.productImages != null) {
                val index = selectedImageIndex + getVideoItemOffset(itemPageProduct)
                renderProductImage(itemPageProduct.productImages, selectedSpecIndex, index)

                // Also show the spec selected too
                scrollSpecThumbnailToPosition(selectedSpecIndex)
            }
        }
    }
    /**
     * Paired with the removal in onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        ShpAccountManager.getInstance().addCookiesRefreshListener(cookieRefreshListener)
    }
    /**
     * Builds the view model named in the arguments via reflection, scoped to this fragment through
     * ViewModelProvider. asSubclass throws ClassCastException for a class that is not an
     * ItemPageViewModel; both failures become IllegalArgumentException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setIsShowActionBar(false)

        arguments?.let { args ->
            itemPageArgs = BundleCompat.getParcelable(args, "argument", ItemPageArgument::class.java)

            val viewModelClassName = args.getString("view_model_class_name") ?: ""
            try {
                val viewModelClass = Class.forName(viewModelClassName).asSubclass(ItemPageViewModel::class.java)

                viewModel = ViewModelProvider(this).get(viewModelClass)
                // The view model reaches the activity through this provider instead of holding it.
                viewModel?.setupActivityContextProvider { requireActivity() }
                when (val model = viewModel) {
                    is ItemPageShoppingViewModel -> {
                        model.setAffiliateDiscountRepository(
                            AffiliateDiscountRepository.getInstance(ECShoppingAPIClient.getInstance().graphQLService)
                        )
                    }
                }
            } catch (e: ClassNotFoundException) {
                throw IllegalArgumentException("Illegal ViewModel class: $viewModelClassName")
            } catch (e: ClassCastException) {
                throw IllegalArgumentException("Illegal ViewModel class: $viewModelClassName")
            }
        }
    }
    /**
     * Binds every section, then resets stub references, then hooks the scroll pipeline.
     * appBarLayout and contentContainer are found first because later setup uses them.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.shp_fragment_item_page, container, false)

        appBarLayout = rootView.findViewById(R.id.item_page_app_bar)
        contentContainer = rootView.findViewById(R.id.item_page_main_content)

        initCollapsingToolbarLayout(rootView)
        initToolbar(rootView)
        initProductImage(rootView)
        initSpecThumbnail(rootView)
        initProductInfo(rootView)
        initStoreInfo(rootView)
        initAffiliateDiscountSection(rootView)
        initPredictionPointHint(rootView)
        initSpecialOffer(rootView)
        initCreditCardPromotion(rootView)
        initGift(rootView)
        initProductRelatedInfoContainer(rootView)
        initProductId(rootView)
        initSpec(rootView)
        initProductDetail(rootView)
        initAddonPCDIY(rootView)
        initAddonSpecial(rootView)
        initShipment(rootView)
        initPayment(rootView)
        initCreditCard(rootView)
        initPromise(rootView)
        initProductDetailWebView(rootView)
        initBottomBar(rootView)
        initStubViews()
        initLoadingView(rootView)
        initEmptyView(rootView)

        // Returns false so the scroll view still handles the touch; a press only alerts the tab
        // layout.
        contentContainer?.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    anchorTabLayout?.notifyScrollableViewOnTouch()
                }
            }

            return@setOnTouchListener false
        }

        // Emitter the scroll Y events and schedule the items to check displaying
        contentContainer?.setOnScrollChangeListener { _, _, scrollY, _, _ -> scrollYEventSubject.onNext(scrollY) }
        // throttleLatest lets through at most one check per 500 ms while keeping the latest
        // offset; observeOn before map puts the scan of displayEvents on the main thread. Ready
        // events are removed before running, so each fires once.
        compositeDisposable.add(
            scrollYEventSubject.subscribeOn(Schedulers.computation())
                .throttleLatest(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    val itemsToDisplay = mutableListOf<Action>()
                    val iterator = displayEvents.iterator()

                    while (iterator.hasNext()) {
                        val event = iterator.next()
                        if (event.isReadyToLog()) {
                            itemsToDisplay.add(event.logAction)
                            iterator.remove()
                        }
                    }
                    return@map itemsToDisplay
                }
                .subscribe { items ->
                    items.forEach { it.run() }
                }
        )

        return rootView
    }
    /**
     * Disposed for good here; the app-view end pairs with the start in executeLogScreen.
     */
    override fun onDestroy() {
        compositeDisposable.dispose()

        val itemPageProduct = viewModel?.itemPageProduct
        itemPageProduct?.let {
            viewModel?.indexAppViewEnd(it, requireContext())
        }

        super.onDestroy()
    }
    /**
     * Display events hold views of this hierarchy, so they go with it; clearing subscriptions also
     * stops the scroll pipeline, which onCreateView builds again.
     */
    override fun onDestroyView() {
        displayEvents.clear()
        compositeDisposable.clear()

        collapsingToolbarLayout?.setOnScrimVisibilityChangedListener(null)
        imagePagerAdapter?.apply {
            setOnItemClickListener(null)
            setOnItemDisplayListener(null)
        }
        imagePager?.clearOnPageChangeListeners()
        specThumbnailAdapter?.setOnItemClickListener(null)

        observable?.let { viewModel?.itemPageProductLiveData?.removeObserver(it) }
        observable = null

        hideBottomSheetDialog()

        super.onDestroyView()
    }
    override fun onDetach() {
        ShpAccountManager.getInstance().removeCookiesRefreshListener(cookieRefreshListener)

        super.onDetach()
    }
    /**
     * Waits for the view model's readiness signal: the first true logs the screen and drops the
     * subscription, and an error only drops it. checkLogScreenContentReady keeps the latest
     * subscription.
     */
    override fun onLogScreen(triggerFrom: String) {
        val viewModel = viewModel ?: return

        val disposable = viewModel.logScreenPreparedSubject.subscribe({ ready ->
            if (ready) {
                executeLogScreen()
                clearCheckLogScreenContentDisposable()
            }
        }, {
            clearCheckLogScreenContentDisposable()
        })

        compositeDisposable.add(disposable)
        checkLogScreenContentReady = disposable
    }
    /**
     * Observers are tied to viewLifecycleOwner and so detach with the view. Loading starts
     * visible, and loadData runs last with the parsed arguments.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel?.emptyInfoLiveData?.observe(viewLifecycleOwner) { info ->
            if (info == null) {
                return@observe
            }
            renderEmptyView(info)
        }
        // A null product hides content. A redirect replaces this page: it is popped and the
        // redirect pushed at once. Otherwise sections render in order, and the related info
        // container comes last because it checks the visibility the others set.
        viewModel?.itemPageProductLiveData?.observe(viewLifecycleOwner) { itemPageProduct ->
            if (!isValid()) {
                return@observe
            }

            loadingView?.visibility = View.INVISIBLE

            if (itemPageProduct == null) {
                contentContainer?.visibility = View.GONE
                return@observe
            }

            val redirectFragment = itemPageProduct.redirectFragment
            if (redirectFragment != null) {
                popFragment()
                pushFragmentImmediate(redirectFragment)
                return@observe
            } else {
                contentContainer?.visibility = View.VISIBLE
            }

            // Launched at most once per fragment while restricted content is locked.
            if (itemPageProduct.shouldShowAdultAlert) {
                if (!RestrictedActivityController.isUnlockedRestrictedContent() && !isAdultSettingActivityStarted) {
                    showAdultSettingActivity()
                }
            }

            renderPromotionBanner(itemPageProduct)
            renderSpecThumbnail(itemPageProduct)
            renderProductInfo(itemPageProduct)
            renderAffiliateDiscountInfo(itemPageProduct)
            renderStoreInfo(itemPageProduct)
            renderStoreModule(itemPageProduct)
            renderPredictionPointHint(itemPageProduct)
            renderProductId(itemPageProduct)
            renderSpec(itemPageProduct)
            renderShipment(itemPageProduct)
            renderPayment(itemPageProduct)
            renderCharacter(itemPageProduct.character)
            renderBottomBar(itemPageProduct)
            renderNotifyMeWhenStartButton(itemPageProduct.isInNotifyMeWhenStartReminder)
            renderStoreFeatureCue(itemPageProduct)
            renderFlagshipFeatureCue(itemPageProduct)
            renderPolicyAnnouncement(itemPageProduct)
            renderProductRelatedInfoContainer()
        }
        viewModel?.productImagesLiveData?.observe(viewLifecycleOwner) { itemPageProductImages ->
            if (itemPageProductImages == null) {
                return@observe
            }
            // New image data is rendered from variant 0 at page 0.
            renderProductImage(itemPageProductImages, 0, 0)
        }
        viewModel?.specialOfferLiveData?.observe(viewLifecycleOwner) { itemPageSpecialOffer ->
            if (itemPageSpecialOffer == null || !isValid()) {
                return@observe
            }
            renderSpecialOffer(itemPageSpecialOffer)

            // An open sheet is redrawn with the new offer.
            if (bottomSheetDialog != null && bottomSheetDialog!!.isShowing) {
                refreshBottomSheet()
            }

        }
        viewModel?.promisesLiveData?.observe(viewLifecycleOwner) { itemPagePromises ->
            if (itemPagePromises == null || !isValid()) {
                return@observe
            }
            renderPromise(itemPagePromises)
        }
        viewModel?.addOnLiveData?.observe(viewLifecycleOwner) { itemPageAddon ->
            if (itemPageAddon == null || !isValid()) {
                return@observe
            }
            renderAddonPCDIY(itemPageAddon)
            renderAddonSpecial(itemPageAddon)

        }
        viewModel?.giftsLiveData?.observe(viewLifecycleOwner) {itemPageGifts ->
            if (itemPageGifts == null || !isValid()) {
                return@observe
            }
            renderGift(itemPageGifts)
        }

        viewModel?.creditCardPromotionLiveData?.observe(viewLifecycleOwner) { itemPageCreditCardPromotion ->
            if (itemPageCreditCardPromotion == null || !isValid()) {
                return@observe
            }
            renderCreditCardPromotion(itemPageCreditCardPromotion)
        }
        viewModel?.creditCardAdsLiveData?.observe(viewLifecycleOwner) { creditCardAds ->
            if (creditCardAds == null || !isValid()) {
                return@observe
            }
            renderCreditCard(creditCardAds)
        }
        viewModel?.coBrandedCardPromotionLiveData?.observe(viewLifecycleOwner, Observer {
            if (it == null || !isValid()) {
                return@Observer
            }

            // Empty promotion content is dropped before rendering.
            if (it.promoContent.isNullOrEmpty()) {
                return@Observer
            }
            renderCoBrandedCardPromotion(it)
        })
        viewModel?.productTagsLiveData?.observe(viewLifecycleOwner) { productTags ->
            if (productTags == null || !isValid()) {
                return@observe
            }
            renderProductTags(productTags)
        }
        viewModel?.flashSaleProductLiveData?.observe(viewLifecycleOwner) { flashSaleProduct ->
            if (flashSaleProduct == null || !isValid()) {
                return@observe
            }
            renderFlashSaleBelt(flashSaleProduct)
        }
        viewModel?.limitedTimeSaleLiveData?.observe(viewLifecycleOwner) { itemPageLimitedTimeSale ->
            if (itemPageLimitedTimeSale == null || !isValid()) {
                return@observe
            }
            renderLimitedTimeSaleBelt(itemPageLimitedTimeSale)
        }
        viewModel?.isProductInWishListLiveData?.observe(viewLifecycleOwner) { like ->
            addToWishListButton?.isEnabled = true
            if (like == null) {
                return@observe
            }
            addToWishListButton?.setLiked(like)
        }
        viewModel?.similarProductsLiveData?.observe(viewLifecycleOwner) { similarProducts ->
            if (similarProducts == null || similarProducts.firstFewProducts.isNullOrEmpty() || !isValid()) {
                return@observe
            }
            renderSimilarProduct(similarProducts)
        }
        viewModel?.relatedCategoriesLiveData?.observe(viewLifecycleOwner) { itemPageRelatedCategories ->
            if (itemPageRelatedCategories == null || !isValid()) {
                return@observe
            }
            renderRelatedCategories(itemPageRelatedCategories)
        }
        // The web view loads first, then the detail buttons and the related info container are
        // recomputed.
        viewModel?.longDescriptionLiveData?.observe(viewLifecycleOwner) { longDescription ->
            if (longDescription == null || !isValid()) {
                return@observe
            }
            renderProductDetailWebView(longDescription)
            viewModel?.itemPageProduct?.let { renderProductDetail(it) }
            renderProductRelatedInfoContainer()
        }
        viewModel?.comboPackPromotionLiveData?.observe(viewLifecycleOwner) { itemPageComboPackPromotions ->
            if (itemPageComboPackPromotions == null || !isValid()) {
                return@observe
            }
            renderComboPackPromotion(itemPageComboPackPromotions)
        }
        viewModel?.relevantPromotionLiveData?.observe(viewLifecycleOwner) { relevantPromotions ->
            if (relevantPromotions == null || !isValid()) {
                return@observe
            }
            renderRelevantPromotion(relevantPromotions)
        }
        viewModel?.recommendProductsLiveData?.observe(viewLifecycleOwner) { output ->
            if (output == null || output.mncProducts.isNullOrEmpty() || !isValid()) {
                return@observe
            }
            renderRecommendProducts(output)
        }
        // The cart count comes from the shared cache; a null value shows 0.
        ECDataCacheManager.getInstance().cartLiveData.observe(viewLifecycleOwner) { cartCount ->
            if (shoppingCartView == null || shoppingCartView?.findViewById<BadgeView>(R.id.menu_shopping_cart_count) == null) {
                return@observe
            }

            shoppingCartView!!
                .findViewById<BadgeView?>(R.id.menu_shopping_cart_count)
                ?.setCount(cartCount?.totalCount ?: 0)
        }

        viewModel?.fragmentNavigationLiveEvent?.observe(viewLifecycleOwner) {
            if (it == null) {
                return@observe
            }
            // Navigation events run against the hosting activity.
            it.navigate(activity)
        }

        // Initial state before data: loading on, empty state off, content on.
        loadingView?.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
        contentContainer?.visibility = View.VISIBLE

        itemPageArgs?.let { itemPageArgs ->
            viewModel?.loadData(itemPageArgs)
        }
    }
    // Bottom bar click listeners
    private val addToCartClickListener: View.OnClickListener
        get() = View.OnClickListener { addToCartClick(this, it) }
    /**
     * Like addToCartClickListener above, these getters build a new listener on each access, and
     * each forwards to its companion handler with this fragment.
     */
    private val buyNowClickListener: View.OnClickListener
        get() = View.OnClickListener { buyNowClick(this, it) }
    private val replenishNotifyClickListener: View.OnClickListener
        get() = View.OnClickListener { replenishNotifyClick(this, it) }
    private val notifyMeWhenStartClickListener: View.OnClickListener
        get() = View.OnClickListener { notifyMeWhenStartClick(this, it) }
    /** ============================ Tab Helpers ==============================*/
    private fun getAnchorTab(@StringRes titleRes: Int): AnchorTab? =
        anchorTabLayout?.getAnchorTab(titleRes)
    /**
     * Each entry shows whenever its id or url is present.
     */
    private fun ItemPageProductImages.shouldShowYoutubeVideo(): Boolean =
        this.youtubeVideoId != null
    private fun ItemPageProductImages.shouldShowVideoGateway(): Boolean =
        this.videoGatewayUrl != null
    private fun ItemPageProductImages.shouldShowAREntry(): Boolean =
        this.arWebUrl != null
    /**
     * Does nothing without a navigation controller.
     */
    private fun pushFragment(fragment: ECSuperFragment) {
        findNavigationController()?.pushChildFragment(fragment)
    }
    /**
     * The same push with 0, 0 as its two extra arguments.
     */
    private fun pushFragmentImmediate(fragment: ECSuperFragment) {
        findNavigationController()?.pushChildFragment(fragment, 0, 0)
    }
    // Init Views
    private fun initProductRelatedInfoContainer(rootView: View) {
        productRelatedInfoContainer = rootView.findViewById(R.id.item_page_related_info)
    }
    private fun initPredictionPointHint(rootView: View) {
        predictionPointHint = rootView.findViewById(R.id.item_page_prediction_point_hint)
    }
    private fun initLoadingView(rootView: View) {
        loadingView = rootView.findViewById(R.id.loading_view)
    }
    private fun initSpec(view: View) {
        specView = view.findViewById(R.id.item_page_spec)
    }
    private fun renderProductId(product: ItemPageProduct) {
        productId?.text = product.id
    }
    /**
     * A new listener is made per view, so the video and AR displays are logged once each per view;
     * one call logs at most one of them.
     */
    private inner class ItemDisplayListener : ProductSquareViewPagerAdapter.OnItemDisplayListener {
        private var hasVideoDisplayLogged = false
        private var hasARDisplayLogged = false

        override fun onItemDisplay(view: View, position: Int) {
            val image = imagePagerAdapter?.getItem(position) ?: return

            when {
                !hasVideoDisplayLogged && image.isVideoType() -> {
                    hasVideoDisplayLogged = true
                    viewModel?.logProductVideoDisplayEvent()
                }

                !hasARDisplayLogged && image.isARType() -> {
                    hasARDisplayLogged = true
                    viewModel?.logProductARDisplayEvent()
                }
            }
        }
    }
    /**
     * When top banner collapses/expands, we will be changing the visibility of the anchor tab layout.
     */
    private inner class ScrimVisibilityChangedListener(private val collapsingToolbarTitle : String) : ECCollapsingToolbarLayout.OnScrimVisibilityChangedListener {

        /**
         * Header expanded: blank title, white-circle toolbar icons, tabs hidden.
         */
        override fun onHidden(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
            collapsingToolbarLayout.title = " "
            toolbar?.setNavigationIcon(R.drawable.shp_ic_back_white_with_black_circle)
            shareIconView?.setImageResource(R.drawable.shp_ic_share_white_with_black_circle)
            shoppingCartIconView?.setImageResource(R.drawable.shp_ic_shopping_cart_white_with_black_circle)

            isAppBarLayoutCollapsed = false

            showAnchorTabLayout(false)
        }

        /**
         * Header collapsed: product title, tinted padded icons, tabs allowed.
         */
        override fun onShown(collapsingToolbarLayout: ECCollapsingToolbarLayout) {
            collapsingToolbarLayout.title = collapsingToolbarTitle
            toolbar?.setNavigationIcon(R.drawable.shp_ic_back_daynight_with_padding)
            val iconColor = requireContext().styledAttrs.getColorRes(R.attr.shpIconHighlightAlt)
            val tintedShareIcon = DrawableUtils.getTintDrawable(
                    requireContext(), R.drawable.shp_ic_share_purple_with_padding,
                    iconColor)
            val tintedCartIcon = DrawableUtils.getTintDrawable(
                    requireContext(), R.drawable.shp_ic_shopping_cart_purple_with_padding,
                    iconColor)

            shareIconView?.setImageDrawable(tintedShareIcon)
            shoppingCartIconView?.setImageDrawable(tintedCartIcon)

            isAppBarLayoutCollapsed = true

            showAnchorTabLayout(true)
        }
    }

    /**
     * Argument keys and click handlers shared by newInstance, onCreate and the bottom bar.
     */
    companion object {

        /**
         * These keys must match the ones onCreate reads.
         */
        const val ARG_VIEW_MODEL_CLASS_NAME = "view_model_class_name"
        const val ARG_ARGUMENT = "argument"
        private const val TAG = "ItemPageFragment"
        private const val ITEM_PAGE_SPECIAL_ADDON_DISPLAY_LIMIT: Int = 4
        /**
         * Create a new instance of ItemPageFragment.
         *
         * @param viewModelClass Any sub class of ItemPageViewModel, ItemPageViewModel if no need to customize
         * @see ItemPageViewModel
         * @param itemPageArgs ItemPageArgument
         * @return ItemPageFragment
         */
        @JvmStatic
        fun newInstance(viewModelClass: Class<out ItemPageViewModel<*>>, itemPageArgs: ItemPageArgument): ItemPageFragment =
            ItemPageFragment().apply {
                // The class name stored here is loaded back with Class.forName in onCreate.
                arguments = bundleOf(
                    Pair(ARG_VIEW_MODEL_CLASS_NAME, viewModelClass.canonicalName),
                    Pair(ARG_ARGUMENT, itemPageArgs),
                    Pair("blackStatusBar", true)
                )

                setIsShowTabBar(false)
            }
    

        /**
         * Closes any open sheet first, since this also runs from sheet bottom bars; then opens the
         * chooser in add-to-cart mode or adds directly. The click is logged either way once a
         * product exists.
         */
        private fun addToCartClick(fragment: ItemPageFragment, view: View) {
            if (fragment.isNotLoginOrFastClick()) {
                return
            }
            fragment.hideBottomSheetDialog()
            val viewModel = fragment.viewModel ?: return
            val itemPageProduct = viewModel.itemPageProduct

            if (itemPageProduct != null) {
                if (itemPageProduct.shouldShowSpecChooserWhenCheckOut) {
                    fragment.showSpecChooser(false)
                } else {
                    fragment.addToCart()
                }
                viewModel.logAddToCartClickEvent(itemPageProduct, viewModel.getCategoryPaths())
            }
        }
        /**
         * Gates in order: login, the notification permission dialog, the exact-alarm dialog; only
         * then is the reminder request sent, with its result ignored.
         */
        private fun notifyMeWhenStartClick(fragment: ItemPageFragment, view: View) {
            if (fragment.isNotLoginOrFastClick()) {
                return
            }
            if (!NotificationCheckerUtils.areNotificationsEnable()) {
                NotificationCheckerUtils.createNotificationCheckerDialog(fragment.requireContext())
                    .show(fragment.requireActivity().supportFragmentManager, "notificationCheckerDialog")
                return
            }

            val context = fragment.requireContext()
            if (!AlarmCheckerUtils.canScheduleExactAlarms(context)) {
                AlarmCheckerUtils.createAlarmCheckerDialog(context)
                    .show(fragment.requireActivity().supportFragmentManager, "alarmCheckerDialog")
                return
            }

            fragment.hideBottomSheetDialog()
            val viewModel = fragment.viewModel ?: return
            val itemPageProduct = viewModel.itemPageProduct
            if (itemPageProduct != null) {
                fragment.compositeDisposable.add(viewModel.onNotifyMeWhenStartClick(itemPageProduct)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ }, { it.printStackTrace() }))
            }
        }
        /**
         * Same gates as notify-me. Products with specs pick one in a chooser without action
         * buttons; others request a notify right away.
         */
        private fun replenishNotifyClick(fragment: ItemPageFragment, view: View) {
            if (fragment.isNotLoginOrFastClick()) {
                return
            }
            if (!NotificationCheckerUtils.areNotificationsEnable()) {
                NotificationCheckerUtils.createNotificationCheckerDialog(fragment.requireContext())
                    .show(fragment.requireActivity().supportFragmentManager, "notificationCheckerDialog")
                return
            }

            val context = fragment.requireContext()
            if (!AlarmCheckerUtils.canScheduleExactAlarms(context)) {
                AlarmCheckerUtils.createAlarmCheckerDialog(context)
                    .show(fragment.requireActivity().supportFragmentManager, "alarmCheckerDialog")
                return
            }

            fragment.hideBottomSheetDialog()
            val viewModel = fragment.viewModel ?: return
            val itemPageProduct = viewModel.itemPageProduct
            if (itemPageProduct != null) {
                if (itemPageProduct.hasSpec()) {
                    fragment.showSpecChooser(false, SpecChooserConfig.ActionButtonMode.NONE_BUTTON)
                } else {
                    val builder = ItemPageAddToProductCollectionRequest.Builder(itemPageProduct)
                    fragment.addToProductReplenishNotify(builder.isAdd(true).withNotify(true).build())
                }
                viewModel.logReplenishNotifyClickEvent()
            }
        }
        /**
         * Buy-now twin of addToCartClick: the chooser in checkout mode, or buyNow directly.
         */
        private fun buyNowClick(fragment: ItemPageFragment, view: View) {
            if (fragment.isNotLoginOrFastClick()) {
                return
            }
            fragment.hideBottomSheetDialog()
            val viewModel = fragment.viewModel ?: return
            val itemPageProduct = viewModel.itemPageProduct

            if (itemPageProduct != null) {
                if (itemPageProduct.shouldShowSpecChooserWhenCheckOut) {
                    fragment.showSpecChooser(true)
                } else {
                    fragment.buyNow()
                }
                viewModel.logBuyNowClickEvent(itemPageProduct, viewModel.getCategoryPaths())
            }
        }
    

        /**
         * Queues a one-shot idle handler so the tab layout follows the settled position, then
         * pushes the offset into the display-check subject.
         */
        @JvmStatic
        private fun onScrollChange(
            fragment: ItemPageFragment,
            v: NestedScrollView,
            scrollX: Int,
            scrollY: Int,
            oldScrollX: Int,
            oldScrollY: Int
        ) {
            Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
                return@IdleHandler onScrollIdle(fragment, v)
            })
            fragment.scrollYEventSubject.onNext(scrollY)
        }
        @JvmStatic
        private fun onScrollIdle(fragment: ItemPageFragment, v: NestedScrollView): Boolean {
            // The tab layout follows the settled scroll position. Returning false removes the
            // handler after this one run.
            fragment.anchorTabLayout?.notifyScrolling(v)
            return false
        }
        /**
         * Alerts the tab layout on press; returning false leaves the touch unconsumed.
         */
        @JvmStatic
        private fun onScrollTouch(
            fragment: ItemPageFragment,
            view: View,
            event: MotionEvent
        ): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                fragment.anchorTabLayout?.notifyScrollableViewOnTouch()
            }
            return false
        }
        /**
         * Shows the chosen variant's images from the first image page, past the video pages, and
         * logs the thumbnail tap.
         */
        @JvmStatic
        private fun onSpecThumbnailSelected(
            fragment: ItemPageFragment,
            adapter: SpecThumbnailAdapter,
            view: View,
            specIndex: Int
        ) {
            fragment.viewModel?.itemPageProduct?.also { product ->
                fragment.selectedSpecIndex = specIndex
                val videoIndex = fragment.getVideoItemOffset(product)
                fragment.renderProductImage(
                    product.productImages,
                    fragment.selectedSpecIndex,
                    videoIndex
                )

                adapter.getItem(fragment.selectedSpecIndex)?.also { spec ->
                    fragment.viewModel?.logSpecThumbnailClickEvent(spec)
                }
            }
        }
        /**
         * Opens the tag's link and logs it with its index among the tag buttons.
         */
        @JvmStatic
        private fun onProductTagClick(fragment: ItemPageFragment, view: View) {
            val productTag: ItemPageProductTag = view.tag as? ItemPageProductTag ?: return
            fragment.runDeepLink(productTag.tagUrl)
            fragment.productTagsItemContainer?.run {
                fragment.viewModel?.logProductTagsClickEvent(productTag, indexOfChild(view))
            }
        }
        /**
         * Announcements without a url do nothing.
         */
        @JvmStatic
        private fun onPolicyAnnouncementClick(fragment: ItemPageFragment, view: View) {
            val policyAnnouncement = view.tag as? ItemPagePolicyAnnouncement ?: return
            policyAnnouncement.url?.also { fragment.runDeepLink(it) }
        }
    
    }
}

/**
 * Request code for the image slider, checked in onActivityResult.
 */
private const val REQUEST_IMAGE_SLIDER = 9995

private const val ARG_VIEW_MODEL_CLASS_NAME = "view_model_class_name"
private const val ARG_ITEM_PAGE_ARGS = "argument"
private const val ARG_BLACK_STATUS_BAR = "blackStatusBar"

