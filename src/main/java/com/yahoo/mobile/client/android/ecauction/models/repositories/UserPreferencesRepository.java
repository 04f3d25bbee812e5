/*
 * Reads and stores per-user preference values by string key, passing each call straight to the
 * shared ECAuctionClient instance. Both methods take a coroutine continuation that they never use.
 * The client's result is returned as the method result without suspending, so each call runs
 * entirely on the calling thread.
 */
package com.yahoo.mobile.client.android.ecauction.models.repositories;

import androidx.compose.runtime.internal.StabilityInferred;

import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.models.ECUserPreference;
import com.yahoo.mobile.client.android.ecauction.models.ECUserUpdateResult;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class UserPreferencesRepository {
    public static final int $stable = 0;

    /**
     * Get preference by key.
     */
    @Nullable
    public final Object getUserPreference(@NotNull final String key,
                                          @NotNull final Continuation<? super ECUserPreference> continuation) {
        // Read with the older client, on the caller's (IO) thread; null when it fails.
        return ECAuctionClient.getInstance().getUserPereference(key);
    }

    /**
     * Store preference value by key.
     */
    @Nullable
    public final Object insertUserPreference(@NotNull final String key, @NotNull final String value,
                                             @NotNull final Continuation<? super ECUserUpdateResult> continuation) {
        // The client's result is passed back unchanged as the update result, with no wrapping or
        // retry.
        return ECAuctionClient.getInstance().insertUserPreference(key, value);
    }
}
