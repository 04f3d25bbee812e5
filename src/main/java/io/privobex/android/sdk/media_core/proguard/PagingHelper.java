package io.privobex.android.sdk.media_core.proguard;

import android.net.Uri;
import android.support.v4.media.MediaBrowserCompat.MediaItem;
import android.support.v4.media.MediaDescriptionCompat;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Response;

/**
 * Paging of the CMS lists. A page after the first is browsed through a paging id: the id of the
 * list, a separator and the URL of that page, which the server announces in the Link header
 * (rel="next") of the previous page. Pages are counted by the page and per_page query values.
 */
public class PagingHelper {

    private static final String SEPARATOR = "#next#";
    private static final int DEFAULT_PER_PAGE = 20;
    private static final Pattern NEXT_LINK = Pattern.compile("<([^>]*)>\\s*;[^,]*rel=\"?next\"?");

    public static boolean isPagingId(@Nullable String id) {
        return id != null && id.contains(SEPARATOR);
    }

    /**
     * The list id of a paging id; any other id is returned as is.
     */
    public static String getBaseId(String id) {
        int index = id.indexOf(SEPARATOR);
        return index < 0 ? id : id.substring(0, index);
    }

    /**
     * The page URL of a paging id; null for any other id.
     */
    @Nullable
    public static String getPagingUrl(@Nullable String id) {
        if (!isPagingId(id)) {
            return null;
        }
        return id.substring(id.indexOf(SEPARATOR) + SEPARATOR.length());
    }

    /**
     * Index of the first item of the page the URL asks for; page 1 starts at 0.
     */
    public static int getOffset(@Nullable String url) {
        return (getQueryInt(url, "page", 1) - 1) * getQueryInt(url, "per_page", DEFAULT_PER_PAGE);
    }

    /**
     * Index of the last item of the page the URL asks for.
     */
    public static int getLastIndex(@Nullable String url) {
        return getQueryInt(url, "page", 1) * getQueryInt(url, "per_page", DEFAULT_PER_PAGE) - 1;
    }

    /**
     * Adds a browsable item for the next page when the response links one.
     */
    public static void appendNextPage(List<MediaItem> mediaItems, Response<?> response, String parentId) {
        String link = response.headers().get("Link");
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Matcher matcher = NEXT_LINK.matcher(link);
        if (!matcher.find()) {
            return;
        }
        MediaDescriptionCompat description = new MediaDescriptionCompat.Builder()
                .setMediaId(getBaseId(parentId) + SEPARATOR + matcher.group(1))
                .build();
        mediaItems.add(new MediaItem(description, MediaItem.FLAG_BROWSABLE));
    }

    private static int getQueryInt(@Nullable String url, String name, int defaultValue) {
        if (TextUtils.isEmpty(url)) {
            return defaultValue;
        }
        String value = Uri.parse(url).getQueryParameter(name);
        try {
            return value != null ? Integer.parseInt(value) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
