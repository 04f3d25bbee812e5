/*
 * Holds one stream's MIME type, video and audio stream metadata, manifest and stream URL in final
 * fields, with equals, hashCode and toString based on those values. Manifest and stream URL are
 * required and the other three may be null. The nested Builder collects values through chained
 * setters. Its build() reports missing required values as an IllegalStateException before the
 * AutoValue_SapiStream constructor can reject them with a NullPointerException.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.AudioStreamMetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Stream;
import com.dratemex.mobile.client.android.mediaitemprovider.data.VideoStreamMetaData;

abstract class $AutoValue_SapiStream extends SapiStream {

  @Nullable
  private final String mimeType;
  @Nullable
  private final VideoStreamMetaData videoStreamMetaData;
  @Nullable
  private final AudioStreamMetaData audioStreamMetaData;
  /**
   * Never null once constructed, which lets equals and hashCode call methods on this field and
   * streamUrl without null checks.
   */
  private final String manifest;
  private final String streamUrl;

  $AutoValue_SapiStream(
      @Nullable String mimeType,
      @Nullable VideoStreamMetaData videoStreamMetaData,
      @Nullable AudioStreamMetaData audioStreamMetaData,
      String manifest,
      String streamUrl) {
    this.mimeType = mimeType;
    this.videoStreamMetaData = videoStreamMetaData;
    this.audioStreamMetaData = audioStreamMetaData;
    // Direct construction (for example from a Parcel) bypasses Builder.build(), so this check is
    // what guards the non-null rule there.
    if (manifest == null) {
      throw new NullPointerException("Null manifest");
    }
    this.manifest = manifest;
    if (streamUrl == null) {
      throw new NullPointerException("Null streamUrl");
    }
    this.streamUrl = streamUrl;
  }

  @Nullable
  @Override
  public String getMimeType() {
    return mimeType;
  }

  @Nullable
  @Override
  public VideoStreamMetaData getVideoStreamMetaData() {
    return videoStreamMetaData;
  }

  @Nullable
  @Override
  public AudioStreamMetaData getAudioStreamMetaData() {
    return audioStreamMetaData;
  }

  @Override
  public String getManifest() {
    return manifest;
  }

  @Override
  public String getStreamUrl() {
    return streamUrl;
  }

  @Override
  public String toString() {
    return "SapiStream{"
        + "mimeType=" + mimeType + ", "
        + "videoStreamMetaData=" + videoStreamMetaData + ", "
        + "audioStreamMetaData=" + audioStreamMetaData + ", "
        + "manifest=" + manifest + ", "
        + "streamUrl=" + streamUrl
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any SapiStream subclass is compared through its getters, so equal values mean equal objects
    // regardless of concrete class.
    if (o instanceof SapiStream) {
      SapiStream that = (SapiStream) o;
      return (this.mimeType == null ? that.getMimeType() == null : this.mimeType.equals(that.getMimeType()))
          && (this.videoStreamMetaData == null ? that.getVideoStreamMetaData() == null : this.videoStreamMetaData.equals(that.getVideoStreamMetaData()))
          && (this.audioStreamMetaData == null ? that.getAudioStreamMetaData() == null : this.audioStreamMetaData.equals(that.getAudioStreamMetaData()))
          && this.manifest.equals(that.getManifest())
          && this.streamUrl.equals(that.getStreamUrl());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each of the five fields in declaration order, multiplies by 1000003 and
    // XORs in the field's hash. The nullable fields contribute 0 when null, and the two required
    // fields are hashed directly.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (mimeType == null) ? 0 : mimeType.hashCode();
    h$ *= 1000003;
    h$ ^= (videoStreamMetaData == null) ? 0 : videoStreamMetaData.hashCode();
    h$ *= 1000003;
    h$ ^= (audioStreamMetaData == null) ? 0 : audioStreamMetaData.hashCode();
    h$ *= 1000003;
    h$ ^= manifest.hashCode();
    h$ *= 1000003;
    h$ ^= streamUrl.hashCode();
    return h$;
  }

  /**
   * Every field starts null, and no setter checks its argument; all validation waits until
   * build().
   */
  static class Builder extends SapiStream.Builder {
    private String mimeType;
    private VideoStreamMetaData videoStreamMetaData;
    private AudioStreamMetaData audioStreamMetaData;
    private String manifest;
    private String streamUrl;

    Builder() {
    }

    @Override
    public SapiStream.Builder mimeType(String mimeType) {
      this.mimeType = mimeType;
      return this;
    }

    @Override
    public SapiStream.Builder videoStreamMetaData(VideoStreamMetaData videoStreamMetaData) {
      this.videoStreamMetaData = videoStreamMetaData;
      return this;
    }

    @Override
    public SapiStream.Builder audioStreamMetaData(AudioStreamMetaData audioStreamMetaData) {
      this.audioStreamMetaData = audioStreamMetaData;
      return this;
    }

    @Override
    public SapiStream.Builder manifest(String manifest) {
      this.manifest = manifest;
      return this;
    }

    @Override
    public SapiStream.Builder streamUrl(String streamUrl) {
      this.streamUrl = streamUrl;
      return this;
    }

    @Override
    public SapiStream build() {
      // Collects the names of all absent required values before failing, so one exception reports
      // both. If neither was set, the message is "Missing required properties: manifest
      // streamUrl".
      String missing = "";
      if (this.manifest == null) {
        missing += " manifest";
      }
      if (this.streamUrl == null) {
        missing += " streamUrl";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SapiStream(
          this.mimeType,
          this.videoStreamMetaData,
          this.audioStreamMetaData,
          this.manifest,
          this.streamUrl);
    }
  }
}
