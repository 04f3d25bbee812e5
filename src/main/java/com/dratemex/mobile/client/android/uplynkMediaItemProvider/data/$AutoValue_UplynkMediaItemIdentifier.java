/*
 * Immutable value naming a media item to request: its id, user id and external id, the protection,
 * preplay and ping flags, a source type, a base URL and a query string. Values come from the
 * nested Builder, which requires only the three flags and throws IllegalStateException when any is
 * unset. toBuilder() loads an existing identifier into a fresh Builder so callers can change a few
 * properties and build a new identifier while the original stays as it is. equals and hashCode
 * cover all nine properties.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import androidx.annotation.Nullable;

abstract class $AutoValue_UplynkMediaItemIdentifier extends UplynkMediaItemIdentifier {

  @Nullable
  private final String id;
  @Nullable
  private final String userId;
  @Nullable
  private final String externalId;
  /**
   * The three flags are primitives, so a built identifier always has a value for each, though the
   * builder may leave them unset until build().
   */
  private final boolean isProtected;
  private final boolean usePreplay;
  @Nullable
  private final String sourceType;
  @Nullable
  private final String baseUrl;
  @Nullable
  private final String queryString;
  private final boolean usePing;

  $AutoValue_UplynkMediaItemIdentifier(
      @Nullable String id,
      @Nullable String userId,
      @Nullable String externalId,
      boolean isProtected,
      boolean usePreplay,
      @Nullable String sourceType,
      @Nullable String baseUrl,
      @Nullable String queryString,
      boolean usePing) {
    this.id = id;
    this.userId = userId;
    this.externalId = externalId;
    this.isProtected = isProtected;
    this.usePreplay = usePreplay;
    this.sourceType = sourceType;
    this.baseUrl = baseUrl;
    this.queryString = queryString;
    this.usePing = usePing;
  }

  @Nullable
  @Override
  public String getId() {
    return id;
  }

  @Nullable
  @Override
  public String getUserId() {
    return userId;
  }

  @Nullable
  @Override
  public String getExternalId() {
    return externalId;
  }

  @Override
  public boolean getIsProtected() {
    return isProtected;
  }

  @Override
  public boolean getUsePreplay() {
    return usePreplay;
  }

  @Nullable
  @Override
  public String getSourceType() {
    return sourceType;
  }

  @Nullable
  @Override
  public String getBaseUrl() {
    return baseUrl;
  }

  @Nullable
  @Override
  public String getQueryString() {
    return queryString;
  }

  @Override
  public boolean getUsePing() {
    return usePing;
  }

  @Override
  public String toString() {
    return "UplynkMediaItemIdentifier{"
        + "id=" + id + ", "
        + "userId=" + userId + ", "
        + "externalId=" + externalId + ", "
        + "isProtected=" + isProtected + ", "
        + "usePreplay=" + usePreplay + ", "
        + "sourceType=" + sourceType + ", "
        + "baseUrl=" + baseUrl + ", "
        + "queryString=" + queryString + ", "
        + "usePing=" + usePing
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UplynkMediaItemIdentifier) {
      UplynkMediaItemIdentifier that = (UplynkMediaItemIdentifier) o;
      // Strings compare with equals, so two identifiers with the same ids but a differing query
      // string or base URL are not equal; the flags compare directly.
      return (this.id == null ? that.getId() == null : this.id.equals(that.getId()))
          && (this.userId == null ? that.getUserId() == null : this.userId.equals(that.getUserId()))
          && (this.externalId == null ? that.getExternalId() == null : this.externalId.equals(that.getExternalId()))
          && this.isProtected == that.getIsProtected()
          && this.usePreplay == that.getUsePreplay()
          && (this.sourceType == null ? that.getSourceType() == null : this.sourceType.equals(that.getSourceType()))
          && (this.baseUrl == null ? that.getBaseUrl() == null : this.baseUrl.equals(that.getBaseUrl()))
          && (this.queryString == null ? that.getQueryString() == null : this.queryString.equals(that.getQueryString()))
          && this.usePing == that.getUsePing();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each property in declaration order, multiply the running value by 1000003 and XOR in its
    // hash; a null string adds 0 and each flag adds 1231 for true or 1237 for false, the values
    // Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (userId == null) ? 0 : userId.hashCode();
    h$ *= 1000003;
    h$ ^= (externalId == null) ? 0 : externalId.hashCode();
    h$ *= 1000003;
    h$ ^= isProtected ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= usePreplay ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (sourceType == null) ? 0 : sourceType.hashCode();
    h$ *= 1000003;
    h$ ^= (baseUrl == null) ? 0 : baseUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (queryString == null) ? 0 : queryString.hashCode();
    h$ *= 1000003;
    h$ ^= usePing ? 1231 : 1237;
    return h$;
  }

  /**
   * Returns a new Builder preloaded with all nine values; since the flags come from primitives,
   * that builder already passes the checks in build().
   */
  @Override
    UplynkMediaItemIdentifier.Builder toBuilder() {
    return new Builder(this);
  }

  static class Builder extends UplynkMediaItemIdentifier.Builder {
    private String id;
    private String userId;
    private String externalId;
    private Boolean isProtected;
    private Boolean usePreplay;
    private String sourceType;
    private String baseUrl;
    private String queryString;
    private Boolean usePing;

    /**
     * Starts with every property null; the three flags must be set before build().
     */
    Builder() {
    }

    /**
     * Reads through the getters, so any UplynkMediaItemIdentifier is copied by what its getters
     * report.
     */
    private Builder(UplynkMediaItemIdentifier source) {
      this.id = source.getId();
      this.userId = source.getUserId();
      this.externalId = source.getExternalId();
      this.isProtected = source.getIsProtected();
      this.usePreplay = source.getUsePreplay();
      this.sourceType = source.getSourceType();
      this.baseUrl = source.getBaseUrl();
      this.queryString = source.getQueryString();
      this.usePing = source.getUsePing();
    }

    @Override
    public UplynkMediaItemIdentifier.Builder id(String id) {
      this.id = id;
      return this;
    }

    @Override
    public UplynkMediaItemIdentifier.Builder userId(String userId) {
      this.userId = userId;
      return this;
    }

    @Override
    public UplynkMediaItemIdentifier.Builder externalId(String externalId) {
      this.externalId = externalId;
      return this;
    }

    @Override
    public UplynkMediaItemIdentifier.Builder isProtected(boolean isProtected) {
      this.isProtected = isProtected;
      return this;
    }

    @Override
    public UplynkMediaItemIdentifier.Builder usePreplay(boolean usePreplay) {
      this.usePreplay = usePreplay;
      return this;
    }

    @Override
    public UplynkMediaItemIdentifier.Builder sourceType(String sourceType) {
      this.sourceType = sourceType;
      return this;
    }

    @Override
    public UplynkMediaItemIdentifier.Builder baseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
      return this;
    }

    @Override
    public UplynkMediaItemIdentifier.Builder queryString(String queryString) {
      this.queryString = queryString;
      return this;
    }

    @Override
    public UplynkMediaItemIdentifier.Builder usePing(boolean usePing) {
      this.usePing = usePing;
      return this;
    }

    /**
     * Lets code holding only the builder read the query string set so far; it is null if none was
     * set, or if the identifier copied by toBuilder() had none.
     */
    @Override
    public String getQueryString() {
      return queryString;
    }

    @Override
    public UplynkMediaItemIdentifier build() {
      // For example, a builder from the no-argument constructor given only usePreplay fails with
      // "Missing required properties: isProtected usePing".
      String missing = "";
      if (this.isProtected == null) {
        missing += " isProtected";
      }
      if (this.usePreplay == null) {
        missing += " usePreplay";
      }
      if (this.usePing == null) {
        missing += " usePing";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The three Boolean fields unbox here; the checks above rule out null. String properties may
      // still be null.
      return new AutoValue_UplynkMediaItemIdentifier(
          this.id,
          this.userId,
          this.externalId,
          this.isProtected,
          this.usePreplay,
          this.sourceType,
          this.baseUrl,
          this.queryString,
          this.usePing);
    }
  }
}
