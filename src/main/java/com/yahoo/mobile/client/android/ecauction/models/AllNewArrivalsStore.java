/*
 * Gathers recent listings from the user's favorite sellers in capped batches, and tracks scroll
 * statistics for the list that shows them. loadFavoriteSellersItems either reuses the shared query
 * queue or fetches the favorite seller ids and seeds one entry per seller at offset 0. The mapping
 * function then drains that queue on an io thread, making one blocking listings request per entry
 * and re-queuing sellers whose page came back full. hasUpdatedLogos fills the seller logo cache
 * only for sellers not yet cached. updateVisibleItemIndex and resetVisibleItemIndex maintain the
 * range and counter that the view-count getters read.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.extension.MNCProductExtKt;
import com.yahoo.mobile.client.android.monocle.model.MNCProduct;
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult;

import io.reactivex.Observable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxSingleKt;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AllNewArrivalsStore {

    private static final String TAG = "AllNewArrivalsStore";

    /**
     * Page size of each per-seller listings request; a reply of exactly this size is taken to mean
     * more pages may follow.
     */
    private static final int MAX_ONE_TIME_QUERY_COUNT = 2;
    /**
     * The listings are asked for on behalf of the sellers update screen.
     */
    private static final String SPACE_ID =
            String.valueOf(FlurryTracker.SCREEN_NAME_SELLERS_UPDATE.getSpaceId());
    /**
     * Budget per load; the loop stops once the accounted room reaches it, though one reply may
     * push the list slightly past it.
     */
    private static final int MAX_ONE_TIME_TAKEN_ITEM_COUNT = 10;

    /**
     * Null until the first id fetch succeeds; an empty queue means every seller's pages are
     * exhausted, which is what isDataReady reports.
     */
    private ConcurrentLinkedQueue<NewArrivalsQueryData> mQueryRequestQueue;
    /**
     * Seller ecid to avatar, filled by updateSellerLogos and consulted by hasUpdatedLogos to skip
     * sellers already known.
     */
    private final ConcurrentHashMap<String, String> mSellerLogos = new ConcurrentHashMap<>();
    private ArrayList<ECHit> mNewArrivals = new ArrayList<>();
    /**
     * Integer.MIN_VALUE in these three fields marks "nothing recorded yet"; updateVisibleItemIndex
     * and getUniqueViewCount test for it.
     */
    private int mPreviousFirstVisibleItem = Integer.MIN_VALUE;
    private int mFirstVisibleItem = Integer.MIN_VALUE;
    private int mLastVisibleItem = Integer.MIN_VALUE;
    private int mTotalViewCount = 0;

    /**
     * Reads mQueryRequestQueue instead of its argument; both are the same object, because the
     * fetch path stores the queue in doOnSuccess before this map runs.
     */
    private final Function<ConcurrentLinkedQueue<NewArrivalsQueryData>, ArrayList<ECHit>>
            mapEcIdQueueToListOfECHit = new Function<ConcurrentLinkedQueue<NewArrivalsQueryData>,
            ArrayList<ECHit>>() {
        @Override
        public ArrayList<ECHit> apply(
                ConcurrentLinkedQueue<NewArrivalsQueryData> queue)
                throws Exception {
            final ArrayList<ECHit> newArrivalItems = new ArrayList<>();
            int accountedRoomSize = 0;
            while (accountedRoomSize < MAX_ONE_TIME_TAKEN_ITEM_COUNT &&
                    mQueryRequestQueue.peek() != null) {
                final NewArrivalsQueryData queueData =
                        mQueryRequestQueue.poll();
                final String ecId = queueData.getEcid();
                final int page = queueData.getOffset();
                // blockingGet holds the io thread until the request finishes, and an error thrown
                // here fails the whole Single after the entry has already been polled.
                final MNCSearchResult searchResult = RxSingleKt.<MNCSearchResult>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.getInstance().getBoothListings(
                                ecId, null, 0, page, MAX_ONE_TIME_QUERY_COUNT, SPACE_ID, continuation)).blockingGet();
                // A seller with no products is dropped: it was polled and is not re-added, and the
                // budget is unchanged.
                if (searchResult == null || ArrayUtils.isEmpty(searchResult.getProducts())) {
                    continue;
                }

                final int queryCount = searchResult.getProducts().size();
                // The count used for the budget can be smaller than the products added, since
                // every returned product is appended below.
                final int restAvailableRoomSize = getRestAvailableRoomSize(
                        accountedRoomSize, queryCount);
                for (final MNCProduct product : searchResult.getProducts()) {
                    newArrivalItems.add(MNCProductExtKt.toECHit(product));
                }
                accountedRoomSize += restAvailableRoomSize;
                // A full page means the seller may have more items; query the next page later
                if (queryCount == MAX_ONE_TIME_QUERY_COUNT) {
                    // Re-added at the tail, so every other queued seller is served before this
                    // one's next page; for example, offset 0 returning 2 items re-queues the
                    // seller at offset 2.
                    mQueryRequestQueue.add(new NewArrivalsQueryData(ecId,
                            page + queryCount));
                }
            }
            return newArrivalItems;
        }
    };

    private final Consumer<ArrayList<ECHit>> loggerAction =
            new Consumer<ArrayList<ECHit>>() {
        @Override
        public void accept(ArrayList<ECHit> favoriteSellerItems) {
            String sizeMessage = "Favorite Sellers Items - size: " + favoriteSellerItems.size();
            String queueMessage = "Queue size: " + mQueryRequestQueue.size();
        }
    };

    /**
     * Raw parameter type so it can serve as the doOnSuccess consumer; it replaces any previous
     * queue.
     */
    private void setQueryRequestQueue(ConcurrentLinkedQueue queue) throws Exception {
        this.mQueryRequestQueue = queue;
    }

    /**
     * Returns true if at least one non-null badge was stored; null badges are skipped.
     */
    private Boolean updateSellerLogos(List<ECBadge> badges) throws Exception {
        boolean hasUpdate = false;
        for (final ECBadge badge : badges) {
            if (badge != null) {
                mSellerLogos.put(badge.getEcid(), badge.getAvatar());
                hasUpdate = true;
            }
        }
        return hasUpdate;
    }

    /**
     * Turns the id list into a fresh queue with every seller at offset 0 and stores it, which
     * discards any progress in the old queue.
     */
    private Single<ConcurrentLinkedQueue<NewArrivalsQueryData>> getConcurrentLinkedQueueFromAPI() {
        return RxSingleKt.<List<String>>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.getInstance().getFavSellersIdCollection(continuation))
                .toObservable()
                .flatMap(ecidList -> Observable.fromIterable(ecidList))
                .map(ecId -> new NewArrivalsQueryData(ecId, 0))
                .toList()
                .map(ConcurrentLinkedQueue<NewArrivalsQueryData>::new)
                .doOnSuccess(this::setQueryRequestQueue);
    }

    public ArrayList<ECHit> getNewArrivals() {
        return mNewArrivals;
    }

    @NonNull
    public ConcurrentHashMap<String, String> getSellerLogos() {
        return mSellerLogos;
    }

    /**
     * The larger of the scroll counter and the unique range; for example, calls (0,3), (2,5),
     * (2,6) give a counter of 2 and a range of 7, so 7 is returned.
     */
    public int getTotalViewCount() {
        return mTotalViewCount >= getUniqueViewCount() ? mTotalViewCount : getUniqueViewCount();
    }

    /**
     * The sentinel check uses mPreviousFirstVisibleItem, which is set in the same call that first
     * fills the range.
     */
    public int getUniqueViewCount() {
        if (mPreviousFirstVisibleItem == Integer.MIN_VALUE) {
            return 0;
        } else {
            return mLastVisibleItem - mFirstVisibleItem + 1;
        }
    }

    /**
     * Only sellers with a non-empty id and no cached logo are requested; if there are none, false
     * is emitted without a network call.
     */
    public Single<Boolean> hasUpdatedLogos(ArrayList<ECHit> newArrivals) {
        final ArrayList<String> ecids = new ArrayList<>();
        for (ECHit item : newArrivals) {
            if (item != null && !TextUtils.isEmpty(item.getSellerId())
                    && mSellerLogos.get(item.getSellerId()) == null) {
                ecids.add(item.getSellerId());
            }
        }
        if (ArrayUtils.isEmpty(ecids)) {
            return Single.just(false);
        }
        return RxSingleKt.<List<ECBadge>>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.getInstance().getMultipleUsersBadge(ecids, continuation))
                .observeOn(Schedulers.newThread())
                .map(this::updateSellerLogos);
    }

    public boolean isDataReady() {
        return mQueryRequestQueue != null && mQueryRequestQueue.size() == 0;
    }

    /**
     * forceRefresh or a missing queue triggers a new id fetch; otherwise the next batch is taken
     * from the existing queue. Results arrive on the main thread.
     */
    public Single<ArrayList<ECHit>> loadFavoriteSellersItems(final boolean forceRefresh) {
        Single<ConcurrentLinkedQueue<NewArrivalsQueryData>> convertToQueueObservable
                = mQueryRequestQueue != null && !forceRefresh ?
                Single.just(mQueryRequestQueue) : getConcurrentLinkedQueueFromAPI();
        return convertToQueueObservable
                .observeOn(Schedulers.io())
                .map(mapEcIdQueueToListOfECHit)
                .doOnSuccess(loggerAction)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Restores the sentinels, so getUniqueViewCount returns 0 until the next recorded range.
     */
    public void resetVisibleItemIndex() {
        mPreviousFirstVisibleItem = Integer.MIN_VALUE;
        mFirstVisibleItem = Integer.MIN_VALUE;
        mLastVisibleItem = Integer.MIN_VALUE;
        mTotalViewCount = 0;
    }

    public void updateVisibleItemIndex(int first, int last) {
        // Calls where first equals last record nothing, not even the scroll counter.
        if (last - first == 0) {
            return;
        }
        if (mFirstVisibleItem == Integer.MIN_VALUE || mLastVisibleItem == Integer.MIN_VALUE) {
            mFirstVisibleItem = first;
            mLastVisibleItem = last;
        } else {
            if (mFirstVisibleItem > first) {
                mFirstVisibleItem = first;
            }
            if (mLastVisibleItem < last) {
                mLastVisibleItem = last;
            }
        }
        // Counts a scroll each time the first visible index changes; the first call always counts,
        // because the previous value is still the sentinel.
        if (mPreviousFirstVisibleItem != first) {
            mTotalViewCount++;
        }
        mPreviousFirstVisibleItem = first;

    }

    /**
     * Budget share for one reply: with 9 already accounted and 2 returned, 9+2 exceeds 10, so 1 is
     * returned and the loop ends at 10 even though both products were added.
     */
    private int getRestAvailableRoomSize(int accountedRoomSize, int queryCount) {
        int restAvailableRoomSize;
        if (accountedRoomSize + queryCount > MAX_ONE_TIME_TAKEN_ITEM_COUNT) {
            restAvailableRoomSize = MAX_ONE_TIME_TAKEN_ITEM_COUNT - accountedRoomSize;
        } else if (queryCount >= MAX_ONE_TIME_QUERY_COUNT) {
            restAvailableRoomSize = MAX_ONE_TIME_QUERY_COUNT;
        } else {
            restAvailableRoomSize = queryCount;
        }
        return restAvailableRoomSize;
    }
}
