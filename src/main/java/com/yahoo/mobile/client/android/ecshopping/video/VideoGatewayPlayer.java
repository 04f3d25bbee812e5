package com.yahoo.mobile.client.android.ecshopping.video;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.yahoo.mobile.client.android.ecshopping.core.R;
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutProductImageVideoOverlayBinding;
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.StyledAttrsKt;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerBuilder;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Map;

/**
 * Wraps a video player that is shown inside a reusable video container.
 *
 * Note:
 *  The static sContainers is a static array with a limit (sContainerLimit) to hold the video players.
 *  A old player will be replaced by a new one if it hits the limit.
 *
 *  Warning: VideoGatewayPlayer will be the memory leak hot spot!
 *      Please ensure to call pause() or play() when we are sure the video player matter
 */
public class VideoGatewayPlayer {

    private static final String TAG = "VideoGatewayPlayer";

    static final int SOURCE_TYPE_URL = 0;
    static final int SOURCE_TYPE_UUID = 1;

    @IntDef({SOURCE_TYPE_URL, SOURCE_TYPE_UUID})
    @Retention(RetentionPolicy.SOURCE)
    @interface SOURCE_TYPE {}

    /**
     * Upper bound for setContainerLimit and the fixed length of sContainers.
     */
    private static final int CONTAINER_LIMIT_MAX = 5;
    private static final int CONTAINER_LIMIT_MIN = 1;

    private static final int CONTAINER_LIMIT_DEFAULT = 1;

    /**
     * Container limit
     */
    private static int sContainerLimit = CONTAINER_LIMIT_DEFAULT;

    /**
     * Sized to the maximum so raising the limit never needs a new array; only the first
     * sContainerLimit entries are used.
     */
    private static final VideoContainer[] sContainers = new VideoContainer[CONTAINER_LIMIT_MAX];

    /**
     * This flag is used to determine the playback status when the video player is onPaused
     *   true  - onPaused by lifecycle, disabling the playback status after video is onResumed
     *   false - onPaused manually, remaining the playback status
     */
    private boolean mIsAutoPause = true;

    private VideoContainer mContainer;
    private YVideoPlayer mPlayer;
    private OverlayProvider mOverlayProvider;

    private VideoGatewayPlayer(@NonNull VideoContainer container,
                               @NonNull YVideoPlayer videoPlayer,
                               @NonNull OverlayProvider overlayProvider) {
        mContainer = container;
        mPlayer = videoPlayer;
        mOverlayProvider = overlayProvider;
    }

    private static InputOptions.Builder createCommonInputOptionsBuilder() {
        return InputOptions.builder()
                .continuousPlayEnabled(false)
                .imageScaleType(ImageView.ScaleType.CENTER_CROP)
                .rawImageScaleType(6)
                .videoScaleType(ImageView.ScaleType.CENTER_CROP)
                .rawVideoScaleType(6)
                .repeatMode(false)
                .experienceName("feed-content");
    }

    /**
     * Create or return a container that embed inside the VideoGatewayPlayer to display the Video Player
     *
     * @param context   everything needed to access resources
     */
    @Nullable
    private synchronized static VideoContainer getContainer(@NonNull Context context) {
        if (context == null) {
            return null;
        }
        // Check if container is exist
        long time = System.currentTimeMillis();
        // Start above any real time so the first occupied slot always becomes the candidate.
        long minTime = Long.MAX_VALUE;
        int minIndex = 0;
        // Only the first sContainerLimit slots are scanned; slots above a lowered limit keep their
        // containers but are never handed out again until release() clears them.
        for (int i = 0; i < sContainerLimit; i++) {
            VideoContainer container = sContainers[i];
            // An empty slot is filled and returned at once, so new containers are created before
            // any existing one is reused.
            if (container == null) {
                container = new VideoContainer(context, time);
                sContainers[i] = container;
                return container;
            }

            // Strict less-than keeps the lowest index on ties, so with equal active times slot 0
            // is reused first.
            if (container.getActiveTime() < minTime) {
                minTime = container.getActiveTime();
                minIndex = i;
            }
        }

        // Re-use old video container
        VideoContainer inactiveContainer = sContainers[minIndex];
        // Stamping the reused container now stops the next call from picking it again right away,
        // unless all the others are older still.
        inactiveContainer.setActiveTime(time);
        return inactiveContainer;
    }

    private static YVideoPlayerControlOptions getVideoPlayerControlOptions() {
        return YVideoPlayerControlOptions.builder()
                .withMuteIconVisible(true)
                .withTimeRemainingVisible(false)
                .withLiveBadge(false)
                .build();
    }

