/*
 * Immutable value holding the tracking data of one break item: string lists for first quartiles,
 * click trackings, midpoints, third quartiles, impressions, completes and click throughs, plus one
 * generic string. Every property may be null, so the nested Builder has no checks and build()
 * always passes the eight current values straight to new AutoValue_UplynkBreakEvent. equals and
 * hashCode take in all eight properties in the same order, and UplynkBreakItem relies on them when
 * comparing items.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import androidx.annotation.Nullable;
import java.util.List;

abstract class $AutoValue_UplynkBreakEvent extends UplynkBreakEvent {

  @Nullable
  private final List<String> firstQuartiles;
  @Nullable
  private final List<String> clickTrackings;
  @Nullable
  private final String generic;
  @Nullable
  private final List<String> midPoints;
  @Nullable
  private final List<String> thirdQuartiles;
  @Nullable
  private final List<String> impressions;
  @Nullable
  private final List<String> completes;
  @Nullable
  private final List<String> clickThroughs;

  $AutoValue_UplynkBreakEvent(
      @Nullable List<String> firstQuartiles,
      @Nullable List<String> clickTrackings,
      @Nullable String generic,
      @Nullable List<String> midPoints,
      @Nullable List<String> thirdQuartiles,
      @Nullable List<String> impressions,
      @Nullable List<String> completes,
      @Nullable List<String> clickThroughs) {
    // The lists are kept as passed, with no copy, so a caller that later adds to one of them
    // changes what the getter returns and the value's hashCode.
    this.firstQuartiles = firstQuartiles;
    this.clickTrackings = clickTrackings;
    this.generic = generic;
    this.midPoints = midPoints;
    this.thirdQuartiles = thirdQuartiles;
    this.impressions = impressions;
    this.completes = completes;
    this.clickThroughs = clickThroughs;
  }

  @Nullable
  @Override
  public List<String> getFirstQuartiles() {
    return firstQuartiles;
  }

  @Nullable
  @Override
  public List<String> getClickTrackings() {
    return clickTrackings;
  }

  @Nullable
  @Override
  public String getGeneric() {
    return generic;
  }

  @Nullable
  @Override
  public List<String> getMidPoints() {
    return midPoints;
  }

  @Nullable
  @Override
  public List<String> getThirdQuartiles() {
    return thirdQuartiles;
  }

  @Nullable
  @Override
  public List<String> getImpressions() {
    return impressions;
  }

  @Nullable
  @Override
  public List<String> getCompletes() {
    return completes;
  }

  @Nullable
  @Override
  public List<String> getClickThroughs() {
    return clickThroughs;
  }

  @Override
  public String toString() {
    // Lists print through their own toString, so a null list shows as null and an empty one as [].
    return "UplynkBreakEvent{"
        + "firstQuartiles=" + firstQuartiles + ", "
        + "clickTrackings=" + clickTrackings + ", "
        + "generic=" + generic + ", "
        + "midPoints=" + midPoints + ", "
        + "thirdQuartiles=" + thirdQuartiles + ", "
        + "impressions=" + impressions + ", "
        + "completes=" + completes + ", "
        + "clickThroughs=" + clickThroughs
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UplynkBreakEvent) {
      UplynkBreakEvent that = (UplynkBreakEvent) o;
      // A null list equals only null, never an empty list: an event with impressions null differs
      // from one with an empty impressions list. The other side is read through its getters, so
      // any UplynkBreakEvent can match.
      return (this.firstQuartiles == null ? that.getFirstQuartiles() == null : this.firstQuartiles.equals(that.getFirstQuartiles()))
          && (this.clickTrackings == null ? that.getClickTrackings() == null : this.clickTrackings.equals(that.getClickTrackings()))
          && (this.generic == null ? that.getGeneric() == null : this.generic.equals(that.getGeneric()))
          && (this.midPoints == null ? that.getMidPoints() == null : this.midPoints.equals(that.getMidPoints()))
          && (this.thirdQuartiles == null ? that.getThirdQuartiles() == null : this.thirdQuartiles.equals(that.getThirdQuartiles()))
          && (this.impressions == null ? that.getImpressions() == null : this.impressions.equals(that.getImpressions()))
          && (this.completes == null ? that.getCompletes() == null : this.completes.equals(that.getCompletes()))
          && (this.clickThroughs == null ? that.getClickThroughs() == null : this.clickThroughs.equals(that.getClickThroughs()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each of the eight properties, multiplies by 1000003 and XORs in that
    // property's hashCode, or 0 for null; for example, an event with every property null hashes to
    // 1 multiplied by 1000003 eight times, with int overflow wrapping.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (firstQuartiles == null) ? 0 : firstQuartiles.hashCode();
    h$ *= 1000003;
    h$ ^= (clickTrackings == null) ? 0 : clickTrackings.hashCode();
    h$ *= 1000003;
    h$ ^= (generic == null) ? 0 : generic.hashCode();
    h$ *= 1000003;
    h$ ^= (midPoints == null) ? 0 : midPoints.hashCode();
    h$ *= 1000003;
    h$ ^= (thirdQuartiles == null) ? 0 : thirdQuartiles.hashCode();
    h$ *= 1000003;
    h$ ^= (impressions == null) ? 0 : impressions.hashCode();
    h$ *= 1000003;
    h$ ^= (completes == null) ? 0 : completes.hashCode();
    h$ *= 1000003;
    h$ ^= (clickThroughs == null) ? 0 : clickThroughs.hashCode();
    return h$;
  }

  /**
   * No property is required, so a builder on which no setter was called yields an event with all
   * eight properties null.
   */
  static class Builder extends UplynkBreakEvent.Builder {
    private List<String> firstQuartiles;
    private List<String> clickTrackings;
    private String generic;
    private List<String> midPoints;
    private List<String> thirdQuartiles;
    private List<String> impressions;
    private List<String> completes;
    private List<String> clickThroughs;

    Builder() {
    }

    /**
     * Each setter overwrites any earlier value, null included, and returns this builder for
     * chaining.
     */
    @Override
    public UplynkBreakEvent.Builder firstQuartiles(List<String> firstQuartiles) {
      this.firstQuartiles = firstQuartiles;
      return this;
    }

    @Override
    public UplynkBreakEvent.Builder clickTrackings(List<String> clickTrackings) {
      this.clickTrackings = clickTrackings;
      return this;
    }

    @Override
    public UplynkBreakEvent.Builder generic(String generic) {
      this.generic = generic;
      return this;
    }

    @Override
    public UplynkBreakEvent.Builder midPoints(List<String> midPoints) {
      this.midPoints = midPoints;
      return this;
    }

    @Override
    public UplynkBreakEvent.Builder thirdQuartiles(List<String> thirdQuartiles) {
      this.thirdQuartiles = thirdQuartiles;
      return this;
    }

    @Override
    public UplynkBreakEvent.Builder impressions(List<String> impressions) {
      this.impressions = impressions;
      return this;
    }

    @Override
    public UplynkBreakEvent.Builder completes(List<String> completes) {
      this.completes = completes;
      return this;
    }

    @Override
    public UplynkBreakEvent.Builder clickThroughs(List<String> clickThroughs) {
      this.clickThroughs = clickThroughs;
      return this;
    }

    @Override
    public UplynkBreakEvent build() {
      // Fields are not reset here, so building twice gives two equal events that share the same
      // list instances.
      return new AutoValue_UplynkBreakEvent(
          this.firstQuartiles,
          this.clickTrackings,
          this.generic,
          this.midPoints,
          this.thirdQuartiles,
          this.impressions,
          this.completes,
          this.clickThroughs);
    }
  }
}
