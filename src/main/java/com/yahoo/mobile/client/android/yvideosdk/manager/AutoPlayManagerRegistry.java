/*
 * Keeps one injected registry of AutoPlayManager instances. Managers join with register and leave
 * with unregister, and callers can get either all of them or only those whose context is a given
 * one.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.util.WeakCopyOnWriteList;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AutoPlayManagerRegistry {

    private final WeakCopyOnWriteList<AutoPlayManager> autoPlayManagers;

    @Inject
    public AutoPlayManagerRegistry() {
        autoPlayManagers = new WeakCopyOnWriteList<>();
    }

    public Iterable<AutoPlayManager> getAutoPlayManagers(final Context context) {
        // Results go into a new list, so the caller gets its own collection. Matching is by
        // identity, so a manager bound to an activity does not match that activity's application
        // context.
        final List<AutoPlayManager> filteredAutoPlayManagers = new ArrayList<>();

        for (final AutoPlayManager autoPlayManager : autoPlayManagers.iteratorStrong()) {
            if (autoPlayManager.getContext() == context) {
                filteredAutoPlayManagers.add(autoPlayManager);
            }
        }

        return filteredAutoPlayManagers;
    }

    public Iterable<AutoPlayManager> getAllAutoPlayManagers() {
        return autoPlayManagers.iteratorStrong();
    }

    public void register(final AutoPlayManager autoPlayManager) {
        autoPlayManagers.addStrong(autoPlayManager);
    }

    public void unregister(final AutoPlayManager autoPlayManager) {
        autoPlayManagers.removeStrong(autoPlayManager);
    }
}
