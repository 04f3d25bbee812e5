/*
 * Pages through a fixed list of seller ids eight at a time. For each page it zips the sellers'
 * newest listings with their badges into design-seller entries, which arrive on the main thread.
 * The cursor mDataReadySize is shared by getDesignSellerListFromApi and isDataFetchedCompleted:
 * each fetch moves it past the page it requests. The caller keeps the accumulated results through
 * appendDesignSellerList. The class also wraps the booth like request and holds one pending like
 * pair for later use.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import androidx.core.util.Pair;

import com.yahoo.mobile.client.android.ecauction.rxjava.functions.UpdateLikeBoothManagerFunction;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func3;
import rx.Observable;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class HandicraftSellersStore {

    private List<String> mSellerIds = new ArrayList<>();

    private Pair<String, Boolean> mBoothToBeLiked;

    /**
     * Index of the first seller id not yet requested; each fetch moves it forward by at most
     * eight, and it never passes the id count.
     */
    private int mDataReadySize = 0;

    private static final int SELLER_LISTING_SELLER_FETCH_SIZE = 8;

    /**
     * Listings requested per seller; it is also the smallest number of listings a seller must have
     * to be kept in the combined result.
     */
    public static final int SELLER_LISTING_LISTING_FETCH_SIZE = 4;

    private List<ECDesignSeller> mDesignSellerList = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy, so any later change to that list shows up in
     * paging.
     */
    public HandicraftSellersStore(List<String> sellIds) {
        mSellerIds = sellIds;
    }

    public Observable<List<ECDesignSeller>> getDesignSellerListFromApi() {
        int endIndex = Math.min(ArrayUtils.sizeOf(mSellerIds),
                mDataReadySize + SELLER_LISTING_SELLER_FETCH_SIZE);
        // A view into mSellerIds, not a copy. With 20 ids the calls cover [0,8), [8,16), then
        // [16,20), and after that the range is empty.
        final List<String> querySellerIdList = mSellerIds.subList(mDataReadySize, endIndex);

        // The cursor moves as soon as the observable is built, before any request runs, so the
        // next call does not ask for a failed or unsubscribed page again.
        mDataReadySize = endIndex;

        Observable<List<String>> sellerIdsObservable =
                Observable.just(querySellerIdList);

        // Requests up to four listings per seller, newest first by creation time, starting at
        // offset zero.
        Observable<List<ECSellerListings>> listingsObservable =
                ApiClient.getInstance().getMultiSellerListings(querySellerIdList, "createTime",
                        "desc", 0, SELLER_LISTING_LISTING_FETCH_SIZE);

        // The badge lookup returns its list directly, so fromCallable defers it until subscription
        // and subscribeOn runs it on the io scheduler.
        Observable<ArrayList<ECBadge>> badgeListObservable =
                Observable.fromCallable(new Callable<ArrayList<ECBadge>>() {
                    @Override
                    public ArrayList<ECBadge> call() throws Exception {
                        return ECAuctionClient.getInstance().getBadgeList(querySellerIdList);
                    }
                }).subscribeOn(Schedulers.io());


        Func3<List<String>, List<ECSellerListings>, ArrayList<ECBadge>,
                List<ECDesignSeller>> combineFunc = new Func3<List<String>,
                List<ECSellerListings>, ArrayList<ECBadge>, List<ECDesignSeller>>() {

            @Override
            public List<ECDesignSeller> call(List<String> stringList, List<ECSellerListings>
                    listings, ArrayList<ECBadge> badgeList) {

                List<ECDesignSeller> designSellerList = new ArrayList<>();
                for (int sellerIndex = 0; sellerIndex < ArrayUtils.sizeOf(stringList);
                     sellerIndex++) {
                    ECDesignSeller designSeller = new ECDesignSeller();

                    // Listings are matched to sellers by position. A seller is kept only when the
                    // listing response has one entry per seller and that seller has at least four
                    // listings; otherwise the seller is left out of the page.
                    if (ArrayUtils.sizeOf(listings) == ArrayUtils.sizeOf(stringList) &&
                            (ArrayUtils.sizeOf(listings.get(sellerIndex).getListings()) >=
                                    SELLER_LISTING_LISTING_FETCH_SIZE)) {
                        designSeller.setListings(listings.get(sellerIndex).getListings());

                        // Badges are also matched by position and attached only when there is
                        // exactly one per seller; a count mismatch leaves the badge unset but
                        // still keeps the seller.
                        if (ArrayUtils.sizeOf(badgeList) == ArrayUtils.sizeOf(stringList)) {
                            designSeller.setBadge(badgeList.get(sellerIndex));
                        }

                        designSeller.setSellerId(stringList.get(sellerIndex));

                        designSellerList.add(designSeller);
                    }
                }
                return designSellerList;

            }
        };

        // zips seller ids, listings and badges together
        return Observable.zip(sellerIdsObservable,
                listingsObservable, badgeListObservable, combineFunc)
                .observeOn(AndroidSchedulers.mainThread());

    }

    public List<String> getSellerIdList() {
        return mSellerIds;
    }

    public List<ECDesignSeller> getDesignSellerList() {
        return mDesignSellerList;
    }

    public void appendDesignSellerList(List<ECDesignSeller> designSellerList) {
        mDesignSellerList.addAll(designSellerList);
    }

    /**
     * True once the cursor has reached the end of the id list; with an empty id list it is true
     * from the start.
     */
    public boolean isDataFetchedCompleted() {
        return mDataReadySize >= ArrayUtils.sizeOf(mSellerIds);
    }

    /**
     * observeOn comes before map, so UpdateLikeBoothManagerFunction runs on the main thread with
     * the server's response map.
     */
    public Observable<HashMap<String,Object>> getBoothLikeResult(String boothId, boolean isLike) {
        return ApiClient.getInstance()
                .likeBooth(boothId, isLike)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new UpdateLikeBoothManagerFunction());
    }


    /**
     * Stores the pair as given, including null; within this class only the getter reads it.
     */
    public void setBoothToBeLiked(Pair<String, Boolean> boothToBeLiked) {
        this.mBoothToBeLiked = boothToBeLiked;
    }

    public Pair<String, Boolean> getBoothToBeLiked() {
        return mBoothToBeLiked;
    }
}
