/*
 * Adds Parcelable support to the stream value. writeToParcel writes its five properties with
 * Parcel.writeValue, and CREATOR reads them back in the same order. The superclass constructor
 * then checks them again, so a parcel lacking manifest or stream URL fails with
 * NullPointerException.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.AudioStreamMetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Stream;
import com.dratemex.mobile.client.android.mediaitemprovider.data.VideoStreamMetaData;

final class AutoValue_SapiStream extends $AutoValue_SapiStream {

  public static final Parcelable.Creator<AutoValue_SapiStream> CREATOR = new Parcelable.Creator<AutoValue_SapiStream>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_SapiStream createFromParcel(Parcel in) {
      // The class loader lets readValue load the classes of the video and audio stream metadata
      // objects.
      ClassLoader classLoader = SapiStream.class.getClassLoader();
      return new AutoValue_SapiStream(
          (String) in.readValue(classLoader),
          (VideoStreamMetaData) in.readValue(classLoader),
          (AudioStreamMetaData) in.readValue(classLoader),
          (String) in.readValue(classLoader),
          (String) in.readValue(classLoader));
    }

    @Override
    public AutoValue_SapiStream[] newArray(int size) {
      return new AutoValue_SapiStream[size];
    }
  };

  AutoValue_SapiStream(
      @Nullable String mimeType,
      @Nullable VideoStreamMetaData videoStreamMetaData,
      @Nullable AudioStreamMetaData audioStreamMetaData,
      String manifest,
      String streamUrl) {
    super(mimeType, videoStreamMetaData, audioStreamMetaData, manifest, streamUrl);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Must stay in the order the constructor's parameters and createFromParcel's reads use;
    // otherwise the String and metadata casts fail.
    dest.writeValue(getMimeType());
    dest.writeValue(getVideoStreamMetaData());
    dest.writeValue(getAudioStreamMetaData());
    dest.writeValue(getManifest());
    dest.writeValue(getStreamUrl());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
