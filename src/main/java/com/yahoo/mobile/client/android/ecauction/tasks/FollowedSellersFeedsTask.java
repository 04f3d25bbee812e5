/*
 * Supplies the followed-sellers feed as a task that runs only for a logged-in account.
 * shouldExecute checks the login state on the account manager. execute returns at once with one
 * module and never suspends or uses its continuation. hasNext and nextTasks fall back to the Task
 * interface defaults, so this class adds no follow-up tasks of its own.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import androidx.compose.runtime.internal.StabilityInferred;

import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.internal.FollowedSellersFeedsUIModule;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class FollowedSellersFeedsTask implements Task<List<FollowedSellersFeedsUIModule>> {
    public static final int $stable = 0;

    @Nullable
    @Override
    public Object execute(@NotNull final Continuation<? super List<FollowedSellersFeedsUIModule>> continuation) {
        // listOf with a single argument gives a read-only one-item list, so a caller must copy it
        // before adding modules.
        return CollectionsKt.listOf(new FollowedSellersFeedsUIModule(
            650,
            Unit.INSTANCE
        ));
    }

    @Override
    public boolean hasNext() {
        return Task.DefaultImpls.hasNext(this);
    }

    @NotNull
    @Override
    public List<Task<List<FollowedSellersFeedsUIModule>>> nextTasks() {
        return Task.DefaultImpls.nextTasks(this);
    }

    @Override
    public boolean shouldExecute() {
        // The login state is read on every call, so the answer follows the current account rather
        // than a cached one.
        return AucAccountManager.Companion.getInstance().isLogin();
    }
}
