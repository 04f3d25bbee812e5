/*
 * Implements the badge repository by forwarding each call to the shared ECStoreClient.INSTANCE.
 * The continuation is handed on untouched, so suspension, the returned value and any thrown error
 * all come from the client. The class holds no state and adds no caching or mapping.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallenges;
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless, so one instance can serve any number of callers.
 */
public final class StoDefaultBadgeRepository implements StoBadgeRepository {

    @Nullable
    @Override
    public Object getTrophyProfile(@NotNull final String sudId, @NotNull final Continuation<? super ECTrophyProfile> $completion) {
        // The interface names this argument userId; it is passed on unchanged as the first
        // argument.
        return ECStoreClient.INSTANCE.getTrophyProfile(sudId, $completion);
    }

    @Nullable
    @Override
    public Object getMyOngoingChallenges(@NotNull final Continuation<? super ECTrophyChallenges> $completion) {
        return ECStoreClient.INSTANCE.getMyOngoingChallenges($completion);
    }

    @Nullable
    @Override
    public Object getMyCompletedChallenges(@NotNull final Continuation<? super ECTrophyChallenges> $completion) {
        return ECStoreClient.INSTANCE.getMyCompletedChallenges($completion);
    }

    @Nullable
    @Override
    public Object getMyLockedChallenges(@NotNull final Continuation<? super ECTrophyChallenges> $completion) {
        return ECStoreClient.INSTANCE.getMyLockedChallenges($completion);
    }
}