    /**
     * Initialize player builder with the specific video url.
     *
     * @param videoUrl   the video url to be loaded.
     * @return Builder   player's builder with url if video url is not empty, null otherwise
     *
     * Note:
     *  Specify video url using InputOptions.Builder.videoUrl(videoUrl) method
     */
    @Nullable
    private static YVideoPlayerBuilder initPlayerBuilderWithUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return null;
        } else {
            InputOptions inputOptions = createCommonInputOptionsBuilder().videoUrl(videoUrl).build();
            return YVideoSdk.getInstance().loadVideoWithInputOptions(inputOptions);
        }
    }

    /**
     * Initialize player builder with the specific video uuid.
     *
     * @param videoUuid  the video uuid to be loaded.
     * @return Builder   player's builder with uuid if video uuid is not empty, null otherwise
     *
     * Note:
     *  Specify video uuid using InputOptions.Builder.videoUUid(videoUuid) method
     */
    @Nullable
    private static YVideoPlayerBuilder initPlayerBuilderWithUuid(String videoUuid) {
        if (TextUtils.isEmpty(videoUuid)) {
            return null;
        } else {
            InputOptions inputOptions = createCommonInputOptionsBuilder().videoUUid(videoUuid).build();
            return YVideoSdk.getInstance().loadVideoWithInputOptions(inputOptions);
        }
    }

    /**
     * Create the VideoGatewayPlayer instance for the playback
     *
     * @param context  everything needed to access resources
     * @param type  Video player source type
     * @param path  URL or uuid path to play the video
     * @return the VideoGatewayPlayer instance
     */
    @UiThread
    @Nullable
    private static VideoGatewayPlayer newInstance(@NonNull final Context context,
                                                    @SOURCE_TYPE int type,
                                                    @NonNull String path,
                                                    String thumbnailUrl) {
        if (context == null) {
            return null;
        }

        YVideoPlayerBuilder videoPlayerBuilder = null;
        switch (type) {
            case SOURCE_TYPE_URL: videoPlayerBuilder = initPlayerBuilderWithUrl(path);
                break;
            case SOURCE_TYPE_UUID: videoPlayerBuilder = initPlayerBuilderWithUuid(path);
                break;
        }

        // An empty path, or a type that is neither constant, leaves the builder null and no player
        // is made.
        if (videoPlayerBuilder == null) {
            return null;
        }

        // Called only after a builder exists, so an empty path never takes or refreshes a
        // container slot.
        VideoContainer container = getContainer(context);
        OverlayProvider overlayProvider = new OverlayProvider();

        // Setup the overlay
        YVideoPlayer videoPlayer = videoPlayerBuilder.withOverlayProvider(overlayProvider)
                .withPlayerControlOptions(getVideoPlayerControlOptions())
                .into(container.get());
        //Set default mute mode
        videoPlayer.mute();
        // The listener holds the container weakly, so a container dropped by release() is not kept
        // alive by the player.
        videoPlayer.setVideoListener(new VideoStatusListener(container));
        // The overlay needs the player for its replay click and for its isPlaying check, so this
        // is set before the overlay can be inflated and clicked.
        overlayProvider.setVideoPlayer(videoPlayer);
        overlayProvider.setThumbnail(thumbnailUrl);

        // Same background as the listener restores on status 2, so the container looks the same
        // before and after loading.
        container.get().setBackgroundColor(
                StyledAttrsKt.getStyledAttrs(context).getColor(R.attr.shpBackgroundLevel5));

        return new VideoGatewayPlayer(container, videoPlayer, overlayProvider);
    }

    /**
     * Set the max number of object to be retained, clamped to the allowed range
     *
     *
     * @param limit  the max number should be retained
     */
    public static void setContainerLimit(int limit) {
        // Out-of-range values are clamped rather than rejected. For example 0 becomes 1 and 9
        // becomes 5.
        if (limit < CONTAINER_LIMIT_MIN) {
            new StringBuilder()
                    .append("Container limit ")
                    .append(limit)
                    .append(" too small; minimum is ")
                    .append(CONTAINER_LIMIT_MIN);
            limit = CONTAINER_LIMIT_MIN;
        }

        if (limit > CONTAINER_LIMIT_MAX) {
            new StringBuilder()
                    .append("Container limit ")
                    .append(limit)
                    .append(" too large; maximum is ")
                    .append(CONTAINER_LIMIT_MAX);
            limit = CONTAINER_LIMIT_MAX;
        }

        // Changing the limit takes effect on the next getContainer call; containers already placed
        // stay where they are.
        if (limit != sContainerLimit) {
            sContainerLimit = limit;
        }
    }

    /**
     * pause video if it is playing
     */
    @UiThread
    public void autoPause() {
        if (mPlayer != null) {
            mPlayer.pause();
            // Marks this pause as automatic so a later resume() restarts playback.
            mIsAutoPause = true;
        }
    }

    public void destroy() {
        // Pause before dropping the player so it does not keep playing after this wrapper lets go
        // of it.
        this.pause();
        // Clearing the listener stops replay clicks from reaching the caller after destroy.
        mOverlayProvider.setOnReplayListener(null);
        // With the player null, every later play, pause or resume call is ignored.
        mPlayer = null;
    }

    /**
     * Pause the video player if it is playing
     */
    @UiThread
    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
            // A manual pause clears the flag, so resume() leaves the video paused until play() is
            // called.
            mIsAutoPause = false;
        }
    }

    /**
     * Start or resume video playback
     */
    @UiThread
    public void play() {
        if (mPlayer != null) {
            mPlayer.play();
        }
    }

    /**
     * Resume the video player if it is onPaused by autoPause()
     */
    @UiThread
    public void resume() {
        // Playback restarts only after autoPause(); the flag is then cleared, so a second resume()
        // does nothing.
        if (mPlayer != null && mIsAutoPause) {
            mPlayer.play();
            mIsAutoPause = false;
        }
    }

    public VideoContainer getContainer() {
        return mContainer;
    }

    /**
     * Return the value of container limit
     *
     */
    public static int getContainerLimit() {
        return sContainerLimit;
    }

    /**
     * Create the VideoGatewayPlayer instance for the playback with Video Url
     *
     * @param context  everything needed to access resources
     * @param videoPath    URL path to play the video
     * @param thumbnailUrl thumbnail url for the cover image display
     * @return the VideoGatewayPlayer instance
     */
    @UiThread
    @Nullable
    public static VideoGatewayPlayer newInstanceFromVideoUrlWithThumbnail(@NonNull final Context context,
                                                                          @NonNull String videoPath,
                                                                          String thumbnailUrl) {
        return newInstance(context, SOURCE_TYPE_URL, videoPath, thumbnailUrl);
    }

    /**
     * Create the VideoGatewayPlayer instance for the playback with Video Uuid
     *
     * @param context  everything needed to access resources
     * @param videoUuid  The yvideo uuid
     * @param thumbnailUrl thumbnail url for the cover image display
     * @return the VideoGatewayPlayer instance
     */
    @UiThread
    @Nullable
    public static VideoGatewayPlayer newInstanceFromVideoUuidWithThumbnail(@NonNull final Context context,
                                                                           @NonNull String videoUuid,
                                                                           String thumbnailUrl) {
        return newInstance(context, SOURCE_TYPE_UUID, videoUuid, thumbnailUrl);
    }

    /**
     * Release all video containers
     */
    public static void release() {
        // Only the static references are dropped; players already built keep their own container
        // field.
        Arrays.fill(sContainers, null);
    }

    /**
     * Check if video is being played.
     *
     * @return True if the video is being played.
     */
    public boolean isPlaying() {
        // Playback status 3 means playing
        return mPlayer != null
                && (mPlayer.getPlaybackStatus()) == 3;
    }

    /**
     * The listener runs after the overlay has started playback, on any click of the overlay.
     */
    public void setCustomPlayClickListener(VideoCustomPlayClickListener listener) {
        mOverlayProvider.setOnReplayListener(listener);
    }

    /**
     * Video Status Listener
     *
     * The listener for listening player's status and update container's status
     * when onPlaying video
     *
     */
    private static class VideoStatusListener implements YVideoListener {
        WeakReference<VideoContainer> mContainer;

        public VideoStatusListener(VideoContainer container) {
            mContainer = new WeakReference<>(container);
        }

        /**
         * Callback on video playback status change.
         *
         * @param yVideoPlayer   Video player instance from where callback originates.
         * @param playbackStatus New {@link YVideoPlayer #PlaybackStatus} that exists after the callback.
         * @param message        Extra message describing status change e,g. error message details.
         * @param args           Additional arguments if any.
         */
        @Override
        public void onPlaybackStatusChanged(YVideoPlayer yVideoPlayer,
                                            int playbackStatus,
                                            @Nullable String message,
                                            @Nullable String... args) {
            VideoContainer container = mContainer.get();

            // The container may have been collected or become invalid after being reused or
            // released; status changes are then ignored.
            if (container == null || !container.isValid()) {
                return;
            }
            Context context = container.getContext();
            switch (playbackStatus) {
                // Status 2 resets the background; statuses other than 2, 3, 4 and 6 are ignored.
                case 2:
                    // Reset the container's background color
                    container.get().setBackgroundColor(
                            StyledAttrsKt.getStyledAttrs(context).getColor(R.attr.shpBackgroundLevel5));
                    break;
                case 3:
                    // Update activity time for live cycle check
                    container.setActiveTime(System.currentTimeMillis());
                    if (context != null) {
                        // Local broadcasts stay inside this app process, so other screens can
                        // react to play, pause and end.
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("ACTION_VIDEO_PLAYER_PLAY"));
                    }
                    break;
                case 4:
                    if (context != null) {
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("ACTION_VIDEO_PLAYER_PAUSE"));
                    }
                    break;
                case 6:
                    if (context != null) {
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent("ACTION_VIDEO_PLAYER_END"));
                    }
                    break;
            }
        }

        @Override
        public void onPlaybackPositionChanged(final YVideoPlayer yVideoPlayer, final long playbackPosition, final String videoId) {
            // NOOP
        }

        @Override
        public void onWindowStateChanged(final YVideoPlayer player, final YVideoPlayer.WindowState newState) {
            // NOOP
        }

        @Override
        public void onWindowStateChanging(final YVideoPlayer player, final YVideoPlayer.WindowState newState) {
            // NOOP
        }

        @Override
        public void onVideoMetadataAvailable(final YVideoPlayer yVideoPlayer, final Map<String, Object> videoMetadata) {
            // NOOP
        }
    }

    /**
     * Triggered for the replay button click.
     */
    public interface VideoCustomPlayClickListener {
        void onPlay();
    }

    /**
     * Specify a custom overlay that is presented until the video begins playback.
     */
    public static class VideoCustomOverlay implements YCustomOverlay {

        /**
         * Held weakly so the overlay, which the player keeps through its provider, does not keep
         * the player alive in return.
         */
        private WeakReference<YVideoPlayer> mVideoPlayer;
        private ShpLayoutProductImageVideoOverlayBinding binding;
        private String mThumbnail;
        private VideoCustomPlayClickListener mCustomPlayClickListener;

        @Override
        public void onLoadStarted() {
            // NOOP
        }


        @Override
        public void inflate(LayoutInflater inflater, ViewGroup container) {
            // Inflated without attaching; the player adds the root view itself through getView().
            binding = ShpLayoutProductImageVideoOverlayBinding.inflate(inflater, container, false);
            binding.getRoot().setOnClickListener(new ReplayButtonClickListener());
            // The thumbnail has to be set before inflate, because it is read only here.
            binding.ivThumbnail.loadURL(mThumbnail);
        }

        @Override
        public View getView() {
            // Null until inflate has run.
            return binding == null ? null : binding.getRoot();
        }

        @Override
        public void onLoadComplete(boolean isError) {
            // NOOP
        }

        @Override
        public void onReset() {
            // NOOP
        }

        public void setOnReplayListener(VideoCustomPlayClickListener listener) {
            mCustomPlayClickListener = listener;
        }

        public void setThumbnail(@NonNull String thumbnail) {
            mThumbnail = thumbnail;
        }

        public void setVideoPlayer(YVideoPlayer videoPlayer) {
            mVideoPlayer = new WeakReference<>(videoPlayer);
        }

        public boolean isPlaying() {
            // Playback status 3 means playing
            return (mVideoPlayer.get() != null)
                && (mVideoPlayer.get().getPlaybackStatus()) == 3;
        }

        /**
         * Click listener to replay the video.
         */
        private class ReplayButtonClickListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                // The weak player may already be collected; the click then does nothing and the
                // listener is not called.
                YVideoPlayer videoPlayer = mVideoPlayer.get();
                if (videoPlayer == null) {
                    return;
                }

                // Play the video if it is not already playing.
                if (!isPlaying()) {
                    videoPlayer.play();
                }

                if (mCustomPlayClickListener != null) {
                    mCustomPlayClickListener.onPlay();
                }
            }
        }
    }

    /**
     * Custom overlay provider.
     */
    private static class OverlayProvider implements YOverlayProvider {

        /**
         * One overlay instance serves both the pre-video and completed states, so the thumbnail
         * and replay click look the same before and after playback.
         */
        private VideoCustomOverlay mVideoCustomOverlay = new VideoCustomOverlay();

        @Override
        public YCustomOverlay getCustomCompletedVideoOverlay() {
            return mVideoCustomOverlay;
        }

        @Override
        public YCustomOverlay getCustomErrorVideoOverlay() {
            // Null here and for the paused overlay leaves those states to the player's default
            // behaviour.
            return null;
        }

        @Override
        public YCustomOverlay getCustomPausedVideoOverlay() {
            return null;
        }

        @Override
        public YCustomOverlay getCustomPreVideoOverlay() {
            return mVideoCustomOverlay;
        }

        public void setOnReplayListener(VideoCustomPlayClickListener listener) {
            // Forward to custom overlay
            mVideoCustomOverlay.setOnReplayListener(listener);
        }

        public void setThumbnail(String thumbnailUrl) {
            // Forward to custom overlay
            mVideoCustomOverlay.setThumbnail(thumbnailUrl);
        }

        public void setVideoPlayer(YVideoPlayer videoPlayer) {
            // Forward to custom overlay
            mVideoCustomOverlay.setVideoPlayer(videoPlayer);
        }
    }
}
