package com.dratemex.mobile.client.android.player.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerViewChangedEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;
import com.dratemex.mobile.client.android.player.extensions.AudioAttrs;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import com.dratemex.mobile.client.android.player.ui.util.MediaItemInteractionUtil;
import com.dratemex.mobile.client.android.player.ui.widget.VolumeChangedReceiver;
import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils;
import com.valsatec.mobile.client.android.opss.OPSSInfoType;
import com.valsatec.mobile.client.android.opss.ui.GestureOutcome;
import com.valsatec.mobile.client.android.opss.ui.OPSSEnableGestureListener;
import com.valsatec.mobile.client.android.opss.ui.OPSSView;
import com.valsatec.mobile.client.android.opss.ui.OnGestureOutcome;
import com.valsatec.mobile.client.android.opss.util.DebugOverlayShowHelper;
import com.valsatec.mobile.client.android.opss.util.OPSSFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * {@link FrameLayout} that encapsulates the logic required to display media from a
 * {@link VDMSPlayer} object. This view delegates playback responsibility to a {@link PlayerViewBehavior}.
 * Playback, experience and display logic can be set by providing a custom PlayerBehavior, or
 * by choosing on of the built-in supported values for behavior selection using XML 'behavior'
 * attribute, or by providing the behavior programmatically on this class.
 *
 * If working in Fragment onPause lifecycle, make sure to call {@link PlayerView#fragmentPaused()}
 * If working in Fragment onResume lifecycle, make sure to call {@link PlayerView#fragmentResumed()}}
 *
 */
public class PlayerView extends FrameLayout {
    private static final String TAG = PlayerView.class.getSimpleName();

    private VDMSPlayer player;
    @Nullable
    private PlayerViewBehavior playerViewBehavior;
    private ViewGroup.OnHierarchyChangeListener proxy;
    private int cachePolicy;

    private final VolumeChangedReceiver volumeChangedReceiver = new VolumeChangedReceiver(new VolumeChangeHandler());

    private final List<IPlayerControl> playerListeners = new ArrayList<>();
    private final VDMSPlayerListener.Base vdmsPlayerListener = new VDMSPlayerListener.Base();

    private int maxBitrate;
    private boolean initializedToMuted;
    private OPSSView currentOpssOverlay;
    private final int defaultOpssEnableThresholdSeconds = 3;
    private View.OnLayoutChangeListener onLayoutChangeListener = new LayoutChangeLogger();
    /*
     * A two-finger long press on the player view shows the OPSS overlay.
     */
    private final OnGestureOutcome gestureOutcome = (outcome) -> {
        if (outcome == GestureOutcome.OPSS) {
            showOpss();
        }
    };
    protected boolean isOPSSEnabled = false;
    private OPSSEnableGestureListener opssEnableGestureListener = new OPSSEnableGestureListener(gestureOutcome);

    /**
     * Constructs a PlayerView.
     */
    public PlayerView(Context context) {
        this(context, null);
    }

    /**
     * Constructs a PlayerView.
     */
    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructs a PlayerView.
     */
    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        processAttributes(context, attrs);

        UIAccessibilityUtil.setContentDescriptionPlayerView(this);
    }

    /**
     * Constructs a PlayerView.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        processAttributes(context, attrs);
    }

    private void processAttributes(Context context, AttributeSet attrs) {
        // The root's own hierarchy listener goes through super because this class's
        // setOnHierarchyChangeListener only stores a proxy. Calling the override here would leave
        // child binding unwired.
        super.setOnHierarchyChangeListener(createHierarchyListener());
        // A view without an id gets a fixed default id so state save and restore can find it. An
        // id set in XML is kept.
        if (getId() == View.NO_ID) {
            setId(R.id.vdms_player_view);
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayerView);
        try {
            // The behavior is created and installed while the styled attributes are still open,
            // before they are recycled.
            setPlayerViewBehavior(createBehavior(context, attrs, typedArray.getString(R.styleable.PlayerView_behavior)));
            cachePolicy = typedArray.getInt(R.styleable.PlayerView_cachePolicy, 0);
            int thresholdSeconds = typedArray.getInt(R.styleable.PlayerView_opssEnableThresholdSeconds,
                    defaultOpssEnableThresholdSeconds);
            // The XML threshold is in whole seconds and the listener takes milliseconds. The
            // default of 3 seconds becomes 3000 ms.
            opssEnableGestureListener.setTwoFingerLongPressThreshold(TimeUnit.SECONDS.toMillis(thresholdSeconds));
        } finally {
            // The TypedArray is recycled even if creating the behavior throws.
            typedArray.recycle();
        }
    }

    public void preload(@Nullable MediaItem item) {
        preloadInternal(this, item);
    }

    /**
     * This walks the whole subtree depth first, so nested preload controls also receive the item.
     * A view that is both a control and a ViewGroup is preloaded and then searched.
     */
    private void preloadInternal(ViewGroup view, @Nullable MediaItem item) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof IPreloadPlayerControl) {
                IPreloadPlayerControl control = (IPreloadPlayerControl)child;
                control.preload(item);
            }

            if (child instanceof ViewGroup) {
                preloadInternal((ViewGroup)child, item);
            }
        }
    }

    /**
     * Each nested ViewGroup gets its own hierarchy listener, so views added later at any depth are
     * bound to the current player.
     */
    private void attachPlayerToChildren(ViewGroup view, VDMSPlayer player) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof IPlayerControl) {
                IPlayerControl playerControl = (IPlayerControl)child;
                playerControl.bind(player);
            }

            if (child instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup)child;
                viewGroup.setOnHierarchyChangeListener(createHierarchyListener());
                attachPlayerToChildren(viewGroup, player);
            }
        }
    }

    @NonNull
    private ViewGroup.OnHierarchyChangeListener createHierarchyListener() {
        return new ViewGroup.OnHierarchyChangeListener() {
            // On add, a subtree gets listeners and the current player. On remove, its listeners
            // are cleared and every control in it is bound to null, so detached views keep no
            // reference to the player.
            private void attachChild(View child, @Nullable VDMSPlayer player, boolean add) {
                if (child instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup)child;
                    viewGroup.setOnHierarchyChangeListener(add ? createHierarchyListener() : null);
                    attachPlayerToChildren(viewGroup, player);
                }

                if (child instanceof IPlayerControl) {
                    IPlayerControl playerControl = (IPlayerControl)child;
                    playerControl.bind(player);
                }
            }

            @Override
            public void onChildViewAdded(View parent, View child) {
                // The field player is read when the child is added, not when the listener was
                // made, so late additions see the current player.
                attachChild(child, player, true);
                // Whatever the caller set through setOnHierarchyChangeListener is notified after
                // the internal binding.
                if (proxy != null) {
                    proxy.onChildViewAdded(parent, child);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                attachChild(child, null, false);

                if (proxy != null) {
                    proxy.onChildViewRemoved(parent, child);
                }
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The receiver is registered on every attach and unregistered on every detach. The two
        // calls must stay paired, or unregistering throws or the receiver leaks.
        getContext().registerReceiver(volumeChangedReceiver, new IntentFilter("android.media.VOLUME_CHANGED_ACTION"));

        if (playerViewBehavior != null) {
            playerViewBehavior.onAttachedToWindow();
        }

        addOnLayoutChangeListener(onLayoutChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        getContext().unregisterReceiver(volumeChangedReceiver);

        if (playerViewBehavior != null) {
            playerViewBehavior.onDetachedFromWindow();
        }

        // The OPSS overlay is hidden and released on detach. It is not created again
        // automatically; initializeOpss must be called again.
        removeOpss();

        removeOnLayoutChangeListener(onLayoutChangeListener);
    }

    /**
     * Must be called when Fragment hosting this PlayerView pauses.
     */
    public void fragmentPaused() {
        // This throws if no behavior is set, unlike most wrappers in this class, which check for
        // null.
        playerViewBehavior.fragmentPaused();
    }

    /**
     * Must be called when Fragment hosting this PlayerView resumes.
     */
    public void fragmentResumed() {
        playerViewBehavior.fragmentResumed();
    }

    /**
     * Sets the PlayerViewBehavior that drives playback.
     *
     * @param behavior a PlayerViewBehavior
     */
    public void setPlayerViewBehavior(PlayerViewBehavior behavior) {
        // The old behavior is unbound from the player before it is replaced, so two behaviors
        // never drive the same player.
        if (playerViewBehavior != null) {
            playerViewBehavior.bind(null);
        }
        playerViewBehavior = behavior;
    }

    @NonNull
    public PlayerViewBehavior createBehavior(Context context, AttributeSet attrs, String type) {
        return BehaviorFactory.create(context, attrs, type, this);
    }

    /**
     * Wrapper to set and bind VDMS Player to self.
     *
     * @param player VDMS Player
     */
    public void bind(@Nullable VDMSPlayer player) {
        bind(player, null);
    }

    /**
     * Wrapper to set and bind VDMS Player to self.
     * @param player @nullable VDMS Player
     * @param state @nullable VDMS Player state to restore
     */
    public void bind(@Nullable VDMSPlayer player, @Nullable VDMSPlayerStateSnapshot state) {
        // The listener is taken off the previous player first, so events from an old player stop
        // reaching registered listeners.
        if (this.player != null) {
            this.player.removeVDMSPlayerListener(vdmsPlayerListener);
        }

        this.player = player;

        if (player != null) {

            MediaItem currentMediaItem = player.getCurrentMediaItem();
            // After a user mute interaction, the mute-on-start request holds only while the player
            // is still silent, meaning an audio level below 0.01. Once the user has unmuted, the
            // request is dropped for good.
            if (currentMediaItem != null && MediaItemInteractionUtil.hasUserMuteInteraction(currentMediaItem)) {
                initializedToMuted = initializedToMuted && (player.getAudioLevel() < 0.01);
            }

            // a muted player gets full volume unless it should start muted
            if (player.isMuted()) {
                player.setAudioLevel(!initializedToMuted ? 1.0f : 0.0f);
            } else {
                // An unmuted player keeps its level unless it should start muted.
                player.setAudioLevel(!initializedToMuted ? player.getAudioLevel() : 0.0f);
            }

            setupOpssDynamicInformation(player);
            // A max bitrate of zero or less means none was set, so the player's own limit is kept.
            if (maxBitrate > 0) {
                player.setMaxBitrate(maxBitrate);
            }
        }

        if (playerViewBehavior != null) {
            playerViewBehavior.bind(player);
        }

        // Child controls and listeners are bound even when player is null, which unbinds them.
        attachPlayerToChildren(this, player);
        for (IPlayerControl playerControl: playerListeners) {
            playerControl.bind(player);
        }

        // When unbinding, no listener is added, no state is restored and no event is logged.
        if (player == null) {
            return;
        }

        this.player.addVDMSPlayerListener(vdmsPlayerListener);

        // State is restored only after the behavior and controls are bound, so they see the
        // restored values.
        if (state != null) {
            player.restorePlayerState(state);
        }

        player.logEvent(new ContainerViewChangedEvent(this));
    }

    /**
     * Wrapper to set and bind to MediaSources passed by reference
     *
     * @param mediaItems a MediaItem
     */
    public void setMediaSource(MediaItem mediaItems) {
        // A single item is wrapped in a one-element list. A null item becomes a list holding null.
        List<MediaItem> list = new ArrayList<>();
        list.add(mediaItems);
        setMediaSource(list);
    }

    /**
     * Wrapper to set and bind to MediaSources passed by reference.
     *
     * @param mediaItems a list of MediaSources
     */
    public void setMediaSource(List<MediaItem> mediaItems) {
        if (playerViewBehavior != null) {
            // The list is copied, so later changes to the caller's list do not reach the behavior.
            playerViewBehavior.setMedia(new ArrayList<>(mediaItems));
        }
    }

    /**
     * Add a Media Item to playlist
     *
     * @param mediaItems MediaItem to be added to playlist
     */
    public void addMediaSources(@NonNull List<MediaItem> mediaItems) {
        if (playerViewBehavior == null) {
            return;
        }

        playerViewBehavior.addMediaSources(mediaItems);
    }

    /**
     * Wrapper to register PlayerEventListener
     * @param listener The centralized listener
     */
    public void addPlayerViewEventListener(PlayerViewEventListener listener) {
        // The listener is both bound to the current player as a control and registered for player
        // events. removePlayerViewEventListener undoes both.
        addPlayerListener(listener);
        vdmsPlayerListener.registerListener(listener);
    }

    /**
     * Wrapper to unregister PlayerEventListener
     * @param listener The centralized listener
     */
    public void removePlayerViewEventListener(PlayerViewEventListener listener) {
        removePlayerListener(listener);
        vdmsPlayerListener.unregisterListener(listener);
    }

    /**
     * The listener is bound before it is stored, so it sees the current player, or null, at once.
     * Adding the same listener twice stores it twice.
     */
    private void addPlayerListener(IPlayerControl listener) {
        listener.bind(player);
        playerListeners.add(listener);
    }

    private void removePlayerListener(IPlayerControl listener) {
        listener.bind(null);
        playerListeners.remove(listener);
    }

    /**
     * Wrapper to Unset and Unbind MediaItems from VDMSPlayer
     */
    public void clearMediaSource() {
        if (playerViewBehavior != null) {
            playerViewBehavior.clearMedia();
        }
    }

    /**
     * Wrapper to seek
     * @param seekTime time in Milli seconds to seek
     */
    public void seek(Long seekTime) {
        if (getPlayer() != null) {
            getPlayer().seek(seekTime);
        }
    }

    /**
     * Wrapper to start playback.
     */
    public void play() {
        if (getPlayer() != null) {
            getPlayer().play();
        }
    }

    /**
     * Wrapper to pause playback.
     */
    public void pause() {
        if (getPlayer() != null) {
            getPlayer().pause();
        }
    }


    /**
     * Wrapper to set the volume to zero.
     */
    public void setMuted() {
        if (getPlayer() != null) {
            getPlayer().setAudioLevel(0.0f);
        }
    }


    /**
     * Wrapper to get if player is muted or not.
     * @return boolean if player is muted
     */
    public boolean isMuted() {
        // With no player bound, this reports not muted.
        if (getPlayer() == null) {
            return false;
        }
        return getPlayer().isMuted();
    }

    /**
     *
     * @return the player's audio level, 0 if no player is bound
     */
    public float getVolume() {
        if (getPlayer() != null) {
            return getPlayer().getAudioLevel();
        }
        return 0;
    }

    /**
     * @param volume The Amplification Ratio
     */
    public void setVolume(float volume) {
        if (getPlayer() == null) {
            return;
        }
        getPlayer().setAudioLevel(volume);
    }

    /**
     * Setter to mute on start.
     * @param isInitializeMuted mute on start
     */
    public void setInitializeMuted(boolean isInitializeMuted) {
        this.initializedToMuted = isInitializeMuted;
    }

    /**
     * Wrapper to recreate player.
     */
    public void recreatePlayer() {
        if (playerViewBehavior != null) {
            playerViewBehavior.recreatePlayer();
        }
    }

    /**
     * Wrapper to get the internal playerId for PlayerView.
     */
    @Nullable
    public String getPlayerId() {
        if (player != null) {
            return player.getPlayerId();
        }

        // player can be detached, extrapolating playerId from save state in this case
        VDMSPlayerStateSnapshot stateSnapshot = getSaveState();
        if (stateSnapshot != null) {
            return stateSnapshot.getId();
        }

        return null;
    }

    /**
     * Wrapper to set playerId.
     */
    public void setPlayerId(@NonNull String id) {
        if (playerViewBehavior != null) {
            playerViewBehavior.setPlayerId(id);
        }
    }

    /**
     * Wrapper to set PlayerState snapshot to player that is bound.
     * @param state VDMS Player State Snapshot to restore
     */
    public void restoreSaveState(@NonNull VDMSPlayerStateSnapshot state) {
        if (playerViewBehavior != null) {
            playerViewBehavior.restoreSaveState(state);
        }
    }

    /**
     * Wrapper to get the saved PlayerState.
     * @return the saved state, or null if there is no behavior
     */
    @Nullable
    public VDMSPlayerStateSnapshot getSaveState() {
        if (playerViewBehavior != null) {
            return playerViewBehavior.getSaveState();
        }
        return null;
    }

    @Nullable
    public Long getCurrentTimeMS() {
        if (getPlayer() == null) {
            return null;
        }
        return getPlayer().getCurrentPositionMs();
    }

    /**
     *  Shows the controls.
     */
    public void showControls(boolean isIndefinite) {
        // Every ControlsLayout in the subtree is updated, not only direct children.
        final List<ControlsLayout> views = WindowUtils.findChildViews(ControlsLayout.class, this);
        for(ControlsLayout c : views) {
            c.setIndefinite(isIndefinite);
            c.showControls(false);
        }
    }

    /**
     *  Hides the controls.
     */
    public void hideControls() {
        final List<ControlsLayout> views = WindowUtils.findChildViews(ControlsLayout.class, this);
        for(ControlsLayout c : views) {
            c.setIndefinite(false);
            c.hideControls(false);
        }
    }

    @Nullable
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        // The super state and the behavior state are nested under separate keys.
        // onRestoreInstanceState reads the same keys and expects a Bundle.
        bundle.putParcelable("SUPER", super.onSaveInstanceState());

        if (playerViewBehavior != null) {
            bundle.putParcelable("BEHAVIOR_DATA", playerViewBehavior.onSaveInstanceState());
        }

        return bundle;
    }

    protected void onRestoreInstanceState(Parcelable state) {
        // This cast assumes the state came from onSaveInstanceState above.
        Bundle bundle = (Bundle)state;

        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));

        if (playerViewBehavior != null) {
            playerViewBehavior.onRestoreInstanceState((Bundle) bundle.getParcelable("BEHAVIOR_DATA"));
        }
    }

    //---------------------- OPSS START ----------------------

    /**
     * Setup OPSS to observe the media item events
     * @param player VDMSPlayer
     */
    protected void setupOpssDynamicInformation(VDMSPlayer player) {
        // This does nothing until initializeOpss has created an overlay.
        if (isOpssInitialized()) {
            this.currentOpssOverlay.attachToVDMSPlayer(player);
            this.currentOpssOverlay.onInitialValues(player.getCurrentObservedBitRateBps(),
                    player.getCurrentIndicatedBitRateBps(),
                    player.getBufferedDurationMs(),
                    player.getCurrentMediaItem());
        }
    }

    /**
     * Setup OPSS static text
     * @param contextConfig displayes the context configuration
     */
    public void setOPSSContextConfigText(Map<String, Object> contextConfig) {
        // This requires initializeOpss to have been called first, or it throws.
        currentOpssOverlay.setStaticText(OPSSInfoType.CONTEXT_CONFIG, contextConfig);
    }

    /**
     * Setup OPSS static text
     * @param playerConfig display the player configuration
     */
    public void setOPSSPlayerConfigText(Map<String, Object> playerConfig) {
        currentOpssOverlay.setStaticText(OPSSInfoType.PLAYER_CONFIG, playerConfig);
    }

    /**
     * @param activation whether the OPSS overlay is enabled
     */
    public void initializeOpss(boolean activation) {
        // Each call replaces the overlay without releasing the previous one.
        this.currentOpssOverlay = new OPSSFactory().getOPSSOverlay(activation);
        currentOpssOverlay.enable(getContext());
        this.isOPSSEnabled = activation;
    }

    protected void removeOpss() {
        if (isOpssInitialized()) {
            if (isOpssVisible()) {
                hideOpss();
            }
            releaseOpss();
        }
    }

    /**
     * Display OPSS
     */
    public void showOpss() {
        if (!isOpssInitialized()) {
            return;
        }

        // This repeats the null check above, so the method does nothing before initialization.
        if (this.currentOpssOverlay != null) {
            this.currentOpssOverlay.onShow();
        }
    }

    /**
     * Hides OPSS
     */
    public void hideOpss() {
        if (this.currentOpssOverlay != null) {
            this.currentOpssOverlay.onHide();
            // Hiding also clears the shared flag that asks for the overlay to be shown.
            DebugOverlayShowHelper.setShouldShowOverlay(false);
        }
    }

    /**
     * @return true if OPSS is visible
     */
    public boolean isOpssVisible() {
        if (this.currentOpssOverlay != null) {
            return this.currentOpssOverlay.isVisible();
        }
        return false;
    }

    /**
     * Releases the OPSS overlay object
     */
    public void releaseOpss() {
        // The overlay is detached from the player and released, but the field keeps the released
        // overlay, so isOpssInitialized stays true afterwards.
        if (this.currentOpssOverlay != null) {
            if (getPlayer() != null) {
                this.currentOpssOverlay.detachFromVDMSPlayer(getPlayer());
            }
            this.currentOpssOverlay.onRelease();
        }
    }

    /**
     * @return true if OPSS overlay is initialized
     */
    public boolean isOpssInitialized() {
        return (this.currentOpssOverlay != null);
    }

    /**
     * @return OPSS view
     */
    public OPSSView getOPSS() {
        return this.currentOpssOverlay;
    }

    //---------------------- OPSS END ----------------------
    //---------------------- Convenient method for PLayer configurations ----------------------

    /**
     * Wrapper to setup maxBitrate.
     *
     * @param btrate the maximum bitrate
     */
    public void setMaxBitrate(int btrate) {
        maxBitrate = btrate;
        // The value is stored so bind applies it to players bound later.
        if (player != null) {
            player.setMaxBitrate(btrate);
        }
    }

    /**
     * Wrapper to setup MediaItem Url when there is no additional attributes to set.
     *
     * @param url the url of the video VoD only.
     */
    public void setUrl(String url) {
        // The URL is always treated as video on demand.
        setMediaSource(new DefaultMediaItem(url, "vod"));
    }

    //---------------------- Getter Setters and Inner classes ----------------------
    @Nullable
    public VDMSPlayer getPlayer() {
        return player;
    }

    @Nullable
    public PlayerViewBehavior getPlayerViewBehavior() {
        return playerViewBehavior;
    }

    public int getCachePolicy() {
        return cachePolicy;
    }

    public void setCachePolicy(int cachePolicy) {
        this.cachePolicy = cachePolicy;
    }

    public void setVisibilityFragment(@Nullable Fragment fragment) {
        WeakReference<Fragment> weakReference = fragment != null ? new
                WeakReference<>(fragment) : null;
        // This throws if no behavior is set. A null fragment passes a null reference.
        playerViewBehavior.setFragmentRef(weakReference);
    }

    public boolean isCurrentlyInPip() {
        Activity activity = ActivityUtil.scanForActivity(this.getContext());
        // Picture-in-picture mode exists only from API 24. Earlier versions and views with no
        // activity report false.
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return activity.isInPictureInPictureMode();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch is also fed to the two-finger long-press detector. Its result does not
        // affect dispatch to children.
        opssEnableGestureListener.isEventTwoFingerLongPress(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener proxy) {
        // The proxy is only stored. The internal listener set on the root forwards events to it,
        // so a caller can never replace the child-binding logic.
        this.proxy = proxy;
    }

    private class VolumeChangeHandler implements VolumeChangedReceiver.VolumeChangeListener {
        /**
         * This is the music stream volume from when the handler was created, then the last
         * reported value. It is 0 if there was no AudioManager.
         */
        private int lastVolume;
        private UiTelemetryManager telemetryManager = new UiTelemetryManager();

        private VolumeChangeHandler() {
            AudioManager audioManager = (AudioManager) getContext().getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);

            if (audioManager != null) {
                lastVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        }

        @Override
        public void onSystemVolumeChanged(int currentVolume) {
            if (player != null) {
                // The change from the previous level is logged only while a player is bound. The
                // stored level updates either way, so later changes are measured from the latest
                // value.
                telemetryManager.logVolumeChange(player, lastVolume, currentVolume);
            }

            lastVolume = currentVolume;
        }
    }

    public AudioAttrs getAudioAttributes() {
        // With no behavior, the audio attributes of the video use case are used.
        return playerViewBehavior != null ?
                    playerViewBehavior.getCurrentPlaybackUseCase().getAudioAttributes() :
                    PlaybackUseCase.VIDEO.getAudioAttributes();
    }

    private class LayoutChangeLogger implements OnLayoutChangeListener {
        LayoutChangeLogger() {}

        @Override
        public void onLayoutChange(View v, int left, int top,
                                   int right, int bottom,
                                   int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            // The device size is the current display metrics, so it changes on rotation.
            DisplayMetrics dm = v.getContext().getResources().getDisplayMetrics();
            int deviceWidth = dm.widthPixels;
            int deviceHeight = dm.heightPixels;
            int viewWidth = v.getWidth();
            int viewHeight = v.getHeight();
            String viewSizeInfo = "viewWidth=" + viewWidth + " viewHeight=" + viewHeight;
            String deviceSizeInfo = "deviceWidth=" + deviceWidth + "deviceHeight=" + deviceHeight;
            if (player != null) {
                player.logEvent(new ContainerLayoutChangedEvent(deviceWidth, deviceHeight,
                        viewWidth, viewHeight,
                        new Rect(oldLeft, oldTop, oldRight, oldBottom),
                        new Rect(left, top, right, bottom)));
            }
        }
    }
}
