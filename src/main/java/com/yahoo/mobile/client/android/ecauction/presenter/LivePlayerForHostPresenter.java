/*
 * Runs the host side of a live broadcast. It turns the store's coroutine calls (identity, event
 * manager setup, preview, room creation, start and stop) into RxJava chains. startPresenting wires
 * these chains so that event manager setup comes first, preview and room creation both follow it,
 * and the start countdown waits on both plus the fragment resume flag. After the countdown the
 * stream starts, viewer statistics are observed, and chat, raw and socket messages arrive through
 * listener callbacks. Every subscription goes into the shared composite disposable, and every UI
 * call first checks mView, which may be detached at any time.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.Observer;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.adapters.LiveAllProductAdapter;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveRawMessageManager;
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException;
import com.yahoo.mobile.client.android.ecauction.fragments.AucLiveEndFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveHost;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage;
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveAttributes;
import com.yahoo.mobile.client.android.ecauction.models.SocketLiveMessage;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.LivePlayerForHostTracker;
import com.yahoo.mobile.client.android.ecauction.ui.ECLiveMorePopupWindow;
import com.yahoo.mobile.client.android.ecauction.ui.FollowCapsuleButton;
import com.yahoo.mobile.client.android.ecauction.ui.LiveCarouselTextView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveHostInfoView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageActionView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageOutputView;
import com.yahoo.mobile.client.android.ecauction.ui.LivePreparationView;
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForHostView;
import com.yahoo.mobile.client.android.libs.live.LiveMediaBrowserManager;
import com.yahoo.mobile.client.android.libs.live.LiveMessageManager;
import com.yahoo.mobile.client.android.libs.live.LiveStreamManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.media.LiveEventListener;
import io.privobex.android.sdk.messaging.AggregatedData;
import io.privobex.android.sdk.messaging.Message;
import io.privobex.android.sdk.messaging.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxCompletableKt;
import kotlinx.coroutines.rx2.RxConvertKt;
import kotlinx.coroutines.rx2.RxMaybeKt;
import kotlinx.coroutines.rx2.RxSingleKt;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle;
import java.util.concurrent.TimeUnit;

/**
 * Host presenter that also acts as the listener for the message manager, the live event manager,
 * the product module, the carousel, the more-options popup and chat views, so their callbacks all
 * arrive in this one object and read or update the shared store.
 */
