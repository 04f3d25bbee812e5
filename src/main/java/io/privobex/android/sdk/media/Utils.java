/*
 * Static helpers for the media SDK that turn CMS video and live-video records into MetadataBundle
 * objects and then into MediaBrowserCompat items, read and change ExoPlayer's video track
 * selection, map HLS playlist positions to program date-time, turn HTTP error responses into
 * MediaException types, and handle small URL, byte, string and view-layout jobs. Catalogue data
 * moves from videoInfoMediaMetadataHelper through toLiveMediaItem or toCollectorMediaItem into
 * toMediaItem, where copyValue carries the custom Bundle keys written earlier into the item's
 * extras. Track handling works as a pair: buildTrackInfo reports the video formats and the current
 * choice as a Bundle, and applySelectionOverride reads that report to decide whether to set or
 * clear an override. buildProgramTimeMap builds the table that translatePosition looks up.
 */
package io.privobex.android.sdk.media;

import android.app.PendingIntent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.collection.SimpleArrayMap;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.Util;

import io.privobex.android.sdk.media.api.CmsServiceEndPoint;
import io.privobex.android.sdk.media_core.proguard.MetadataBundle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;

import retrofit2.Response;

/**
 * Holds no state; every member is static, so callers may use it from any thread as far as the
 * passed-in objects allow.
 */
public class Utils {

    /**
     * Captures the numeric duration after the EXTINF tag, so a tag of "#EXTINF:6.006," yields
     * group "6.006"; the word boundary stops the match at the comma or end of line.
     */
    private static final Pattern extinfPattern =
            Pattern.compile("#EXTINF:([\\d\\.]+)\\b");

    /**
     * Returns the segment duration in seconds as a double; a tag without a numeric duration
     * surfaces as ParserException from matchGroup.
     */
    private static double parseExtinfDuration(String tag, Pattern pattern)
            throws ParserException {
        return Double.parseDouble(matchGroup(tag, pattern));
    }

    /**
     * Scans renderers in order and returns the first whose type equals the requested
     * C.TRACK_TYPE_* value.
     */
    static int getRendererIndex(ExoPlayer player, int type) {
        int count = player.getRendererCount();
        for (int i = 0; i < count; i++) {
            if (player.getRendererType(i) == type) {
                return i;
            }
        }
        // Falls back to 0 when no renderer has the type, which callers cannot tell apart from a
        // real match at index 0.
        return 0;
    }

    /**
     * Converts a media position in milliseconds into a program date-time in milliseconds using the
     * map from buildProgramTimeMap, whose keys are elapsed media times and values the program time
     * declared at that point.
     */
    static long translatePosition(SimpleArrayMap<Long, Long> programTimeMap,
                                  long currentProgramTime,
                                  boolean forward) {
        long desiredProgramTimeMs = 0;
        // Without a map there is nothing to anchor to, so the result is 0.
        if (programTimeMap == null || programTimeMap.isEmpty()) {
            return desiredProgramTimeMs;
        }
        // Walks entries from the highest index down to index 1 and uses the first one whose key is
        // at or below the current position; index 0 is handled after the loop as the fallback.
        for (int i = programTimeMap.size() - 1; i > 0; i--) {
            if (currentProgramTime >= programTimeMap.keyAt(i)) {
                // Example: if index 1 holds 12000 → T and the position is 15000, a backward lookup
                // gives T + 3000, while forward gives T, the start of that program block.
                long deltaSec = forward ? 0 : currentProgramTime - programTimeMap.keyAt(i);
                desiredProgramTimeMs = deltaSec + programTimeMap.valueAt(i);
                return desiredProgramTimeMs;
            }
        }
        // Reached when no entry above index 0 matched, so the offset is measured from position
        // zero against the first entry's program time.
        long deltaSec = forward ? 0 : currentProgramTime;
        desiredProgramTimeMs = deltaSec + programTimeMap.valueAt(0);
        return desiredProgramTimeMs;
    }

