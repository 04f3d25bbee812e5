/*
 * Caches one seller's booth data and builds the Rx streams that fetch it from the API. Seller
 * detail, promotions and the latest live room are stored by their own stream on success. Badge,
 * campaigns and live host are only returned, so the caller stores them through the setters.
 * Readers such as getBoothDisplayName and getRatingInfo read the cache and fall back to the ecid
 * or null until a fetch has succeeded. Streams made with rxSingle start their work only when
 * subscribed.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecauction.base.utils.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.util.CupidCampaignsStatus;

import io.reactivex.Observable;
import java.util.Collections;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxSingleKt;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class MyAuctionBoothFragmentStore {
    /**
     * The seller whose data is held; it is also the fallback display name.
     */
    @NonNull private final String mEcid;

    @Nullable private ECBadge mBadge;
    @Nullable private ECSellerDetail mSellerDetail;
    @Nullable private ECUserListingsPromotions mSellerPromotions;
    @Nullable private ECCupidCampaigns mCupidCampaigns;
    @Nullable private ECLiveHost mLiveHost;
    /**
     * The first room from the last broadcast check, or null when that check found none.
     */
    @Nullable private ECLiveRoom mLiveRoom;

    public MyAuctionBoothFragmentStore(@NonNull String ecid) {
        mEcid = ecid;
    }

    public ECBadge getBadge() {
        return mBadge;
    }

    @NonNull
    public String getBoothDisplayName() {
        ECSellerDetail sellerDetail = mSellerDetail;
        ECSellerInfo sellerInfo = sellerDetail != null ? sellerDetail.getSellerInfo() : null;

        // TextUtils.isEmpty treats null and zero-length text alike, so an empty shop title also
        // falls back to the ecid.
        if (sellerInfo != null && !TextUtils.isEmpty(sellerInfo.getTitleSpanned())) {
            return sellerInfo.getTitleSpanned().toString();
        } else {
            return mEcid;
        }
    }

    @Nullable
    public ECCupidCampaigns getCupidCampaigns() {
        return mCupidCampaigns;
    }

    /**
     * Uses the ecid argument, not mEcid, and asks only for campaigns in PROCESSING status; the
     * result is not cached, so callers pass it to setCupidCampaigns.
     */
    @NonNull
    public Single<ECCupidCampaigns> getCupidCampaignsSingle(@NonNull String ecid) {
        return RxSingleKt.<ECCupidCampaigns>rxSingle(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> ApiClient.getInstance().getCupidCampaigns(
                        ecid,
                        null,
                        null,
                        CupidCampaignsStatus.PROCESSING,
                        null,
                        null,
                        true,
                        true,
                        0,
                        50,
                        continuation));
    }

    public String getEcid() {
        return mEcid;
    }

    @NonNull
    public Single<Boolean> getIsSellerBroadcastingNow() {
        // Becomes "me" when this seller is the signed-in user.
        final String hostId = getIdParameter();
        // The begin-time window runs from epoch second 0 to the current time, read once when the
        // Single is built and not when it is subscribed.
        final String beginTsFrom = TimesUtils.getIsoInstantStringFromEpochSecond(0);
        final String beginTsTo = TimesUtils.getIsoInstantStringFromEpochSecond(TimesUtils.getCurrentTime());
        // Caches the first returned room through updateLiveRoom, then yields true only when the
        // room list is non-empty and its first room is non-null and on air. Any of those missing
        // gives false, while an API failure errors the Single instead. The Single is subscribed on
        // the io scheduler.
        return RxSingleKt.<ECLiveRooms>rxSingle(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> ApiClient.getInstance().getLiveRoomList(
                        hostId,
                        null,
                        null,
                        beginTsFrom,
                        beginTsTo,
                        0,
                        1,
                        "studio",
                        "beginTs",
                        "stats",
                        null,
                        0,
                        continuation))
                .doOnSuccess(this::updateLiveRoom)
                .map(roomsResponse -> !ArrayUtils.isEmpty(roomsResponse.getRooms()) && roomsResponse.getRooms().get(0) != null && roomsResponse.getRooms().get(0).isOnAir())
                .subscribeOn(Schedulers.io());
    }


    @Nullable
    public ECLiveHost getLiveHost() {
        return mLiveHost;
    }

    @NonNull
    public Observable<ECLiveHost> getLiveHostFromApi() {
        final String ecid = mEcid;
        return RxSingleKt.<ECLiveHost>rxSingle(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> {
                    try {
                        // ApiRequestException reaches subscribers as the stream's error; the host
                        // is not cached here, so callers store it through setLiveHost.
                        return ApiClient.getInstance().getLiveHost(ecid, continuation);
                    } catch (ApiRequestException e) {
                        // Handed on unchanged, so subscribers still see the API error.
                        throw rethrowUnchecked(e);
                    }
                }).toObservable();
    }

    @Nullable
    public ECLiveRoom getLiveRoom() {
        return mLiveRoom;
    }

    @Nullable
    public ECRatingInfo getRatingInfo() {
        // Copied to a local so the null check and the read use the same reference.
        ECSellerDetail sellerDetail = mSellerDetail;
        return sellerDetail != null ? sellerDetail.getRatingInfo() : null;
    }

    @Nullable
    public ECSellerDetail getSellerDetail() {
        return mSellerDetail;
    }

    @NonNull
    public Observable<ECSellerDetail> getSellerDetailFromApi() {
        // The seller detail is the seller's info, rating and badge, fetched together.
        return Single.fromCallable(() -> {
                    // The three calls run one after another on the io thread. An exception from
                    // any of them fails the stream and leaves the cached detail unchanged, while
                    // success caches it before subscribers see it.
                    ECAuctionClient client = ECAuctionClient.getInstance();
                    return new ECSellerDetail(client.getSellerInfo(mEcid), client.getRatingInfo(mEcid),
                            client.getUserECBadge(mEcid));
                })
                .subscribeOn(Schedulers.io())
                .doOnSuccess(this::setSellerDetail)
                .toObservable();
    }

    @Nullable
    public ECSellerInfo getSellerInfo() {
        ECSellerDetail sellerDetail = mSellerDetail;
        return sellerDetail != null ? sellerDetail.getSellerInfo() : null;
    }

    @Nullable
    public ECUserListingsPromotions getSellerPromotions() {
        return mSellerPromotions;
    }

    @NonNull
    public Observable<ECUserListingsPromotions> getSellerPromotionsFromApi() {
        final String ecid = mEcid;
        // Success replaces the cached promotions before the value reaches subscribers.
        return RxSingleKt.<ECUserListingsPromotions>rxSingle(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> ApiClient.getInstance().getUserPromotions(ecid, continuation))
                .doOnSuccess(this::setSellerPromotions)
                .toObservable();
    }

    public void setBadge(ECBadge badge) {
        mBadge = badge;
    }

    public void setCupidCampaigns(ECCupidCampaigns cupidCampaigns) {
        mCupidCampaigns = cupidCampaigns;
    }

    public void setLiveHost(@NonNull ECLiveHost liveHost) {
        mLiveHost = liveHost;
    }

    @NonNull
    public Single<ECBadge> getBadgeFromApi() {
        // Not cached here; the caller has to call setBadge.
        // The badge of this one seller, read through the several-users badge call.
        final String ecid = mEcid;
        // Sends a one-element id list and keeps element 0; an empty response list makes get(0)
        // throw, which errors the Single.
        return RxSingleKt.<List<ECBadge>>rxSingle(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> ApiClient.getInstance().getMultipleUsersBadge(
                        Collections.singletonList(ecid), continuation))
                .map(badges -> badges.get(0));
    }

    private void updateLiveRoom(@NonNull ECLiveRooms roomsResponse) throws Exception {
        // An empty room list clears the cached room to null; otherwise only the first room is
        // kept.
        mLiveRoom = ArrayUtils.isEmpty(roomsResponse.getRooms()) ? null : roomsResponse.getRooms().get(0);
    }

    private void setSellerDetail(@NonNull ECSellerDetail sellerDetail) throws Exception {
        mSellerDetail = sellerDetail;
    }

    private void setSellerPromotions(@NonNull ECUserListingsPromotions promotions) throws Exception {
        mSellerPromotions = promotions;
    }

    @NonNull
    private String getIdParameter() {
        // Sends "me" instead of the ecid when ECAccountManager reports this seller as the
        // signed-in user.
        return ECAccountManager.getInstance().isCurrentUser(mEcid) ? "me" : mEcid;
    }

    /**
     * Throws the given exception as it is, also a checked one, for lambdas that may not declare it.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws E {
        // E is inferred as RuntimeException at the call site and the cast is erased, so the
        // original exception, checked or not, is thrown unwrapped; the return type only lets
        // callers write throw.
        throw (E) e;
    }
}
