/*
 * Decides whether autoplay is allowed from the active network and a chosen policy. On attach it
 * registers a connectivity broadcast receiver and caches the active network info and metered flag.
 * Each broadcast refreshes that cache and calls play, and videoCanPlay checks the cache against
 * the policy. Detach unregisters the receiver and clears the cache, so outside attach the network
 * info is null. Fragment lifecycle calls go to FragmentLifecycleTracker.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

import java.lang.ref.WeakReference;

/**
 * A {@link AutoManagedPlayerViewBehavior.Rule} that starts playback based on the internet connection.
 */
public class NetworkAutoPlayConnectionRule implements AutoManagedPlayerViewBehavior.Rule {
    /**
     * Playback policies, checked only in videoCanPlay.
     */
    public enum Type {
        AUTO_PLAY_NEVER,
        AUTO_PLAY_WIFI,
        AUTO_PLAY_ALWAYS
    }

    /**
     * One receiver instance for the rule's lifetime, so detach unregisters the same object that
     * attach registered.
     */
    private final ConnectivityChangeReceiver receiver = new ConnectivityChangeReceiver();

    private Type type;
    private ConnectivityManager connectivityManager;
    /**
     * Cached network state, read by videoCanPlay and refreshed on attach and on each connectivity
     * broadcast.
     */
    private NetworkInfo networkInfo;
    private boolean metered;

    private final AutoManagedPlayerViewBehavior.AutoPlayControls controls;

    public NetworkAutoPlayConnectionRule(final AutoManagedPlayerViewBehavior.AutoPlayControls controls,
                                         final Type type) {
        this.controls = controls;
        this.type = type;
    }

    @Override
    public void bind(final VDMSPlayer player) {
        // Only the policy decides here; with AUTO_PLAY_ALWAYS this plays even with no network.
        if (player != null && videoCanPlay()) {
            controls.play();
        }
    }

    @Override
    public void onViewAttachedToWindow(final PlayerView view) {
        final Context context = view.getContext();
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which videoCanPlay
        // treats as not connected.
        networkInfo = connectivityManager.getActiveNetworkInfo();
        metered = connectivityManager.isActiveNetworkMetered();
    }

    @Override
    public void onViewDetachedFromWindow(final PlayerView view) {
        try {
            view.getContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // This is thrown if the receiver was not registered.
        } finally {
            // Runs even when unregistering throws, so the cached state is always cleared on
            // detach.
            connectivityManager = null;
            networkInfo = null;
            metered = false;
        }
    }

    @Override
    public boolean videoCanPlay() {
        final boolean connected = networkInfo != null && networkInfo.isConnected();
        switch (type) {
            case AUTO_PLAY_ALWAYS:
                return true;
            case AUTO_PLAY_WIFI:
                // Wi-Fi counts only when unmetered: a metered Wi-Fi network gives false, and so
                // does an unmetered mobile network.
                final boolean onWifi = networkInfo != null
                        && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                        && !metered;
                return connected && onWifi;
            case AUTO_PLAY_NEVER:
            default:
                return false;
        }
    }

    @Override
    public void fragmentPaused() {
        FragmentLifecycleTracker.fragmentPaused(this);
    }

    @Override
    public void fragmentResumed() {
        FragmentLifecycleTracker.fragmentResumed(this);
    }

    public Type getType() {
        return type;
    }

    @Override
    public void setFragmentRef(WeakReference fragmentRef) {
        FragmentLifecycleTracker.setFragmentRef(this, fragmentRef);
    }

    /**
     * Changes the policy without calling play; it takes effect at the next videoCanPlay or bind.
     */
    public void updateRule(final Type type) {
        this.type = type;
    }


    private class ConnectivityChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Uses the manager set on attach; the receiver is registered only between attach and
            // detach.
            networkInfo = connectivityManager.getActiveNetworkInfo();
            metered = connectivityManager.isActiveNetworkMetered();
            // Calls play on every connectivity change, without checking videoCanPlay here.
            controls.play();
        }
    }
}
