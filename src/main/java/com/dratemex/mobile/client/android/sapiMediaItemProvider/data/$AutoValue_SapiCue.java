/*
 * Holds one timed cue (a type, an underlying type, two start times, a duration, optional parsed
 * JSON content and optional raw bytes) as an immutable value, with a builder to assemble it. build
 * checks that both strings and all three times were set and then constructs an AutoValue_SapiCue,
 * while the constructor itself also rejects a null type or underlying type. Equality, hashing and
 * toString treat the raw bytes by content rather than by array identity.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.CueUtils;
import com.google.gson.JsonObject;

abstract class $AutoValue_SapiCue extends SapiCue {

  private final String type;
  private final String underlyingType;
  private final long startTimeMS;
  private final long rawStartTimeMS;
  private final long durationMS;
  @Nullable
  private final JsonObject parsedContent;
  @Nullable
  private final byte[] rawData;

  $AutoValue_SapiCue(
      String type,
      String underlyingType,
      long startTimeMS,
      long rawStartTimeMS,
      long durationMS,
      @Nullable JsonObject parsedContent,
      @Nullable byte[] rawData) {
    // Null is rejected here as well as in build, so even a direct constructor call cannot produce
    // a cue whose equals or hashCode would dereference a null type or underlying type.
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (underlyingType == null) {
      throw new NullPointerException("Null underlyingType");
    }
    this.underlyingType = underlyingType;
    this.startTimeMS = startTimeMS;
    this.rawStartTimeMS = rawStartTimeMS;
    this.durationMS = durationMS;
    this.parsedContent = parsedContent;
    this.rawData = rawData;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public String getUnderlyingType() {
    return underlyingType;
  }

  @Override
  public long getStartTimeMS() {
    return startTimeMS;
  }

  @Override
  public long getRawStartTimeMS() {
    return rawStartTimeMS;
  }

  @Override
  public long getDurationMS() {
    return durationMS;
  }

  @Nullable
  @Override
  public JsonObject getParsedContent() {
    return parsedContent;
  }

  @Nullable
  @Override
  public byte[] getRawData() {
    // Returns the stored array itself, so a caller writing into it changes this cue's content,
    // equality and hash.
    return rawData;
  }

  @Override
  public String toString() {
    return "SapiCue{"
        + "type=" + type + ", "
        + "underlyingType=" + underlyingType + ", "
        + "startTimeMS=" + startTimeMS + ", "
        + "rawStartTimeMS=" + rawStartTimeMS + ", "
        + "durationMS=" + durationMS + ", "
        + "parsedContent=" + parsedContent + ", "
        + "rawData=" + java.util.Arrays.toString(rawData)
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiCue) {
      SapiCue that = (SapiCue) o;
      // type and underlyingType are dereferenced without null checks because the constructor
      // guarantees both are non-null; Arrays.equals compares rawData element by element and treats
      // two null arrays as equal.
      return this.type.equals(that.getType())
          && this.underlyingType.equals(that.getUnderlyingType())
          && this.startTimeMS == that.getStartTimeMS()
          && this.rawStartTimeMS == that.getRawStartTimeMS()
          && this.durationMS == that.getDurationMS()
          && (this.parsedContent == null ? that.getParsedContent() == null : this.parsedContent.equals(that.getParsedContent()))
          && java.util.Arrays.equals(this.rawData, that.getRawData());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= underlyingType.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit value into 32 bits by XORing its high and low halves, as Long.hashCode
    // does; for 4294967301 the halves are 1 and 5, giving 4.
    h$ ^= (int) ((startTimeMS >>> 32) ^ startTimeMS);
    h$ *= 1000003;
    h$ ^= (int) ((rawStartTimeMS >>> 32) ^ rawStartTimeMS);
    h$ *= 1000003;
    h$ ^= (int) ((durationMS >>> 32) ^ durationMS);
    h$ *= 1000003;
    h$ ^= (parsedContent == null) ? 0 : parsedContent.hashCode();
    h$ *= 1000003;
    h$ ^= java.util.Arrays.hashCode(rawData);
    return h$;
  }

  /**
   * Boxed Long fields let null mean that a time was never set, so an explicit 0 is distinguishable
   * from a missing value.
   */
  static class Builder extends SapiCue.Builder {
    private String type;
    private String underlyingType;
    private Long startTimeMS;
    private Long rawStartTimeMS;
    private Long durationMS;
    private JsonObject parsedContent;
    private byte[] rawData;

    Builder() {
    }

    @Override
    public SapiCue.Builder type(String type) {
      this.type = type;
      return this;
    }

    @Override
    public SapiCue.Builder underlyingType(String underlyingType) {
      this.underlyingType = underlyingType;
      return this;
    }

    @Override
    public SapiCue.Builder startTimeMS(long startTimeMS) {
      this.startTimeMS = startTimeMS;
      return this;
    }

    @Override
    public SapiCue.Builder rawStartTimeMS(long rawStartTimeMS) {
      this.rawStartTimeMS = rawStartTimeMS;
      return this;
    }

    @Override
    public SapiCue.Builder durationMS(long durationMS) {
      this.durationMS = durationMS;
      return this;
    }

    @Override
    public SapiCue.Builder parsedContent(JsonObject parsedContent) {
      this.parsedContent = parsedContent;
      return this;
    }

    @Override
    public SapiCue.Builder rawData(byte [] rawData) {
      this.rawData = rawData;
      return this;
    }

    @Override
    public SapiCue build() {
      // Collects the name of every unset required property, each with a leading space, so all of
      // them are reported in one exception rather than only the first.
      String missing = "";
      if (this.type == null) {
        missing += " type";
      }
      if (this.underlyingType == null) {
        missing += " underlyingType";
      }
      if (this.startTimeMS == null) {
        missing += " startTimeMS";
      }
      if (this.rawStartTimeMS == null) {
        missing += " rawStartTimeMS";
      }
      if (this.durationMS == null) {
        missing += " durationMS";
      }
      // Runs before the constructor so unset times fail here with a listing of names instead of as
      // a NullPointerException when the Long values are unboxed.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SapiCue(
          this.type,
          this.underlyingType,
          this.startTimeMS,
          this.rawStartTimeMS,
          this.durationMS,
          this.parsedContent,
          this.rawData);
    }
  }
}
