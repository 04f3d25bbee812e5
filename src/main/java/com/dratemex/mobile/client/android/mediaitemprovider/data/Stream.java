package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/**
 * One stream of a source item: its URL and MIME type, the manifest made for it, and what is known
 * about its video and audio.
 */
public interface Stream extends Parcelable {

    String getMimeType();

    VideoStreamMetaData getVideoStreamMetaData();

    AudioStreamMetaData getAudioStreamMetaData();

    String getManifest();

    String getStreamUrl();
}
