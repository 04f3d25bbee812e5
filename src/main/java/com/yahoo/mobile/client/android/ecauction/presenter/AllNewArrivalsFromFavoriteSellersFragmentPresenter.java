/*
 * Presents the list of new arrivals from favorite sellers: it loads pages through
 * AllNewArrivalsStore, pushes them to the attached view, and keeps the store's copy of the items
 * in step with what is shown. A refresh or a load-more request builds one cached Single that two
 * subscribers share, one to replace or append the items and one to ask the store whether the
 * seller logos changed. All of these subscriptions live in one CompositeDisposable that
 * stopPresenting and onRefresh clear. Like results, clicks and scroll ranges become FlurryTracker
 * events, EventBus posts and view calls.
 */
package com.yahoo.mobile.client.android.ecauction.presenter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.delegate.NewArrivalsFromFavoriteSellersDelegate;
import com.yahoo.mobile.client.android.ecauction.fragments.MyAuctionBoothFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ProductItemContainerFragment;
import com.yahoo.mobile.client.android.ecauction.models.AllNewArrivalsStore;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECHit;
import com.yahoo.mobile.client.android.ecauction.models.LikeEventPayload;
import com.yahoo.mobile.client.android.ecauction.rxjava.consumers.LogErrorConsumer;
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.view.AllNewArrivalsFromFavoriteSellersFragmentView;
import com.yahoo.mobile.client.android.libs.auction.ui.ScaleAnimSelectorImageView;
import com.yahoo.mobile.client.android.libs.auction.ui.adapters.RecyclerViewEndlessAdapter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class AllNewArrivalsFromFavoriteSellersFragmentPresenter implements
        RecyclerViewEndlessAdapter.ListDataStatusListener,
        Presenter<AllNewArrivalsFromFavoriteSellersFragmentView>,
        NewArrivalsFromFavoriteSellersDelegate.OnNewArrivalItemClickListener{
    private static final String TAG = AllNewArrivalsFromFavoriteSellersFragmentPresenter.class.getSimpleName();

    private AllNewArrivalsFromFavoriteSellersFragmentView mView;

    /**
     * Holds every page-load and logo-check subscription; clear() disposes them but keeps the
     * container usable for the next refresh or load-more.
     */
    private final CompositeDisposable mFetchDataCompositeCompositeDisposable = new CompositeDisposable();

    /**
     * Owns the item list, the seller logos and the visible-range counters that the consumers and
     * callbacks below read and mutate.
     */
    private final AllNewArrivalsStore mStore = new AllNewArrivalsStore();


    //Lifecycle
    @Override
    public void detachView() {
        // The result consumers below check for a null view and return early, so results that
        // arrive after this point are dropped.
        mView = null;
    }

    @Override
    public void attachView(@NonNull AllNewArrivalsFromFavoriteSellersFragmentView view) {
        mView = view;
    }

    @Override
    public void startPresenting() {
    }

    @Override
    public void stopPresenting() {
        // Disposes pending page loads and logo checks so none of their consumers run after
        // presenting stops.
        mFetchDataCompositeCompositeDisposable.clear();
    }

    @Override
    public boolean isDataReady() {
        return mStore.isDataReady();
    }

    //Consumers
    private void updateSellerLogos(Boolean hasChanged) throws Exception{
        if(null == mView) {
            return;
        }

        // Logos are pushed only when the store reports a change; a false result leaves the shown
        // logos as they are.
        if(hasChanged) {
            mView.onSellerLogosUpdated(mStore.getSellerLogos());
        }
    }


    /**
     * Replaces both the shown list and the store's list with the freshly loaded page; with no view
     * attached it returns before touching the store, so the store keeps its earlier items.
     */
    private void refreshNewArrivals(ArrayList<ECHit> list) throws Exception{
        if(null == mView) {
            return;
        }

        mView.updateNewArrivalsFromFavoriteSellers(list);
        mView.onRefreshComplete();
        mStore.getNewArrivals().clear();
        mStore.getNewArrivals().addAll(list);
    }

    private void appendNewArrivals(ArrayList<ECHit> list) throws Exception{
        if(null == mView) {
            return;
        }

        mView.appendNewArrivalsFromFavoriteSellers(list);
        // Load-more is logged only when items were already held, using the count before appending
        // as the position: 20 held items give position 20, then the new page is added.
        if(!ArrayUtils.isEmpty(mStore.getNewArrivals())) {
            FlurryTracker.logEvent(
                    "sellersupdate_item_loadmore",
                    new ECEventParams()
                            .withLinkPosition(ArrayUtils.getLengthSafe(mStore.getNewArrivals()))
            );
        }
        // Appending after the log keeps the logged position at the size before this page.
        mStore.getNewArrivals().addAll(list);
    }

    /**
     * Runs the store's logo check on the loaded page on an io thread and delivers the boolean on
     * the main thread; failures are only logged. The Single passed in is cached, so this second
     * subscriber does not start another load.
     */
    private Disposable hasUpdatedLogos(Single<ArrayList<ECHit>> newArrivalsSingle) {
        return newArrivalsSingle
                .flatMap(mStore::hasUpdatedLogos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::updateSellerLogos, new LogErrorConsumer(TAG));
    }

    //UI callbacks
    public void logScrollEndEvent() {
        // Ends the timed scroll event with the store's unique and total view counts, then resets
        // the store's visible-index tracking before the next scroll session.
        FlurryTracker.logTimeEventEnd(
                "sellersupdate_item_scroll",
                new ECEventParams()
                        .setNumViews(
                                mStore.getUniqueViewCount(),
                                mStore.getTotalViewCount()
                        )
        );
        mStore.resetVisibleItemIndex();
    }
    public void logScrollStartEvent() {
        // Starts the timed event that logScrollEndEvent closes; both use the same event name.
        FlurryTracker.logTimeEventStart("sellersupdate_item_scroll");
    }

    @Override
    public void onLikeStatusChanged (@Nullable ScaleAnimSelectorImageView target,
                                     boolean isLike, boolean isRequestSuccess, ECHit data){
        if(null == mView || null == data) {
            return;
        }

        // Adjust the like count locally when the request did not succeed
        if (!isRequestSuccess) {
            {
                int currentCount = data.getLikeCount();
                // isLike true raises the count by one; false lowers it by one but clamps at zero,
                // so a count of 0 stays 0.
                if (isLike) {
                    currentCount++;
                } else {
                    currentCount--;
                    currentCount = Math.max(0, currentCount);
                }
                data.setLikeCount(currentCount);
            }
        } else {
            // On success the count is left as it is and posted to the default EventBus as a
            // LIKE_UPDATE event together with the item id and like state.
            int likeCount = data.getLikeCount();
            ECEventObject event = new ECEventObject(ECEventObject.EcEventType.LIKE_UPDATE);

            event.setPayload(new LikeEventPayload(
                    data.getId(), likeCount, isLike));

            EventBus.getDefault().post(event);
        }

        // The view is updated in both branches, after any local count change.
        mView.updateLikeStatusByHit(data, isLike);
    }

    @Override
    public void onClicked(@Nullable ScaleAnimSelectorImageView scaleAnimSelectorImageView, boolean isLike, ECHit data) {
    }

    @Override
    public void onNewArrivalItemClicked(View view, ECHit data, int linkPosition) {
        if(null == mView || null == data) {
            return;
        }
        // Logs the click with the item id, title and adapter position before opening the product
        // page by item id.
        FlurryTracker.logEvent(
                "sellersupdate_item_click",
                new ECEventParams()
                        .setTarget(data.getId(), data.getTitle())
                        .withLinkPosition(linkPosition)
        );
        mView.showFragment(ProductItemContainerFragment.newInstance(data.getId()));
    }

    @Override
    public void onNewArrivalStoreClicked(View view, ECHit data) {
        if(null == mView || null == data) {
            return;
        }
        // The event target is the item's id and title, while the page opened is the seller's
        // booth, looked up by seller id.
        FlurryTracker.logEvent(
                "sellersupdate_seller_click",
                new ECEventParams()
                        .setTarget(data.getId(), data.getTitle())
        );
        mView.showFragment(MyAuctionBoothFragment.newInstance(data.getSellerId()));
    }

    public void onRecyclerViewScroll(StaggeredGridLayoutManager layoutManager) {
        // The layout manager fills one slot per span, so these two-entry arrays rely on a grid of
        // two spans.
        int []startPositions = {0,0};
        layoutManager.findFirstVisibleItemPositions(startPositions);

        int []endPositions = {0,0};
        layoutManager.findLastVisibleItemPositions(endPositions);

        // The visible range is the smallest first position and the largest last position across
        // both spans: first {4, 3} and last {9, 10} give the range 3 to 10.
        int startPosition = (startPositions[0] < startPositions[1]) ?
                startPositions[0] : startPositions[1];
        int endPosition = (endPositions[0] > endPositions[1]) ?
                endPositions[0] : endPositions[1];

        mStore.updateVisibleItemIndex(startPosition, endPosition);
    }

    public void onRefresh() {
        // Hides any earlier empty state before the new load starts.
        mView.displayNoResultView(false);
        // Clearing first disposes earlier loads so an older page cannot land after this refresh.
        mFetchDataCompositeCompositeDisposable.clear();

        // cache() lets the list consumer and the logo check share one request instead of loading
        // the page twice; true is the flag used for a refresh, false for load-more.
        Single<ArrayList<ECHit>> newArrivalsSingle = mStore.loadFavoriteSellersItems(true).cache();

        // On failure the error action shows the no-result view only if the store still holds no
        // items.
        mFetchDataCompositeCompositeDisposable.add(newArrivalsSingle
                .subscribe(this::refreshNewArrivals,
                        new ShowNoResultErrorAction(TAG, mView, mStore))
        );
        mFetchDataCompositeCompositeDisposable.add(
                hasUpdatedLogos(newArrivalsSingle)
        );
    }

    public void onSellerManagementClick () {
        if(null != mView) {
            mView.showFavoriteSellersFragment();
        }
    }

    //Adapter Listener
    @Override
    public void startLoadMoreItems() {
        // Same shared-Single pattern as onRefresh but with false and without clearing, so running
        // subscriptions are kept and the page is appended rather than replacing the list.
        Single<ArrayList<ECHit>> newArrivalsSingle =
                mStore.loadFavoriteSellersItems(false).cache();

        mFetchDataCompositeCompositeDisposable.add(newArrivalsSingle
                .subscribe(this::appendNewArrivals,
                        new ShowNoResultErrorAction(TAG, mView, mStore))
        );
        mFetchDataCompositeCompositeDisposable.add(
                hasUpdatedLogos(newArrivalsSingle)
        );
    }

    /**
     * Error consumer that captures the view and store when the load is subscribed; a failed load
     * shows the empty state only when no items are held, so a failed load-more after earlier pages
     * leaves the list in place.
     */
    private static class ShowNoResultErrorAction implements Consumer<Throwable> {
        private final String tag;
        private final AllNewArrivalsFromFavoriteSellersFragmentView mView;
        private final AllNewArrivalsStore mStore;
        public ShowNoResultErrorAction(String tag, AllNewArrivalsFromFavoriteSellersFragmentView view,
                                       AllNewArrivalsStore store) {
            this.tag = tag;
            this.mView = view;
            this.mStore = store;
        }

        @Override
        public void accept(Throwable e) throws Exception {
            e.toString();

            if (ArrayUtils.getLengthSafe(mStore.getNewArrivals()) == 0) {
                mView.displayNoResultView(true);
            }
        }
    }
}
