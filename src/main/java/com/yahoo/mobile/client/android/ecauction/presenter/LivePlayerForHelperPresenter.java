/*
 * Presenter for the live player screen when opened by a host helper. Each overridden action first
 * checks isHostAuthorized(): if authorized, it runs host-side behaviour such as closing bidding,
 * editing the carousel, marking already-shown products, sending host messages, showing the
 * audience count, broadcasting the current product, blocking users, fast-post screenshots and a
 * refreshed end screen. Otherwise it usually falls back to the viewer behaviour in the superclass.
 * All methods share mStore for room data and mView, which may be null and is checked before each
 * UI call. Asynchronous work is added to mCompositeDisposable.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveRawMessageManager;
import com.yahoo.mobile.client.android.ecauction.fragments.AucLiveEndFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveRoom;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.LiveMessage;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.tracking.LivePlayerForHelperTracker;
import com.yahoo.mobile.client.android.ecauction.tracking.LivePlayerForViewerTracker;
import com.yahoo.mobile.client.android.ecauction.ui.LiveCarouselTextView;
import com.yahoo.mobile.client.android.ecauction.ui.LiveMessageOutputView;
import com.yahoo.mobile.client.android.ecauction.util.ECLiveUtils;
import com.yahoo.mobile.client.android.ecauction.view.LivePlayerForHelperView;
import com.yahoo.mobile.client.android.libs.live.LiveMessageManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.privobex.android.sdk.messaging.Message;

import java.util.HashSet;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxConvertKt;
import kotlinx.coroutines.rx2.RxSingleKt;
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem;
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle;

public class LivePlayerForHelperPresenter extends LivePlayerForViewerPresenter<LivePlayerForHelperView> implements LiveCarouselTextView.CarouselEventListener, LiveMessageOutputView.EventListener {
    
    /**
     * Used as the prefix of the error-log label in showEndFragment.
     */
    private static final String TAG = "LivePlayerForHelperPresenter";

    public LivePlayerForHelperPresenter(ECLiveRoom liveRoom) {
        super(liveRoom);
    }

    @Override
    protected LivePlayerForViewerTracker generateTracker() {
        // The tracker is picked here. The host-only branches below cast mTracker to
        // LivePlayerForHelperTracker, so they rely on this returning the helper tracker whenever
        // the host is authorized.
        if (isHostAuthorized()) {
            return new LivePlayerForHelperTracker();
        } else {
            return super.generateTracker();
        }
    }
    
    public String getLiveRoomId() {
        return mStore.getLiveRoom().getId();
    }

    @Override
    public void onActionBtnClicked(ECLiveListing listing) {
        if (isHostAuthorized()) {
            // An authorized host's click only opens the close-bidding panel when closing is
            // available and not already in progress. In every other case nothing happens, and the
            // viewer click behaviour is not used.
            if (ECLiveUtils.INSTANCE.isCloseBiddingAvailable(listing) && !mStore.isProductBiddingClosing(listing)) {
                ((LivePlayerForHelperTracker) mTracker).logCloseBidBtnClick(listing.getAppListingId(),
                        listing.getName(),
                        mStore.getLiveRoom().getId());
                if (mView != null) {
                    mView.showCloseBiddingPanel(listing);
                }
            }
        } else {
            super.onActionBtnClicked(listing);
        }
    }

    @Override
    public void onCloseBidConfirm(@NonNull ECLiveListing listing) {
        // Unauthorized users return here without calling super, so the viewer close-bid flow is
        // never reached from this presenter.
        if (!isHostAuthorized()) {
            return;
        }
        ((LivePlayerForHelperTracker) mTracker).logCloseBidConfirm(listing.getAppListingId(),
                listing.getName(),
                mStore.getLiveRoom().getId());
        super.onCloseBidConfirm(listing);
    }

    @Override
    public boolean shouldShowFollowHost() {
        // This checks isHostHelper rather than isHostAuthorized, so a helper never gets the follow
        // prompt, whatever their authorization.
        return !isHostHelper();
    }

    @Override
    protected boolean shouldRemindLikeHost() {
        return !isHostHelper();
    }

    @Override
    public void onEnterEditMode() {
        if (!isHostAuthorized()) {
            return;
        }
        if (mView != null) {
            mView.showCarouselEditingDialog();
        }
    }
    
    public void onConfirmChangeCarousel(String announcement) {
        // TextUtils.isEmpty treats both null and "" as empty, so nothing is broadcast when no
        // carousel message could be built.
        String str = LiveRawMessageManager.INSTANCE.createCarouselMsg(announcement);
        if (!TextUtils.isEmpty(str)) {
            sendLiveRawMessage(str);
        }
    }

    @Override
    protected void onGetHistoryRawDataMsgsCompleted() {
        if (isHostAuthorized() && mView != null) {
            // Replays the seller-listing history. Each raw message's live listing id is mapped to
            // its app listing id, and the set drops repeats, so a product shown three times is
            // marked once. The view is updated before the superclass handles the completion.
            List<Message> messages = mStore.getHistorySellerListingMessagesAll();
            HashSet<String> lived = new HashSet<>();
            for (Message msg : messages) {
                String liveListingID = LiveRawMessageManager.INSTANCE.getLiveListingId(msg.getRawData().getJsonText());
                ECLiveListing listing = mStore.getLiveListingByLiveListingId(liveListingID);
                lived.add(listing.getAppListingId());
            }
            mView.updateLivedProductStatus(lived);
        }
        super.onGetHistoryRawDataMsgsCompleted();
    }
    
    @Override
    public void onConfirmSendMessage(@NonNull String msg) {
        if (isHostAuthorized() && mStore.getLiveHost() != null) {
            // The host's name is used as the sender. If no host is loaded, the message goes out
            // through the viewer path instead.
            sendLiveMessage(LiveMessage.Companion.createHostMsg(mStore.getLiveHost().getName(), msg));
        } else {
            super.onConfirmSendMessage(msg);
        }
    }

    @Override
    public void onSessionEvent(String eventName, Bundle data) {
        // Dogfood builds see the online count even without host authorization. Other events, and
        // unauthorized non-dogfood sessions, go to the superclass.
        if ((isHostAuthorized() || ECAuctionApplication.isDogfood())
                && "live_statistics_ccu".equals(eventName)) {
            if (mView != null) {
                int count = data.getInt(eventName);
                // exclude the current user from the online count
                int audienceCount = Math.max(0, count - 1);
                mView.updateOnlineUserCount(audienceCount);
            }
        } else {
            super.onSessionEvent(eventName, data);
        }
    }

    @Override
    public void onProductClicked(ECLiveListing listing, String timeStamp) {
        if (isHostAuthorized()){
            if (mView == null || listing == null) {
                return;
            }

            // The local view switches to the product before the raw message is broadcast to the
            // room.
            mView.updateCurrentLiveProduct(listing);
            // The broadcast carries the store id looked up from the app listing id, not the app
            // listing id itself. If no message is built, nothing is sent.
            String msg = LiveRawMessageManager.INSTANCE.createSellingListingMsg(mStore.getIdByAppListingId(listing.getAppListingId()));
            if (msg != null) {
                sendLiveRawMessage(msg);
            }
        } else {
            super.onProductClicked(listing, timeStamp);
        }
    }

    @Override
    public void onMessageUrlClicked(@NonNull String url) {
        // Links in messages open nothing on this screen.
    }

    @Override
    public void onMessageLongClicked(@NonNull LiveMessage message) {
        if (!isHostAuthorized()) {
            return;
        }

        // Only user messages that have a creator open the block dialog. Other message types are
        // ignored.
        if (mView != null && message.getCreator() != null && "userMessage".equals(message.getType())) {
            mView.showBlockUserConfirmDialog(message);
        }
    }

    public void onConfirmBlockUser(@NonNull LiveMessage message) {
        // The blockUser suspend call is wrapped as an Rx Single, and its result is observed on the
        // main thread for the toast. The emitted Boolean is not read, so any successful emission
        // shows the toast.
        mCompositeDisposable.add(RxSingleKt.<Boolean>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> LiveMessageManager.INSTANCE.blockUser(message.getCreator(), continuation))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(blocked -> showBlockUserSuccessToast(message), e -> { e.toString(); }));
    }

    public void onFastPostClicked() {
        if (!isHostAuthorized()) {
            return;
        }
        if (mView != null) {
            // Loads the product detail first, then takes the screenshot on the main thread. A load
            // failure shows the start-failed toast instead.
            startFastPost();
        }
    }

    private void startFastPost() {
        mCompositeDisposable.add(loadFastPostProductDetail()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(productDetail -> takeFastPostScreenshot(productDetail), e -> showFastPostStartFailedToast(e)));
    }

    /**
     * The Throwable is not read, so every failure shows the same generic message.
     */
    private void showFastPostStartFailedToast(Throwable e) throws Exception {
        if (mView != null) {
            mView.showToast(R.string.auc_fast_post_screen_start_failed, ToastStyle.Info);
        }
    }

    /**
     * The loaded detail is not used here. Its arrival only triggers the screenshot.
     */
    private void takeFastPostScreenshot(ECProductDetail productDetail) throws Exception {
        if (mView != null) {
            mView.takeScreenshot();
        }
    }

    private void showBlockUserSuccessToast(LiveMessage message) throws Exception {
        if (mView != null) {
            mView.showToast(ECAuctionApplication.getContext().getString(R.string.auc_live_block_user_success_toast, message.getNickname()));
        }
    }
    
    @Override
    protected void showEndFragment() {
        if (isHostAuthorized()) {
            // The room-refresh coroutine result is converted to an Observable. The loading
            // indicator appears on subscription, and doFinally hides it after success, error or
            // disposal.
            Disposable liveRoomDisposable = RxConvertKt.asObservable(mStore.refreshLiveRoom(), EmptyCoroutineContext.INSTANCE)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(disposable -> showLoadingIndicator(disposable))
                    .doFinally(() -> hideLoadingIndicator())
                    .subscribe(room -> showLiveEndFragment2(room), new LogErrorConsumer(TAG + "showEndFragment"));
            mCompositeDisposable.add(liveRoomDisposable);
        } else {
            super.showEndFragment();
        }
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
     * The emitted room is not read. The fragment is built from mStore.getLiveRoom(), with true as
     * its second argument.
     */
    private void showLiveEndFragment2(ECLiveRoom liveRoomDetail) throws Exception {
        if (mView != null) {
            AucLiveEndFragment liveEndFragment = AucLiveEndFragment.Companion.newInstance(mStore.getLiveRoom(), true);
            mView.showFragment(liveEndFragment);
        }
    }
}
