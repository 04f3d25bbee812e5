package com.dratemex.mobile.client.android.player.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.ui.behaviors.FragmentSupportingBehavior;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.OverridingMethodsMustInvokeSuper;

/**
 * Defines the base class for all player view behaviors.
 * Not threadsafe.
 */
public class PlayerViewBehavior implements FragmentSupportingBehavior {

    /**
     * The host view; behaviors act on this view and live as long as it does.
     */
    protected final PlayerView playerView;
    @Nullable
    protected WeakReference<Fragment> fragmentRef;
    private static final String TAG = "PlayerViewBehavior";

    /**
     * Shared process-wide repository, so PiP state and media bookkeeping span every player view.
     */
    private final PlayerRepository playerRepository = PlayerRepository.INSTANCE;
    private static final PlaybackUseCase DEFAULT_PLAYBACK_USECASE = PlaybackUseCase.VIDEO;

    /**
     * Starts as VIDEO until setCurrentPlaybackUseCase says otherwise.
     */
    private PlaybackUseCase currentPlaybackUseCase = DEFAULT_PLAYBACK_USECASE;

    @Nullable
    private VDMSPlayer vdmsPlayer;

    public PlayerViewBehavior(PlayerView playerView, AttributeSet attrs) {
        this(playerView, attrs, null);
    }

    public PlayerViewBehavior(PlayerView playerView, AttributeSet attrs,
                              WeakReference<Fragment> fragmentRef) {
        this.playerView = playerView;
        this.fragmentRef = fragmentRef;
    }

    /**
     * Set the media to be played. Empty here, handled by subclasses.
     *
     * @param mediaItems list of media.
     */
    public void setMedia(ArrayList<MediaItem> mediaItems) {
    }

    /**
     * Does nothing until a player is bound. The repository is told before the player gets the
     * items, and subclasses hear about it last, through addedMediaSources.
     */
    void addMediaSources(@NonNull List<MediaItem> mediaItems) {
        if (vdmsPlayer == null) {
            return;
        }
        // Snapshot taken before the new items are appended, so the repository sees the playlist as
        // it stood.
        final List<MediaItem> mediaItemList = vdmsPlayer.getAllMediaItems();
        playerRepository.addMediaSources(mediaItems, playerView,
                mediaItemList, mediaItemList);
        vdmsPlayer.addMediaSources(mediaItems);
        addedMediaSources(mediaItems);
    }

    /**
     * Stub empty method to be overridden by subclasses to invoke callbacks on other objects
     *
     * @param mediaItems List of media added
     */
    protected void addedMediaSources(@NonNull List<MediaItem> mediaItems) {
    }

    /**
     * Set the VDMSPlayer to bind to view. Overriding methods must call this implementation.
     *
     * @param player the player to bind to the view.
     */
    @OverridingMethodsMustInvokeSuper
    public void bind(@Nullable VDMSPlayer player) {
        // Subclasses that override bind must still reach this line, or addMediaSources will keep
        // returning early.
        vdmsPlayer = player;
    }

    /**
     * Clear out the playlist. Empty here, handled by subclasses.
     */
    public void clearMedia() {
    }

    public void onAttachedToWindow() {

    }

    public void onDetachedFromWindow() {

    }

    public void recreatePlayer() {

    }

    @Override
    public void setFragmentRef(@Nullable WeakReference<Fragment> fragmentRef) {
        this.fragmentRef = fragmentRef;
    }

    /**
     * Set the string used as identifier for the player associated with this view. Empty here,
     * handled by subclasses.
     *
     * @param playerId the id string to use for identifying this player.
     */
    public void setPlayerId(String playerId) {

    }

    @Nullable
    protected VDMSPlayerStateSnapshot getSaveState() {
        return null;
    }

    protected void restoreSaveState(VDMSPlayerStateSnapshot mSaveState) {
    }

    protected Parcelable onSaveInstanceState() {
        return null;
    }

    public void onRestoreInstanceState(Bundle state) {

    }

    public void onRestoreInstanceState(Parcelable state) {

    }

    public void setCurrentPlaybackUseCase(PlaybackUseCase currentPlaybackUseCase) {
        this.currentPlaybackUseCase = currentPlaybackUseCase;
    }

    @Override
    public void fragmentPaused() {

    }

    @Override
    public void fragmentResumed() {

    }

    public PlaybackUseCase getCurrentPlaybackUseCase() {
        return currentPlaybackUseCase;
    }

    /**
     * Needs API 24 (N); the answer covers every registered view, not only this one.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public boolean isAnyPlayerViewInPiP() {
        return playerRepository.isAnyViewInPip();
    }


}
