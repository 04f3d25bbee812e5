/*
 * Connects a MediaBrowserCompat to PrivobexMediaService, builds a MediaControllerCompat once the
 * connection succeeds, and keeps an optional host UI (UiContainer) and ad helper (ImaHelperBase)
 * attached to that controller. Construction goes through MediaCoreConfig and only creates the
 * browser, with identity token, rest host and, when authorized, a credential as root hints;
 * nothing here calls connect() on that first browser, so callers reach it through
 * getMediaBrowser(). A wrapping ConnectionCallback creates the controller on connect, rebinds the
 * UI container and ad helper, and only then forwards to the caller's callback. Session extras
 * decide which video view sits in the container, and the display and plane projection modes are
 * kept in fields and pushed to views found by tag.
 */
package io.privobex.android.sdk.media;

import android.app.Activity;
import android.content.ComponentName;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.asha.vrlib.MDVRLibrary;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jalderio.android.utils.jaldeRioUtils;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * Holds one browser, one controller, at most one UI container and one ad helper; every public
 * setter stores its value first, so it still applies to views built later.
 */
public final class PrivobexMediaCore {

    /**
     * Of the public constants below, this class itself reads only KEY_VIDEO_RENDER_TYPE and the
     * render type, display mode and plane projection values.
     */
    public static final String LIVE_ID_PREFIX = "live:";
    public static final String ITEM_ID_PLAYLIST_PREFIX = "plist:";

    public static final String PARENT_ID_LIVES = "lives";
    public static final String PARENT_ID_VODS = "vods";

    public static final String SUBSCRIBE_CHILDREN_OPTIONS_STATUS = "status";
    public static final String SUBSCRIBE_CHILDREN_OPTIONS_TYPES = "types";
    public static final String SUBSCRIBE_CHILDREN_OPTIONS_CATEGORY_IDS = "category_ids";
    public static final String SUBSCRIBE_CHILDREN_OPTIONS_SORT = "sort";
    public static final String SUBSCRIBE_CHILDREN_OPTIONS_OWNER_MEMBER_ID = "owner_member_id";

    public static final String EXTRA_CONTENT_TYPE = "CONTENT_TYPE";
    @Deprecated
    public static final String EXTRA_SERVICE_FOREGROUND_IS_ENABLED = "EXTRA_FG_IS_ENABLED";
    public static final String EXTRA_TEXT_TRACKS_INFO = "EXTRA_TEXT_TRACKS_INFO";
    /**
     * EXTRA_IS_AUDIO_DISABLED, COMMAND_DISABLE_AUDIO and KEY_DISABLE_AUDIO all hold the same
     * string, so any of them matches the same bundle key or action name.
     */
    @Deprecated
    public static final String EXTRA_IS_AUDIO_DISABLED = "DISABLE_AUDIO";

    public static final String COMMAND_STOP_FOREGROUND = "COMMAND_STOP_FOREGROUND";
    public static final String COMMAND_FOREGROUND = "COMMAND_FOREGROUND";

    public static final String COMMAND_DISABLE_AUDIO = "DISABLE_AUDIO";
    public static final String COMMAND_GET_VIDEO_FORMATS = "COMMAND_GET_VIDEO_FORMATS";
    public static final String COMMAND_SET_FORMAT_INDEX = "SET_FORMAT_INDEX";
    public static final String COMMAND_PLAY_AT_LIVE_EDGE = "PLAY_AT_LIVE_EDGE";
    public static final String COMMAND_SET_PLAYBACK_SPEED = "COMMAND_SET_PLAYBACK_SPEED";
    public static final String COMMAND_GET_PLAYBACK_SPEED = "COMMAND_GET_PLAYBACK_SPEED";
    public static final String COMMAND_GET_LOCATION = "COMMAND_GET_LOCATION";
    public static final String COMMAND_PLAYER_RETRY = "PLAYER_RETRY";
    public static final String COMMAND_SET_LOCATION = "COMMAND_SET_LOCATION";

