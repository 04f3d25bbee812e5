/*
 * Drives the live-post setup screen: loading candidate listings, picking and uploading a cover
 * photo, editing title and carousel text, and starting the host player. Listings load in pages of
 * 20 and every loaded item goes into both the candidate and selected lists. coverUploaded and
 * titleValid publish the upload and title state as the user edits. EventBus permission-granted
 * events re-run the picker or player start that a missing permission had stopped. updateTitle and
 * updateCarousel call the view without a null check, so they need an attached view.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import androidx.core.content.ContextCompat;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.adapters.ListDataStatusListener;
import com.yahoo.mobile.client.android.ecauction.fragments.ECImageSelectionLoaderFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECSingleImageSelectionLoaderFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.LivePlayerForHostPlayerForHostFragment;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECImageUploadResult;
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail;
import com.yahoo.mobile.client.android.ecauction.models.LivePostStore;
import com.yahoo.mobile.client.android.ecauction.rxjava.BaseSubscriber;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.view.LivePostView;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.subjects.PublishSubject;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class LivePostPresenter implements ListDataStatusListener, ECImageSelectionLoaderFragment.ImagePickerEventListener, Presenter<LivePostView> {

    private static final String logTag = LivePostPresenter.class.getSimpleName();

    /**
     * Emits true each time a cover upload completes; nothing in this class emits false.
     */
    public final PublishSubject<Boolean> coverUploaded = PublishSubject.create();
    /**
     * Emits on every title change whether the title is non-empty; the 16-character limit does not
     * affect it.
     */
    public final PublishSubject<Boolean> titleValid = PublishSubject.create();

    /**
     * Shared by both counters and emptied before each use.
     */
    private final StringBuilder counterBuilder;
    public LivePostView view;
    public final LivePostStore store;
    public final rx.subscriptions.CompositeSubscription subscriptions;

    public LivePostPresenter() {
        this.counterBuilder = new StringBuilder();
        this.store = new LivePostStore();
        this.subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    // ListDataStatusListener
    @Override
    public void startLoadMoreItems() {
        // The offset is the number of candidates already loaded: with 40 loaded, the request asks
        // for 20 items starting at 40.
        Observable livePostItensFromApi = store.getCandidateLiveStreamListingsFromApi(
                ArrayUtils.sizeOf(store.getCandidateLiveStreamListings()), 20).observeOn(AndroidSchedulers.mainThread());

        Observable.a(new BaseSubscriber<ArrayList<ECProductDetail>>() {
            @Override
            public void onNext(ArrayList<ECProductDetail> livePostItemList) {
                // Adding each page to the selected list as well means every newly loaded listing
                // starts out selected.
                store.getCandidateLiveStreamListings().addAll(livePostItemList);
                store.getSelectedLiveStreamListings().addAll(livePostItemList);
                if (view != null) {
                    view.updateCandidateLiveStreamListings();
                    // Loading is reported finished only once the store says all data has been
                    // fetched.
                    if (isDataReady()) {
                        view.onFinishLoadingItems();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors get only BaseSubscriber's default handling; the view is not told.
                super.onError(e);
            }
        }, livePostItensFromApi);
    }

    @Override
    public boolean isDataReady() {
        return store.isDataFetchedCompleted();
    }

    @Override
    public void onSendClick(List<String> paths) {
        if (view == null || ArrayUtils.isEmpty(paths)) {
            return;
        }
        // Only the first path is used, because the picker is opened for a single image.
        store.setCoverPhotoLocalPath(paths.get(0));
        uploadCoverPhoto(store.getCoverPhotoLocalPath());
    }

    public final void showCoverPhotoPicker() {
        // When permission is missing this returns; a REQUEST_STORAGE_PERMISSION_OK event calls it
        // again.
        if (view == null || !this.view.checkTakePhotoPermission()) {
            return;
        }
        final ECSingleImageSelectionLoaderFragment photoPickerFragment =
                ECSingleImageSelectionLoaderFragment.newInstance(true, ECAuctionApplication.getAppContext()
                        .getString(R.string.live_post_image_picker_title));

        // Registers this presenter so the chosen paths come back through onSendClick.
        photoPickerFragment.setOnSendClickListener(this);
        view.showFragment(photoPickerFragment);
    }

    public final void updateTitle(CharSequence s) {
        counterBuilder.setLength(0);
        store.setTitle(s.toString());
        // Shows "n / 16", gray up to 16 characters and red above: a 17-character title shows "17 /
        // 16" in red but still emits true on titleValid.
        view.setTitleCounter(counterBuilder.append(s.length()).append(" / 16").toString(),
                s.length() <= 16 ?
                        ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.text_gray) :
                        ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.auc_red));
        titleValid.onNext(s.length() > 0);
    }

    public final void updateCarousel(CharSequence s) {
        counterBuilder.setLength(0);
        store.setCarousel(s.toString());
        // Same counter with a 24-character limit; carousel text feeds no subject.
        view.setCarouselCounter(counterBuilder.append(s.length()).append(" / 24").toString(),
                s.length() <= 24 ?
                        ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.text_gray) :
                        ContextCompat.getColor(ECAuctionApplication.getAppContext(), R.color.auc_red));
    }

    public final void uploadCoverPhoto(String localPath) {
        if (view != null) {
            // The view is told before the upload starts so it can show progress.
            view.uploadCoverPhoto(localPath);

            rx.Subscriber<ECImageUploadResult> s = new Subscriber<ECImageUploadResult>() {
                public void onNext(ECImageUploadResult result) {
                    store.setImageUploadResult(result);
                }

                // coverUploaded fires on completion, not on onNext; a failed upload emits nothing
                // and only tells the view.
                public void onCompleted() {
                    if (view != null) {
                        view.uploadCoverPhotoComplete();
                    }
                    coverUploaded.onNext(true);
                }

                public void onError(Throwable e) {
                    if (view != null) {
                        view.uploadCoverPhotoFailed();
                    }
                }
            };

            // Results are observed on the main thread because the callbacks touch the view.
            rx.Observable uploadImageObserver = this.store.uploadImage(localPath).observeOn(AndroidSchedulers.mainThread());
            subscriptions.add(Observable.a(s, uploadImageObserver));
        }
    }

    public final void startLivePlayer() {
        // When permission is missing this returns; a REQUEST_LIVE_PERMISSION_OK event calls it
        // again.
        if (view == null || !this.view.checkLivePostPermission()) {
            return;
        }
        // Keep the selected listings in the same order as the candidate list
        Collections.sort(store.getSelectedLiveStreamListings(), new Comparator() {
            // Orders by position in the candidate list: candidates [A, B, C] and selected [C, A]
            // give indices 2 and 0, so the order becomes [A, C]; an item not among the candidates
            // gets -1 and sorts first.
            public int compare(Object lhs, Object rhs) {
                ECProductDetail first = (ECProductDetail) lhs;
                ECProductDetail second = (ECProductDetail) rhs;

                return store.getCandidateLiveStreamListings().indexOf(first) -
                        store.getCandidateLiveStreamListings().indexOf(second);
            }
        });
        // An empty title falls back to "title"; an empty carousel falls back to a fixed
        // placeholder string.
        final String title = TextUtils.isEmpty(store.getTitle()) ? "title" : store.getTitle();
        final String Carousel = TextUtils.isEmpty(store.getCarousel()) ? "一二三四五六七八九十一二三四五六七八九十一二三四" : store.getCarousel();
        LivePlayerForHostPlayerForHostFragment playerForHostFragment = LivePlayerForHostPlayerForHostFragment.newInstance(title, Carousel);
        view.showFragment(playerForHostFragment);
    }

    @Subscribe
    public void onEvent(ECEventObject eventObject) {
        ECEventObject.EcEventType event = eventObject.getEventType();
        if (ECEventObject.EcEventType.REQUEST_STORAGE_PERMISSION_OK == event) {
            showCoverPhotoPicker();
        }
        if (ECEventObject.EcEventType.REQUEST_LIVE_PERMISSION_OK == event) {
            startLivePlayer();
        }
    }
}
