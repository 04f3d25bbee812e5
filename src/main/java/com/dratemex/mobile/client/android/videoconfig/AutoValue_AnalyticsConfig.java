/*
 * An immutable value of three optional analytics app strings, with value-based equals, hashCode
 * and toString. It is final and does no parceling. It is built only through the nested Builder,
 * whose chained setters collect the strings and whose build() passes them straight to the
 * constructor.
 */
package com.dratemex.mobile.client.android.videoconfig;

import androidx.annotation.Nullable;

final class AutoValue_AnalyticsConfig extends AnalyticsConfig {

  @Nullable
  private final String nielsenAppId;
  @Nullable
  private final String nielsenAppName;
  @Nullable
  private final String nielsenAppVersion;

  AutoValue_AnalyticsConfig(
      @Nullable String nielsenAppId,
      @Nullable String nielsenAppName,
      @Nullable String nielsenAppVersion) {
    this.nielsenAppId = nielsenAppId;
    this.nielsenAppName = nielsenAppName;
    this.nielsenAppVersion = nielsenAppVersion;
  }

  @Nullable
  @Override
  public String getNielsenAppId() {
    return nielsenAppId;
  }

  @Nullable
  @Override
  public String getNielsenAppName() {
    return nielsenAppName;
  }

  @Nullable
  @Override
  public String getNielsenAppVersion() {
    return nielsenAppVersion;
  }

  @Override
  public String toString() {
    return "AnalyticsConfig{"
        + "nielsenAppId=" + nielsenAppId + ", "
        + "nielsenAppName=" + nielsenAppName + ", "
        + "nielsenAppVersion=" + nielsenAppVersion
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AnalyticsConfig) {
      AnalyticsConfig that = (AnalyticsConfig) o;
      // Matches any AnalyticsConfig through its getters. Each pair counts as equal when both are
      // null or when String.equals holds.
      return (this.nielsenAppId == null ? that.getNielsenAppId() == null : this.nielsenAppId.equals(that.getNielsenAppId()))
          && (this.nielsenAppName == null ? that.getNielsenAppName() == null : this.nielsenAppName.equals(that.getNielsenAppName()))
          && (this.nielsenAppVersion == null ? that.getNielsenAppVersion() == null : this.nielsenAppVersion.equals(that.getNielsenAppVersion()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes the three strings in the order equals checks them, multiplying by 1000003 before each
    // XOR. A null contributes 0, and overflow wraps the int.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (nielsenAppId == null) ? 0 : nielsenAppId.hashCode();
    h$ *= 1000003;
    h$ ^= (nielsenAppName == null) ? 0 : nielsenAppName.hashCode();
    h$ *= 1000003;
    h$ ^= (nielsenAppVersion == null) ? 0 : nielsenAppVersion.hashCode();
    return h$;
  }

  static class Builder extends AnalyticsConfig.Builder {
    /**
     * The setters accept null, which just leaves that property null in the built value.
     */
    private String nielsenAppId;
    private String nielsenAppName;
    private String nielsenAppVersion;

    Builder() {
    }

    @Override
    public AnalyticsConfig.Builder setNielsenAppId(String nielsenAppId) {
      this.nielsenAppId = nielsenAppId;
      return this;
    }

    @Override
    public AnalyticsConfig.Builder setNielsenAppName(String nielsenAppName) {
      this.nielsenAppName = nielsenAppName;
      return this;
    }

    @Override
    public AnalyticsConfig.Builder setNielsenAppVersion(String nielsenAppVersion) {
      this.nielsenAppVersion = nielsenAppVersion;
      return this;
    }

    @Override
    public AnalyticsConfig build() {
      // No property is required, so missing stays empty and this check never throws. build()
      // succeeds even when no setter was called, leaving all three strings null.
      String missing = "";
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_AnalyticsConfig(
          this.nielsenAppId,
          this.nielsenAppName,
          this.nielsenAppVersion);
    }
  }
}
