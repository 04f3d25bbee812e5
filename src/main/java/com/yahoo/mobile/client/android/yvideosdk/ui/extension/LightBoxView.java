/*
 * Builds a lightbox screen: a FrameLayout that holds a vertical RecyclerView of player cards, plus
 * an indeterminate progress bar when no playlist UUID is given, which stays until setMediaItems
 * supplies items. The playerViewEventListener records which card is playing and smooth-scrolls to
 * the next card when playback completes, except in picture-in-picture mode. A MediaSessionCompat
 * mirrors play and pause for picture-in-picture; onPipModeChanged activates it and attaches a
 * completion listener to the current player. Orientation changes swap the card layout and scroll
 * axis, and scrollToPosition then re-applies the saved position on each layout pass until it
 * holds. The host activity must forward onConfigurationChanged, onPipModeChanged and onDestroy,
 * and place getView in its hierarchy.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.extension;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener;
import com.dratemex.mobile.client.android.player.ui.UiTelemetryManager;
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule;
import com.valsatec.mobile.client.android.opss.ui.GestureOutcome;
import com.valsatec.mobile.client.android.opss.ui.OPSSEnableGestureListener;
import com.valsatec.mobile.client.android.opss.ui.OnGestureOutcome;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.CustomRecyclerView;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.TopSnapHelper;
import com.yahoo.mobile.client.android.yvideosdk.util.WindowUtils;

import java.util.List;

/**
 * LightBox UI Component. Vertically stacks video cards in a list and plays them, auto-advancing
 * through a playlist of videos.
 */
public class LightBoxView {
    /**
     * Used as the tag of the media session created in the constructor.
     */
    private static final String TAG = LightBoxView.class.getSimpleName();

    /* RecyclerView psuedo-constants */
    private final int portraitLayoutId;
    /**
     * The card layout is picked from these two ids by orientation, once in the constructor and
     * again in onConfigurationChanged.
     */
    private final int landscapeLayoutId;

    /* UI Elements */
    private final MediaSessionCompat mediaSessionCompat;
    /**
     * Root view returned by getView; it feeds every touch to the two-finger gesture detector
     * before normal dispatch.
     */
    private final FrameLayout containerView;
    private final CustomRecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final LightBoxAdapter lightboxAdapter;
    /**
     * The one pending scroll-correction listener from scrollToPosition; non-null only while that
     * target position has not yet settled.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    /* Progress Bar for undetermined progress state */
    @Nullable
    private ProgressBar progressBar;

    /* var holding current playing position. */
    private int currentPlayingPosition = -1;
    /* A flag to hold the status if the current playing content is running in PIP mode or not*/
    private boolean isInPIPMode = false;

    /* Recording Autoplay & Telemetry */
    private final UiTelemetryManager uiTelemetryManager = new UiTelemetryManager();

    /**
     * Only the OPSS outcome acts, and only when a current player view exists; all other outcomes
     * are ignored.
     */
    private final OnGestureOutcome onGestureOutcome = gestureOutcome -> {
        if (gestureOutcome == GestureOutcome.OPSS) {
            PlayerView playerView = getCurrentPlayerView();
            if (playerView != null) {
                playerView.showOpss();
            }
        }
    };

    /**
     * OPSS Enable Gesture Handler
     */
    private final OPSSEnableGestureListener opssEnableGestureListener
            = new OPSSEnableGestureListener(onGestureOutcome);

