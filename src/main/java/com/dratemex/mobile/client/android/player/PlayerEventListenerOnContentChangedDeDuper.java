/*
 * Passes every PlaybackEventListener callback straight to a delegate, except onContentChanged.
 * That one is forwarded only when the content item is non-null and the pair of content and break
 * items differs by reference from the last pair forwarded. That last pair is the only state kept.
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

/**
 * A class that implements PlaybackEventListener and suppresses dupes of
 * {@link #onContentChanged(int, MediaItem, BreakItem)} if repeated calls are made with identical MediaItem and BreakItem
 */
public class PlayerEventListenerOnContentChangedDeDuper implements PlaybackEventListener
{

    private final PlaybackEventListener delegate;

    /**
     * The items from the last onContentChanged actually forwarded; both start null, so the first
     * call with a non-null content item always passes.
     */
    private MediaItem lastContentItem = null;
    private BreakItem lastBreakItem = null;

    public PlayerEventListenerOnContentChangedDeDuper(@NonNull PlaybackEventListener delegate)
    {
        this.delegate = delegate;
    }

    /**
     * All other callbacks forward unconditionally with unchanged arguments and never touch the
     * stored pair, so onIdle, for example, does not let the next identical content change through.
     */
    @Override
    public void onAudioChanged(long zoneTimestamp, float gain, float peakAmplitude)
    {
        delegate.onAudioChanged(zoneTimestamp, gain, peakAmplitude);
    }

    @Override
    public void onCachedPlaylistAvailable(boolean running)
    {
        delegate.onCachedPlaylistAvailable(running);
    }

    @Override
    public void onContentChanged(int contentNo, MediaItem contentItem, BreakItem breakItem)
    {
        // Items are compared by identity, not equals(), and contentNo is ignored. Trace: (1, A,
        // null) forwards; (1, A, null) again is dropped; (1, A, B) forwards since the break
        // changed; (2, A, B) is dropped despite the new number; (3, null, B) is dropped and keeps
        // the stored pair.
        if((contentItem != null) && ((contentItem != lastContentItem) || (breakItem != lastBreakItem)) )
        {
            // The pair is stored before the delegate runs, so if the delegate throws the pair
            // still counts as delivered, and a nested call with the same items from inside the
            // delegate is suppressed.
            lastBreakItem = breakItem;
            lastContentItem = contentItem;
            delegate.onContentChanged(contentNo, contentItem, breakItem);
        }
    }

    @Override
    public void onContentSkipped(MediaItem fromMediaItem, MediaItem toMediaItem)
    {
        delegate.onContentSkipped(fromMediaItem, toMediaItem);
    }

    @Override
    public void onFatalErrorRetry()
    {
        delegate.onFatalErrorRetry();
    }

    @Override
    public void onFrame()
    {
        delegate.onFrame();
    }

    @Override
    public void onIdle()
    {
        delegate.onIdle();
    }

    @Override
    public void onInitialized()
    {
        delegate.onInitialized();
    }

    @Override
    public void onInitializing()
    {
        delegate.onInitializing();
    }

    @Override
    public void onLightRayEnabled(boolean isEnabled)
    {
        delegate.onLightRayEnabled(isEnabled);
    }

    @Override
    public void onLightRayError(String errorMsg)
    {
        delegate.onLightRayError(errorMsg);
    }

    @Override
    public void onPaused()
    {
        delegate.onPaused();
    }

    @Override
    public void onPlayComplete()
    {
        delegate.onPlayComplete();
    }

    @Override
    public void onPlayIncomplete()
    {
        delegate.onPlayIncomplete();
    }

    @Override
    public void onPlayInterrupted()
    {
        delegate.onPlayInterrupted();
    }

    @Override
    public void onPlayRequest()
    {
        delegate.onPlayRequest();
    }

    @Override
    public void onPlaybackBegun()
    {
        delegate.onPlaybackBegun();
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String errorCode, String errorMsg)
    {
        delegate.onPlaybackFatalErrorEncountered(errorCode, errorMsg);
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorMsg)
    {
        delegate.onPlaybackNonFatalErrorEncountered(errorCode, errorMsg);
    }

    @Override
    public void onPlayerSizeAvailable(long width, long height)
    {
        delegate.onPlayerSizeAvailable(width, height);
    }

    @Override
    public void onPlaying()
    {
        delegate.onPlaying();
    }

    @Override
    public void onPrepared()
    {
        delegate.onPrepared();
    }

    @Override
    public void onPreparing()
    {
        delegate.onPreparing();
    }

    @Override
    public void onRenderedFirstFrame()
    {
        delegate.onRenderedFirstFrame();
    }

    @Override
    public void onSizeAvailable(long width, long height)
    {
        delegate.onSizeAvailable(width, height);
    }
}
