/*
 * Declares reading and inserting check-in points for an id; both calls suspend and yield a
 * CheckInPoints value.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.CheckInPoints;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StoCheckInPointsRepository {

    @Nullable
    Object getCheckInPoints(@NotNull String sudId, @NotNull Continuation<? super CheckInPoints> $completion);

    /**
     * Insert yields the same CheckInPoints type as the read.
     */
    @Nullable
    Object insertCheckInPoints(@NotNull String sudId, @NotNull Continuation<? super CheckInPoints> $completion);
}
