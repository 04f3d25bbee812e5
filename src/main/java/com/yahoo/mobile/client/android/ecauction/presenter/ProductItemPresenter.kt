/*
 * Drives the product detail screen. It subscribes to the streams exposed by
 * ProductItemContainerStore, turns each emission into text, spans, prices and visibility calls on
 * the attached ProductItemView, and routes clicks from the view and its adapters to tracking,
 * child fragments or the fragment's event listener. The caller attaches a view and then calls
 * startPresenting; stopPresenting clears every subscription, and detachView drops the view so that
 * view updates are skipped. Most update methods are fed by the product detail stream, while
 * separate streams fill the seller, bid, campaign, Q&A, live room and recommendation sections, two
 * of them combined with the product detail. In functional tests, per-section loading flags held in
 * LiveData are registered as busy resources so that test runs wait for each section.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.yahoo.mobile.client.android.ecauction.AucEnvironment
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication
import com.yahoo.mobile.client.android.ecauction.adapters.BrowsingHistoryListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.HashtagsAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucListingQAAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.SellerBoothsRelatedListingsAdapter
import com.yahoo.mobile.client.android.ecauction.base.extension.decodeHtmlText
import com.yahoo.mobile.client.android.ecauction.base.extension.getPrice
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.datamanager.FavoriteSellersManager
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager
import com.yahoo.mobile.client.android.ecauction.delegate.AbstractFollowEventDelegate
import com.yahoo.mobile.client.android.ecauction.delegate.LandingPageBuyeeDelegate
import com.yahoo.mobile.client.android.ecauction.fragments.BrowsingHistoryFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECListingQAItemDialogFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECPhotoSlideFragment
import com.yahoo.mobile.client.android.ecauction.fragments.MyAuctionBoothFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ProductItemFragment
import com.yahoo.mobile.client.android.ecauction.fragments.RatingMainFragment
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.ECSeller
import com.yahoo.mobile.client.android.ecauction.models.ECQuestion
import com.yahoo.mobile.client.android.ecauction.models.ECBuyer
import com.yahoo.mobile.client.android.ecauction.models.ECBadge
import com.yahoo.mobile.client.android.ecauction.models.ECBidder
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.ecauction.models.ECListingBidInfo
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.ECPayment
import com.yahoo.mobile.client.android.ecauction.models.ECProduct
import com.yahoo.mobile.client.android.ecauction.models.ECProductBid
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECProductSpec
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.ECShipping
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.models.ProductItemContainerStore
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ProductItemTracker
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton
import com.yahoo.mobile.client.android.ecauction.ui.ProductSellerFooterView
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.FilterDataModel
import com.yahoo.mobile.client.android.ecauction.util.CampaignDesc
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper
import com.yahoo.mobile.client.android.ecauction.util.ECShippingHelper
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.ShippingDateUtils
import com.yahoo.mobile.client.android.ecauction.util.UserListingsPromotionHelper
import com.yahoo.mobile.client.android.ecauction.util.extension.isEasyPaySupportItem
import com.yahoo.mobile.client.android.ecauction.util.extension.NoticeMessageType
import com.yahoo.mobile.client.android.ecauction.util.getGroupCampaigns
import com.yahoo.mobile.client.android.ecauction.util.isForAllStores
import com.yahoo.mobile.client.android.ecauction.util.getRuleDescription
import com.yahoo.mobile.client.android.ecauction.util.getOfferDescription
import com.yahoo.mobile.client.android.ecauction.view.ProductItemView
import com.yahoo.mobile.client.android.ecauction.viewHolder.ListItemHistoricalLiveItemViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction

import java.text.NumberFormat
import java.util.Locale

import kotlin.math.min
import kotlin.text.toDoubleOrNull

import org.greenrobot.eventbus.EventBus

/**
 * Implements the Presenter contract for ProductItemView and also listens for the seller footer,
 * hashtag, booth listing, browsing history, replay and Buyee events, so views and adapters can
 * hand their events straight to it. All UI work goes through the nullable view field, so view
 * updates are skipped while no view is attached, but tracking calls still run.
 */
