package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/**
 * One entry of a source's item list (e.g. a rendition of the stream).
 */
public interface SourceItem extends Parcelable {
}
