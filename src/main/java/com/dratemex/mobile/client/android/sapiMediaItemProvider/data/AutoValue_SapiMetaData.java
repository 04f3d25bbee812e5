/*
 * Adds Parcelable support to the media metadata value. writeToParcel writes all twenty-one
 * properties with Parcel.writeValue, from title through the segment-title map. CREATOR reads them
 * back in the same order into the superclass constructor, so the value arrives rebuilt on the
 * other side of a parcel. The write order and the read order form one contract, and they must be
 * edited together.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class AutoValue_SapiMetaData extends $AutoValue_SapiMetaData {

  public static final Parcelable.Creator<AutoValue_SapiMetaData> CREATOR = new Parcelable.Creator<AutoValue_SapiMetaData>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_SapiMetaData createFromParcel(Parcel in) {
      // The loader lets readValue load the classes of parceled entries, such as the Cue objects
      // inside the cues list.
      ClassLoader classLoader = SapiMetaData.class.getClassLoader();
      // The positions fix the meaning. Position 5 (viewCount) and 19 (syncPointSec) are Long
      // values and position 10 (duration) is a Float, each unboxed into a primitive parameter. A
      // missing or misordered value there therefore throws, where a misplaced String would only
      // land in the wrong field.
      return new AutoValue_SapiMetaData(
          (String) in.readValue(classLoader),
          (String) in.readValue(classLoader),
          (String) in.readValue(classLoader),
          (String) in.readValue(classLoader),
          (Long) in.readValue(classLoader),
          (String) in.readValue(classLoader),
          (String) in.readValue(classLoader),
          (String) in.readValue(classLoader),
          (String) in.readValue(classLoader),
          (Float) in.readValue(classLoader),
          (String) in.readValue(classLoader),
          (String) in.readValue(classLoader),
          (String) in.readValue(classLoader),
          (List<String>) in.readValue(classLoader),
          (List<String>) in.readValue(classLoader),
          (List<String>) in.readValue(classLoader),
          (List<String>) in.readValue(classLoader),
          (List<String>) in.readValue(classLoader),
          (Long) in.readValue(classLoader),
          (List<Cue>) in.readValue(classLoader),
          (Map<String, String>) in.readValue(classLoader));
    }

    @Override
    public AutoValue_SapiMetaData[] newArray(int size) {
      return new AutoValue_SapiMetaData[size];
    }
  };

  AutoValue_SapiMetaData(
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
    super(title, description, posterUrl, thumbnailUrl, viewCount, publishTime, liveLabel, providerName, providerId, duration, articleUrl, genre, showName, mainArtistList, featuredArtistList, directorList, labelList, videoTypes, syncPointSec, cues, videoSegmentTitlesMap);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Must follow the constructor's parameter order exactly; writeValue tags each value with its
    // type, and readValue relies on that tag to return the right kind of object.
    dest.writeValue(getTitle());
    dest.writeValue(getDescription());
    dest.writeValue(getPosterUrl());
    dest.writeValue(getThumbnailUrl());
    dest.writeValue(getViewCount());
    dest.writeValue(getPublishTime());
    dest.writeValue(getLiveLabel());
    dest.writeValue(getProviderName());
    dest.writeValue(getProviderId());
    dest.writeValue(getDuration());
    dest.writeValue(getArticleUrl());
    dest.writeValue(getGenre());
    dest.writeValue(getShowName());
    dest.writeValue(getMainArtistList());
    dest.writeValue(getFeaturedArtistList());
    dest.writeValue(getDirectorList());
    dest.writeValue(getLabelList());
    dest.writeValue(getVideoTypes());
    dest.writeValue(getSyncPointSec());
    // The list's Cue entries are written through Parcel.writeValue as list elements; reading them
    // back needs the class loader given above.
    dest.writeValue(getCues());
    dest.writeValue(getVideoSegmentTitlesMap());
  }

  @Override
  public int describeContents() {
    // 0 means no file descriptors are among the written values.
    return 0;
  }
}
