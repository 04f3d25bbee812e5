package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * One entry of a source's item list (e.g. a rendition of the stream).
 */
public interface SourceItem extends Parcelable {
    @Nullable
    List<? extends Stream> getStreams();
}
