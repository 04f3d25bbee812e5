/*
 * Adapts the item page store's Kotlin flows into RxJava 2 observables as extension properties, so
 * Rx-based code can subscribe without touching the flows. Each getter builds a fresh Observable on
 * every access, and asObservable collects the underlying flow anew for each subscription, so two
 * subscribers mean two collections. Most properties are a direct conversion. The product-detail
 * notification stream wraps each result, the rating stream converts each value, two streams are
 * fixed as empty, and the related-listings ccode is a plain nullable value read on demand rather
 * than a stream.
 */
package com.yahoo.mobile.client.android.ecauction.presenter

import com.yahoo.mobile.client.android.ecauction.adapters.PhotoViewUiModel
import com.yahoo.mobile.client.android.ecauction.models.BuyeeItem
import com.yahoo.mobile.client.android.ecauction.models.ECBadge
import com.yahoo.mobile.client.android.ecauction.models.ECCupidCampaigns
import com.yahoo.mobile.client.android.ecauction.models.ECListingBidInfo
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRooms
import com.yahoo.mobile.client.android.ecauction.models.ECProduct
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail
import com.yahoo.mobile.client.android.ecauction.models.ECRatingInfo
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.ECUserListingsPromotions
import com.yahoo.mobile.client.android.ecauction.models.PrismBrowsingListing
import com.yahoo.mobile.client.android.ecauction.models.ProductItemContainerStore
import com.yahoo.mobile.client.android.ecauction.util.extension.NoticeMessageType
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import io.reactivex.Notification
import io.reactivex.Observable
import kotlinx.coroutines.rx2.asObservable

// The older item page presenters (ProductItemPresenter, ProductItemContainerPresenter) read the
// store through Rx streams; the store now publishes flows. Each stream below is the store's flow
// of the same data, so those presenters see what the current item page sees.
internal val ProductItemContainerStore.productDetailNotificationObservable: Observable<Notification<ECProductDetail>>
    get() = productDetailResultFlow.asObservable().map { result ->
        result.fold({ Notification.createOnNext(it) }, { Notification.createOnError(it) })
    }

/**
 * Emits only the detail values. Consumers that need failures as items use the notification stream
 * above, where a failed result becomes an onError notification that is passed along as an ordinary
 * onNext item.
 */
internal val ProductItemContainerStore.productDetailObservable: Observable<ECProductDetail>
    get() = productDetailFlow.asObservable()

internal val ProductItemContainerStore.buyeeObservable: Observable<List<BuyeeItem>>
    get() = buyeeFlow.asObservable()

internal val ProductItemContainerStore.historyBrowsingListingsObservable: Observable<List<PrismBrowsingListing>>
    get() = historyBrowsingListingsFlow.asObservable()

internal val ProductItemContainerStore.hashtagsObservable: Observable<List<String>>
    get() = hashtagsFlow.asObservable()

// The store no longer loads the seller badge or the seller's booth listing count on their own
// (the booth info took their place), so these two streams end without a value.
internal val ProductItemContainerStore.sellerBadgeObservable: Observable<ECBadge>
    get() = Observable.empty()

internal val ProductItemContainerStore.sellerBoothListingsObservable: Observable<MNCSearchResult>
    get() = Observable.empty()

/**
 * Each emitted value is turned into an ECRatingInfo by ECRatingInfo.from, so this stream gives the
 * store's rating data in the shape the Rx consumers take.
 */
internal val ProductItemContainerStore.sellerRatingInfoObservable: Observable<ECRatingInfo>
    get() = sellerRatingInfoFlow.asObservable().map { ECRatingInfo.from(it) }

internal val ProductItemContainerStore.sellerInfoObservable: Observable<ECSellerInfo>
    get() = sellerInfoFlow.asObservable()

internal val ProductItemContainerStore.listingBidInfoObservable: Observable<ECListingBidInfo>
    get() = listingBidInfoFlow.asObservable()

internal val ProductItemContainerStore.cupidCampaignsObservable: Observable<ECCupidCampaigns>
    get() = cupidCampaignsFlow.asObservable()

internal val ProductItemContainerStore.sellerPromotionsObservable: Observable<ECUserListingsPromotions>
    get() = sellerPromotionsFlow.asObservable()

internal val ProductItemContainerStore.quizAndAnswersObservable: Observable<ECListingQAQuestions>
    get() = quizAndAnswersFlow.asObservable()

internal val ProductItemContainerStore.liveRoomsObservable: Observable<ECLiveRooms>
    get() = liveRoomsFlow.asObservable()

internal val ProductItemContainerStore.pagerItemsObservable: Observable<List<PhotoViewUiModel>>
    get() = pagerItemsFlow.asObservable()

internal val ProductItemContainerStore.sellerBoothsRelatedListingsObservable: Observable<List<ECProduct>>
    get() = sellerBoothsRelatedListingsFlow.asObservable()

internal val ProductItemContainerStore.viewAlsoViewObservable: Observable<List<MNCProduct>>
    get() = viewAlsoViewFlow.asObservable()

internal val ProductItemContainerStore.noticeMessageObservable: Observable<NoticeMessageType>
    get() = noticeMessageFlow.asObservable()

/**
 * Not a stream: each read calls the store's getter again, so it gives the value at that moment,
 * and it can be null.
 */
internal val ProductItemContainerStore.prismRelatedListingsCcode: String?
    get() = getPrismRelatedListingsCcode()

/**
 * Relays every Boolean the store's flow emits, with no filtering here.
 */
internal val ProductItemContainerStore.showCartMenuObservable: Observable<Boolean>
    get() = showCartMenuFlow.asObservable()

internal val ProductItemContainerStore.showLiveCandidateListObservable: Observable<Boolean>
    get() = showLiveCandidateListFlow.asObservable()
