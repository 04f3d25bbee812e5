/*
 * Immutable value holding one ad break of an Uplynk stream: its break type, its items, start
 * offset and start time, id, type, custom info, back-to-live duration, width, height and active
 * flag. Values come from the nested Builder, whose build() checks that every primitive property
 * was set and then hands all eleven values to new AutoValue_UplynkBreak. equals, hashCode and
 * toString cover every property, so two breaks built from the same values compare and hash alike.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import androidx.annotation.Nullable;
import java.util.List;
import java.util.Map;

abstract class $AutoValue_UplynkBreak extends UplynkBreak {

  @Nullable
  private final String breakType;
  @Nullable
  private final List<UplynkBreakItem> breakItems;
  private final float startOffset;
  private final float startTime;
  @Nullable
  private final String id;
  @Nullable
  private final String type;
  @Nullable
  private final Map<String, String> customInfo;
  private final float backToLiveDuration;
  private final int width;
  private final int height;
  private final boolean active;

  $AutoValue_UplynkBreak(
      @Nullable String breakType,
      @Nullable List<UplynkBreakItem> breakItems,
      float startOffset,
      float startTime,
      @Nullable String id,
      @Nullable String type,
      @Nullable Map<String, String> customInfo,
      float backToLiveDuration,
      int width,
      int height,
      boolean active) {
    this.breakType = breakType;
    // The list and, below, the map are stored as passed, with no copy, so later changes the caller
    // makes to them show through the getters and change equals and hashCode results.
    this.breakItems = breakItems;
    this.startOffset = startOffset;
    this.startTime = startTime;
    this.id = id;
    this.type = type;
    // customInfo is the only reference property checked at all; build() does not check it, so a
    // null map reaching this constructor throws NullPointerException with "Null customInfo" rather
    // than the builder's IllegalStateException.
    if (customInfo == null) {
      throw new NullPointerException("Null customInfo");
    }
    this.customInfo = customInfo;
    this.backToLiveDuration = backToLiveDuration;
    this.width = width;
    this.height = height;
    this.active = active;
  }

  @Nullable
  @Override
  public String getBreakType() {
    return breakType;
  }

  @Nullable
  @Override
  public List<UplynkBreakItem> getBreakItems() {
    return breakItems;
  }

  @Override
  public float getStartOffset() {
    return startOffset;
  }

  @Override
  public float getStartTime() {
    return startTime;
  }

  @Nullable
  @Override
  public String getId() {
    return id;
  }

  @Nullable
  @Override
  public String getType() {
    return type;
  }

  @Nullable
  @Override
  public Map<String, String> getCustomInfo() {
    return customInfo;
  }

  @Override
  public float getBackToLiveDuration() {
    return backToLiveDuration;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public boolean getActive() {
    return active;
  }

  @Override
  public String toString() {
    return "UplynkBreak{"
        + "breakType=" + breakType + ", "
        + "breakItems=" + breakItems + ", "
        + "startOffset=" + startOffset + ", "
        + "startTime=" + startTime + ", "
        + "id=" + id + ", "
        + "type=" + type + ", "
        + "customInfo=" + customInfo + ", "
        + "backToLiveDuration=" + backToLiveDuration + ", "
        + "width=" + width + ", "
        + "height=" + height + ", "
        + "active=" + active
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UplynkBreak) {
      UplynkBreak that = (UplynkBreak) o;
      // Compares through the other object's getters, so any UplynkBreak can be equal to this one;
      // floats compare by bit pattern, which makes NaN equal to NaN but 0.0f unequal to -0.0f, in
      // step with hashCode.
      return (this.breakType == null ? that.getBreakType() == null : this.breakType.equals(that.getBreakType()))
          && (this.breakItems == null ? that.getBreakItems() == null : this.breakItems.equals(that.getBreakItems()))
          && Float.floatToIntBits(this.startOffset) == Float.floatToIntBits(that.getStartOffset())
          && Float.floatToIntBits(this.startTime) == Float.floatToIntBits(that.getStartTime())
          && (this.id == null ? that.getId() == null : this.id.equals(that.getId()))
          && (this.type == null ? that.getType() == null : this.type.equals(that.getType()))
          && (this.customInfo == null ? that.getCustomInfo() == null : this.customInfo.equals(that.getCustomInfo()))
          && Float.floatToIntBits(this.backToLiveDuration) == Float.floatToIntBits(that.getBackToLiveDuration())
          && this.width == that.getWidth()
          && this.height == that.getHeight()
          && this.active == that.getActive();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds each property in declaration order: multiply the running value by 1000003, then XOR in
    // that property's hash, 0 for null and Float.floatToIntBits for floats; int overflow simply
    // wraps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (breakType == null) ? 0 : breakType.hashCode();
    h$ *= 1000003;
    h$ ^= (breakItems == null) ? 0 : breakItems.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(startOffset);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(startTime);
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= (customInfo == null) ? 0 : customInfo.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(backToLiveDuration);
    h$ *= 1000003;
    h$ ^= width;
    h$ *= 1000003;
    h$ ^= height;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h$ ^= active ? 1231 : 1237;
    return h$;
  }

  /**
   * Primitive properties are kept in boxed fields so that null can mark one that was never set;
   * reference properties have no such check and stay null when unset. Fields are not cleared by
   * build(), so one builder can produce several breaks that share the same list and map.
   */
  static class Builder extends UplynkBreak.Builder {
    private String breakType;
    private List<UplynkBreakItem> breakItems;
    private Float startOffset;
    private Float startTime;
    private String id;
    private String type;
    private Map<String, String> customInfo;
    private Float backToLiveDuration;
    private Integer width;
    private Integer height;
    private Boolean active;

    Builder() {
    }

    @Override
    public UplynkBreak.Builder breakType(String breakType) {
      this.breakType = breakType;
      return this;
    }

    @Override
    public UplynkBreak.Builder breakItems(List<UplynkBreakItem> breakItems) {
      this.breakItems = breakItems;
      return this;
    }

    @Override
    public UplynkBreak.Builder startOffset(float startOffset) {
      this.startOffset = startOffset;
      return this;
    }

    @Override
    public UplynkBreak.Builder startTime(float startTime) {
      this.startTime = startTime;
      return this;
    }

    @Override
    public UplynkBreak.Builder id(String id) {
      this.id = id;
      return this;
    }

    @Override
    public UplynkBreak.Builder type(String type) {
      this.type = type;
      return this;
    }

    @Override
    public UplynkBreak.Builder customInfo(Map<String, String> customInfo) {
      this.customInfo = customInfo;
      return this;
    }

    @Override
    public UplynkBreak.Builder backToLiveDuration(float backToLiveDuration) {
      this.backToLiveDuration = backToLiveDuration;
      return this;
    }

    @Override
    public UplynkBreak.Builder width(int width) {
      this.width = width;
      return this;
    }

    @Override
    public UplynkBreak.Builder height(int height) {
      this.height = height;
      return this;
    }

    @Override
    public UplynkBreak.Builder active(boolean active) {
      this.active = active;
      return this;
    }

    @Override
    public UplynkBreak build() {
      // Collects the name of every unset required property, each with a leading space; for
      // example, with only startOffset and height unset the exception reads "Missing required
      // properties: startOffset height".
      String missing = "";
      if (this.startOffset == null) {
        missing += " startOffset";
      }
      if (this.startTime == null) {
        missing += " startTime";
      }
      if (this.backToLiveDuration == null) {
        missing += " backToLiveDuration";
      }
      if (this.width == null) {
        missing += " width";
      }
      if (this.height == null) {
        missing += " height";
      }
      if (this.active == null) {
        missing += " active";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The Float, Integer and Boolean fields unbox here; the checks above ensure none of them is
      // null at this point.
      return new AutoValue_UplynkBreak(
          this.breakType,
          this.breakItems,
          this.startOffset,
          this.startTime,
          this.id,
          this.type,
          this.customInfo,
          this.backToLiveDuration,
          this.width,
          this.height,
          this.active);
    }
  }
}
