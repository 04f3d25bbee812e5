/*
 * Holds one live host's profile and the paging state for listing that host's live rooms.
 * loadMoreLiveRooms only builds the request; the caller must pass each result to
 * updatePaginationState, which moves the offset and decides hasMoreDataToLoad for the next call.
 * An on-demand refresh restarts at offset 0 and is flagged, so the caller can tell a reload from
 * an appended page.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecauction.base.utils.TimesUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.util.ParcelableUtils;

import io.reactivex.Observable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxSingleKt;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public class MyAuctionLiveProfileFragmentStore {
    private static final String TAG = "MyAuctionLiveProfile";
    @NonNull private final String mEcId;
    @Nullable private ECLiveHost mLiveHost;
    /**
     * The offset for the next page that is not a refresh, taken from the server's pagination.
     */
    private int mNextOffset = 0;
    private int mResultsTotal = 0;
    private boolean mHasMoreDataToLoad = true;

    /**
     * Set on each loadMoreLiveRooms call, so it describes the latest request only.
     */
    private boolean isOnDemandRefresh = false;

    public MyAuctionLiveProfileFragmentStore(@NonNull String ecId) {
        mEcId = ecId;
    }

    @NonNull
    private String getIdParameter() {
        return isMe() ? "me" : mEcId;
    }

    @Nullable
    public ECLiveHost getCopyOfLiveHost() {
        if (mLiveHost == null) {
            return null;
        }
        return ParcelableUtils.immediateDeepCopy(mLiveHost);
    }

    public String getEcId() {
        return mEcId;
    }

    @NonNull
    public Observable<ECLiveHost> getLiveHostProfile() {
        final String hostId = getIdParameter();
        return RxSingleKt.<ECLiveHost>rxSingle(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> {
                    try {
                        // ApiRequestException reaches subscribers as the stream's error, not
                        // wrapped.
                        return ApiClient.getInstance().getLiveHost(hostId, continuation);
                    } catch (ApiRequestException e) {
                        // Handed on unchanged, so subscribers still see the API error.
                        throw rethrowUnchecked(e);
                    }
                }).toObservable();
    }

    public int getOffset() {
        return mNextOffset;
    }

    public boolean hasMoreDataToLoad() {
        return mHasMoreDataToLoad;
    }

    public boolean isMe() {
        return ECAccountManager.getInstance().isCurrentUser(mEcId);
    }

    public boolean isOnDemandRefresh() {
        return isOnDemandRefresh;
    }

    @NonNull
    public Single<ECLiveRooms> loadMoreLiveRooms(boolean onDemand) {
        isOnDemandRefresh = onDemand;
        // A refresh fetches from offset 0 but does not reset mNextOffset; that happens only in
        // updatePaginationState.
        final int tempNextOffset = onDemand ? 0 : mNextOffset;
        final String hostId = getIdParameter();
        // The begin-time window runs from epoch second 0 to the current time, read once when the
        // Single is built and not when it is subscribed.
        final String beginTsFrom = TimesUtils.getIsoInstantStringFromEpochSecond(0);
        final String beginTsTo = TimesUtils.getIsoInstantStringFromEpochSecond(TimesUtils.getCurrentTime());
        return RxSingleKt.<ECLiveRooms>rxSingle(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> ApiClient.getInstance().getLiveRoomList(
                        hostId,
                        null,
                        null,
                        beginTsFrom,
                        beginTsTo,
                        tempNextOffset,
                        20,
                        "studio",
                        "beginTs",
                        "stats",
                        null,
                        0,
                        continuation))
                .subscribeOn(Schedulers.io());
    }

    public void setHasMoreDataToLoad(boolean hasMoreDataToLoad) {
        mHasMoreDataToLoad = hasMoreDataToLoad;
    }

    public void setLiveHost(ECLiveHost liveHost) {
        mLiveHost = liveHost;
    }

    public void updatePaginationState(@NonNull ECLiveRooms result) {
        if (result.getPagination() != null) {
            mNextOffset = result.getPagination().getNextOffset();
            mResultsTotal = result.getPagination().getResultsTotal();
            // A next offset of 0, or one that reaches the total, ends paging: next 20 of total 45
            // keeps loading, while next 60 or next 0 stops. When there is no pagination block, all
            // state stays as it was.
            mHasMoreDataToLoad = mNextOffset != 0 && mNextOffset < mResultsTotal;
        }
    }

    /**
     * Throws the given exception as it is, also a checked one, for lambdas that may not declare it.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws E {
        // E is inferred as RuntimeException where called and the cast is erased, so the checked
        // exception leaves unwrapped.
        throw (E) e;
    }
}
