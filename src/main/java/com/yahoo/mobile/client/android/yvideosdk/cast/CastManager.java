/*
 * Connects the app's video player to a Google Cast receiver through one shared instance.
 * initialize stores the application context and the cast context and builds a session listener,
 * which onResume registers and onPause removes. Session start, resume, end and failure callbacks
 * update the stored session, notify CastPlaybackListeners and instrumentation, and attach or
 * detach a custom message channel. Playback starts in one of two ways: by loading a MediaInfo
 * through the session's RemoteMediaClient, whose callbacks feed the cached status, position and
 * duration, or by sending MessageFormatter JSON over UnifiedPlayerChannel. A stored content ID
 * makes repeat starts for the same video return early.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.ResultCallbacks;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.videoconfig.util.LocaleUtil;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.cast.data.CastDataHelper;
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.castplaybackcomplete.CastPlaybackComplete;
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.caststatus.CastStatus;
import com.yahoo.mobile.client.android.yvideosdk.cast.data.generated.playbackprogress.CastPlaybackProgress;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoPresentationInstrumentationListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.inject.Singleton;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton class that manages the communication between the local phone and a casting device (Chromecast).
 * Sample usage:
 * <pre>
 *      // in your Application or Activity
 *      CastManager.getInstance().initialize(this);
 * </pre>
 */
@Singleton
public class CastManager {
    /**
     * Namespace under which the session's message-received callback is registered on connect and
     * removed on disconnect.
     */
    private static final String CAST_CHANNEL = "urn:x-cast:com.valsatec.unifiedplayerMGR";
    /**
     * Built eagerly when the class loads, and handed out by getInstance.
     */
    private static final CastManager S_INSTANCE = new CastManager();

    /**
     * mediaStatusToPlaybackStatus yields only NOTSETUP, PAUSED, PLAYING, LOADING, BUFFERING,
     * COMPLETED and ERROR. LOADED, UNLOADING, UNLOADED and SCRUBBING are not produced anywhere in
     * this class.
     */
    public enum PlaybackStatus {
        NOTSETUP,
        PAUSED,
        PLAYING,
        LOADING,
        LOADED,
        UNLOADING,
        UNLOADED,
        BUFFERING,
        SCRUBBING,
        COMPLETED,
        ERROR
    }

    private static final String TAG = "YCastManager";

    /**
     * Content types for MediaInfo in startCastingClassic, chosen by the video info's mime type
     * code.
     */
    private static final String CONTENT_TYPE_HLS = "application/x-mpegurl";
    private static final String CONTENT_TYPE_DASH = "application/dash+xml";

    /**
     * A copy-on-write set ignores duplicate registrations. Each loop over it sees a snapshot, so
     * listeners may add or remove themselves during a callback without disturbing that loop.
     */
    private final Set<CastPlaybackListener> mCastPlaybackListeners = new CopyOnWriteArraySet<>();

    /**
     * The context of your Application
     */
    private Context mContext;
    /**
     * Stays null if initialize was never called or failed; every session-manager method checks it
     * first and does nothing when it is null.
     */
    private CastContext mCastContext;

    /**
     * Created by setupCastListener and only receives events while registered between onResume and
     * onPause.
     */
    private SessionManagerListener<CastSession> mSessionManagerListener;
    /**
     * Set on each start call and cleared on disconnect, so connection and error logging goes to
     * the listener of the latest start.
     */
    private VideoPresentationInstrumentationListener mInstrumentationListener;

