/*
 * Implements check-in points storage by forwarding both calls to ECStoreClient.INSTANCE, with the
 * id and continuation unchanged. Results and errors come straight from the client.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints;
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StoDefaultCheckInPointsRepository implements StoCheckInPointsRepository {

    @Nullable
    @Override
    public Object getCheckInPoints(@NotNull final String sudId, @NotNull final Continuation<? super CheckInPoints> $completion) {
        return ECStoreClient.INSTANCE.getCheckInPoints(sudId, $completion);
    }

    @Nullable
    @Override
    public Object insertCheckInPoints(@NotNull final String sudId, @NotNull final Continuation<? super CheckInPoints> $completion) {
        // Calling insert twice forwards twice; nothing here blocks a duplicate.
        return ECStoreClient.INSTANCE.insertCheckInPoints(sudId, $completion);
    }
}
