package com.dratemex.mobile.client.android.player.ui.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.BaseActivityLifecycleCallbacks;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

public class PlayerStateCache extends BaseActivityLifecycleCallbacks {

    private static PlayerStateCache instance;

    /**
     * Used by cache policy 1; entries here are shared across all activities.
     */
    private final Map<List<MediaItemIdentifier>, String> identifierPlayerIds = new HashMap<>();
    /**
     * Maps a per-activity id to that activity's own table of playlist identifiers to player ids;
     * used by cache policy 2.
     */
    private final Map<String, Map<List<MediaItemIdentifier>, String>> activityPlayerIds = new HashMap<>();


    /**
     * Weak keys let a destroyed Activity be collected; its generated id lives on in
     * activityPlayerIds and in the saved instance state.
     */
    private final Map<Activity, String> activityIds = new WeakHashMap<>();

    private LruCache<String, VDMSPlayerStateSnapshot> snapshotCache;

    public PlayerStateCache(Application application) {
        // Holds at most 50 snapshots by default; the least recently used is evicted first, and
        // resizeCache can change this.
        this.snapshotCache = new LruCache<>(50);
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Gives an activity a random id and an empty table on first sight; an existing id is never
     * replaced, so one restored in onActivityCreated stays in use.
     */
    private void registerActivity(Activity activity) {
        if (!activityIds.containsKey(activity)) {
            String id = UUID.randomUUID().toString();
            activityIds.put(activity, id);
            activityPlayerIds.put(id, new HashMap<List<MediaItemIdentifier>, String>());
        }
    }

    /**
     * Policy 1 looks up the global table and policy 2 looks up the table of the view's activity;
     * any other policy, or a view with no activity, yields null.
     */
    private String findPlayerId(PlayerView view, List<MediaItem> playlistItems) {
        int cachePolicy = view.getCachePolicy();
        String playerId = null;
        // log message, built but not emitted
        new StringBuilder().append("...playerView=").append(view).append(", cachePolicy= ").append(cachePolicy)
                .append(", identifiers=").append(playlistItems);
        try {
            if (cachePolicy == 1) {
                playerId = identifierPlayerIds.get(toIdentifiers(playlistItems));
            }
            else if (cachePolicy == 2) {
                Activity act = ActivityUtil.scanForActivity(view.getContext());
                if (act != null) {
                    registerActivity(act);
                    String activityId = activityIds.get(act);
                    // This dereferences the table directly; a failure here is swallowed by the
                    // catch below and the method returns null.
                    playerId = activityPlayerIds.get(activityId).get(toIdentifiers(playlistItems));
                }
            }
        }
        catch (Exception x) {
            // lookup failures yield null
        }


        return playerId;
    }

    private void removePlayerId(PlayerView view, List<MediaItem> playlistItems, String playerId) {
        int cachePolicy = view.getCachePolicy();
        // log message, built but not emitted
        new StringBuilder().append("...playerView=").append(view).append(" cachePolicy =").append(cachePolicy)
                .append(" playerId =").append(playerId).append(" identifiers = ").append(playlistItems);
        try {
            if (cachePolicy == 1) {
                identifierPlayerIds.remove(toIdentifiers(playlistItems));
            }
            else if (cachePolicy == 2) {
                Activity act = ActivityUtil.scanForActivity(view.getContext());
                if (act != null) {
                    registerActivity(act);
                    String activityId = activityIds.get(act);
                    activityPlayerIds.get(activityId).remove(toIdentifiers(playlistItems));
                }
            }
        }
        catch (Exception x) {
            // failures are ignored
        }
    }

    /**
     * Only the application context is kept, so passing an Activity here does not retain it.
     */
    public static synchronized PlayerStateCache get(Context context) {
        if (instance == null) {
            instance = new PlayerStateCache((Application) context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Keys are lists of identifiers, so a lookup matches only the same items in the same order;
     * null playlist items give an empty list, which is itself a valid key.
     */
    List<MediaItemIdentifier> toIdentifiers(List<MediaItem> playlistItems) {
        List<MediaItemIdentifier> identifiers = new ArrayList<>();

        if (playlistItems != null) {
            for (MediaItem playlistItem : playlistItems) {
                identifiers.add(playlistItem.getMediaItemIdentifier());
            }
        }

        return identifiers;
    }


    /**
     * Adds media items to a saved player state snapshot
     *
     * If no snapshot id is stored for the lookup items, this operation terminates immediately
     */
    public void addMediaSources(@NonNull List<MediaItem> mediaSource, @NonNull final PlayerView playerView,
                                @NonNull List<MediaItem> playlistItemsForLookup, @NonNull List<MediaItem> playlistItemsForUpdate) {
        if (mediaSource == null) {
            return;
        }
        if (mediaSource.isEmpty()) {
            return;
        }
        if (playlistItemsForLookup == null) {
            return;
        }
        if (playlistItemsForLookup.isEmpty()) {
            return;
        }
        if (playerView == null) {
            return;
        }
        if (playlistItemsForUpdate == null) {
            return;
        }
        if (playlistItemsForUpdate.isEmpty()) {
            return;
        }

        // A null id means no snapshot is tied to the lookup items under this view's cache policy,
        // so nothing is merged.
        final String playerId = getPlayerId(playerView, playlistItemsForLookup);
        if (playerId == null) {
            return;
        }

        final List<MediaItem> newPlaylistItems = new ArrayList<>(playlistItemsForUpdate);
        newPlaylistItems.addAll(mediaSource);
        // This snapshot is built only to obtain the id that playlistItemsForUpdate maps to, so
        // that id's cached state can be evicted below.
        final VDMSPlayerStateSnapshot oldState = new VDMSPlayerStateSnapshot(playlistItemsForUpdate);
        final String oldPlayerId = oldState.getId();

        // Remove the old entry so we can add the new entry
        removePlayerId(playerView, playlistItemsForLookup, playerId);

        List<MediaItem> playlistItemsCombined = new ArrayList<>(playlistItemsForLookup);
        playlistItemsCombined.addAll(mediaSource);
        // The stored snapshot holds the update items followed by the new media sources, in that
        // order.
        final VDMSPlayerStateSnapshot state = new VDMSPlayerStateSnapshot(newPlaylistItems);
        final String newPlayerId = state.getId();

        //associate new playerId to this playerView
        storePlayerId(playerView, playlistItemsCombined, newPlayerId);

        //remove old state and add the new
        snapshotCache.remove(oldPlayerId);
        save(newPlayerId, state);
    }

    /**
     * Saves a snapshot of player state
     *
     * If an id is already stored for the playlist items, or there are no media sources, nothing is saved.
     */
    public void cache(final PlayerView playerView, final List<MediaItem> playlistItems, final List<MediaItem> mediaSources) {
        // An existing id is never overwritten, so calling this again for the same items keeps the
        // first snapshot.
        if (getPlayerId(playerView, playlistItems) == null) {
            // we've encountered a playlist item cache miss

            if (mediaSources.isEmpty()) {
                return;
            }

            final VDMSPlayerStateSnapshot state = new VDMSPlayerStateSnapshot(mediaSources);
            final String playerId = state.getId();

            //associate new playerId to this playerView
            storePlayerId(playerView, playlistItems, playerId);

            //save the new state
            save(playerId, state);
        }
    }

    /**
     * Retrieves the ID for a player state snapshot
     */
    public String getPlayerId(final PlayerView playerView, final List<MediaItem> playlistItems) {
        final String res = findPlayerId(playerView, playlistItems);
        // log message, built but not emitted
        new StringBuilder().append("...returning:").append(res);
        return res;
    }

    /**
     * Restores the activity's cache id from its saved state.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        super.onActivityCreated(activity, savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("VIDEO_STATE_CACHE_ID")) {
            String id = savedInstanceState.getString("VIDEO_STATE_CACHE_ID");
            activityIds.put(activity, id);
            if (!activityPlayerIds.containsKey(id)) {
                activityPlayerIds.put(id, new HashMap<List<MediaItemIdentifier>, String>());
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        // The table is dropped only when the activity is really finishing; on recreation it is
        // kept so the restored id can find it again.
        if (activity.isFinishing() && activityIds.containsKey(activity)) {
            String id = activityIds.get(activity);
            activityPlayerIds.remove(id);
        }
        activityIds.remove(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        super.onActivitySaveInstanceState(activity, outState);
        if (activityIds.containsKey(activity)) {
            outState.putString("VIDEO_STATE_CACHE_ID", activityIds.get(activity));
        }
    }

    /**
     * Reset the underlying state snapshot cache and all its metadata associations
     */
    public void resetCache() {
        snapshotCache.evictAll();
        identifierPlayerIds.clear();
        // Per-activity tables are emptied but kept, so activities already registered keep valid
        // ids.
        for (Map<List<MediaItemIdentifier>, String> stringMap : activityPlayerIds.values()) {
            stringMap.clear();
        }
    }

    /**
     * Associates an ID with a playlist item
     */
    public void storePlayerId(PlayerView playerView, List<MediaItem> playlistItems, String playerId) {
        int cachePolicy = playerView.getCachePolicy();
        // log message, built but not emitted
        new StringBuilder().append("...playerView=").append(playerView).append(" cachePolicy =").append(cachePolicy)
                .append(" playerId =").append(playerId).append(" identifiers = ").append(playlistItems);
        try {
            if (cachePolicy == 1) {
                identifierPlayerIds.put(toIdentifiers(playlistItems), playerId);
            }
            else if (cachePolicy == 2) {
                Activity act = ActivityUtil.scanForActivity(playerView.getContext());
                if (act != null) {
                    registerActivity(act);
                    String activityId = activityIds.get(act);
                    Map<List<MediaItemIdentifier>, String> playerIds = activityPlayerIds.get(activityId);
                    playerIds.put(toIdentifiers(playlistItems), playerId);
                }
            }
        }
        catch (Exception x){
            // failures are ignored
        }
    }

    /**
     * Retrieve a saved player state snapshot for the given playlist item
     *
     * @return Null if no state is stored for the given playlist items
     */
    @Nullable
    public VDMSPlayerStateSnapshot get(PlayerView playerView, List<MediaItem> playlistItem) {
        String id = getPlayerId(playerView, playlistItem);
        if (id != null) {
            return get(id);
        }
        return null;
    }

    /**
     * Retrieve a saved player state snapshot from a player ID
     *
     * @return Null if no state for the given id.
     */
    @Nullable
    public VDMSPlayerStateSnapshot get(String id) {
        return snapshotCache.get(id);
    }

    /**
     * Synchronously remove a state snapshot for a player ID
     */
    public VDMSPlayerStateSnapshot remove(String id) {
        return snapshotCache.remove(id);
    }

    /**
     * Synchronously set the size of the underlying snapshot cache
     *
     * This operation may trim cache to fit new size, removing greater than one snapshot
     *
     * @param size new maximum number of snapshots
     */
    public void resizeCache(int size) {
        snapshotCache.resize(size);
    }

    /**
     * Save a player state snapshot for the given id
     */
    public void save(String id, VDMSPlayerStateSnapshot state) {
        snapshotCache.put(id, state);
    }
}
