/*
 * Runs the shared logic of a live-stream player screen by turning chat messages and socket events
 * into changes in a LivePlayerStore and then redrawing the attached LivePlayerView. Chat text is
 * parsed into LiveMessage objects and sorted by type into the message list or the top sticky bar.
 * Socket events update listings, sticky messages and a queue of banner animations that are
 * published one at a time through a PublishSubject. The class also loads CMS banners, refreshes
 * listings when the drawer opens and closes bidding on a listing. init must run before any method
 * that uses mStore or mCompositeDisposable, and the chat wrappers do nothing until a
 * LiveMessageManager is set.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.drawerlayout.widget.DrawerLayout;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException;
import com.yahoo.mobile.client.android.ecauction.models.ECCmsLiveBanner;
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage;
import com.yahoo.mobile.client.android.ecauction.models.LivePlayerStore;
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes;
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveMessage;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils;
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils;
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerView;
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager;
import com.yahoo.mobile.client.android.libs.live.LiveMessageManager;
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.messaging.Message;
import io.privobex.android.sdk.messaging.MessagingException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;
import kotlinx.coroutines.rx2.RxMaybeKt;
import kotlinx.coroutines.rx2.RxSingleKt;
import com.google.gson.Gson;
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem;
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses supply player setup and teardown, the viewer role, the player type, the won-bid
 * message and animation, and the bid feature cue; this class owns the message and event routing
 * built on them.
 */
public abstract class LivePlayerPresenter<V extends LivePlayerView> implements Presenter<V>, DrawerLayout.DrawerListener {
    /**
     * Values for the type argument of showBidFeatureCue; exceededBid socket events pass
     * FEATURE_CUE_TYPE_BID.
     */
    public static final int FEATURE_CUE_TYPE_ENTRY = 0;
    public static final int FEATURE_CUE_TYPE_BID = 1;

    /**
     * Seconds an auto-hide CMS banner stays up before hideCmsLiveBanner dismisses it.
     */
    private static final long CMS_LIVE_BANNER_END_TIMER_DURATION = 10L;
    /**
     * Milliseconds each animation event waits before it is emitted; mIsLiveBannerAnimationStarted
     * stays true for this whole wait.
     */
    private static final long DELAY_BETWEEN_ANIMATION_EVENT = 2300;
    private static final String TAG = "LivePlayerPresenter";

    /**
     * Marks int parameters that take the FEATURE_CUE_* values; with SOURCE retention it is dropped
     * at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FeatureCueType {
    }

    /**
     * Emits (event type, attributes) pairs for banner animations; the emission follows a delay on
     * the computation scheduler, so subscribers receive it off the main thread.
     */
    private final PublishSubject<Pair<String, SocketLiveAttributes>> mAnimationAttributesMapSubject =
            PublishSubject.create();

    /**
     * Null before attachView and after detachView, so callbacks that can arrive late check it
     * before use.
     */
    protected V mView;
    /**
     * Created in init from the live room; holds listings, messages, sticky messages, the animation
     * queue and the set of listings being closed.
     */
    protected LivePlayerStore mStore;

    /** The detail of the first basic listing, loaded when a fast post starts. */
    @Nullable
    protected ECProductDetail mFastPostProductDetail;
    /**
     * Created in init; every Rx subscription made here is added to it.
     */
    protected CompositeDisposable mCompositeDisposable;

    /**
     * Stays null until prepareLiveMessageManager or setLiveMessageManager runs; each chat wrapper
     * below does nothing while it is null.
     */
    protected LiveMessageManager mLiveMsgManager;
    /**
     * Starts as UNSPECIFIED; isReplay is true only when it equals REPLAY.
     */
    protected LiveMediaBrowserManager.PlayerType mPlayerType = LiveMediaBrowserManager.PlayerType.UNSPECIFIED;

    /**
     * Set when an animation event is subscribed and cleared when it terminates; while true,
     * publishAnimationEvent starts nothing new.
     */
    private boolean mIsLiveBannerAnimationStarted = false;

