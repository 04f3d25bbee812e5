/*
 * Plays one media item at a time for the media session. onPlayFromMediaId releases the previous
 * item, fetches the live or video detail from the CMS API, and passes the stream URL to prepare.
 * prepare builds an ExoPlayer when none exists and gives it an HLS or progressive source. Player
 * events become session playback states posted on the main thread, and live-event LiveData values
 * are written into the session extras. The surface, mute flag and speed are kept in fields that
 * outlive the player, so settings made before prepare still apply. Commands and custom actions
 * read or change this shared state and answer through the ResultReceiver when one is passed.
 */
package io.privobex.android.sdk.media;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.lifecycle.Observer;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.squareup.moshi.JsonDataException;

import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint;
import io.privobex.android.sdk.media.notification.NotificationOptions;
import io.privobex.android.sdk.media_core.proguard.MetadataBundle;

import java.io.Serializable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Session callback of the content action of PrivobexMediaService: plays a live event ("live:" id)
 * or a video of the CMS with ExoPlayer into the surface the video view attaches, keeps the
 * session's playback state, metadata and extras up to date, and answers the commands of
 * PrivobexMediaCore and its clients.
 */
class PlayContentCallback extends ActionCallback {

    /**
     * Media ids with this prefix are live events; the rest of the id is the live id, e.g.
     * "live:42" gives "42".
     */
    private static final String LIVE_PREFIX = "live:";
    private static final String KEY_SURFACE_TAG = "SURFACE_TAG";
    private static final String KEY_PLAYER_SURFACE = "PLAYER_SURFACE";
    private static final String KEY_VOD_VIDEO_WIDTH = "KEY_VOD_VIDEO_WIDTH";
    private static final String KEY_VOD_VIDEO_HEIGHT = "KEY_VOD_VIDEO_HEIGHT";

    /**
     * Actions offered in every state; setState adds ACTION_SEEK_TO only when the current window is
     * seekable.
     */
    private static final long AVAILABLE_ACTIONS = PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_STOP
            | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID;

    /**
     * publishState posts session updates through this handler so they run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PlayerListener playerListener = new PlayerListener();

    @Nullable private SimpleExoPlayer player;
    @Nullable private DefaultTrackSelector trackSelector;
    /**
     * The CMS request in flight. The response callbacks compare their call with it, so a reply to
     * a cancelled or replaced request is ignored.
     */
    @Nullable private Call<?> pendingCall;
    /**
     * Kept by stopPlayback(false) so onPlay and the retry command can restart the item; only
     * onStop clears it.
     */
    @Nullable private String currentMediaId;
    /**
     * Set by prepare and read by the retry command, which rebuilds the source without a new CMS
     * request; cleared by stopPlayback.
     */
    @Nullable private String currentStreamUrl;
    private boolean currentIsLive;

    /**
     * Set by the attach action. The surface outlives each player, and ensurePlayer hands it to
     * every new player.
     */
    @Nullable private Surface surface;
    @Nullable private String surfaceTag;

    @Nullable private LiveEventListener liveEventListener;
    @Nullable private Observer<Integer> broadcastStateObserver;
    @Nullable private Observer<Long> broadcastStartTimeObserver;
    @Nullable private Observer<Integer> ccuObserver;
    @Nullable private Observer<Integer> hitCountObserver;

    /**
     * Media times of the playlist mapped to program (wall clock) times, from the HLS manifest.
     */
    @Nullable private SimpleArrayMap<Long, Long> programTimeMap;
    /**
     * Kept across players; applyAudioDisabled turns it into volume 0 or 1 on the current player.
     */
    private boolean audioDisabled;
    /**
     * Applied to each new player and reported as the session's playback rate while playing.
     */
    private float playbackSpeed = 1f;
    /**
     * Start position for the next prepare, used once and then reset; C.TIME_UNSET means the
     * default start position.
     */
    private long pendingSeekMs = C.TIME_UNSET;

    PlayContentCallback(PrivobexMediaService service) {
        super(service);
    }

