/*
 * Pairs one media item's MediaMetadataCompat with a Bundle of extra values, and reads and writes
 * go straight to the Bundle that was passed in.
 */
package io.privobex.android.sdk.media_core.proguard;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.media.MediaMetadataCompat;

/**
 * The metadata of a media item together with the extra values the SDK keeps for it.
 */
public class MetadataBundle {
    private final MediaMetadataCompat metadata;
    private final Bundle bundle;

    public MetadataBundle(MediaMetadataCompat metadata, Bundle bundle) {
        this.metadata = metadata;
        this.bundle = bundle;
    }

    public MediaMetadataCompat getMetadata() {
        return metadata;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void putString(String key, String value) {
        bundle.putString(key, value);
    }

    /**
     * A class loader that knows the app's Parcelable classes must be set before getParcelable can
     * read values of those classes.
     */
    public void setClassLoader(ClassLoader loader) {
        bundle.setClassLoader(loader);
    }

    public <T extends Parcelable> T getParcelable(String key) {
        return bundle.getParcelable(key);
    }
}
