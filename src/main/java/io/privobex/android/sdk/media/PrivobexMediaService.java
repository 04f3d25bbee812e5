/*
 * Runs a media browser service that answers browse and item requests from connected controllers by
 * calling a content API through Retrofit and turning the returned videos, live streams and
 * playlist items into MediaItem lists. onGetRoot has to succeed first, because it reads the
 * credential, REST host and identity from the root hints, prepares the shared OkHttp client and
 * its disk cache, builds the API interface and installs the playback callbacks on the media
 * session. Browse requests are routed by the prefix of the parent ID to one loader, which answers
 * asynchronously. Failures reach controllers as session events. Playlist pages and some live child
 * lists are kept in itemCache, and session extras are read and rewritten under extrasLock.
 */
package io.privobex.android.sdk.media;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat.QueueItem;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import androidx.media.MediaBrowserServiceCompat;
import androidx.media.session.MediaButtonReceiver;

import com.jalderio.android.httptask.jaldeRioHttpUtils;
import com.squareup.moshi.JsonDataException;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint.LiveVideo;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint.Playlist;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint.PlaylistItem;
import io.privobex.android.sdk.media.api.CmsServiceEndPoint.Video;
import io.privobex.android.sdk.media.notification.NotificationManagerHelper;
import io.privobex.android.sdk.media.notification.NotificationOptions;
import io.privobex.android.sdk.media_core.proguard.MetadataBundle;
import io.privobex.android.sdk.media_core.proguard.PagingHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PrivobexMediaService extends MediaBrowserServiceCompat {

    /**
     * Default handed to Utils.getStringOrDefault for optional filters, so a filter missing from
     * the options bundle reaches the API call as null.
     */
    static final String NO_VALUE = null;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the service. Its
     * only use is the delayed idle stop, which is why removeCallbacksAndMessages(null) can safely
     * clear everything it holds.
     */
    private Handler handler = new Handler();
    /**
     * Guards the read-modify-write of session extras in updateExtras and removeExtras. Without it,
     * two updates could both read the old bundle, and one would overwrite the other's keys.
     */
    final Object extrasLock = new Object();

    /**
     * Replaced from the KEY_IDENTITY root hint. A changed token clears cmsApi so the API is
     * rebuilt for the new identity.
     */
    Identity identity;
    /**
     * Built in onGetRoot through initCmsApi. Every loader dereferences it, so browsing only works
     * after a successful onGetRoot.
     */
    CmsServiceEndPoint cmsApi;
    /**
     * Taken from the KEY_REST_HOST root hint and passed as both host arguments when the API is
     * created.
     */
    private String restHost;
    /**
     * Used as the root media ID and as a routing prefix in loadChildrenByPrefix. It stays null
     * until onGetRoot reaches its end.
     */
    private String appLabel;

    int notificationId = -1;
    boolean foregroundEnabled = false;
    boolean clientCallbacksEnabled = true;

    /**
     * Keyed by action name. It is filled once in onGetRoot with a content callback and an ad
     * callback, and the content callback becomes the session callback.
     */
    SimpleArrayMap<String, ActionCallback> actionCallbacks;
    PrivobexMediaSession mediaSession;

    /**
     * Maps a playlist base ID, or a "live:" item ID, to its child MediaItems. Playlist lists grow
     * as later pages arrive, and paged requests are served from them when the wanted range is
     * already held.
     */
    SimpleArrayMap<String, List<MediaItem>> itemCache;
    /**
     * The playlist whose items form the session queue. Only page loads for this ID rebuild the
     * queue.
     */
    String currentCategoryId;

    // Whether a client is currently bound to this service.
    private boolean bound;

    /**
     * Replaced on every setupNotification call. While it is null, disableForeground and
     * isNotificationActive do nothing.
     */
    private NotificationManagerHelper notificationHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        io.privobex.android.sdk.base.internal.Utils.initOkHttpClient();

        // Media button events are routed to MediaButtonReceiver. No session callback is set until
        // onGetRoot, so the session has none before a client connects.
        mediaSession = new PrivobexMediaSession(
                this,
                PrivobexMediaService.class.getSimpleName(),
                new ComponentName(getPackageName(), MediaButtonReceiver.class.getName()),
                null);

        itemCache = new SimpleArrayMap<>();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Passes media button intents delivered through startService to the session callback.
        // handleIntent ignores intents that are not media button events.
        MediaButtonReceiver.handleIntent(mediaSession, intent);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Mirrors the binding state for isBound. It is reset in onUnbind and set again in
        // onRebind.
        bound = true;
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        bound = true;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // When the app task is removed, the notification is dropped and the foreground flag is
        // published as false before the service stops itself.
        disableForeground();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // actionCallbacks exists only after a successful onGetRoot. In that case the content
        // callback gets onStop before the session is released.
        if (actionCallbacks != null) {
            actionCallbacks.get("ACTION_PLAY_CONTENT").onStop();
        }

        if (notificationHelper != null) {
            notificationHelper.stopNotification();
        }

        // Removing pending messages here keeps the delayed idle check from calling stopSelf after
        // destruction.
        itemCache.clear();
        handler.removeCallbacksAndMessages(null);

        // The callback is detached before release, so no transport call reaches it once the
        // session is gone.
        mediaSession.setCallback(null);
        mediaSession.release();
    }

    @Override
    public @Nullable BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid,
                                           @Nullable Bundle rootHints) {
        // When nothing is authorized yet, read the credential passed in the root hints.
        if (!Credential.isAuthorized()) {
            if (rootHints == null) {
                return null;
            }
            Bundle bundle = rootHints.getBundle("KEY_CREDENTIAL");
            if (bundle == null) {
                return null;
            }
            // The class loader is set so the Credential parcelable can be unmarshalled from a
            // bundle that came from another process.
            bundle.setClassLoader(Credential.class.getClassLoader());
            bundle.getParcelable("KEY_CREDENTIAL");
        }

        // Returning null from onGetRoot refuses the connection, and the client's connect attempt
        // fails.
        if (!Credential.isAuthorized()) {
            return null;
        }

        // A missing or empty REST host also refuses the connection, because the API cannot be
        // built without it.
        if (rootHints == null || TextUtils.isEmpty(rootHints.getString("KEY_REST_HOST"))) {
            return null;
        }
        restHost = rootHints.getString("KEY_REST_HOST");

        Credential.setContext(this);

        // Without KEY_IDENTITY an earlier identity is reused, so the first connection of a service
        // instance must supply one.
        if (!rootHints.containsKey("KEY_IDENTITY")) {
            if (identity == null) {
                return null;
            }
        } else {
            String token = rootHints.getString("KEY_IDENTITY");
            // A token differing from the current identity invalidates the API built for it. A null
            // or empty token falls back to the guest identity.
            if (identity != null && !TextUtils.equals(identity.getToken(), token)) {
                cmsApi = null;
            }
            if (TextUtils.isEmpty(token)) {
                identity = Identity.GUEST;
            } else {
                identity = new Identity(token);
            }
        }

        // The shared client is built only once. Each cache directory offers half its free space,
        // and the larger offer wins, with internal storage winning a tie. The result is capped at
        // 500 MiB. For example, 3 GiB free externally and 1 GiB internally gives offers of 1.5 GiB
        // and 0.5 GiB, so the external directory is used with 500 MiB.
        if (jaldeRioHttpUtils.getOkHttpClient() == null) {
            long cacheSize = jaldeRioHttpUtils.getAvailableSpace(getCacheDir()) >> 1;
            long externalCacheSize = jaldeRioHttpUtils.getAvailableSpace(getExternalCacheDir()) >> 1;
            final File cacheDir;
            if (externalCacheSize > cacheSize) {
                cacheDir = new File(getExternalCacheDir(), PrivobexMediaService.class.getSimpleName());
                cacheSize = externalCacheSize;
            } else {
                cacheDir = new File(getCacheDir(), PrivobexMediaService.class.getSimpleName());
            }
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            jaldeRioHttpUtils.initOkHttpClient(jaldeRioHttpUtils.initCache(builder, cacheDir,
                    cacheSize < 500 * 1024 * 1024 ? cacheSize : 500 * 1024 * 1024));
        }

        // Runs after restHost and identity are set, since initCmsApi reads both. It also rebuilds
        // the API after a token change cleared it above.
        if (cmsApi == null) {
            initCmsApi();
        }

        // Created once per service instance, so later connections reuse the same callbacks and
        // session callback.
        if (actionCallbacks == null) {
            actionCallbacks = new SimpleArrayMap<>();
            actionCallbacks.put("ACTION_PLAY_CONTENT", new PlayContentCallback(this));
            actionCallbacks.put("ACTION_PLAY_AD", new PlayAdCallback(this));
            mediaSession.setCallback(actionCallbacks.get("ACTION_PLAY_CONTENT"));
        }

        // The root ID is the app label. loadChildrenByPrefix sends IDs starting with it to
        // loadVideos, so browsing the root lists videos.
        appLabel = getApplicationInfo().loadLabel(getPackageManager()).toString();
        return new BrowserRoot(appLabel, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaItem>> result) {
        // Both overloads share one router. This one passes null options, so every filter falls
        // back to its default.
        loadChildrenByPrefix(parentId, result, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId,
                               @NonNull Result<List<MediaItem>> result, @NonNull Bundle options) {
        loadChildrenByPrefix(parentId, result, options);
    }

    @Override
    public void onLoadItem(String itemId, Result<MediaBrowserCompat.MediaItem> result) {
        // Detaching lets the Retrofit callbacks answer later. Every branch below sends exactly one
        // result, null on any failure.
        result.detach();

        // "plist:" is six characters long, so "plist:42" queries playlist "42". The playlist comes
        // back as a browsable item.
        if (itemId.startsWith("plist:")) {
            String id = itemId.substring(6);
            Call<CmsServiceEndPoint.Playlist> call = cmsApi.getPlaylist(id);

            call.enqueue(new Callback<Playlist>() {
                @Override
                public void onResponse(Call<Playlist> call, Response<Playlist> response) {
                    if (response.isSuccessful()) {
                        MediaItem item = new MediaItem(new MediaDescriptionCompat.Builder()
                                .setDescription(response.body().synopsis)
                                .setTitle(response.body().title)
                                .setMediaId(response.body().id)
                                .setIconUri(Uri.parse(response.body().poster_url))
                                .build(),
                                MediaItem.FLAG_BROWSABLE);
                        result.sendResult(item);
                    } else {
                        result.sendResult(null);
                        handleErrorResponse(response);
                    }
                }

                @Override
                public void onFailure(Call<CmsServiceEndPoint.Playlist> call, Throwable t) {
                    String reason = t instanceof JsonDataException
                                        ? "DATA_DESERIALIZE_ERROR"
                                        : "NETWORK_ERROR";
                    result.sendResult(null);
                    sendErrorEvent(reason, Utils.message(t));
                }
            });
        } else if (itemId.startsWith("live:")) {
            // "live:" is five characters long and is stripped the same way.
            String id = itemId.substring(5);
            Call<CmsServiceEndPoint.LiveVideo> call = cmsApi.getLiveVideoDetailInBrowsing(id);

            call.enqueue(new Callback<LiveVideo>() {
                @Override
                public void onResponse(Call<LiveVideo> call, Response<LiveVideo> response) {
                    // Success here is judged by the absence of an error body, not by isSuccessful.
                    if (response.errorBody() != null) {
                        result.sendResult(null);
                        handleErrorResponse(response);
                    } else {
                        // The ID is given back its "live:" prefix, so browsing this item routes to
                        // loadLiveVideoDetail.
                        response.body().id = "live:" + response.body().id;
                        MediaItem mediaItem = Utils.toMediaItem(Utils.toLiveMediaItem(response.body()));
                        // When the item is browsable and carries videos, they are cached under the
                        // requested itemId. loadLiveVideoDetail then serves that same key without
                        // a second request.
                        if (mediaItem.isBrowsable() && response.body().videos != null
                                && response.body().videos.length > 0) {
                            List<MediaItem> mediaItems = new ArrayList<>();
                            for (Video video : response.body().videos) {
                                mediaItems.add(Utils.toMediaItem(Utils.videoInfoMediaMetadataHelper(video)));
                            }
                            itemCache.put(itemId, mediaItems);
                        }
                        result.sendResult(mediaItem);
                    }
                }

                @Override
                public void onFailure(Call<LiveVideo> call, Throwable t) {
                    String reason = t instanceof JsonDataException
                                        ? "DATA_DESERIALIZE_ERROR"
                                        : "NETWORK_ERROR";
                    result.sendResult(null);
                    sendErrorEvent(reason, Utils.message(t));
                }
            });
        } else {
            // Any other ID is treated as a plain video ID.
            Call<Video> call = cmsApi.getVideoDetail(itemId);

            call.enqueue(new Callback<Video>() {
                @Override
                public void onResponse(Call<Video> call, Response<Video> response) {
                    if (response.isSuccessful()) {
                        // A successful response with no body yields null without sending an error
                        // event.
                        if (response.body() == null) {
                            result.sendResult(null);
                            return;
                        }
                        MediaItem item = Utils.toMediaItem(Utils.videoInfoMediaMetadataHelper(response.body()));
                        result.sendResult(item);
                    } else {
                        result.sendResult(null);
                        handleErrorResponse(response);
                    }
                }

                @Override
                public void onFailure(Call<Video> call, Throwable t) {
                    String reason = t instanceof JsonDataException
                                        ? "DATA_DESERIALIZE_ERROR"
                                        : "NETWORK_ERROR";
                    result.sendResult(null);
                    sendErrorEvent(reason, Utils.message(t));
                }
            });
        }
    }

    /**
     * Puts the given values into the session extras. Attached controllers are notified only
     * when at least one value changed.
     * <p>This method is thread safe.</p>
     */
    @SuppressWarnings("unchecked")
    public void updateExtras(SimpleArrayMap<String, Serializable> extras) {
        synchronized (extrasLock) {
            // Works on the bundle returned by getSessionExtras, then publishes it only if
            // something changed.
            Bundle sessionExtras = getSessionExtras();
            boolean updated = false;
            for (int i = 0; i < extras.size(); ++i) {
                String key = extras.keyAt(i);
                Serializable value = extras.valueAt(i);
                // Values equal to the stored ones are skipped. Publishing EXTRA_FG_IS_ENABLED true
                // twice in a row therefore notifies controllers only once.
                if (!Utils.equals(value, sessionExtras.get(key))) {
                    sessionExtras.putSerializable(key, value);
                    updated = true;
                }
            }

            if (updated) {
                mediaSession.setExtras(sessionExtras);
            }
        }
    }

    /**
     * Update the MediaMetadata of this service's media session.
     *
     * This method modifies the existing MediaMetadata of the media session, therefore it
     * keeps the original values of all keys other than the given one.
     *
     */
    public void updateMetadata(String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            try {
                // Copies the current metadata and overrides one string key. putString throws
                // IllegalArgumentException when that key is defined for a non-text type, and the
                // update is then dropped.
                MediaMetadataCompat mediaMetadataCompat = new MediaMetadataCompat.Builder(
                        mediaSession.getController().getMetadata()).putString(key, value).build();
                mediaSession.setMetadata(mediaMetadataCompat);
            } catch (IllegalArgumentException illegalArgumentException) {
                StringBuilder sb = new StringBuilder();
                sb.append("Update MediaMetadata failed: ");
                sb.append(illegalArgumentException);
            }
        }
    }

    /**
     * Callers change the returned bundle and pass it back to setExtras, so they must hold
     * extrasLock.
     */
    Bundle getSessionExtras() {
        // A new session has no extras until the first setExtras.
        Bundle extras = mediaSession.getController().getExtras();
        return extras != null ? extras : new Bundle();
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isBound() {
        return bound;
    }

    /**
     * A null array does nothing. Empty keys and keys that are not present are skipped, and
     * controllers are notified only if at least one key was actually removed.
     */
    public void removeExtras(String[] keys) {
        if (keys == null) {
            return;
        }
        synchronized (extrasLock) {
            boolean updated = false;
            Bundle sessionExtras = getSessionExtras();
            for (String key : keys) {
                if (!TextUtils.isEmpty(key) && sessionExtras.containsKey(key)) {
                    sessionExtras.remove(key);
                    updated = true;
                }
            }

            if (updated) {
                mediaSession.setExtras(sessionExtras);
            }
        }
    }

    /**
     * True only after setupNotification created a helper and that helper reports its notification
     * as started.
     */
    boolean isNotificationActive() {
        return notificationHelper != null && notificationHelper.isNotificationStarted();
    }

    /**
     * Does nothing until setupNotification has run. Otherwise it stops the notification and
     * publishes EXTRA_FG_IS_ENABLED as false, so controllers can track the foreground state.
     */
    void disableForeground() {
        if (notificationHelper != null) {
            notificationHelper.stopNotification();
            SimpleArrayMap<String, Serializable> map = new SimpleArrayMap<>();
            map.put("EXTRA_FG_IS_ENABLED", false);
            updateExtras(map);
        }
    }

    void setupNotification(@Nullable NotificationOptions options) {
        // When the options name an activity class, tapping the session opens that activity. The
        // fixed request code 99 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
        // its intent. A class name that cannot be loaded only skips this step.
        if (options != null && !TextUtils.isEmpty(options.getTargetClassName())) {
            try {
                Context context = getApplicationContext();

                Intent intent = new Intent(context, Class.forName(options.getTargetClassName()));
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 99, intent,
                        Utils.getImmutablePendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));
                mediaSession.setSessionActivity(pendingIntent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Installs the crash handler only once per process. Its listener clears the notification
        // of whichever helper this service holds when the listener is called.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(new CrashHandler.ClearListener() {
                @Override
                public void clear() {
                    if (PrivobexMediaService.this.notificationHelper != null) {
                        PrivobexMediaService.this.notificationHelper.clearNotification();
                    }
                }
            }));
        }

        // The old notification is stopped before its helper is replaced, so two notifications are
        // never left running.
        if (notificationHelper != null) {
            notificationHelper.stopNotification();
        }
        try {
            // If creating or starting the helper throws RemoteException, EXTRA_FG_IS_ENABLED is
            // not published as true.
            notificationHelper = new NotificationManagerHelper(this, options);
            notificationHelper.startNotification();
            SimpleArrayMap<String, Serializable> map = new SimpleArrayMap<>();
            map.put("EXTRA_FG_IS_ENABLED", true);
            updateExtras(map);
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Recording the category lets later page loads of the same playlist rebuild the queue.
     */
    void setQueueForCategory(String categoryId, List<QueueItem> items) {
        currentCategoryId = categoryId;
        mediaSession.setQueue(items);
    }

    /**
     * Replaces any earlier pending stop. After 3000 ms the service stops only if a playback state
     * exists and is not STATE_PLAYING, so it keeps running when no state has been set yet.
     */
    void scheduleStopIfIdle() {
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlaybackStateCompat state = mediaSession.getController().getPlaybackState();
                if (state != null && state.getState() != PlaybackStateCompat.STATE_PLAYING) {
                    stopSelf();
                }
            }
        }, 3000);
    }

    /**
     * Clears every pending message, which here means only the scheduled idle stop.
     */
    void cancelScheduledStop() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Every request gets an X-App-Token header. The key is read from Credential on each request,
     * so a changed key is used without rebuilding the API.
     */
    void initCmsApi() {
        cmsApi = io.privobex.android.sdk.authentication.internal.Utils
                .createMemberRetrofit(restHost, restHost, identity,
                        new Interceptor[] {
                                new Interceptor() {
                                    @Override
                                    public okhttp3.Response intercept(Chain chain) throws IOException {
                                        Request original = chain.request();

                                        Request request = original.newBuilder()
                                                .addHeader("X-App-Token", Credential.getKey())
                                                .build();

                                        return chain.proceed(request);
                                    }
                                }})
                .create(CmsServiceEndPoint.class);
    }

    /**
     * Queue IDs are positions counted from zero, so the third item gets ID 2. This matches the
     * order of the cached playlist list.
     */
    List<QueueItem> toQueueItems(List<MediaItem> items) {
        List<QueueItem> queueItems = new ArrayList<>();
        for (MediaItem item : items) {
            queueItems.add(new QueueItem(item.getDescription(), queueItems.size()));
        }
        return queueItems;
    }

    /**
     * Controllers receive EVENT_MEDIA_BROWSER_SERVICE_ERROR carrying a reason and a message.
     */
    private void sendErrorEvent(@PrivobexMediaCore.ErrorReason.ErrorReasonType String reason, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_MEDIA_BROWSER_ERROR_REASON", reason);
        bundle.putString("KEY_MEDIA_BROWSER_ERROR_MESSAGE", message);
        mediaSession.sendSessionEvent("EVENT_MEDIA_BROWSER_SERVICE_ERROR", bundle);
    }

    /**
     * Uses the error body text as the message. If reading it fails, the exception message is used
     * instead, and with no error body the message is empty.
     */
    private void handleErrorResponse(Response response) {
        String message = "";
        if (response.errorBody() != null) {
            try {
                message = response.errorBody().string();
            } catch (IOException ex) {
                message = Utils.message(ex);
            }
        }
        sendErrorForCode(response.code(), message);
    }

    /**
     * Maps HTTP status codes to error reasons. For example, 423 becomes NOT_PUBLIC and 500 becomes
     * UNKNOWN.
     */
    private void sendErrorForCode(int code, String message) {
        @PrivobexMediaCore.ErrorReason.ErrorReasonType String reason;
        switch (code) {
            case 401:
                reason = "UNAUTHORIZED";
                break;
            case 403:
                reason = "MEDIA_PERMISSION_DENIAL";
                break;
            case 404:
                reason = "NOT_FOUND";
                break;
            case 423:
                reason = "NOT_PUBLIC";
                break;
            case 429:
                reason = "TOO_MANY_REQUESTS";
                break;
            default:
                reason = "UNKNOWN";
        }
        sendErrorEvent(reason, message);
    }

    private void loadChildrenByPrefix(String parentId,
                                      final Result<List<MediaItem>> result,
                                      @Nullable Bundle options) {
        // The result is detached once here for all loaders. Each loader must send exactly one
        // result on every path, including early returns.
        result.detach();
        // IDs starting with the app label, including the root itself, are handled as video
        // listings. Any ID that matches no prefix is treated as a playlist.
        if (parentId.startsWith(appLabel) || parentId.startsWith("vods")) {
            loadVideos(parentId, result, options);
        } else if (parentId.startsWith("live:")) {
            loadLiveVideoDetail(parentId, result, options);
        } else if (parentId.startsWith("lives")) {
            loadLiveVideos(parentId, result, options);
        } else {
            loadPlaylistItems(parentId, result, options);
        }
    }

    private void loadLiveVideos(String parentId,
                                final Result<List<MediaItem>> result,
                                @Nullable Bundle options) {
        Call<CmsServiceEndPoint.LiveVideo[]> call;

        // Paging IDs carry the next-page URL. A paging ID without a URL answers null and makes no
        // request.
        if (PagingHelper.isPagingId(parentId)) {
            String url = PagingHelper.getPagingUrl(parentId);

            if (TextUtils.isEmpty(url)) {
                result.sendResult(null);
                return;
            }

            call = cmsApi.getLiveVideoInfoPaging(url);
        } else {
            // When options lack a key, sort falls back to "-start_time" and the other filters fall
            // back to NO_VALUE.
            String sort = Utils.getStringOrDefault(options, "sort", "-start_time");
            String ownerMemberId = Utils.getStringOrDefault(options, "owner_member_id", NO_VALUE);
            String categoryIds = Utils.getStringOrDefault(options, "category_ids", NO_VALUE);
            String status = Utils.getStringOrDefault(options, "status", NO_VALUE);
            String types = Utils.getStringOrDefault(options, "types", NO_VALUE);

            call = cmsApi.getLiveVideoInfo(sort, ownerMemberId, categoryIds, status, types);
        }

        call.enqueue(new Callback<LiveVideo[]>() {
            @Override
            public void onResponse(Call<LiveVideo[]> call, Response<LiveVideo[]> response) {
                if (response.isSuccessful()) {
                    // An empty page answers null rather than an empty list.
                    if (response.body().length <= 0) {
                        result.sendResult(null);
                    } else {
                        List<MediaItem> mediaItems = new ArrayList<>();
                        for (LiveVideo video : response.body()) {
                            MetadataBundle bundle = Utils.toLiveMediaItem(video);
                            mediaItems.add(Utils.toMediaItem(bundle));
                        }
                        // PagingHelper gets the list, the response and parentId before the list is
                        // sent.
                        PagingHelper.appendNextPage(mediaItems, response, parentId);
                        result.sendResult(mediaItems);
                    }
                } else {
                    result.sendResult(null);
                    handleErrorResponse(response);
                }
            }

            @Override
            public void onFailure(Call<LiveVideo[]> call, Throwable t) {
                String reason = t instanceof JsonDataException
                                    ? "DATA_DESERIALIZE_ERROR"
                                    : "NETWORK_ERROR";
                result.sendResult(null);
                sendErrorEvent(reason, Utils.message(t));
            }
        });
    }

    private void loadVideos(final String parentId, final Result<List<MediaItem>> result,
                            @Nullable Bundle options) {
        Call<Video[]> call;

        if (PagingHelper.isPagingId(parentId)) {
            String url = PagingHelper.getPagingUrl(parentId);

            if (TextUtils.isEmpty(url)) {
                result.sendResult(null);
                return;
            }

            call = cmsApi.getVideoInfoPaging(url);
        } else {
            // Same option handling as the live listing, except the default sort is "-created_at"
            // and there are only two filters.
            String sort = Utils.getStringOrDefault(options, "sort", "-created_at");
            String ownerMemberId = Utils.getStringOrDefault(options, "owner_member_id", NO_VALUE);
            String categoryIds = Utils.getStringOrDefault(options, "category_ids", NO_VALUE);

            call = cmsApi.getVideoInfo(sort, ownerMemberId, categoryIds);
        }

        call.enqueue(new Callback<Video[]>() {
            @Override
            public void onResponse(Call<Video[]> call, Response<Video[]> response) {
                if (response.isSuccessful()) {
                    // An empty page answers null, as in the live listing.
                    if (response.body().length <= 0) {
                        result.sendResult(null);
                    } else {
                        List<MediaItem> mediaItems = new ArrayList<>();
                        for (Video video : response.body()) {
                            MetadataBundle bundle = Utils.videoInfoMediaMetadataHelper(video);
                            mediaItems.add(Utils.toMediaItem(bundle));
                        }
                        PagingHelper.appendNextPage(mediaItems, response, parentId);
                        result.sendResult(mediaItems);
                    }
                } else {
                    result.sendResult(null);
                    handleErrorResponse(response);
                }
            }

            @Override
            public void onFailure(Call<Video[]> call, Throwable t) {
                String reason = t instanceof JsonDataException
                                    ? "DATA_DESERIALIZE_ERROR"
                                    : "NETWORK_ERROR";
                result.sendResult(null);
                sendErrorEvent(reason, Utils.message(t));
            }
        });
    }

    private void loadLiveVideoDetail(String parentId, Result<List<MediaItem>> result,
                                     @Nullable Bundle options) {
        // Serves children cached by onLoadItem under the same "live:" key. This path never fills
        // the cache itself.
        if (itemCache.containsKey(parentId)) {
            result.sendResult(itemCache.get(parentId));
        } else {
            // Strips the five-character "live:" prefix to get the API ID.
            String id = parentId.substring(5);
            Call<CmsServiceEndPoint.LiveVideo> call = cmsApi.getLiveVideoDetailInBrowsing(id);

            call.enqueue(new Callback<LiveVideo>() {
                @Override
                public void onResponse(Call<LiveVideo> call, Response<LiveVideo> response) {
                    if (response.errorBody() != null) {
                        result.sendResult(null);
                        handleErrorResponse(response);
                    } else {
                        response.body().id = "live:" + response.body().id;
                        // Only a stream whose status is "ended" lists its videos as children. Any
                        // other stream answers an empty list, not null.
                        boolean hasPlaybacks = TextUtils.equals(response.body().status, "ended");
                        List<MediaItem> mediaItems = new ArrayList<>();
                        if (hasPlaybacks && response.body().videos != null
                                && response.body().videos.length > 0) {
                            for (Video playback : response.body().videos) {
                                mediaItems.add(Utils.toMediaItem(Utils.videoInfoMediaMetadataHelper(playback)));
                            }
                        }
                        result.sendResult(mediaItems);
                    }
                }

                @Override
                public void onFailure(Call<LiveVideo> call, Throwable t) {
                    String reason = t instanceof JsonDataException
                                        ? "DATA_DESERIALIZE_ERROR"
                                        : "NETWORK_ERROR";
                    result.sendResult(null);
                    sendErrorEvent(reason, Utils.message(t));
                }
            });
        }
    }

    private void loadPlaylistItems(String parentId, final Result<List<MediaItem>> result,
                                   @Nullable Bundle options) {
        // The base ID, without the paging part, is the cache key shared by all pages of a
        // playlist.
        final String categoryId = PagingHelper.getBaseId(parentId);
        final String url = PagingHelper.getPagingUrl(parentId);
        final Call<PlaylistItem[]> call;

        // Paged requests are answered from the cache when the range is already held. For example,
        // with 25 cached items, offset 20 and last index 29, limit is min(29, 24) + 1 = 25, so
        // items 20 to 24 are sent. An offset of 30 fails the size check and falls through to the
        // network.
        if (itemCache.containsKey(categoryId)
                && itemCache.get(categoryId) != null
                && PagingHelper.isPagingId(parentId)) {
            List<MediaItem> mediaItems = itemCache.get(categoryId);
            int offset = PagingHelper.getOffset(url);
            int limit = Math.min(PagingHelper.getLastIndex(url), mediaItems.size() - 1) + 1;
            if (mediaItems.size() > offset && offset >= 0 && limit >= 0 && offset <= limit) {
                mediaItems = mediaItems.subList(offset, limit);
                result.sendResult(mediaItems);
                return;
            }
        }

        // The first page is fetched by playlist ID, and later pages need their paging URL. A
        // paging ID with no URL answers null.
        if (!PagingHelper.isPagingId(parentId)) {
            call = cmsApi.getPlaylistItemInfo(parentId);
        } else if (!TextUtils.isEmpty(url)) {
            call = cmsApi.getPlaylistItemInfoPaging(url);
        } else {
            result.sendResult(null);
            return;
        }

        call.enqueue(new Callback<PlaylistItem[]>() {
            @Override
            public void onResponse(Call<PlaylistItem[]> call, Response<PlaylistItem[]> response) {
                if (response.isSuccessful()) {
                    if (response.body().length <= 0) {
                        result.sendResult(null);
                    } else {
                        List<MediaItem> mediaItems = new ArrayList<>();
                        for (PlaylistItem item : response.body()) {
                            // Each video ID is rewritten as playlist ID, "|", item ID. For
                            // example, playlist 7 item 3 becomes "7|3", before the item is
                            // converted.
                            item.video.id = item.playlist_id + "|" + item.id;
                            MetadataBundle metadataBundle = Utils.toCollectorMediaItem(item);
                            mediaItems.add(Utils.toMediaItem(metadataBundle));
                        }
                        PagingHelper.appendNextPage(mediaItems, response, parentId);

                        // A first page replaces the cached list. Later pages are appended to it
                        // only if a first page was cached.
                        List<MediaItem> items = mediaItems;
                        if (!PagingHelper.isPagingId(parentId)) {
                            itemCache.put(categoryId, mediaItems);
                        } else {
                            items = itemCache.get(categoryId);
                            if (items != null) {
                                items.addAll(mediaItems);
                            }
                        }

                        // Only loads of the current queue category rebuild the session queue, and
                        // they do it from the whole cached list, not just this page.
                        if (TextUtils.equals(currentCategoryId, categoryId) && items != null) {
                            setQueueForCategory(categoryId, toQueueItems(items));
                        }

                        result.sendResult(mediaItems);
                    }
                } else {
                    result.sendResult(null);
                    // Unlike the other loaders, the error event message here is the parent ID, not
                    // the error body.
                    sendErrorForCode(response.code(), parentId);
                }
            }

            @Override
            public void onFailure(Call<PlaylistItem[]> call, Throwable t) {
                String reason = t instanceof JsonDataException
                                    ? "DATA_DESERIALIZE_ERROR"
                                    : "NETWORK_ERROR";
                result.sendResult(null);
                sendErrorEvent(reason, Utils.message(t));
            }
        });
    }
}
