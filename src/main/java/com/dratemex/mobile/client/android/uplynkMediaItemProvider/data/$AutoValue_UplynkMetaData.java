/*
 * Holds an immutable value of five metadata properties behind the UplynkMetaData getters, with
 * value-based equals, hashCode and toString over them. The nested Builder collects properties
 * through chained setters, and its build() passes them to the concrete AutoValue_UplynkMetaData
 * subclass, which adds parceling. build() itself insists only on a duration, but the constructor
 * throws NullPointerException on a null cue list, so cues must be set as well before building.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import java.util.List;

/**
 * Abstract, so instances exist only as the concrete subclass, which the Builder creates.
 */
abstract class $AutoValue_UplynkMetaData extends UplynkMetaData {

  @Nullable
  private final String title;
  @Nullable
  private final String description;
  @Nullable
  private final String posterUrl;
  /**
   * A primitive float, so it is never null here; the Builder instead uses a boxed Float to tell
   * whether a duration was ever set.
   */
  private final float duration;
  @Nullable
  private final List<Cue> cues;

  $AutoValue_UplynkMetaData(
      @Nullable String title,
      @Nullable String description,
      @Nullable String posterUrl,
      float duration,
      @Nullable List<Cue> cues) {
    this.title = title;
    this.description = description;
    this.posterUrl = posterUrl;
    this.duration = duration;
    if (cues == null) {
      throw new NullPointerException("Null cues");
    }
    this.cues = cues;
  }

  @Nullable
  @Override
  public String getTitle() {
    return title;
  }

  @Nullable
  @Override
  public String getDescription() {
    return description;
  }

  @Nullable
  @Override
  public String getPosterUrl() {
    return posterUrl;
  }

  @Override
  public float getDuration() {
    return duration;
  }

  @Nullable
  @Override
  public List<Cue> getCues() {
    return cues;
  }

  @Override
  public String toString() {
    return "UplynkMetaData{"
        + "title=" + title + ", "
        + "description=" + description + ", "
        + "posterUrl=" + posterUrl + ", "
        + "duration=" + duration + ", "
        + "cues=" + cues
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UplynkMetaData) {
      UplynkMetaData that = (UplynkMetaData) o;
      // Compares through the getters against any UplynkMetaData, not just this class, so another
      // implementation with the same values is equal. Strings and the list use equals, with null
      // matching only null. The duration compares float bit patterns, so NaN equals NaN while 0.0f
      // and -0.0f differ.
      return (this.title == null ? that.getTitle() == null : this.title.equals(that.getTitle()))
          && (this.description == null ? that.getDescription() == null : this.description.equals(that.getDescription()))
          && (this.posterUrl == null ? that.getPosterUrl() == null : this.posterUrl.equals(that.getPosterUrl()))
          && Float.floatToIntBits(this.duration) == Float.floatToIntBits(that.getDuration())
          && (this.cues == null ? that.getCues() == null : this.cues.equals(that.getCues()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each property in the order equals uses it multiplies by 1000003 and
    // XORs in that property's hash (0 for null, the raw bits for the float). Overflow simply wraps
    // the int.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (title == null) ? 0 : title.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    h$ ^= (posterUrl == null) ? 0 : posterUrl.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(duration);
    h$ *= 1000003;
    h$ ^= (cues == null) ? 0 : cues.hashCode();
    return h$;
  }

  static class Builder extends UplynkMetaData.Builder {
    private String title;
    private String description;
    private String posterUrl;
    /**
     * Boxed so that null means never set. An unset duration makes build() throw "Missing required
     * properties: duration".
     */
    private Float duration;
    private List<Cue> cues;

    Builder() {
    }

    @Override
    public UplynkMetaData.Builder title(String title) {
      this.title = title;
      return this;
    }

    @Override
    public UplynkMetaData.Builder description(String description) {
      this.description = description;
      return this;
    }

    @Override
    public UplynkMetaData.Builder posterUrl(String posterUrl) {
      this.posterUrl = posterUrl;
      return this;
    }

    @Override
    public UplynkMetaData.Builder duration(float duration) {
      this.duration = duration;
      return this;
    }

    @Override
    public UplynkMetaData.Builder cues(List<Cue> cues) {
      this.cues = cues;
      return this;
    }

    @Override
    public UplynkMetaData build() {
      String missing = "";
      if (this.duration == null) {
        missing += " duration";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing the duration here cannot throw, because the check above has already thrown when
      // it was null.
      return new AutoValue_UplynkMetaData(
          this.title,
          this.description,
          this.posterUrl,
          this.duration,
          this.cues);
    }
  }
}
