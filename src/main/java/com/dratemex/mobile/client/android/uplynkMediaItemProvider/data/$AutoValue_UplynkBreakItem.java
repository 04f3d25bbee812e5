/*
 * Immutable value holding one item of a break: id, media source, type, duration, interaction
 * config, custom info, mime type, API framework, creative, width, height and break event. Only
 * duration, width and height are required; the nested Builder records them in boxed fields, and
 * build() throws IllegalStateException naming whichever of the three are unset before passing all
 * twelve values to new AutoValue_UplynkBreakItem. equals, hashCode and toString cover every
 * property, including the nested UplynkBreakEvent through its own methods.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import java.util.Map;

abstract class $AutoValue_UplynkBreakItem extends UplynkBreakItem {

  @Nullable
  private final String id;
  @Nullable
  private final Source source;
  @Nullable
  private final String type;
  /**
   * Stored as given with no range check, so negative or NaN durations are kept.
   */
  private final float duration;
  @Nullable
  private final InteractionConfig config;
  @Nullable
  private final Map<String, String> customInfo;
  @Nullable
  private final String mimeType;
  @Nullable
  private final String apiFramework;
  @Nullable
  private final String creative;
  private final int width;
  private final int height;
  @Nullable
  private final UplynkBreakEvent breakEvent;

  $AutoValue_UplynkBreakItem(
      @Nullable String id,
      @Nullable Source source,
      @Nullable String type,
      float duration,
      @Nullable InteractionConfig config,
      @Nullable Map<String, String> customInfo,
      @Nullable String mimeType,
      @Nullable String apiFramework,
      @Nullable String creative,
      int width,
      int height,
      @Nullable UplynkBreakEvent breakEvent) {
    // Unlike the UplynkBreak constructor, which rejects a null customInfo, this one accepts every
    // reference property, customInfo included, as null.
    this.id = id;
    this.source = source;
    this.type = type;
    this.duration = duration;
    this.config = config;
    this.customInfo = customInfo;
    this.mimeType = mimeType;
    this.apiFramework = apiFramework;
    this.creative = creative;
    this.width = width;
    this.height = height;
    this.breakEvent = breakEvent;
  }

  @Nullable
  @Override
  public String getId() {
    return id;
  }

  @Nullable
  @Override
  public Source getSource() {
    return source;
  }

  @Nullable
  @Override
  public String getType() {
    return type;
  }

  @Override
  public float getDuration() {
    return duration;
  }

  @Nullable
  @Override
  public InteractionConfig getConfig() {
    return config;
  }

  @Nullable
  @Override
  public Map<String, String> getCustomInfo() {
    return customInfo;
  }

  @Nullable
  @Override
  public String getMimeType() {
    return mimeType;
  }

  @Nullable
  @Override
  public String getApiFramework() {
    return apiFramework;
  }

  @Nullable
  @Override
  public String getCreative() {
    return creative;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Nullable
  @Override
  public UplynkBreakEvent getBreakEvent() {
    return breakEvent;
  }

  @Override
  public String toString() {
    // The nested breakEvent prints through its own toString, so an item's text includes all its
    // tracking lists.
    return "UplynkBreakItem{"
        + "id=" + id + ", "
        + "source=" + source + ", "
        + "type=" + type + ", "
        + "duration=" + duration + ", "
        + "config=" + config + ", "
        + "customInfo=" + customInfo + ", "
        + "mimeType=" + mimeType + ", "
        + "apiFramework=" + apiFramework + ", "
        + "creative=" + creative + ", "
        + "width=" + width + ", "
        + "height=" + height + ", "
        + "breakEvent=" + breakEvent
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UplynkBreakItem) {
      UplynkBreakItem that = (UplynkBreakItem) o;
      // Reference properties compare with equals through the other item's getters, so Source,
      // InteractionConfig and UplynkBreakEvent decide their own equality; duration compares by
      // float bits, so NaN matches NaN.
      return (this.id == null ? that.getId() == null : this.id.equals(that.getId()))
          && (this.source == null ? that.getSource() == null : this.source.equals(that.getSource()))
          && (this.type == null ? that.getType() == null : this.type.equals(that.getType()))
          && Float.floatToIntBits(this.duration) == Float.floatToIntBits(that.getDuration())
          && (this.config == null ? that.getConfig() == null : this.config.equals(that.getConfig()))
          && (this.customInfo == null ? that.getCustomInfo() == null : this.customInfo.equals(that.getCustomInfo()))
          && (this.mimeType == null ? that.getMimeType() == null : this.mimeType.equals(that.getMimeType()))
          && (this.apiFramework == null ? that.getApiFramework() == null : this.apiFramework.equals(that.getApiFramework()))
          && (this.creative == null ? that.getCreative() == null : this.creative.equals(that.getCreative()))
          && this.width == that.getWidth()
          && this.height == that.getHeight()
          && (this.breakEvent == null ? that.getBreakEvent() == null : this.breakEvent.equals(that.getBreakEvent()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each property in declaration order, multiply by 1000003 and XOR in its hash: 0 for null,
    // Float.floatToIntBits for duration, the int itself for width and height. Keeping these rules
    // in step with equals is what makes equal items hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (source == null) ? 0 : source.hashCode();
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(duration);
    h$ *= 1000003;
    h$ ^= (config == null) ? 0 : config.hashCode();
    h$ *= 1000003;
    h$ ^= (customInfo == null) ? 0 : customInfo.hashCode();
    h$ *= 1000003;
    h$ ^= (mimeType == null) ? 0 : mimeType.hashCode();
    h$ *= 1000003;
    h$ ^= (apiFramework == null) ? 0 : apiFramework.hashCode();
    h$ *= 1000003;
    h$ ^= (creative == null) ? 0 : creative.hashCode();
    h$ *= 1000003;
    h$ ^= width;
    h$ *= 1000003;
    h$ ^= height;
    h$ *= 1000003;
    h$ ^= (breakEvent == null) ? 0 : breakEvent.hashCode();
    return h$;
  }

  /**
   * The boxed Float and Integer fields start null, which is how build() tells an unset duration,
   * width or height from one set to 0.
   */
  static class Builder extends UplynkBreakItem.Builder {
    private String id;
    private Source source;
    private String type;
    private Float duration;
    private InteractionConfig config;
    private Map<String, String> customInfo;
    private String mimeType;
    private String apiFramework;
    private String creative;
    private Integer width;
    private Integer height;
    private UplynkBreakEvent breakEvent;

    Builder() {
    }

    @Override
    public UplynkBreakItem.Builder id(String id) {
      this.id = id;
      return this;
    }

    @Override
    public UplynkBreakItem.Builder source(Source source) {
      this.source = source;
      return this;
    }

    @Override
    public UplynkBreakItem.Builder type(String type) {
      this.type = type;
      return this;
    }

    /**
     * Takes a primitive float, so once called the duration can no longer be null, and there is no
     * setter that unsets it.
     */
    @Override
    public UplynkBreakItem.Builder duration(float duration) {
      this.duration = duration;
      return this;
    }

    @Override
    public UplynkBreakItem.Builder config(InteractionConfig config) {
      this.config = config;
      return this;
    }

    @Override
    public UplynkBreakItem.Builder customInfo(Map<String, String> customInfo) {
      this.customInfo = customInfo;
      return this;
    }

    @Override
    public UplynkBreakItem.Builder mimeType(String mimeType) {
      this.mimeType = mimeType;
      return this;
    }

    @Override
    public UplynkBreakItem.Builder apiFramework(String apiFramework) {
      this.apiFramework = apiFramework;
      return this;
    }

    @Override
    public UplynkBreakItem.Builder creative(String creative) {
      this.creative = creative;
      return this;
    }

    @Override
    public UplynkBreakItem.Builder width(int width) {
      this.width = width;
      return this;
    }

    @Override
    public UplynkBreakItem.Builder height(int height) {
      this.height = height;
      return this;
    }

    @Override
    public UplynkBreakItem.Builder breakEvent(UplynkBreakEvent breakEvent) {
      this.breakEvent = breakEvent;
      return this;
    }

    @Override
    public UplynkBreakItem build() {
      // For example, a builder given only width fails with "Missing required properties: duration
      // height"; each missing name carries its own leading space, which supplies the space after
      // the colon.
      String missing = "";
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.width == null) {
        missing += " width";
      }
      if (this.height == null) {
        missing += " height";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The boxed duration, width and height unbox here; the checks above ensure none is null.
      // Reference properties pass through unchecked.
      return new AutoValue_UplynkBreakItem(
          this.id,
          this.source,
          this.type,
          this.duration,
          this.config,
          this.customInfo,
          this.mimeType,
          this.apiFramework,
          this.creative,
          this.width,
          this.height,
          this.breakEvent);
    }
  }
}