    @Override
    public void attachView(@NonNull V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    /**
     * Must run before the other methods, because they read mStore and add to mCompositeDisposable
     * without checking for null.
     */
    void init(ECLiveRoom liveRoom) {
        mCompositeDisposable = new CompositeDisposable();
        mStore = new LivePlayerStore(liveRoom);
    }

    public PublishSubject<Pair<String, SocketLiveAttributes>> getAnimationPublishSubject() {
        return mAnimationAttributesMapSubject;
    }

    /**
     * Sends the like as aggregated data, not as a chat message, and only once a manager is set.
     */
    public void sendLike() {
        if (mLiveMsgManager != null) {
            mLiveMsgManager.sendAggregatedData("like");
        }
    }

    abstract void initializeLivePlayer();

    abstract void terminateLivePlayer();

    abstract LiveStreamManager.ViewerRole getViewerRole();

    abstract LiveMediaBrowserManager.PlayerType getPlayerType();

    void prepareLiveMessageManager() {
        // Uses the shared singleton, so every presenter that calls this talks to the same manager.
        mLiveMsgManager = LiveMessageManager.INSTANCE;
    }

    /**
     * Joins the chat room with the store's identity and the room's chat id; the replay flag comes
     * from mPlayerType, so the player type must be set first.
     */
    void initializeLiveMessageManager(String chatRoomName) {

        if (mLiveMsgManager != null) {
            mLiveMsgManager.initialize(
                    chatRoomName,
                    mStore.getIdentity(),
                    mStore.getLiveRoom().getChatRoomId(),
                    isReplay());
        }
    }

    public void terminateLiveMessageManager() {
        if (mLiveMsgManager != null) {
            mLiveMsgManager.terminate();
        }
    }

    public boolean isLiveMessageConnected() {
        // True only when a manager exists and it reports state 1.
        return mLiveMsgManager != null && 1 == mLiveMsgManager.getManagerState();
    }

    void switchMessageUser(Identity identity) {
        if (mLiveMsgManager != null) {
            mLiveMsgManager.switchUser(identity);
        }
    }

    public void sendLiveRawMessage(String eventName) {
        if (mLiveMsgManager != null) {
            mLiveMsgManager.sendRawData(eventName);
        }
    }

    void setLiveMessageManagerListener(LiveMessageManager.LiveMessageManagerListener listener) {
        if (mLiveMsgManager != null) {
            mLiveMsgManager.setEventListener(listener);
        }
    }

    void processMsg(Message message) {
        // Messages whose text is empty or cannot be parsed become null, and processLiveMsg then
        // drops them.
        processLiveMsg(transformMessageToLiveMessage(message));
    }

    @VisibleForTesting
    public void setLiveMessageManager(LiveMessageManager liveMessageManager) {
        mLiveMsgManager = liveMessageManager;
    }

    protected boolean isReplay() {
        return mPlayerType == LiveMediaBrowserManager.PlayerType.REPLAY;
    }

    public boolean isHostAuthorized() {
        // Either the logged-in user owns the host id or the subclass reports the HOST role, and
        // never during a replay; the result decides which listings the store loads.
        return (isHostHelper() || getViewerRole() == LiveStreamManager.ViewerRole.HOST) && !isReplay();
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        // Nothing to do
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // Opening the product drawer is what triggers a listing refresh.
        updateProductListings();
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        // Nothing to do
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Nothing to do
    }

    LiveMessage transformMessageToLiveMessage(Message msg) {

        // Returns null for empty text or JSON that Gson cannot map; otherwise it copies the
        // creation date and creator from the chat envelope, since the JSON body does not hold
        // them.
        if (TextUtils.isEmpty(msg.getText())) {
            return null;
        }
        LiveMessage liveMessage = GsonUtils.INSTANCE.fromJson(msg.getText(), LiveMessage.class, new Gson());

        if (null == liveMessage) {
            return null;
        }
        liveMessage.setCreateDate(msg.getCreatedDate());
        liveMessage.setCreator(msg.getCreator());
        return liveMessage;
    }

    protected abstract void addWonBidMsg(ECLiveListing listing);

    /**
     * Socket events are handled only when they carry attributes; each case first updates the store
     * and then redraws, so the view always reads the updated listing.
     */
    void processSocketMsg(@NonNull SocketLiveMessage socketLiveMessage) {
        SocketLiveAttributes attributes = socketLiveMessage.getAttribute();
        if (null == attributes) {
            return;
        }
        String eventType = socketLiveMessage.getType();
        switch (eventType) {
            case "productUpdate":
                updateProduct(mStore.updateLiveProductByListingId(attributes), mStore.isCurrentEntryListingId(attributes.getListingId()));
                break;
            case "addCart":
                // The event is queued in the store first, and publishAnimationEvent then takes
                // what the store hands back, which is not always this event.
                mStore.addAnimationAttributesMap("addCart", attributes);
                publishAnimationEvent(toAndroidPair(mStore.getAnimationAttributesMap()));
                break;
            case "closedBid":
            case "cancelledBid":
                // Closed and cancelled bids set the stock to "0" before the store merge, so the
                // listing shows no stock left.
                attributes.setStock("0");
                ECLiveListing updateListing = mStore.updateLiveProductByListingId(attributes);
                updateProduct(updateListing, mStore.isCurrentEntryListingId(attributes.getListingId()));
                break;
            case "wonBid":
                attributes.setStock("0");
                ECLiveListing wonBidListing = mStore.updateLiveProductByListingId(attributes);
                // The won-bid animation uses the merged listing, and the won-bid chat message is
                // added only when the winner's ecid is the logged-in user.
                showWonBidAnimation(attributes, wonBidListing);
                updateProduct(wonBidListing, mStore.isCurrentEntryListingId(attributes.getListingId()));
                if (ECAccountManager.getInstance().isCurrentUser(attributes.getEcid())) {
                    addWonBidMsg(wonBidListing);
                }
                // update top sticky message
                if (mStore.isCurrentEntryListingId(attributes.getListingId())) {
                    LiveMessage stickyMessage = new LiveMessage();
                    stickyMessage.setType("wonBid");
                    stickyMessage.setNickname("");
                    // With no won count the sticky bar shows the nickname and price; otherwise it
                    // shows the nickname and the number of items won.
                    if (TextUtils.isEmpty(attributes.getWonCount())) {
                        stickyMessage.setContent(ECAuctionApplication.getContext().getResources().getString(R.string.auc_live_bid_won_bid_sticky_bar_single,
                                attributes.getNickname(),
                                StringUtils.getPrice(attributes.getPrice())));
                    } else {
                        stickyMessage.setContent(ECAuctionApplication.getContext().getResources().getString(R.string.auc_live_bid_won_bid_sticky_bar_multiple,
                                attributes.getNickname(),
                                attributes.getWonCount()));
                    }
                    updateTopStickyMessage(stickyMessage);
                }

                break;
            case "addListing":
                addProductListing(attributes.getListingId());
                break;
            case "createOrder":
                mStore.addAnimationAttributesMap("createOrder", attributes);
                publishAnimationEvent(toAndroidPair(mStore.getAnimationAttributesMap()));
                break;
            case "highestBid":
                // The sticky bar changes only for the listing now on entry; an empty nickname
                // means no one holds the highest bid, so the no-bid text is shown with no
                // nickname.
                if (mStore.isCurrentEntryListingId(attributes.getListingId())) {
                    LiveMessage stickyMessage = new LiveMessage();
                    stickyMessage.setType("highestBid");

                    if (!TextUtils.isEmpty(attributes.getNickname())) {
                        stickyMessage.setNickname(attributes.getNickname());
                        stickyMessage.setContent(ECAuctionApplication.getContext().getResources().getString(R.string.auc_live_bid_highest_bid,
                                StringUtils.getPrice(attributes.getPrice())));
                    } else {
                        stickyMessage.setContent(ECAuctionApplication.getContext().getResources().getString(R.string.auc_live_bid_no_highest_bid));
                    }
                    updateTopStickyMessage(stickyMessage);
                }

                // WATCHOUT: Make sure updateLiveProductByListingId is executed after updateTopStickyMessage.
                ECLiveListing listing = mStore.updateLiveProductByListingId(attributes);
                // Records that this listing has received a bid, after the merge that the comment
                // above says must follow the sticky update.
                mStore.addHasBidListing(attributes.getListingId());
                updateProduct(listing, mStore.isCurrentEntryListingId(attributes.getListingId()));
                break;
            case "placeBid":
                // Shown only when the event has text and is for the listing on entry.
                if (!TextUtils.isEmpty(socketLiveMessage.getContent()) && mStore.isCurrentEntryListingId(attributes.getListingId())) {
                    LiveMessage placeBidMessage = new LiveMessage();
                    String actionString = ECAuctionApplication.getContext().getResources().getString(R.string.auc_bid_notify_action_bid);
                    String contentString = socketLiveMessage.getContent();
                    // The socket content holds the nickname followed by the localized bid action
                    // word, and it is split at the first place that word appears. For example,
                    // with content "Amy bid $100" and action "bid", the nickname is "Amy " and the
                    // content is "bid $100". If the word is missing, the nickname is empty and
                    // the whole text is the content.
                    int split = Math.max(contentString.indexOf(actionString), 0);
                    placeBidMessage.setType("placeBid");
                    placeBidMessage.setNickname(contentString.substring(0, split));
                    placeBidMessage.setContent(contentString.substring(split));
                    addLiveMessage(placeBidMessage);

                }
                break;

            case "exceededBid":
                if (mStore.isCurrentEntryListingId(attributes.getListingId())) {
                    // Outbid notices become a feature cue only for the listing on entry; the text
                    // comes from the event content.
                    showBidFeatureCue(FEATURE_CUE_TYPE_BID, socketLiveMessage.getContent());
                }
                break;

            case "cancelledPlaceBid":
                // Cancelled bids are added to the chat whichever listing they belong to.
                LiveMessage message = new LiveMessage();
                message.setType("cancelledPlaceBid");
                message.setContent(socketLiveMessage.getContent());
                addLiveMessage(message);
                break;
            default:
                break;
        }
    }

    void processLiveMsg(LiveMessage message) {

        // Drops messages when no view is attached, because each branch below redraws the view.
        if (mView == null || message == null) {
            return;
        }

        switch (message.getType()) {
            case "userMessage":
                // Messages from guests or with no creator are hidden, but a blocked message is
                // still shown; onSendMessageError sets the blocked flag on the user's own rejected
                // message so that they can see it.
                if ((null != message.getCreator() && !message.getCreator().isGuest()) || message.isBlocked()) {
                    addLiveMessage(message);
                }
                break;
            case "hostMessage":
                // Host messages follow the same creator rule but have no blocked exception.
                if ((null != message.getCreator() && !message.getCreator().isGuest())) {
                    addLiveMessage(message);
                }
                break;
            case "enterRoom":
                // Entry notices use the sticky bar only when the feature flag allows it; otherwise
                // they are ignored.
                if (FeatureControlUtils.isEnableLiveEnterRoomTopStickyMsg()) {
                    updateTopStickyMessage(message);
                }
                break;
            case "addCart":
            case "grabListing":
                // Cart and grab notices take the sticky bar only when the room is off air or the
                // current listing is not a bidding one, so they do not cover bid stickies during a
                // live auction.
                if (!mStore.getLiveRoom().isOnAir() || !mStore.isCurrentLiveListingTypeOfBidding()) {
                    updateTopStickyMessage(message);
                }
                break;
            case "shareLive":
                // The incoming text is replaced with the local share string.
                message.setContent(ECAuctionApplication.getContext().getString(R.string.auc_live_message_share));
                addLiveMessage(message);
                break;
            case "favoriteHost":
                updateTopStickyMessage(message);
                break;
            case "placeBid":
            case "cancelledPlaceBid":
                addLiveMessage(message);
                break;
            default:
                break;
        }
    }

    private void addLiveMessage(LiveMessage liveMessage) {
        // Stores the message before showing it, so the store and the view list stay in the same
        // order.
        mStore.addLiveMessage(liveMessage);
        mView.addMsg(liveMessage);
    }

    private void addProductListing(String appListingId) {
        // Ignores empty ids; otherwise the store loads the listing (host view when authorized) and
        // the view refreshes with the listings it emits, on the main thread.
        if (mView == null || TextUtils.isEmpty(appListingId)) {
            return;
        }
        Disposable disposable = RxConvertKt.asObservable(
                        mStore.addLiveListingsByListingId(appListingId, isHostAuthorized()), EmptyCoroutineContext.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyProductModuleUpdate, new LogErrorConsumer(TAG));
        mCompositeDisposable.add(disposable);
    }

    void sendLiveMessage(LiveMessage msg) {
        // Sends the message's string form through the suspending chat call; success needs no
        // action, and failures go to onSendMessageError.
        if (mLiveMsgManager != null) {
            mCompositeDisposable.add(RxSingleKt.<Boolean>rxSingle(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> mLiveMsgManager.sendMessage(msg.toString(), continuation))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(sent -> {},
                            throwable -> onSendMessageError(msg, throwable)));
        }
    }

    void showShareDialog() {
        // Needs a view, a host and a room; the share is announced in chat before the chooser
        // opens.
        if (mView == null || mStore.getLiveHost() == null || mStore.getLiveRoom() == null) {
            return;
        }
        sendLiveMessage(LiveMessage.Companion.createShareLive(mStore.getNickName()));
        mView.showShareLiveChooser(getShareMsg());
    }

    String getShareMsg() {
        // Returns "" when the host or the room is missing; otherwise it fills in the host name and
        // the room URL.
        if (mStore.getLiveHost() == null || mStore.getLiveRoom() == null) {
            return "";
        }

        return ECAuctionApplication.getContext()
                .getResources()
                .getString(R.string.auc_live_share, mStore.getLiveHost().getName(), mStore.getLiveRoom().getRoomUrl());

    }

    // Fills in the seller info of the room's listings from their product details.
    Function<ECLiveRoom, Observable<ECLiveRoom>> getUpdateSellerInfoFunc() {
        // For a room with listings, asks for all of their items in one batch call, matches each
        // returned item to a listing by app listing id, and updates that listing in place before
        // emitting the same room. For example, listings A and B with a response of only B update
        // just B. Items with no matching id are skipped, and with duplicate ids the map keeps the
        // last listing. A room with no listings is emitted unchanged, with no request.
        return room -> {
            List<ECLiveListing> listings = room.getListings();
            if (!ArrayUtils.isEmpty(listings)) {
                ArrayList<String> appListingIds = new ArrayList<>(listings.size());
                HashMap<String, ECLiveListing> listingMap = new HashMap<>(listings.size());
                for (ECLiveListing listing : listings) {
                    appListingIds.add(listing.getAppListingId());
                    listingMap.put(listing.getAppListingId(), listing);
                }
                return Observable.zip(Observable.just(room),
                        RxSingleKt.<List<AucListingItem>>rxSingle(EmptyCoroutineContext.INSTANCE,
                                (scope, continuation) -> ApiClient.INSTANCE.getMultipleItemInformation(
                                        appListingIds, true, null, continuation)).toObservable(),
                        (liveRoom, productDetails) -> {
                            for (AucListingItem detail : (List<AucListingItem>) productDetails) {
                                ECLiveListing listing = listingMap.get(detail.getId());
                                if (listing != null) {
                                    ECLiveUtils.INSTANCE.updateLiveListingSellerInfo(listing, detail);
                                }
                            }
                            return liveRoom;
                        });
            }
            return Observable.just(room);
        };
    }

    /**
     * Broadcasts a favorite-host message under the user's nickname; receivers show it in the
     * sticky bar.
     */
    protected void sendLikeHostMsg() {
        sendLiveMessage(LiveMessage.Companion.createFavoriteHostMsg(mStore.getNickName()));
    }

    protected abstract void showWonBidAnimation(SocketLiveAttributes socketLiveAttributes, ECLiveListing ecLiveListing);

    protected abstract void showBidFeatureCue(@FeatureCueType int type, String content);

    public void onClickChatRetryButton() {
        // Needs partner properties for the chat room name; it re-initializes the manager with the
        // same arguments as initializeLiveMessageManager and tells the user a reconnect has
        // started.
        if (mLiveMsgManager != null && mStore.getLiveRoom() != null && mStore.getLiveRoom().getPartnerProperties() != null) {
            mLiveMsgManager.initialize(
                    mStore.getLiveRoom().getPartnerProperties().getChatRoomName(),
                    mStore.getIdentity(),
                    mStore.getLiveRoom().getChatRoomId(),
                    isReplay());
            mView.showToast(R.string.auc_live_chat_start_reconnect, ToastStyle.Info);
        }
    }

    public boolean isHostHelper() {
        // True only for a logged-in user whose account matches the host's non-empty id.
        if (ECAccountManager.getInstance().isLogin() && mStore != null
                && mStore.getLiveHost() != null
                && !TextUtils.isEmpty(mStore.getLiveHost().getId())
                && ECAccountManager.getInstance().isCurrentUser(mStore.getLiveHost().getId())) {
            return true;
        } else {
            return false;
        }
    }

    protected boolean isMessageCreatedByHost(Message msg) {
        // Matches the host's guid against the chat creator's name; any null or an empty guid gives
        // false.
        return mStore.getLiveHost() != null
                &&
                !TextUtils.isEmpty(mStore.getLiveHost().getGuid())
                &&
                msg != null
                &&
                msg.getCreator() != null
                &&
                mStore.getLiveHost().getGuid().equals(msg.getCreator().getName());
    }

    protected abstract boolean shouldShowWonBidAnimation(@NonNull String listingId);

    /**
     * Runs when an animation event terminates and clears the flag first, so the next queued event
     * can start; this chains until the store reports nothing valid queued.
     */
    private void onAnimationFinished() throws Exception {
        mIsLiveBannerAnimationStarted = false;
        if (mStore.hasValidQueuedAnimationAttributesMap()) {
            publishAnimationEvent(toAndroidPair(mStore.getAnimationAttributesMap()));
        }
    }

    private void markLiveBannerAnimationStarted(Disposable disposable) throws Exception {
        // Set from doOnSubscribe, before the delay begins, so events arriving during the delay are
        // not scheduled again.
        mIsLiveBannerAnimationStarted = true;
    }

    /**
     * Loads the detail of the room's first basic listing for the fast-post screen and keeps it in
     * mFastPostProductDetail.
     */
    Single<ECProductDetail> loadFastPostProductDetail() {
        // Takes only the first listing item from the store's flow, failing with an error if the
        // flow ends empty, then fetches its product detail and caches it in mFastPostProductDetail
        // on success.
        return RxConvertKt.asObservable(mStore.getFirstBasicListingItemFlow(), EmptyCoroutineContext.INSTANCE)
                .firstOrError()
                .flatMap(listingItem -> RxSingleKt.<ECProductDetail>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.INSTANCE.getProductDetail(listingItem.getId(), true, false, continuation)))
                .doOnSuccess(productDetail -> mFastPostProductDetail = productDetail);
    }

