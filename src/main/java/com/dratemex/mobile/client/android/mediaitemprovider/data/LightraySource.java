package com.dratemex.mobile.client.android.mediaitemprovider.data;

import androidx.annotation.Nullable;

/**
 * A source whose stream is fetched with the Lightray network data it carries.
 */
public interface LightraySource<T extends SourceItem> extends Source<T> {

    @Nullable
    LightrayData getLightrayData();
}
