/*
 * Declares the data source for trophy badges: a trophy profile looked up by user id, and the
 * current user's ongoing, completed and locked challenge lists.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.ECTrophyChallenges;
import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StoBadgeRepository {

    /**
     * Each method is a Kotlin suspend function seen from Java: it returns either the result or the
     * coroutine suspension marker.
     */
    @Nullable
    Object getTrophyProfile(@NotNull String userId, @NotNull Continuation<? super ECTrophyProfile> $completion);

    @Nullable
    Object getMyOngoingChallenges(@NotNull Continuation<? super ECTrophyChallenges> $completion);

    @Nullable
    Object getMyCompletedChallenges(@NotNull Continuation<? super ECTrophyChallenges> $completion);

    @Nullable
    Object getMyLockedChallenges(@NotNull Continuation<? super ECTrophyChallenges> $completion);
}
