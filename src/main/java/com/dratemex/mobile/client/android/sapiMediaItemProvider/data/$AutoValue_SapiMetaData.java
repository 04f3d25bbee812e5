/*
 * Holds a media item's descriptive metadata (text fields, image and article URLs, a view count, a
 * duration, people and label lists, a cue list and a segment title map) as an immutable value with
 * a builder. Only viewCount, duration and syncPointSec are required: build names whichever of them
 * are unset and throws, and otherwise constructs an AutoValue_SapiMetaData from all twenty-one
 * values. toBuilder copies an existing instance into a fresh builder so a variant can be built.
 * equals and hashCode cover every property, treating a null field as equal only to null.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import java.util.Collections;
import java.util.List;
import java.util.Map;

abstract class $AutoValue_SapiMetaData extends SapiMetaData {

  @Nullable
  private final String title;
  @Nullable
  private final String description;
  @Nullable
  private final String posterUrl;
  @Nullable
  private final String thumbnailUrl;
  /**
   * Primitive, so it always holds a number; a zero here may be a real value, since the builder
   * tells "set to 0" apart from "never set".
   */
  private final long viewCount;
  @Nullable
  private final String publishTime;
  @Nullable
  private final String liveLabel;
  @Nullable
  private final String providerName;
  @Nullable
  private final String providerId;
  /**
   * Primitive float, compared and hashed by bit pattern rather than with ==.
   */
  private final float duration;
  @Nullable
  private final String articleUrl;
  @Nullable
  private final String genre;
  @Nullable
  private final String showName;
  @Nullable
  private final List<String> mainArtistList;
  @Nullable
  private final List<String> featuredArtistList;
  @Nullable
  private final List<String> directorList;
  @Nullable
  private final List<String> labelList;
  @Nullable
  private final List<String> videoTypes;
  /**
   * Third primitive property; like viewCount and duration it must be set on the builder before
   * build succeeds.
   */
  private final long syncPointSec;
  @Nullable
  private final List<Cue> cues;
  @Nullable
  private final Map<String, String> videoSegmentTitlesMap;

  /**
   * Assigns all twenty-one arguments unchanged with no null checks, so every reference-typed
   * property may be null.
   */
  $AutoValue_SapiMetaData(
      @Nullable String title,
      @Nullable String description,
      @Nullable String posterUrl,
      @Nullable String thumbnailUrl,
      long viewCount,
      @Nullable String publishTime,
      @Nullable String liveLabel,
      @Nullable String providerName,
      @Nullable String providerId,
      float duration,
      @Nullable String articleUrl,
      @Nullable String genre,
      @Nullable String showName,
      @Nullable List<String> mainArtistList,
      @Nullable List<String> featuredArtistList,
      @Nullable List<String> directorList,
      @Nullable List<String> labelList,
      @Nullable List<String> videoTypes,
      long syncPointSec,
      @Nullable List<Cue> cues,
      @Nullable Map<String, String> videoSegmentTitlesMap) {
    this.title = title;
    this.description = description;
    this.posterUrl = posterUrl;
    this.thumbnailUrl = thumbnailUrl;
    this.viewCount = viewCount;
    this.publishTime = publishTime;
    this.liveLabel = liveLabel;
    this.providerName = providerName;
    this.providerId = providerId;
    this.duration = duration;
    this.articleUrl = articleUrl;
    this.genre = genre;
    this.showName = showName;
    this.mainArtistList = mainArtistList;
    this.featuredArtistList = featuredArtistList;
    this.directorList = directorList;
    this.labelList = labelList;
    this.videoTypes = videoTypes;
    this.syncPointSec = syncPointSec;
    this.cues = cues;
    this.videoSegmentTitlesMap = videoSegmentTitlesMap;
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

  @Nullable
  @Override
  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  @Override
  public long getViewCount() {
    return viewCount;
  }

  @Nullable
  @Override
  public String getPublishTime() {
    return publishTime;
  }

  @Nullable
  @Override
  public String getLiveLabel() {
    return liveLabel;
  }

  @Nullable
  @Override
  public String getProviderName() {
    return providerName;
  }

  @Nullable
  @Override
  public String getProviderId() {
    return providerId;
  }

  @Override
  public float getDuration() {
    return duration;
  }

  @Nullable
  @Override
  public String getArticleUrl() {
    return articleUrl;
  }

  @Nullable
  @Override
  public String getGenre() {
    return genre;
  }

  @Nullable
  @Override
  public String getShowName() {
    return showName;
  }

  @Nullable
  @Override
  public List<String> getMainArtistList() {
    return mainArtistList;
  }

  @Nullable
  @Override
  public List<String> getFeaturedArtistList() {
    return featuredArtistList;
  }

  @Nullable
  @Override
  public List<String> getDirectorList() {
    return directorList;
  }

  @Nullable
  @Override
  public List<String> getLabelList() {
    return labelList;
  }

  @Nullable
  @Override
  public List<String> getVideoTypes() {
    return videoTypes;
  }

  @Override
  public long getSyncPointSec() {
    return syncPointSec;
  }

  @Nullable
  @Override
  public List<Cue> getCues() {
    return cues;
  }

  @Nullable
  @Override
  public Map<String, String> getVideoSegmentTitlesMap() {
    return videoSegmentTitlesMap;
  }

  @Override
  public String toString() {
    return "SapiMetaData{"
        + "title=" + title + ", "
        + "description=" + description + ", "
        + "posterUrl=" + posterUrl + ", "
        + "thumbnailUrl=" + thumbnailUrl + ", "
        + "viewCount=" + viewCount + ", "
        + "publishTime=" + publishTime + ", "
        + "liveLabel=" + liveLabel + ", "
        + "providerName=" + providerName + ", "
        + "providerId=" + providerId + ", "
        + "duration=" + duration + ", "
        + "articleUrl=" + articleUrl + ", "
        + "genre=" + genre + ", "
        + "showName=" + showName + ", "
        + "mainArtistList=" + mainArtistList + ", "
        + "featuredArtistList=" + featuredArtistList + ", "
        + "directorList=" + directorList + ", "
        + "labelList=" + labelList + ", "
        + "videoTypes=" + videoTypes + ", "
        + "syncPointSec=" + syncPointSec + ", "
        + "cues=" + cues + ", "
        + "videoSegmentTitlesMap=" + videoSegmentTitlesMap
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SapiMetaData and reads the other side through its getters, so instances from
    // different implementations compare by value.
    if (o instanceof SapiMetaData) {
      SapiMetaData that = (SapiMetaData) o;
      // Reference properties are compared null-safely, primitives directly, and duration by its
      // bit pattern, so NaN durations match each other while 0.0 and -0.0 do not; lists match only
      // with equal elements in the same order.
      return (this.title == null ? that.getTitle() == null : this.title.equals(that.getTitle()))
          && (this.description == null ? that.getDescription() == null : this.description.equals(that.getDescription()))
          && (this.posterUrl == null ? that.getPosterUrl() == null : this.posterUrl.equals(that.getPosterUrl()))
          && (this.thumbnailUrl == null ? that.getThumbnailUrl() == null : this.thumbnailUrl.equals(that.getThumbnailUrl()))
          && this.viewCount == that.getViewCount()
          && (this.publishTime == null ? that.getPublishTime() == null : this.publishTime.equals(that.getPublishTime()))
          && (this.liveLabel == null ? that.getLiveLabel() == null : this.liveLabel.equals(that.getLiveLabel()))
          && (this.providerName == null ? that.getProviderName() == null : this.providerName.equals(that.getProviderName()))
          && (this.providerId == null ? that.getProviderId() == null : this.providerId.equals(that.getProviderId()))
          && Float.floatToIntBits(this.duration) == Float.floatToIntBits(that.getDuration())
          && (this.articleUrl == null ? that.getArticleUrl() == null : this.articleUrl.equals(that.getArticleUrl()))
          && (this.genre == null ? that.getGenre() == null : this.genre.equals(that.getGenre()))
          && (this.showName == null ? that.getShowName() == null : this.showName.equals(that.getShowName()))
          && (this.mainArtistList == null ? that.getMainArtistList() == null : this.mainArtistList.equals(that.getMainArtistList()))
          && (this.featuredArtistList == null ? that.getFeaturedArtistList() == null : this.featuredArtistList.equals(that.getFeaturedArtistList()))
          && (this.directorList == null ? that.getDirectorList() == null : this.directorList.equals(that.getDirectorList()))
          && (this.labelList == null ? that.getLabelList() == null : this.labelList.equals(that.getLabelList()))
          && (this.videoTypes == null ? that.getVideoTypes() == null : this.videoTypes.equals(that.getVideoTypes()))
          && this.syncPointSec == that.getSyncPointSec()
          && (this.cues == null ? that.getCues() == null : this.cues.equals(that.getCues()))
          && (this.videoSegmentTitlesMap == null ? that.getVideoSegmentTitlesMap() == null : this.videoSegmentTitlesMap.equals(that.getVideoSegmentTitlesMap()));
    }
    return false;
  }

  /**
   * Returns a builder preloaded with all of this instance's values; building it unchanged yields
   * an instance equal to this one, and this one is left untouched.
   */
  @Override
  public SapiMetaData.Builder toBuilder() {
    return new Builder(this);
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in declaration order, multiplies by 1000003 and XORs in
    // that property's hash, with 0 for null, so it stays consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (title == null) ? 0 : title.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : description.hashCode();
    h$ *= 1000003;
    h$ ^= (posterUrl == null) ? 0 : posterUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (thumbnailUrl == null) ? 0 : thumbnailUrl.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into 32 bits by XORing its high and low halves, as Long.hashCode
    // does; for 4294967301 the halves are 1 and 5, giving 4.
    h$ ^= (int) ((viewCount >>> 32) ^ viewCount);
    h$ *= 1000003;
    h$ ^= (publishTime == null) ? 0 : publishTime.hashCode();
    h$ *= 1000003;
    h$ ^= (liveLabel == null) ? 0 : liveLabel.hashCode();
    h$ *= 1000003;
    h$ ^= (providerName == null) ? 0 : providerName.hashCode();
    h$ *= 1000003;
    h$ ^= (providerId == null) ? 0 : providerId.hashCode();
    h$ *= 1000003;
    // Uses the same bit pattern that equals compares, so instances that are equal by duration also
    // hash alike.
    h$ ^= Float.floatToIntBits(duration);
    h$ *= 1000003;
    h$ ^= (articleUrl == null) ? 0 : articleUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (genre == null) ? 0 : genre.hashCode();
    h$ *= 1000003;
    h$ ^= (showName == null) ? 0 : showName.hashCode();
    h$ *= 1000003;
    h$ ^= (mainArtistList == null) ? 0 : mainArtistList.hashCode();
    h$ *= 1000003;
    h$ ^= (featuredArtistList == null) ? 0 : featuredArtistList.hashCode();
    h$ *= 1000003;
    h$ ^= (directorList == null) ? 0 : directorList.hashCode();
    h$ *= 1000003;
    h$ ^= (labelList == null) ? 0 : labelList.hashCode();
    h$ *= 1000003;
    h$ ^= (videoTypes == null) ? 0 : videoTypes.hashCode();
    h$ *= 1000003;
    // Same high-half XOR low-half folding as viewCount, applied to syncPointSec.
    h$ ^= (int) ((syncPointSec >>> 32) ^ syncPointSec);
    h$ *= 1000003;
    h$ ^= (cues == null) ? 0 : cues.hashCode();
    h$ *= 1000003;
    h$ ^= (videoSegmentTitlesMap == null) ? 0 : videoSegmentTitlesMap.hashCode();
    return h$;
  }

  /**
   * The three required properties use boxed Long and Float so that null can mean never set; the
   * rest are plain references and may stay null.
   */
  static class Builder extends SapiMetaData.Builder {
    private String title;
    private String description;
    private String posterUrl;
    private String thumbnailUrl;
    private Long viewCount;
    private String publishTime;
    private String liveLabel;
    private String providerName;
    private String providerId;
    private Float duration;
    private String articleUrl;
    private String genre;
    private String showName;
    private List<String> mainArtistList;
    private List<String> featuredArtistList;
    private List<String> directorList;
    private List<String> labelList;
    private List<String> videoTypes;
    private Long syncPointSec;
    private List<Cue> cues;
    private Map<String, String> videoSegmentTitlesMap;

    Builder() {
    }

    /**
     * The getters for viewCount, duration and syncPointSec return primitives, which are boxed on
     * assignment here, so a builder created by toBuilder already has all three required properties
     * set and its build cannot fail for missing values.
     */
    private Builder(SapiMetaData source) {
      this.title = source.getTitle();
      this.description = source.getDescription();
      this.posterUrl = source.getPosterUrl();
      this.thumbnailUrl = source.getThumbnailUrl();
      this.viewCount = source.getViewCount();
      this.publishTime = source.getPublishTime();
      this.liveLabel = source.getLiveLabel();
      this.providerName = source.getProviderName();
      this.providerId = source.getProviderId();
      this.duration = source.getDuration();
      this.articleUrl = source.getArticleUrl();
      this.genre = source.getGenre();
      this.showName = source.getShowName();
      this.mainArtistList = source.getMainArtistList();
      this.featuredArtistList = source.getFeaturedArtistList();
      this.directorList = source.getDirectorList();
      this.labelList = source.getLabelList();
      this.videoTypes = source.getVideoTypes();
      this.syncPointSec = source.getSyncPointSec();
      this.cues = source.getCues();
      this.videoSegmentTitlesMap = source.getVideoSegmentTitlesMap();
    }

    @Override
    public SapiMetaData.Builder title(String title) {
      this.title = title;
      return this;
    }

    @Override
    public SapiMetaData.Builder description(String description) {
      this.description = description;
      return this;
    }

    @Override
    public SapiMetaData.Builder posterUrl(String posterUrl) {
      this.posterUrl = posterUrl;
      return this;
    }

    @Override
    public SapiMetaData.Builder thumbnailUrl(String thumbnailUrl) {
      this.thumbnailUrl = thumbnailUrl;
      return this;
    }

    /**
     * Any value, including 0, marks viewCount as set; only a builder on which this is never called
     * fails in build.
     */
    @Override
    public SapiMetaData.Builder viewCount(long viewCount) {
      this.viewCount = viewCount;
      return this;
    }

    @Override
    public SapiMetaData.Builder publishTime(String publishTime) {
      this.publishTime = publishTime;
      return this;
    }

    @Override
    public SapiMetaData.Builder liveLabel(String liveLabel) {
      this.liveLabel = liveLabel;
      return this;
    }

    @Override
    public SapiMetaData.Builder providerName(String providerName) {
      this.providerName = providerName;
      return this;
    }

    @Override
    public SapiMetaData.Builder providerId(String providerId) {
      this.providerId = providerId;
      return this;
    }

    /**
     * Any float, including 0 or NaN, marks duration as set for the required check in build.
     */
    @Override
    public SapiMetaData.Builder duration(float duration) {
      this.duration = duration;
      return this;
    }

    @Override
    public SapiMetaData.Builder articleUrl(String articleUrl) {
      this.articleUrl = articleUrl;
      return this;
    }

    @Override
    public SapiMetaData.Builder genre(String genre) {
      this.genre = genre;
      return this;
    }

    @Override
    public SapiMetaData.Builder showName(String showName) {
      this.showName = showName;
      return this;
    }

    @Override
    public SapiMetaData.Builder mainArtistList(List<String> mainArtistList) {
      this.mainArtistList = mainArtistList;
      return this;
    }

    @Override
    public SapiMetaData.Builder featuredArtistList(List<String> featuredArtistList) {
      this.featuredArtistList = featuredArtistList;
      return this;
    }

    @Override
    public SapiMetaData.Builder directorList(List<String> directorList) {
      this.directorList = directorList;
      return this;
    }

    @Override
    public SapiMetaData.Builder labelList(List<String> labelList) {
      this.labelList = labelList;
      return this;
    }

    @Override
    public SapiMetaData.Builder videoTypes(List<String> videoTypes) {
      this.videoTypes = videoTypes;
      return this;
    }

    /**
     * Any value, including 0, marks syncPointSec as set for the required check in build.
     */
    @Override
    public SapiMetaData.Builder syncPointSec(long syncPointSec) {
      this.syncPointSec = syncPointSec;
      return this;
    }

    @Override
    public SapiMetaData.Builder cues(List<Cue> cues) {
      // Keeps the list object it is given; the built instance stores and returns that same
      // reference.
      this.cues = cues;
      return this;
    }

    @Override
    public SapiMetaData.Builder videoSegmentTitlesMap(Map<String, String> videoSegmentTitlesMap) {
      this.videoSegmentTitlesMap = videoSegmentTitlesMap;
      return this;
    }

    @Override
    public SapiMetaData build() {
      // Collects each unset required name with a leading space, so a builder lacking viewCount and
      // syncPointSec fails with "Missing required properties: viewCount syncPointSec".
      String missing = "";
      if (this.viewCount == null) {
        missing += " viewCount";
      }
      if (this.duration == null) {
        missing += " duration";
      }
      if (this.syncPointSec == null) {
        missing += " syncPointSec";
      }
      // Must run before the constructor call, because the boxed required values are unboxed as
      // they are passed, and an unset one would otherwise throw a NullPointerException without
      // naming the property.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments are positional and many share a type (eleven Strings, five String lists), so
      // this order must match the constructor's parameter order or values would be silently
      // swapped.
      return new AutoValue_SapiMetaData(
          this.title,
          this.description,
          this.posterUrl,
          this.thumbnailUrl,
          this.viewCount,
          this.publishTime,
          this.liveLabel,
          this.providerName,
          this.providerId,
          this.duration,
          this.articleUrl,
          this.genre,
          this.showName,
          this.mainArtistList,
          this.featuredArtistList,
          this.directorList,
          this.labelList,
          this.videoTypes,
          this.syncPointSec,
          this.cues,
          this.videoSegmentTitlesMap);
    }
  }
}