    @Nullable
    private static Pair<String, SocketLiveAttributes> toAndroidPair(@Nullable kotlin.Pair<String, SocketLiveAttributes> pair) {
        // Converts the store's Kotlin pair to the Android Pair the subject carries, keeping null.
        return pair == null ? null : new Pair<>(pair.getFirst(), pair.getSecond());
    }

    private void publishAnimationEvent(@Nullable Pair<String, SocketLiveAttributes> attributesPair) {
        // Null means the store has nothing to animate.
        if (null == attributesPair) {
            return;
        }

        // With an animation in flight this call schedules nothing; the event waits in the store
        // until onAnimationFinished publishes it. For example, an event at 0 ms is emitted at 2300
        // ms, and one arriving at 1000 ms waits for that end.
        if (!mIsLiveBannerAnimationStarted) {
            mCompositeDisposable.add(Observable.just(attributesPair)
                    .doOnSubscribe(this::markLiveBannerAnimationStarted)
                    .delay(DELAY_BETWEEN_ANIMATION_EVENT, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .doOnTerminate(this::onAnimationFinished)
                    .subscribe(mAnimationAttributesMapSubject::onNext));
        }
    }

    private void onSendMessageError(LiveMessage msg, Throwable throwable) throws Exception {
        // Only permission failures are shown: the message is marked blocked and fed back through
        // processLiveMsg so it appears locally; other send errors are ignored.
        if (throwable instanceof MessagingException.PermissionException) {
            msg.setBlocked(true);
            processLiveMsg(msg);
        }
    }

    private void hideCmsLiveBanner() {
        // Waits the banner duration in seconds, then dismisses on the main thread.
        mCompositeDisposable.add(Completable.timer(CMS_LIVE_BANNER_END_TIMER_DURATION, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::dismissLiveBanner));
    }

    public void getECCmsLiveBanner() {
        // The store's Maybe may finish empty, and then no banner is shown.
        mCompositeDisposable.add(RxMaybeKt.<ECCmsLiveBanner>rxMaybe(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> mStore.getECCmsLiveBanner(continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCmsLiveBannerIfValid, new LogErrorConsumer(TAG)));
    }

    /**
     * Shows the banner only if it has not expired, may be shown in replay,
     * and is either a general banner or a promotional banner of the current host.
     *
     * @param cmsLiveBanner is the banner data fetched from CMS
     */
    private void showCmsLiveBannerIfValid(ECCmsLiveBanner cmsLiveBanner) throws Exception {
        // Since && binds tighter than ||, the last test rejects a banner that is neither general
        // nor promotional for this host.
        if (mView == null
                || isLiveBannerExpired(cmsLiveBanner)
                || isNotForShowInReplay(cmsLiveBanner)
                || !isGeneralLiveBanner(cmsLiveBanner) && !isPromotionalLiveBanner(cmsLiveBanner)) {
            return;
        }

        mView.showCmsLiveBanner(cmsLiveBanner);
        if (cmsLiveBanner.isAutoHideBanner()) {
            hideCmsLiveBanner();
        }
    }

    private boolean isGeneralLiveBanner(@NonNull ECCmsLiveBanner cmsLiveBanner) {
        // A banner with no host id is meant for every room.
        return TextUtils.isEmpty(cmsLiveBanner.getHostId());
    }

    private boolean isLiveBannerExpired(@NonNull ECCmsLiveBanner cmsLiveBanner) {
        // A banner with no end time counts as expired.
        return null == cmsLiveBanner.getEndTime()
                || cmsLiveBanner.getEndTime() < TimesUtils.getCurrentTime();
    }

    private boolean isNotForShowInReplay(@NonNull ECCmsLiveBanner cmsLiveBanner) {
        // In a replay a banner is shown only if it opts in.
        return isReplay() && !cmsLiveBanner.isShowInReplay();
    }

    private boolean isPromotionalLiveBanner(@NonNull ECCmsLiveBanner cmsLiveBanner) {
        // A banner tied to a host is shown only in that host's room.
        return mStore.getLiveHost() != null
                && mStore.getLiveHost().getId() != null
                && !isGeneralLiveBanner(cmsLiveBanner)
                && mStore.getLiveHost().getId().equals(cmsLiveBanner.getHostId());
    }

    private void dismissLiveBanner() throws Exception {
        // Runs about ten seconds after scheduling, so the view may already be detached.
        if (mView != null) {
            mView.hideLiveBanner();
        }
    }

    private void updateTopStickyMessage(LiveMessage msg) {
        // The store queues the sticky message, and the view then advances its sticky bar; mView is
        // used without a check.
        mStore.addTopStickyMessage(msg);
        mView.progressTopStickyMessage();
    }

    private void updateProductListings() {
        if (mView == null) {
            return;
        }

        // scroll to current product listing
        mView.scrollToCurrentProduct();
        Disposable disposable = RxConvertKt.asObservable(
                        mStore.updateProductListings(isHostAuthorized()), EmptyCoroutineContext.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyUpdatedProductModule, new LogErrorConsumer(TAG));
        mCompositeDisposable.add(disposable);
    }

    private void applyUpdatedProductModule(@NonNull List<ECLiveListing> ecLiveListings) throws Exception {
        // Empty or missing results leave the view unchanged.
        if (mView == null || ArrayUtils.isEmpty(ecLiveListings)) {
            return;
        }
        mView.updateProductModule(ecLiveListings);
    }

    private void applyProductModuleUpdate(@NonNull List<ECLiveListing> ecLiveListings) throws Exception {
        // Used for a single added listing; like the drawer refresh, an empty result leaves the
        // view unchanged.
        if (mView == null || ArrayUtils.isEmpty(ecLiveListings)) {
            return;
        }
        mView.updateProductModule(ecLiveListings);
    }

    // --- Close bid --- //

    private void closeBidding(@NonNull final ECLiveListing liveListing) {
        // Starts a close only if the listing allows one and is not already closing, so repeated
        // confirmations send one request. The Maybe gives a success with the new listing, an
        // error, or completes empty, which counts as success with no new listing.
        if (ECLiveUtils.INSTANCE.isCloseBiddingAvailable(liveListing)
                && !mStore.isProductBiddingClosing(liveListing)) {
            // No new listing back from the close completes with null.
            Disposable disposable = RxMaybeKt.<ECLiveListing>rxMaybe(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> mStore.closeBidding(liveListing, continuation))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable1 -> onBiddingClosingStarted(liveListing, disposable1))
                    .subscribe(
                            bid -> onCloseBiddingSucceeded(liveListing, bid),
                            throwable -> onCloseBiddingFailed(liveListing, throwable),
                            () -> onCloseBiddingSucceeded(liveListing, null));

            mCompositeDisposable.add(disposable);
        }
    }

    public Set<String> getBiddingClosingIds() {
        // Ids are added when a close starts and removed when it succeeds or fails.
        return mStore.getBiddingClosingIds();
    }

    private void onBiddingClosingStarted(@NonNull ECLiveListing liveListing, Disposable disposable) throws Exception {
        // Marks the listing as closing on subscribe, so the view can show its closing state at
        // once.
        mStore.setProductBiddingClosing(liveListing.getAppListingId(), true);
        if (mView != null) {
            mView.updateProductStatus(liveListing.getAppListingId());
        }
    }

    private void updateProduct(ECLiveListing listing, boolean isCurrentEntryListingId) {
        // A null listing, which can come from the store merge, is ignored.
        if (null != listing && mView != null) {
            mView.updateProduct(listing, isCurrentEntryListingId);
        }
    }

    private void onCloseBiddingSucceeded(@NonNull ECLiveListing liveListing, @Nullable ECLiveListing newListing) throws Exception {
        // Clears the closing mark first; a new listing replaces the closed one in the view, and
        // otherwise only the status is redrawn.
        mStore.setProductBiddingClosing(liveListing.getAppListingId(), false);
        if (mView != null) {
            boolean isNewBidCreated = newListing != null;
            mView.showCloseBiddingSuccess();
            if (isNewBidCreated) {
                mView.updateProduct(newListing, mStore.isCurrentEntryListingId(liveListing.getAppListingId()));
            } else {
                mView.updateProductStatus(liveListing.getAppListingId());
            }
        }
    }

    private void onCloseBiddingFailed(@NonNull ECLiveListing liveListing, Throwable throwable) throws Exception {
        // Clears the closing mark so the user can try again, then shows the error and redraws the
        // status.
        mStore.setProductBiddingClosing(liveListing.getAppListingId(), false);
        if (mView != null) {
            // The view reads the API errors from the throwable itself.
            mView.showCloseBiddingError(throwable);
            mView.updateProductStatus(liveListing.getAppListingId());
        }
    }

    public void onCloseBidConfirm(@NonNull ECLiveListing liveListing) {
        // Entry point after the user confirms closing a bid.
        closeBidding(liveListing);
    }

}