    /**
     * Attached to the current player only while in picture-in-picture; on completion it reports
     * the session as paused, so the system controls offer play again.
     */
    private final PlaybackEventListener pipPlaybackEventListener =
            new PlaybackEventListener.Base() {
        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
            setMediaSessionState(PlaybackStateCompat.STATE_PAUSED);
        }
    };

    /**
     * Player View event listener that tracks the playing position and, when playing completes,
     * auto moves to the next Media Item
     */
    private final PlayerViewEventListener playerViewEventListener = new PlayerViewEventListener() {
        @Override
        public void onPlayComplete() {
            // In picture-in-picture the list does not auto-advance, so the finished video stays in
            // the small window.
            if (isInPIPMode) {
                return;
            }

            // Example: with five items and position 2 playing, nextPosition 3 is below 5, so the
            // list scrolls to it; at position 4, nextPosition 5 is not below 5, so nothing moves.
            int nextPosition = currentPlayingPosition + 1;
            // Auto-advance only when a playing position is known and a next item exists in the
            // list
            if (currentPlayingPosition != -1
                    && nextPosition < lightboxAdapter.getItemCount()) {
                recyclerView.smoothScrollToPosition(nextPosition);
                // Reset so that a repeated completion event before the next onPlaying cannot
                // advance twice; onPlaying sets the position again.
                currentPlayingPosition = -1;
            }
        }

        @Override
        public void onPlaying() {
            // The position is worked out from the visible views rather than passed by the event.
            currentPlayingPosition = getCurrentPlayingPosition();
        }
    };

    public LightBoxView(Activity activity,
                        NetworkAutoPlayConnectionRule.Type networkRequirementType,
                        @Nullable String playlistUuid, @LayoutRes final int portraitLayoutId,
                        @LayoutRes final int landscapeLayoutId) {
        this.portraitLayoutId = portraitLayoutId;
        this.landscapeLayoutId = landscapeLayoutId;

        // The session is created inactive here and only turned on by onPipModeChanged(true).
        mediaSessionCompat = new MediaSessionCompat(activity, TAG);
        mediaSessionCompat.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPause() {
                super.onPause();
                // Play and pause commands from the session act on whichever card is current, then
                // publish the matching state so the system control toggles.
                pausePiPVideo();
                setMediaSessionState(PlaybackStateCompat.STATE_PAUSED);
            }

            @Override
            public void onPlay() {
                super.onPlay();
                playPiPVideo();
                setMediaSessionState(PlaybackStateCompat.STATE_PLAYING);
            }
        });

        containerView = new FrameLayout(activity) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // The return value is ignored; a detected gesture is reported through
                // onGestureOutcome instead.
                opssEnableGestureListener.isEventTwoFingerLongPress(ev);
                return super.dispatchTouchEvent(ev);
            }
        };

        /* RecyclerView UI Setup */
        recyclerView = new CustomRecyclerView(activity);
        layoutManager = new LinearLayoutManager(activity);

        /* RecyclerView Setup */
        recyclerView.setBackgroundColor(activity.getResources().getColor(android.R.color.black));
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(layoutManager);
        // In portrait the list is padded by the system window insets; in landscape the padding is
        // cleared so cards use the full screen.
        ViewCompat.setOnApplyWindowInsetsListener(recyclerView, (v, insets) -> {
            if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                v.setPadding(insets.getSystemWindowInsetLeft(),
                        insets.getSystemWindowInsetTop(),
                        insets.getSystemWindowInsetRight(),
                        insets.getSystemWindowInsetBottom());
            } else {
                v.setPadding(0,0,0,0);
            }
            return insets;
        });

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final Rect contentRect = new Rect();

            @Override
            public void getItemOffsets(@NonNull Rect outRect,
                                       @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                boolean isPortrait =
                        activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
                // Offsets are added only in portrait and only while the SDK has no contextual
                // managers; otherwise the default (empty) offsets apply.
                if (!isPortrait || !YVideoSdk.getInstance().getContextualManagers().isEmpty()) {
                    super.getItemOffsets(outRect, view, parent, state);
                    return;
                }

                if (contentRect.isEmpty()) {
                    WindowUtils.getContentGlobalVisibleRect(activity, contentRect);
                }
                int position = parent.getChildAdapterPosition(view);
                // Example: in a five-item list the card at position 4 gets bottom space of half
                // its height; a single-item list never matches, because position 0 is excluded, so
                // it gets the 16dp gap.
                if (position != 0 && position + 1 == lightboxAdapter.getItemCount()) {
                    // add some more offset to the last item from bottom
                    outRect.set(0, 0, 0, view.getHeight() / 2);
                } else {
                    outRect.set(0, 0, 0,
                            com.dratemex.mobile.client.android.player.ui.widget.WindowUtils.getPxFromDp(16));
                }
            }
        });

        // Fade item overlays while scrolling
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Each visible card's overlay alpha grows with its distance from the top of the
                // list, capped at 0.9. Example: list height 1000 and card top 450 give alpha 0.45;
                // a card top of 1200 gives 0.9.
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                int height = recyclerView.getHeight();
                for (int i = firstVisible; i <= lastVisible; ++i) {
                    View itemView = layoutManager.findViewByPosition(i);
                    if (itemView == null) {
                        continue;
                    }

                    View fadeOverlay = itemView.findViewById(R.id.fade_overlay);
                    if (fadeOverlay == null) {
                        continue;
                    }

                    fadeOverlay.setAlpha(Math.min(itemView.getTop() / (float) height, 0.9f));
                }
            }
        });

        // Player Layout Resource
        @LayoutRes int layoutId = portraitLayoutId;
        // The starting layout follows the configuration at construction; later rotations go
        // through onConfigurationChanged.
        if (!isPortraitOrientation(activity.getResources().getConfiguration())) {
            layoutId = landscapeLayoutId;
        }

        /* Lightbox Adapter, Listeners & State*/
        lightboxAdapter = new LightBoxAdapter(networkRequirementType, playlistUuid,
                layoutId, playerViewEventListener);
        recyclerView.setAdapter(lightboxAdapter);
        new TopSnapHelper().attachToRecyclerView(recyclerView);

        // Show a progress bar until media items are set when there is no playlist UUID to load from.
        if (playlistUuid == null) {
            progressBar = new ProgressBar(activity);
            progressBar.setLayoutParams(new FrameLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            progressBar.setIndeterminate(true);

            // The progress bar is added before the list, so the list is the later child of the
            // container.
            containerView.addView(progressBar);
        }
        containerView.addView(recyclerView);
    }

    @Nullable
    private VDMSPlayer getPiPPlayer() {
        // Null when no player view is laid out at the current position.
        PlayerView currentPlayerView = getCurrentPlayerView();
        if (currentPlayerView != null) {
            return currentPlayerView.getPlayer();
        } else {
            return null;
        }
    }

    private void pausePiPVideo() {
        VDMSPlayer player = getPiPPlayer();
        if (player != null) {
            player.pause();
            uiTelemetryManager.logPlayPauseTap(player, false);
        }
    }

    private void playPiPVideo() {
        VDMSPlayer player = getPiPPlayer();
        if (player != null) {
            // A finished video is first sought back to zero, so play from the session restarts it.
            if (player.getEngineState().inCompleteState()) {
                player.seek(0L);
            }

            player.play();
            uiTelemetryManager.logPlayPauseTap(player, true);
        }
    }

    private void setMediaSessionState(int state) {
        // The position is reported as unknown at speed 0, and the same three actions are offered
        // whatever the state.
        PlaybackStateCompat playbackState =
                new PlaybackStateCompat.Builder()
                        .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0)
                        .setActions(
                                PlaybackStateCompat.ACTION_PLAY
                                | PlaybackStateCompat.ACTION_PAUSE
                                | PlaybackStateCompat.ACTION_PLAY_PAUSE)
                        .build();

        mediaSessionCompat.setPlaybackState(playbackState);
    }

    /**
     * Null when the current position has no laid-out view, including RecyclerView.NO_POSITION; a
     * view found there is cast to PlayerView.
     */
    public @Nullable PlayerView getCurrentPlayerView() {
        int currentPos = getCurrentPlayingPosition();
        return (PlayerView) layoutManager.findViewByPosition(currentPos);
    }

    /**
     * Scans visible cards in order and returns the first one whose player is in a playing state;
     * otherwise it returns the first visible position. Both fallback branches return that same
     * value, so an empty list yields RecyclerView.NO_POSITION.
     */
    public int getCurrentPlayingPosition() {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            View view = layoutManager.findViewByPosition(i);

            if (view instanceof PlayerView) {
                PlayerView playerView = (PlayerView) view;
                VDMSPlayer player = playerView.getPlayer();

                if (player != null && player.getEngineState().inPlayingState()) {
                    return i;
                }
            }
        }

        // We didn't find any views in a playing state
        int actualPosition = layoutManager.findFirstVisibleItemPosition();
        if (actualPosition != RecyclerView.NO_POSITION) {
            return actualPosition;
        } else {
            // Fall back to the first visible position read above
            return firstVisibleItemPosition;
        }
    }

    void hideControls() {
        PlayerView playerView = getCurrentPlayerView();
        if (playerView != null) {
            playerView.hideControls();
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        /* Ensure playercontrols are hidden on all changes  */
        hideControls();

        // Read before the layout manager changes axis, because the set of visible positions
        // changes once it does.
        int currentPlayingPosition = getCurrentPlayingPosition();

        // Switch the player layout resource and the scroll direction for the new orientation,
        // then restore the playing position
        if (isPortraitOrientation(configuration)) {
            lightboxAdapter.setPlayerLayoutRes(portraitLayoutId);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.enableVerticalScrolling(true);
        } else {
            lightboxAdapter.setPlayerLayoutRes(landscapeLayoutId);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.enableVerticalScrolling(false);
        }

        // The scroll is re-applied across layout passes, since the rotated layout is still
        // changing at this point.
        scrollToPosition(currentPlayingPosition);
    }

    /**
     * Releases the media session.
     */
    public void onDestroy() {
        // The callback is cleared before release so no later command reaches this view's players.
        mediaSessionCompat.setCallback(null);
        mediaSessionCompat.release();
    }

    public void onPipModeChanged(boolean isInPipModeFlag) {
        PlayerView currentPlayerView = getCurrentPlayerView();

        boolean isInPausedState = false;
        // The flag is stored first so the completion handler sees the new mode even if no player
        // is available.
        isInPIPMode = isInPipModeFlag;
        if (currentPlayerView != null && currentPlayerView.getPlayer() != null) {
            VDMSPlayer player = currentPlayerView.getPlayer();
            isInPausedState = player.getEngineState().inPausedState();

            if (isInPipModeFlag) {
                player.addPlaybackEventListener(pipPlaybackEventListener);
            } else {
                player.removePlaybackEventListener(pipPlaybackEventListener);
            }
        }

        // With no current player, or a player that is not paused, the session reports playing.
        if (isInPausedState) {
            setMediaSessionState(PlaybackStateCompat.STATE_PAUSED);
        } else {
            setMediaSessionState(PlaybackStateCompat.STATE_PLAYING);
        }

        // The session is active only while in picture-in-picture.
        mediaSessionCompat.setActive(isInPipModeFlag);
    }

    /**
     * Scroll to position using LayoutManager even when recyclerview layout is still changing
     *
     * @param itemPosition itemPosition
     */
    void scrollToPosition(final int itemPosition) {
        // Nothing happens before an adapter is set.
        if (recyclerView.getAdapter() == null) {
            return;
        }
        // Any earlier pending target is dropped, so only the latest requested position is pursued.
        if (layoutListener != null) {
            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        ViewTreeObserver.OnGlobalLayoutListener actionOnLayoutChange =
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Keep scrolling on each layout pass until the target item is the first
                        // completely visible one
                        if (layoutListener != null) {
                            // Once the target is the first completely visible item the listener
                            // removes itself, but this pass still applies the scroll one final
                            // time.
                            if (layoutManager.findFirstCompletelyVisibleItemPosition()
                                    == itemPosition) {
                                layoutListener = null;
                                recyclerView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }
                            layoutManager.scrollToPositionWithOffset(itemPosition, 0);
                        }
                    }
                };
        layoutListener = actionOnLayoutChange;
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(actionOnLayoutChange);
        // Scrolls at once; the listener then repeats the scroll after later layout passes that
        // could shift it.
        layoutManager.scrollToPositionWithOffset(itemPosition, 0);
    }

    /**
     * Manually set MediaItems
     *
     * @param mediaItems mediaItems
     */
    public void setMediaItems(List<MediaItem> mediaItems) {
        // The adapter takes the items, and the progress bar shown for a missing playlist UUID is
        // removed from the container.
        lightboxAdapter.setMediaItems(mediaItems);
        if (progressBar != null) {
            containerView.removeView(progressBar);
        }
    }

    void showControls() {
        PlayerView playerView = getCurrentPlayerView();
        if (playerView != null) {
            // Passes true to the player view's showControls.
            playerView.showControls(true);
        }
    }

    private boolean isPortraitOrientation(Configuration configuration) {
        // Any orientation other than landscape, including undefined, counts as portrait.
        return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public List<MediaItem> getMediaItems() {
        return lightboxAdapter.getMediaItems();
    }

    public View getView() {
        // Host code adds this container to its own layout; the list and progress bar live inside
        // it.
        return containerView;
    }
}