    @Override
    public void onPlayFromMediaId(String mediaId, Bundle extras) {
        // An empty or null id is ignored, and whatever is playing keeps playing.
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }
        // The old request is cancelled and the old player released first, so a late reply to the
        // old request fails the pendingCall check below.
        stopPlayback(false);
        currentMediaId = mediaId;
        // Only a seek time given in the extras is used. A negative value such as -1 becomes
        // TIME_UNSET, so prepare starts at the default position.
        pendingSeekMs = extras != null
                ? extras.getLong(PrivobexMediaCore.PLAY_OPTION_SEEK_TIME, C.TIME_UNSET)
                : C.TIME_UNSET;
        if (pendingSeekMs < 0) {
            pendingSeekMs = C.TIME_UNSET;
        }
        // Connecting is published before the request goes out, and a scheduled stop is cancelled
        // so the service stays alive while the item loads.
        setState(PlaybackStateCompat.STATE_CONNECTING, null);
        service.cancelScheduledStop();
        if (service.cmsApi == null) {
            service.initCmsApi();
        }

        if (mediaId.startsWith(LIVE_PREFIX)) {
            final String liveId = mediaId.substring(LIVE_PREFIX.length());
            Call<CmsServiceEndPoint.LiveVideo> call = service.cmsApi.getLiveVideoDetailInPlayback(liveId);
            pendingCall = call;
            call.enqueue(new Callback<CmsServiceEndPoint.LiveVideo>() {
                @Override
                public void onResponse(Call<CmsServiceEndPoint.LiveVideo> call,
                                       Response<CmsServiceEndPoint.LiveVideo> response) {
                    // Only the latest request may act. A reply to a call that stopPlayback
                    // cancelled or a newer request replaced is dropped here.
                    if (call != pendingCall) {
                        return;
                    }
                    pendingCall = null;
                    CmsServiceEndPoint.LiveVideo liveVideo = response.body();
                    if (!response.isSuccessful() || liveVideo == null) {
                        // A non-2xx status or an empty body ends in the error state, with a
                        // message built from the response.
                        setError(Utils.message(Utils.toException(response)));
                        return;
                    }
                    playLive(liveVideo);
                }

                @Override
                public void onFailure(Call<CmsServiceEndPoint.LiveVideo> call, Throwable t) {
                    if (call != pendingCall) {
                        return;
                    }
                    pendingCall = null;
                    // JSON parse failures are prefixed DATA_DESERIALIZE_ERROR; any other failure
                    // is prefixed NETWORK_ERROR.
                    setError(failureReason(t) + ": " + Utils.message(t));
                }
            });
        } else {
            Call<CmsServiceEndPoint.Video> call = service.cmsApi.getVideoDetail(mediaId);
            pendingCall = call;
            call.enqueue(new Callback<CmsServiceEndPoint.Video>() {
                @Override
                public void onResponse(Call<CmsServiceEndPoint.Video> call,
                                       Response<CmsServiceEndPoint.Video> response) {
                    if (call != pendingCall) {
                        return;
                    }
                    pendingCall = null;
                    CmsServiceEndPoint.Video video = response.body();
                    if (!response.isSuccessful() || video == null) {
                        setError(Utils.message(Utils.toException(response)));
                        return;
                    }
                    // Metadata is set before prepare. live=false lets the retry command keep the
                    // position and lets onTimelineChanged fill in the duration.
                    applyMetadata(Utils.videoInfoMediaMetadataHelper(video));
                    prepare(video.stream_url, false);
                }

                @Override
                public void onFailure(Call<CmsServiceEndPoint.Video> call, Throwable t) {
                    if (call != pendingCall) {
                        return;
                    }
                    pendingCall = null;
                    setError(failureReason(t) + ": " + Utils.message(t));
                }
            });
        }
    }

    @Override
    public void onPlay() {
        if (player == null) {
            // Nothing prepared yet: replay the last item, if any.
            if (currentMediaId != null) {
                onPlayFromMediaId(currentMediaId, null);
            }
            return;
        }
        service.cancelScheduledStop();
        // A player that went idle, for example after a playback error, must be prepared again
        // before playWhenReady has any effect.
        if (player.getPlaybackState() == Player.STATE_IDLE) {
            player.prepare();
        }
        player.setPlayWhenReady(true);
    }

    @Override
    public void onPause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStop() {
        // The item is forgotten as well, so a later onPlay does nothing until a new media id
        // arrives.
        stopPlayback(true);
        setState(PlaybackStateCompat.STATE_STOPPED, null);
        service.scheduleStopIfIdle();
    }

    @Override
    public void onSeekTo(long pos) {
        if (player != null) {
            // Negative positions are clamped to 0.
            player.seekTo(Math.max(0, pos));
        }
    }

    @Override
    public void onCustomAction(String action, Bundle extras) {
        if (action == null) {
            return;
        }
        switch (action) {
            case "ACTION_ATTACH_SURFACE": {
                if (extras == null) {
                    return;
                }
                // The class loader must be set before the Surface can be read from the parcelled
                // bundle.
                extras.setClassLoader(Surface.class.getClassLoader());
                surfaceTag = extras.getString(KEY_SURFACE_TAG);
                // A missing surface is read as null and passed on as null.
                surface = extras.getParcelable(KEY_PLAYER_SURFACE);
                if (player != null) {
                    player.setVideoSurface(surface);
                }
                break;
            }
            case "ACTION_DETACH_SURFACE": {
                // Only the view that attached the surface may take it away again.
                String tag = extras != null ? extras.getString(KEY_SURFACE_TAG) : null;
                // TextUtils.equals treats two nulls as equal, so a detach without a tag clears a
                // surface that was attached without one.
                if (TextUtils.equals(tag, surfaceTag)) {
                    if (player != null && surface != null) {
                        player.clearVideoSurface(surface);
                    }
                    surface = null;
                    surfaceTag = null;
                }
                break;
            }
            case "KEY_IDENTITY": {
                if (extras == null) {
                    return;
                }
                extras.setClassLoader(Identity.class.getClassLoader());
                Identity identity = extras.getParcelable("KEY_IDENTITY");
                if (identity != null) {
                    // The API client carries the identity, so it is rebuilt for the new one.
                    service.identity = identity;
                    service.cmsApi = null;
                    service.initCmsApi();
                }
                break;
            }
            case PrivobexMediaCore.COMMAND_SET_FORMAT_INDEX: {
                // The override needs mapped track info, which exists only after tracks have been
                // selected; until then the action is ignored.
                if (extras != null && player != null && trackSelector != null
                        && trackSelector.getCurrentMappedTrackInfo() != null) {
                    Utils.applySelectionOverride(extras, player, trackSelector);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onCommand(String command, Bundle extras, ResultReceiver cb) {
        if (command == null) {
            return;
        }
        switch (command) {
            case PrivobexMediaCore.COMMAND_FOREGROUND: {
                NotificationOptions options = null;
                if (extras != null) {
                    extras.setClassLoader(NotificationOptions.class.getClassLoader());
                    options = extras.getParcelable(PrivobexMediaCore.KEY_NOTIFICATION_OPTIONS);
                }
                // Options may be null when the caller sent none.
                service.setupNotification(options);
                break;
            }
            case PrivobexMediaCore.COMMAND_STOP_FOREGROUND:
                service.disableForeground();
                break;
            case PrivobexMediaCore.COMMAND_GET_VIDEO_FORMATS: {
                if (cb != null) {
                    // Without a player an empty bundle is sent, so a caller that passed a receiver
                    // always gets a reply.
                    Bundle result = player != null && trackSelector != null
                            ? Utils.buildTrackInfo(player, trackSelector)
                            : new Bundle();
                    cb.send(0, result);
                }
                break;
            }
            case PrivobexMediaCore.COMMAND_DISABLE_AUDIO: {
                // Missing extras mean audio is on. The flag is stored even without a player and
                // echoed into the session extras.
                audioDisabled = extras != null && extras.getBoolean(PrivobexMediaCore.KEY_DISABLE_AUDIO);
                applyAudioDisabled();
                SimpleArrayMap<String, Serializable> map = new SimpleArrayMap<>();
                map.put(PrivobexMediaCore.KEY_DISABLE_AUDIO, audioDisabled);
                service.updateExtras(map);
                break;
            }
            case PrivobexMediaCore.COMMAND_SET_PLAYBACK_SPEED: {
                if (extras != null) {
                    // A missing value reads as 1f and resets the speed to normal; zero or a
                    // negative speed is ignored.
                    float speed = extras.getFloat(PrivobexMediaCore.KEY_CURRENT_PLAYBACK_SPEED, 1f);
                    if (speed > 0) {
                        playbackSpeed = speed;
                        if (player != null) {
                            player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
                        }
                    }
                }
                break;
            }
            case PrivobexMediaCore.COMMAND_GET_PLAYBACK_SPEED: {
                if (cb != null) {
                    Bundle result = new Bundle();
                    result.putFloat(PrivobexMediaCore.KEY_CURRENT_PLAYBACK_SPEED, playbackSpeed);
                    cb.send(0, result);
                }
                break;
            }
            case PrivobexMediaCore.COMMAND_PLAY_AT_LIVE_EDGE: {
                if (player != null) {
                    // For a live stream the default position is the live edge; playback resumes
                    // even if it was paused.
                    player.seekToDefaultPosition();
                    player.setPlayWhenReady(true);
                }
                break;
            }
            case PrivobexMediaCore.COMMAND_PLAYER_RETRY: {
                if (player != null && currentStreamUrl != null) {
                    // A live stream restarts at its default position, and a video resumes where it
                    // was. prepare reuses the existing player.
                    long position = currentIsLive ? C.TIME_UNSET : player.getCurrentPosition();
                    prepare(currentStreamUrl, currentIsLive);
                    if (position != C.TIME_UNSET && player != null) {
                        player.seekTo(position);
                    }
                } else if (currentMediaId != null) {
                    onPlayFromMediaId(currentMediaId, null);
                }
                break;
            }
            case PrivobexMediaCore.COMMAND_GET_LOCATION: {
                if (cb != null) {
                    Bundle result = new Bundle();
                    if (player != null) {
                        // The program time of the position played now; without a program time
                        // map it is the position itself.
                        long position = player.getCurrentPosition();
                        long location = programTimeMap == null || programTimeMap.isEmpty()
                                ? position
                                : Utils.translatePosition(programTimeMap, position, false);
                        result.putLong(PrivobexMediaCore.KEY_LOCATION, location);
                    }
                    cb.send(0, result);
                }
                break;
            }
            case PrivobexMediaCore.COMMAND_SET_LOCATION: {
                // The key is checked first so an absent location does not seek to 0.
                if (extras != null && player != null && extras.containsKey(PrivobexMediaCore.KEY_LOCATION)) {
                    player.seekTo(toMediaPosition(extras.getLong(PrivobexMediaCore.KEY_LOCATION)));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The media position at which the given program time is played: the reverse of
     * Utils.translatePosition over the same map.
     */
    private long toMediaPosition(long programTimeMs) {
        // Without a program time map, program time and media time are the same, clamped to 0.
        if (programTimeMap == null || programTimeMap.isEmpty()) {
            return Math.max(0, programTimeMs);
        }
        // Walks the entries from the last one down to the second and takes the first whose program
        // time is at or before the target. Example: with {0→1000, 10000→20000}, 25000 maps to
        // 10000 + 5000 = 15000, and 5000 maps to 4000.
        for (int i = programTimeMap.size() - 1; i > 0; i--) {
            if (programTimeMs >= programTimeMap.valueAt(i)) {
                return programTimeMap.keyAt(i) + (programTimeMs - programTimeMap.valueAt(i));
            }
        }
        // Times before the second entry are measured from the first entry's program time; anything
        // earlier is clamped to 0.
        return Math.max(0, programTimeMs - programTimeMap.valueAt(0));
    }

    private void playLive(CmsServiceEndPoint.LiveVideo liveVideo) {
        String liveId = liveVideo.id;
        // The prefixed id goes into the media item so the session metadata carries the "live:"
        // form. followLiveEvent restores the bare id before starting the listener.
        liveVideo.id = LIVE_PREFIX + liveVideo.id;
        MetadataBundle metadataBundle = Utils.toLiveMediaItem(liveVideo);
        applyMetadata(metadataBundle);
        followLiveEvent(liveVideo, liveId);

        // An ended event is played with live=false, so retry keeps the position. An event that has
        // not ended is played as live.
        boolean ended = TextUtils.equals(liveVideo.status, PrivobexMediaCore.LIVE_EXTRA_EVENT_STATE_ENDED);
        // An ended event without recording plays nothing; with DVR the recording is played.
        if (ended && !liveVideo.dvr_enabled) {
            setState(PlaybackStateCompat.STATE_STOPPED, null);
            return;
        }
        prepare(liveVideo.stream_url, !ended);
    }

    /**
     * Keeps the session extras on the broadcast state, start time and audience counts of the live
     * event while it is played.
     */
    private void followLiveEvent(CmsServiceEndPoint.LiveVideo liveVideo, String liveId) {
        // Any earlier listener and its observers are removed first, so two events never write
        // extras at the same time.
        stopLiveEvent();
        // Without a sync status URL, no listener is started and the extras keep the values from
        // the metadata.
        if (liveVideo.sync_status_url_anatomy == null) {
            return;
        }
        final LiveEventListener listener = new LiveEventListener(service.cmsApi, new LiveEventListener.EventListener() {
            @Override
            public void onError(Exception exception) {
                // Listener errors go out as a session event rather than an error state, so
                // playback carries on.
                service.mediaSession.sendSessionEvent(PrivobexMediaCore.EVENT_PLAYER_ERROR_MESSAGE,
                        errorBundle(Utils.message(exception)));
            }
        });
        liveEventListener = listener;
        // observeForever observers are not tied to a lifecycle, so each one is kept in a field for
        // stopLiveEvent to remove.
        broadcastStateObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                if (state != null) {
                    putExtra(PrivobexMediaCore.LIVE_EXTRA_BROADCAST_STATE_V2, state);
                }
            }
        };
        broadcastStartTimeObserver = new Observer<Long>() {
            @Override
            public void onChanged(Long time) {
                if (time != null) {
                    putExtra(PrivobexMediaCore.LIVE_EXTRA_BROADCAST_START_TIME, time);
                }
            }
        };
        ccuObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer ccu) {
                if (ccu != null) {
                    putExtra(PrivobexMediaCore.LIVE_EXTRA_STATISTICS_CCU, ccu);
                }
            }
        };
        hitCountObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer hitCount) {
                if (hitCount != null) {
                    putExtra(PrivobexMediaCore.LIVE_EXTRA_STATISTICS_HIT_COUNT, hitCount);
                }
            }
        };
        listener.getBroadcastStateV2().observeForever(broadcastStateObserver);
        listener.getBroadcastStartTimeInMS().observeForever(broadcastStartTimeObserver);
        listener.getCCU().observeForever(ccuObserver);
        listener.getHitCount().observeForever(hitCountObserver);
        // The bare id is put back because applyMetadata has already used the prefixed one.
        liveVideo.id = liveId;
        listener.startWithDetail(liveVideo);
    }

    private void stopLiveEvent() {
        LiveEventListener listener = liveEventListener;
        // The field is cleared before teardown, so a second call finds nothing to stop.
        liveEventListener = null;
        if (listener == null) {
            return;
        }
        if (broadcastStateObserver != null) {
            listener.getBroadcastStateV2().removeObserver(broadcastStateObserver);
        }
        if (broadcastStartTimeObserver != null) {
            listener.getBroadcastStartTimeInMS().removeObserver(broadcastStartTimeObserver);
        }
        if (ccuObserver != null) {
            listener.getCCU().removeObserver(ccuObserver);
        }
        if (hitCountObserver != null) {
            listener.getHitCount().removeObserver(hitCountObserver);
        }
        broadcastStateObserver = null;
        broadcastStartTimeObserver = null;
        ccuObserver = null;
        hitCountObserver = null;
        listener.stop();
    }

    private void applyMetadata(MetadataBundle metadataBundle) {
        MediaMetadataCompat metadata = metadataBundle.getMetadata();
        service.mediaSession.setMetadata(metadata);
        Bundle bundle = metadataBundle.getBundle();
        SimpleArrayMap<String, Serializable> map = new SimpleArrayMap<>();
        // The render type decides which video view PrivobexMediaCore builds; flat is the default.
        map.put(PrivobexMediaCore.KEY_VIDEO_RENDER_TYPE,
                bundle.getInt(PrivobexMediaCore.KEY_VIDEO_RENDER_TYPE, PrivobexMediaCore.VIDEO_RENDER_TYPE_PLAIN));
        // Live keys are copied only when present, so a video item does not write them.
        if (bundle.containsKey(PrivobexMediaCore.LIVE_EXTRA_EVENT_STATE)) {
            map.put(PrivobexMediaCore.LIVE_EXTRA_EVENT_STATE, bundle.getString(PrivobexMediaCore.LIVE_EXTRA_EVENT_STATE));
        }
        if (bundle.containsKey(PrivobexMediaCore.LIVE_EXTRA_BROADCAST_STATE_V2)) {
            map.put(PrivobexMediaCore.LIVE_EXTRA_BROADCAST_STATE_V2, bundle.getInt(PrivobexMediaCore.LIVE_EXTRA_BROADCAST_STATE_V2));
        }
        service.updateExtras(map);
    }

    private void prepare(@Nullable String streamUrl, boolean live) {
        // An empty URL ends in the error state naming the media id.
        if (TextUtils.isEmpty(streamUrl)) {
            setError("No stream for " + currentMediaId);
            return;
        }
        currentStreamUrl = streamUrl;
        currentIsLive = live;
        // The map from the previous stream is dropped; onTimelineChanged rebuilds it from the new
        // manifest.
        programTimeMap = null;
        SimpleExoPlayer exoPlayer = ensurePlayer();
        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(service,
                Util.getUserAgent(service, service.getPackageName()));
        MediaItem mediaItem = MediaItem.fromUri(streamUrl);
        MediaSource mediaSource;
        // The content type is inferred from the URI, e.g. a path ending in ".m3u8" is HLS;
        // anything else is played as progressive media.
        if (Util.inferContentType(android.net.Uri.parse(streamUrl)) == C.TYPE_HLS) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        } else {
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        }
        exoPlayer.setMediaSource(mediaSource);
        // The seek comes before prepare so playback starts at the requested position. It is used
        // once and then reset.
        if (pendingSeekMs != C.TIME_UNSET) {
            exoPlayer.seekTo(pendingSeekMs);
            pendingSeekMs = C.TIME_UNSET;
        }
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
    }

    private SimpleExoPlayer ensurePlayer() {
        if (player == null) {
            trackSelector = new DefaultTrackSelector(service);
            player = new SimpleExoPlayer.Builder(service)
                    .setTrackSelector(trackSelector)
                    .build();
            player.addListener(playerListener);
            player.addVideoListener(playerListener);
            // Speed, surface and mute set before the player existed are applied here.
            player.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
            if (surface != null) {
                player.setVideoSurface(surface);
            }
            applyAudioDisabled();
        }
        return player;
    }

    private void applyAudioDisabled() {
        if (player != null) {
            player.setVolume(audioDisabled ? 0f : 1f);
        }
    }

    /**
     * Cancels the request under way, stops following the live event and releases the player.
     * The surface stays, so the next item renders into the same view.
     */
    private void stopPlayback(boolean forgetItem) {
        // Cancelling the request and nulling pendingCall makes any late callback fail its identity
        // check.
        if (pendingCall != null) {
            pendingCall.cancel();
            pendingCall = null;
        }
        stopLiveEvent();
        if (player != null) {
            player.removeListener(playerListener);
            player.removeVideoListener(playerListener);
            player.release();
            player = null;
            // The track selector belongs to the released player and is rebuilt together with the
            // next one.
            trackSelector = null;
        }
        programTimeMap = null;
        currentStreamUrl = null;
        if (forgetItem) {
            currentMediaId = null;
        }
    }

    private void putExtra(String key, Serializable value) {
        SimpleArrayMap<String, Serializable> map = new SimpleArrayMap<>();
        map.put(key, value);
        service.updateExtras(map);
    }

    private void setError(String message) {
        setState(PlaybackStateCompat.STATE_ERROR, errorBundle(message));
    }

    private static Bundle errorBundle(String message) {
        Bundle bundle = new Bundle();
        bundle.putString(PrivobexMediaCore.EVENT_PLAYER_ERROR_MESSAGE, message == null ? "" : message);
        return bundle;
    }

    private static String failureReason(Throwable t) {
        return t instanceof JsonDataException ? "DATA_DESERIALIZE_ERROR" : "NETWORK_ERROR";
    }

    private void setState(int state, @Nullable Bundle extras) {
        // Without a player the position is reported as unknown.
        long position = player != null ? player.getCurrentPosition()
                : PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN;
        // Seeking is offered only where the stream has a known length (not for a running live).
        long actions = AVAILABLE_ACTIONS;
        if (player != null && player.isCurrentWindowSeekable()) {
            actions |= PlaybackStateCompat.ACTION_SEEK_TO;
        }
        PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder()
                .setActions(actions)
                .setState(state, position, state == PlaybackStateCompat.STATE_PLAYING ? playbackSpeed : 0f);
        if (player != null) {
            builder.setBufferedPosition(player.getBufferedPosition());
        }
        if (extras != null) {
            builder.setExtras(extras);
            // An error state also gets a session error message, copied from the error bundle's
            // text.
            if (state == PlaybackStateCompat.STATE_ERROR) {
                builder.setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR,
                        extras.getString(PrivobexMediaCore.EVENT_PLAYER_ERROR_MESSAGE));
            }
        }
        service.mediaSession.setPlaybackState(builder.build());
        // Playing keeps the service alive. In any other state, a stop is scheduled only when no
        // client is bound and no notification is shown.
        if (state == PlaybackStateCompat.STATE_PLAYING) {
            service.cancelScheduledStop();
        } else if (!service.isBound() && !service.isNotificationActive()) {
            service.scheduleStopIfIdle();
        }
    }

    private class PlayerListener implements Player.EventListener, VideoListener {

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            publishState();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            publishState();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            publishState();
        }

        @Override
        public void onTimelineChanged(@NonNull Timeline timeline, int reason) {
            // Events that arrive after the player has been released are ignored.
            if (player == null) {
                return;
            }
            Object manifest = player.getCurrentManifest();
            if (manifest instanceof HlsManifest) {
                try {
                    // A manifest that fails to parse leaves no map, so location commands fall back
                    // to plain media positions.
                    programTimeMap = Utils.buildProgramTimeMap((HlsManifest) manifest);
                } catch (ParserException e) {
                    programTimeMap = null;
                }
            }
            long duration = player.getDuration();
            // Only a video with a known duration updates the metadata, and only when the stored
            // duration differs.
            if (!currentIsLive && duration != C.TIME_UNSET) {
                MediaMetadataCompat metadata = service.mediaSession.getController().getMetadata();
                if (metadata != null && metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION) != duration) {
                    service.mediaSession.setMetadata(new MediaMetadataCompat.Builder(metadata)
                            .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration)
                            .build());
                }
            }
        }

        @Override
        public void onPlayerError(@NonNull ExoPlaybackException error) {
            setError(Utils.message(error));
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                       float pixelWidthHeightRatio) {
            SimpleArrayMap<String, Serializable> map = new SimpleArrayMap<>();
            // The decoded video size is published in the extras on each change.
            map.put(KEY_VOD_VIDEO_WIDTH, width);
            map.put(KEY_VOD_VIDEO_HEIGHT, height);
            service.updateExtras(map);
        }

        private void publishState() {
            final SimpleExoPlayer exoPlayer = player;
            if (exoPlayer == null) {
                return;
            }
            int state;
            // READY maps to playing or paused depending on playWhenReady, ENDED maps to stopped,
            // and IDLE or any unknown state maps to none.
            switch (exoPlayer.getPlaybackState()) {
                case Player.STATE_BUFFERING:
                    state = PlaybackStateCompat.STATE_BUFFERING;
                    break;
                case Player.STATE_READY:
                    state = exoPlayer.getPlayWhenReady()
                            ? PlaybackStateCompat.STATE_PLAYING
                            : PlaybackStateCompat.STATE_PAUSED;
                    break;
                case Player.STATE_ENDED:
                    state = PlaybackStateCompat.STATE_STOPPED;
                    break;
                case Player.STATE_IDLE:
                default:
                    state = PlaybackStateCompat.STATE_NONE;
                    break;
            }
            // Player callbacks may come from the player's looper; the session is updated on the
            // main thread like every other session call of this service.
            final int sessionState = state;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The player is compared when the post runs, so a state from a player released
                    // in the meantime is dropped.
                    if (player == exoPlayer) {
                        setState(sessionState, null);
                    }
                }
            });
        }
    }
}