    public static final String DRM_SCHEME_UUID_EXTRA = "drm_scheme_uuid";
    public static final String DRM_LICENSE_URL = "drm_license_url";
    public static final String DRM_KEY_REQUEST_PROPERTIES = "drm_key_request_properties";

    public static final String EVENT_TYPE = "EVENT_TYPE";
    public static final String EVENT_MEDIA_BROWSER_SERVICE_ERROR = "EVENT_MEDIA_BROWSER_SERVICE_ERROR";

    public static final String EVENT_PLAYER_ERROR_MESSAGE = "EVENT_PLAYER_ERROR_MESSAGE";
    public static final String KEY_MEDIA_BROWSER_ERROR_REASON = "KEY_MEDIA_BROWSER_ERROR_REASON";
    public static final String KEY_MEDIA_BROWSER_ERROR_MESSAGE = "KEY_MEDIA_BROWSER_ERROR_MESSAGE";
    public static final String KEY_PAGE_TOKEN = "KEY_PAGE_TOKEN";
    public static final String KEY_ALL_VIDEO_FORMATS = "ALL_VIDEO_FORMATS";
    public static final String KEY_CURRENT_VIDEO_FORMAT_INDEX = "CURRENT_VIDEO_FORMAT_INDEX";
    public static final String KEY_DISABLE_AUDIO = "DISABLE_AUDIO";
    public static final String KEY_LOCATION = "KEY_LOCATION";
    public static final String KEY_CURRENT_PLAYBACK_SPEED = "KEY_CURRENT_PLAYBACK_SPEED";
    public static final String KEY_NOTIFICATION_OPTIONS = "KEY_NOTIFICATION_OPTIONS";
    public static final String KEY_VIDEO_RENDER_TYPE = "KEY_VIDEO_RENDER_TYPE";

    @Deprecated
    public static final String KEY_EXTRA_TEXT_TRACKS = "KEY_TEXT_TRACKS";

    @Deprecated
    public static final String LIVE_EXTRA_BROADCAST_STATE = "broadcastingState";
    @Deprecated
    public static final String LIVE_EXTRA_BROADCAST_STATE_V2 = "broadcastingStateV2";
    @Deprecated
    public static final String LIVE_EXTRA_BROADCAST_START_TIME = "broadcastStartTime";
    public static final String LIVE_EXTRA_BROADCAST_STATE_WAIT_STREAM = "waitingForStream";
    public static final String LIVE_EXTRA_BROADCAST_STATE_LIVE = "live";
    public static final String LIVE_EXTRA_CURRENT_DATE_TIME = "live_date_time";
    @Deprecated
    public static final String LIVE_EXTRA_EVENT_STATE = "eventState";
    public static final String LIVE_EXTRA_EVENT_STATE_ENDED = "ended";
    public static final String LIVE_EXTRA_EVENT_STATE_READY = "ready";
    public static final String LIVE_EXTRA_EVENT_STATE_STARTED = "started";
    @Deprecated public static final String LIVE_EXTRA_STATISTICS_HIT_COUNT = "live_statistics_hit_count";
    @Deprecated public static final String LIVE_EXTRA_STATISTICS_CCU = "live_statistics_ccu";

    public static final String PLAY_OPTION_LIVE_LOW_LATENCY = "LOW_LATENCY";
    public static final String PLAY_OPTION_SEEK_TIME = "PLAY_OPTION_SEEK_TIME";
    public static final String PLAY_OPTION_HLS_LIVE_SYNC_INTERVAL_COUNT = "PLAY_OPTION_HLS_LIVE_SYNC_INTERVAL_COUNT";

    public static final int AD_PLAYBACK_ID = -2;

    /**
     * 0 for NONE matters: Bundle.getInt returns 0 for a missing key, so extras without a render
     * type read as NONE in updateVideoRenderType.
     */
    public static final int VIDEO_RENDER_TYPE_NONE = 0;
    public static final int VIDEO_RENDER_TYPE_PLAIN = 1;
    public static final int VIDEO_RENDER_TYPE_360 = 2;

