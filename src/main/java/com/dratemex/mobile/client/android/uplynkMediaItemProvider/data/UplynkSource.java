/*
 * Immutable AutoValue description of a stream (streaming URL, content type, manifest and source
 * item list), with every property optional.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;

import java.util.List;

@AutoValue
public abstract class UplynkSource implements Source {
    @Nullable @Override public abstract String getStreamingUrl();
    @Nullable @Override public abstract String getContentType();
    @Nullable @Override public abstract String getManifest();
    @Nullable @Override public abstract List<SourceItem> getSourceItemList();


    @Override
    public UplynkSource updateSourceUrl(String url) {
        // Copies every other property through toBuilder and swaps only the streaming URL; the
        // original is untouched, so callers must keep the returned instance.
        return toBuilder().streamingUrl(url).build();
    }

    // Helper builder function
    public static Builder builder() {
        // No defaults are set; because every property is nullable, any property left unset comes
        // out as null.
        return new $AutoValue_UplynkSource.Builder();
    }

    public abstract Builder toBuilder();

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder streamingUrl(String streamingUrl);
        public abstract Builder contentType(String contentType);
        public abstract Builder manifest(String manifest);
        public abstract Builder sourceItemList(List<SourceItem> sourceItemList);
        public abstract UplynkSource build();
    }
}