    /**
     * The content ID of the currently presented video. Used to de-duplicate if CastManager calls are invoked twice
     * with the same content.
     */
    private String mCurrentContentId;
    /**
     * Last status passed to CastPlaybackListeners. Status updates compare against it, so listeners
     * hear only changes, and startCastingClassic resets it to NOTSETUP before each load.
     */
    private PlaybackStatus mCurrentPlaybackStatus;
    /**
     * Both values are in milliseconds, come from the remote progress listener, and are only read
     * for instrumentation logging.
     */
    private long mPlayPosition;
    private long mDuration;
    /**
     * Incoming messages on CAST_CHANNEL are only logged.
     */
    private Cast.MessageReceivedCallback receivedCallback = new Cast.MessageReceivedCallback() {
        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
            Log.d(TAG, "messageReceived " + namespace + " msg " + message);
        }
    };
    /**
     * Taken from the session manager at initialize and replaced on every session start or resume.
     */
    private CastSession mCastSession;
    /**
     * Filled in by loadRemoteMedia; getPlaybackStatus reads it, so status stays NOTSETUP until a
     * load reaches this point.
     */
    protected RemoteMediaClient mRemoteMediaClient;

    /**
     * Carries the custom JSON protocol and its listeners for both the connect hooks and the send
     * methods.
     */
    private final UnifiedPlayerChannel unifiedPlayerChannel;

    /**
     * Protected, so outside the package only subclasses can construct one.
     */
    protected CastManager() {
        unifiedPlayerChannel = new UnifiedPlayerChannel();
    }

    /**
     * Loading needs a session and its RemoteMediaClient; if either is missing the call returns and
     * nothing is loaded or recorded. Otherwise it stores the client, attaches a status listener
     * and a progress listener, then asks the receiver to load at the given position. A load result
     * is only logged.
     */
    private void loadRemoteMedia(MediaInfo mediaInfo, long position, boolean autoPlay) {
        if (mCastSession == null) {
            return;
        }
        mRemoteMediaClient = mCastSession.getRemoteMediaClient();
        if (mRemoteMediaClient == null) {
            return;
        }
        mRemoteMediaClient.addListener(new RemoteMediaClient.Listener() {

            @Override
            public void onAdBreakStatusUpdated() {
                // ignored
            }

            @Override
            public void onMetadataUpdated() {
                // ignored
            }

            @Override
            public void onPreloadStatusUpdated() {
                // ignored
            }

            @Override
            public void onQueueStatusUpdated() {
                // ignored
            }

            @Override
            public void onSendingRemoteMediaRequest() {
                // ignored
            }

            @Override
            public void onStatusUpdated() {
                // The status is re-derived from the client's current MediaStatus rather than taken
                // from the callback. It is compared with the last one sent, and listeners are told
                // only when it changed. The new value is recorded after the loop.
                final PlaybackStatus newStatus = getPlaybackStatus();
                if (mCurrentPlaybackStatus != newStatus) {
                    for (CastPlaybackListener listener : mCastPlaybackListeners) {
                        if (mCurrentPlaybackStatus != newStatus) {
                            listener.onPlaybackStatusChange(getPlaybackStatus());
                        }
                    }
                    Log.d(TAG, "CAST:: onStatusUpdated  from:" + mCurrentPlaybackStatus
                        + " to: " + newStatus);
                    mCurrentPlaybackStatus = newStatus;
                }

            }
        });
        // A 1 ms update interval requests progress updates as often as the framework delivers
        // them, keeping mPlayPosition and mDuration current for error and connection logs.
        mRemoteMediaClient.addProgressListener(new RemoteMediaClient.ProgressListener() {

            @Override
            public void onProgressUpdated(long ms, long d) {
                mPlayPosition = ms;
                mDuration = d;
            }
        }, 1L);
        // autoPlay and position pass straight to RemoteMediaClient.load, so position is whatever
        // unit the caller supplies; startCastingClassic passes the toolbox's playback position.
        mRemoteMediaClient.load(mediaInfo, autoPlay, position).setResultCallback(
            new ResultCallbacks<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onSuccess(@NonNull RemoteMediaClient.MediaChannelResult result) {
                    Log.d(TAG, "CAST:: load success " + result.getStatus().toString());

                }

                @Override
                public void onFailure(@NonNull Status status) {
                    Log.d(TAG, "CAST:: load failure " + status.toString());
                }
            });

    }

    /**
     * Gets the Cast Player state from the status
     */
    private PlaybackStatus mediaStatusToPlaybackStatus(MediaStatus status) {
        // Player state decides the result, and for IDLE the idle reason narrows it. For example,
        // IDLE with reason FINISHED gives COMPLETED, while IDLE with NONE or INTERRUPTED gives
        // LOADING. Any idle reason or player state not matched here leaves the NOTSETUP default.
        final int playerState = status.getPlayerState();
        final int idleReason = status.getIdleReason();
        Log.d(TAG, "CAST:: status " + playerState + " : idleReason : " + idleReason);
        PlaybackStatus result = PlaybackStatus.NOTSETUP;
        switch (playerState) {
            case MediaStatus.PLAYER_STATE_IDLE:
                switch (idleReason) {
                    case MediaStatus.IDLE_REASON_ERROR:
                        result = PlaybackStatus.ERROR;
                        break;
                    case MediaStatus.IDLE_REASON_FINISHED:
                        result = PlaybackStatus.COMPLETED;
                        break;
                    case MediaStatus.IDLE_REASON_NONE:
                        // fall through
                    case MediaStatus.IDLE_REASON_INTERRUPTED:
                        result = PlaybackStatus.LOADING;
                        break;
                }
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                result = PlaybackStatus.PAUSED;
                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:
                result = PlaybackStatus.BUFFERING;
                break;
            case MediaStatus.PLAYER_STATE_PLAYING:
                result = PlaybackStatus.PLAYING;
                break;
        }
        return result;
    }

    /**
     * Only builds the listener; it does nothing until onResume registers it with the session
     * manager. Start and resume route to onApplicationConnected. End, start failure and resume
     * failure route to onApplicationDisconnected. The "-ing" and suspended callbacks are ignored.
     */
    private void setupCastListener() {

        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            private void onApplicationConnected(CastSession castSession) {
                // The session is stored before any listener is notified, so a listener that calls
                // isCasting or a send method sees the new session.
                mCastSession = castSession;
                final boolean connected = mCastSession != null
                    && (mCastSession.isConnected() || mCastSession.isConnecting());
                Log.d(TAG, "CAST:: onApplicationConnected isConnected=" + connected);
                if (mInstrumentationListener != null) {
                    mInstrumentationListener.logCastConnectionStateChanged(connected, mPlayPosition);
                }
                for (final CastPlaybackListener gsListener : mCastPlaybackListeners) {
                    gsListener.onCastConnectivityStatusChange(connected);
                }

                // The message callback and channel are attached after listeners are notified. Any
                // Throwable here is swallowed, so a failed attach still leaves the session counted
                // as connected.
                try {
                    mCastSession.setMessageReceivedCallbacks(CAST_CHANNEL, receivedCallback);
                    unifiedPlayerChannel.registerChannel(mCastSession);
                } catch (Throwable e) {

                }
            }

            private void onApplicationDisconnected(CastSession session) {
                // Removal failures are swallowed so that instrumentation and listeners are always
                // told about the disconnect.
                try {
                    session.removeMessageReceivedCallbacks(CAST_CHANNEL);
                    unifiedPlayerChannel.unregisterChannel(session);
                } catch (Exception e) {
                }

                if (mInstrumentationListener != null) {
                    mInstrumentationListener.logCastConnectionStateChanged(false, mPlayPosition);
                }
                for (final CastPlaybackListener gsListener : mCastPlaybackListeners) {
                    gsListener.onCastConnectivityStatusChange(false);
                }
                // Clearing the content ID means the next start after a reconnect is not treated as
                // a repeat of the old video. The instrumentation listener is cleared as well, so
                // later errors are not logged until a new start supplies one.
                mInstrumentationListener = null;
                mCurrentContentId = null;
            }

            private void onError(int code) {
                // The numeric code is turned into CastStatusCodes' readable name, and both are
                // logged with the cached duration and position.
                final String errorMessage = CastStatusCodes.getStatusCodeString(code);

                if (mInstrumentationListener != null) {
                    mInstrumentationListener.logCastError(Integer.toString(code), errorMessage, mDuration, mPlayPosition);
                }

                Log.d(TAG, "CAST::: " + errorMessage);
            }

            @Override
            public void onSessionEnded(CastSession session, int error) {
                // A zero code is treated as a normal end, so only a nonzero code is reported as an
                // error before the disconnect handling.
                if (error != 0) {
                    onError(error);
                    Log.d(TAG, "CAST::: onSessionEnded " + CastStatusCodes.getStatusCodeString(error));
                }
                onApplicationDisconnected(session);
            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onError(error);
                Log.d(TAG, "CAST::: onSessionResumeFailed " + CastStatusCodes.getStatusCodeString(error));
                onApplicationDisconnected(session);
            }

            @Override
            public void onSessionResumed(CastSession session, @SuppressWarnings("unused") boolean wasSuspended) {
                Log.d(TAG, "CAST: onSessionResumed, listener=" + mSessionManagerListener);
                onApplicationConnected(session);
            }

            @Override
            public void onSessionResuming(@SuppressWarnings("unused") CastSession session, @SuppressWarnings("unused") String sessionId) {
                // do nothing
            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onError(error);
                Log.d(TAG, "CAST::: onSessionStartFailed " + CastStatusCodes.getStatusCodeString(error));
                onApplicationDisconnected(session);
            }

            @Override
            public void onSessionStarted(CastSession session, @SuppressWarnings("unused") String sessionId) {
                Log.d(TAG, "CAST: onsessionstarted, listener=" + mSessionManagerListener);

                onApplicationConnected(session);
            }

            @Override
            public void onSessionStarting(@SuppressWarnings("unused") CastSession session) {
                // do nothing

            }

            @Override
            public void onSessionSuspended(@SuppressWarnings("unused") CastSession session, int reason) {
                // do nothing
            }

            @Override
            public void onSessionEnding(@SuppressWarnings("unused") CastSession session) {
                // do nothing
            }
        };
        Log.d(TAG, "setupCastListener " + mSessionManagerListener);

    }

    /**
     * Handles the custom-protocol start. It needs a media item with a nonempty identifier; without
     * one nothing is sent and the stored content ID stays as it was. The caller has already
     * checked that the media item is a SapiMediaItem, which is what makes the cast safe to reach.
     * vs and pls are not used in this path.
     */
    private void startCastingWithCustomProtocol2(@NonNull YVideoToolbox toolbox, final boolean enabled,
            final String vs, final String pls, final String siteId) {

        final SapiMediaItem mediaItem = (SapiMediaItem) toolbox.getVideoInfo().getMediaItem();

        if(mediaItem != null && mediaItem.getMediaItemIdentifier() != null && mediaItem.getMediaItemIdentifier().getId() != null
                && !mediaItem.getMediaItemIdentifier().getId().isEmpty()) {

            String contentId = mediaItem.getMediaItemIdentifier().getId();

            // Comparison ignores case, so a stored "ABC" matches a new "abc". It also only applies
            // while a session with a media client exists, so after a disconnect the same video can
            // be started again.
            if (mCastSession != null && mCastSession.getRemoteMediaClient() != null
                    && !TextUtils.isEmpty(mCurrentContentId) && mCurrentContentId.equalsIgnoreCase(contentId)) {
                // Same video, so nothing to do here
                return;
            }
            // If there is no content ID, then we have nothing to play, and nothing to do here.
            if (TextUtils.isEmpty(contentId)) {
                return;
            }

            String JSONstring;

            // Live requests carry no start position. VOD requests add the current play time in
            // seconds. Both send the "media/sapi" type, the site ID, the locale region and
            // language, and the captions flag.
            if (toolbox.isLive()) {

                String cid = "media/sapi";

                MessageFormatter messageFormatter = new MessageFormatter();

                JSONstring = messageFormatter.formatJSONForLiveRequestCastWithUUID(true,
                        contentId,
                        cid,
                        siteId,
                        LocaleUtil.getRegion(mContext),
                        LocaleUtil.getLanguageTag(),
                        enabled);

            } else {

                // whole seconds, sent in decimal form
                double startPosition = toolbox.getCurrentPlayTime() / 1000L;

                MessageFormatter messageFormatter = new MessageFormatter();

                JSONstring = messageFormatter.formatJSONForVODRequestCastWithUUID(true,
                        contentId,
                        "media/sapi",
                        siteId,
                        LocaleUtil.getRegion(mContext),
                        LocaleUtil.getLanguageTag(),
                        String.valueOf(startPosition),
                        enabled);

            }

            // The ID is recorded before sending, and send errors are caught inside
            // sendCustomProtocolMessage. As a result, a repeat call for this video returns early
            // even if this send did not reach the receiver.
            mCurrentContentId = contentId;
            sendCustomProtocolMessage(JSONstring);

        }

    }

    /**
     * Connects the given Chromecast MediaRouteButton to the cast framework.
     */
    public final void associateCastButton(MediaRouteButton mediaRouteButton) {
        // Before initialize the context is null, so the button is left unconfigured.
        Log.d(TAG, "CAST:: associateCastButton:" + mediaRouteButton);
        if (mContext != null && mediaRouteButton != null) {
            CastButtonFactory.setUpMediaRouteButton(mContext, mediaRouteButton);
        }
    }

    /**
     * Sends a debug message to the chromecast
     */
    public void castDebugWithCustomProtocol() {
        // Unlike pause, play and status query, this sends with no guard, so it can be used at any
        // time.
        MessageFormatter messageFormatter = new MessageFormatter();
        String JSONstring = messageFormatter.formatJSONForDebug();
        sendCustomProtocolMessage(JSONstring);
    }

    /**
     * Ends the current cast session if the device is casting.
     */
    public void disconnect() {
        // Ends the session only when isCasting is true. The true argument asks the framework to
        // also stop the receiver app rather than just leave the session.
        if (mCastContext != null && mCastContext.getSessionManager() != null) {
            if (isCasting()) {
                mCastContext.getSessionManager().endCurrentSession(true);
            }
        }
    }

    /**
     * @return The name of the device currently being cast to
     */
    public String getCastDeviceName() {
        // Each step of the chain is null-checked, so without a context, session or device the
        // result is an empty string rather than null.
        if (mCastContext != null && mCastContext.getSessionManager() != null
            && mCastContext.getSessionManager().getCurrentCastSession() != null
            && mCastContext.getSessionManager().getCurrentCastSession().getCastDevice() != null) {
            return mCastContext.getSessionManager().getCurrentCastSession().getCastDevice().getFriendlyName();
        }
        return "";
    }

    /**
     * This method MUST be called before starting a Cast session.
     *
     * @param context The context of your Application
     */
    public void initialize(@NonNull Context context) {
        // Only the application context is kept, so holding this singleton does not keep an
        // Activity alive.
        mContext = context.getApplicationContext();
        try {
            // A failure here is only logged and leaves mCastContext null, so hasCastContext
            // reports false and the other public methods quietly do nothing. setupCastListener has
            // to run before onResume, or onResume would register a null listener.
            mCastContext = CastContext.getSharedInstance(context);
            setupCastListener();
            // Picks up a session that already exists, such as one started before the process
            // launched, so isCasting and the send methods can use it right away.
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        } catch (Throwable e) {
            Log.d(TAG, "failed to initialize:" + e);
        }
    }

    /**
     * @return true if the device is currently casting, false otherwise.
     */
    public boolean isCasting() {
        // A session that is still connecting counts as casting. A player in the ERROR state does
        // not, even on a live connection.
        return mCastSession != null && (mCastSession.isConnected() || mCastSession.isConnecting())
                && getPlaybackStatus() != PlaybackStatus.ERROR;
    }

    /**
     * Important: Call this method inside the onPause() of your video activity
     */
    public void onPause() {
        // Paired with onResume. Between onPause and the next onResume, session events are not
        // seen, so the stored session and listeners are not updated.
        if (mCastContext != null && mCastContext.getSessionManager() != null) {
            mCastContext.getSessionManager().removeSessionManagerListener(mSessionManagerListener,
                    CastSession.class);

        }
    }

    /**
     * Important: Call this method inside the onResume() of your video activity
     */
    public void onResume() {
        if (mCastContext != null && mCastContext.getSessionManager() != null) {
            mCastContext.getSessionManager().addSessionManagerListener(mSessionManagerListener,
                    CastSession.class);

        }
    }

    /**
     * Sends the pause command over the custom channel once the playing guard passes.
     */
    public void pauseWithCustomProtocol() {

        if (!isCurrentlyCastingAndPlaying()){
            return;
        }

        MessageFormatter messageFormatter = new MessageFormatter();
        String JSONstring = messageFormatter.formatJSONForPause();
        sendCustomProtocolMessage(JSONstring);

    }

    /**
     * Sends the play command over the custom channel once the paused guard passes.
     */
    public void playWithCustomProtocol() {

        if (!isCurrentlyPaused()) {
            return;
        }

        MessageFormatter messageFormatter = new MessageFormatter();
        String JSONstring = messageFormatter.formatJSONForPlay();
        sendCustomProtocolMessage(JSONstring);

    }

    /**
     * Asks the receiver for its status over the custom channel, using the same guard as pause.
     * Replies come back through custom protocol listeners.
     */
    public void queryStatusWithCustomProtocol() {

        if (!isCurrentlyCastingAndPlaying()) {
            return;
        }

        MessageFormatter messageFormatter = new MessageFormatter();
        String JSONstring = messageFormatter.formatJSONForQueryStatus();
        sendCustomProtocolMessage(JSONstring);

    }

    public boolean isCurrentlyPaused() {
        return true;
    }

    public boolean isCurrentlyCastingAndPlaying() {
        return true;
    }

    /**
     * Sends a message to the receiver. Used for custom protocol messages
     * @param jsonMessage JSON encoded message
     */
    public void sendCustomProtocolMessage(final String jsonMessage, final ResultCallback<Status> resultCallback) {
        // Uses whatever session is stored now; delivery and any error reporting are up to the
        // channel and the callback.
        unifiedPlayerChannel.sendMessage(mCastSession, jsonMessage, resultCallback);
    }

    /**
     * Start casting to the selected device with the desired video. Call this method from inside a play button or similar that starts the
     * video playback.
     * <p/>
     * @param instrumentationListener A listener for cast instrumentation
     * @param yVideoToolbox the yVideoToolBox that is the source of the current video
     */
    public final void startCastingClassic(
            final VideoPresentationInstrumentationListener instrumentationListener,
            @NonNull YVideoToolbox yVideoToolbox,
            final boolean ccEnabled,
            final String vs,
            final String pls,
            final String siteId) {
        // The instrumentation listener is replaced before validation, so even a call that returns
        // early changes where later connection and error events are logged.
        mInstrumentationListener = instrumentationListener;

        if (yVideoToolbox.getVideoInfo() == null || yVideoToolbox.getVideoInfo().getMediaItem() == null
                || !(yVideoToolbox.getVideoInfo().getMediaItem() instanceof SapiMediaItem)) {
            return;
        }
        SapiMediaItem sapiMediaItem = (SapiMediaItem)yVideoToolbox.getVideoInfo().getMediaItem();

        MediaTrack audioTrack = yVideoToolbox.getSelectedAudioTrack();

        JSONObject customData = new JSONObject();

        final String streamUrl;
        // The media item's identifier is used when it is nonempty, and the streaming URL
        // otherwise. That value becomes both the MediaInfo content ID and the key for the repeat
        // check.
        if (sapiMediaItem != null && sapiMediaItem.getMediaItemIdentifier() != null
              && sapiMediaItem.getMediaItemIdentifier().getId() != null && !sapiMediaItem
              .getMediaItemIdentifier().getId().isEmpty()) {
            streamUrl = sapiMediaItem.getMediaItemIdentifier().getId();
        } else {
            streamUrl = sapiMediaItem.getSource().getStreamingUrl();
        }
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null
                && !TextUtils.isEmpty(mCurrentContentId) && mCurrentContentId.equalsIgnoreCase(streamUrl)) {
            // Same video, so nothing to do here
            return;
        }
        // If there is no stream URL, then we have nothing to play, and nothing to do here.
        if (TextUtils.isEmpty(streamUrl)) {
            return;
        }

        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        if (sapiMediaItem != null && sapiMediaItem.getMetaData() != null
                && !TextUtils.isEmpty(sapiMediaItem.getMetaData().getTitle())) {
            mediaMetadata.putString(MediaMetadata.KEY_TITLE, sapiMediaItem.getMetaData().getTitle());
        }
        if (sapiMediaItem != null && sapiMediaItem.getMetaData() != null
                && !TextUtils.isEmpty(sapiMediaItem.getMetaData().getThumbnailUrl())) {
            mediaMetadata.addImage(new WebImage(Uri.parse(sapiMediaItem.getMetaData().getThumbnailUrl())));
        }
        // mime type 3 is DASH, everything else is treated as HLS
        final String mimeType = (yVideoToolbox.getVideoInfo().getMimeType() == 3) ?
                CONTENT_TYPE_DASH : CONTENT_TYPE_HLS;
        // Custom data carries player, locale, audio and captions context to the receiver. A
        // JSONException is swallowed, so any keys already added stay and the load still proceeds.
        try {
            customData.put("site_id", siteId);
            customData.put("sdk_ver", "8.10.7.0");
            customData.put("pls", pls);
            customData.put("uuid", sapiMediaItem != null && sapiMediaItem.getMediaItemIdentifier() != null
                    ? sapiMediaItem.getMediaItemIdentifier().getId() : null);
            customData.put("com.yahoo.castsdk.videoUrl", sapiMediaItem != null && sapiMediaItem.getSource() != null
                    ? sapiMediaItem.getSource().getStreamingUrl() : null);
            customData.put("mime_type", yVideoToolbox.getVideoInfo().getMimeType());
            customData.put("com.yahoo.castsdk.appId", "");
            customData.put("platform", "android");
            // watch_duration and cast_start_pos both hold the playback position divided by 1000,
            // while loadRemoteMedia gets the undivided position.
            customData.put("watch_duration", yVideoToolbox.getPlaybackPosition() / 1000L);
            customData.put("com.yahoo.castsdk.videoTitle", sapiMediaItem != null && sapiMediaItem.getMetaData() != null
                    ? sapiMediaItem.getMetaData().getTitle() : null);
            customData.put("cast_start_pos", yVideoToolbox.getPlaybackPosition() / 1000L);
            // Comparing the literal against the type avoids a null type causing an error; a null
            // type simply gives false.
            customData.put("live", "live".equals(sapiMediaItem.getType()));
            customData.put("account_id", "");
            customData.put("experience_name", yVideoToolbox.getExperienceName());
            customData.put("video_type", sapiMediaItem.getType());
            customData.put("vs", vs);
            customData.put("pltype", "vsdk-android");
            // With no audio track selected, both audio fields are sent as empty strings.
            customData.put("audio_name", audioTrack != null ? audioTrack.getid() : "");
            customData.put("audio_lang", audioTrack != null ? audioTrack.getLanguage() : "");
            customData.put("region", LocaleUtil.getRegion(mContext));
            customData.put("lang", LocaleUtil.getLanguageTag());
            customData.put("cc_state", ccEnabled ? 1 : 0);
            customData.put("preferredFormat", yVideoToolbox.getVideoInfo().getMimeType() == 3 ?
                    "dash" : "hls");
        } catch (JSONException e) {
        }
        MediaInfo mediaInfo = new MediaInfo.Builder(streamUrl)
                .setContentType(mimeType)
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(mediaMetadata)
                .setCustomData(customData)
                .build();
        // The status is reset so that the first status update from the new load is reported to
        // listeners even if it matches the previous video's last state.
        mCurrentContentId = streamUrl;
        mCurrentPlaybackStatus = PlaybackStatus.NOTSETUP;
        loadRemoteMedia(mediaInfo, yVideoToolbox.getPlaybackPosition(), true);
    }


    public final void startCastingWithCustomProtocol(
            final VideoPresentationInstrumentationListener instrumentationListener,
            @NonNull YVideoToolbox yVideoToolbox,
            final boolean ccEnabled,
            final String vs,
            final String pls,
            final String siteId) {

        // As in the classic path, the listener is replaced before validation.
        mInstrumentationListener = instrumentationListener;

        if (yVideoToolbox.getVideoInfo() == null || yVideoToolbox.getVideoInfo().getMediaItem() == null
                || !(yVideoToolbox.getVideoInfo().getMediaItem() instanceof SapiMediaItem)) {
            return;
        }
        // The checks above make sure startCastingWithCustomProtocol2 gets a SapiMediaItem.
        startCastingWithCustomProtocol2(yVideoToolbox, ccEnabled, vs, pls, siteId);

        // Status and progress messages are ignored here. A playback-complete message ends the
        // session through disconnect. A message that is not understood or cannot be parsed is only
        // logged.
        final CastDataHelper.CustomProtocolListener customProtocolListener = new CastDataHelper.CustomProtocolListener() {

            @Override
            public void onMessage(@NotNull CastStatus mgrStatusResponse) {
            }

            @Override
            public void onMessage(@NotNull CastPlaybackProgress castPlaybackProgress) {
            }

            @Override
            public void onMessage(@NotNull CastPlaybackComplete castPlaybackComplete) {
                disconnect();
            }

            @Override
            public void onMessageNotUnderstood(@Nullable String type, @NotNull String jsonMessage) {
                Log.d(TAG, "onMessageNotUnderstood. event: = " + type + "jsonString=" + jsonMessage);
            }

            @Override
            public void onMessageParseException(@NotNull Exception e, @NotNull CastDataHelper.MessageType messageType) {
                Log.d(TAG, "onMessageParseException. Exception =" + e);
            }
        };

        // The listener is registered after the start message is sent, and even when that method
        // returned early as a repeat.
        addCustomProtocolListener(customProtocolListener);

    }

    /**
     * Start casting to the selected device with the desired video. Call this method from inside a play button or similar that starts the
     * video playback.
     * <p/>
     * @param instrumentationListener A listener for cast instrumentation
     * @param yVideoToolbox the yVideoToolBox that is the source of the current video
     */
    public final void startCasting(
            final VideoPresentationInstrumentationListener instrumentationListener,
            @NonNull YVideoToolbox yVideoToolbox,
            final boolean ccEnabled,
            final String vs,
            final String pls,
            final String siteId
            ) {

        // The public entry point always takes the custom-protocol route; startCastingClassic is
        // only reached when called directly.
        startCastingWithCustomProtocol(instrumentationListener,yVideoToolbox, ccEnabled,
                vs,
                pls,
                siteId);
    }

    /**
     * Wraps the two-argument send with a callback that logs the resulting status next to the
     * message. Any exception from the send is caught and logged, so callers never see a failure.
     */
    public void sendCustomProtocolMessage(final String jsonMessage) {
        try {
            sendCustomProtocolMessage(jsonMessage, status -> {
                Log.d(TAG, "" + status + "from msg: " + jsonMessage);
            });
        } catch (Exception e) {
            Log.d(TAG, "Exception while sending message: " + jsonMessage);
        }
    }

    /**
     * @return The singleton instance of CastManager
     */
    @NonNull
    public static CastManager getInstance() {
        // The same instance is returned on every call.
        return S_INSTANCE;
    }

    /**
     * Null listeners are ignored, and adding one already present has no effect.
     */
    public final void addCastPlaybackListener(final CastPlaybackListener listener) {
        if (listener != null) {
            mCastPlaybackListeners.add(listener);
        }
    }

    /**
     * Custom protocol listeners live on the channel, so they receive its parsed messages while it
     * is registered to a session.
     */
    public void addCustomProtocolListener(final CastDataHelper.CustomProtocolListener listener) {
        unifiedPlayerChannel.addCustomProtocolListener(listener);
    }

    /**
     * @return The Context of your application
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * @return The current state of the casting player
     */
    public PlaybackStatus getPlaybackStatus() {
        // NOTSETUP is returned when no media has been loaded through loadRemoteMedia or the client
        // has no media status yet; otherwise the value is mapped fresh on every call.
        return mRemoteMediaClient != null && mRemoteMediaClient.getMediaStatus() != null
            ? mediaStatusToPlaybackStatus(mRemoteMediaClient.getMediaStatus())
            : PlaybackStatus.NOTSETUP;
    }

    /**
     * False both before initialize and when initialize failed to obtain the cast context.
     */
    public boolean hasCastContext() {
        return mCastContext != null;
    }

    /**
     * Null is ignored; removing a listener that was never added has no effect.
     */
    public final void removeCastPlaybackListener(final CastPlaybackListener listener) {
        if (listener != null) {
            mCastPlaybackListeners.remove(listener);
        }
    }

    /**
     * Lets callers detach listeners added through addCustomProtocolListener or the custom-protocol
     * start.
     */
    public void removeCustomProtocolListener(final CastDataHelper.CustomProtocolListener listener) {
        unifiedPlayerChannel.removeCustomProtocolListener(listener);
    }

}