public class LivePlayerForHostPresenter extends LivePlayerPresenter<LivePlayerForHostView>
        implements LiveMessageManager.LiveMessageManagerListener,
        LiveAllProductAdapter.LiveProductModuleEventListener,
        LiveHostInfoView.LiveHostInfoEventListener,
        LivePreparationView.LivePreparationEventHandler,
        ECLiveMorePopupWindow.LiveMoreOptionClickListener,
        LiveStreamManager.LiveEventManagerListener,
        LiveCarouselTextView.CarouselEventListener,
        LiveMessageActionView.LiveChatActionEventListener,
        LiveMessageOutputView.EventListener{

    private static final String TAG = "LivePlayerForHostPresenter";
    /**
     * Counts automatic resumes after a type 1 live event error; reset to zero by startPresenting
     * and again when the retry limit is passed.
     */
    private int mAutoReConnectWhenLiveStreamExceptionTimes;

    /**
     * Set only in bindLiveEventListener after the stream has started, so it stays null until then
     * and stopPresenting checks it before detaching.
     */
    private LiveEventListener mLiveEventListener;

    /**
     * Stays false until one second after the stream starts; messageAdded drops chat messages while
     * it is false.
     */
    private boolean mIsStartAddMsg = false;

    /**
     * Carries the fragment's resumed state into the countdown chain in startPresenting; a
     * PublishSubject does not replay, so only values sent after that chain subscribes count.
     */
    private final PublishSubject<Boolean> mIsFragmentResumeSubject = PublishSubject.create();

    /**
     * Held in fields so stopPresenting can pass the same instances to removeObserver; a fresh
     * method reference could be a different object and would not be removed.
     */
    private final Observer<Integer> mCcuObserver = this::onCcuChanged;
    private final Observer<Integer> mHitCountObserver = this::onHitCountChanged;

    private final LivePlayerForHostTracker mTracker;


    /**
     * Milliseconds to wait before each automatic resume after a type 1 error.
     */
    private static final int AUTO_RECONNECT_DELAY_DURATION = 2000;

    /**
     * Compared with a post-incremented counter, so counts 0, 1, 2 and 3 each pass: four resumes
     * are tried, and the fifth error resets the counter and shows the network error dialog.
     */
    private static final int AUTO_RECONNECT_MAX_TIMES_WHEN_LIVE_STREAM_EXCEPTION = 3;

    private static final int SCROLL_TO_TOP_DELAY_DURATION = 1000;

    /**
     * init receives the room before the tracker is created, and all later store calls depend on
     * that room.
     */
    public LivePlayerForHostPresenter(ECLiveRoom room) {
        init(room);
        mTracker = new LivePlayerForHostTracker();
    }

    /**
     * No-op for the host; setup runs through startPresenting instead.
     */
    @Override
    public void initializeLivePlayer() {

    }

    /**
     * Only the listing now shown in the product entry gets the animation, so wins on other
     * listings pass silently.
     */
    @Override
    protected boolean shouldShowWonBidAnimation(@NonNull String listingId) {
        return mStore.isCurrentEntryListingId(listingId);
    }

    @Override
    protected void showWonBidAnimation(SocketLiveAttributes socketLiveAttributes, ECLiveListing ecLiveListing) {
        // A null listing id is rejected here before shouldShowWonBidAnimation is called with it,
        // since that method takes a non-null id.
        if (mView == null ||
            socketLiveAttributes.getListingId() == null ||
            !shouldShowWonBidAnimation(socketLiveAttributes.getListingId())) {
            return;
        }
        mView.showWonBidAnimation(socketLiveAttributes, ecLiveListing);
    }

    /**
     * No-op for the host; won bids add no chat message on this side.
     */
    @Override
    protected void addWonBidMsg(ECLiveListing ecLiveListing) {

    }

    @Override
    protected void showBidFeatureCue(int priceType, String listingId) {

    }
    @Override
    LiveMediaBrowserManager.PlayerType getPlayerType() {
        return LiveMediaBrowserManager.PlayerType.STREAM;
    }

    /**
     * Fed by the concurrent-user observer; a count of 5 shows as 4, and a count of 0 shows as 0
     * rather than -1 because of Math.max.
     */
    private void onCcuChanged(Integer ccu) {
        if (ccu != null) {
            if (mView != null) {
                // remove host itself
                mView.updateOnlineUserCount(Math.max(0, ccu - 1));
            }
        }
    }

    /**
     * Fed by the hit-count observer; the shown count never drops below one, so a value of 0
     * displays as 1.
     */
    private void onHitCountChanged(Integer hitCount) {
        if (hitCount != null) {
            if (mView != null) {
                mView.updateViewCount(hitCount >= 1 ? hitCount : 1);
            }
        }
    }

    /**
     * Called by the live event manager because startPresenting registers this presenter as its
     * listener; breadcrumbs and the exception are logged for every type before the switch.
     */
    @Override
    public void onLiveEventError(int type, Exception e) {
        // get more info about host device
        FlurryTracker.leaveBreadcrumb("host");
        FlurryTracker.leaveBreadcrumb("user: "+ECAccountManager.getInstance().getEcid());
        FlurryTracker.leaveBreadcrumb("liveId: "+mStore.getLiveId());
        FlurryTracker.leaveBreadcrumb("roomid: "+mStore.getLiveRoom().getId());
        FlurryTracker.logCatchedException(e, null, null);

        switch (type) {
            case 1:
                if (mView == null) {
                    return;
                }

                // Each type 1 error schedules a resume on the timer's completion, which comes just
                // after its single tick at 2000 ms; the timer sits in the composite, so
                // stopPresenting cancels a pending resume.
                if (mAutoReConnectWhenLiveStreamExceptionTimes++ <= AUTO_RECONNECT_MAX_TIMES_WHEN_LIVE_STREAM_EXCEPTION) {
                    mCompositeDisposable.add(Observable.timer(AUTO_RECONNECT_DELAY_DURATION,
                            TimeUnit.MILLISECONDS).subscribe(time -> { }, error -> { }, this::resumeLivePlayer));
                } else {
                    // The counter resets before the dialog so a later error starts a fresh round
                    // of four retries.
                    mAutoReConnectWhenLiveStreamExceptionTimes = 0;
                    mView.showNetworkErrorDialog();
                }
                break;
            // Type 2 errors are not retried; the host gets a dialog asking to try again.
            case 2:
                if (mView != null) {
                    mView.showBackSubmitErrorDialog(ECAuctionApplication.getContext().getResources().
                            getString(R.string.auc_error_live_try_again_on_post));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Failure to stop the live event ends the screen the same way success does; the throwable is
     * not inspected.
     */
    private void onTerminateError(Throwable e) throws Exception {
        showLiveEndFragment();
    }


    @Override
    public LiveStreamManager.ViewerRole getViewerRole() {
        return LiveStreamManager.ViewerRole.HOST;
    }

    /**
     * Builds the whole preparation graph; with replay().autoConnect(), each shared stage runs its
     * upstream once and hands the same results to every later subscriber, even late ones.
     */
    @Override
    public void startPresenting() {
        // Starts a new round of automatic retries for this presenting session.
        mAutoReConnectWhenLiveStreamExceptionTimes = 0;

        // Each identity emitted by the store's flow triggers one event manager setup; the Boolean
        // result only signals that setup has finished.
        Observable<Boolean> eventManagerPreparedObservable = RxConvertKt.asObservable(mStore.getIdentityFlow(), EmptyCoroutineContext.INSTANCE)
                .flatMap(this::initializeEventManagerForIdentity)
                .replay()
                .autoConnect();

        // This subscriber connects the chain and shows the try-again toast when identity or setup
        // fails.
        mCompositeDisposable.add(eventManagerPreparedObservable.subscribe(success -> {
        }, this::showLiveTryAgainError));

        Observable<Boolean> previewPreparedObservable = eventManagerPreparedObservable
                .flatMap(this::prepareLivePreview)
                .replay()
                .autoConnect();
        // handleLiveStreamReady is the completion action, so it runs when the preview stream
        // completes, not on each emitted value.
        mCompositeDisposable.add(previewPreparedObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    // nothing to do
                }, new LogErrorConsumer(TAG), this::handleLiveStreamReady));

        // Room creation also waits for event manager setup and runs once however many subscribers
        // follow below.
        Observable<ECLiveRoom> roomCreatedObservable =
                eventManagerPreparedObservable
                        .flatMap(this::createLiveRoomRequest)
                        .replay().autoConnect();
        // The same room result fans out to three subscribers; only this one reports creation
        // errors to the host, the pager one just logs, and the listing one clears the product
        // list.
        mCompositeDisposable.add(roomCreatedObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRoomReceived, this::handleRoomCreationError));

        mCompositeDisposable.add(roomCreatedObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::initializePagerForRoom, new LogErrorConsumer(TAG)));
        // Seller info is refreshed and listings are stored on the io scheduler; only the final
        // list is moved back to the main thread for the view.
        mCompositeDisposable.add(roomCreatedObservable
                .observeOn(Schedulers.io())
                .flatMap(getUpdateSellerInfoFunc())
                .doOnNext(this::setupLiveListings)
                .map(ECLiveRoom::getListings)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateProductModuleList, this::clearProductModuleOnError));

        // combineLatest emits only after preview, room and resume state have each produced a
        // value; the room value gates emission but is ignored in the result. Example: prepared
        // true and resumed true give true, then a pause gives false, and distinctUntilChanged
        // drops repeats.
        mCompositeDisposable.add(Observable.
                combineLatest(
                        previewPreparedObservable,
                        roomCreatedObservable,
                        mIsFragmentResumeSubject.hide(),
                        (prepared, roomCreated, isTopFragment) -> prepared && isTopFragment)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::toggleCountDownOnReady, new LogErrorConsumer(TAG)));


        // Registered after the chains are built, so the later error and state callbacks reach this
        // presenter.
        mStore.getLiveEventManager().setLiveEventManagerListener(this);
    }

    private void showLiveTryAgainError(Throwable throwable) throws Exception {
        if (mView != null) {
            mView.showToast(R.string.auc_error_live_try_again, ToastStyle.Info);
        }
    }

    /**
     * The Boolean from setup is ignored; mView must be attached when this runs because getPreview
     * is called on it directly.
     */
    private ObservableSource<Boolean> prepareLivePreview(Boolean unused) throws Exception {
        return RxSingleKt.<Boolean>rxSingle(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> mStore.prepare(mView.getPreview(), continuation)).toObservable();
    }

    private void handleLiveStreamReady() throws Exception {
        if (mView != null) {
            mView.onLiveStreamReady();
        }
    }

    /**
     * The request model is built from the store's current room rather than from the Boolean input.
     */
    private ObservableSource<ECLiveRoom> createLiveRoomRequest(Boolean isLiveStreamEventManagerPrepared) throws Exception {
        return RxSingleKt.<ECLiveRoom>rxSingle(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> mStore.createLiveRoom(
                        ECLiveRoom.Companion.newCreateLiveRoomRequestModel(mStore.getLiveRoom()), continuation)).toObservable();
    }

    /**
     * Chat is set up only when the created room has a non-empty chat room name; the listener is
     * set before initialization so the first connection callbacks reach this presenter.
     */
    private void onRoomReceived(ECLiveRoom liveRoom) throws Exception {
        if (mView == null || liveRoom == null) {
            return;
        }

        if (liveRoom.getPartnerProperties() != null && !TextUtils.isEmpty(
                liveRoom.getPartnerProperties().getChatRoomName())) {
            prepareLiveMessageManager();
            setLiveMessageManagerListener(this);
            initializeLiveMessageManager(liveRoom.getPartnerProperties().getChatRoomName());
        }

        mView.showShareIconForPreparationView();
        // The socket debug view is shown only in non-release builds and never for a replay.
        if  (!ECAuctionApplication.isRelease() && !isReplay()) {
            mView.initSocketDebugView();
        }
    }

    /**
     * API errors listed as room creation errors get a dialog with a message for the user; other
     * API errors go to the generic handler; non-API failures get the common error handling.
     */
    private void handleRoomCreationError(Throwable e) throws Exception {
        if (e instanceof ApiRequestException) {
            List<ECError> errorList = ((ApiRequestException) e).getErrors();
            if (ErrorHandleUtils.isErrorTarget(errorList, ErrorHandleUtils.INSTANCE.getLiveRoomCreationErrors())) {
                if (mView != null) {
                    mView.showBackSubmitErrorDialog(ErrorHandleUtils.getErrorMsgToUser(errorList, TAG));
                }
            } else {
                ErrorHandleUtils.errorHandling(((ApiRequestException) e).getErrors(), null, TAG);
            }
        } else {
            ErrorHandleUtils.errorHandlingWithCommonError();
        }
    }

    /**
     * Runs when startLive completes; chat messages are accepted only after a one-second delay, and
     * the statistics listener is bound once its async setup succeeds.
     */
    private void handleLiveStreamStarted() throws Exception {
        if (mView != null) {
            mView.onLiveStreamStarted();

            // The Handler is built on the current thread's looper, which is the main thread here
            // because the start chain observes on it.
            new Handler().postDelayed(this::enableAddMessages, 1000);
            LiveEventListener.initWithLiveId(mStore.getIdentity(), e -> { }).
                    addOnSuccessListener((LiveEventListener liveEventListener) -> bindLiveEventListener(liveEventListener));
        }
    }



    /**
     * The room argument is unused; onInitializePager reads the listing, host and counts from the
     * store.
     */
    private void initializePagerForRoom(ECLiveRoom liveRoom) throws Exception {
        if (mView == null) {
            return;
        }
        onInitializePager();
    }

    /**
     * Empty or null listing lists leave the store's listings unchanged, but the map step that
     * follows still passes the room's list to the view.
     */
    private void setupLiveListings(ECLiveRoom liveRoom) throws Exception {
        if (!ArrayUtils.isEmpty(liveRoom.getListings())) {
            mStore.setupLiveListings(liveRoom.getListings());
        }
    }

    private void updateProductModuleList(List<ECLiveListing> liveListingList) throws Exception {
        if (mView != null) {
            mView.updateProductModule(liveListingList);
        }
    }

    /**
     * On any failure in the listing chain the product module is shown empty instead of keeping
     * stale items.
     */
    private void clearProductModuleOnError(Throwable throwable) throws Exception {
        if (mView != null) {
            mView.updateProductModule(Collections.emptyList());
        }
    }

    /**
     * clear() disposes every subscription but leaves the composite usable, so startPresenting can
     * add to it again.
     */
    @Override
    public void stopPresenting() {
        mCompositeDisposable.clear();
        // observeForever observers are not tied to a lifecycle, so they must be removed here by
        // hand before the listener is stopped.
        if (mLiveEventListener != null) {
            mLiveEventListener.getCCU().removeObserver(mCcuObserver);
            mLiveEventListener.getHitCount().removeObserver(mHitCountObserver);
            mLiveEventListener.stop();
        }
    }

    /**
     * Chat is shut down first, then the store stops the live event; the loading indicator covers
     * the call and doFinally hides it on completion, error or disposal.
     */
    @Override
    public void terminateLivePlayer() {
        terminateLiveMessageManager();
        // Both the error path and the completion path lead to showLiveEndFragment, which decides
        // between the end screen and closing.
        mCompositeDisposable.add(
                RxConvertKt.asObservable(mStore.stopLive(), EmptyCoroutineContext.INSTANCE)
                        .doOnSubscribe(this::showLoadingIndicator)
                        .doFinally(this::hideLoadingIndicator)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(liveRoom -> { },
                                this::onTerminateError,
                                this::showLiveEndFragment)
        );
    }

    private void showLoadingIndicator(Disposable disposable) throws Exception {
        if (mView != null) {
            mView.showLoading();
        }
    }

    private void hideLoadingIndicator() throws Exception {
        if (mView != null) {
            mView.hideLoading();
        }
    }

    /**
     * Once the stream has started the host must confirm closing; before that, the player is
     * terminated straight away.
     */
    public void onBackPressedOrCloseClicked() {
        if (mView == null) {
            return;
        }
        if (mStore.isLiveStarted()) {
            mView.showCloseConfirmDialog();
        } else {
            terminateLivePlayer();
        }
    }

    /**
     * The end screen appears only if the live started and the room's status is exactly "finished";
     * otherwise, including when the room is null, the view simply closes.
     */
    private void showLiveEndFragment() {
        if (mView != null) {
            if (mStore.isLiveStarted() &&
                    mStore.getLiveRoom() != null &&
                    "finished".equals(mStore.getLiveRoom().getStatus()) ){
                AucLiveEndFragment liveEndFragment = AucLiveEndFragment.Companion.newInstance(mStore.getLiveRoom(), false);
                mView.showFragment(liveEndFragment);
            } else {
                mView.close();
            }
        }
    }

    /**
     * Fills the product entry, the host card when a host is known, and the stored view count.
     */
    public void onInitializePager() {
        if (mView == null) {
            return;
        }
        mView.initializeProductEntry(mStore.getLiveListing());
        if (mStore.getLiveHost() != null) {
            mView.showLiveHost(mStore.getLiveHost(),mStore.isLikeHost());
        }
        mView.updateViewCount(mStore.getViewCount());
    }

    /**
     * The countdown is toggled only while the event manager has state 4 and lacks state 8; in any
     * other state the ready signal is ignored.
     */
    private void toggleCountDownOnReady(Boolean isReady) throws Exception {
        LiveStreamManager eventManager = mStore.getLiveEventManager();
        if (mView != null && eventManager != null &&
                eventManager.hasState(4) &&
                !eventManager.hasState(8)) {
            mView.toggleCountDown(isReady);
        }
    }

    /**
     * Called as the delayed retry after type 1 errors; the recovery sits in the composite, so
     * stopPresenting cancels a recovery still in flight.
     */
    public void resumeLivePlayer() {
        // Failures while resuming are ignored.
        mCompositeDisposable.add(RxCompletableKt.rxCompletable(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> mStore.getLiveEventManager().recoverWithContinueLastLiveEvent(continuation))
                .subscribe(() -> { }, throwable -> { }));
    }

    /**
     * Each call feeds the countdown gate in startPresenting; values sent before it subscribes are
     * lost.
     */
    public void setFragmentIsResume(boolean isResume) {
        mIsFragmentResumeSubject.onNext(isResume);
    }

    /*
     * carousel event
     */

    @Override
    public void onEnterEditMode() {
        // Opens the editor; the confirmed text comes back through onConfirmChangeCarousel.
        if (mView != null) {
            mView.showCarouselEditingDialog();
        }
    }

    /**
     * The sender name comes from the store's live host, so a host must be loaded before a message
     * is sent.
     */
    public void onConfirmSendMessage(@NonNull String message) {
        LiveMessage liveMessage =
                LiveMessage.Companion.createHostMsg(mStore.getLiveHost().getName(), message);
        sendLiveMessage(liveMessage);
    }

    /**
     * An empty raw message from the builder is not sent.
     */
    public void onConfirmChangeCarousel(String desc) {
        String rawMsg = LiveRawMessageManager.INSTANCE.createCarouselMsg(desc);
        if (!TextUtils.isEmpty(rawMsg)) {
            sendLiveRawMessage(rawMsg);
        }
    }

    /*
    share related
     */
    @Override
    public void onCopyLinkClicked() {
        // Each share action also resumes the countdown after the share step.
        if (mView != null) {
            mView.showCopyLinkToast(getShareMsg());
            mView.toggleCountDown(true);
        }
    }

    @Override
    public void onShareLineClicked() {
        if (mView != null) {
            mView.shareToLine(getShareMsg());
            mView.toggleCountDown(true);
        }
    }

    @Override
    public void onShareFacebookClicked() {
        if (mView != null) {
            mView.shareToFacebook(getShareMsg());
            mView.toggleCountDown(true);
        }
    }

    public void onShareButtonClicked() {
        showShareDialog();
    }

    /**
     * The countdown's end is what actually starts the broadcast.
     */
    @Override
    public void onCountDownFinished() {
        startLiveStream();
    }

    /*
    block user related
     */
    @Override
    public void onMessageUrlClicked(@NonNull String url) {
        // Links in messages open nothing for the host.
    }

    /**
     * Only user chat messages with a known creator can be blocked; host and system messages open
     * no dialog.
     */
    @Override
    public void onMessageLongClicked(@NonNull LiveMessage liveMessage) {
        if (mView != null && liveMessage.getCreator() != null && "userMessage".equals(liveMessage.getType())) {
            mView.showBlockUserConfirmDialog(liveMessage);
        }
    }

    /**
     * Blocking runs as a coroutine; the success toast shows the blocked nickname on the main
     * thread, and failures show nothing.
     */
    public void onConfirmBlockUser(@NonNull LiveMessage message) {
        mCompositeDisposable.add(RxSingleKt.<Boolean>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> LiveMessageManager.INSTANCE.blockUser(message.getCreator(), continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        blocked -> showBlockUserSuccessToast(message),
                        throwable -> { }));
    }

    private void showBlockUserSuccessToast(LiveMessage liveMessage) throws Exception {
        if (mView != null) {
            mView.showToast(ECAuctionApplication.getContext().getString(R.string.auc_live_block_user_success_toast, liveMessage.getNickname()));
        }
    }

    /**
     * Posted one second after the stream starts; from then on messageAdded passes messages to
     * processMsg.
     */
    private void enableAddMessages() {
        mIsStartAddMsg = true;
    }

    /**
     * The Maybe completes after a result or with none; either way completion runs
     * handleLiveStreamStarted, while an error shows the try-again toast.
     */
    private void startLiveStream() {
        mCompositeDisposable.add(RxMaybeKt.<Boolean>rxMaybe(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> mStore.startLive(continuation)).toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        success -> {
                        }, throwable -> {
                            if (mView != null) {
                                mView.showToast(R.string.auc_error_live_try_again, ToastStyle.Info);
                            }
                        }, this::handleLiveStreamStarted));
    }

    /**
     * Changes the filter only when an event manager exists; callers update the store flag
     * separately.
     */
    private void enableFilter(boolean isEnable) {
        if (mStore.getLiveEventManager() != null) {
            mStore.getLiveEventManager().enableFilter(isEnable);
        }
    }
    /*
     * LiveRoom manager Listener
     */

    @Override
    public void liveSocketMessageAdded(SocketLiveMessage message) {
        // Socket messages are handed to the shared processing with no start-delay check, unlike
        // chat messages.
        processSocketMsg(message);
    }

    @Override
    public void onReceiveMessage(Message... messages) {
        for (Message msg:messages) {
            msg.getText();
        }
    }

    @Override
    public void liveSocketDebugMsg(String msg) {
        // Debug socket lines reach the view only in non-release builds.
        if  (!ECAuctionApplication.isRelease() && mView != null) {
            mView.addSocketDebugMsg(msg);
        }
    }

    /**
     * On connection the panel is shown and the stored description is sent again as a carousel raw
     * message.
     */
    @Override
    public void chatRoomConnected() {
        if  (mView != null) {
            mView.showLivePanel(true);
            onConfirmChangeCarousel(mStore.getDesc());
        }
    }

    @Override
    public void onChatRoomRetryFail() {
        if (mView != null) {
            mView.onChatRoomRetryFail();
        }
    }
    @Override
    public void getUsers(User[] users) {
    }

    @Override
    public void onLiveCreated(ECLiveRoom ecLiveRoom) {
    }

    @Override
    public void onLivePrepared() {
    }

    @Override
    public void onLiveStarted() {
    }

    @Override
    public void onLiveEnded(ECLiveRoom ecLiveRoom) {
    }

    @Override
    public void onLiveInitiated() {

    }

    @Override
    public void getAggregatedData(AggregatedData[] aggregatedData) {

    }

    @Override
    public void getRawData(Message[] messages) {

    }

    /**
     * Messages that arrive in the first second after start, or before start, are dropped, not
     * queued.
     */
    @Override
    public void messageAdded(Message message) {
        if (mIsStartAddMsg) {
            processMsg(message);
        }
    }

    /**
     * Only raw messages created by the host are handled; each is routed by the type parsed from
     * its JSON text.
     */
    @Override
    public void rawDataAdded(Message rawMessage) {
        if (!isMessageCreatedByHost(rawMessage)) {
            return;
        }

        String rawMsg = rawMessage.getRawData().getJsonText();
        String rawType = LiveRawMessageManager.INSTANCE.getRawMsgType(rawMsg);
        switch (rawType) {
            case "sellingListing":
                // A selling listing message without a listing id is ignored.
                if (mView == null || TextUtils.isEmpty(LiveRawMessageManager.INSTANCE.getLiveListingId(rawMsg))) {
                    return;
                }

                String liveListingId = LiveRawMessageManager.INSTANCE.getLiveListingId(rawMsg);

                // The bid sticky message is cleared only when the listing changes, so a repeat
                // message for the same listing keeps it.
                if (!mStore.isCurrentEntryLiveListingId(liveListingId)) {
                    mView.clearBidTopStickyMessage();
                }
                mStore.setCurrentLiveListingId(liveListingId);

                // The view is updated only if the store can resolve the new id to a listing.
                ECLiveListing currentLiveListing = mStore.getCurrentLiveListing();
                if (currentLiveListing != null) {
                    mView.updateCurrentLiveProduct(currentLiveListing);
                }
                break;
            // Carousel text is stored before being shown, so chatRoomConnected can send it again
            // after a reconnect.
            case "carousel":
                if (mView != null) {
                    mStore.setDesc(LiveRawMessageManager.INSTANCE.getCarousel(rawMsg));
                    mView.showCarousel(mStore.getDesc());
                }
                break;
        }
    }

    /**
     * Only the "like" entry of the aggregate map is used.
     */
    @Override
    public void aggregateDataAdded(SimpleArrayMap<String, Integer> aggregateData) {
        if (mView != null) {
            mView.increaseLikeCount(aggregateData.get("like"));
        }
    }

    @Override
    public void onUserJoined(User... users) {

    }

    @Override
    public void onUserCount(int userCount) {

    }

    /**
     * Follow and host info callbacks are no-ops on the host side.
     */
    @Override
    public void onClicked(@NonNull FollowCapsuleButton followCapsuleButton,
                          boolean isHost, @Nullable ECLiveHost host) {
    }

    @Override
    public void onFollowStatusChanged(@NonNull FollowCapsuleButton followCapsuleButton,
                                      boolean isHost,boolean desiredStatus, @Nullable ECLiveHost host) {
    }

    @Override
    public void onHostInfoModuleClicked() {
    }

    /*
     * Product module
     */
    @Override
    public void onProductClicked(ECLiveListing liveListing, String source) {
        // The view shows the product at once, then a selling listing message is sent with the
        // store id matched to the app listing id; a null message is not sent.
        if (mView != null) {
            mView.updateCurrentLiveProduct(liveListing);
            String rawMsg = LiveRawMessageManager.INSTANCE.createSellingListingMsg(mStore.getIdByAppListingId(liveListing.getAppListingId()));
            if (rawMsg != null) {
                sendLiveRawMessage(rawMsg);
            }
        }
    }

    public void onProductEntryClicked() {
        if (mView != null) {
            mView.toggleProductModuleView(true);
        }
    }

    /*
     * ON CLICK
     */
    public void onMoreButtonClicked() {
        // The menu holds one filter entry that inverts the current state (code 1 turns it off,
        // code 0 turns it on), clean mode as code 2, and code 6 for debug in non-release builds
        // only; onMoreOptionClicked reads the same codes.
        if (mView != null) {
            Resources res = ECAuctionApplication.getContext().getResources();

            List<ECLiveMorePopupWindow.LiveMoreOption> liveMoreOptionList = new ArrayList<>();
            if (mStore.isEnableFilter()) {
                liveMoreOptionList.add(new ECLiveMorePopupWindow.LiveMoreOption(
                        res.getString(R.string.auc_live_more_option_disable_beauty),
                        1
                ));
            } else {
                liveMoreOptionList.add(new ECLiveMorePopupWindow.LiveMoreOption(
                        res.getString(R.string.auc_live_more_option_enable_beauty),
                        0
                ));
            }

            liveMoreOptionList.add(new ECLiveMorePopupWindow.LiveMoreOption(
                    res.getString(R.string.auc_live_more_option_clean_mode),
                    2
            ));

            if  (!ECAuctionApplication.isRelease()) {
                liveMoreOptionList.add(new ECLiveMorePopupWindow.LiveMoreOption(
                        res.getString(R.string.auc_live_more_option_debug),
                        6
                ));
            }
            ((LivePlayerForHostView)mView).showMoreOptions(new ArrayList<>(liveMoreOptionList));
        }
    }

    /**
     * Codes match those built in onMoreButtonClicked; the store flag is updated with the filter so
     * the next menu offers the opposite choice.
     */
    @Override
    public void onMoreOptionClicked(int type) {
        switch (type) {
            case 0:
                enableFilter(true);
                mStore.setIsEnableFilter(true);
                break;
            case 1:
                enableFilter(false);
                mStore.setIsEnableFilter(false);
                break;
            case 2:
                // Mode 0 is the clean mode; onBackNormalButtonClicked switches back with mode 1.
                if (mView != null) {
                    mView.switchViewMode(0);
                }
                break;
            case 6:
                if (mView != null) {
                    mView.switchSocketDebugView();
                }
                break;
            default:
                break;
        }
    }

    public void onChatButtonClicked() {
        if (mView != null) {
            mView.showMessageInput(true);
        }
    }

    public void onBackNormalButtonClicked() {
        if (mView != null) {
            mView.switchViewMode(1);
        }
    }

    public void onClickLikeButton() {
        sendLike();
    }

    /**
     * Both switch buttons, live and preparation, do the same thing and need an event manager.
     */
    public void onSwitchCameraBtnClicked() {
        if (mStore.getLiveEventManager() != null) {
            mStore.getLiveEventManager().switchCamera();
        }
    }

    @Override
    public void onPreparationSwitchCameraBtnClicked() {
        if (mStore.getLiveEventManager() != null) {
            mStore.getLiveEventManager().switchCamera();
        }
    }

    /**
     * The loaded product detail is not passed on; a successful load only triggers the screenshot,
     * and failure shows a toast.
     */
    public void onFastPostClicked() {
        mCompositeDisposable.add(
                loadFastPostProductDetail()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::takeFastPostScreenshot, throwable -> showFastPostStartFailed(throwable)));
    }


    /*
    Chat message action view event handler
     */

    @Override
    public void onChatActionBtnClick(int event, LiveMessage message) {
        // Event 1 retries the chat connection and hides the retry view; other events are ignored.
        switch (event) {
            case 1:
                onClickChatRetryButton();
                if (mView != null) {
                    mView.dismissChatRetryView();
                }
                break;
        }
    }


    /**
     * The close is logged with the room id before the shared handling in the base class runs.
     */
    @Override
    public void onCloseBidConfirm(@NonNull ECLiveListing liveListing) {
        mTracker.logCloseBidConfirm(liveListing.getAppListingId(), liveListing.getName(), mStore.getLiveRoom().getId());
        super.onCloseBidConfirm(liveListing);
    }

    @Override
    public void onActionBtnClicked(ECLiveListing liveListing) {
        // The close-bidding panel opens only for listings that allow it and are not already
        // closing.
        if (ECLiveUtils.INSTANCE.isCloseBiddingAvailable(liveListing) && !mStore.isProductBiddingClosing(liveListing)) {
            mTracker.logCloseBidBtnClick(liveListing.getAppListingId(), liveListing.getName(), mStore.getLiveRoom().getId());
            if (mView != null) {
                mView.showCloseBiddingPanel(liveListing);
            }
        }
    }

    public List<LiveMessage> getLiveMessages() {
        return mStore.getLiveMessages();
    }

    public List<LiveMessage> getTopStickyMessages() {
        return mStore.getTopStickyMessage();
    }

    /**
     * Assumes the store's room is set; unlike getCurrentLiveListing, there is no null check.
     */
    public String getLiveRoomId() {
        return mStore.getLiveRoom().getId();
    }

    /**
     * Returns the current listing id, not the listing itself, and null if the store is not set.
     */
    @Nullable
    public String getCurrentLiveListing() {
        return mStore != null ? mStore.getCurrentLiveListingId(): null;
    }

    @Nullable
    public ECProductDetail getFastPostBasicProductDetail() {
        return mFastPostProductDetail;
    }

    public void backToPostFragment() {
        if (mView != null) {
            LiveStreamManager liveStreamManager = mStore.getLiveEventManager();
            // The flag passed to the view is true only when an event manager exists and has state
            // 8.
            mView.dismissPlayerWithPostFragment(liveStreamManager != null && liveStreamManager.hasState(8));
        }
    }

    private void takeFastPostScreenshot(ECProductDetail productDetail) throws Exception {
        if (mView != null) {
            mView.takeScreenshot();
        }
    }

    private void showFastPostStartFailed(Throwable throwable) throws Exception {
        if (mView != null) {
            mView.showToast(R.string.auc_fast_post_screen_start_failed, ToastStyle.Info);
        }
    }

    /**
     * Starts collecting viewer counts; start is called only when the room's partner properties
     * hold a non-empty live id, though the observers are attached either way.
     */
    private void bindLiveEventListener(LiveEventListener listener) {
        mLiveEventListener = listener;
        mLiveEventListener.getCCU().observeForever(mCcuObserver);
        mLiveEventListener.getHitCount().observeForever(mHitCountObserver);

        if (mStore.getLiveRoom() != null &&
                mStore.getLiveRoom().getPartnerProperties() != null &&
                !TextUtils.isEmpty(mStore.getLiveRoom().getPartnerProperties().getLiveId())) {
            mLiveEventListener.start(mStore.getLiveRoom().getPartnerProperties().getLiveId());
        }
    }

    /**
     * The identity is stored before setup begins, because handleLiveStreamStarted later reads it
     * from the store to build the statistics listener.
     */
    private ObservableSource<Boolean> initializeEventManagerForIdentity(final Identity identity) throws Exception {
        mStore.setIdentity(identity);
        return RxSingleKt.<Boolean>rxSingle(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> mStore.initializeLiveEventManager(identity, continuation)).toObservable();
    }
}
