package io.privobex.android.sdk.base.proguard;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * An image url of the SDK's services, loaded by GlideLoaders through the SDK's HTTP client. The
 * cache key leaves out the query, so a url whose signature or token changes stays one cached
 * image.
 */
public class CustomGlideUrl implements Key {
    private final String url;

    public CustomGlideUrl(String url) {
        this.url = url;
    }

    public String toStringUrl() {
        return url;
    }

    public String getCacheKey() {
        if (url == null) {
            return "";
        }
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getCacheKey().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomGlideUrl && getCacheKey().equals(((CustomGlideUrl) o).getCacheKey());
    }

    @Override
    public int hashCode() {
        return getCacheKey().hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return String.valueOf(url);
    }
}