    // Build tracks info to Bundle
    static Bundle buildTrackInfo(SimpleExoPlayer exoPlayer, DefaultTrackSelector trackSelector) {
        // The renderer index is stored in the result so applySelectionOverride can look the same
        // track groups up again.
        int rendererIndex = Utils.getRendererIndex(exoPlayer, C.TRACK_TYPE_VIDEO);
        Bundle result = new Bundle();
        DefaultTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Before tracks are mapped there is nothing to report; the empty Bundle reads back as
        // defaults (false, 0) in applySelectionOverride.
        if (mappedTrackInfo == null) {
            return result;
        }
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
        int trackGroupsSize = trackGroups.length;
        ArrayList<Format> formats = new ArrayList<>(trackGroupsSize);
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        // The override, if any, is what marks a specific track as the user's current choice; with
        // none, the reported index stays 0, meaning the automatic entry.
        DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(rendererIndex, trackGroups);
        result.putInt("renderIndex", rendererIndex);
        // Index 0 of the format list stands for automatic selection when the group is adaptive, so
        // this default means "auto" unless an override matches below.
        int currentVideoFormatIndex = 0;
        Format currentVideoFormat = exoPlayer.getVideoFormat();

        for (int groupIndex = 0; groupIndex < trackGroupsSize; ++groupIndex) {
            TrackGroup group = trackGroups.get(groupIndex);
            // A group counts as adaptive only if the renderer can switch within it and it has at
            // least two tracks to switch between.
            boolean adaptiveSupported = mappedTrackInfo.getAdaptiveSupport(
                    rendererIndex, groupIndex, false) != RendererCapabilities.ADAPTIVE_NOT_SUPPORTED &&
                    group.length > 1;
            // For adaptive groups, an "auto" entry is placed first, copied from the playing
            // format, or else from the group's first format, with id and bitrates cleared so it
            // does not look like a specific track.
            if (adaptiveSupported) {
                if (currentVideoFormat != null) {
                    // Add auto format
                    Format export = currentVideoFormat;
                    formats.add(export.buildUpon()
                            .setId(null)
                            .setAverageBitrate(-1)
                            .setPeakBitrate(-1)
                            .build());
                } else {
                    // With nothing playing yet, width and height are also cleared because the
                    // first track's size would not describe automatic selection.
                    if (group.length > 0) {
                        Format export = group.getFormat(0);
                        formats.add(export.buildUpon()
                                .setId(null)
                                .setAverageBitrate(-1)
                                .setPeakBitrate(-1)
                                .setWidth(-1)
                                .setHeight(-1)
                                .build());
                    }
                }
            }
            for (int trackIndex = 0; trackIndex < group.length; ++trackIndex) {
                Format export = group.getFormat(trackIndex);
                // True when a track in an adaptive group has a different MIME type from the
                // playing format.
                boolean waitingForIdealFormat = currentVideoFormat != null &&
                        !TextUtils.equals(export.sampleMimeType, currentVideoFormat.sampleMimeType) &&
                        adaptiveSupported;
                // In that case the last list entry is dropped and the formats gathered so far are
                // returned at once, skipping the remaining tracks and groups.
                if (waitingForIdealFormat) {
                    formats.remove(formats.size() - 1);
                    result.putParcelableArrayList("ALL_VIDEO_FORMATS", formats);
                    result.putInt("CURRENT_VIDEO_FORMAT_INDEX", currentVideoFormatIndex);
                    return result;
                } else {
                    result.putInt("groupIndex", groupIndex);
                    result.putBoolean("canAdaptive", adaptiveSupported);
                    formats.add(export);
                    // Only a track inside the override's group and track set updates the current
                    // index.
                    if (override != null && override.groupIndex == groupIndex && override.containsTrack(trackIndex)) {
                        currentVideoFormatIndex = (groupIndex + 1) * (trackIndex + 1);
                    }
                }
            }
        }
        // groupIndex and canAdaptive reflect the last group processed, which is the group
        // applySelectionOverride will target.
        result.putParcelableArrayList("ALL_VIDEO_FORMATS", formats);
        result.putInt("CURRENT_VIDEO_FORMAT_INDEX", currentVideoFormatIndex);
        return result;
    }