class ProductItemPresenter(private val store: ProductItemContainerStore) : Presenter<ProductItemView>,
        ProductSellerFooterView.OnProductSellerFooterButtonClickListener,
        HashtagsAdapter.EventListener,
        SellerBoothsRelatedListingsAdapter.EventListener,
        BrowsingHistoryListAdapter.EventListener,
        ListItemHistoricalLiveItemViewHolder.OnHistoricalLiveItemClickListener,
        LandingPageBuyeeDelegate.BuyeeRecycleViewListener {
    companion object {
        /**
         * Used both as the busy-resource group name and as the tag for the caught location
         * exception.
         */
        private const val TAG: String = "ProductItemPresenter"
    }

    /**
     * Set by attachView and cleared by detachView. Handlers and click methods read it once into a
     * local and return when it is null, so emissions that arrive without a view are dropped, not
     * queued.
     */
    private var view: ProductItemView? = null
    private val tracker = ProductItemTracker()
    /**
     * Receives product-info and seller-management clicks. While it is null those clicks do
     * nothing, apart from any tracking done first.
     */
    private var productItemEventListener: ProductItemFragment.ProductItemEventListener? = null
    /**
     * Holds every subscription made in startPresenting. stopPresenting calls clear, which disposes
     * them but leaves the container usable, so presenting can start again later.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Pushed in by updateProductDescriptionLoadingProgress and exposed only as LiveData. The busy
     * resource below reads it.
     */
    private val _productDescriptionLoadingProgress = MutableLiveData<Int>()
    val productDescriptionLoadingProgress: LiveData<Int> = _productDescriptionLoadingProgress

    /**
     * Each flag is set to true when its stream is subscribed and set back to false after the
     * main-thread handler has finished with an emission. A flag is therefore true from
     * subscription until its section has been drawn once.
     */
    private val isLoadingProductDetailNotification = MutableLiveData<Boolean>()
    private val isLoadingHistoryBrowsingListings = MutableLiveData<Boolean>()
    private val isLoadingHashtags = MutableLiveData<Boolean>()
    private val isLoadingSellerBadge = MutableLiveData<Boolean>()
    private val isLoadingSellerBoothListings = MutableLiveData<Boolean>()
    private val isLoadingSellerRatingInfo = MutableLiveData<Boolean>()
    private val isLoadingSellerInfo = MutableLiveData<Boolean>()
    private val isLoadingCupidCampaigns = MutableLiveData<Boolean>()
    private val isLoadingPriceModule = MutableLiveData<Boolean>()
    private val isLoadingSellerPromotions = MutableLiveData<Boolean>()
    private val isLoadingQuizAndAnswers = MutableLiveData<Boolean>()
    private val isLoadingLiveRooms = MutableLiveData<Boolean>()

    /**
     * These flags, and the Q&A one below, follow the same pattern for the image pager, the booth
     * related listings and the Q&A list.
     */
    private val isLoadingPagerItems = MutableLiveData<Boolean>()
    private val isLoadingSellerBoothRelatedListings = MutableLiveData<Boolean>()

    private val isLoadingQnaItems = MutableLiveData<Boolean>()

    /**
     * Registration only happens when AucEnvironment.isFunctionalTest is set. In normal runs the
     * flags are still written, but nothing in this class observes them.
     */
    init {
        if (AucEnvironment.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                // The description progress counts as busy while it is below 100, so a value of 60
                // keeps tests waiting and 100 releases them. Each boolean flag counts as busy
                // while it equals true.
                register("productDescriptionLoadingProgress")
                        .busyOn(productDescriptionLoadingProgress) { progress -> progress < 100 }

                register("isLoadingProductDetailNotification").busyOn(isLoadingProductDetailNotification, true)
                register("isLoadingHistoryBrowsingListings").busyOn(isLoadingHistoryBrowsingListings, true)
                register("isLoadingHashtags").busyOn(isLoadingHashtags, true)
                register("isLoadingSellerBadge").busyOn(isLoadingSellerBadge, true)
                register("isLoadingSellerBoothListings").busyOn(isLoadingSellerBoothListings, true)
                register("isLoadingSellerRatingInfo").busyOn(isLoadingSellerRatingInfo, true)
                register("isLoadingSellerInfo").busyOn(isLoadingSellerInfo, true)
                register("isLoadingCupidCampaigns").busyOn(isLoadingCupidCampaigns, true)
                register("isLoadingPriceModule").busyOn(isLoadingPriceModule, true)

                register("isLoadingSellerPromotions").busyOn(isLoadingSellerPromotions, true)
                register("isLoadingQuizAndAnswers").busyOn(isLoadingQuizAndAnswers, true)
                register("isLoadingLiveRooms").busyOn(isLoadingLiveRooms, true)
                register("isLoadingPagerItems").busyOn(isLoadingPagerItems, true)

                register("isLoadingSellerBoothRelatedListings").busyOn(isLoadingSellerBoothRelatedListings, true)
                register("isLoadingQnaItems").busyOn(isLoadingQnaItems, true)
            }
        }
    }

    /**
     * The listener is read at click time, so it can be set before or after startPresenting and the
     * latest value wins.
     */
    fun setProductItemEventListener(productItemEventListener: ProductItemFragment.ProductItemEventListener?) {
        this.productItemEventListener = productItemEventListener
    }

    /**
     * Makes one subscription per store stream. Each doOnSubscribe sets a LiveData value on the
     * calling thread, and LiveData only accepts setValue on the main thread, so this must be
     * called from the main thread. observeOn moves handling to the main thread, and doAfterNext
     * fires only after the handler returns, so a flag clears after the view has been updated.
     */
    override fun startPresenting() {
        // The product detail stream carries RxJava Notification items; completion items are
        // filtered out, while error items reach the handler as ordinary values. This chain is
        // subscribed twice, here and inside the combineLatest below, so its doOnSubscribe and
        // doAfterNext side effects run once per subscription.
        val observable = store.productDetailNotificationObservable
                .filter { notification -> !notification.isOnComplete }
                .doOnSubscribe {
                    isLoadingProductDetailNotification.value = true
                    view?.toggleLoadingView(true)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterNext {
                    isLoadingProductDetailNotification.value = false
                }

        compositeDisposable.add(
                observable
                        .subscribe { notification ->
                            val view = this.view ?: return@subscribe

                            // An error item has no value, so the handler only stops the loading
                            // indicator and leaves earlier content as it was.
                            if (notification.isOnError) {
                                view.toggleLoadingView(false)
                                return@subscribe
                            }

                            // Items without a value are ignored. Product-related views are first
                            // set invisible, and the seller panel is shown only when the signed-in
                            // user owns the listing, as decided by isSeller.
                            val productDetail = notification.value ?: return@subscribe
                            view.setProductRelatedViewsVisibility(false)
                            if (isSeller(productDetail)) {
                                view.showSellerPanel(productDetail)
                            }

                            view.setProductName(productDetail.title.decodeHtmlText())
                            updateProductSpec(productDetail)
                            updateProductPromotion(productDetail)
                            updateProductPreSaleShippingInfo(productDetail)
                            updateProductStatus(productDetail)
                            updateProductLocation(productDetail)
                            // Draws the price with neither bid info nor campaigns; the bid-info
                            // stream and the combined campaign stream redraw it later with their
                            // own data.
                            updatePriceModule(productDetail, null, null)
                            updateTimerAndSoldQuantity(productDetail)
                            updateBiddingInfoMyStatus(productDetail)
                            updateDescription(productDetail)
                            updateSellerModule(productDetail)
                            updateShareModule(productDetail)
                            updateShippingRules(productDetail.shipping ?: emptyList())
                            updatePaymentIconLayout(productDetail.payment.orEmpty())
                            setEscrowPanelVisibility(productDetail)
                            // The loading view is turned off only after every section update above
                            // has run; the alert, follow delegate and add-to-listings button are
                            // set up after that.
                            view.toggleLoadingView(false)
                            showAlertMessageIfNeed(productDetail)
                            setBoothLikeEventDelegate(productDetail)
                            setupAddToListingsButton(productDetail)
                        }
        )

        compositeDisposable.add(
                store.buyeeObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { buyeeList ->
                            val view = this.view ?: return@subscribe
                            // An empty Buyee list hides the module without touching the store, so
                            // the store keeps its earlier items.
                            if (buyeeList.isEmpty()) {
                                view.setBuyeeModuleVisibility(false)
                                return@subscribe
                            }
                            // The store is refilled before the view is notified and the module is
                            // shown, so the change notification follows the data it refers to.
                            store.resetBuyeeItems(buyeeList)
                            view.notifyBuyeeDataChanged()
                            view.setBuyeeModuleVisibility(true)
                        }
        )

        compositeDisposable.add(
                store.historyBrowsingListingsObservable
                        .doOnSubscribe { isLoadingHistoryBrowsingListings.value = true }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterNext { isLoadingHistoryBrowsingListings.value = false }
                        .subscribe { prismBrowsingListings ->
                            val view = this.view ?: return@subscribe
                            // An empty history hides the module; otherwise the store is refilled,
                            // the view is notified, and then the module is shown, in that order.
                            if (prismBrowsingListings.isEmpty()) {
                                view.setBrowsingHistoryModuleVisibility(false)
                                return@subscribe
                            }
                            store.resetBrowsingListings(prismBrowsingListings)
                            view.notifyBrowsingHistoryChanged()
                            view.setBrowsingHistoryModuleVisibility(true)
                        }
        )

        compositeDisposable.add(
                store.hashtagsObservable
                        .doOnSubscribe { isLoadingHashtags.value = true }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterNext { isLoadingHashtags.value = false }
                        .subscribe {
                            // The emitted value is not used; the view only refreshes, and the tags
                            // themselves are served from store.hashtags through getHashtags.
                            view?.notifyHashtagDataChanged()
                        }
        )

        compositeDisposable.add(
                store.sellerBadgeObservable
                        .doOnSubscribe { isLoadingSellerBadge.value = true }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterNext { isLoadingSellerBadge.value = false }
                        .subscribe { ecBadge ->
                            updateSellerBadge(ecBadge)
                        }
        )

        compositeDisposable.add(
                store.sellerBoothListingsObservable
                        .doOnSubscribe { isLoadingSellerBoothListings.value = true }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterNext { isLoadingSellerBoothListings.value = false }
                        .subscribe { mncSearchResult ->
                            updateSellerBoothListings(mncSearchResult)
                        }
        )

        compositeDisposable.add(
                store.sellerRatingInfoObservable
                        .doOnSubscribe { isLoadingSellerRatingInfo.value = true }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterNext { isLoadingSellerRatingInfo.value = false }
                        .subscribe { ecRatingInfo ->
                            updateSellerRatingInfo(ecRatingInfo)
                        }
        )

        // Each seller info emission drives three updates in order: the suspend alert, the
        // last-access time and the store-seller marker.
        compositeDisposable.add(
                store.sellerInfoObservable
                        .doOnSubscribe { isLoadingSellerInfo.value = true }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterNext { isLoadingSellerInfo.value = false }
                        .subscribe { ecSellerInfo ->
                            updateSellerSuspendStatus(ecSellerInfo)
                            updateSellerOnlineTime(ecSellerInfo)
                            updateStoreSeller(ecSellerInfo)
                        }
        )

        // This stream has no loading flag. Each emission redraws the bidding module and, when the
        // store already holds a product detail, redraws the price module with this bid info, which
        // picks the price tag label for bid listings.
        compositeDisposable.add(
                store.listingBidInfoObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { ecListingBidInfo ->
                            updateProductBidInfo(ecListingBidInfo)
                            store.productDetail?.let {
                                updatePriceModule(it, ecListingBidInfo, null)
                            }
                        }
        )

        // Kept in a local because it is subscribed twice: directly for the campaign module and
        // inside combineLatest for the price. Its empty error consumer lets a failed campaign load
        // end without any UI change.
        val cupidCampaignsObservable = store.cupidCampaignsObservable
        compositeDisposable.add(
                cupidCampaignsObservable
                        .doOnSubscribe { isLoadingCupidCampaigns.value = true }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterNext { isLoadingCupidCampaigns.value = false }
                        .subscribe({ ecCupidCampaigns ->
                            updateCupidCampaign(ecCupidCampaigns)
                        }, { })
        )

        // combineLatest emits only after both the product detail chain and the campaign stream
        // have emitted once, then again whenever either emits, so a direct-buy price is redrawn
        // with the newest discount. An error item gives a null detail, which the let below skips.
        compositeDisposable.add(
                Observable.combineLatest(
                        observable,
                        cupidCampaignsObservable,
                        BiFunction<Notification<ECProductDetail>, ECCupidCampaigns, Pair<ECProductDetail?, ECCupidCampaigns>> { notification, cupidCampaigns ->
                            Pair(notification.value, cupidCampaigns)
                        }
                )
                        .doOnSubscribe { isLoadingPriceModule.value = true }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterNext { isLoadingPriceModule.value = false }
                        .subscribe({ (productDetail, cupidCampaigns) ->
                            productDetail?.let {
                                // Bid info is passed as null, so for bid listings this redraw
                                // leaves the price tag label as the bid-info stream last set it;
                                // only the direct-buy branch reads the campaigns.
                                updatePriceModule(it, null, cupidCampaigns)
                            }
                        }, { })
        )

        compositeDisposable.add(
                store.sellerPromotionsObservable
                        .doOnSubscribe { isLoadingSellerPromotions.value = true }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterNext { isLoadingSellerPromotions.value = false }
                        .subscribe({ promotions ->
                            updateSellerPromotion(promotions)
                        }, { })
        )

        // Maps the Q&A result to its total, or 0 when the total is missing. onErrorReturn turns a
        // failure into a count of 0 followed by completion. This subscription is separate from the
        // zip below, so the store's Q&A stream is subscribed twice.
        compositeDisposable.add(
                store.quizAndAnswersObservable
                        .map { listingQAQuestions -> listingQAQuestions.total ?: 0 }
                        .onErrorReturn { 0 }
                        .doOnSubscribe { isLoadingQuizAndAnswers.value = true }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterNext { isLoadingQuizAndAnswers.value = false }
                        .subscribe { count: Int ->
                            view?.updateQuizAndAnswersNumber(count)
                        }
        )

        compositeDisposable.add(
                store.liveRoomsObservable
                        .doOnSubscribe { isLoadingLiveRooms.value = true }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterNext { isLoadingLiveRooms.value = false }
                        .subscribe { ecLiveRooms: ECLiveRooms ->
                            updateLiveReplayList(ecLiveRooms)
                        }
        )

        compositeDisposable.add(
                store.pagerItemsObservable
                        .doOnSubscribe { isLoadingPagerItems.value = true }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterNext { isLoadingPagerItems.value = false }
                        .subscribe { pagerItems ->
                            val view = this.view ?: return@subscribe
                            // The pager list is set before the indicator count, which
                            // ArrayUtils.getLengthSafe derives from the same list. Overscroll is
                            // enabled last.
                            view.updateImagePagerDataList(pagerItems)
                            view.updateImagePagerIndicatorCount(ArrayUtils.getLengthSafe(pagerItems))
                            view.enableOverScrollForScrollableViewPager()
                        }
        )

        compositeDisposable.add(
                store.sellerBoothsRelatedListingsObservable
                        .doOnSubscribe { isLoadingSellerBoothRelatedListings.value = true }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterNext { isLoadingSellerBoothRelatedListings.value = false }
                        .subscribe({ ecProducts ->
                            val view = this.view ?: return@subscribe
                            // A null or empty result hides the module. Otherwise the store is
                            // refilled before the title, the change notification and the
                            // visibility call.
                            if (ecProducts == null || ecProducts.isEmpty()) {
                                view.setBoothRelatedListingsModuleVisibility(false)
                                return@subscribe
                            }
                            store.resetBoothRelatedListings(ecProducts)
                            view.setBoothRelatedListingsTitleDesc()
                            view.notifyBoothRelatedListingsChanges()
                            view.setBoothRelatedListingsModuleVisibility(true)
                        }, { })
        )

        // Follows the same pattern as the booth related listings, but without a loading flag.
        compositeDisposable.add(
                store.viewAlsoViewObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ viewAlsoViewListings ->
                            val view = this.view ?: return@subscribe
                            if (viewAlsoViewListings == null || viewAlsoViewListings.isEmpty()) {
                                view.setViewAlsoViewModuleVisibility(false)
                                return@subscribe
                            }
                            store.resetViewAlsoViewListings(viewAlsoViewListings)
                            view.notifyViewAlsoViewListingsChanges()
                            view.setViewAlsoViewModuleVisibility(true)
                        }, { })
        )

        // zip pairs the n-th Q&A emission with the n-th emission of productDetailObservable, which
        // is the plain stream and not the Notification one. The list is built only once both have
        // arrived, and later rebuilds stay in step with both streams.
        compositeDisposable.add(
                Observable.zip(
                        store.quizAndAnswersObservable,
                        store.productDetailObservable,
                        BiFunction<ECListingQAQuestions, ECProductDetail, Pair<ECListingQAQuestions, ECProductDetail>> { questions, productDetail ->
                            Pair(questions, productDetail)
                        }
                )
                        .doOnSubscribe { isLoadingQnaItems.value = true }
                        .observeOn(AndroidSchedulers.mainThread())
                        .doAfterNext { isLoadingQnaItems.value = false }
                        .subscribe({ (listingQAQuestions, productDetail) ->
                            val view = this.view ?: return@subscribe

                            // Flattens each question into one question row followed by one reply
                            // row per answer; a missing question, buyer or seller object is
                            // replaced by an empty default. For example, two questions where the
                            // first has two answers and the second has none give four rows: Q1,
                            // A1, A2, Q2.
                            val data = arrayListOf<AucListingQAAdapter.ListingQnaAdapterItem>()
                            for (question in listingQAQuestions.qna.orEmpty()) {
                                data.add(
                                        AucListingQAAdapter.ListingQnaQuestionItem.Builder()
                                                .setQuestion(question.question ?: ECQuestion())
                                                .setBuyer(question.buyer ?: ECBuyer())
                                                .build()
                                )

                                for (answer in question.answer.orEmpty()) {
                                    data.add(
                                            AucListingQAAdapter.ListingQnaReplyItem.Builder()
                                                    .setAnswer(answer)
                                                    .setSeller(question.seller ?: ECSeller())
                                                    .build()
                                    )
                                }
                            }
                            // All flattened rows are passed to the store; no count limit is
                            // applied here.
                            store.resetTop3QnaItems(data)

                            // The count shown comes from the total field, or 0 when it is null,
                            // not from the number of rows built. isSeller tells the view whether
                            // the viewer owns the listing.
                            val totalAnswers = listingQAQuestions.total ?: 0
                            view.notifyQnaItemChanged(totalAnswers, isSeller(productDetail))
                        }, { })
        )

        compositeDisposable.add(
                store.noticeMessageObservable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ noticeMessageType ->
                            val view = this.view ?: return@subscribe
                            // Only the COA_PREVENTION notice type shows its image; other types are
                            // ignored.
                            if (noticeMessageType == NoticeMessageType.COA_PREVENTION) {
                                view.showNoticeMessageImage(noticeMessageType.messageImageUrl)
                            }
                        }, { })
        )
    }

    override fun stopPresenting() {
        // Only disposes subscriptions; the view reference and the loading flags keep their current
        // values.
        compositeDisposable.clear()
    }

    /**
     * Sets a LiveData value, so it has to be called on the main thread. Values below 100 keep the
     * functional-test busy resource active.
     */
    fun updateProductDescriptionLoadingProgress(progress: Int) {
        _productDescriptionLoadingProgress.value = progress
    }

    /**
     * Hands the store's collections to the recycler views. Call this before startPresenting so
     * that early emissions are not dropped by the handlers' null-view check.
     */
    override fun attachView(view: ProductItemView) {
        this.view = view

        view.initBoothRelatedListingsRecyclerView(store.boothRelatedListings)
        view.initViewAlsoViewRecyclerView(store.viewAlsoViewListings)
        view.initQnaRecyclerView(store.top3Qna)
        view.initBuyeeRecyclerView(store.buyeeItems)
        view.initBrowsingHistoryRecyclerView(store.browsingListings)
    }

    override fun detachView() {
        // Subscriptions keep running until stopPresenting; their handlers skip work while the view
        // is null.
        this.view = null
    }

    /**
     * Plain reads of store state, used by whoever lays out the advertisement and hashtag sections.
     */
    fun getAdvertisementListingsSize(): Int {
        return store.advertisementListingsSize
    }

    fun getHashtags(): List<String> {
        return store.hashtags
    }

    /**
     * These display callbacks only forward to ProductItemTracker and need no product detail.
     */
    fun onAdvertisementListingDisplayed() {
        tracker.onAdvertisementListingDisplayed()
    }

    fun onBoothRelatedListingDisplayed() {
        tracker.onBoothRelatedListingDisplayed()
    }

    fun onSponsorImageViewClicked() {
        view?.onSponsorImageViewClicked()
    }

    fun onItemImageSlideShow() {
        // Does nothing before the product detail has been stored.
        val productDetail = store.productDetail ?: return
        tracker.onItemImageSlideShow(productDetail)
    }

    fun onRecommendationListingDisplayed() {
        tracker.onViewAlsoViewListingDisplayed(store.prismRelatedListingsCcode)
    }

    /**
     * The about-me, rating and booth-module clicks share the same guards: a stored product detail,
     * a non-empty seller id and a non-null seller object. If any is missing the click is ignored,
     * including its tracking. Here the store name goes to tracking as it is and may be null; the
     * other two handlers pass an empty string instead.
     */
    fun onSellerAboutMeClicked() {
        val productDetail = store.productDetail ?: return
        val sellerId = productDetail.sellerId?.takeIf { it.isNotEmpty() } ?: return
        val seller = productDetail.seller ?: return
        tracker.onProductSellerAboutMeClicked(sellerId, seller.storeName)
        view?.showAboutMeFragmentWithSellerId(sellerId)
    }

    fun onSellerRatingClicked() {
        val productDetail = store.productDetail ?: return
        val sellerId = productDetail.sellerId?.takeIf { it.isNotEmpty() } ?: return
        val seller = productDetail.seller ?: return
        tracker.onProductsSellerRatingClicked(sellerId, seller.storeName.orEmpty())
        view?.showChildFragment(RatingMainFragment.newInstance(sellerId))
    }

    fun onSellerModuleViewGroupClicked() {
        val productDetail = store.productDetail ?: return
        val sellerId = productDetail.sellerId?.takeIf { it.isNotEmpty() } ?: return
        val seller = productDetail.seller ?: return
        tracker.onProductSellerModuleClicked(sellerId, seller.storeName.orEmpty())
        // Passes productDetail.sellerId, which the guard above has already checked to be
        // non-empty.
        view?.showChildFragment(MyAuctionBoothFragment.newInstance(productDetail.sellerId))
    }

    /**
     * Each products-info handler tracks its own event, then forwards a fixed content code to the
     * event listener. The escrow panel forwards its code without tracking.
     */
    fun onProductsBiddingDescClicked() {
        tracker.onProductsBiddingDescClicked()
        onProductsInfoClicked(5)
    }

    fun onProductsDetailClicked() {
        tracker.onProductsDetailClicked()
        onProductsInfoClicked(3)
    }

    fun onProductsPromoInfoClicked() {
        tracker.onProductsPromoInfoClicked()
        onProductsInfoClicked(4)
    }

    fun onProductsShippingPaymentClicked() {
        tracker.onProductsShippingPaymentClicked()
        onProductsInfoClicked(2)
    }

    fun onEscrowPanelClicked() {
        onProductsInfoClicked(10)
    }

    /**
     * Does nothing when no listener has been set.
     */
    private fun onProductsInfoClicked(contentType: Int) {
        productItemEventListener?.onProductInfoClicked(contentType)
    }

    /**
     * Products with an empty id are ignored. The position is looked up in the store by product id
     * and sent with the store's ccode to tracking before navigation.
     */
    fun onViewAlsoViewItemClicked(mncProduct: MNCProduct) {
        val view = this.view ?: return
        val productId = mncProduct.id.takeIf { it.isNotEmpty() } ?: return
        val ccode = store.prismRelatedListingsCcode
        val position = store.getPrismRelatedListingPosition(productId)
        tracker.onViewAlsoViewItemClicked(mncProduct, ccode, position)
        view.onViewAlsoViewItemClicked(productId)
    }

    fun onGoQnaButtonClicked() {
        val view = this.view ?: return
        val productDetail = store.productDetail ?: return
        // Opens the Q&A dialog in seller mode for the listing's owner and in buyer mode for
        // everyone else, passing the stored seller info with the listing.
        view.showChildFragment(
                ECListingQAItemDialogFragment.newInstance(
                        if (isSeller(productDetail)) ECListingQAItemDialogFragment.QAPageType.SELLER_QA_FROM_DETAIL_PAGE else
                            ECListingQAItemDialogFragment.QAPageType.BUYER_QA_FROM_DETAIL_PAGE,
                        productDetail,
                        store.sellerInfo
                )
        )
    }

    fun onMessageImageClicked(imageUrl: String?) {
        // Opens a single-image photo slide for the tapped notice image; the url is passed through
        // even when it is null.
        view?.showChildFragment(ECPhotoSlideFragment.newSingleImageInstance(imageUrl, true))
    }

    override fun onHashtagItemClicked(hashtag: String) {
        val view = this.view ?: return
        // Empty hashtags are ignored.
        if (hashtag.isNotEmpty()) {
            view.onHashtagItemClicked(hashtag)
        }
    }

    override fun onBrowsingListingViewAllClicked() {
        view?.showChildFragment(BrowsingHistoryFragment.newInstance())
    }

    override fun onBrowsingListingClicked(browsingListing: PrismBrowsingListing) {
        val view = this.view ?: return
        // Listings with a null or empty id are ignored.
        val productId = browsingListing.id?.takeIf { it.isNotEmpty() } ?: return
        view.onBrowsingListingClicked(productId)
    }

    override fun onSellerBoothsRelatedItemClicked(product: ECProduct) {
        val view = this.view ?: return
        // Products with a null or empty id are ignored.
        val productId = product.id?.takeIf { it.isNotEmpty() } ?: return
        view.onSellerBoothsRelatedItemClicked(productId)
    }

    override fun onBuyeeViewAllClicked() {}

    override fun onBuyeeItemClicked(buyeeItem: BuyeeItem?, dataPosition: Int) {
        // A null item or a null url is ignored.
        val buyeeUrl = buyeeItem?.buyeeUrl ?: return
        view?.visitBuyeePage(buyeeUrl)
    }

    override fun onHistoricalLiveItemClick(ecLiveRoom: ECLiveRoom?) {
        // A null room is ignored.
        ecLiveRoom?.let {
            view?.openLiveStreaming(it)
        }
    }

    override fun onSellerFooterButtonClick(buttonAction: ProductSellerFooterView.SellerFooterButtonAction) {
        // MANAGE goes to the event listener. QA is tracked and opens the dialog only once a
        // product detail is stored. Any other action is ignored.
        when (buttonAction) {
            ProductSellerFooterView.SellerFooterButtonAction.MANAGE -> {
                productItemEventListener?.onSellerActionClicked()
            }
            ProductSellerFooterView.SellerFooterButtonAction.QA -> {
                tracker.onSellerFooterQuizAndAnswersClicked()
                store.productDetail?.let { view?.showQuizAndAnswersDialogFragment(it) }
            }
            else -> {
            }
        }
    }

    /**
     * Pre-order listings take their date from presaleShipping: an estimated date is formatted from
     * epoch seconds, an after-days type fills the day count into its string, and any other or
     * missing type hides the line and returns. Every other availability value uses the in-stock
     * label and text.
     */
    private fun updateProductPreSaleShippingInfo(item: ECProductDetail) {
        val view = this.view ?: return
        val condition: Int
        val shippingDate: String

        if (item.availability == ShippingDateUtils.ShippingDateType.PRE_ORDER.value) {
            condition = R.string.auc_product_item_shipping_date_pre_order
            val presaleShipping = item.presaleShipping
            when (ShippingDateUtils.PreOrderType.fromValue(presaleShipping?.type)) {
                ShippingDateUtils.PreOrderType.ESTIMATED_DATE -> {
                    // A missing ondate is passed as 0 seconds.
                    shippingDate = ShippingDateUtils.getDateStringFromEpochSecond(item.presaleShipping?.ondate ?: 0)
                }
                ShippingDateUtils.PreOrderType.AFTER_DAYS -> {
                    shippingDate = string(
                            R.string.auc_product_item_shipping_date_pre_order_after_days,
                            item.presaleShipping?.afterDays ?: 0
                    )
                }
                else -> {
                    view.setProductShippingDateVisibility(false)
                    return
                }
            }
        } else {
            condition = R.string.auc_product_item_shipping_date_in_stock
            shippingDate = string(R.string.auc_product_item_shipping_date_in_stock_desc)
        }

        // genTextViewString returns null when no view is attached, and then nothing is set.
        genTextViewString(condition, shippingDate)?.let {
            view.setProductShippingDate(it)
        }
    }

    private fun setBoothLikeEventDelegate(productDetail: ECProductDetail) {
        // Hands the view the listing together with the single follow listener created with the
        // presenter, so every detail emission reuses the same listener.
        view?.setBoothFollowButtonEventDelegate(productDetail, onBoothFollowEventListener)
    }

    private val onBoothFollowEventListener = object : AbstractFollowEventDelegate.OnFollowEventListener<ECProductDetail> {
        // Reads store.productDetail, not the data argument. The ?: return inside the argument list
        // leaves onClicked without tracking when the seller id or the store name is null.
        override fun onClicked(view: FollowCapsuleButton, isFollowed: Boolean, data: ECProductDetail?) {
            val productDetail = store.productDetail ?: return
            tracker.onBoothFollowButtonClicked(productDetail.sellerId ?: return, productDetail.seller?.storeName ?: return, isFollowed)
        }

        override fun onFollowStatusChanged(view: FollowCapsuleButton,
                                           isFollowed: Boolean, requestApiSuccess: Boolean, data: ECProductDetail?) {
            this@ProductItemPresenter.view?.setBoothFollowStatus(isFollowed)
            if (requestApiSuccess) {
                EventBus.getDefault().post(ECEventObject(ECEventObject.EcEventType.UPDATE_FAVORITE_SELLERS_CACHE))
            }
        }
    }

    private fun updateProductSpec(productDetail: ECProductDetail) {
        val view = this.view ?: return
        // Runs only when hasSpec is exactly true, so null counts as false, and only when product
        // is present. Each spec becomes one line: its title, the separator, then its option titles
        // joined by "、". For example, title "Size" with options "S" and "M" gives "Size", the
        // separator and "S、M".
        if (productDetail.hasSpec != true) {
            return
        }

        val product: ECProduct = productDetail.product ?: return
        val productSpecs: Iterable<ECProductSpec> = product.spec.orEmpty()

        val specSpannableList: List<Spannable?> = productSpecs.map { productSpec ->
            val productOptionStr: String = productSpec.options.orEmpty()
                    .asSequence()
                    .map { option -> option.title }
                    .toList()
                    .joinToString("、")
            genTextViewString(productSpec.title.orEmpty(), productOptionStr)
        }

        view.setupProductSpec(specSpannableList)
    }

    private fun updateProductPromotion(productDetail: ECProductDetail) {
        val view = this.view ?: return
        val productPromotions = productDetail.productPromotions ?: emptyList()
        val productPromotionList: MutableList<String?> = arrayListOf()
        for (productPromotion in productPromotions) {
            // Promotions whose minQuantity is null or not positive are skipped; the rest are
            // formatted with the quantity and the price as strings. For example, minQuantity 3 and
            // price 100 fill "3" and "100" into the template, while minQuantity 0 is dropped.
            val formatPromotionStr: String? = if ((productPromotion.minQuantity ?: 0) <= 0) null
            else string(R.string.auc_product_item_product_promotion_item,
                    productPromotion.minQuantity.toString(),
                    productPromotion.price.toString()
            )
            if (formatPromotionStr != null) {
                productPromotionList.add(formatPromotionStr)
            }
        }

        if (productPromotionList.isEmpty()) {
            view.setProductPromotionModuleVisibility(false)
            return
        }

        view.setProductPromotionSpec(productPromotionList)
        view.setProductPromotionModuleVisibility(true)
        // The shared promotions section is made visible here, in updateCupidCampaign and in
        // updateSellerPromotion, and none of them hides it, so it stays visible once any of the
        // three has content.
        view.setPromotionsModuleVisible()
    }

    private fun updateProductStatus(productDetail: ECProductDetail) {
        val view = this.view ?: return
        // Nothing is drawn while payment is null.
        if (productDetail.payment == null) {
            return
        }

        val context = ECAuctionApplication.context
        // Condition codes 0, 1 and 2 overwrite productDetail.conditionText with their resource
        // strings; any other code keeps the text the model already had, which may be empty. The
        // model object is changed in place.
        when (productDetail.condition) {
            0 -> {
                productDetail.conditionText = context.getString(R.string.auc_product_item_status_in_desc)
            }
            1 -> {
                productDetail.conditionText = context.getString(R.string.auc_mainpost_product_status_new)
            }
            2 -> {
                productDetail.conditionText = context.getString(R.string.auc_mainpost_product_status_secondhand)
            }
        }

        val conditionStr: Spannable? = genTextViewString(R.string.auc_product_item_status,
                productDetail.conditionText.orEmpty()
        )
        if (conditionStr != null) {
            view.setProductStatusDescription(conditionStr)
        }
    }

    private fun updateProductLocation(productDetail: ECProductDetail) {
        val view = this.view ?: return
        // A locationId of 0 draws nothing. A null id passes this check and is looked up as 0
        // below.
        if (productDetail.locationId == 0) {
            return
        }

        val locationType = FilterDataModel.LocationType.byLocationId(productDetail.locationId ?: 0)
        if (locationType != null) {
            // The resolved name is written back into productDetail.location as well as drawn.
            val location = ECAuctionApplication.context.getString(locationType.resourceid)
            productDetail.location = location
            val locationDesc: Spannable? = genTextViewString(R.string.auc_product_item_location, location)
            if (locationDesc != null) {
                view.setProductLocation(locationDesc)
            }
        } else {
            // An id with no LocationType is logged through FlurryTracker as a caught
            // NullPointerException carrying the id, and the location line is left unchanged.
            val e = NullPointerException()
            FlurryTracker.logCatchedException(e, TAG,
                    "NullPointerException caused by invalid locationId : ${productDetail.locationId}"
            )
        }
    }

    /**
     * Alerts are only for buyers; the listing's own seller never sees them. Every branch returns,
     * so at most one alert is shown per call.
     */
    private fun showAlertMessageIfNeed(productDetail: ECProductDetail) {
        if (isSeller(productDetail)) {
            return
        }

        val view = this.view ?: return

        when (productDetail.status) {
            1 -> {
                val type = ECProductHelper.getListingType(productDetail.type, productDetail.bid)
                val isInTheAuction: Boolean = ECProductHelper.isScheduled(productDetail)

                // Status 1 with a scheduled direct-buy listing shows the off-shelf alert.
                if (type == 0 && isInTheAuction) {
                    view.showMessageAlert(R.string.auc_product_item_status_off_shelf)
                    return
                }

                // For scheduled bid listings the off-shelf-bid alert needs a bid object whose user
                // is not the winner and which is neither editable nor ready for bidding. A bid
                // listing that is not scheduled shows nothing.
                if (type == 1 || type == 2) {
                    if (isInTheAuction) {
                        productDetail.bid?.let {
                            if (it.isWinner != true &&
                                    !ECProductHelper.isBidEditable(it) &&
                                    !ECProductHelper.isBidReadyForBid(it)) {
                                view.showMessageAlert(R.string.auc_product_item_status_off_shelf_bid)
                            }
                        }
                    }
                    return
                }
            }
            3, 6 -> {
                view.showMessageAlert(R.string.auc_product_item_status_closed_with_winners)
                return
            }
            5 -> {
                view.showMessageAlert(R.string.auc_product_item_status_off_shelf)
                return
            }
            else -> {
                // Any other status, including null, shows the no-item alert only when
                // totalQuantity equals 0; a null quantity shows nothing.
                if (productDetail.totalQuantity == 0) {
                    view.showMessageAlert(R.string.auc_product_item_status_no_item)
                }
                return
            }
        }
    }

    private fun updateTimerAndSoldQuantity(productDetail: ECProductDetail) {
        val view = this.view ?: return

        // Listing type 0 is direct buy, 1 and 2 are bids
        val type = ECProductHelper.getListingType(productDetail.type, productDetail.bid)
        val endTime: Long = productDetail.endTime ?: 0L
        // A direct-buy listing shows its sold count only when the count is positive; bid listings
        // show either a start time or a countdown. The divider is set in every case once a view is
        // attached.
        if (type == 0 && (productDetail.soldQuantity ?: 0) > 0) {
            val soldStr: String = ECAuctionApplication.context.getString(
                    R.string.auc_product_item_sold_quantity, productDetail.soldQuantity
            )
            view.setSoldQuantity(soldStr)
        } else if (type == 2 || type == 1) {
            if (ECProductHelper.isScheduled(productDetail)) {
                // Scheduled bid listings show the start time as "yyyy/MM/dd HH:mm" followed by the
                // start-bid label; a blank result leaves the time text untouched. A missing
                // startTime is formatted as 0.
                val dateTime = TimesUtils.getFormatDateTimeStringFromEpochSecond(
                        productDetail.startTime ?: 0L, "yyyy/MM/dd HH:mm"
                )
                if (dateTime.isNotBlank()) {
                    view.setTimeText(String.format("%s %s", dateTime,
                            getResourceString(R.string.auc_product_item_start_bid))
                    )
                }
            } else {
                // A countdown is started to endTime, or to 0 when endTime is missing.
                view.setTimerCountDownStart(endTime)
            }
        }

        view.setSoldQuantityDivider()
    }

    /**
     * Called from three places, each supplying at most one of bidInfo and cupidCampaigns. Whatever
     * the caller leaves null is treated as absent, not as unchanged, so a null cupidCampaigns
     * draws a direct-buy price without discount.
     */
    private fun updatePriceModule(productDetail: ECProductDetail,
                                  bidInfo: ECListingBidInfo?,
                                  cupidCampaigns: ECCupidCampaigns?) {
        val view = this.view ?: return

        val type = ECProductHelper.getListingType(productDetail.type, productDetail.bid)
        if (type == 0) {
            view.setDirectBuyTagSpec()
            view.setProductPriceTagVisible(false)

            // get money from bestCampaign
            val discount: Double = cupidCampaigns?.bestCampaign
                    ?.discount
                    ?.toDoubleOrNull() ?: 0.0

            // has best campaign discount
            if (discount > 0) {
                // Example: currentPrice 1000.0 and discount "150" give a special price of "$850",
                // a visible campaign note, and an original price of "$1,000" with strike-through.
                val priceAfterDiscount: Double = (productDetail.currentPrice ?: 0.0) - discount
                view.setProductSpecialPrice(genFormatCurrency(priceAfterDiscount))
                view.setProductCupidCampaignNoteVisible(true)
                view.setProductOriginalPrice(genFormatCurrency(productDetail.currentPrice ?: 0.0))
                view.mergeProductOriginalPricePaintTagWith(Paint.STRIKE_THRU_TEXT_FLAG)
                view.setProductOriginalPriceVisibility(true)
            } else {
                // Without a discount the current price is the special price; the market price is
                // struck through only when withSpecialPrice holds, and the campaign note is
                // hidden.
                view.setProductSpecialPrice(genFormatCurrency(productDetail.currentPrice ?: 0.0))
                if (withSpecialPrice(productDetail)) {
                    view.setProductOriginalPrice(genFormatCurrency(productDetail.marketPrice ?: 0.0))
                    view.mergeProductOriginalPricePaintTagWith(Paint.STRIKE_THRU_TEXT_FLAG)
                    view.setProductOriginalPriceVisibility(true)
                }
                view.setProductCupidCampaignNoteVisible(false)
            }
        } else if (type == 1) {
            view.setBidTagSpec()
            // The price tag label depends on whether totalBids is above 0, and it is set only when
            // bid info was passed. A missing bid object stops the method after the tag; otherwise
            // the current bid and the buy-now price are shown.
            bidInfo?.let {
                view.setProductPriceTagText(if ((it.totalBids ?: 0) > 0) {
                    R.string.auc_product_item_current_price
                } else {
                    R.string.auc_product_item_bid_price
                })
                view.setProductPriceTagVisible(true)
            }

            val bid: ECProductBid = productDetail.bid ?: return

            view.setProductSpecialPrice(genFormatCurrency(bid.currentPrice ?: 0.0))
            view.setProductOriginalPrice(R.string.auc_product_item_immediate_bid_price,
                    genFormatCurrency(bid.buyNowPrice ?: 0.0))
            view.setProductOriginalPriceVisibility(true)
        } else if (type == 2) {
            view.setBidTagSpec()
            // Same tag logic as the branch above, but only the current bid is shown, with no
            // buy-now line.
            bidInfo?.let {
                view.setProductPriceTagText(if ((it.totalBids ?: 0) > 0) {
                    R.string.auc_product_item_current_price
                } else {
                    R.string.auc_product_item_bid_price
                })
                view.setProductPriceTagVisible(true)
            }
            val bid: ECProductBid = productDetail.bid ?: return
            view.setProductSpecialPrice(genFormatCurrency(bid.currentPrice ?: 0.0))
        }
    }

    private fun updateDescription(productDetail: ECProductDetail) {
        view?.updateDescription(productDetail)
    }

    private fun updateSellerBadge(ecBadge: ECBadge) {
        val view = this.view ?: return
        // A null or empty avatar leaves the current avatar in place.
        if (ecBadge.avatar.isNullOrEmpty()) {
            return
        }
        view.updateSellerAvatar(ecBadge.avatar ?: return)
    }

    private fun updateSellerSuspendStatus(ecSellerInfo: ECSellerInfo) {
        val view = this.view ?: return
        // A seller status of 3 shows the suspend alert; any other value shows nothing and does not
        // remove an earlier alert.
        if (3 == ecSellerInfo.status) {
            view.showMessageAlert(R.string.auc_myauction_seller_suspend)
        }
    }

    private fun updateSellerOnlineTime(ecSellerInfo: ECSellerInfo) {
        view?.updateSellerOnlineTime(ecSellerInfo.lastAccessedTs)
    }

    private fun updateStoreSeller(ecSellerInfo: ECSellerInfo) {
        val view = this.view ?: return
        // Only store sellers that are not official get the store marker.
        if (!ecSellerInfo.isOfficial() && ecSellerInfo.isStore()) {
            view.showStoreSeller()
        }
    }

    private fun updateSellerBoothListings(mncSearchResult: MNCSearchResult) {
        // The total and the rating are shown through toString, without any formatting.
        view?.updateBoothListingCount(mncSearchResult.total.toString())
    }

    private fun updateSellerRatingInfo(ecRatingInfo: ECRatingInfo) {
        view?.updateSellerRating(ecRatingInfo.rating.toString())
    }

    private fun updatePaymentIconLayout(payments: List<ECPayment?>) {
        val view = this.view ?: return
        // An empty list draws nothing. Otherwise the label is set with empty content and every
        // icon is hidden before the loop, so a redraw shows only the current payments. Each
        // allowed payment with a non-empty type id shows one icon; codes that share an icon just
        // show it again, and unknown codes show nothing.
        if (payments.isNullOrEmpty()) {
            return
        }

        val productPaymentDesc: Spannable? = genTextViewString(
                R.string.auc_product_item_payment, ""
        )
        if (productPaymentDesc != null) {
            view.setProductPaymentDescription(productPaymentDesc)
        }

        view.hidePaymentIcons()

        for (payment in payments) {
            if (payment == null) {
                continue
            }

            val type = payment.type ?: continue

            val paymentCode: String = type.id?.takeIf { it.isNotEmpty() } ?: continue

            if (!payment.isAllowed) {
                continue
            }

            when (paymentCode) {
                // Credit card
                ".pctc_cc_3", ".pctc_cc_6", ".pctc_cc_12", ".pctc_cc_24", ".pctc_cc" -> {
                    view.showPaymentIconCreditCard()
                }
                // Cash
                ".pctc" -> {
                    view.showPaymentIconCash()
                }
                // HI life
                ".pctc_hilifecvs" -> {
                    // The HiLife icon also requires its feature flag.
                    if (FeatureControlUtils.isEnableHiLife()) {
                        view.showPaymentIconHiLife()
                    }
                }
                // Post office
                ".pctc_postOffice" -> {
                    view.showPaymentIconPost()
                }
                // Family Mart
                ".pctc_famicvs" -> {
                    view.showPaymentIconFami()
                }
                // 7-Eleven
                ".pctc_711cvs" -> {
                    view.showPaymentIconSeven()
                }
            }
        }
    }

    private fun updateShareModule(productDetail: ECProductDetail) {
        // The share text is the title, a space, a fixed item address and the listing id.
        view?.setupShareModule(productDetail.title + " https://tw.bid.yahoo.com/item/" + productDetail.id)
    }

    private fun updateShippingRules(shippings: List<ECShipping>?) {
        val view = this.view ?: return
        val shippingRules = StringBuilder()

        var first = true
        // Skips disallowed entries and skips ".shc" entries while HiLife is disabled. The first
        // flag keeps a separator from coming before the first rule, so allowed rules A, B and C
        // give "A； B； C". When nothing remains, the label is still drawn with empty content.
        if (!shippings.isNullOrEmpty()) {
            for (ecShipping in shippings) {

                if (ecShipping == null || !ecShipping.isAllowed) {
                    continue
                }

                if (ecShipping.type?.id == ".shc") {
                    if (!FeatureControlUtils.isEnableHiLife()) {
                        continue
                    }
                }

                if (!first) {
                    shippingRules.append("； ")
                }
                shippingRules.append(ECShippingHelper.getFormatShippingRules(ecShipping))
                first = false
            }
        }

        val shippingRuleDesc: Spannable? = genTextViewString(R.string.auc_product_item_shipping_rule,
                shippingRules.toString())
        if (shippingRuleDesc != null) {
            view.setProductShippingRuleDescription(shippingRuleDesc)
        }
    }

    private fun setEscrowPanelVisibility(productDetail: ECProductDetail) {
        // Shown only when both the escrow feature flag and the item's easy-pay support are true.
        val visible = FeatureControlUtils.isEnableEscrow() && productDetail.isEasyPaySupportItem()
        view?.setEscrowPanelVisibility(visible)
    }

    private fun updateSellerModule(productDetail: ECProductDetail) {
        val view = this.view ?: return
        val storeName: String? = productDetail.seller?.storeName
        val sellerTitle: String? = productDetail.seller?.title
        val sellerId: String? = productDetail.sellerId
        // Name precedence is store name, then seller title, both HTML-decoded. The seller id is
        // used only when the seller object is absent; a seller with both fields empty leaves the
        // name unset.
        if (productDetail.seller != null) {
            if (!storeName.isNullOrEmpty()) {
                view.setBoothNameText(storeName.decodeHtmlText())
            } else if (!sellerTitle.isNullOrEmpty()) {
                view.setBoothNameText(sellerTitle.decodeHtmlText())
            }
        } else if (sellerId != null) {
            view.setBoothNameText(sellerId.decodeHtmlText())
        }
        // The follow state comes from the FavoriteSellersManager cache, keyed by sellerId.
        view.setBoothFollowStatus(FavoriteSellersManager.hasSeller(productDetail.sellerId))
    }

    private fun updateLiveReplayList(ecLiveRooms: ECLiveRooms?) {
        // A null room list is ignored.
        ecLiveRooms?.let { view?.setLiveRoomReplayList(it) }
    }

    private fun isOnAir(): Boolean {
        // Also configures the add-to-listings button: when a broadcast is on air its room id is
        // set and the workspace is not consulted; otherwise a non-empty workspace room id is set.
        // Returns true only when an on-air room id exists.
        val view = this.view ?: return false

        // The currently broadcast has higher priority
        val onAirLiveRoomId = LiveAccountManager.onAirLiveRoomId
        if (!onAirLiveRoomId.isNullOrEmpty()) {
            view.setNowLiveRoomIdForAddToListingsButton(onAirLiveRoomId)
            return true
        }

        val workspaceRoomId = LiveAccountManager.workspaceRoomId
        if (!workspaceRoomId.isNullOrEmpty()) {
            view.setWorkspaceRoomIdForAddToListingButton(workspaceRoomId)
        }

        return false
    }

    private fun isProductAddedToListings(productId: String, displayLiveRoomShelf: Boolean): Boolean {
        val view = this.view ?: return false

        // Uses the on-air map when displayLiveRoomShelf is true and the workspace map otherwise.
        // When the product is found, the live listing id from that same map is set on the button.
        if (displayLiveRoomShelf) {
            val isContains: Boolean = LiveAccountManager.getOnAirAppToLiveListingIdMap().containsKey(productId)
            if (isContains) {
                view.setLiveListingIdForAddToListingsButton(
                        LiveAccountManager.getOnAirAppToLiveListingIdMap()[productId] ?: ""
                )
            }
            return isContains
        } else {
            val isContains: Boolean = LiveAccountManager.getWorkspaceAppToLiveListingIdMap().containsKey(productId)
            if (isContains) {
                view.setLiveListingIdForAddToListingsButton(
                        LiveAccountManager.getWorkspaceAppToLiveListingIdMap()[productId] ?: ""
                )
            }
            return isContains
        }
    }

    private fun setupAddToListingsButton(productDetail: ECProductDetail) {
        val view = this.view ?: return

        // The button is set up only for listings with a non-empty id, and only for a logged-in
        // user who is an active host.
        val productId: String = productDetail.id?.takeIf { it.isNotEmpty() } ?: return

        if (!isValidLiveHost()) return

        view.setAppListingIdForAddToListingsButton(productId)

        // isOnAir must run before isProductAddedToListings, because its result selects which
        // listing map is searched.
        val isOnAir = isOnAir()
        val isInList = isProductAddedToListings(productId, isOnAir)
        val logMessage = "bindCustomButton: isOnAir = [$isOnAir], isInList = [$isInList]"

        // Packs two bits: 0x2 when on air and 0x1 when already listed. On air and listed gives 3,
        // listed only gives 1, and neither gives 0.
        view.updateStateOfAddToListingsButton((if (isOnAir) 0x2 else 0x0) or if (isInList) 0x1 else 0x0)
        view.showAddToListingsButton()
    }

    private fun withSpecialPrice(productDetail: ECProductDetail): Boolean {
        // Example: a market price of 500.0 with a current price of 400.0 gives true; equal prices,
        // or a null or zero market price, give false.
        return (productDetail.marketPrice ?: 0.0) != 0.0 && productDetail.marketPrice != productDetail.currentPrice
    }

    private fun isSeller(productDetail: ECProductDetail): Boolean {
        // Compares the listing's sellerId with the signed-in account through ECAccountManager.
        return ECAccountManager.getInstance().isCurrentUser(productDetail.sellerId)
    }

    /**
     * @return true when a user is logged in and the live host feature is active.
     */
    private fun isValidLiveHost(): Boolean {
        if (!ECAccountManager.getInstance().isLogin) return false
        return PreferenceUtils.isHostActive()
    }

    private fun genTextViewString(secTitle: String, content: String): Spannable? {
        // Needs the attached view's themed context, so it returns null without a view. The title
        // is followed by the separator resource before styling.
        val context = this.view?.requireThemeContext() ?: return null
        return genFormatString(context, secTitle + context.getString(R.string.auc_spec_str_name_separator), content)
    }

    /**
     * Same as the overload above, but the title comes from a string resource; content defaults to
     * an empty string.
     */
    private fun genTextViewString(@StringRes id: Int, content: String = ""): Spannable? {
        val context = this.view?.requireThemeContext() ?: return null
        val resources = context.resources
        val name = resources.getString(id) + resources.getString(R.string.auc_spec_str_name_separator)
        return genFormatString(context, name, content)
    }

    private fun genFormatString(context: Context, secTitle: String, content: String): Spannable? {
        val resources: Resources = context.resources
        // Both spans cover only the title, including its separator: the secondary text colour from
        // the theme and a fixed pixel size from the dimension resource. The content keeps the
        // default style. For a title "Status" plus a separator of length n, the spans run from 0
        // up to 6 + n.
        val spannable = SpannableString(StringBuilder(secTitle).append(content))
        val styledAttrs = getStyledAttrs(context)
        spannable.setSpan(ForegroundColorSpan(
                styledAttrs.getColor(R.attr.aucTextSecondary)),
                0, secTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(AbsoluteSizeSpan(resources.getDimensionPixelOffset(R.dimen.auc_min_font_size_price)),
                0, secTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    private fun genFormatCurrency(money: Double): String {
        // Uses US currency format with no required fraction digits, and the amount is truncated to
        // Int before formatting, so 1234.9 becomes "$1,234".
        val formatter = NumberFormat.getCurrencyInstance(Locale.US)
        formatter.minimumFractionDigits = 0
        return formatter.format(money.toInt())
    }

    private fun getResourceString(@StringRes resId: Int, vararg formatArgs: Any): String {
        // Uses the application context, so it works without an attached view; with no arguments it
        // calls the plain getString.
        return if (formatArgs.isEmpty()) {
            ECAuctionApplication.context.getString(resId)
        } else {
            ECAuctionApplication.context.getString(resId, *formatArgs)
        }
    }

    private fun updateBiddingInfoMyStatus(productDetail: ECProductDetail) {
        val view = this.view ?: return
        // Listings without a bid object draw nothing. The last bid is truncated to Int, and a
        // result below 1 also draws nothing.
        val productBid = productDetail.bid ?: return

        val myLastBidPrice = productBid.lastBidPrice?.toInt() ?: 0
        if (myLastBidPrice <= 0) return

        // Later checks override earlier ones: highest or not highest, then below reserve, then
        // cancelled, then winner, or not-win once the end time has passed. For example, a highest
        // bid that is below reserve, not cancelled, not won and with a future end time shows the
        // reserve text.
        var biddingInfoMyStatus: String = if (productBid.isHighest != true) {
            getResourceString(R.string.auc_bid_status_not_highest_bidder, myLastBidPrice.getPrice().orEmpty())
        } else {
            getResourceString(R.string.auc_bid_status_highest_bidder, myLastBidPrice.getPrice().orEmpty())
        }

        if (productBid.isLowerThanReservedPrice == true) {
            biddingInfoMyStatus = getResourceString(R.string.auc_bid_status_not_exceed_reserve_price, myLastBidPrice.getPrice().orEmpty())
        }

        if (productBid.isCancelled == true) {
            biddingInfoMyStatus = getResourceString(R.string.auc_bid_status_seller_cancelled, myLastBidPrice.getPrice().orEmpty())
        }

        if (productBid.isWinner == true) {
            biddingInfoMyStatus = getResourceString(R.string.auc_bid_status_winner, myLastBidPrice.getPrice().orEmpty())
        } else if ((productBid.endTime ?: 0L) < TimesUtils.getCurrentTime()) {
            biddingInfoMyStatus = getResourceString(R.string.auc_bid_status_not_win, myLastBidPrice.getPrice().orEmpty())
        }

        view.setBiddingInfoMyStatus(biddingInfoMyStatus)
    }

    private fun updateProductBidInfo(ecListingBidInfo: ECListingBidInfo) {
        val view = this.view ?: return
        // Builds the title, the start price and the bid count, then a highest-bidder line made of
        // "  |  ", the label, "：" and the names joined by "、". When there are no bidders, the
        // no-bid text follows. The module is made visible at the end.
        view.setBiddingInfoTitleDesc(getResourceString(R.string.auc_bidding_content_with_divider_placeholder, "："))
        val startingBidDesc = String.format("%s %s", getResourceString(R.string.auc_bidding_start_price),
                ecListingBidInfo.startPrice.getPrice())
        view.setBiddingInfoContentDesc(startingBidDesc)
        view.setBiddingInfoBidsNumbers(getResourceString(R.string.auc_bid_unit, ecListingBidInfo.totalBids ?: 0))

        val highestBidDesc = StringBuilder("  |  ")
        highestBidDesc.append(getResourceString(R.string.auc_highest_bidder))
        highestBidDesc.append("：")

        val highestBidders: Collection<ECBidder?>? = ecListingBidInfo.highestBidders
        if (highestBidders == null || highestBidders.isEmpty()) {
            highestBidDesc.append(getResourceString(R.string.auc_bid_no))
        } else {
            var i = 0
            for (bidder in highestBidders) {
                if (bidder == null) continue
                // A non-empty nickname is preferred over the ecid.
                val user: String? = bidder.nickname.takeIf { it.isNotEmpty() } ?: bidder.ecid

                if (!user.isNullOrEmpty()) {
                    // i counts only the names actually appended, so the separator goes before the
                    // second and later names even when earlier entries were skipped.
                    if (i == 0) {
                        highestBidDesc.append(user)
                    } else {
                        highestBidDesc.append("、").append(user)
                    }
                    i++
                }
            }
        }

        view.setBiddingInfoHighestBidDesc(highestBidDesc.toString())
        view.setBiddingInfoModuleVisibility(true)
    }

    private fun updateCupidCampaign(ecCupidCampaigns: ECCupidCampaigns) {
        val view = this.view ?: return

        // A null or empty campaign list hides the module.
        val campaigns = ecCupidCampaigns.campaign
        if (campaigns == null || campaigns.isEmpty()) {
            view.setCupidCampaignModuleVisibility(false)
            return
        }

        val campaignDescList: MutableList<CampaignDesc> = arrayListOf()
        val campaignGroups: List<List<Campaign>> = ecCupidCampaigns.getGroupCampaigns()
        // At most 20 groups from getGroupCampaigns are shown, and only the first campaign of each
        // group is used.
        val listSize: Int = min(campaignGroups.size, 20)

        for (i in 0 until listSize) {
            val bestCampaign = campaignGroups[i][0]

            campaignDescList.add(
                    if (bestCampaign.isForAllStores()) {
                        CampaignDesc("ALL_STORES", bestCampaign.description)
                    } else {
                        CampaignDesc("STORE",
                                bestCampaign.getRuleDescription(false) + bestCampaign.getOfferDescription(false))
                    }
            )
        }

        view.setCupidCampaignSpec(campaignDescList)
        view.setCupidCampaignModuleVisibility(true)
        view.setPromotionsModuleVisible()
    }

    private fun updateSellerPromotion(ecUserListingsPromotions: ECUserListingsPromotions) {
        val view = this.view ?: return

        val promotions = ecUserListingsPromotions.promotion ?: emptyList()

        // Promotions with a null or empty rule are dropped; the rest are formatted by
        // UserListingsPromotionHelper. The module is hidden when none remain.
        val promotionStringList: List<String?> = promotions.mapNotNull { ecUserListingsPromotion ->
            val rule = ecUserListingsPromotion.rule
            if (rule.isNullOrEmpty()) {
                return@mapNotNull null
            }
            with(UserListingsPromotionHelper) { ecUserListingsPromotion.getPromotionString(false) }
        }

        if (promotionStringList.isEmpty()) {
            view.setSellerPromotionModuleVisibility(false)
            return
        }

        view.setSellerPromotionSpec(promotionStringList)
        view.setSellerPromotionModuleVisibility(true)
        view.setPromotionsModuleVisible()
    }
}

