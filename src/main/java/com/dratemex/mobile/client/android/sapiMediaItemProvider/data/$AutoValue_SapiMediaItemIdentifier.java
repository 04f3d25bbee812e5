/*
 * Holds eight optional properties of a media item (an id, two base URLs, channel id and name, a
 * UUID list, an ad debug string and instrumentation) as an immutable value with a builder. No
 * property is required, so build always succeeds and any property left unset reads back as null.
 * toBuilder seeds a new builder with an existing identifier's values, letting callers derive a
 * changed identifier while the original keeps its final fields. equals and hashCode compare all
 * eight properties by value, with null equal only to null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import java.util.List;

abstract class $AutoValue_SapiMediaItemIdentifier extends SapiMediaItemIdentifier {

  @Nullable
  private final String id;
  @Nullable
  private final String baseUrl;
  @Nullable
  private final String channelId;
  @Nullable
  private final String channelName;
  @Nullable
  private final List<String> uuidList;
  @Nullable
  private final String recommendedMediaItemsBaseUrl;
  @Nullable
  private final String adDebug;
  @Nullable
  private final SapiMediaItemInstrumentation mediaItemInstrumentation;

  /**
   * Assigns every argument unchanged and checks none of them, so an identifier with all eight
   * properties null is valid.
   */
  $AutoValue_SapiMediaItemIdentifier(
      @Nullable String id,
      @Nullable String baseUrl,
      @Nullable String channelId,
      @Nullable String channelName,
      @Nullable List<String> uuidList,
      @Nullable String recommendedMediaItemsBaseUrl,
      @Nullable String adDebug,
      @Nullable SapiMediaItemInstrumentation mediaItemInstrumentation) {
    this.id = id;
    this.baseUrl = baseUrl;
    this.channelId = channelId;
    this.channelName = channelName;
    this.uuidList = uuidList;
    this.recommendedMediaItemsBaseUrl = recommendedMediaItemsBaseUrl;
    this.adDebug = adDebug;
    this.mediaItemInstrumentation = mediaItemInstrumentation;
  }

  @Nullable
  @Override
  public String getId() {
    return id;
  }

  @Nullable
  @Override
  public String getBaseUrl() {
    return baseUrl;
  }

  @Nullable
  @Override
  public String getChannelId() {
    return channelId;
  }

  @Nullable
  @Override
  public String getChannelName() {
    return channelName;
  }

  @Nullable
  @Override
  public List<String> getUuidList() {
    return uuidList;
  }

  @Nullable
  @Override
  public String getRecommendedMediaItemsBaseUrl() {
    return recommendedMediaItemsBaseUrl;
  }

  @Nullable
  @Override
  public String getAdDebug() {
    return adDebug;
  }

  @Nullable
  @Override
  public SapiMediaItemInstrumentation getMediaItemInstrumentation() {
    return mediaItemInstrumentation;
  }

  @Override
  public String toString() {
    return "SapiMediaItemIdentifier{"
        + "id=" + id + ", "
        + "baseUrl=" + baseUrl + ", "
        + "channelId=" + channelId + ", "
        + "channelName=" + channelName + ", "
        + "uuidList=" + uuidList + ", "
        + "recommendedMediaItemsBaseUrl=" + recommendedMediaItemsBaseUrl + ", "
        + "adDebug=" + adDebug + ", "
        + "mediaItemInstrumentation=" + mediaItemInstrumentation
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SapiMediaItemIdentifier and reads it through its getters, so identifiers from
    // different implementations compare by value.
    if (o instanceof SapiMediaItemIdentifier) {
      SapiMediaItemIdentifier that = (SapiMediaItemIdentifier) o;
      // Each property is compared null-safely: equal when both are null, otherwise by the field's
      // own equals, so the UUID list matches another list with the same strings in the same order.
      return (this.id == null ? that.getId() == null : this.id.equals(that.getId()))
          && (this.baseUrl == null ? that.getBaseUrl() == null : this.baseUrl.equals(that.getBaseUrl()))
          && (this.channelId == null ? that.getChannelId() == null : this.channelId.equals(that.getChannelId()))
          && (this.channelName == null ? that.getChannelName() == null : this.channelName.equals(that.getChannelName()))
          && (this.uuidList == null ? that.getUuidList() == null : this.uuidList.equals(that.getUuidList()))
          && (this.recommendedMediaItemsBaseUrl == null ? that.getRecommendedMediaItemsBaseUrl() == null : this.recommendedMediaItemsBaseUrl.equals(that.getRecommendedMediaItemsBaseUrl()))
          && (this.adDebug == null ? that.getAdDebug() == null : this.adDebug.equals(that.getAdDebug()))
          && (this.mediaItemInstrumentation == null ? that.getMediaItemInstrumentation() == null : this.mediaItemInstrumentation.equals(that.getMediaItemInstrumentation()));
    }
    return false;
  }

  /**
   * Hands this instance to the copying Builder constructor; changing properties on the returned
   * builder and calling build yields a new identifier and leaves this one as it was.
   */
  @Override
  public SapiMediaItemIdentifier.Builder toBuilder() {
    return new Builder(this);
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in declaration order, multiplies by 1000003 and XORs in
    // that property's hash, with 0 for null, giving equal identifiers equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (baseUrl == null) ? 0 : baseUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (channelId == null) ? 0 : channelId.hashCode();
    h$ *= 1000003;
    h$ ^= (channelName == null) ? 0 : channelName.hashCode();
    h$ *= 1000003;
    h$ ^= (uuidList == null) ? 0 : uuidList.hashCode();
    h$ *= 1000003;
    h$ ^= (recommendedMediaItemsBaseUrl == null) ? 0 : recommendedMediaItemsBaseUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (adDebug == null) ? 0 : adDebug.hashCode();
    h$ *= 1000003;
    h$ ^= (mediaItemInstrumentation == null) ? 0 : mediaItemInstrumentation.hashCode();
    return h$;
  }

  /**
   * Fields are plain references, and null already means unset since no property is required; each
   * setter overwrites the previous value and returns this builder for chaining.
   */
  static class Builder extends SapiMediaItemIdentifier.Builder {
    private String id;
    private String baseUrl;
    private String channelId;
    private String channelName;
    private List<String> uuidList;
    private String recommendedMediaItemsBaseUrl;
    private String adDebug;
    private SapiMediaItemInstrumentation mediaItemInstrumentation;

    Builder() {
    }

    /**
     * Copies each property through the source's getters, so the new builder holds the same list
     * and instrumentation objects that the getters return rather than copies of them.
     */
    private Builder(SapiMediaItemIdentifier source) {
      this.id = source.getId();
      this.baseUrl = source.getBaseUrl();
      this.channelId = source.getChannelId();
      this.channelName = source.getChannelName();
      this.uuidList = source.getUuidList();
      this.recommendedMediaItemsBaseUrl = source.getRecommendedMediaItemsBaseUrl();
      this.adDebug = source.getAdDebug();
      this.mediaItemInstrumentation = source.getMediaItemInstrumentation();
    }

    @Override
    public SapiMediaItemIdentifier.Builder id(String id) {
      this.id = id;
      return this;
    }

    @Override
    public SapiMediaItemIdentifier.Builder baseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
      return this;
    }

    @Override
    public SapiMediaItemIdentifier.Builder channelId(String channelId) {
      this.channelId = channelId;
      return this;
    }

    @Override
    public SapiMediaItemIdentifier.Builder channelName(String channelName) {
      this.channelName = channelName;
      return this;
    }

    @Override
    public SapiMediaItemIdentifier.Builder uuidList(List<String> uuidList) {
      this.uuidList = uuidList;
      return this;
    }

    @Override
    public SapiMediaItemIdentifier.Builder recommendedMediaItemsBaseUrl(String recommendedMediaItemsBaseUrl) {
      this.recommendedMediaItemsBaseUrl = recommendedMediaItemsBaseUrl;
      return this;
    }

    @Override
    public SapiMediaItemIdentifier.Builder adDebug(String adDebug) {
      this.adDebug = adDebug;
      return this;
    }

    @Override
    public SapiMediaItemIdentifier.Builder mediaItemInstrumentation(SapiMediaItemInstrumentation mediaItemInstrumentation) {
      this.mediaItemInstrumentation = mediaItemInstrumentation;
      return this;
    }

    @Override
    public SapiMediaItemIdentifier build() {
      // Nothing is ever appended to missing, because no property is required, so build goes
      // straight on to construct the identifier from whatever the builder holds.
      String missing = "";
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments are positional and six of them are Strings, so their order here must match the
      // constructor's parameter order or values such as baseUrl and channelId would be silently
      // swapped.
      return new AutoValue_SapiMediaItemIdentifier(
          this.id,
          this.baseUrl,
          this.channelId,
          this.channelName,
          this.uuidList,
          this.recommendedMediaItemsBaseUrl,
          this.adDebug,
          this.mediaItemInstrumentation);
    }
  }
}
