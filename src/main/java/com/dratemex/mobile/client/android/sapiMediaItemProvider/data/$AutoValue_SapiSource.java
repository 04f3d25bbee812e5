/*
 * Holds one media source's values (streaming URL, content type, source items, manifest and
 * Lightray data) in final fields, with equals, hashCode and toString based on those values.
 * Instances are made by the nested Builder, whose build() passes whatever was set to
 * AutoValue_SapiSource, the concrete Parcelable subclass. toBuilder() seeds a fresh builder with
 * an existing source's values, so a caller can change one property and keep the rest. Every
 * property may be null and none is checked.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightraySource;
import java.util.List;

/**
 * Abstract because AutoValue_SapiSource extends it with the Parcel writing and CREATOR; this class
 * only holds the values and their comparison.
 */
abstract class $AutoValue_SapiSource extends SapiSource {

  @Nullable
  private final String streamingUrl;
  @Nullable
  private final String contentType;
  @Nullable
  private final List<SapiSourceItem> sourceItemList;
  @Nullable
  private final String manifest;
  @Nullable
  private final LightrayData lightrayData;

  /**
   * Stores each argument as given, nulls included, with no checks; the only callers shown are
   * AutoValue_SapiSource's constructor and, through it, Builder.build().
   */
  $AutoValue_SapiSource(
      @Nullable String streamingUrl,
      @Nullable String contentType,
      @Nullable List<SapiSourceItem> sourceItemList,
      @Nullable String manifest,
      @Nullable LightrayData lightrayData) {
    this.streamingUrl = streamingUrl;
    this.contentType = contentType;
    this.sourceItemList = sourceItemList;
    this.manifest = manifest;
    this.lightrayData = lightrayData;
  }

  @Nullable
  @Override
  public String getStreamingUrl() {
    return streamingUrl;
  }

  @Nullable
  @Override
  public String getContentType() {
    return contentType;
  }

  @Nullable
  @Override
  public List<SapiSourceItem> getSourceItemList() {
    return sourceItemList;
  }

  @Nullable
  @Override
  public String getManifest() {
    return manifest;
  }

  @Nullable
  @Override
  public LightrayData getLightrayData() {
    return lightrayData;
  }

  @Override
  public String toString() {
    return "SapiSource{"
        + "streamingUrl=" + streamingUrl + ", "
        + "contentType=" + contentType + ", "
        + "sourceItemList=" + sourceItemList + ", "
        + "manifest=" + manifest + ", "
        + "lightrayData=" + lightrayData
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The other object is read through SapiSource's getters rather than its fields, so any
    // SapiSource subclass with the same five values compares equal.
    if (o instanceof SapiSource) {
      SapiSource that = (SapiSource) o;
      // Each property is compared null-safely: two nulls match, while a null on one side and a
      // value on the other do not.
      return (this.streamingUrl == null ? that.getStreamingUrl() == null : this.streamingUrl.equals(that.getStreamingUrl()))
          && (this.contentType == null ? that.getContentType() == null : this.contentType.equals(that.getContentType()))
          && (this.sourceItemList == null ? that.getSourceItemList() == null : this.sourceItemList.equals(that.getSourceItemList()))
          && (this.manifest == null ? that.getManifest() == null : this.manifest.equals(that.getManifest()))
          && (this.lightrayData == null ? that.getLightrayData() == null : this.lightrayData.equals(that.getLightrayData()));
    }
    return false;
  }

  @Override
  public SapiSource.Builder toBuilder() {
    // The new builder is independent of this instance; setting properties on it never changes this
    // source.
    return new Builder(this);
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in the
    // field's hash, or 0 for null. This uses the same five fields as equals, so equal sources hash
    // alike. With every field null, the result is 1 multiplied by 1000003 five times, wrapping
    // around in int arithmetic.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (streamingUrl == null) ? 0 : streamingUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (contentType == null) ? 0 : contentType.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceItemList == null) ? 0 : sourceItemList.hashCode();
    h$ *= 1000003;
    h$ ^= (manifest == null) ? 0 : manifest.hashCode();
    h$ *= 1000003;
    h$ ^= (lightrayData == null) ? 0 : lightrayData.hashCode();
    return h$;
  }

  /**
   * Unset builder fields stay null, and build() accepts that, so new Builder().build() yields a
   * source whose getters all return null.
   */
  static class Builder extends SapiSource.Builder {
    private String streamingUrl;
    private String contentType;
    private List<SapiSourceItem> sourceItemList;
    private String manifest;
    private LightrayData lightrayData;

    Builder() {
    }

    /**
     * Takes each value as the source's getter returns it, so the list and LightrayData objects are
     * shared with the source rather than rebuilt.
     */
    private Builder(SapiSource source) {
      this.streamingUrl = source.getStreamingUrl();
      this.contentType = source.getContentType();
      this.sourceItemList = source.getSourceItemList();
      this.manifest = source.getManifest();
      this.lightrayData = source.getLightrayData();
    }

    @Override
    public SapiSource.Builder streamingUrl(String streamingUrl) {
      this.streamingUrl = streamingUrl;
      return this;
    }

    @Override
    public SapiSource.Builder contentType(String contentType) {
      this.contentType = contentType;
      return this;
    }

    @Override
    public SapiSource.Builder sourceItemList(List<SapiSourceItem> sourceItemList) {
      this.sourceItemList = sourceItemList;
      return this;
    }

    @Override
    public SapiSource.Builder manifest(String manifest) {
      this.manifest = manifest;
      return this;
    }

    @Override
    public SapiSource.Builder lightrayData(LightrayData lightrayData) {
      this.lightrayData = lightrayData;
      return this;
    }

    @Override
    public SapiSource build() {
      String missing = "";
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder can be built more than once; each call makes a new AutoValue_SapiSource from
      // the values set so far.
      return new AutoValue_SapiSource(
          this.streamingUrl,
          this.contentType,
          this.sourceItemList,
          this.manifest,
          this.lightrayData);
    }
  }
}
