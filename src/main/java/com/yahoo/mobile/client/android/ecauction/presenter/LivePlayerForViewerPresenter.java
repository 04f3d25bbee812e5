/*
 * Runs the buyer's side of a live-auction room. It loads the room and the viewer's identity,
 * starts the shared media player and the chat connection, and turns player, chat, socket and user
 * events into view updates and store changes. startPresenting builds the Rx pipelines. Identity
 * and room are combined to start the message manager. The room's listings are zipped with the
 * first chat-connected signal to load chat, socket and raw-data history into the store. During
 * replay, the playback position picks from that history the messages, carousel text and selling
 * listing to show. Most subscriptions go into a composite disposable that stopPresenting clears,
 * and the LiveMediaBrowserManager singleton keeps playing when the screen turns into
 * picture-in-picture.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.collection.SimpleArrayMap;
import androidx.core.util.Pair;

import com.google.android.exoplayer2.Format;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.adapters.LiveAllProductAdapter;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.LivePromoManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveRawMessageManager;
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException;
import com.yahoo.mobile.client.android.ecauction.fragments.BidContentFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyAuctionLiveProfileFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECProductItemSpecChooserFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECPromotionWebPageFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.AucLiveEndFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ProductItemContainerFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage;
import com.yahoo.mobile.client.android.ecauction.models.LivePlayerStore;
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes;
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveMessage;
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveMessages;
import com.yahoo.mobile.client.android.ecauction.rxjava.Irrelevant;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.tracking.LivePlayerForViewerTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECLiveMorePopupWindow;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;
import com.yahoo.mobile.client.android.ecauction.ui.LiveBannerCardView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveBiddingView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveGreetingView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostAlertDialogView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostInfoView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageActionView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveProductModulePeekView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveReportDialogView;
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECProductHelper;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.NotificationUtils;
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils;
import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;
import com.yahoo.mobile.client.android.ecauction.util.WebViewUtils;
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForViewerView;
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager;
import com.yahoo.mobile.client.android.libs.live.LiveMessageManager;
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.messaging.AggregatedData;
import io.privobex.android.sdk.messaging.Message;
import io.privobex.android.sdk.messaging.User;
import io.privobex.android.sdk.messaging.message.MessageRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import com.yahoo.mobile.client.android.ecauction.fragments.LivePlayerForHelperFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAuctionLiveProfileFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.AucBidContentFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2;
import com.yahoo.mobile.client.android.ecauction.models.BoothInfo;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxCompletableKt;
import kotlinx.coroutines.rx2.RxConvertKt;
import kotlinx.coroutines.rx2.RxMaybeKt;
import kotlinx.coroutines.rx2.RxSingleKt;
import com.google.gson.Gson;
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem;
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * Presenter for the viewer screen, registered as the listener of the player, the message manager
 * and many view widgets, so every callback below arrives here. mView is always cast to
 * LivePlayerForViewerView before use, and most view calls are guarded by a null check because
 * callbacks can arrive after the view detaches. mStore, mPlayerType, mCompositeDisposable and
 * mLiveMsgManager are inherited from LivePlayerPresenter.
 */
