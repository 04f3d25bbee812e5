/*
 * Holds one break's properties as an immutable value with value-based equality, plus a builder
 * that collects them. Callers set properties on the Builder in any order and call build, which
 * checks that each of the six primitive properties was set and then constructs an
 * AutoValue_SapiBreak from all eleven values. The three strings, the item list and the info map
 * may stay null, and equals and hashCode treat null as a value of its own. Two breaks built from
 * the same inputs therefore compare equal and hash alike.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.UiModelChangePayloads;
import java.util.List;
import java.util.Map;

abstract class $AutoValue_SapiBreak extends SapiBreak {

  @Nullable
  private final String id;
  @Nullable
  private final String breakType;
  @Nullable
  private final String type;
  /**
   * The six primitive properties from here down to active cannot be left unset, because build
   * refuses to construct a break until each has been given a value; zero and false count as set.
   */
  private final float startTime;
  private final float startOffset;
  private final float backToLiveDuration;
  private final int width;
  private final int height;
  private final boolean active;
  @Nullable
  private final List<SapiBreakItem> breakItems;
  @Nullable
  private final Map<String, String> customInfo;

  /**
   * Assigns every argument unchanged, in declaration order, with no null checks, so null is
   * accepted for each reference-typed property.
   */
  $AutoValue_SapiBreak(
      @Nullable String id,
      @Nullable String breakType,
      @Nullable String type,
      float startTime,
      float startOffset,
      float backToLiveDuration,
      int width,
      int height,
      boolean active,
      @Nullable List<SapiBreakItem> breakItems,
      @Nullable Map<String, String> customInfo) {
    this.id = id;
    this.breakType = breakType;
    this.type = type;
    this.startTime = startTime;
    this.startOffset = startOffset;
    this.backToLiveDuration = backToLiveDuration;
    this.width = width;
    this.height = height;
    this.active = active;
    this.breakItems = breakItems;
    this.customInfo = customInfo;
  }

  @Nullable
  @Override
  public String getId() {
    return id;
  }

  @Nullable
  @Override
  public String getBreakType() {
    return breakType;
  }

  @Nullable
  @Override
  public String getType() {
    return type;
  }

  @Override
  public float getStartTime() {
    return startTime;
  }

  @Override
  public float getStartOffset() {
    return startOffset;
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

  @Nullable
  @Override
  public List<SapiBreakItem> getBreakItems() {
    return breakItems;
  }

  @Nullable
  @Override
  public Map<String, String> getCustomInfo() {
    return customInfo;
  }

  @Override
  public String toString() {
    return "SapiBreak{"
        + "id=" + id + ", "
        + "breakType=" + breakType + ", "
        + "type=" + type + ", "
        + "startTime=" + startTime + ", "
        + "startOffset=" + startOffset + ", "
        + "backToLiveDuration=" + backToLiveDuration + ", "
        + "width=" + width + ", "
        + "height=" + height + ", "
        + "active=" + active + ", "
        + "breakItems=" + breakItems + ", "
        + "customInfo=" + customInfo
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SapiBreak, not only this class, and reads the other side through its getters, so
    // breaks from different implementations still compare by value.
    if (o instanceof SapiBreak) {
      SapiBreak that = (SapiBreak) o;
      // Floats are compared by bit pattern rather than with ==, so NaN equals NaN and 0.0 differs
      // from -0.0, which matches what hashCode feeds in for the same fields.
      return (this.id == null ? that.getId() == null : this.id.equals(that.getId()))
          && (this.breakType == null ? that.getBreakType() == null : this.breakType.equals(that.getBreakType()))
          && (this.type == null ? that.getType() == null : this.type.equals(that.getType()))
          && Float.floatToIntBits(this.startTime) == Float.floatToIntBits(that.getStartTime())
          && Float.floatToIntBits(this.startOffset) == Float.floatToIntBits(that.getStartOffset())
          && Float.floatToIntBits(this.backToLiveDuration) == Float.floatToIntBits(that.getBackToLiveDuration())
          && this.width == that.getWidth()
          && this.height == that.getHeight()
          && this.active == that.getActive()
          && (this.breakItems == null ? that.getBreakItems() == null : this.breakItems.equals(that.getBreakItems()))
          && (this.customInfo == null ? that.getCustomInfo() == null : this.customInfo.equals(that.getCustomInfo()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in declaration order, multiplies by 1000003 and then XORs
    // in that property's hash, so swapping two equal-hashing fields still changes the result; a
    // null property contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (breakType == null) ? 0 : breakType.hashCode();
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(startTime);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(startOffset);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(backToLiveDuration);
    h$ *= 1000003;
    h$ ^= width;
    h$ *= 1000003;
    h$ ^= height;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h$ ^= active ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (breakItems == null) ? 0 : breakItems.hashCode();
    h$ *= 1000003;
    h$ ^= (customInfo == null) ? 0 : customInfo.hashCode();
    return h$;
  }

  /**
   * Uses boxed types for the primitive properties so that null can mean "not yet set"; each setter
   * overwrites any earlier value and returns this same builder for chaining.
   */
  static class Builder extends SapiBreak.Builder {
    private String id;
    private String breakType;
    private String type;
    private Float startTime;
    private Float startOffset;
    private Float backToLiveDuration;
    private Integer width;
    private Integer height;
    private Boolean active;
    private List<SapiBreakItem> breakItems;
    private Map<String, String> customInfo;

    Builder() {
    }

    @Override
    public SapiBreak.Builder id(String id) {
      this.id = id;
      return this;
    }

    @Override
    public SapiBreak.Builder type(String type) {
      this.type = type;
      return this;
    }

    @Override
    public SapiBreak.Builder breakType(String breakType) {
      this.breakType = breakType;
      return this;
    }

    @Override
    public SapiBreak.Builder startTime(float startTime) {
      this.startTime = startTime;
      return this;
    }

    @Override
    public SapiBreak.Builder startOffset(float startOffset) {
      this.startOffset = startOffset;
      return this;
    }

    @Override
    public SapiBreak.Builder backToLiveDuration(float backToLiveDuration) {
      this.backToLiveDuration = backToLiveDuration;
      return this;
    }

    @Override
    public SapiBreak.Builder width(int width) {
      this.width = width;
      return this;
    }

    @Override
    public SapiBreak.Builder height(int height) {
      this.height = height;
      return this;
    }

    @Override
    public SapiBreak.Builder active(boolean active) {
      this.active = active;
      return this;
    }

    @Override
    public SapiBreak.Builder breakItems(List<SapiBreakItem> breakItems) {
      this.breakItems = breakItems;
      return this;
    }

    @Override
    public SapiBreak.Builder customInfo(Map<String, String> customInfo) {
      this.customInfo = customInfo;
      return this;
    }

    @Override
    public SapiBreak build() {
      // Each unset required property appends its name with a leading space, so a builder lacking
      // startTime and width fails with "Missing required properties: startTime width".
      String missing = "";
      if (this.startTime == null) {
        missing += " startTime";
      }
      if (this.startOffset == null) {
        missing += " startOffset";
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
      // This check must run before the constructor call, because the boxed values are unboxed as
      // they are passed; an unset one would otherwise fail there with a NullPointerException
      // instead of the message listing every missing name.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments are positional and several share a type, so their order here must match the
      // constructor's parameter order or values such as type and breakType would be silently
      // swapped.
      return new AutoValue_SapiBreak(
          this.id,
          this.breakType,
          this.type,
          this.startTime,
          this.startOffset,
          this.backToLiveDuration,
          this.width,
          this.height,
          this.active,
          this.breakItems,
          this.customInfo);
    }
  }
}
