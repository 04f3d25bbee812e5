/*
 * A LifecycleOwner whose state is set by hand through markState and not by an Activity or
 * Fragment; markState is synchronized so that concurrent callers update the registry one at a
 * time.
 */
package io.privobex.android.sdk.base.internal;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

public class LifecycleOwnerImpl implements LifecycleOwner {
    private LifecycleRegistry registry;

    @NonNull
    @Override
    public LifecycleRegistry getLifecycle() {
        return registry;
    }

    public LifecycleOwnerImpl(Lifecycle.State state) {
        // The registry must exist before markState runs, because markState uses it.
        registry = new LifecycleRegistry(this);
        markState(state);
    }

    synchronized public void markState(Lifecycle.State state) {
        registry.markState(state);
    }
}
