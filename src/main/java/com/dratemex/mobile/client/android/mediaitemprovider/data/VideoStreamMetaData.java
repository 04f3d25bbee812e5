package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/**
 * What is known about the video of a stream.
 */
public interface VideoStreamMetaData extends Parcelable {
}