    /**
     * Builds a browsable or playable media item from a MetadataBundle, moving the standard
     * metadata into the description and copying selected custom keys into its extras.
     */
    static MediaBrowserCompat.MediaItem toMediaItem(MetadataBundle metadataBundle) {
        MediaMetadataCompat metadata = metadataBundle.getMetadata();
        Bundle customBundle = metadataBundle.getBundle();
        Bundle extras = new Bundle();
        if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_AUTHOR)) {
            extras.putString(MediaMetadataCompat.METADATA_KEY_AUTHOR,
                    metadata.getString(MediaMetadataCompat.METADATA_KEY_AUTHOR));
        }
        if (metadata.containsKey(MediaMetadataCompat.METADATA_KEY_DURATION)) {
            extras.putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                    metadata.getLong(MediaMetadataCompat.METADATA_KEY_DURATION));
        }
        String iconUriString = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        Uri iconUri = !TextUtils.isEmpty(iconUriString) ? Uri.parse(iconUriString) : null;
        String mediaUriString = metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI);
        Uri mediaUri = !TextUtils.isEmpty(mediaUriString) ? Uri.parse(mediaUriString) : null;
        // Each key is copied only if present and its value is Serializable; absent keys leave no
        // entry in extras.
        copyValue(customBundle, extras, "AD_TAG");
        copyValue(customBundle, extras, "play_count_sum");
        copyValue(customBundle, extras, "base_hit_count");
        copyValue(customBundle, extras, "hit_count_sum");
        copyValue(customBundle, extras, "base_play_duration");
        copyValue(customBundle, extras, "play_duration_sum");
        copyValue(customBundle, extras, "base_play_count");
        copyValue(customBundle, extras, "ccu");
        copyValue(customBundle, extras, "updated_at");
        copyValue(customBundle, extras, "updated_at");
        copyValue(customBundle, extras, "KEY_VIDEO_RENDER_TYPE");
        copyValue(customBundle, extras, "start_time");
        copyValue(customBundle, extras, "broadcast_started_at");
        copyValue(customBundle, extras, "chatroom_name");
        copyValue(customBundle, extras, "cover_url");
        copyValue(customBundle, extras, "KEY_C_URL");
        copyValue(customBundle, extras, "type");
        copyValue(customBundle, extras, "eventState");
        // An ended broadcast becomes a browsable item rather than a playable one; without the key
        // the item stays playable.
        boolean ended = false;
        if (customBundle.containsKey("broadcastingStateV2")) {
            int broadcastingState = customBundle.getInt("broadcastingStateV2");
            extras.putInt("broadcastingStateV2", broadcastingState);
            // 4 marks an ended broadcast, see getBroadcastingState
            ended = broadcastingState == 4;
        }

        if (customBundle.containsKey("dvr_enabled")) {
            boolean isDvrEnabled = customBundle.getBoolean("dvr_enabled");
            extras.putBoolean("dvr_enabled", isDvrEnabled);
        }

        // Title, description, media id and both URIs come from the metadata; empty URI strings
        // become null URIs above instead of empty parsed ones.
        return new MediaBrowserCompat.MediaItem(new MediaDescriptionCompat.Builder()
                .setTitle(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
                .setDescription(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION))
                .setMediaId(metadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))
                .setIconUri(iconUri)
                .setMediaUri(mediaUri)
                .setExtras(extras)
                .build(), ended ? MediaBrowserCompat.MediaItem.FLAG_BROWSABLE : MediaBrowserCompat.MediaItem.FLAG_PLAYABLE);
    }

    /**
     * Pairs each EXT-X-PROGRAM-DATE-TIME tag with the total EXTINF duration seen before it, giving
     * elapsed media milliseconds → program time milliseconds.
     */
    static SimpleArrayMap<Long, Long> buildProgramTimeMap(HlsManifest manifest) throws ParserException {
        SimpleArrayMap<Long, Long> result = new SimpleArrayMap<>();
        // A missing manifest or media playlist yields an empty map, which translatePosition treats
        // as "return 0".
        if (manifest == null || manifest.mediaPlaylist == null) {
            return result;
        }
        long programDurationUs = 0;
        for (String line : manifest.mediaPlaylist.tags) {
            if (line.startsWith("#EXTINF")) {
                // Durations are summed in microseconds; e.g. two 6.0 s segments add 12,000,000 µs
                // before the next date tag.
                programDurationUs += (long) (parseExtinfDuration(line, extinfPattern) * C.MICROS_PER_SECOND);
            } else if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME")) {
                // Everything after the first colon is the timestamp, so colons inside the time
                // itself are kept.
                String dateTimeString = line.substring(line.indexOf(':') + 1);
                long startProgramTimeUs = C.msToUs(Util.parseXsDateTime(dateTimeString));
                // With the example above, a date tag following those segments stores key 12000
                // mapped to that tag's time in ms; a tag at the very start stores key 0.
                result.put(C.usToMs(programDurationUs), C.usToMs(startProgramTimeUs));
            }
        }
        return result;
    }

    /**
     * Stores a numeric map entry as a long, truncating any fraction; a missing key or null value
     * is stored as 0.
     */
    private static void putLongFromMap(Bundle b, Map<String, Object> map, final String key) {
        if (map == null) return;
        // The cast expects the parsed JSON number to be a Double; any other type throws
        // ClassCastException.
        Double doubleValue = ((Double)map.get(key));
        b.putLong(key, doubleValue == null ? 0 : doubleValue.longValue());
    }

    /**
     * Requires the pattern to have exactly one capture group and the tag to contain a match,
     * otherwise throws ParserException naming both.
     */
    private static String matchGroup(String tag, Pattern pattern) throws ParserException {
        Matcher matcher = pattern.matcher(tag);
        if (!matcher.find() || matcher.groupCount() != 1) {
            throw new ParserException("Couldn't match " + pattern.pattern() + " in " + tag);
        }
        return matcher.group(1);
    }

    /**
     * Extends the shared video metadata with live-only fields; these keys are the ones toMediaItem
     * later copies into item extras.
     */
    static MetadataBundle toLiveMediaItem(CmsServiceEndPoint.LiveVideo liveVideo) {
        MetadataBundle metadataBundle = videoInfoMediaMetadataHelper(liveVideo);
        Bundle bundle = metadataBundle.getBundle();

        if (!TextUtils.isEmpty(liveVideo.start_time)) {
            bundle.putString("start_time", liveVideo.start_time);
        }

        if (!TextUtils.isEmpty(liveVideo.started_at)) {
            bundle.putString("broadcast_started_at", liveVideo.started_at);
        }

        if (liveVideo.chatroom != null && !TextUtils.isEmpty(liveVideo.chatroom.name)) {
            bundle.putString("chatroom_name", liveVideo.chatroom.name);
        }

        if (!TextUtils.isEmpty(liveVideo.cover_url)) {
            bundle.putString("cover_url", liveVideo.cover_url);
        }

        if (!TextUtils.isEmpty(liveVideo.type)) {
            bundle.putString("type", liveVideo.type);
        }

        // The concurrent-viewer count and its update time come from the live summary map and may
        // overwrite an updated_at taken from the video's own statistic summary.
        if (liveVideo.ccu_statistic_summary != null) {
            putLongFromMap(bundle, liveVideo.ccu_statistic_summary, "ccu");
            String updateAt = (String) liveVideo.ccu_statistic_summary.get("updated_at");
            if (!TextUtils.isEmpty(updateAt)) {
                bundle.putString("updated_at", updateAt);
            }
        }

        bundle.putString("eventState", liveVideo.status);
        // The numeric state is derived from the status string, so "ended" is stored as 4 and any
        // other status as 0.
        bundle.putInt("broadcastingStateV2", Utils.getBroadcastingState(liveVideo.status));
        bundle.putBoolean("dvr_enabled", liveVideo.dvr_enabled);

        return metadataBundle;
    }

    /**
     * Uses the video's metadata but sets the playlist item's collector URL when it has one,
     * replacing any value taken from the video.
     */
    static MetadataBundle toCollectorMediaItem(CmsServiceEndPoint.PlaylistItem playlistItem) {
        MetadataBundle metadataBundle = videoInfoMediaMetadataHelper(playlistItem.video);
        if (!TextUtils.isEmpty(playlistItem.collector_url)) {
            metadataBundle.getBundle().putString("KEY_C_URL", playlistItem.collector_url);
        }

        return metadataBundle;
    }

    /**
     * Maps the response's HTTP status to a MediaException subtype; it only reads the code, not the
     * body.
     */
    static Exception toException(Response<?> response) {

        int code = response.code();
        switch (code) {
            case 401:
                return new MediaException.UnauthorizedException();
            case 403:
                return new MediaException.PermissionDeniedException();
            case 404:
                return new MediaException.NotFoundException();
            case 422:
                return new MediaException.UnprocessableEntityException();
            case 423:
                return new MediaException.UnavailableException();
            case 429:
                return new MediaException.TooManyRequestException();
            default:
                // Codes 501 through 599 become ServerException carrying the code; every other
                // unlisted code becomes InternalException.
                if (code > 500 && code < 600) {
                    return new MediaException.ServerException(code);
                }
                return new MediaException.InternalException(code);
        }
    }

    /**
     * Returns the default when the bundle is null or lacks the key; a key present with a null
     * value returns null, not the default.
     */
    static String getStringOrDefault(Bundle bundle, String key, String defaultValue) {
        return bundle == null ? defaultValue :
                bundle.containsKey(key) ? bundle.getString(key) : defaultValue;
    }

    /**
     * Returns null for empty or unparsable input, otherwise the scheme, host and port of the URL.
     */
    static String getBaseUrl(String urlString) {
        HttpUrl url = parseUrl(urlString);
        if (url == null) {
            return null;
        }
        return buildBaseUrl(url);
    }

    /**
     * Path, query and fragment are dropped; HttpUrl renders the result with a trailing "/" and
     * omits the port when it is the scheme's default.
     */
    static String buildBaseUrl(HttpUrl url) {
        return new HttpUrl.Builder()
                .scheme(url.scheme())
                .host(url.host())
                .port(url.port())
                .build()
                .toString();
    }

    /**
     * Applies the format index chosen in the caller's bundle, where 0 means automatic and n means
     * track n - 1 of the adaptive group reported by buildTrackInfo.
     */
    static void applySelectionOverride(Bundle bundle, SimpleExoPlayer player, DefaultTrackSelector defaultTrackSelector) {
        Bundle tracksInfo = Utils.buildTrackInfo(player, defaultTrackSelector);
        int videoFormatIndex = bundle.getInt("CURRENT_VIDEO_FORMAT_INDEX");
        boolean canAdaptive = tracksInfo.getBoolean("canAdaptive");
        // Nothing changes unless the group is adaptive and the requested index differs from the
        // one currently in effect.
        int currentVideoFormatIndex = tracksInfo.getInt("CURRENT_VIDEO_FORMAT_INDEX");
        int groupIndex = tracksInfo.getInt("groupIndex");
        int renderIndex = tracksInfo.getInt("renderIndex");

        if (canAdaptive && videoFormatIndex != currentVideoFormatIndex) {
            DefaultTrackSelector.ParametersBuilder builder;
            // Choosing the automatic entry removes all overrides so the selector adapts freely
            // again.
            if (videoFormatIndex == 0) {
                builder = defaultTrackSelector.buildUponParameters()
                        .clearSelectionOverrides();
            } else {
                // Example: requested index 3 overrides track 2 of the reported group on the video
                // renderer.
                DefaultTrackSelector.SelectionOverride override =
                        new DefaultTrackSelector.SelectionOverride(groupIndex, videoFormatIndex - 1);
                DefaultTrackSelector.MappedTrackInfo mappedTrackInfo = defaultTrackSelector.getCurrentMappedTrackInfo();
                TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(renderIndex);
                builder = defaultTrackSelector.buildUponParameters()
                        .setSelectionOverride(renderIndex, trackGroups, override);
            }
            defaultTrackSelector.setParameters(builder);
        }
    }

    /**
     * Empty or null strings return null without calling the parser; HttpUrl.parse also returns
     * null for malformed input.
     */
    static HttpUrl parseUrl(String url) {
        if (TextUtils.isEmpty(url)) return null;
        return HttpUrl.parse(url);
    }

    /**
     * Only the exact string "ended" maps to 4; null and every other status map to 0.
     */
    static int getBroadcastingState(String state) {
        if (TextUtils.equals(state, "ended")) {
            return 4;
        }
        return 0;
    }

    /**
     * Picks one character uniformly from ten digits and twenty-six lowercase letters.
     */
    private static char randomChar() {
        final String ALLOWED_CHARACTERS = "0123456789abcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        return ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length()));
    }

    /**
     * Copies the key from the first bundle into the second, and only when the first holds it with
     * a Serializable value; non-Serializable values are skipped silently.
     */
    public static void copyValue(Bundle dst, Bundle from, String key) {
        if (!dst.containsKey(key)) {
            return;
        }
        Object fromVal = dst.get(key);
        if (fromVal instanceof Serializable) {
            from.putSerializable(key, (Serializable) fromVal);
        }
    }

    /**
     * @return True if the objects are both null, or they are equal. False otherwise.
     */
    public static boolean equals(Object obj1, Object obj2) {
        return obj1 == obj2 || (obj1 != null && obj1.equals(obj2));
    }

    /**
     * Adds {@link PendingIntent#FLAG_IMMUTABLE} to the flags for PendingIntent construction.
     */
    public static int getImmutablePendingIntentFlags(int flags) {
        return flags | PendingIntent.FLAG_IMMUTABLE;
    }

    /**
     * Checks the view's parent layout and returns appropriate layout params to match with parent
     */
    public static ViewGroup.LayoutParams getLayoutParamsBasedOnParent(
            View view, int width, int height) throws IllegalArgumentException {

        // The returned params type follows the parent, so the sizes are interpreted by that
        // layout; a view with no parent also throws.
        ViewParent viewParent = view.getParent();
        // Assumes view will be attached to either a LinearLayout, FrameLayout, or RelativeLayout
        if (viewParent instanceof FrameLayout) {
            return new FrameLayout.LayoutParams(width, height);
        } else if (viewParent instanceof RelativeLayout) {
            return new RelativeLayout.LayoutParams(width, height);
        } else if (viewParent instanceof LinearLayout) {
            return new LinearLayout.LayoutParams(width, height);
        } else {
            throw new IllegalArgumentException("The PARENT of a FrameLayout container used by"
                    + " the GoogleMediaFramework must be a LinearLayout, FrameLayout, or"
                    + " RelativeLayout. Please ensure that the container is inside one of these"
                    + " three supported view groups.");
        }
    }

    /**
     * Each pair of hex characters becomes one byte, high digit first; e.g. "1f" becomes 0x1F. The
     * input must have even length or the last pair's second read runs past the end.
     */
    public static byte[] hexStringToByteArray(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Joins the throwable's toString with those of each cause in chain order, separated by
     * "\nCaused by: ", without stack frames.
     */
    public static String message(Throwable t) {
        StringBuilder info = new StringBuilder();
        do {
            info.append(t.toString());
            t = t.getCause();
            if (t != null) {
                info.append("\nCaused by: ");
            }
        } while (t != null);
        return info.toString();
    }

    /**
     * Builds a string of the given length from randomChar; zero or a negative size returns an
     * empty string.
     */
    public static String randomStr(int size) {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            stringBuilder.append(randomChar());
        }
        return stringBuilder.toString();
    }

    /**
     * Returns a new array holding the first size bytes; a size larger than the input throws, and a
     * negative size throws on allocation.
     */
    public static byte[] trim(byte[] bytes, int size) {
        byte[] result = new byte[size];
        System.arraycopy(bytes, 0, result, 0, size);
        return result;
    }

    /**
     * Builds the MetadataBundle pair shared by the live and collector paths: standard
     * MediaMetadataCompat fields plus a Bundle of custom keys read by toMediaItem and the rest of
     * the SDK.
     */
    public static MetadataBundle videoInfoMediaMetadataHelper(CmsServiceEndPoint.Video video) {
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        metadataBuilder
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, video.title)
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, video.synopsis)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, video.poster_url)
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, video.id)
                .putString(MediaMetadataCompat.METADATA_KEY_DATE, video.created_at);
        // The duration string is parsed as whole seconds and stored in milliseconds, so "90"
        // becomes 90000; a non-numeric value throws NumberFormatException.
        if (!TextUtils.isEmpty(video.duration)) {
            metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION,
                                    Long.parseLong(video.duration) * 1000);
        }
        if (!TextUtils.isEmpty(video.stream_url)) {
            metadataBuilder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, video.stream_url);
        }
        MediaMetadataCompat metadata = metadataBuilder.build();

        Bundle bundle = new Bundle();
        bundle.putString("ACCOUNT_ID", video.account_id);
        bundle.putBoolean("IS_PUBLIC", video.available);

        // The ad tag URL is stored only when both the tag object and its URL are present.
        if (video.ad_tag != null && !TextUtils.isEmpty(video.ad_tag.url)) {
            bundle.putString("AD_TAG", video.ad_tag.url);
        }

        // Each statistic is stored as a long, defaulting to 0 when the summary lacks it.
        if (video.statistic_summary != null) {
            putLongFromMap(bundle, video.statistic_summary, "play_count_sum");
            putLongFromMap(bundle, video.statistic_summary, "base_hit_count");
            putLongFromMap(bundle, video.statistic_summary, "hit_count_sum");
            putLongFromMap(bundle, video.statistic_summary, "base_play_duration");
            putLongFromMap(bundle, video.statistic_summary, "play_duration_sum");
            putLongFromMap(bundle, video.statistic_summary, "base_play_count");
            String updateAt = (String) video.statistic_summary.get("updated_at");
            if (!TextUtils.isEmpty(updateAt)) {
                bundle.putString("updated_at", updateAt);
            }
        }

        if (!TextUtils.isEmpty(video.collector_url)) {
            bundle.putString("KEY_C_URL", video.collector_url);
        }

        // Maps the projection name to a render-type code: flat to 1, equirectangular to 2, none to
        // 0; any other name leaves the key unset.
        if (!TextUtils.isEmpty(video.projection)) {
            switch (video.projection) {
                case "flat":
                    bundle.putInt("KEY_VIDEO_RENDER_TYPE", 1);
                    break;
                case "equirectangular":
                    bundle.putInt("KEY_VIDEO_RENDER_TYPE", 2);
                    break;
                case "none":
                    bundle.putInt("KEY_VIDEO_RENDER_TYPE", 0);
                    break;
                default:
                    break;
            }
        }

        // Only the track ids are kept, in the same order as the text tracks.
        if (video.text_tracks != null && video.text_tracks.length > 0) {
            String[] array = new String[video.text_tracks.length];
            for (int i = 0; i < video.text_tracks.length; i++) {
                array[i] = video.text_tracks[i].id;
            }
            bundle.putStringArray("text_track_id_array", array);
        }

        return new MetadataBundle(metadata, bundle);
    }
}
