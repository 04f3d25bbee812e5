/*
 * Shows the poster image for a player's current media item and hides itself once playback is under
 * way. Binding a player registers a listener whose telemetry events toggle visibility and a
 * suppression flag, and whose content changes pick the poster URL. All URL changes go through
 * setPosterUrl, which tracks at most one pending image request; the loader's callbacks then show
 * or blank the bitmap. Detaching cancels the request and attaching starts it again for the
 * remembered URL.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;

/**
 * PosterControlView used to display the poster image associated with each media item.
 */
public class PosterControlView extends AppCompatImageView implements IPreloadPlayerControl,
        ImageLoader.Callback {

    @Nullable
    private ImageLoader imageLoader;
    /**
     * Pending image load, or null when none is in flight; cleared by both load callbacks and by
     * cancellation.
     */
    @Nullable
    private ImageLoader.ImageRequest imageRequest;
    /**
     * URL of the poster last requested; null after the poster is cleared, and kept across detach
     * so attaching can reload it.
     */
    private String posterUrl;
    private final PosterPlayerListener playerListener = new PosterPlayerListener();
    private VDMSPlayer player;
    /**
     * Set on video error or surface clear; while true, updatePoster does nothing until a
     * playing-type event resets it.
     */
    private boolean posterSuppressed = false;


    public PosterControlView(Context context) {
        this(context, null);
    }

    public PosterControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.imageLoader = new DefaultImageLoader(context);
    }

    private void updatePoster(MediaItem mediaItem) {
        if (posterSuppressed) {
            return;
        }

        // The item's own poster URL wins over the one in its metadata; an empty metadata URL still
        // reaches setPosterUrl, which treats it as a clear.
        if (mediaItem != null && !TextUtils.isEmpty(mediaItem.getPosterUrl())) {
            setPosterUrl(mediaItem.getPosterUrl());
        } else if (mediaItem != null && mediaItem.getMetaData() != null) {
            setPosterUrl(mediaItem.getMetaData().getPosterUrl());
        } else {
            setPosterUrl(null);
        }
    }

    @Override
    public void bind(@Nullable VDMSPlayer player) {
        // Unregister from the previous player so its events stop driving this view.
        if (this.player != null) {
            this.player.removeVDMSPlayerListener(playerListener);
        }
        this.player = player;
        // With no player the view is shown and the current poster is left as it is.
        if (player == null) {
            setVisibility(View.VISIBLE);
            return;
        }

        updatePoster(player.getCurrentMediaItem());
        // Visible unless the engine already reports a playing state, e.g. binding mid-playback
        // hides it at once.
        setVisibility(player.getEngineState().inPlayingState() ? View.GONE : View.VISIBLE);
        player.addVDMSPlayerListener(playerListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a load cancelled on detach; if the same bitmap is still shown, setPosterUrl
        // returns early.
        setPosterUrl(posterUrl);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
    }

    /**
     * Callback method that gets called when image loading failed. Clears the poster.
     *
     * @param t the exception thrown during failure.
     */
    @Override
    public void onLoadFailed(Exception t) {
        setPosterUrl(null);
        imageRequest = null;
    }

    /**
     * Callback method that gets called when image loading completed. Shows the bitmap if the
     * url is still the current poster url, otherwise clears the image.
     *
     * @param url     The url of the image that was just downloaded.
     * @param content the image content associated with the url passed in.
     */
    @Override
    public void onLoadingComplete(String url, Bitmap content) {
        // A completion for a URL that is no longer current blanks the image rather than showing a
        // stale poster.
        if (url.equals(posterUrl)) {
            setImageBitmap(content);
        } else {
            setImageBitmap(null);
        }

        // With no pending request, a later call with the same URL checks the drawable instead of
        // returning early.
        imageRequest = null;
    }

    @Override
    public void preload(@Nullable MediaItem mediaItem) {
        // Unlike updatePoster, only the metadata URL is used here and the suppression flag is
        // ignored.
        if (mediaItem == null || mediaItem.getMetaData() == null
                || TextUtils.isEmpty(mediaItem.getMetaData().getPosterUrl())) {
            setPosterUrl(null);
            return;
        }

        setPosterUrl(mediaItem.getMetaData().getPosterUrl());
    }

    /**
     * Set the url of the poster image. Will trigger the loading of the bitmap image if the url
     * is not empty and an image loader is set.
     *
     * @param url the url of the image to be drawn.
     */
    public void setPosterUrl(String url) {
        // An empty URL or a missing loader clears everything, so no request can outlive the
        // cleared URL.
        if (TextUtils.isEmpty(url) || imageLoader == null) {
            if (imageRequest != null) {
                imageRequest.cancel();
                imageRequest = null;
            }

            posterUrl = null;
            setImageBitmap(null);
            return;
        }

        // The same URL is only reloaded when nothing is pending and no bitmap is shown, e.g. after
        // a stale completion blanked the image.
        if (posterUrl != null && posterUrl.equals(url)) {
            if (imageRequest != null) {
                return;
            }
            Drawable currentDrawable = getDrawable();
            if (currentDrawable instanceof BitmapDrawable
                    && ((BitmapDrawable) currentDrawable).getBitmap() != null) {
                return;
            }
        }

        // Cancel first so only one request is ever tracked.
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }
        posterUrl = url;
        imageRequest = imageLoader.loadBitmap(posterUrl, this);
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerControlHelper.isValidPlayer(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerControlHelper.parentPlayerView(this);
    }

    /**
     * Setting null makes later setPosterUrl calls clear the poster; a poster already shown is not
     * reloaded.
     */
    public void setImageLoader(@Nullable ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    private class PosterPlayerListener extends VDMSPlayerListener.Base {
        @Override
        public void onEvent(TelemetryEvent event) {
            super.onEvent(event);
            TelemetryEventType eventType = TelemetryEventType
                    .fromString(event.type());

            // Event type strings that do not map to a known type are ignored.
            if (eventType == null) {
                return;
            }
            switch (eventType) {
                // updatePoster runs before the flag is set; in the other order it would return
                // early and leave the old poster on screen.
                case VIDEO_ERROR:
                    // Suppress poster on error.
                    updatePoster(null);
                    posterSuppressed = true;
                    break;

                case CLEAR_VIDEO_SURFACE:
                    // Suppress poster when the video surface is cleared.
                    updatePoster(null);
                    posterSuppressed = true;
                    break;

                case FIRSTFRAME_RENDERED:
                case VIDEO_STARTED:
                case PLAYING:
                    // Hides only when the engine confirms a playing state; the flag is reset
                    // either way so later content changes update the poster again.
                    if (player != null && player.getEngineState().inPlayingState()) {
                        setVisibility(View.GONE);
                    }

                    posterSuppressed = false;
                    break;

                case PLAYER_INITIALIZED:
                case PLAYER_LOADED:
                    // Shows the view again, but leaves any suppression in place.
                    setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onContentChanged(int eventId, MediaItem mediaItem, BreakItem breakItem) {
            super.onContentChanged(eventId, mediaItem, breakItem);
            // Skipped while suppressed, e.g. content changing after a video error keeps the poster
            // blank.
            updatePoster(mediaItem);
        }
    }
}
