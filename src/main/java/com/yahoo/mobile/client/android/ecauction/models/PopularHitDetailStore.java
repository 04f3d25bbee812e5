/*
 * Serves the detail page of one hot-hit ranking. It fetches up to 100 ranked entries, then loads
 * product details for them ten at a time, and keeps an entry only when a detail with status 2 was
 * found for it. mDataReadySize counts the leading entries that are ready: the constructor sets it,
 * and getRankingListingDetail reads it but leaves advancing it to the caller through
 * setDataReadySize. getDataReadySize caps it and isDataFetchedCompleted tests it against the hot
 * hit's top count. The class also wraps the item like request and holds one pending like pair.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import androidx.core.util.Pair;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.Observable;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class PopularHitDetailStore {

    private static final String TAG = PopularHitDetailStore.class.getSimpleName();

    private static final int PRODUCT_DETAIL_FETCH_SIZE = 10;

    private static final int RANKING_FETCH_SIZE = 100;

    /**
     * Number of leading ranking entries already backed by product details; it is also the start
     * index of the next detail window.
     */
    private int mDataReadySize = 0;

    private ECHotHit mHotHit;

    private ECHotHitsRanking mRanking;

    private Pair<String, Boolean> mItemToBeLiked;

    public PopularHitDetailStore(ECHotHit hotHit, ECHotHitsRanking ranking) {
        mHotHit = hotHit;
        mRanking = ranking;

        // Counts only the unbroken run of entries from the start that already have a listing. For
        // entries with, with, without, with the count is 2, because the loop stops at the first
        // gap.
        if (mRanking != null) {
            for (int index = 0;
                 index < ArrayUtils.sizeOf(mRanking.getListings());
                 index++) {
                ECHotHitsRankingListing rankingItem = mRanking.getListings().get(index);
                if (rankingItem.getListing() != null) {
                    mDataReadySize += 1;
                } else {
                    break;
                }
            }
        }
    }

    public int getDataReadySize() {
        if (mHotHit == null) {
            return 0;
        } else {
            // Caps the count at the hot hit's top count, so with 30 ready entries and a top count
            // of 20 callers see 20.
            return Math.min(mDataReadySize, mHotHit.getTopCounts());
        }
    }

    public void setDataReadySize(int mDataReadySize) {
        this.mDataReadySize = mDataReadySize;
    }

    public Observable<ECHotHitsRanking> getHotHitsRankingFromApi() {
        // Fails at once, without any request, when the hot hit, its category id or its sort key is
        // missing; the error carries no message.
        if (mHotHit == null || TextUtils.isEmpty(mHotHit.getCatId()) ||
                TextUtils.isEmpty(mHotHit.getSortBy())) {
            return Observable.error(new Throwable());
        }
        return ApiClient.getInstance().getHotHitsRanking(mHotHit.getCatId(), mHotHit.getSortBy(),
                RANKING_FETCH_SIZE);
    }

    public ECHotHitsRanking getHotHitsRanking() {
        return mRanking;
    }

    public ECHotHit getHotHit() {
        return mHotHit;
    }

    public void setPopularHitsRanking(ECHotHitsRanking listings) {
        mRanking = listings;
    }

    public Observable<List<ECHotHitsRankingListing>> getRankingListingDetail() {
        // Needs a non-null ranking and an mDataReadySize no larger than the list size, or subList
        // throws. With 35 entries and 30 ready, the window is entries 30 to 34.
        int endIndex = Math.min(mRanking.getListings().size(),
                mDataReadySize + PRODUCT_DETAIL_FETCH_SIZE);
        // A view into the ranking's own list, so the removals made while combining also delete
        // those entries from mRanking.
        final List<ECHotHitsRankingListing> queryListingIds =
                mRanking.getListings().subList(mDataReadySize, endIndex);

        final ArrayList<String> listingIds = new ArrayList<>();
        for (ECHotHitsRankingListing hotHitsRankingListing : queryListingIds) {
            listingIds.add(hotHitsRankingListing.getMid());
        }

        Observable<List<ECHotHitsRankingListing>> rankingListingObservable =
                Observable.just(queryListingIds);

        // The detail lookup returns its result directly, so it is deferred until subscription and
        // run on the io scheduler. The combine step then removes items from its result list.
        Observable<List<ECProductDetail>> listingDetailObservable =
                Observable.fromCallable(new Callable<List<ECProductDetail>>() {
                    @Override
                    public List<ECProductDetail> call() throws Exception {
                        return ECAuctionClient.getInstance().getMultiProductItemInfo(listingIds,
                                false).getListing();
                    }
                }).subscribeOn(Schedulers.io());

        final Func2<List<ECHotHitsRankingListing>, List<ECProductDetail>,
                List<ECHotHitsRankingListing>> func =
                new Func2<List<ECHotHitsRankingListing>, List<ECProductDetail>,
                        List<ECHotHitsRankingListing>>() {
                    @Override
                    public List<ECHotHitsRankingListing> call(List<ECHotHitsRankingListing>
                                                                      listings,
                                                              List<ECProductDetail>
                                                                      productDetailList) {


                        // Matches details to ranking entries by id. Each matched detail is removed
                        // so later entries do not scan it, so when two entries share an id only
                        // the first gets the detail. Null details are skipped.
                        for (int i = 0; i < listings.size(); i++) {
                            for (Iterator<ECProductDetail> it = productDetailList.iterator();
                                 it.hasNext(); ) {
                                ECProductDetail product = it.next();
                                if (product == null) {
                                    continue;
                                }
                                if (product.getId().equals(listings.get(i).getMid())) {
                                    listings.get(i).setListing(product);
                                    it.remove();
                                }
                            }
                        }

                        // drop listings without detail or whose status is not 2
                        for (Iterator<ECHotHitsRankingListing> it = listings.iterator();
                             it.hasNext(); ) {
                            // For example, a window of ten where three entries got no detail and
                            // one has another status returns six entries, and the ranking list
                            // shrinks by four.
                            ECHotHitsRankingListing hitsRankingListing = it.next();
                            if ((hitsRankingListing.getListing() != null) &&
                                    (hitsRankingListing.getListing().getStatus() == 2)) {
                                continue;
                            }
                            it.remove();
                        }

                        return listings;
                    }
                };

        // zip waits for both sources, runs the combine step once and delivers the filtered window
        // on the main thread.
        return Observable.zip(rankingListingObservable, listingDetailObservable, func)
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * True when no hot hit is set. Otherwise it is true once the ready count reaches the top
     * count; only the constructor or setDataReadySize changes that count.
     */
    public boolean isDataFetchedCompleted() {
        if (mHotHit == null) {
            return true;
        } else {
            return mDataReadySize >= mHotHit.getTopCounts();
        }
    }

    public Observable<HashMap<String, Object>> getLikeResult(final String productId, boolean
            isLike) {

        // Unlike the other fetches here, no observeOn is applied, so results arrive on whatever
        // scheduler likeItem uses.
        return ApiClient.getInstance().likeItem(productId, isLike);
    }

    public void setItemToBeLiked(Pair<String, Boolean> likeMap) {
        mItemToBeLiked = likeMap;
    }

    public Pair<String, Boolean> getItemToBeLiked() {
        return mItemToBeLiked;
    }

    public String getRankingTitle() {
        // Returns an empty string instead of null when no hot hit is set; getSortBy does the same.
        if (mHotHit == null) {
            return "";
        }

        return mHotHit.getTitle();
    }

    public String getSortBy() {
        if (mHotHit == null) {
            return "";
        }

        return mHotHit.getSortBy();
    }
}