    /**
     * Passed unchanged to PlaybackGLSurfaceView and to the ad helper; the default field value is
     * FIT.
     */
    public static final int PLANE_PROJECTION_MODE_FIT = 207;
    public static final int PLANE_PROJECTION_MODE_CROP = 208;
    public static final int PLANE_PROJECTION_MODE_FULL = 209;

    /**
     * Passed unchanged to MDVRLibrary.switchDisplayMode and to the PlaybackGLSurfaceView
     * constructor.
     */
    public static final int DISPLAY_MODE_NORMAL = 101;
    public static final int DISPLAY_MODE_CARDBOARD = 102;

    /**
     * String reasons checked by the ErrorReasonType StringDef; CLASS retention means the check is
     * for lint only and nothing enforces it at run time.
     */
    public static class ErrorReason {
        @StringDef({UNKNOWN, NETWORK_ERROR, UNAUTHORIZED, NOT_PUBLIC, TOO_MANY_REQUESTS, TEMPORARILY_UNAVAILABLE,
                INTERNAL_ERROR, NOT_FOUND, MEDIA_PERMISSION_DENIAL, SOCKET_CONNECTION_ERROR, DATA_SOURCE_ERROR,
                DATA_DESERIALIZE_ERROR,PLAYLIST_STUCK, SLOW_INTERNET_SPEED})
        @Retention(RetentionPolicy.CLASS)
        public @interface ErrorReasonType {}

        public static final String UNKNOWN = "UNKNOWN";
        public static final String NETWORK_ERROR = "NETWORK_ERROR";
        public static final String UNAUTHORIZED = "UNAUTHORIZED";
        public static final String NOT_PUBLIC = "NOT_PUBLIC";
        public static final String TOO_MANY_REQUESTS = "TOO_MANY_REQUESTS";
        public static final String TEMPORARILY_UNAVAILABLE = "TEMPORARILY_UNAVAILABLE";
        public static final String INTERNAL_ERROR = "INTERNAL_ERROR";
        public static final String NOT_FOUND = "NOT_FOUND";
        public static final String MEDIA_PERMISSION_DENIAL = "MEDIA_PERMISSION_DENIAL";
        public static final String SOCKET_CONNECTION_ERROR = "SOCKET_CONNECTION_ERROR";
        public static final String DATA_SOURCE_ERROR = "DATA_SOURCE_ERROR";
        public static final String DATA_DESERIALIZE_ERROR = "DATA_DESERIALIZE_ERROR";
        public static final String PLAYLIST_STUCK = "PLAYLIST_STUCK";
        public static final String SLOW_INTERNET_SPEED = "SLOW_INTERNET_SPEED";
    }

    /**
     * Registered as a controller callback while connected, and re-registered on each new
     * controller by onConnected.
     */
    private ImaHelperBase mImaHelper;

    /**
     * Replaced when a failed connection is retried, so getMediaBrowser may return a different
     * instance after a failure.
     */
    private MediaBrowserCompat mMediaBrowser;
    /**
     * Null until the first onConnected creates it from the session token.
     */
    private MediaControllerCompat mMediaController;

    /**
     * Kept in a field so the retry path can build a new browser with the same wrapper and its
     * retry flag.
     */
    private MediaBrowserCompat.ConnectionCallback mConnectionCallback;
    private Identity mIdentity;

    private UiContainer mUiContainer;
    /**
     * Last render type applied; updateVideoRenderType skips work when the new type equals it, and
     * setUiContainer resets it to force a rebuild.
     */
    private int mVideoRenderType;
    private @DisplayMode int mDisplayMode = DISPLAY_MODE_NORMAL;
    private @PlaneProjectionMode int mPlaneProjectionMode = PLANE_PROJECTION_MODE_FIT;

    @Retention(RetentionPolicy.CLASS) @IntDef({DISPLAY_MODE_NORMAL, DISPLAY_MODE_CARDBOARD})
    public @interface DisplayMode {}

    @Retention(RetentionPolicy.CLASS) @IntDef({PLANE_PROJECTION_MODE_FULL, PLANE_PROJECTION_MODE_CROP,
            PLANE_PROJECTION_MODE_FIT})
    public @interface PlaneProjectionMode {}

