/*
 * Presents the live hall: category tabs and a banner carousel loaded through LiveHallStore, with
 * LiveHallTracker logging tab selections and banner displays. startPresenting fetches categories
 * only while the store has none and fetches banners on every start; onRefresh reloads banners
 * alongside an optional refreshable and then ends the view's refresh state. Banner clicks open
 * either a chat channel dialog or a screen mapped from the banner link. All subscriptions share
 * one CompositeDisposable that stopPresenting clears.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.yahoo.mobile.client.android.ecauction.adapters.LiveHallBannerAdapter;
import com.yahoo.mobile.client.android.ecauction.fragments.ECPromotionWebPageFragment;
import com.yahoo.mobile.client.android.ecauction.listener.SingleRefreshable;
import com.yahoo.mobile.client.android.ecauction.models.ECLiveCategories;
import com.yahoo.mobile.client.android.ecauction.models.LiveHallBanner;
import com.yahoo.mobile.client.android.ecauction.models.LiveHallStore;
import com.yahoo.mobile.client.android.ecauction.tracking.LiveHallTracker;
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils;
import com.yahoo.mobile.client.android.ecauction.util.DeepLinkUtils;
import com.yahoo.mobile.client.android.ecauction.view.LiveHallView;

import io.reactivex.Single;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxSingleKt;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class LiveHallPresenter implements Presenter<LiveHallView>, LiveHallBannerAdapter.LiveHallBannerClickListener {
    private static final String TAG = "LiveHallPresenter";

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    // Views
    private LiveHallView mView;

    private final LiveHallStore mLiveHallStore = new LiveHallStore();

    private final LiveHallTracker mTracker = new LiveHallTracker();

    @Override
    public void attachView(@NonNull LiveHallView view) {
        mView = view;

        // The recycler is set up with whatever categories the store holds, which may be null;
        // startPresenting fetches them in that case.
        mView.initRecyclerView(mLiveHallStore.getLiveHallCategories());
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void startPresenting() {
        if (mLiveHallStore.getLiveHallCategories() == null) {
            mCompositeDisposable.add(
                    mLiveHallStore.getLiveHallCategoriesFromApi()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((liveCategories, throwable) -> {
                                addCategoryTabs(liveCategories, throwable);
                            })
            );
        }

        // Banners are requested on every start; an error clears the carousel by passing null to
        // the view.
        mCompositeDisposable.add(
                mLiveHallStore.getCmsBannerFromApi()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::updateBanner,
                                this::clearBanner
                        )
        );
    }

    @Override
    public void stopPresenting() {
        mCompositeDisposable.clear();
    }

    // ------------------------------------------------------------------------------------------

    public void onRefresh(SingleRefreshable refreshable) {
        // Without a refreshable the banners alone decide completion; otherwise its suspend
        // onRefresh is wrapped as a Single, and any error from it is turned into true so it never
        // fails the zip.
        Single<Boolean> refreshableSingle = refreshable == null ?
                Single.just(true) :
                RxSingleKt.<Boolean>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> refreshable.onRefresh(continuation))
                        .onErrorResumeNext(Single.just(true));

        mCompositeDisposable.add(
                Single.zip(
                        mLiveHallStore.getCmsBannerFromApi(),
                        refreshableSingle,
                        // Keep the banners; the refresh result only gates completion
                        (bannerList, refreshed) -> bannerList)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((liveHallBannerList) -> {
                            updateBanners(liveHallBannerList);
                        }, throwable -> {
                            if (mView != null) {
                                mView.onRefreshComplete();
                            }
                        })
        );
    }

    /**
     * Ends the refresh indicator only after the new banners are in place.
     */
    private void updateBanners(List<LiveHallBanner> liveHallBannerList) throws Exception {
        if (mView != null) {
            mView.updateBanner(liveHallBannerList);
            mView.onRefreshComplete();
        }
    }

    private void updateBanner(List<LiveHallBanner> liveHallBannerlist) throws Exception {
        if (mView != null) {
            mView.updateBanner(liveHallBannerlist);
        }
    }

    private void clearBanner(Throwable throwable) throws Exception {
        if (mView != null) {
            mView.updateBanner(null);
        }
    }

    /**
     * The error argument is ignored; null categories add no tabs.
     */
    private void addCategoryTabs(ECLiveCategories liveCategories, Throwable throwable)
            throws Exception {
        if (liveCategories != null && mView != null) {
            mView.addCategoryTabs(liveCategories);
        }
    }

    // ------------------------------------------------------------------------------------------

    public void logTabSelected(@NonNull final String tabTitle) {
        mTracker.logTabSelected(tabTitle);
    }

    public void onBannerChanged(int position) {
        // Looks up the banner title by its carousel position in the store's banner list for the
        // display event.
        mTracker.logBannerDisplay(
                mLiveHallStore.getLiveHallBanners().get(position).getTitle(), position);
    }

    @Override
    public void onBannerItemClicked(
            @NonNull LiveHallBanner liveHallBanner, int position) {
        if (mView == null) {
            return;
        }

        // Banners without a link do nothing when clicked.
        if (TextUtils.isEmpty(liveHallBanner.getLink())) {
            return;
        }

        // A chat link with a channel id opens its channel as a dialog, and nothing else is shown
        // for that link.
        if (DeepLinkUtils.INSTANCE.isChatUrl(liveHallBanner.getLink())) {
            // The channel id is the link's last path segment; if it is empty, the link falls
            // through to the normal URL mapping below.
            String chatId = Uri.parse(liveHallBanner.getLink()).getLastPathSegment();
            if (!TextUtils.isEmpty(chatId)) {
                // rxMaybe runs the suspend function that builds the channel fragment; the fragment
                // is shown on the main thread and errors go to the view's error display, while an
                // empty result calls neither consumer.
                mCompositeDisposable.add(kotlinx.coroutines.rx2.RxMaybeKt.<DialogFragment>rxMaybe(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> AucTripleDotsUtils.INSTANCE.createSingleTypeChannelFragment(chatId, null, null, continuation))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((fragment) -> {
                                    showDialogFragment(fragment);
                                },
                                (throwable) -> {
                                    showError(throwable);
                                }));
                return;
            }
        }

        // Links that map to no screen open in a promotion web page instead.
        Fragment fragment = DeepLinkUtils.INSTANCE.mappingUrlToFragment(liveHallBanner.getLink());
        if (fragment == null) {
            fragment = ECPromotionWebPageFragment.newInstance(liveHallBanner.getLink());
        }
        mView.showFragment(fragment);
    }

    private void showError(Throwable throwable) throws Exception {
        mView.showError(throwable);
    }

    private void showDialogFragment(DialogFragment fragment) throws Exception {
        mView.showFragment(fragment);
    }
}
