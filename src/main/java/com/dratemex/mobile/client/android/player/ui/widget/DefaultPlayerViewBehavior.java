package com.dratemex.mobile.client.android.player.ui.widget;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerRepository;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Default player behavior bound to {@link PlayerView} by providing a default instance of
 * {@link PlayerViewBehavior}.
 * To provide behavior different from this, instantiate {@link PlayerView} with any sub class of
 * {@link PlayerViewBehavior}.
 */
public class DefaultPlayerViewBehavior extends PlayerViewBehavior {
    private String playerId;
    private VDMSPlayer player;
    private ArrayList<MediaItem> mediaItems;
    private final PlayerRepository playerRepository;

    /**
     * Create an instance of {@link DefaultPlayerViewBehavior} for the passed in {@link PlayerView}
     *
     * @param playerView {@link PlayerView} to create the behavior for.
     * @param attrs {@link AttributeSet} for style attributes
     */
    public DefaultPlayerViewBehavior(PlayerView playerView, @Nullable AttributeSet attrs) {
        this(playerView, attrs, null /*parentFragment*/);
    }

    /**
     * Create an instance of {@link DefaultPlayerViewBehavior} for the passed in {@link PlayerView}
     *
     * @param playerView {@link PlayerView} to create the behavior for.
     * @param attrs {@link AttributeSet} for style attributes
     * @param parentFragment {@link Fragment} which is the parent of this PlayerView. Optional
     *                       parameter that may be null.
     */
    public DefaultPlayerViewBehavior(
            PlayerView playerView,
            @Nullable AttributeSet attrs,
            @Nullable WeakReference<Fragment> parentFragment
    ) {
        super(playerView, attrs, parentFragment);
        this.playerRepository = PlayerRepository.INSTANCE;
    }

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        super.bind(player);
        this.player = player;
        // With a null player the previous player id is kept.
        if (this.player == null) return;
        this.playerId = this.player.getPlayerId();
    }

    @Override
    protected void addedMediaSources(@NonNull List<MediaItem> mediaItems) {
        // Adds into the list created by setPlayerId; if the list is null this throws.
        this.mediaItems.addAll(mediaItems);
    }

    @Override
    public void clearMedia() {
        super.clearMedia();
        // Dropping the list means a later attach does not re-register old media.
        this.mediaItems = null;
        playerRepository.unregister(playerView, this.playerId);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With a player bound nothing is registered; otherwise registration is refreshed with the
        // current media.
        if (this.player != null) return;
        if (this.mediaItems != null) {
            // Unregister first so an existing registration is replaced rather than duplicated.
            playerRepository.unregister(playerView, this.playerId);
            playerRepository.register(playerView, this.playerId, mediaItems);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        playerRepository.unregister(playerView, this.playerId);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; any other Parcelable type throws
        // ClassCastException.
        Bundle parcelable = (Bundle) state;
        this.playerId = parcelable.getString("PLAYER_ID", null);
        ArrayList<MediaItem> mediaItems = parcelable.getParcelableArrayList("MEDIA_ITEMS");
        if (mediaItems != null) {
            // Restored media goes back through the view, which reaches setMedia and re-registers
            // with the restored id.
            this.playerView.setMediaSource(mediaItems);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle parcelable = new Bundle();
        parcelable.putString("PLAYER_ID", playerId);
        parcelable.putParcelableArrayList("MEDIA_ITEMS", this.mediaItems);
        return parcelable;
    }

    @Override
    public void recreatePlayer() {
        super.recreatePlayer();
        playerRepository.recreatePlayer(this.playerView);
    }

    @Override
    public void setMedia(@NonNull ArrayList<MediaItem> mediaItems) {
        // Clearing first unregisters the previous media before the new list is stored.
        clearMedia();
        this.mediaItems = mediaItems;
        if (player != null) {
            player.setSource(mediaItems);
        } else {
            playerRepository.register(this.playerView, this.playerId, mediaItems);
        }
    }

    @Override
    public void setPlayerId(@NonNull String playerId) {
        clearMedia();
        this.playerId = playerId;
        // set a Arraylist of MediaItems so that we can add submitted Mediaitems to the same list
        this.mediaItems = new ArrayList<>();
        playerRepository.register(this.playerView, this.playerId, mediaItems);
    }
}
