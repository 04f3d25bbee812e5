/*
 * Declares suspending trophy calls: an evaluation for an optional request, and a profile selected
 * by a boolean flag.
 */
package com.yahoo.mobile.client.android.ecstore.repository;

import com.yahoo.mobile.client.android.ecstore.models.ECTrophyProfile;
import com.yahoo.mobile.client.android.ecstore.models.StoTrophyEvaluationRequest;
import com.yahoo.mobile.client.android.ecstore.models.TrophyEvaluation;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StoTrophyRepository {

    @Nullable
    Object getTrophyEvaluation(@Nullable StoTrophyEvaluationRequest request, @NotNull Continuation<? super TrophyEvaluation> $completion);

    @Nullable
    Object getTrophyProfile(boolean completed, @NotNull Continuation<? super ECTrophyProfile> $completion);

}
