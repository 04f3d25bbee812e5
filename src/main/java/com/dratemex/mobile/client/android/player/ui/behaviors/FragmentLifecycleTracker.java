package com.dratemex.mobile.client.android.player.ui.behaviors;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Remembers, per rule, the fragment that hosts the rule's player and whether that fragment is
 * resumed. Rules are held weakly, so a dropped rule leaves no entry behind.
 */
public final class FragmentLifecycleTracker {

    private static final class FragmentState {
        @Nullable
        WeakReference<?> fragmentRef;
        boolean resumed = true;
    }

    private static final Map<Object, FragmentState> STATES = new WeakHashMap<>();

    private FragmentLifecycleTracker() {
    }

    private static synchronized FragmentState stateOf(final Object rule) {
        FragmentState state = STATES.get(rule);
        if (state == null) {
            state = new FragmentState();
            STATES.put(rule, state);
        }
        return state;
    }

    public static synchronized void setFragmentRef(final Object rule, @Nullable final WeakReference<?> fragmentRef) {
        stateOf(rule).fragmentRef = fragmentRef;
    }

    public static synchronized void fragmentPaused(final Object rule) {
        stateOf(rule).resumed = false;
    }

    public static synchronized void fragmentResumed(final Object rule) {
        stateOf(rule).resumed = true;
    }

    /** Same as {@link #setFragmentRef}. */
    public static void setFragmentReference(final Object rule, @Nullable final WeakReference<?> fragmentRef) {
        setFragmentRef(rule, fragmentRef);
    }

    /** Same as {@link #fragmentPaused}. */
    public static void onPaused(final Object rule) {
        fragmentPaused(rule);
    }

    /** Same as {@link #fragmentResumed}. */
    public static void onResumed(final Object rule) {
        fragmentResumed(rule);
    }

    /** Same as {@link #fragmentPaused}. */
    public static void pause(final Object rule) {
        fragmentPaused(rule);
    }

    /** Same as {@link #fragmentResumed}. */
    public static void resume(final Object rule) {
        fragmentResumed(rule);
    }
}
