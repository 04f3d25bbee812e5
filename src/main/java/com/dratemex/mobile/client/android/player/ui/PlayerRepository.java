/*
 * A single shared instance that owns VDMSPlayer objects keyed by player id and shares each one
 * among the PlayerViews registered under that id. register reuses a live player for the id,
 * looking the id up in PlayerStateCache from the view and media list when none is given, or
 * creates a player, restoring a cached state snapshot when one exists. unregister hands the player
 * to another remaining view, or saves its state and posts a delayed release on the main looper; a
 * register for the same id before that release runs cancels it and reuses the live player. Unless
 * concurrent playback is allowed, a player that starts playing pauses every other player. The maps
 * are plain HashMaps with no synchronization.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerFactory;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import com.dratemex.mobile.client.android.player.ui.util.WeakCopyOnWriteList;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerStateCache;
import com.valsatec.mobile.client.android.behaveg.VDMSPlayerExtent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

/**
 * PlayerRepository creates and maintains players (VDMSPlayer) for use with registered PlayerViews.
 */
public class PlayerRepository {

    /**
     * Shared instance; the constructor sets no state beyond the field defaults.
     */
    public static final PlayerRepository INSTANCE = new PlayerRepository();

    public interface PlayerConfigFactory {
        /**
         * Allows further configuration of a newly created {@link VDMSPlayer}.
         *
         * @param vdmsPlayer the {@link VDMSPlayer} to be configured
         * @param playerView the {@link com.dratemex.mobile.client.android.player.ui.PlayerView}
         *                   to be used *only* to check various attributes.
         */
        @AnyThread
        void onConfigurePlayer(VDMSPlayer vdmsPlayer, PlayerView playerView);
    }

    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());
    @NonNull
    private final Map<String, VDMSPlayer> playersById = new HashMap<>();
    @NonNull
    private final Map<String, WeakCopyOnWriteList<PlayerView>> playerViewsById = new HashMap<>();
    @NonNull
    private final Map<String, Runnable> releaseRunnables = new HashMap<>();
    @NonNull
    private final Map<VDMSPlayer, PlaybackEventListener> playerListeners = new HashMap<>();

    /**
     * Created on first use from the first context passed to getStateCache.
     */
    private PlayerStateCache stateCache;

    private boolean allowConcurrentPlayback = false;
    /**
     * Default delay of 200 ms between the last unregister and the release of the player.
     */
    private long releaseDelay = 200l;

    @Nullable
    private PlayerConfigFactory configFactory = null;
    private OkHttpClient okHttpClient = null;

    private VDMSPlayer createPlayer(@NonNull final PlayerView playerView, @Nullable List<MediaItem> mediaItems, @Nullable final VDMSPlayerStateSnapshot recreationSnapshot) {
        final VDMSPlayer vdmsPlayer;

        if (okHttpClient == null) {
            // Each player is created from the view's application context rather than from the
            // view's own context.
            vdmsPlayer = VDMSPlayerFactory.newVDMSPlayer(playerView.getContext().getApplicationContext());
        } else {
            vdmsPlayer = VDMSPlayerFactory.newVDMSPlayer(playerView.getContext().getApplicationContext(),okHttpClient);
        }

        vdmsPlayer.setAudioAttributes(playerView.getAudioAttributes());
        if (configFactory != null) {
            // The optional hook runs before the source or the snapshot is applied.
            configFactory.onConfigurePlayer(vdmsPlayer, playerView);
        }

        if (!playerListeners.containsKey(vdmsPlayer)) {
            PlaybackEventListener listener = new PlaybackEventListener.Base() {
                @Override
                public void onPlaying() {
                    super.onPlaying();
                    // The flag is read at event time, so changing setAllowConcurrentVideoPlayback
                    // also affects players created earlier.
                    if (!allowConcurrentPlayback) {
                        enforceOnlyPlayerPlaying(vdmsPlayer);
                    }
                }
            };
            playerListeners.put(vdmsPlayer, listener);
            vdmsPlayer.addPlaybackEventListener(listener);
        }

        if (recreationSnapshot != null) {
            // A snapshot takes precedence; mediaItems are then not applied directly.
            vdmsPlayer.restorePlayerState(recreationSnapshot);
        } else {
            vdmsPlayer.setSource(mediaItems);
        }

        new VDMSPlayerExtent(vdmsPlayer);
        return vdmsPlayer;
    }

    private void destroyPlayer(@NonNull final VDMSPlayer vdmsPlayer) {
        // The repository's listener is detached before release so that a released player holds no
        // callback into the repository.
        if (playerListeners.containsKey(vdmsPlayer)) {
            PlaybackEventListener listener = playerListeners.remove(vdmsPlayer);
            vdmsPlayer.removePlaybackEventListener(listener);
        }

        vdmsPlayer.release();
    }

    @NonNull
    private PlayerStateCache getStateCache(@NonNull final Context context) {
        // Only the first context matters; the cache instance is reused after that.
        if (stateCache == null) {
            stateCache = PlayerStateCache.get(context);
        }

        return stateCache;
    }

    public void destroyAllPlayers() {
        // Pending release runnables and view lists are left as they are; when such a runnable
        // later runs, it finds no player and removes the cached state for that id.
        for (VDMSPlayer vdmsPlayer : playersById.values()) {
            if (vdmsPlayer != null) {
                destroyPlayer(vdmsPlayer);
            }
        }
        playersById.clear();
    }

    public void enforceOnlyPlayerPlaying(VDMSPlayer vdmsPlayer) {
        // Every other player is paused, and only when at least one other player is playing; then
        // this player is started if it is not already playing.
        if (isAnyoneElsePlaying(vdmsPlayer)) {
            for (VDMSPlayer otherPlayer : playersById.values()) {
                if (otherPlayer != vdmsPlayer) {
                    otherPlayer.pause();
                }
            }
        }

        if (!vdmsPlayer.getEngineState().inPlayingState()) {
            vdmsPlayer.play();
        }
    }

    /**
     * Checks whether any PlayerView registered for a known player is currently in PIP mode.
     *
     * @return true if any such view is currently in PIP mode.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    boolean isAnyViewInPip() {
        // Only ids that still have a live player are checked; view lists for released ids are
        // skipped.
        Set<String> playerIdSet = playersById.keySet();
        for (String playerId : playerIdSet) {
            WeakCopyOnWriteList<PlayerView> playerViews = playerViewsById.get(playerId);
            if (playerViews != null) {
                for (PlayerView playerView : playerViews.iteratorStrong()) {
                    if (playerView.isCurrentlyInPip()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isAnyoneElsePlaying(VDMSPlayer vdmsPlayer) {
        for (VDMSPlayer otherPlayer : playersById.values()) {
            if (otherPlayer != vdmsPlayer && otherPlayer.getEngineState().inPlayingState()) {
                return true;
            }
        }
        return false;
    }

    public void preload(PlayerView playerView, String playerId, List<MediaItem> mediaItems) {
        VDMSPlayerStateSnapshot stateSnapshot;

        // A known id reads its snapshot directly; otherwise the cache is searched by view and
        // media list.
        if (!TextUtils.isEmpty(playerId)) {
            stateSnapshot = getStateCache(playerView.getContext()).get(playerId);
        } else {
            stateSnapshot = getStateCache(playerView.getContext()).get(playerView, mediaItems);
        }

        MediaItem mediaItemToPreload = null;
        // The snapshot's current item is preferred; without a snapshot the first media item is
        // used, and an empty list preloads null.
        if (stateSnapshot != null) {
            mediaItemToPreload = stateSnapshot.getCurrentMediaItem();
        } else if (!mediaItems.isEmpty()) {
            mediaItemToPreload = mediaItems.get(0);
        }

        playerView.preload(mediaItemToPreload);
    }

    public void recreatePlayer(PlayerView playerView) {
        VDMSPlayer vdmsPlayer = playerView.getPlayer();
        if (vdmsPlayer == null) {
            return;
        }

        // The view is unbound before the old player is snapshotted and released.
        playerView.bind(null);
        VDMSPlayerStateSnapshot recreationSnapshot = vdmsPlayer.getPlayerState();
        destroyPlayer(vdmsPlayer);

        VDMSPlayer newPlayer = createPlayer(playerView, recreationSnapshot.getMediaItems(), recreationSnapshot);
        // The new player is stored under the old player's id, so lookups by that id and the
        // existing view list keep pointing at it.
        playersById.put(vdmsPlayer.getPlayerId(), newPlayer);

        playerView.bind(newPlayer);
    }

    public void register(final PlayerView playerView, String savedPlayerId, List<MediaItem> mediaItems) {
        PlayerStateCache stateCache = getStateCache(playerView.getContext());
        // The id comes from the cache entry for this view and media list, and may be null when
        // none exists.
        if (TextUtils.isEmpty(savedPlayerId)) { // If the caller didn't pass in a player id, look it up before we create a player
            savedPlayerId = stateCache.getPlayerId(playerView, mediaItems);
        }
        // Cancels a pending release so the player about to be reused is not destroyed.
        if (releaseRunnables.containsKey(savedPlayerId)) {
            Runnable releaseRunnable = releaseRunnables.remove(savedPlayerId);
            handler.removeCallbacks(releaseRunnable);
        }

        final VDMSPlayer vdmsPlayer;
        if (savedPlayerId != null && playersById.containsKey(savedPlayerId)) {
            VDMSPlayer savedPlayer = playersById.get(savedPlayerId);

            if (savedPlayer != null) {
                if (!playerViewsById.containsKey(savedPlayerId)) {
                    playerViewsById.put(savedPlayerId, new WeakCopyOnWriteList<PlayerView>());
                }
                WeakCopyOnWriteList<PlayerView> views = playerViewsById.get(savedPlayerId);
                int numViewsToUnbind = 0;
                // Unbinds every existing view that is not in picture-in-picture and either shows
                // this player or finds it complete. Example: of two views, one in PIP, only one is
                // unbound; 1 != 2, so the new view is added to the list but not bound.
                for (PlayerView view : views.iteratorStrong()) {
                    boolean isCurrentlyInPip = view.isCurrentlyInPip();
                    boolean playerMatches = view.getPlayer() == savedPlayer;
                    boolean playerIsComplete = savedPlayer.getEngineState().inCompleteState();
                    if (!isCurrentlyInPip && (playerMatches || playerIsComplete)) {
                        view.bind(null);
                        numViewsToUnbind++;
                    }
                }

                // An empty list gives 0 == 0, so the new view gets the player.
                if (numViewsToUnbind == views.size()) {
                    if (configFactory != null) {
                        configFactory.onConfigurePlayer(savedPlayer, playerView);
                    }
                    playerView.bind(savedPlayer);
                }
                // The view joins the list even when it was not bound, so unregister can later hand
                // the player to it.
                views.addStrong(playerView);
            }
        } else {
            // With no live player and no media items, nothing is created and the view stays
            // unbound.
            if (mediaItems != null) {
                vdmsPlayer = createPlayer(playerView,
                        mediaItems, savedPlayerId != null ? stateCache.get(savedPlayerId) : null);
                // Records the new id against this view and media list, for later register, preload
                // and hasLoaded lookups.
                stateCache.storePlayerId(playerView, mediaItems, vdmsPlayer.getPlayerId());
                if (!playerViewsById.containsKey(vdmsPlayer.getPlayerId())) {
                    playerViewsById.put(vdmsPlayer.getPlayerId(), new WeakCopyOnWriteList<PlayerView>());
                }

                playersById.put(vdmsPlayer.getPlayerId(), vdmsPlayer);
                playerViewsById.get(vdmsPlayer.getPlayerId()).addStrong(playerView);
                playerView.bind(vdmsPlayer);
            }
        }
    }

    public void unregister(final PlayerView playerView, final String savedPlayerId) {
        // The leaving view is always unbound, even when the id is unknown.
        playerView.bind(null);

        WeakCopyOnWriteList<PlayerView> playerViews = playerViewsById.get(savedPlayerId);

        if (playerViews == null) {
            return;
        }

        playerViews.removeStrong(playerView);
        PlayerView nextView = null;
        // Views whose activity is destroyed are dropped; the last remaining view becomes the one
        // that receives the player.
        for (PlayerView view : playerViews.iteratorStrong()) {
            Activity activity = ActivityUtil.scanForActivity(view.getContext());
            if (activity != null && activity.isDestroyed()) {
                playerViews.removeStrong(view);
                continue;
            }

            nextView = view;
        }

        VDMSPlayer playerToUnregister = playersById.get(savedPlayerId);
        if (nextView != null) {
            // Ownership passes to a remaining view, and no release is scheduled.
            if (nextView.getPlayer() != playerToUnregister) {
                nextView.bind(playerToUnregister);
            }
        } else {
            // State is saved now, unless the player has finished; the runnable saves it again at
            // release time.
            if (playerToUnregister != null && !playerToUnregister.getEngineState().inCompleteState()) {
                getStateCache(playerView.getContext()).save(savedPlayerId, playerToUnregister.getPlayerState());
            }

            Runnable releaseRunnable = new Runnable() {
                @Override
                public void run() {
                    // A missing entry means register cancelled this release, so the runnable
                    // stops.
                    Runnable runnable = releaseRunnables.remove(savedPlayerId);
                    if (runnable == null) {
                        return;
                    }

                    // The list is removed here and put back at the end if any views are still
                    // registered.
                    WeakCopyOnWriteList<PlayerView> views = playerViewsById.remove(savedPlayerId);
                    if (views != null && isViewListEmpty(views)) {
                        VDMSPlayer vdmsPlayer = playersById.remove(savedPlayerId);
                        // A finished or missing player leaves nothing to resume, so the cached
                        // state is dropped and the next register starts fresh.
                        if (vdmsPlayer == null || vdmsPlayer.getEngineState().inCompleteState()) {
                            getStateCache(playerView.getContext()).remove(savedPlayerId);
                            if (vdmsPlayer != null) {
                                destroyPlayer(vdmsPlayer);
                            }
                        } else {
                            // Otherwise the latest state is cached before release, so a later
                            // register with this id can restore it.
                            VDMSPlayerStateSnapshot stateSnapshot = vdmsPlayer.getPlayerState();
                            getStateCache(playerView.getContext()).save(savedPlayerId, stateSnapshot);
                            destroyPlayer(vdmsPlayer);
                        }
                    } else {
                        playerViewsById.put(savedPlayerId, views);
                    }
                }
            };
            releaseRunnables.put(savedPlayerId, releaseRunnable);
            // Waits releaseDelay ms; a register for the same id within that time cancels this
            // release and keeps the live player.
            handler.postDelayed(releaseRunnable, releaseDelay);
        }
    }

    /**
     * Emptiness is decided by what iteratorStrong yields, not by the list's size.
     */
    private boolean isViewListEmpty(WeakCopyOnWriteList<PlayerView> list) {
        boolean isEmpty = true;
        for(PlayerView playerView : list.iteratorStrong()) {
            isEmpty = false;
        }

        return isEmpty;
    }

    public void addMediaSources(@NonNull final List<MediaItem> newMediaItems,
                                @NonNull final PlayerView playerView,
                                @NonNull final List<MediaItem> existingMediaItems,
                                @NonNull final List listOfStates) {

        getStateCache(playerView.getContext()).addMediaSources(newMediaItems,
                playerView,
                existingMediaItems,
                listOfStates);
    }

    public void cache(PlayerView playerView, List<MediaItem> mediaItems, List listOfStates) {
        getStateCache(playerView.getContext()).cache(playerView, mediaItems, listOfStates);
    }

    @Nullable
    public VDMSPlayer getPlayerById(String id) {
        return playersById.get(id);
    }

    public boolean hasLoaded(PlayerView playerView, List<MediaItem> mediaItems) {
        // True when the cache already maps this view and media list to a player id.
        return !TextUtils.isEmpty(getStateCache(playerView.getContext()).getPlayerId(playerView, mediaItems));
    }

    public boolean isConcurrentVideoPlaybackAllowed() {
        return allowConcurrentPlayback;
    }

    /**
     * Use this method to allow multiple videos to play concurrently, it will prevent the
     * repository from automatically pausing other videos when one begins to play.
     *
     * @param isConcurrentPlaybackAllowed if true, playback events will not be coordinated by the
     * PlayerRepository
     */
    public void setAllowConcurrentVideoPlayback(boolean isConcurrentPlaybackAllowed) {
        this.allowConcurrentPlayback = isConcurrentPlaybackAllowed;
    }

    /**
     * Allows injection of the OkHttpClient used for each player created
     *
     * @param ok OkHttpClient
     */
    public void setOkHttpClient(OkHttpClient ok) {
        okHttpClient = ok;
    }

    /**
     * Allows the app to configure each newly created player.
     *
     * @param configFactory the callback used to configure a newly created player
     */
    public void setPlayerConfigFactory(@Nullable PlayerConfigFactory configFactory) {
        this.configFactory = configFactory;
    }

    /**
     * Configures how quickly the player may be recycled after its associated views have all
     * become unbound.
     *
     * @param delay delay in milliseconds; defaults to 200ms.
     */
    public void setReleaseDelay(long delay) {
        // Applies only to releases scheduled after the call.
        this.releaseDelay = delay;
    }

}
