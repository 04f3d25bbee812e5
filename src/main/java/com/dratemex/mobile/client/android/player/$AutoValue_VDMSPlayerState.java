/*
 * Immutable value behind VDMSPlayerState: it holds the position, duration, window index, paused
 * flag, id, optional media items and optional telemetry decorator, and compares, hashes and prints
 * by those values. The nested Builder keeps each field boxed so that an unset field can be told
 * apart from zero or false. Its build() names every missing required field in one exception and
 * then creates AutoValue_VDMSPlayerState. The constructor rejects a null id, so every instance has
 * one.
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import java.util.List;

abstract class $AutoValue_VDMSPlayerState extends VDMSPlayerState {

  private final long position;
  private final long duration;
  private final int windowIndex;
  private final boolean paused;
  @Nullable
  private final TelemetryEventDecorator telemetryEventDecorator;
  private final String id;
  @Nullable
  private final List<MediaItem> mediaItems;

  $AutoValue_VDMSPlayerState(
      long position,
      long duration,
      int windowIndex,
      boolean paused,
      @Nullable TelemetryEventDecorator telemetryEventDecorator,
      String id,
      @Nullable List<MediaItem> mediaItems) {
    this.position = position;
    this.duration = duration;
    this.windowIndex = windowIndex;
    this.paused = paused;
    this.telemetryEventDecorator = telemetryEventDecorator;
    // Of the reference fields, only id is required here; mediaItems and telemetryEventDecorator
    // may be null.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.mediaItems = mediaItems;
  }

  @Override
  public String getId() {
    return id;
  }

  @Nullable
  @Override
  public List<MediaItem> getMediaItems() {
    return mediaItems;
  }

  @Override
  public long getPosition() {
    return position;
  }

  @Override
  public long getDuration() {
    return duration;
  }

  @Override
  public boolean isPaused() {
    return paused;
  }

  @Override
  public int getWindowIndex() {
    return windowIndex;
  }

  @Nullable
  @Override
  public TelemetryEventDecorator getTelemetryEventDecorator() {
    return telemetryEventDecorator;
  }

  @Override
  public String toString() {
    return "VDMSPlayerState{"
        + "id=" + id + ", "
        + "mediaItems=" + mediaItems + ", "
        + "position=" + position + ", "
        + "duration=" + duration + ", "
        + "paused=" + paused + ", "
        + "windowIndex=" + windowIndex + ", "
        + "telemetryEventDecorator=" + telemetryEventDecorator
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the getters of any VDMSPlayerState, not only this class, so another
    // implementation with the same values is equal.
    if (o instanceof VDMSPlayerState) {
      VDMSPlayerState that = (VDMSPlayerState) o;
      // Each nullable field matches only when both sides are null or when equals() holds.
      return this.id.equals(that.getId())
          && (this.mediaItems == null ? that.getMediaItems() == null : this.mediaItems.equals(that.getMediaItems()))
          && this.position == that.getPosition()
          && this.duration == that.getDuration()
          && this.paused == that.isPaused()
          && this.windowIndex == that.getWindowIndex()
          && (this.telemetryEventDecorator == null ? that.getTelemetryEventDecorator() == null : this.telemetryEventDecorator.equals(that.getTelemetryEventDecorator()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each field is folded in by multiplying the running hash by 1000003 and then xoring the
    // field's hash. It uses the same fields as equals, so equal states hash alike.
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= (mediaItems == null) ? 0 : mediaItems.hashCode();
    h$ *= 1000003;
    // Folds the long into an int by xoring its high and low 32 bits; a position of 5000 gives
    // 5000, because the high half is zero.
    h$ ^= (int) ((position >>> 32) ^ position);
    h$ *= 1000003;
    h$ ^= (int) ((duration >>> 32) ^ duration);
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h$ ^= paused ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= windowIndex;
    h$ *= 1000003;
    h$ ^= (telemetryEventDecorator == null) ? 0 : telemetryEventDecorator.hashCode();
    return h$;
  }

  /**
   * Null in a boxed field means the setter was never called.
   */
  static class Builder extends VDMSPlayerState.Builder {
    private String id;
    private List<MediaItem> mediaItems;
    private Long position;
    private Long duration;
    private Boolean paused;
    private Integer windowIndex;
    private TelemetryEventDecorator telemetryEventDecorator;

    Builder() {
    }

    @Override
    public VDMSPlayerState.Builder id(String id) {
      this.id = id;
      return this;
    }

    @Override
    public VDMSPlayerState.Builder mediaItems(List<MediaItem> mediaItems) {
      this.mediaItems = mediaItems;
      return this;
    }

    @Override
    public VDMSPlayerState.Builder position(long position) {
      this.position = position;
      return this;
    }

    @Override
    public VDMSPlayerState.Builder duration(long duration) {
      this.duration = duration;
      return this;
    }

    @Override
    public VDMSPlayerState.Builder windowIndex(int windowIndex) {
      this.windowIndex = windowIndex;
      return this;
    }

    @Override
    public VDMSPlayerState.Builder telemetryEventDecorator(TelemetryEventDecorator telemetryEventDecorator) {
      this.telemetryEventDecorator = telemetryEventDecorator;
      return this;
    }

    @Override
    public VDMSPlayerState.Builder paused(boolean paused) {
      this.paused = paused;
      return this;
    }

    @Override
    public VDMSPlayerState build() {
      // Each missing name is added with a leading space, so a missing id and paused give "Missing
      // required properties: id paused". The optional mediaItems and telemetryEventDecorator are
      // not checked.
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.position == null) {
        missing += " position";
      }
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.paused == null) {
        missing += " paused";
      }
      if (this.windowIndex == null) {
        missing += " windowIndex";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The checks above threw for any null required field, so unboxing cannot fail here. The
      // arguments follow the constructor's order, not the order of the setters.
      return new AutoValue_VDMSPlayerState(
          this.position,
          this.duration,
          this.windowIndex,
          this.paused,
          this.telemetryEventDecorator,
          this.id,
          this.mediaItems);
    }
  }
}
