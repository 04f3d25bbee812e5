/*
 * Keeps a live room, a host-helper flag and a list of related product details.
 * getViewAlsoViewListingsFromApi picks up to three random listings from the room, asks Prism for
 * related product ids for each one, trims each answer, and fetches details for all collected ids
 * in a single call. The fetched list is not stored automatically: callers pass it to
 * setViewAlsoViewListings, and after that getViewAlsoViewListings returns it.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.core.R;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxSingleKt;
import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LiveEndStore {
    private final ECLiveRoom mLiveRoom;
    private final boolean mIsHostHelper;
    /**
     * Final, and replaced only in place, so a reference taken from the getter keeps seeing the
     * latest contents.
     */
    private final List<ECProductDetail> mViewAlsoViewListings = new ArrayList<>();


    public LiveEndStore(@NonNull final ECLiveRoom liveRoom, final boolean isHostHelper) {
        mLiveRoom = liveRoom;
        mIsHostHelper = isHostHelper;
    }

    public ECLiveRoom getLiveRoom() {
        return mLiveRoom;
    }

    /**
     * Formats the share string resource with the host's name and the room URL; returns an empty
     * string when the room has no host.
     */
    public String getShareText() {
        if (mLiveRoom.getHost() != null) {
            return ECAuctionApplication.getContext().getString(
                    R.string.auc_live_share,
                    mLiveRoom.getHost().getName(),
                    mLiveRoom.getRoomUrl());
        }
        return "";
    }


    public List<ECProductDetail> getViewAlsoViewListings() {
        return mViewAlsoViewListings;
    }

    public Single<List<ECProductDetail>> getViewAlsoViewListingsFromApi() {
        // Completes at once with an empty list, with no network call, when ArrayUtils.isEmpty
        // reports that the room has no listings.
        if (ArrayUtils.isEmpty(mLiveRoom.getListings())) {
            return Single.just(Collections.emptyList());
        }
        // Shuffling a copy leaves the room's own listing order untouched; the loop then takes at
        // most the first three entries, which are random distinct listings.
        final List<ECLiveListing> listings = new ArrayList<>(mLiveRoom.getListings());
        final int listingsSize = ArrayUtils.getLengthSafe(listings);
        final Random random = new Random();
        Collections.shuffle(listings, random);
        final List<String> shuffleArrayIds = new ArrayList<>();
        for (int i = 0; i < listingsSize && i < 3; i++){
            shuffleArrayIds.add(listings.get(i).getAppListingId());
        }
        // Each chosen id triggers one Prism suspend call wrapped as a Single. flatMapSingle
        // subscribes to all of them and emits results as they arrive, so the final id order
        // follows completion, not the shuffle. If any call fails, the whole Single fails.
        return Observable.fromIterable(shuffleArrayIds)
                //get vav listing form prism
                .flatMapSingle(listingId -> RxSingleKt.<MNCPrismResult>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.getInstance().getPrismRelatedListings(listingId, continuation)))
                //choose item from vav result
                .flatMap(mncPrismResult -> {
                    List<String> prismVavListings = new ArrayList<>(
                            ArrayUtils.getLengthSafe(mncPrismResult.getProducts()));
                    for (int i = 0; i < ArrayUtils.getLengthSafe(mncPrismResult.getProducts()); i++){
                        prismVavListings.add(mncPrismResult.getProducts().get(i).getId());
                    }
                    // Each slice is capped at the number of ids Prism returned, for example 4
                    // taken when 6 are wanted but only 4 returned.
                    if (listingsSize == 1){
                        // The slice depends on how many listings the room had, which keeps the
                        // total at six or fewer: one listing gives up to 6 ids from one call, two
                        // give up to 3 from each of two calls, and three or more give up to 2 from
                        // each of three calls.
                        return Observable.fromIterable(
                                prismVavListings.subList(0, Math.min(6, prismVavListings.size())));
                    } else if (listingsSize == 2){
                        return Observable.fromIterable(
                                prismVavListings.subList(0, Math.min(3, prismVavListings.size())));
                    } else {
                        return Observable.fromIterable(
                                prismVavListings.subList(0, Math.min(2, prismVavListings.size())));
                    }
                })
                //get title and image by query product
                .toList()
                .flatMap(result -> RxSingleKt.<List<ECProductDetail>>rxSingle(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.getInstance().getMultiProductDetail(result, false, continuation)));
    }


    /**
     * True only when the room has a host, a user is logged in, that user is the host, and this
     * store was not created for a host helper; a helper signed in as the host still gets false.
     */
    public boolean isHost() {
        return mLiveRoom.getHost() != null
            && !ECAccountManager.getInstance().isNotLogin()
            && ECAccountManager.getInstance().isCurrentUser(mLiveRoom.getHost().getId())
            && !mIsHostHelper;
    }

    public void setViewAlsoViewListings(List<ECProductDetail> viewAlsoViewListings) {
        // Clearing first leaves only the new entries; a null argument makes addAll throw after the
        // old contents are already gone.
        mViewAlsoViewListings.clear();
        mViewAlsoViewListings.addAll(viewAlsoViewListings);
    }
}
