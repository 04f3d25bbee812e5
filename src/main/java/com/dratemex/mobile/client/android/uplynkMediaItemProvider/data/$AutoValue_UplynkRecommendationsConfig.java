/*
 * An immutable pair of int start and count with value equality, made only through the nested
 * Builder. Its build() demands both values and passes them to the concrete
 * AutoValue_UplynkRecommendationsConfig.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import androidx.annotation.Nullable;

abstract class $AutoValue_UplynkRecommendationsConfig extends UplynkRecommendationsConfig {

  private final int start;
  private final int count;

  $AutoValue_UplynkRecommendationsConfig(
      int start,
      int count) {
    this.start = start;
    this.count = count;
  }

  @Override
  public int getStart() {
    return start;
  }

  @Override
  public int getCount() {
    return count;
  }

  @Override
  public String toString() {
    return "UplynkRecommendationsConfig{"
        + "start=" + start + ", "
        + "count=" + count
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UplynkRecommendationsConfig) {
      UplynkRecommendationsConfig that = (UplynkRecommendationsConfig) o;
      return this.start == that.getStart()
          && this.count == that.getCount();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Worked example for start 0 and count 0: 1 × 1000003 = 1000003, and XOR 0 keeps it.
    // Multiplying by 1000003 again wraps past the int range to -721379959, and XOR 0 leaves
    // -721379959.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= start;
    h$ *= 1000003;
    h$ ^= count;
    return h$;
  }

  static class Builder extends UplynkRecommendationsConfig.Builder {
    private Integer start;
    private Integer count;

    Builder() {
    }

    @Override
    public UplynkRecommendationsConfig.Builder start(int start) {
      this.start = start;
      return this;
    }

    @Override
    public UplynkRecommendationsConfig.Builder count(int count) {
      this.count = count;
      return this;
    }

    @Override
    public UplynkRecommendationsConfig build() {
      String missing = "";
      // Only null counts as unset, so 0 is a valid value. If neither value was set, the message
      // reads "Missing required properties: start count".
      if (this.start == null) {
        missing += " start";
      }
      if (this.count == null) {
        missing += " count";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UplynkRecommendationsConfig(
          this.start,
          this.count);
    }
  }
}