public class LivePlayerForViewerPresenter<T extends LivePlayerForViewerView> extends LivePlayerPresenter<T>
        implements LiveMessageManager.LiveMessageManagerListener,
        LiveMediaBrowserManager.LiveMediaBrowserManagerListener, LiveAllProductAdapter.LiveProductModuleEventListener,
        LiveHostInfoView.LiveHostInfoEventListener, LiveProductModulePeekView.EventListener,
        ECLiveMorePopupWindow.LiveMoreOptionClickListener, LiveHostAlertDialogView.LiveHostDialogEventListener,
        LiveReportDialogView.LiveReportDialogEventListener, ECProductItemSpecChooserFragment.OnSpecChooserListener,
        LiveBiddingView.OnBidSubmittedListener, LiveBiddingView.OnShortcutClickListener,
        LiveBannerCardView.LiveBannerEventListener, LiveMessageActionView.LiveChatActionEventListener,
        LiveGreetingView.LiveGreetingEventListener {
    private static final String TAG = LivePlayerForViewerPresenter.class.getSimpleName();
    /**
     * Milliseconds to wait after the chat connects before the follow-host reminder is added to the
     * chat (30 s).
     */
    private static final int SHOW_LIKE_HOST_BTN_IN_CHAT_DELAY = 30000;
    /**
     * Passed as the earliest date of every history request, so paging starts from time zero and
     * covers the whole room.
     */
    private static final long LAST_MESSAGE_DATE = 0L;
    /**
     * Page size for history requests; a page shorter than this ends paging. For example, pages of
     * 100, 100 and 37 messages stop after the third request.
     */
    private static final int QUERY_MESSAGES_PER_PAGE = 100;
    /**
     * At most this many chat messages before the current or replayed time are re-added to the chat
     * on load or seek.
     */
    private static final int TRACE_BACK_MESSAGES_COUNT = 100;
    /**
     * Matches a positive whole number without a leading zero: "150" matches, while "0150", "0",
     * "1.5", "-3" and "150 " do not.
     */
    private static final Pattern MONEY_PATTERN = Pattern.compile("^([1-9][0-9]*)$");
    /**
     * Seconds, used with TimeUnit.SECONDS for the waiting-for-stream toast.
     */
    private static final int SHOW_WAITING_FOR_STREAM_TOAST_DELAY = 6;

    /**
     * Substring searched for in a video format id when the low-quality preference is on.
     */
    private static final String SPECIFIED_LOW_VIDEO_QUALITY = "360";
    private static final int SCROLL_TO_TOP_DELAY_DURATION = 1000;

    /**
     * Shared error consumer for subscriptions whose failures are only logged.
     */
    private final LogErrorConsumer mLogErrorAction = new LogErrorConsumer(TAG);

    protected LivePlayerForViewerTracker mTracker;
    /**
     * Stays false until the enter-room message is sent one second after the chat connects. Until
     * then messageAdded drops incoming chat messages, so messages arriving while history is
     * loading are not shown twice.
     */
    private boolean mIsStartAddMsg = false;
    /**
     * Pending waiting-for-stream toast timer. It is disposed by uninitializeTimer before a new one
     * starts, so at most one toast is pending.
     */
    private Disposable mWaitingForStreamTimerSubscription;
    /**
     * Id of the format last chosen by onGetVideoQualityInfo. When the player reports it as the
     * current format, the method returns early instead of selecting it again.
     */
    private String mSpecifiedVideoQualityId = null;
    /**
     * Created anew on each startPresenting. chatRoomConnected emits on it once, completes it and
     * sets it to null, so history loading is triggered once per presentation.
     */
    private Subject<Irrelevant> mRoomConnectSubject;

    /**
     * Makes the like emoji play only once per presenter, even when onInitializePager runs again.
     */
    private boolean mHasPlayedLikeEmoji = false;

    /**
     * init comes from the superclass and sets up the store with the room; the tracker comes from a
     * factory that subclasses can override.
     */
    public LivePlayerForViewerPresenter(ECLiveRoom liveRoom) {
        init(liveRoom);
        mTracker = generateTracker();
    }

    protected LivePlayerForViewerTracker generateTracker() {
        return new LivePlayerForViewerTracker();
    }

    @Override
    public boolean shouldShowFollowHost() {
        return true;
    }

    /**
     * Only replay playback is handled. The position is turned into an epoch-millisecond time, the
     * selling listing for that time is chosen, and the store's chat, sticky, carousel and
     * selling-listing history queried with that time is pushed to the view on every progress tick.
     */
    @Override
    public void onVideoPlaybackValueChanged(int current, int total, int secondBufferPosition) {
        if (mView == null) {
            return;
        }

        if (LiveMediaBrowserManager.PlayerType.REPLAY == mPlayerType) {
            getHistorySelectedSellingItem(current);
            ((LivePlayerForViewerView) mView).updatePlayerPanel(current, total, secondBufferPosition);

            // Example: a room whose begin time parses to 5,000 epoch seconds, played at position
            // 90, gives (5,000 + 90) × 1000 = 5,090,000 ms.
            long playedAtTimeMillis = getTimestampInMillisAtPosition(current);

            List<LiveMessage> sortedMessagesTail = mStore.getHistoryChatMessageBetween(1, playedAtTimeMillis);
            List<LiveMessage> stickyMessagesTail = mStore.getHistoryStickyMessageBetween(1, playedAtTimeMillis);
            List<Message> carouselMessageTail = mStore.getHistoryCarouselMessageBetween(1, playedAtTimeMillis);
            List<Message> sellingListingMessageTail =
                    mStore.getHistorySellingListingMessageBetween(1, playedAtTimeMillis);

            // processLiveMsg, inherited, adds each message to the store and the view one at a
            // time.
            processLiveMessages(sortedMessagesTail);
            processLiveMessages(stickyMessagesTail);
            updateCarousel(carouselMessageTail);
            updateSellingListingMessage(sellingListingMessageTail);
        }
    }

    /**
     * seekTo turns the dragged fraction into a player position, and the chat and carousel are
     * rebuilt for that position.
     */
    public void onProgressBarDragged(float position) {
        int targetPosition = LiveMediaBrowserManager.INSTANCE.seekTo(position);
        onProgressBarDraggedToPosition(targetPosition);
    }

    @Override
    public void onPlaybackStateChanged(final PlaybackStateCompat state) {
        state.toString();

        // Playback state may arrive after the view has detached, so it is only forwarded while a
        // view is attached.
        if (mView == null) {
            return;
        }

        ((LivePlayerForViewerView) mView).onPlaybackStateChanged(state);
    }

    @Override
    public void onMetadataChanged(final MediaMetadataCompat metadata) {
        String mediaId = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
        String title = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
        String description = metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION);
        String imagePath = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        String createdAt = metadata.getString(MediaMetadataCompat.METADATA_KEY_DATE);
        long duration = metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION);
        String message = "ID: " + mediaId + //NON-NLS
                ", Title: " + title + //NON-NLS
                ", Description: " + description + //NON-NLS
                ", Thumbnail: " + imagePath + //NON-NLS
                ", Created at: " + createdAt + //NON-NLS
                ", Duration: " + duration; //NON-NLS

        ((LivePlayerForViewerView) mView).onMetadataChanged(metadata);
    }

    /**
     * Replay items are stored before the view check, so they are kept even while no view is
     * attached. An empty list means the recording is not ready yet, so an info toast is shown
     * instead of the player panel.
     */
    @Override
    public void onGetVods(List<? extends MediaBrowserCompat.MediaItem> mediaItems) {
        mStore.setReplayItems(mediaItems);

        if (mView == null) {
            return;
        }

        if (!ArrayUtils.isEmpty(mediaItems)) {
            ((LivePlayerForViewerView) mView).initializePlayerPanel();
        } else {
            ((LivePlayerForViewerView) mView).showToast(R.string.auc_live_generating_video, ToastStyle.Info);
        }
    }

    @Override
    public void onSessionEvent(String event, Bundle extras) {
        switch (event) {
            // The count is read under the event name itself and floored at 1: a missing key
            // (Bundle.getInt returns 0) or 0 shows 1, while 57 shows 57.
            case "live_statistics_hit_count":
                if (mView != null) {
                    ((LivePlayerForViewerView) mView)
                            .updateViewCount(extras.getInt(event) >= 1 ? extras.getInt(event) : 1);
                }
                break;
        }
    }

    /**
     * Entry point once the view is attached. Order matters: the PIP check must run before
     * initializeLivePlayer reads isSameAsPIPLiveRoom, and the room stream sets mPlayerType before
     * startLiveMessageManager uses it.
     */
    @Override
    public void startPresenting() {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).showLoading();
        }

        // The room's cover image, cropped with the "crop00" rule, is shown until the stream
        // starts.
        if (mStore.getLiveRoom() != null && mView != null) {
            String defaultImageUrl = null;
            if (mStore.getLiveRoom() != null && mStore.getLiveRoom().getImages() != null) {
                defaultImageUrl = mStore.getLiveRoom().getImages().getImageUrlByRule("crop00");
            }

            ((LivePlayerForViewerView) mView).showDefaultImage(defaultImageUrl);
        }

        // If the room already plays in the picture-in-picture window, that player is expanded and
        // unmuted instead of restarted. If the expansion throws IllegalStateException, the flag is
        // cleared so initializeLivePlayer later sends a fresh play request.
        mStore.updateIfRoomSameAsPip();

        if (mStore.isSameAsPIPLiveRoom()) {
            try {
                ((LivePlayerForViewerView) mView).toFullScreen();
                LiveMediaBrowserManager.INSTANCE.unmute();
            } catch (IllegalStateException e) {
                mStore.setIsSameAsPIPLiveRoom(false);
                String message = "to full screen fail" + e;//NON-NLS
            }
        } else {
            ((LivePlayerForViewerView) mView).closePIP();
            LiveMediaBrowserManager.INSTANCE.stop();
        }

        // Cleared so stopPresenting tears the player down unless toPIP sets the flag again before
        // leaving.
        mStore.setIsTurnToPIP(false);

        // replay().autoConnect() lets this subscriber and combineLatest share one identity source;
        // the first subscription connects it and the later one gets the values already seen. This
        // subscriber exists only to route identity errors to onIdentityFetchFailed.
        Observable<Identity> identityOb = RxConvertKt.asObservable(mStore.getIdentityFlow(), EmptyCoroutineContext.INSTANCE).replay().autoConnect();
        Disposable identityDisposable = identityOb.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        identity -> {
                            // do nothing.
                        },
                        onGetIdentityFail -> onIdentityFetchFailed(onGetIdentityFail));
        mCompositeDisposable.add(identityDisposable);

        // Room refresh pipeline: hosts also get their seller info refreshed, then the player is
        // set up on the main thread. Errors are shown by handleRefreshRoomError but still go
        // downstream. It is shared the same way as the identity stream, so combineLatest and the
        // listings branch reuse one refresh.
        Observable<ECLiveRoom> roomOb = RxConvertKt.asObservable(mStore.refreshLiveRoom(), EmptyCoroutineContext.INSTANCE)
                .flatMap(liveRoom -> refreshSellerInfoIfHost(liveRoom))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(liveRoom -> setupLiveRoomPlayer(liveRoom))
                .doOnError(getRoom -> handleRefreshRoomError(getRoom)).replay().autoConnect();

        // Once both identity and room have a value, the chat room name is taken from the room's
        // partner properties, or an empty string when they are absent. It fires again whenever
        // either stream emits. With an empty name only the player starts.
        Disposable roomDisposable = Observable.combineLatest(identityOb, roomOb,
                (Identity identity, ECLiveRoom liveRoom) -> {
                    return liveRoom.getPartnerProperties() == null ? ""
                            : liveRoom.getPartnerProperties().getChatRoomName();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(chatRoomKey -> startLiveMessageManager(chatRoomKey), mLogErrorAction);
        mCompositeDisposable.add(roomDisposable);

        // Shows the listings already in the store before the refresh finishes.
        updateProduct();
        // Cold branch: it runs only when the zip below subscribes, and it updates the product
        // module with the refreshed listings.
        Observable<List<ECLiveListing>> preparedLiveListingOb =
                roomOb.map(ECLiveRoom::getListings)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(listings -> updateProductModuleList(listings));

        // zip pairs the first connect signal with the first listings. The subject completes after
        // one item, so loadHistoryMessages runs at most once, and only after the listings are
        // ready.
        mRoomConnectSubject = PublishSubject.create();
        // emits once both the chat room is connected and the listings are ready
        Disposable historyDisposable = Observable.zip(mRoomConnectSubject.hide(), preparedLiveListingOb,
                (irrelevant, listings) -> irrelevant).observeOn(AndroidSchedulers.mainThread())
                .subscribe(irrelevant -> loadHistoryMessages(irrelevant), mLogErrorAction);
        mCompositeDisposable.add(historyDisposable);
    }

    /**
     * Chat and socket history, then raw-data history, are requested; the like count is read from
     * the connected message manager's aggregated data.
     */
    private void loadHistoryMessages(Irrelevant irrelevant) {
        getHistoryChatMessages();
        getHistoryRawDataMessages();
        setLikeCount();
    }

    /**
     * Disposables are cleared first so no pending result reaches the view during teardown. The
     * message manager is only terminated for a known player type, because startLiveMessageManager
     * only initializes it in that case. In PIP mode the player keeps running and only its listener
     * is removed, so callbacks stop reaching this presenter.
     */
    @Override
    public void stopPresenting() {
        mCompositeDisposable.clear();

        if (!mStore.isTurnToPIP()) {
            terminateLivePlayer();
            if (mPlayerType != LiveMediaBrowserManager.PlayerType.UNSPECIFIED) {
                terminateLiveMessageManager();
            }
        } else {
            if (mPlayerType != LiveMediaBrowserManager.PlayerType.UNSPECIFIED) {
                terminateLiveMessageManager();
            }

            LiveMediaBrowserManager.INSTANCE.clearListener();
        }

        // Reset so a later presentation re-checks PIP state through updateIfRoomSameAsPip.
        mStore.setIsSameAsPIPLiveRoom(false);
    }

    /**
     * Runs in the room stream's doOnNext, so mPlayerType is set before combineLatest calls
     * startLiveMessageManager. The socket debug view is added only in non-release builds and never
     * for replays. The room is then recorded as shown in LivePromoManager.
     */
    private void setupLiveRoomPlayer(ECLiveRoom room) {
        mPlayerType = ECLiveRoom.Companion.getPlayerType(room);

        if (mView != null) {
            ((LivePlayerForViewerView) mView).setupSwitchMode(mPlayerType);
            onInitializePager();
            ((LivePlayerForViewerView) mView).hideLoading();

            if (!ECAuctionApplication.isRelease() && !isReplay()) {
                ((LivePlayerForViewerView) mView).initSocketDebugView();
            }
        }

        LivePromoManager.addShownLiveRoom(room.getId());
    }

    /**
     * Only the live-room refresh error marks the room as missing; any other ApiRequestException or
     * throwable goes to the common error handling. Nothing is shown while no view is attached.
     */
    private void handleRefreshRoomError(Throwable error) {
        if (mView != null) {
            if (error instanceof ApiRequestException) {
                ApiRequestException exception = (ApiRequestException) error;
                if (ErrorHandleUtils.isErrorTarget(exception.getErrors(), ErrorHandleUtils.INSTANCE.getLiveRoomRefreshError())) {
                    ((LivePlayerForViewerView) mView).hideLoading();
                    ((LivePlayerForViewerView) mView).showRoomNotExistView();
                } else {
                    ErrorHandleUtils.errorHandlingWithCommonError();
                }
            } else {
                ErrorHandleUtils.errorHandlingWithCommonError();
            }
        }
    }

    /**
     * Hosts get their seller info refreshed through the inherited update function; other viewers
     * get the room passed through unchanged.
     */
    private ObservableSource<ECLiveRoom> refreshSellerInfoIfHost(ECLiveRoom liveRoom) {
        if (isHostAuthorized()) {
            return Observable.just(liveRoom).flatMap(getUpdateSellerInfoFunc());
        }
        return Observable.just(liveRoom);
    }

    /**
     * Either re-attaches to the player already running in the PIP window or starts a new play
     * request. When restoring, this presenter becomes the player listener again and the view is
     * rebuilt from the manager's saved state.
     */
    @Override
    public void initializeLivePlayer() {
        if (mStore.isSameAsPIPLiveRoom()) {
            // restore
            if (mView != null) {
                LiveMediaBrowserManager.LiveMediaBrowserState state =
                        LiveMediaBrowserManager.INSTANCE.getLiveMediaBrowserState();

                LiveMediaBrowserManager.INSTANCE.setLivePlayerManagerListener(this);
                // The same status value that onLiveStatusChange handles by opening the end page.
                if (state.getLiveEventStatus() == 7) {
                    showEndFragment();
                } else if (mPlayerType == LiveMediaBrowserManager.PlayerType.REPLAY) {
                    // For a replay, the saved media items and playback state are copied back so
                    // the player panel matches what the PIP window was playing.
                    mStore.setReplayItems(state.getMediaItems());

                    if (!mStore.isReplayItemEmpty()) {
                        ((LivePlayerForViewerView) mView).initializePlayerPanel();
                        ((LivePlayerForViewerView) mView).onPlaybackStateChanged(state.getPlaybackStateCompat());
                    } else {
                        ((LivePlayerForViewerView) mView).showToast(R.string.auc_live_generating_video, ToastStyle.Info);
                    }
                }
            }
        } else {
            // Unmuted play request bound to the view's activity, with this presenter as listener.
            // Callers reach this only with an attached view.
            LiveMediaBrowserManager.PlayRequest.Builder builder =
                    new LiveMediaBrowserManager.PlayRequest.Builder(mStore.getLiveRoom(), mStore.getIdentity(),
                            ((LivePlayerForViewerView) mView).getViewActivity(), mPlayerType, this)
                            .setIsMute(false);

            // Notification channels exist from API 26, so the channel for the media service is set
            // only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setNotificationChannel(
                        NotificationUtils.NotificationChannelType.LIVE_MEDIA_BROWSER_SERVICE
                                .getNotificationChannel(ECAuctionApplication.getContext()));
            }

            LiveMediaBrowserManager.INSTANCE.play(builder.build());
        }
    }

    @Override
    @NonNull
    public ViewGroup getMediaBrowserContainer() {
        // The player's video surface is placed in this container from the view.
        return ((LivePlayerForViewerView) mView).getVideoContainer();
    }

    @Override
    LiveMediaBrowserManager.PlayerType getPlayerType() {
        return mPlayerType;
    }

    @Override
    public LiveStreamManager.ViewerRole getViewerRole() {
        // This presenter always joins the stream as a buyer.
        return LiveStreamManager.ViewerRole.BUYER;
    }

    @Override
    public void terminateLivePlayer() {
        LiveMediaBrowserManager.INSTANCE.stop();
    }

    @Override
    public void onChatRoomRetryFail() {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).onChatRoomRetryFail();
        }
    }

    /**
     * The sales-tracking request runs separately from the view update. The view receives the bid
     * result, the listing updated with that bid, and whether the bid was on the listing currently
     * on stage.
     */
    private void onBidSuccess(ECLiveListing liveListing, AucListingItem detail) {
        if (mView != null) {
            // The sales tracking is sent on its own; its failure is ignored.
            mCompositeDisposable.add(RxCompletableKt.rxCompletable(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> ECLiveUtils.INSTANCE.postLiveListingSalesPerformanceTracking(TAG, detail.getId(), continuation))
                    .subscribe(() -> { }, throwable -> { }));
            ((LivePlayerForViewerView) mView).onBiddingSuccess(detail,
                    ECLiveUtils.INSTANCE.updateLiveListingBidInfo(liveListing, detail),
                    mStore.isCurrentEntryListingId(detail.getId()));
        }
    }

    private void onBidError(ECLiveListing liveListing, Throwable throwable) {
        // Only API errors are shown; any other throwable is dropped.
        if (mView != null && throwable instanceof ApiRequestException) {
            ((LivePlayerForViewerView) mView).onBiddingError(throwable,
                    liveListing.getAppListingId());
        }
    }

    /**
     * Result of a bid typed into the chat box. It updates the view like onBidSuccess but sends no
     * tracking, then clears and hides the message input.
     */
    private void onBidSubmitSuccess(ECLiveListing liveListing, AucListingItem detail) {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).onBiddingSuccess(detail,
                    ECLiveUtils.INSTANCE.updateLiveListingBidInfo(liveListing, detail),
                    mStore.isCurrentEntryListingId(detail.getId()));
            ((LivePlayerForViewerView) mView).clearInputMsg();
            ((LivePlayerForViewerView) mView).showMessageInput(false);
        }
    }

    private void onBidSubmitError(ECLiveListing liveListing, Throwable throwable) {
        if (mView != null && throwable instanceof ApiRequestException) {
            ((LivePlayerForViewerView) mView).onBiddingError(throwable,
                    liveListing.getAppListingId());
        }
    }

    public void onBackNormalButtonClicked() {
        mTracker.logLiveViewerOptionsClick("預設模式");
        if (mView != null) {
            ((LivePlayerForViewerView) mView).switchViewMode(1);
        }
    }

    public void onBackPressedOrCloseClicked() {
        // Closing always goes through a confirmation dialog.
        if (mView != null) {
            ((LivePlayerForViewerView) mView).showCloseConfirmDialog();
        }
    }

    /**
     * The player first moves to PIP so the stream keeps playing over the bid history page. The
     * item lookup is not added to the composite disposable, and its errors are ignored.
     */
    public void onBidContentClicked() {
        mTracker.logLiveViewerOptionsClick("出價紀錄");
        if (mView != null) {
            toPIP();
            final String appListingId = mStore.getAppListingIdById(mStore.getCurrentLiveListingId());
            RxSingleKt.<AucListingItem>rxSingle(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> mStore.getItemInformation(appListingId, continuation))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(productDetail -> showBidContent(productDetail), throwable -> {
                    });
        }
    }

    private void showBidContent(AucListingItem listingItem) {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).showFragment(AucBidContentFragment.Companion.newInstance(listingItem, true));
        }
    }

    /**
     * The cue appears only when the current listing is being auctioned, has a seller id, that
     * seller is the logged-in user, and the tutorial preference still wants it shown.
     */
    public boolean checkToShowCancelBidFeatureCue() {
        ECLiveListing liveListing = mStore.getCurrentLiveListing();
        return liveListing != null && !TextUtils.isEmpty(
                liveListing.getSellerId()) && liveListing.isBidding() && ECAccountManager.getInstance()
                .isCurrentUser(liveListing.getSellerId()) && PreferenceUtils
                .isNeedShowTutorialWithPos(ECConstants.TutorialPrefPos.CANCEL_BID_ENTRY_IN_LIVE);
    }

    /**
     * Text from the chat box is either a chat message or a bid. Logged-out users are asked to log
     * in. Text that is not a bid (see isBidMessage) is sent as chat. Otherwise it is sent as a
     * manual bid of quantity 1 on the current listing. Example: "350" on a listing that is ready
     * for bid becomes a 350 bid, while "hi" becomes a chat line.
     */
    public void onCheckChatBid(String msg) {
        if (mView == null) {
            return;
        }

        if (ECAccountManager.getInstance().isNotLogin()) {
            ((LivePlayerForViewerView) mView).askUserLogin();
            return;
        }

        if (!isBidMessage(msg)) {
            onConfirmSendMessage(msg);

            ((LivePlayerForViewerView) mView).clearInputMsg();
            ((LivePlayerForViewerView) mView).showMessageInput(false);
            return;
        }

        mTracker.logLiveViewerOptionsClick("快速直接出價");

        // Looked up again because the current listing can change between isBidMessage and this
        // point.
        ECLiveListing liveListing = getCurrentLiveProduct();

        if (liveListing == null) {
            ((LivePlayerForViewerView) mView).showToast(R.string.auc_common_error, ToastStyle.Info);
            return;
        }

        final int bidPrice;
        try {
            // The pattern allows any number of digits, so a value beyond the int range such as
            // "99999999999" fails here and shows the error toast.
            bidPrice = Integer.parseInt(msg);
        } catch (NumberFormatException e) {
            ((LivePlayerForViewerView) mView).showToast(R.string.auc_common_error, ToastStyle.Info);
            return;
        }
        Disposable disposable = RxSingleKt.<AucListingItem>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> mStore.submitBid(liveListing.getAppListingId(), ECProductHelper.BidWay.MANUAL, 1,
                                bidPrice, continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        if (mView != null) {
                            ((LivePlayerForViewerView) mView).showToast(R.string.auc_welcome_getting_interest_sellers, ToastStyle.Info);
                        }
                    }
                })
                .subscribe(
                        detail -> onBidSubmitSuccess(liveListing, detail),
                        throwable -> onBidSubmitError(liveListing, throwable));

        mCompositeDisposable.add(disposable);
    }

    /**
     * A chat text counts as a bid only for non-hosts, only when it is a positive whole number, and
     * only when the current listing exists and is ready for bid.
     */
    private boolean isBidMessage(String message) {
        ECLiveListing liveListing = getCurrentLiveProduct();
        return !isHostAuthorized() && MONEY_PATTERN.matcher(message).matches() && liveListing != null
                && ECLiveUtils.INSTANCE.isProductReadyForBid(liveListing);
    }

    private boolean isSpecifiedVideoQuality() {
        return PreferenceUtils.getSpecifyLowQualityBroadcast();
    }

    /**
     * Expects formats sorted by ascending bitrate and at least one element. Scanning from the end
     * returns the highest-bitrate format whose id contains "360"; with no such id the
     * lowest-bitrate format is used. Example: ids "a240" 200k, "b360" 500k, "c360" 600k, "d720"
     * 1200k give "c360".
     */
    private Format getSpecifiedQualityFormat(Format[] formats) {
        boolean isSpecified = false;
        Format specifiedFormat = null;

        // get low bitrate format
        for (int i = formats.length - 1; i >= 0; i--) {
            Format format = formats[i];
            if (format.id.contains(SPECIFIED_LOW_VIDEO_QUALITY)) {
                isSpecified = true;
                specifiedFormat = format;
                break;
            }
        }

        // there is no low bitrate format, set the lowest bitrate format.
        if (!isSpecified) {
            specifiedFormat = formats[0];
        }

        return specifiedFormat;
    }

    /**
     * Returns -1 when the room or its category is missing.
     */
    public int getLiveCategoryId() {
        ECLiveRoom room = mStore.getLiveRoom();
        if (room == null || room.getCategory() == null) {
            return -1;
        }
        return room.getCategory().getId();
    }

    @Nullable
    public ECProductDetail getFastPostBasicProductDetail() {
        return mFastPostProductDetail;
    }

    @Override
    public void getRawData(Message[] messages) {
    }

    /**
     * Only host-created raw data is used. "sellingListing" switches the current listing, first
     * clearing the bid sticky message when the new id differs from the entry listing. "carousel"
     * replaces the carousel text. Other types are ignored.
     */
    @Override
    public void rawDataAdded(Message message) {
        if (!isMessageCreatedByHost(message)) {
            return;
        }

        String jsonText = message.getRawData().getJsonText();
        String monitorText = "raw data :" + jsonText + ", type : " + LiveRawMessageManager.INSTANCE.getRawMsgType(jsonText);//NON-NLS
        String type = LiveRawMessageManager.INSTANCE.getRawMsgType(jsonText);
        switch (type) {
            case "sellingListing":
                if (mView != null && !TextUtils.isEmpty(LiveRawMessageManager.INSTANCE.getLiveListingId(jsonText))) {
                    String listingId = LiveRawMessageManager.INSTANCE.getLiveListingId(jsonText);
                    if (!mStore.isCurrentEntryLiveListingId(listingId)) {
                        ((LivePlayerForViewerView) mView).clearBidTopStickyMessage();
                    }

                    mStore.setCurrentLiveListingId(listingId);
                    refreshCurrentLiveProduct();
                }
                break;
            case "carousel":
                if (mView != null) {
                    mStore.setDesc(LiveRawMessageManager.INSTANCE.getCarousel(jsonText));
                    ((LivePlayerForViewerView) mView).showCarousel(mStore.getDesc());
                }
                break;
        }
    }

    @Override
    public void getAggregatedData(AggregatedData[] aggregatedDatas) {
    }

    @Override
    public void aggregateDataAdded(SimpleArrayMap<String, Integer> diff) {
        // The "like" entry of the diff is added to the like count shown in the view.
        String monitorText = "like cnt:" + diff.get("like");//NON-NLS
        if (mView != null) {
            ((LivePlayerForViewerView) mView).increaseLikeCount(diff.get("like"));
        }
    }

    @Override
    public void getUsers(User[] users) {
    }

    /**
     * Runs only while a view is attached: the first connection releases the history zip in
     * startPresenting, then timers send the enter-room message after 1 s and the follow reminder
     * after 30 s. If no view is attached at that moment, the subject never emits and history is
     * not loaded.
     */
    @Override
    public void chatRoomConnected() {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).showLivePanel(true);

            if (mRoomConnectSubject != null) {
                mRoomConnectSubject.onNext(Irrelevant.INSTANCE);
                mRoomConnectSubject.onComplete();
                mRoomConnectSubject = null;
            }

            mCompositeDisposable.add(Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::sendEnterRoomMessage));

            mCompositeDisposable.add(Observable.timer(SHOW_LIKE_HOST_BTN_IN_CHAT_DELAY, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::remindLikeHost));
        }
    }

    @Override
    public void onReceiveMessage(Message... messages) {
    }

    @Override
    public void messageAdded(Message message) {
        // Chat messages are dropped until sendEnterRoomMessage sets the flag.
        if (mIsStartAddMsg) {
            processMsg(message);
        }
    }

    @Override
    public void liveSocketMessageAdded(SocketLiveMessage message) {
        // Socket messages are processed at once, with no enter-room gate.
        processSocketMsg(message);
    }

    @Override
    public void liveSocketDebugMsg(String msg) {
        // Debug socket traffic is shown only in non-release builds.
        if (!ECAuctionApplication.isRelease()) {
            if (mView != null) {
                ((LivePlayerForViewerView) mView).addSocketDebugMsg(msg);
            }
        }
    }

    /**
     * The player always starts here, even without a chat room name. Tracking separates live and
     * replay screens. The message manager is prepared, given this listener and then connected to
     * the room, but only when the player type is known and the name is not empty.
     */
    private void startLiveMessageManager(String chatRoomKey) {
        if (mView == null) {
            return;
        }

        initializeLivePlayer();

        // report to tracker
        if (mStore.getLiveRoom() != null && mStore.getLiveRoom().getHost() != null) {
            if (LiveMediaBrowserManager.PlayerType.STREAM == mPlayerType) {
                mTracker.logViewerScreen(mStore.getLiveRoom().getHost().getId(), mStore.getLiveRoom().getId());
            } else if (LiveMediaBrowserManager.PlayerType.REPLAY == mPlayerType) {
                mTracker.logReplayScreen(mStore.getLiveRoom().getHost().getId(), mStore.getLiveRoom().getId());
            }
        }

        if (mPlayerType != LiveMediaBrowserManager.PlayerType.UNSPECIFIED && !TextUtils.isEmpty(chatRoomKey)) {
            prepareLiveMessageManager();
            setLiveMessageManagerListener(this);
            initializeLiveMessageManager(chatRoomKey);
        }
    }

    @NonNull
    public String getNickname() {
        return mStore.getNickName();
    }

    public List<LiveMessage> getLiveMessages() {
        return mStore.getLiveMessages();
    }

    public List<LiveMessage> getTopStickyMessages() {
        return mStore.getTopStickyMessage();
    }

    public void logBidButtonClicked() {
        mTracker.logLiveViewerOptionsClick("我要出價");
    }

    /**
     * Called as the user types. The send button's style follows isBidMessage, and each time the
     * text qualifies as a bid a display event is tracked.
     */
    public void setMessageConfirmBtn(String chat) {
        if (mView != null) {
            boolean isEnable = isBidMessage(chat);
            ((LivePlayerForViewerView) mView).setMessageConfirmBtnStyle(isEnable);

            if (isEnable) {
                mTracker.logLiveViewerOptionsDisplay("快速直接出價");
            }
        }
    }

    @Override
    protected void showBidFeatureCue(int cueType, String msg) {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).showBidFeatureCue(cueType, msg);
        }
    }

    @Override
    protected void showWonBidAnimation(SocketLiveAttributes liveAttributes, ECLiveListing listing) {
        // The win animation is shown only for the listing currently on stage; the bid button is
        // hidden with it.
        if (mView != null && shouldShowWonBidAnimation(liveAttributes.getListingId())) {
            ((LivePlayerForViewerView) mView).showWonBidAnimation(liveAttributes, listing);
            ((LivePlayerForViewerView) mView).hideBidButton();
        }
    }

    @Override
    protected void addWonBidMsg(ECLiveListing listing) {
        // The won-bid chat line comes with a dialog-display tracking event.
        if (mView != null) {
            ((LivePlayerForViewerView) mView).addWonBidMsg(listing);
            mTracker.logLiveViewerDialogDisplay("您是得標者");
        }
    }

    @Override
    protected boolean shouldShowWonBidAnimation(@NonNull String listingId) {
        return mStore.isCurrentEntryListingId(listingId);
    }

    /**
     * Shows the stored listings and refreshes the current product when its id resolves to a
     * listing. The fast-post entry follows whether the user is the host.
     */
    public void updateProduct() {
        if (!ArrayUtils.isEmpty(mStore.getLiveListing())) {
            ((LivePlayerForViewerView) mView).updateProductModule(mStore.getLiveListing());
            enableFastPostEntry(isHostAuthorized());

            if (mStore.getLiveListingByLiveListingId(mStore.getCurrentLiveListingId()) != null) {
                updateCurrentLiveProduct(mStore.getLiveListingByLiveListingId(mStore.getCurrentLiveListingId()));
            }
        }
    }

    /**
     * Builds the popup options with ids that onMoreOptionClicked switches on: 4
     * picture-in-picture, 2 clean mode, 5 report (only for non-hosts) and 6 socket debug (only in
     * non-release builds).
     */
    public void onMoreButtonClicked() {
        mTracker.logLiveViewerOptionsClick("more");

        if (mView != null) {
            Resources resources = ECAuctionApplication.getContext().getResources();
            ArrayList<ECLiveMorePopupWindow.LiveMoreOption> list = new ArrayList<>();
            list.add(new ECLiveMorePopupWindow.LiveMoreOption(
                    resources.getString(R.string.auc_live_more_option_pip), 4));
            list.add(new ECLiveMorePopupWindow.LiveMoreOption(
                    resources.getString(R.string.auc_live_more_option_clean_mode), 2));

            if (!isHostAuthorized()) {
                list.add(new ECLiveMorePopupWindow.LiveMoreOption(
                        resources.getString(R.string.auc_live_more_option_report), 5));
            }

            if (!ECAuctionApplication.isRelease()) {
                list.add(new ECLiveMorePopupWindow.LiveMoreOption(
                        resources.getString(R.string.auc_live_more_option_debug), 6));
            }

            ((LivePlayerForViewerView) mView).showMoreOptions(list);
        }
    }

    @Override
    public void onMoreOptionClicked(int option) {
        // Option 4 sets the PIP flag before closing the screen, so stopPresenting keeps the player
        // running in the small window.
        switch (option) {
            case 4:
                mTracker.logLiveViewerOptionsClick("子母畫面");
                if (mView != null) {
                    toPIP();
                    ((LivePlayerForViewerView) mView).close();
                }
                break;
            case 2:
                mTracker.logLiveViewerOptionsClick("清爽模式");
                if (mView != null) {
                    ((LivePlayerForViewerView) mView).switchViewMode(0);
                }
                break;
            case 5:
                showReportDialog();
                break;
            case 6:
                if (mView != null) {
                    ((LivePlayerForViewerView) mView).switchSocketDebugView();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clean button for replay.
     */
    public void onReplayCleanButtonClicked() {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).switchViewMode(0);
        }
    }

    public void onPlayButtonClicked() {
        // Toggles playback on the shared player; the view learns the new state through
        // onPlaybackStateChanged.
        LiveMediaBrowserManager.INSTANCE.toggleVideoState();
    }

    /**
     * pip button for replay.
     */
    public void onReplayPipButtonClicked() {
        if (mView != null) {
            toPIP();
            ((LivePlayerForViewerView) mView).close();
        }
    }

    /**
     * Repaints the view from the store after the room loads or the view is rebuilt. The like count
     * is shown only once the chat is connected, and the view count only for replays. The CMS
     * banner is fetched only when not restoring from PIP. The like emoji plays once per presenter.
     */
    public void onInitializePager() {
        if (mView == null) {
            return;
        }

        if (!ArrayUtils.isEmpty(mStore.getLiveListing())) {
            ((LivePlayerForViewerView) mView).initializeProductEntry(mStore.getLiveListing());
        }

        if (mStore.getLiveHost() != null) {
            ((LivePlayerForViewerView) mView).showLiveHost(mStore.getLiveHost(), mStore.isLikeHost());
        }
        ((LivePlayerForViewerView) mView).showCarousel(mStore.getDesc());

        if (isLiveMessageConnected()) {
            ((LivePlayerForViewerView) mView).setLikeCount(mStore.getLikeCount());
        }

        if (mPlayerType == LiveMediaBrowserManager.PlayerType.REPLAY) {
            ((LivePlayerForViewerView) mView).updateViewCount(mStore.getViewCount());
        }

        if (!mStore.isSameAsPIPLiveRoom()) {
            getECCmsLiveBanner();
        }

        if (!mHasPlayedLikeEmoji) {
            mHasPlayedLikeEmoji = true;
            ((LivePlayerForViewerView) mView).playLikeEmoji();
        }

        refreshCurrentLiveProduct();
    }

    /**
     * The total "like" aggregate from the message manager is stored even without a view, and shown
     * only when a view is attached and the chat is connected.
     */
    private void setLikeCount() {
        int likeCount = mLiveMsgManager.getTotalAggregateData("like");
        mStore.setLikeCount(likeCount);

        if (mView != null && isLiveMessageConnected()) {
            ((LivePlayerForViewerView) mView).setLikeCount(mStore.getLikeCount());
        }
    }

    @Override
    public void onUserJoined(User... users) {
        String messagePrintOutUsers = "onUserJoined " + users.length + " users";
    }

    @Override
    public void onUserCount(int count) {
    }

    @Override
    public void onValidateRequestFailed(@NonNull IllegalArgumentException e) {
        // Any rejected request parameter gets the common error handling.
        ErrorHandleUtils.errorHandlingWithCommonError();
    }

    @Override
    public void onLiveBannerClick(String url) {
        // Empty links are ignored. Links meant for an outside browser open there; any other link
        // moves the player to PIP before opening in the app.
        if (TextUtils.isEmpty(url) || mView == null) {
            return;
        }
        if (WebViewUtils.Companion.shouldHandleByOutAppBrowser(url, true)) {
            ((LivePlayerForViewerView) mView).launchExternalWebClient(url);
        } else {
            toPIP();
            // The view opens the link in the in-app web page.
            ((LivePlayerForViewerView) mView).showFragment(url);
        }
    }

    @Override
    public void onGreetingShortcutClick(@NonNull String greeting) {
        // Greeting shortcuts are tracked, then sent as ordinary user chat messages.
        mTracker.logLiveGreetingShortcutClick(greeting);
        onConfirmSendMessage(greeting);
    }

    /**
     * Works only when the low-quality preference is on and formats exist. Candidates share the
     * current format's sample MIME type, are sorted by ascending bitrate and passed to
     * getSpecifiedQualityFormat. The chosen format's index in the player's original list is then
     * selected. The candidate array is never empty because the current format always matches its
     * own MIME type.
     */
    @Override
    public void onGetVideoQualityInfo(LiveMediaBrowserManager.VideoQualityInfo videoQualityInfo) {
        if (!isSpecifiedVideoQuality() || ArrayUtils.getLengthSafe(videoQualityInfo.getFormats()) <= 0) {
            return;
        }

        Format currentFormat = videoQualityInfo.getFormats().get(videoQualityInfo.getCurrentSelectedIndex());
        // Once the chosen format is active, later reports stop here instead of selecting it again.
        if (!TextUtils.isEmpty(mSpecifiedVideoQualityId) && mSpecifiedVideoQualityId.equals(currentFormat.id)) {
            return;
        }

        // get video quality formats with same mime type
        ArrayList<Format> arrayList = new ArrayList<>();
        for (Format format : videoQualityInfo.getFormats()) {
            if (!TextUtils.equals(format.sampleMimeType, currentFormat.sampleMimeType)) {
                continue;
            }
            arrayList.add(format);
        }
        Format[] formats = arrayList.toArray(new Format[0]);

        // sort formats by ascending bitrate
        Arrays.sort(formats, new Comparator<Format>() {
            @Override
            public int compare(Format o1, Format o2) {
                // Subtraction gives ascending order by bitrate, so index 0 holds the lowest
                // bitrate.
                return o1.bitrate - o2.bitrate;
            }
        });

        // Log all video qualities
        for (Format format : formats) {
            logVideoQualityFormat(format);
        }

        // get specified low bitrate format
        Format specifiedFormat = getSpecifiedQualityFormat(formats);
        mSpecifiedVideoQualityId = specifiedFormat.id;

        // set specified low bitrate format to current format
        int currentIndex = videoQualityInfo.getFormats().indexOf(specifiedFormat);
        LiveMediaBrowserManager.INSTANCE.setVideoQualityIndex(currentIndex);
    }

    /**
     * Output the format in ExoPlayer format.
     *
     * @param format to be output.
     */
    private void logVideoQualityFormat(@NonNull Format format) {
        String monitorText = "id: [" + format.id + "], bitrate: [" + format.bitrate + "]";
    }

    /**
     * Subclasses can turn off the follow-host reminder.
     */
    protected boolean shouldRemindLikeHost() {
        return true;
    }

    @Override
    public void onChatActionBtnClick(@LiveMessageActionView.ChatActionType int type, LiveMessage liveMessage) {
        // Type 3 opens the checkout page for the message's screen name, or an empty one when there
        // is no message. Type 1 retries the chat connection and dismisses the retry view.
        switch (type) {
            case 3:
                if (mView != null) {
                    ((LivePlayerForViewerView) mView)
                            .showCheckOutPage(liveMessage != null ? liveMessage.getScreenName() : "");
                }
                break;
            case 1:
                onClickChatRetryButton();
                if (mView != null) {
                    ((LivePlayerForViewerView) mView).dismissChatRetryView();
                }
                break;
        }
    }

    @Override
    public void onLiveStatusChange(int status) {
        // Statuses 0, 1, 4 and 5 hide the loading view and cancel any pending waiting toast.
        // Status 7 opens the end page. Status 6 shows loading and restarts the 6-second toast
        // timer. Status 2 shows the host error. Status 3 asks the player to retry. Other values do
        // nothing.
        switch (status) {
            case 0:
            case 1:
            case 4:
            case 5:
                if (mView != null) {
                    ((LivePlayerForViewerView) mView).hideLoading();
                }
                uninitializeTimer();
                break;
            case 7:
                if (mView != null) {
                    showEndFragment();
                }
                break;
            case 6:
                if (mView != null) {
                    ((LivePlayerForViewerView) mView).showLoading();
                }

                // The previous timer is disposed first so repeated status 6 events leave only one
                // toast pending.
                uninitializeTimer();
                mWaitingForStreamTimerSubscription =
                        Observable.timer(SHOW_WAITING_FOR_STREAM_TOAST_DELAY, TimeUnit.SECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::showWaitingForStreamToast);
                break;
            case 2:
                if (mView != null) {
                    ((LivePlayerForViewerView) mView).showHostErrorMessage();
                }
                break;
            case 3:
                LiveMediaBrowserManager.INSTANCE.retry();
                break;
            default:
                break;
        }
    }

    /**
     * The field is not reset after dispose; disposing an already disposed RxJava disposable has no
     * effect, so repeated calls are harmless.
     */
    private void uninitializeTimer() {
        if (mWaitingForStreamTimerSubscription != null) {
            mWaitingForStreamTimerSubscription.dispose();
        }
    }

    /**
     * The room is refreshed with the loading view shown on subscribe and hidden by doFinally on
     * success, error or disposal. The end fragment is built from the store's room, not the emitted
     * value. Errors are only logged.
     */
    protected void showEndFragment() {
        // refresh room to get new room's data
        Disposable disposable = RxConvertKt.asObservable(mStore.refreshLiveRoom(), EmptyCoroutineContext.INSTANCE)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable1 -> showLoadingView(disposable1))
                .doFinally(() -> hideLoadingView())
                .subscribe(this::showLiveEndFragment, new LogErrorConsumer(TAG + "showEndFragment"));

        mCompositeDisposable.add(disposable);
    }

    /**
     * The current view interfaces have no fast-post entry; only the helper screen offers one.
     */
    private void enableFastPostEntry(boolean enable) {
        // Only the helper screen's view type has a fast-post entry; with other views this does
        // nothing.
        if (mView instanceof LivePlayerForHelperFragment) {
            ((LivePlayerForHelperFragment) mView).enableFastPostEntry(enable);
        }
    }

    @Override
    public boolean isCrossPropertyEvent() {
        return mStore.isCrossPropertyLiveEvent();
    }

    /**
     * The peek view animation is finished before doing the same as a product click.
     */
    @Override
    public void onPeekViewClicked(@NonNull ECLiveListing liveListing, @NonNull String statsEventName) {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).transitPeekViewAnimationToEnd();
        }
        onProductClicked(liveListing, statsEventName);
    }

    @Override
    public void onPeekViewActionButtonClicked(@NonNull ECLiveListing liveListing) {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).transitPeekViewAnimationToEnd();
        }
        onActionBtnClicked(liveListing);
    }

    /**
     * Listings without an app listing id are ignored. Live streams send a click tracking event.
     * Every click sends a grab-listing chat message, moves the player to PIP, hides the product
     * module, opens the item page and counts a listing view.
     */
    @Override
    public void onProductClicked(ECLiveListing liveListing, String statsEventName) {
        if (mView == null || liveListing == null || liveListing.getAppListingId() == null) {
            return;
        }

        if (LiveMediaBrowserManager.PlayerType.STREAM == mPlayerType) {
            mTracker.logLiveViewerItemClick(mStore.getLiveRoom().getId(), statsEventName,
                    liveListing.getAppListingId(), liveListing.getName());
        }

        sendLiveMessage(LiveMessage.Companion.createGrabListingMsg(mStore.getNickName()));
        toPIP();
        ((LivePlayerForViewerView) mView).toggleProductModuleView(false);

        ((LivePlayerForViewerView) mView).showFragment(
                AucItemPageContainerFragmentV2.Companion.newInstance(liveListing.getAppListingId()));
        postListingViewCount(liveListing);
    }

    /**
     * Logged-out users are only asked to log in. For logged-in users the view is counted, and the
     * add-to-cart chat message is sent in every case. A listing under auction opens the bidding
     * panel on a live stream and the item page on a replay. Any other listing goes to buy now.
     */
    @Override
    public void onActionBtnClicked(ECLiveListing liveListing) {
        if (mView == null || liveListing == null) {
            return;
        }

        if (ECAccountManager.getInstance().isLogin()) {
            postListingViewCount(liveListing);

            if (liveListing.isBidding()) {
                if (LiveMediaBrowserManager.PlayerType.STREAM == mPlayerType) {
                    startToBidding(liveListing);
                } else if (LiveMediaBrowserManager.PlayerType.REPLAY == mPlayerType) {
                    mTracker.logLiveReplayBiddingClick(mStore.getLiveRoom().getId(), liveListing.getAppListingId(),
                            liveListing.getName());
                    toPIP();
                    ((LivePlayerForViewerView) mView).showFragment(
                            AucItemPageContainerFragmentV2.Companion.newInstance(liveListing.getAppListingId()));
                }
            } else {
                // Buy now. This disposable is not added to the composite, so it survives
                // stopPresenting.
                Disposable disposable = RxSingleKt.<AucListingItem>rxSingle(EmptyCoroutineContext.INSTANCE,
                                (scope, continuation) -> mStore.getListingItemByLiveId(liveListing.getId(), continuation))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(listingItem -> showBuyNow(listingItem), throwable -> {
                        });
            }

            sendLiveMessage(LiveMessage.Companion.createAddToCartMsg(mStore.getNickName()));
        } else {
            ((LivePlayerForViewerView) mView).askUserLogin();
        }
    }

    /**
     * Buy now goes on with the seller's screen name; a failed booth lookup passes null.
     */
    private void showBuyNow(AucListingItem listingItem) {
        mCompositeDisposable.add(RxMaybeKt.<BoothInfo>rxMaybe(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> mStore.getBoothInfo(listingItem.getSeller().getEcid(), continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(boothInfo -> onBuyNowReady(listingItem, boothInfo.getScreenName()),
                        throwable -> onBuyNowReady(listingItem, null),
                        () -> onBuyNowReady(listingItem, null)));
    }

    private void onBuyNowReady(AucListingItem listingItem, @Nullable String sellerScreenName) {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).onBuyNowButtonClicked(listingItem, sellerScreenName);
        }
    }

    /** Counts a view of the listing; a failure is ignored. */
    private void postListingViewCount(ECLiveListing liveListing) {
        // The request reports whether the view happened during a live stream rather than a replay.
        final boolean isLiveStream = mPlayerType == LiveMediaBrowserManager.PlayerType.STREAM;
        mCompositeDisposable.add(RxCompletableKt.rxCompletable(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> mStore.postListingViewCount(liveListing.getAppListingId(), isLiveStream, continuation))
                .subscribe(() -> { }, throwable -> { }));
    }

    /**
     * Tracking only. Buy now moves to PIP only when the seller has a screen name; add-to-cart is
     * tracked separately for live and replay, and buy now only for replay.
     */
    @Override
    public void onSpecChooserOK(boolean isBuyNow, ECProductDetail productDetail) {
        if (productDetail == null || mStore.getLiveRoom() == null) {
            return;
        }

        if (isBuyNow) {
            if (productDetail.getSeller() != null && !TextUtils.isEmpty(productDetail.getSeller().getScreenName())) {
                toPIP();
            }

            if (LiveMediaBrowserManager.PlayerType.REPLAY == mPlayerType) {
                mTracker.logLiveReplayBuyNowClick(mStore.getLiveRoom().getId(), productDetail.getId(),
                        productDetail.getTitle());
            }
        } else {
            if (LiveMediaBrowserManager.PlayerType.STREAM == mPlayerType) {
                mTracker.logLiveViewerAddToCartClick(mStore.getLiveRoom().getId(), productDetail.getId(),
                        productDetail.getTitle());
            } else if (LiveMediaBrowserManager.PlayerType.REPLAY == mPlayerType) {
                mTracker.logLiveReplayAddToCartClick(mStore.getLiveRoom().getId(), productDetail.getId(),
                        productDetail.getTitle());
            }
        }
    }

    public void showReportDialog() {
        // The click is tracked even when the dialog cannot open because the room or host is
        // missing.
        mTracker.logLiveViewerOptionsClick("檢舉");

        if (mView != null && mStore.getLiveRoom() != null && mStore.getLiveRoom().getHost() != null) {
            ((LivePlayerForViewerView) mView).showReportDialog(mStore.getLiveRoom());
        }
    }

    public void onCloseLive() {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).close();
        }
    }

    public void onChatButtonClicked() {
        mTracker.logLiveViewerOptionsClick("comment");

        // Chat input opens only for logged-in users; others are asked to log in.
        if (mView != null) {
            if (ECAccountManager.getInstance().isLogin()) {
                ((LivePlayerForViewerView) mView).showMessageInput(true);
            } else {
                ((LivePlayerForViewerView) mView).askUserLogin();
            }
        }
    }

    public void onConfirmSendMessage(@NonNull String content) {
        sendLiveMessage(LiveMessage.Companion.createUserMessage(mStore.getNickName(), content));
    }

    public void onProductEntryClicked() {
        if (LiveMediaBrowserManager.PlayerType.STREAM == mPlayerType) {
            mTracker.logLiveViewerItemClick(mStore.getLiveRoom().getId());
        }

        if (mView != null) {
            ((LivePlayerForViewerView) mView).toggleProductModuleView(true);
        }
    }

    public void onShareButtonClicked() {
        if (LiveMediaBrowserManager.PlayerType.STREAM == mPlayerType) {
            mTracker.logLiveViewerOptionsClick("share");
        }

        showShareDialog();
    }

    /**
     * Likes need a login; logged-out users are asked to log in instead.
     */
    public void onClickLikeButton() {
        if (mView != null) {
            if (ECAccountManager.getInstance().isLogin()) {
                sendLike();
            } else {
                ((LivePlayerForViewerView) mView).askUserLogin();
            }
        }
    }

    @Override
    public void onAddToCartButtonClicked() {
    }

    @Override
    public void onPayNowButtonClicked() {
    }

    @Override
    public void onClickGoPersonalProfile(ECLiveHost liveHost) {
        if (mView != null && liveHost != null) {
            toPIP();
            ((LivePlayerForViewerView) mView).showFragment(AucMyAuctionLiveProfileFragment.Companion.newInstance(liveHost.getId()));
        }
    }

    /**
     * After login, the new identity is given to both the message manager and the player. This
     * subscription is not added to the composite disposable. A failure shows a toast only in beta
     * or debug builds.
     */
    public void onLoginSuccess() {
        RxConvertKt.asObservable(mStore.getIdentityFlow(), EmptyCoroutineContext.INSTANCE).observeOn(AndroidSchedulers.mainThread()).subscribe(
                this::onIdentityReceived,
                getIdentityErr -> {
                    if (ECAuctionApplication.isBeta() || ECAuctionApplication.isDebug()) {
                        ToastUtils.showToast("refresh identity fail");//NON-NLS
                    }
                });
    }

    private void onIdentityReceived(Identity identity) {
        if (mView != null && identity != null) {
            switchMessageUser(identity);
            LiveMediaBrowserManager.INSTANCE.setIdentity(identity);
        }
    }

    /**
     * On success, a follow sends the like-host chat message and the view shows the new state. On
     * failure, only a button tagged with the host alert dialog's class name has the dialog's like
     * state restored.
     */
    @Override
    public void onFollowStatusChanged(@NonNull FollowCapsuleButton button, boolean followStatus, boolean isSuccess,
                                      @Nullable ECLiveHost currentHost) {
        if (mView == null || currentHost == null) {
            return;
        }

        if (isSuccess) {
            if (followStatus) {
                sendLikeHostMsg();
            }
            ((LivePlayerForViewerView) mView).updateFollowStatus(followStatus);
        } else {
            if (LiveHostAlertDialogView.class.getSimpleName().equals(button.getTag())) {
                ((LivePlayerForViewerView) mView).updateLiveHostAlertDialogLikeStatus(followStatus);
            }
        }
    }

    @Nullable
    public ECLiveListing getCurrentLiveProduct() {
        // Returns null before a store exists, which setStore can also cause.
        if (mStore != null) {
            return mStore.getLiveListingByLiveListingId(mStore.getCurrentLiveListingId());
        }
        return null;
    }

    @Nullable
    public ECLiveHost getLiveHost() {
        return mStore.getLiveHost();
    }

    @Nullable
    public String getCurrentLiveProductId() {
        return mStore != null ? mStore.getCurrentLiveListingId() : null;
    }

    /**
     * Called from the room stream with the refreshed listings; it then refreshes the current
     * product when its id resolves to one of them.
     */
    private void updateProductModuleList(List<ECLiveListing> liveListingList) {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).updateProductModule(liveListingList);
            enableFastPostEntry(isHostAuthorized());

            if (mStore.getLiveListingByLiveListingId(mStore.getCurrentLiveListingId()) != null) {
                updateCurrentLiveProduct(mStore.getLiveListingByLiveListingId(mStore.getCurrentLiveListingId()));
            }
        }
    }

    private void refreshCurrentLiveProduct() {
        ECLiveListing liveListing = mStore.getCurrentLiveListing();

        if (liveListing != null) {
            updateCurrentLiveProduct(liveListing);
        }
    }

    /**
     * The bid button is shown only when the listing is ready for bid, the stream is live (not a
     * replay), and the user is not the host. Otherwise it is hidden.
     */
    private void updateCurrentLiveProduct(@NonNull ECLiveListing liveListing) {
        if (mView == null) {
            return;
        }

        ((LivePlayerForViewerView) mView).updateCurrentLiveProduct(liveListing);

        if (ECLiveUtils.INSTANCE.isProductReadyForBid(liveListing) && mPlayerType == LiveMediaBrowserManager.PlayerType.STREAM
                && !isHostAuthorized()) {
            mTracker.logLiveViewerOptionsDisplay("我要出價");

            ((LivePlayerForViewerView) mView).showBidButton();
        } else {
            ((LivePlayerForViewerView) mView).hideBidButton();
        }
    }

    @Override
    public void onHostInfoModuleClicked() {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).showHostInfoDialog(mStore.getLiveHost(), mStore.isLikeHost());
        }
    }

    /**
     * Opens the bidding panel with no preset price.
     */
    public void startToBidding(@NonNull ECLiveListing liveListing) {
        startToBidding(liveListing, null);
    }

    /**
     * Fetches the listing item and pairs it with the live listing for the panel. The bidding input
     * opens with a toast as soon as loading starts and closes again on error. bidPrice may be
     * null, meaning no preset price.
     */
    private void startToBidding(@NonNull ECLiveListing liveListing, @Nullable Integer bidPrice) {
        if (ECAccountManager.getInstance().isLogin()) {
            Disposable disposable =
                    RxSingleKt.<AucListingItem>rxSingle(EmptyCoroutineContext.INSTANCE,
                                    (scope, continuation) -> mStore.getListingItemByLiveId(liveListing.getId(), continuation))
                            .map(listingItem -> new Pair<>(listingItem, liveListing))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe(disposable1 -> onBiddingLoadStart(disposable1))
                            .subscribe(pair -> onBiddingDataReady(bidPrice, pair),
                                    throwable -> onBiddingDataError(throwable));

            mCompositeDisposable.add(disposable);
        } else {
            if (mView != null) {
                ((LivePlayerForViewerView) mView).askUserLogin();
            }
        }
    }

    private void onBiddingLoadStart(Disposable disposable) {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).showToast(R.string.auc_welcome_getting_interest_sellers, ToastStyle.Info);
            ((LivePlayerForViewerView) mView).showBiddingInput(true);
        }
    }

    private void onBiddingDataReady(Integer bidPrice, Pair<AucListingItem, ECLiveListing> pair) {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).setupBiddingPanel(pair, bidPrice);
        }
    }

    private void onBiddingDataError(Throwable throwable) {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).showToast(R.string.auc_common_error, ToastStyle.Info);
            ((LivePlayerForViewerView) mView).showBiddingInput(false);
        }
    }

    /**
     * Bids from the bidding panel. A login is required. The input is hidden when the request
     * starts, and the result goes to onBidSuccess or onBidError.
     */
    @Override
    public void onBidSubmitted(ECLiveListing liveListing, ECProductHelper.BidWay bidWay, int quantity, int bidPrice) {
        if (ECAccountManager.getInstance().isLogin()) {
            Disposable disposable = RxSingleKt.<AucListingItem>rxSingle(EmptyCoroutineContext.INSTANCE,
                            (scope, continuation) -> mStore.submitBid(liveListing.getAppListingId(), bidWay, quantity, bidPrice, continuation))
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable1 -> onBidSubmitStart(disposable1))
                    .subscribe(productDetail -> onBidSuccess(liveListing, productDetail),
                            throwable -> onBidError(liveListing, throwable));

            mCompositeDisposable.add(disposable);
        } else {
            if (mView != null) {
                ((LivePlayerForViewerView) mView).askUserLogin();
            }
        }
    }

    @Override
    public void onShortcutClick(String s) {
        mTracker.logLiveViewerShortcutClick(s);
    }

    @Override
    public void onClicked(@NonNull FollowCapsuleButton button, boolean followStatus, @Nullable ECLiveHost currentHost) {
        // do nothing.
    }

    /**
     * Builds a report mail: the subject carries the room name, and the body carries the host id,
     * room id, room link, elapsed live time, the reason and the user's ecid, or an empty string
     * when logged out.
     */
    @Override
    public void onConfirmReport(String reportReason) {
        if (mView == null || mStore.getLiveRoom() == null || mStore.getLiveRoom().getHost() == null) {
            return;
        }

        Resources res = ECAuctionApplication.getContext().getResources();
        ((LivePlayerForViewerView) mView).sendMail("live-report@mail.example",
                res.getString(R.string.auc_live_report_mail_subject, mStore.getLiveRoom().getName()),
                res.getString(R.string.auc_live_report_mail_content, mStore.getLiveHost().getId(),
                        mStore.getLiveRoom().getId(), mStore.getLiveRoom().getRoomUrl(),
                        mStore.getLiveElapsedTimeText(), reportReason,
                        ECAccountManager.getInstance().isLogin() ? ECAccountManager.getInstance().getEcid() : ""));
    }

    /**
     * Treats the position as seconds after the room's begin time. Example: begin 5,000 s and
     * position 90 give 5,090,000 ms.
     */
    private long getTimestampInMillisAtPosition(int currentPosition) {
        ECLiveRoom liveRoom = mStore.getLiveRoom();
        return (TimesUtils.getEpochSecondFromIsoInstantString(liveRoom.getBeginTs()) + currentPosition) * 1000L;
    }

    /**
     * Loads two histories in parallel on io threads and merges them. Chat pages run from page 1
     * until a short page. Socket history runs for offsets 0, 1, 2 and so on until the pagination
     * ends or a page is empty. Once both complete, the store is updated and the messages for the
     * current time are shown on the main thread. It is skipped only after a replay has fully
     * loaded.
     */
    private void getHistoryChatMessages() {
        if (mStore.isAllHistoryMessageFetched()) {
            return;
        }

        // Synchronized because both merged sources add to this list from io threads; only the chat
        // source writes the sticky list.
        List<LiveMessage> sortedMessages = Collections.synchronizedList(new ArrayList<>());
        List<LiveMessage> stickyMessages = new ArrayList<>();

        Disposable disposable = Completable.mergeArray(
                Completable.fromObservable(
                        Observable.range(1, Integer.MAX_VALUE)
                                .subscribeOn(Schedulers.io())
                                .concatMap(page -> fetchHistoryChatMessagesPage(page))
                                .onErrorReturn(throwable -> new Message[] {})
                                .takeUntil(messages -> ArrayUtils.getLengthSafe(messages) < QUERY_MESSAGES_PER_PAGE)
                                .flatMap(Observable::fromArray)
                                .observeOn(Schedulers.io())
                                .doOnNext(message -> classifyHistoryMessage(stickyMessages, sortedMessages, message))),
                Completable.fromObservable(
                        Observable.range(0, Integer.MAX_VALUE)
                                .subscribeOn(Schedulers.io())
                                .concatMap(offset -> fetchSocketMessagesHistory(offset))
                                .onErrorResumeNext(new Observable<SocketLiveMessages>() {
                                    @Override
                                    protected void subscribeActual(Observer<? super SocketLiveMessages> observer) {
                                        // safe error
                                        observer.onComplete();
                                    }
                                })
                                .takeUntil(messages -> {
                                    return messages.getPagination() == null ||
                                            messages.getPagination().getNextOffset() == 0;
                                })
                                .map(SocketLiveMessages::getMessages)
                                .takeWhile(messages -> !ArrayUtils.isEmpty(messages))
                                .flatMap(Observable::fromIterable)
                                .observeOn(Schedulers.io())
                                .doOnNext(message -> {
                                    LiveMessage msg = new LiveMessage();
                                    switch (message.getType()) {
                                        case "placeBid":
                                            Resources resources =
                                                    ECAuctionApplication.getContext().getResources();
                                            String actionKeyword = resources.getString(R.string.auc_bid_notify_action_bid);
                                            // Example with keyword KW: "Tom KW 500" gives nickname
                                            // "Tom " and content "KW 500".
                                            String content = message.getContent();
                                            // The nickname is taken as the text before the
                                            // localized bid keyword, and the remainder is kept as
                                            // the content. If the keyword is absent, the
                                            // nickname is empty and the whole text is the content.
                                            int keywordIndex = Math.max(content.indexOf(actionKeyword), 0);
                                            String nickname = content.substring(0, keywordIndex);
                                            msg.setType("placeBid");
                                            msg.setNickname(nickname);
                                            msg.setContent(content.substring(keywordIndex));
                                            // The ISO timestamp is parsed to epoch seconds and
                                            // multiplied by 1000 to match the chat messages'
                                            // millisecond dates.
                                            msg.setCreateDate(
                                                    TimesUtils.getEpochSecondFromIsoInstantString(message.getTimestamp())
                                                            * 1000);
                                            sortedMessages.add(msg);
                                            break;
                                        case "cancelledPlaceBid":
                                            msg.setType("cancelledPlaceBid");
                                            msg.setContent(message.getContent());
                                            msg.setCreateDate(
                                                    TimesUtils.getEpochSecondFromIsoInstantString(message.getTimestamp())
                                                            * 1000);
                                            sortedMessages.add(msg);
                                            break;
                                    }
                                })))
                .observeOn(Schedulers.io())
                .doOnComplete(() -> updateHistoryMessages(sortedMessages, stickyMessages))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> loadMessagesAtCurrentTime(), mLogErrorAction);

        mCompositeDisposable.add(disposable);
    }

    /**
     * The chat is cleared and refilled with up to 100 messages before the current time and the
     * sticky messages before it, so history fetched late does not duplicate what is shown.
     */
    private void loadMessagesAtCurrentTime() {
        long currentTimestamp = getCurrentTimestampByPlayerType();
        List<LiveMessage> sortedMessages = mStore.getHistoryMessagesBefore(currentTimestamp, TRACE_BACK_MESSAGES_COUNT);
        List<LiveMessage> stickyMessages = mStore.getHistoryStickyMessagesBefore(currentTimestamp);

        clearOutputMessages();
        processLiveMessages(sortedMessages);
        processLiveMessages(stickyMessages);
    }

    private void clearOutputMessages() {
        clearOutputLiveMessages();
        clearOutputStickyMessages();
    }

    private void clearOutputLiveMessages() {
        mStore.clearLiveMessages();
        if (mView != null) {
            ((LivePlayerForViewerView) mView).clearMessages();
        }
    }

    private void clearOutputStickyMessages() {
        mStore.clearTopStickyMessages();
        if (mView != null) {
            ((LivePlayerForViewerView) mView).clearTopStickyMessage();
        }
    }

    /**
     * Live streams use the wall clock; replays use the store's replay position, converted like a
     * playback tick.
     */
    private long getCurrentTimestampByPlayerType() {
        if (mPlayerType != LiveMediaBrowserManager.PlayerType.REPLAY) {
            return System.currentTimeMillis();
        } else {
            return getTimestampInMillisAtPosition(mStore.getReplayVideoPosition());
        }
    }

    /**
     * The history is merged into the store and sorted by creation date. The fetched flag is set
     * only for replays, so a live room fetches its history again on the next load.
     */
    private void updateHistoryMessages(
            List<LiveMessage> sortedMessages, List<LiveMessage> stickyMessages) {
        mStore.updateHistoryMessage(sortedMessages);
        mStore.updateHistoryStickyMessage(stickyMessages);
        mStore.sortHistoryChatMessageByCreateDate();
        mStore.setAllHistoryDataFetched(getPlayerType() == LiveMediaBrowserManager.PlayerType.REPLAY);
    }

    /**
     * The request is built inside fromCallable, so it is created on the io thread when the page is
     * subscribed. Pages are requested in ascending order from time zero.
     */
    private ObservableSource<Message[]> fetchHistoryChatMessagesPage(Integer page) {
        return Observable.fromCallable(() -> {
            String threadDebugMessage =
                    "getStrassHistoryChatMessages() page = [" + page + "]";
            LiveMessageManager.LiveMessageRequestBuilder builder =
                    new LiveMessageManager.LiveMessageRequestBuilder();
            builder.perPage(QUERY_MESSAGES_PER_PAGE);
            builder.earliestDate(LAST_MESSAGE_DATE);
            builder.page(page);
            builder.order("order_ascend");
            return builder.build();
        }).flatMap(request -> fetchMessage(request));
    }

    /**
     * The suspend store call is wrapped as a Maybe; its ApiRequestException is rethrown unwrapped
     * through rethrow.
     */
    private ObservableSource<SocketLiveMessages> fetchSocketMessagesHistory(Integer offset) {
        return RxMaybeKt.<SocketLiveMessages>rxMaybe(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> {
                    try {
                        return mStore.getSocketLiveMessagesHistory(offset, continuation);
                    } catch (ApiRequestException e) {
                        throw LivePlayerForViewerPresenter.<RuntimeException>rethrow(e);
                    }
                }).toObservable();
    }

    /**
     * Rethrows the API exception unchanged from inside a coroutine lambda, so the error handlers
     * still receive the ApiRequestException itself.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> E rethrow(Throwable e) throws E {
        throw (E) e;
    }

    /**
     * Wraps the message manager's suspend query as a Maybe and then an Observable, so concatMap
     * can chain pages one after another.
     */
    private ObservableSource<Message[]> fetchMessage(MessageRequest request) {
        return RxMaybeKt.<Message[]>rxMaybe(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> mLiveMsgManager.getMessage(request, continuation)).toObservable();
    }

    /**
     * Pages through host-created raw data like the chat history and sorts it into carousel and
     * selling-listing lists. Once paging completes, the store is updated and the view refreshed on
     * the main thread. Errors are ignored. It is skipped only after a replay has fully loaded.
     */
    private void getHistoryRawDataMessages() {
        if (mStore.isAllHistoryRawDataFetched()) {
            return;
        }

        List<Message> carouselMessages = new ArrayList<>();
        List<Message> sellingListingMessages = new ArrayList<>();

        Disposable disposable =
                Observable.range(1, Integer.MAX_VALUE).subscribeOn(Schedulers.io())
                        .concatMap(page -> fetchRawDataPage(page))
                        .observeOn(Schedulers.io())
                        .takeUntil(messages -> ArrayUtils.getLengthSafe(messages) < QUERY_MESSAGES_PER_PAGE)
                        .flatMap(Observable::fromArray)
                        .filter(this::isMessageCreatedByHost)
                        .map(message -> new Pair<>(
                                LiveRawMessageManager.INSTANCE.getRawMsgType(message.getRawData().getJsonText()), message))
                        .doOnNext(pair -> {
                            // Raw data with no recognizable type is skipped.
                            if (pair.first == null) {
                                return;
                            }

                            switch (pair.first) {
                                case "carousel":
                                    carouselMessages.add(pair.second);
                                    break;
                                case "sellingListing":
                                    sellingListingMessages.add(pair.second);
                                    break;
                                default:
                                    break;
                            }
                        })
                        .ignoreElements()
                        .doOnComplete(() -> updateHistoryRawData(carouselMessages, sellingListingMessages))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onGetHistoryRawDataMsgsCompleted, throwable -> {
                        });

        mCompositeDisposable.add(disposable);
    }

    private ObservableSource<Message[]> fetchRawDataPage(Integer page) {
        LiveMessageManager.LiveMessageRequestBuilder builder = new LiveMessageManager.LiveMessageRequestBuilder();
        builder.perPage(QUERY_MESSAGES_PER_PAGE);
        builder.earliestDate(LAST_MESSAGE_DATE);
        builder.page(page);
        builder.order("order_ascend");
        final MessageRequest request = builder.build();
        return RxMaybeKt.<Message[]>rxMaybe(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> mLiveMsgManager.getRawData(request, continuation)).toObservable();
    }

    /**
     * Shows the carousel and selling listing as of the current or replayed time; each update uses
     * only the first message of the list the store returns.
     */
    protected void onGetHistoryRawDataMsgsCompleted() {
        long currentTimestamp = getCurrentTimestampByPlayerType();
        List<Message> carouselMessages = mStore.getHistoryCarouselMessageBefore(currentTimestamp);
        List<Message> sellingListingMessages = mStore.getHistorySellerListingMessagesBefore(currentTimestamp);

        updateCarousel(carouselMessages);
        updateSellingListingMessage(sellingListingMessages);
    }

    /**
     * As with chat history, the fetched flag is set only for replays.
     */
    private void updateHistoryRawData(List<Message> carouselMessages, List<Message> sellingListingMessages) {
        mStore.updateHistoryCarouselRawData(carouselMessages);
        mStore.updateHistorySellerListingRawData(sellingListingMessages);
        mStore.setIsAllHistoryRawDataFetched(getPlayerType() == LiveMediaBrowserManager.PlayerType.REPLAY);
    }

    /**
     * Message text is parsed as a LiveMessage, and text that does not parse is dropped. Add-cart,
     * enter-room, grab-listing and favorite-host events become sticky messages. Host, share and
     * user messages get their date and creator from the envelope and join the chat history. Other
     * types are ignored.
     */
    private void classifyHistoryMessage(List<LiveMessage> stickyMessages, List<LiveMessage> sortedMessages, Message message) {
        LiveMessage msg = GsonUtils.INSTANCE.fromJson(message.getText(), LiveMessage.class, new Gson());

        if (msg == null) {
            String monitor = "parse message failed. message = [" + message + "]";//NON-NLS
            return;
        }

        switch (msg.getType()) {
            case "addCart":
            case "enterRoom":
            case "grabListing":
            case "favoriteHost":
                LiveMessage stickyMessage = transformMessageToLiveMessage(message);
                if (stickyMessage != null) {
                    stickyMessages.add(stickyMessage);
                }
                break;
            case "hostMessage":
            case "shareLive":
            case "userMessage":
                msg.setCreateDate(message.getCreatedDate());
                msg.setCreator(message.getCreator());
                sortedMessages.add(msg);
                break;
        }
    }

    /**
     * Rebuilds the chat, sticky messages and carousel for the seek target, replacing everything
     * shown.
     */
    private void onProgressBarDraggedToPosition(int currentPosition) {
        long timestamp = getTimestampInMillisAtPosition(currentPosition);
        List<LiveMessage> sortedMessages = mStore.getHistoryMessagesBefore(timestamp, TRACE_BACK_MESSAGES_COUNT);
        List<LiveMessage> stickyMessages = mStore.getHistoryStickyMessagesBefore(timestamp);
        List<Message> carouselMessages = mStore.getHistoryCarouselMessageBefore(timestamp);

        clearOutputMessages();
        processLiveMessages(sortedMessages);
        processLiveMessages(stickyMessages);
        updateCarousel(carouselMessages);
    }

    /**
     * Called on every replay progress tick. It takes the first selling-listing message before the
     * played time, or the room's first listing when there is none. It returns early when the id is
     * unchanged, so the current product is only refreshed when the listing changes.
     */
    private void getHistorySelectedSellingItem(int currentPosition) {
        long timestamp = getTimestampInMillisAtPosition(currentPosition);
        List<Message> sellingListingMessages = mStore.getHistorySellerListingMessagesBefore(timestamp);
        Message message = null;

        if (!ArrayUtils.isEmpty(sellingListingMessages)) {
            message = sellingListingMessages.get(0);
        }

        String listingId;
        if (message == null) {
            // With no selling-listing message before this position, the room's first listing is
            // used. A room without listings keeps the current listing.
            if (ArrayUtils.isEmpty(mStore.getLiveRoom().getListings())) {
                return;
            }
            listingId = mStore.getLiveRoom().getListings().get(0).getId();
        } else {
            listingId = LiveRawMessageManager.INSTANCE.getLiveListingId(message.getRawData().getJsonText());
        }

        if (listingId.equals(mStore.getCurrentLiveListingId())) {
            return;
        }

        mStore.setCurrentLiveListingId(listingId);
        refreshCurrentLiveProduct();
    }

    /**
     * Messages are handed one by one to the inherited processLiveMsg.
     */
    private void processLiveMessages(List<LiveMessage> messages) {
        if (!ArrayUtils.isEmpty(messages)) {
            String monitorText = "processed message length = [" + ArrayUtils.getLengthSafe(messages) + "]";//NON-NLS
            for (LiveMessage message : messages) {
                processLiveMsg(message);
            }
        }
    }

    /**
     * Identity errors show a try-again toast while a view is attached.
     */
    private void onIdentityFetchFailed(Throwable throwable) {
        String message = "get identity fail" + throwable;//NON-NLS

        if (mView != null) {
            ((LivePlayerForViewerView) mView).showToast(R.string.auc_error_live_try_again, ToastStyle.Info);
        }
    }

    /**
     * The bidding input is hidden as soon as the bid request starts.
     */
    private void onBidSubmitStart(Disposable disposable) {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).showToast(R.string.auc_welcome_getting_interest_sellers, ToastStyle.Info);
            ((LivePlayerForViewerView) mView).showBiddingInput(false);
        }
    }

    /**
     * The fragment is built from the store's room rather than the refreshed value passed in.
     */
    private void showLiveEndFragment(ECLiveRoom liveRoom) {
        if (mView != null) {
            AucLiveEndFragment fragment = AucLiveEndFragment.Companion.newInstance(mStore.getLiveRoom(), false);
            ((LivePlayerForViewerView) mView).showFragment(fragment);
        }
    }

    /**
     * Test-only hooks that replace the store, player type and tracker.
     */
    @VisibleForTesting
    public void setStore(LivePlayerStore store) {
        mStore = store;
    }

    @VisibleForTesting
    public void setPlayerType(LiveMediaBrowserManager.PlayerType playerType) {
        mPlayerType = playerType;
    }

    @VisibleForTesting
    public void setTracker(LivePlayerForViewerTracker tracker) {
        mTracker = tracker;
    }

    private void showLoadingView(Disposable disposable) {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).showLoading();
        }
    }

    private void hideLoadingView() {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).hideLoading();
        }
    }

    /**
     * The flag is set before sending, so this viewer's own enter message and every later message
     * pass messageAdded.
     */
    private void sendEnterRoomMessage(Long it) {
        mIsStartAddMsg = true;
        sendLiveMessage(LiveMessage.Companion.createEnterRoomMsg(mStore.getNickName()));
    }

    /**
     * The reminder is added only if the viewer is not yet following the host and the subclass
     * allows it; its display is tracked.
     */
    private void remindLikeHost(Long it) {
        if (mView != null && !mStore.isLikeHost() && shouldRemindLikeHost()) {
            ((LivePlayerForViewerView) mView).addRemindFavoriteHostMsg();
            mTracker.logRemindFavoriteHostDisplay();
        }
    }

    private void showWaitingForStreamToast(Long ignore) {
        if (mView != null) {
            ((LivePlayerForViewerView) mView).showToast(R.string.auc_error_live_waiting_for_live_stream, ToastStyle.Info);
        }
    }

    /**
     * The flag must be set before the view switches, because stopPresenting reads it to decide
     * whether to stop the player or only detach its listener.
     */
    private void toPIP() {
        if (mView != null) {
            mStore.setIsTurnToPIP(true);
            ((LivePlayerForViewerView) mView).toPIP(mStore.getLiveRoom());
        }
    }

    /**
     * Only the first message of the list sets the carousel text in the store and the view.
     */
    private void updateCarousel(List<Message> messages) {
        if (mView != null && !ArrayUtils.isEmpty(messages)) {
            Message message = messages.get(0);
            String jsonText = message.getRawData().getJsonText();

            mStore.setDesc(LiveRawMessageManager.INSTANCE.getCarousel(jsonText));
            ((LivePlayerForViewerView) mView).showCarousel(mStore.getDesc());
        }
    }

    /**
     * Sets the current listing from the first message. Unlike rawDataAdded, it does not clear the
     * bid sticky message when the listing changes.
     */
    private void updateSellingListingMessage(List<Message> messages) {
        if (mView != null && !ArrayUtils.isEmpty(messages)) {
            Message message = messages.get(0);
            String jsonText = message.getRawData().getJsonText();
            String listingId = LiveRawMessageManager.INSTANCE.getLiveListingId(jsonText);

            mStore.setCurrentLiveListingId(listingId);
            refreshCurrentLiveProduct();
        }
    }
}