    public PrivobexMediaCore(@NonNull Identity identity, @NonNull MediaBrowserCompat.ConnectionCallback connectionCallback) {
        this(new MediaCoreConfig.Builder()
                .setIdentity(identity)
                .setConnectionCallback(connectionCallback).build());
    }

    /**
     * The browser is not yet connected here, so setUiContainer only stores the container and
     * clears its views; full binding happens later in onConnected.
     */
    public PrivobexMediaCore(@NonNull MediaCoreConfig mediaCoreConfig) {
        connect(mediaCoreConfig.getIdentity(), mediaCoreConfig.getConnectionCallback(), mediaCoreConfig.getRestHost());
        setUiContainer(mediaCoreConfig.getUiContainer());
    }

    public PrivobexMediaCore(@NonNull UiContainer uiContainer, @NonNull Identity identity, @NonNull MediaBrowserCompat.ConnectionCallback connectionCallback) {
        this(new MediaCoreConfig.Builder()
                .setUiContainer(uiContainer)
                .setIdentity(identity)
                .setConnectionCallback(connectionCallback).build());
    }

    public @DisplayMode int getDisplayMode() {
        return mDisplayMode;
    }

    public @NonNull MediaBrowserCompat getMediaBrowser() {
        return mMediaBrowser;
    }

    /**
     * Null before the first successful connection.
     */
    public @Nullable MediaControllerCompat getMediaController() {
        return mMediaController;
    }

    public @PlaneProjectionMode int getPlaneProjectionMode() {
        return mPlaneProjectionMode;
    }

    /**
     * Works only on a PlaybackGLSurfaceView that has an MDVRLibrary; a null result from
     * findViewWithTag also fails the instanceof check and returns early.
     */
    private void applyDisplayMode(@DisplayMode int displayMode, Activity activity, View view) {
        if (!(view instanceof PlaybackGLSurfaceView)) {
            return;
        }

        MDVRLibrary mdvrLibrary = ((PlaybackGLSurfaceView) view).getMDVRLibrary();
        if (mdvrLibrary == null) {
            return;
        }

        mdvrLibrary.switchDisplayMode(activity, displayMode);
        // interactive mode values of MDVRLibrary, 201 is its sphere projection
        mdvrLibrary.switchInteractiveMode(
                activity,
                displayMode == DISPLAY_MODE_CARDBOARD
                        ? 5
                        : mdvrLibrary.getProjectionMode() == 201
                            ? 3
                            : 1);
    }

    /**
     * Like applyDisplayMode, silently does nothing when the tagged view is missing or is not a
     * PlaybackGLSurfaceView.
     */
    private void applyPlaneProjectionMode(@PlaneProjectionMode int planeProjectionMode, View view) {
        if (view == null || !(view instanceof PlaybackGLSurfaceView)) {
            return;
        }
        ((PlaybackGLSurfaceView) view).setPlaneProjectionMode(planeProjectionMode);
    }

