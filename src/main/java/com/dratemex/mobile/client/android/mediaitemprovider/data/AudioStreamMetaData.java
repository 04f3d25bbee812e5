package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/**
 * What is known about the audio of a stream.
 */
public interface AudioStreamMetaData extends Parcelable {
}
