/*
 * Implements trophy lookups by forwarding to ECStoreClient.INSTANCE. It covers an evaluation for a
 * request and a profile selected by a boolean flag.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile;
import com.yahoo.mobile.client.android.ecstore.models.StoTrophyEvaluationRequest;
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StoDefaultTrophyRepository implements StoTrophyRepository {

    @Nullable
    @Override
    public Object getTrophyEvaluation(@Nullable final StoTrophyEvaluationRequest request, @NotNull final Continuation<? super TrophyEvaluation> $completion) {
        // A null request is allowed and passed on; how it is handled is up to the client.
        return ECStoreClient.INSTANCE.getTrophyEvaluation(request, $completion);
    }

    @Nullable
    @Override
    public Object getTrophyProfile(final boolean isLogin, @NotNull final Continuation<? super ECTrophyProfile> $completion) {
        // Named isLogin here and completed in the interface; the same boolean reaches the client.
        return ECStoreClient.INSTANCE.getTrophyProfile(isLogin, $completion);
    }
}