    /**
     * Rebuilds the video view when the render type carried in session extras changes. Example:
     * stored type 0, extras give 2, browser connected: the container is emptied, a black
     * FrameLayout is added and a 360 PlaybackGLSurfaceView is placed inside it.
     */
    private void updateVideoRenderType(Bundle extras) {
        if (mUiContainer == null || mUiContainer.getVideoContainer() == null) {
            return;
        }

        // getInt returns 0 when the key is absent, and 0 is VIDEO_RENDER_TYPE_NONE, so extras
        // without a render type, or a new session's null extras, mean no video view.
        int renderType = extras != null ? extras.getInt(PrivobexMediaCore.KEY_VIDEO_RENDER_TYPE) : VIDEO_RENDER_TYPE_NONE;
        // Same type as before means the current view is kept; this is why setUiContainer resets
        // the field before calling here.
        if (mVideoRenderType == renderType) {
            return;
        }
        // The ad helper is handed the current controller on every render type change, before any
        // early return below.
        if (mImaHelper != null) {
            mImaHelper.setMediaControllerCompat(mMediaController);
        }
        mVideoRenderType = renderType;
        // Switching to NONE records the type but leaves any existing video views in the container.
        if (mVideoRenderType == PrivobexMediaCore.VIDEO_RENDER_TYPE_NONE) {
            return;
        }

        if (mUiContainer.getVideoContainer().getChildCount() > 0) {
            mUiContainer.getVideoContainer().removeAllViews();
        }

        // The activity serves as the context for the new views and as the source of the tag
        // string; without one the new type is still recorded, so a repeat of the same type is
        // skipped.
        Activity activity = jaldeRioUtils.getActivity(mUiContainer.getVideoContainer());
        if (activity == null) {
            return;
        }

        // When not connected the type is stored but no view is added, and a later call with the
        // same type returns early.
        if (mMediaBrowser.isConnected()) {
            View videoView;
            FrameLayout frameLayout = new FrameLayout(activity);
            frameLayout.setBackgroundColor(Color.BLACK);
            mUiContainer.getVideoContainer().addView(frameLayout);
            frameLayout.setLayoutParams(Utils.getLayoutParamsBasedOnParent(frameLayout, MATCH_PARENT, MATCH_PARENT));

            // interactive mode and projection values of MDVRLibrary
            if (mVideoRenderType == VIDEO_RENDER_TYPE_360) {
                // The 360 branch passes no height or width keys and a fixed projection of 201
                // instead of mPlaneProjectionMode.
                videoView = new PlaybackGLSurfaceView(activity,
                                                      false,
                                                      "ACTION_PLAY_CONTENT",
                                                      null,
                                                      null,
                                                      mMediaController,
                                                      mDisplayMode,
                                                      mDisplayMode == DISPLAY_MODE_CARDBOARD
                                                              ? 5
                                                              : 3,
                                                      201);
            } else {
                // The plain branch passes the video height and width key names and the current
                // plane projection mode, so later mode changes reach it through
                // applyPlaneProjectionMode.
                videoView = new PlaybackGLSurfaceView(activity,
                                                      false,
                                                      "ACTION_PLAY_CONTENT",
                                                      "KEY_VOD_VIDEO_HEIGHT",
                                                      "KEY_VOD_VIDEO_WIDTH",
                                                      mMediaController,
                                                      mDisplayMode,
                                                      mDisplayMode == DISPLAY_MODE_CARDBOARD
                                                              ? 5
                                                              : 2,
                                                      mPlaneProjectionMode);
            }
            // This tag is how setDisplayMode and setPlaneProjectionMode find the view again with
            // findViewWithTag.
            videoView.setTag(activity.getString(R.string.video_view_tag));
            frameLayout.addView(videoView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT, Gravity.CENTER));
        }
    }

    /**
     * The mode is stored even with no container or activity, so the next view built by
     * updateVideoRenderType starts in it.
     */
    public void setDisplayMode(@DisplayMode int displayMode) {
        mDisplayMode = displayMode;
        if (mUiContainer == null) {
            return;
        }
        Activity activity = jaldeRioUtils.getActivity(mUiContainer.getVideoContainer());
        if (activity == null) {
            return;
        }
        applyDisplayMode(displayMode, activity, mUiContainer.getVideoContainer().findViewWithTag(activity.getString(R.string.video_view_tag)));

        // The ad container is optional; the video container is updated first either way.
        if (mUiContainer.getAdContainer() == null) {
            return;
        }
        applyDisplayMode(displayMode, activity, mUiContainer.getAdContainer().findViewWithTag(activity.getString(R.string.ad_view_tag)));
    }

    /**
     * Requires a connected browser, and mMediaController is set by then in onConnected. The new
     * identity is also kept in mIdentity, so a browser rebuilt on retry sends this identity's
     * token.
     */
    public void setIdentity(Identity identity) {
        if (!mMediaBrowser.isConnected()) {
            throw new IllegalStateException("MediaBrowser not connected!");
        }
        mIdentity = identity;

        Bundle extras = new Bundle();
        extras.putParcelable("KEY_IDENTITY", mIdentity);
        mMediaController.getTransportControls().sendCustomAction("KEY_IDENTITY", extras);
    }

    /**
     * Only builds the wrapper callback and the first browser; it does not connect.
     */
    private void connect(@NonNull Identity identity, @NonNull MediaBrowserCompat.ConnectionCallback connectionCallback,
            @NonNull final String restHost) {
        mIdentity = identity;
        final MediaBrowserCompat.ConnectionCallback finalConnectionCallback = connectionCallback;
        mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
            // Per-callback flag that allows exactly one credential re-validation and retry between
            // a failure and the next success or reported failure.
            private boolean mRetrying;

            @Override
            public void onConnected() {
                // A success clears the flag so a later failure gets its own retry.
                mRetrying = false;
                try {
                    createMediaController(mMediaBrowser.getSessionToken());
                    // The field is cleared before setUiContainer so its same-instance check does
                    // not skip; now that the browser is connected, the container gets
                    // onMediaBrowserConnected and its video view is built from the controller's
                    // extras.
                    UiContainer uiContainer = mUiContainer;
                    mUiContainer = null;
                    setUiContainer(uiContainer);

                    // update myself to make sure IMA on right MediaController
                    if (mImaHelper != null) {
                        // Moves the ad helper's registration onto the newly created controller.
                        setImaHelper(mImaHelper);
                    }
                    // The caller is told last, after controller, UI and ad helper are ready; if
                    // createMediaController throws, this call is skipped.
                    finalConnectionCallback.onConnected();
                } catch (RemoteException e) {
                    // controller could not be created; ignored
                }
            }

            @Override
            public void onConnectionFailed() {
                // Second failure in a row: the retry already happened, so the UI container and
                // caller are told and the flag is cleared. Trace: failure, flag false, validate
                // succeeds, new browser connects and fails, this branch reports.
                if (mRetrying) {
                    mRetrying = false;
                    if (mUiContainer != null) {
                        mUiContainer.onMediaBrowserConnectionFailed();
                    }
                    finalConnectionCallback.onConnectionFailed();
                    return;
                }
                mRetrying = true;
                // re-validate the credential, then retry the connection once
                Credential.validate()
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // A fresh browser takes the current credential and identity as
                                // root hints, and it replaces mMediaBrowser.
                                createMediaBrowser(mConnectionCallback, restHost);
                                mMediaBrowser.connect();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                mRetrying = false;
                                // The UI container and the caller hear of the failure here when
                                // validation fails; if validation succeeds but the retry fails,
                                // they hear of it when this callback runs again.
                                if (mUiContainer != null) {
                                    mUiContainer.onMediaBrowserConnectionFailed();
                                }
                                finalConnectionCallback.onConnectionFailed();
                            }
                        });
            }

            // Suspension is forwarded as is, with no retry and no change to the retry flag.
            @Override
            public void onConnectionSuspended() {
                if (mUiContainer != null) {
                    mUiContainer.onMediaBrowserConnectionSuspended();
                }
                finalConnectionCallback.onConnectionSuspended();
            }
        };
        createMediaBrowser(mConnectionCallback, restHost);
    }

    private void createMediaBrowser(MediaBrowserCompat.ConnectionCallback connectionCallback, String restHost) {
        Bundle extras = new Bundle();
        // The credential bundle is added only when authorized; the identity token and rest host
        // are always passed as root hints to PrivobexMediaService.
        if (Credential.isAuthorized()) {
            Bundle credentialBundle = new Bundle();
            credentialBundle.putParcelable("KEY_CREDENTIAL", new Credential());

            extras.putBundle("KEY_CREDENTIAL", credentialBundle);
        }
        extras.putString("KEY_IDENTITY", mIdentity.getToken());
        extras.putString("KEY_REST_HOST", restHost);

        // The browser binds to PrivobexMediaService using Credential's context; the wrapper
        // callback passed in receives every connection event.
        mMediaBrowser = new MediaBrowserCompat(Credential.getContext(),
                                               new ComponentName(Credential.getContext(), PrivobexMediaService.class),
                                               connectionCallback,
                                               extras);
    }

    /**
     * Each call registers a new MediaControllerCallback tied back to this core; a RemoteException
     * propagates to onConnected, which drops it.
     */
    private void createMediaController(MediaSessionCompat.Token token) throws RemoteException {
        mMediaController = new MediaControllerCompat(Credential.getContext(), token);
        MediaControllerCallback mediaControllerCallback = new MediaControllerCallback();
        // The back reference is set after construction and cleared on session destroy, which turns
        // later events into no-ops.
        mediaControllerCallback.mCore = this;
        mMediaController.registerCallback(mediaControllerCallback);
    }

    /**
     * While connected, a different previous helper is unregistered before the new one is
     * registered; when not connected the helper is only stored, and onConnected calls this again
     * to register it.
     */
    public PrivobexMediaCore setImaHelper(@NonNull ImaHelperBase imaHelper) {
        if (mMediaBrowser.isConnected()) {
            if (mImaHelper != null && mImaHelper != imaHelper) {
                mMediaController.unregisterCallback(mImaHelper);
            }
            mMediaController.registerCallback(imaHelper);
        }
        // Stored before the container, controller and projection mode are pushed, so the helper
        // gets whatever state exists right now.
        mImaHelper = imaHelper;
        if (mUiContainer != null) {
            imaHelper.setAdUiComponent(mUiContainer);
        }
        if (mMediaController != null) {
            imaHelper.setMediaControllerCompat(mMediaController);
        }

        imaHelper.setPlaneProjectionMode(mPlaneProjectionMode);

        return this;
    }

    /**
     * With no container the new mode is only stored; the ad helper then gets it later through
     * setImaHelper, which always pushes mPlaneProjectionMode.
     */
    public void setPlaneProjectionMode(@PlaneProjectionMode int planeProjectionMode) {
        mPlaneProjectionMode = planeProjectionMode;
        if (mUiContainer == null) {
            return;
        }
        if (mImaHelper != null) {
            mImaHelper.setPlaneProjectionMode(mPlaneProjectionMode);
        }
        // The tag string is read through the video container's resources, since no activity is
        // looked up here.
        Resources resources = mUiContainer.getVideoContainer().getResources();

        applyPlaneProjectionMode(mPlaneProjectionMode, mUiContainer.getVideoContainer().findViewWithTag(resources.getString(R.string.video_view_tag)));
        if (mUiContainer.getAdContainer() == null) {
            return;
        }
        applyPlaneProjectionMode(mPlaneProjectionMode, mUiContainer.getAdContainer().findViewWithTag(resources.getString(R.string.ad_view_tag)));
    }

    /**
     * Passing the same instance is a no-op, and passing null unbinds the old container. The old
     * container gets onUnbind and loses its video views before the new one is stored and handed to
     * the ad helper.
     */
    public PrivobexMediaCore setUiContainer(@Nullable UiContainer uiContainer) {
        if (mUiContainer == uiContainer) {
            return this;
        }
        if (mUiContainer != null) {
            mUiContainer.onUnbind(this);
            if (mUiContainer.getVideoContainer().getChildCount() > 0) {
                mUiContainer.getVideoContainer().removeAllViews();
            }
        }
        mUiContainer = uiContainer;
        if (mImaHelper != null) {
            mImaHelper.setAdUiComponent(mUiContainer);
        }

        if (mUiContainer != null) {
            // clear no-needed views
            if (mUiContainer.getVideoContainer().getChildCount() > 0) {
                mUiContainer.getVideoContainer().removeAllViews();
            }

            if (mMediaBrowser.isConnected()) {
                mUiContainer.onMediaBrowserConnected(this);
                // Forces a rebuild: if the old container had type 1 and the extras still say 1,
                // the equality check would otherwise skip and leave the new container empty.
                mVideoRenderType = VIDEO_RENDER_TYPE_NONE;
                updateVideoRenderType(mMediaController.getExtras());
            }
        }

        return this;
    }

    /**
     * Static, so the controller holds only the explicit mCore reference, which is dropped when the
     * session ends.
     */
    private static class MediaControllerCallback extends MediaControllerCompat.Callback {

        PrivobexMediaCore mCore;

        @Override
        public void onSessionDestroyed() {
            if (mCore == null) {
                return;
            }

            // Detaches from the controller so no further events arrive, then drops the core.
            mCore.mMediaController.unregisterCallback(this);
            mCore = null;
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            if (mCore == null) {
                return;
            }

            // Extras are applied only while the browser is connected; otherwise this is handled as
            // the end of the session.
            if (mCore.mMediaBrowser.isConnected()) {
                mCore.updateVideoRenderType(extras);
            } else {
                // session destroyed
                onSessionDestroyed();
            }
        }
    }

    /**
     * Immutable settings for the main constructor; a connection callback and identity are
     * required, and the UI container may be null.
     */
    public static class MediaCoreConfig {

        private final Identity identity;
        private final MediaBrowserCompat.ConnectionCallback connectionCallback;
        private final UiContainer uiContainer;
        private final String restHost;

        /**
         * build() reaches this check, so a missing callback or identity fails at build time with
         * IllegalArgumentException rather than later during connection.
         */
        private MediaCoreConfig(Builder builder) throws IllegalArgumentException {
            if (builder.connectionCallback == null) {
                throw new IllegalArgumentException("ConnectionCallback can't be null");
            }
            if (builder.identity == null) {
                throw new IllegalArgumentException("Identity can't be null");
            }
            identity = builder.identity;
            connectionCallback = builder.connectionCallback;
            uiContainer = builder.uiContainer;
            restHost = builder.restHost;
        }

        public MediaBrowserCompat.ConnectionCallback getConnectionCallback() {
            return connectionCallback;
        }

        public Identity getIdentity() {
            return identity;
        }

        public String getRestHost() {
            return restHost;
        }

        public UiContainer getUiContainer() {
            return uiContainer;
        }

        public static class Builder {
            private Identity identity;
            private MediaBrowserCompat.ConnectionCallback connectionCallback;
            private UiContainer uiContainer;
            /**
             * Used as the rest host unless setRestHost is given non-empty text.
             */
            private String restHost = "app.privobex.net";

            public MediaCoreConfig build() throws IllegalArgumentException {
                MediaCoreConfig config = new MediaCoreConfig(this);
                return config;
            }

            public Builder setConnectionCallback(MediaBrowserCompat.ConnectionCallback connectionCallback) {
                this.connectionCallback = connectionCallback;
                return this;
            }

            public Builder setIdentity(Identity identity) {
                this.identity = identity;
                return this;
            }

            public Builder setRestHost(String restHost) {
                // Null or empty text is ignored and the current host, default or earlier value, is
                // kept.
                if (!TextUtils.isEmpty(restHost)) {
                    this.restHost = restHost;
                }
                return this;
            }

            public Builder setUiContainer(UiContainer uiContainer) {
                this.uiContainer = uiContainer;
                return this;
            }
        }
    }

    /**
     * Registered on the controller as a callback, and given the UI container, the controller and
     * the plane projection mode by the core whenever any of these change.
     */
    public abstract static class ImaHelperBase extends MediaControllerCompat.Callback {

        public abstract void setAdUiComponent(@Nullable UiContainer adUiComponent);

        public abstract void setMediaControllerCompat(MediaControllerCompat mediaControllerCompat);

        public abstract void setPlaneProjectionMode(@PlaneProjectionMode int planeProjectionMode);
    }

    /**
     * Implemented by the host UI. onMediaBrowserConnected fires on each bind while connected and
     * after each successful connection; getVideoContainer is used without a null check throughout
     * the core.
     */
    public interface UiContainer {

        void onMediaBrowserConnected(PrivobexMediaCore privobexMediaCore);
        void onMediaBrowserConnectionFailed();
        void onMediaBrowserConnectionSuspended();
        void onUnbind(PrivobexMediaCore privobexMediaCore);

        @NonNull ViewGroup getVideoContainer();
        @Nullable ViewGroup getAdContainer();
    }
}
