/*
 * An immutable value of a stream URL, manifest, source item list and content type, all optional,
 * with value-based equals, hashCode and toString. toBuilder() copies an existing value field by
 * field into a fresh Builder. The copy is changed through chained setters, and build() makes a new
 * AutoValue_UplynkSource, leaving the original's final fields untouched. build() checks no
 * property, so an empty builder yields a value with all four null.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;
import java.util.List;

abstract class $AutoValue_UplynkSource extends UplynkSource {

  @Nullable
  private final String streamingUrl;
  @Nullable
  private final String manifest;
  @Nullable
  private final List<SourceItem> sourceItemList;
  @Nullable
  private final String contentType;

  /**
   * Accepts null for every argument; no check is made.
   */
  $AutoValue_UplynkSource(
      @Nullable String streamingUrl,
      @Nullable String manifest,
      @Nullable List<SourceItem> sourceItemList,
      @Nullable String contentType) {
    this.streamingUrl = streamingUrl;
    this.manifest = manifest;
    this.sourceItemList = sourceItemList;
    this.contentType = contentType;
  }

  @Nullable
  @Override
  public String getStreamingUrl() {
    return streamingUrl;
  }

  @Nullable
  @Override
  public String getManifest() {
    return manifest;
  }

  @Nullable
  @Override
  public List<SourceItem> getSourceItemList() {
    return sourceItemList;
  }

  @Nullable
  @Override
  public String getContentType() {
    return contentType;
  }

  @Override
  public String toString() {
    return "UplynkSource{"
        + "streamingUrl=" + streamingUrl + ", "
        + "manifest=" + manifest + ", "
        + "sourceItemList=" + sourceItemList + ", "
        + "contentType=" + contentType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UplynkSource) {
      UplynkSource that = (UplynkSource) o;
      // Matches any UplynkSource through its getters. Each pair counts as equal when both are null
      // or when equals holds, and the list comparison relies on the list's own equals.
      return (this.streamingUrl == null ? that.getStreamingUrl() == null : this.streamingUrl.equals(that.getStreamingUrl()))
          && (this.manifest == null ? that.getManifest() == null : this.manifest.equals(that.getManifest()))
          && (this.sourceItemList == null ? that.getSourceItemList() == null : this.sourceItemList.equals(that.getSourceItemList()))
          && (this.contentType == null ? that.getContentType() == null : this.contentType.equals(that.getContentType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (streamingUrl == null) ? 0 : streamingUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (manifest == null) ? 0 : manifest.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceItemList == null) ? 0 : sourceItemList.hashCode();
    h$ *= 1000003;
    h$ ^= (contentType == null) ? 0 : contentType.hashCode();
    return h$;
  }

  /**
   * Starts a builder from this value, so a caller can change one property and keep the rest, for
   * example a new streaming URL with the same manifest.
   */
  @Override
  public UplynkSource.Builder toBuilder() {
    return new Builder(this);
  }

  static class Builder extends UplynkSource.Builder {
    private String streamingUrl;
    private String manifest;
    private List<SourceItem> sourceItemList;
    private String contentType;

    Builder() {
    }

    /**
     * Reads through the getters, so it takes whatever values a subclass reports. The list
     * reference is kept rather than copied, so the original value and one rebuilt from this
     * builder hold the same list.
     */
    private Builder(UplynkSource source) {
      this.streamingUrl = source.getStreamingUrl();
      this.manifest = source.getManifest();
      this.sourceItemList = source.getSourceItemList();
      this.contentType = source.getContentType();
    }

    @Override
    public UplynkSource.Builder streamingUrl(String streamingUrl) {
      this.streamingUrl = streamingUrl;
      return this;
    }

    @Override
    public UplynkSource.Builder manifest(String manifest) {
      this.manifest = manifest;
      return this;
    }

    @Override
    public UplynkSource.Builder sourceItemList(List<SourceItem> sourceItemList) {
      this.sourceItemList = sourceItemList;
      return this;
    }

    @Override
    public UplynkSource.Builder contentType(String contentType) {
      this.contentType = contentType;
      return this;
    }

    @Override
    public UplynkSource build() {
      // Passes the fields as they stand, so any property never set goes through as null.
      return new AutoValue_UplynkSource(
          this.streamingUrl,
          this.manifest,
          this.sourceItemList,
          this.contentType);
    }
  }
}
