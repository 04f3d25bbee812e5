/*
 * Adds Parcelable support to the source value. writeToParcel writes the five properties with
 * Parcel.writeValue, and CREATOR reads them back in the same order into the superclass
 * constructor. Because every property is nullable, null values pass through unchanged.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightraySource;
import java.util.List;

final class AutoValue_SapiSource extends $AutoValue_SapiSource {

  public static final Parcelable.Creator<AutoValue_SapiSource> CREATOR = new Parcelable.Creator<AutoValue_SapiSource>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_SapiSource createFromParcel(Parcel in) {
      // The class loader lets readValue load the class of each SapiSourceItem in the list and the
      // LightrayData object.
      ClassLoader classLoader = SapiSource.class.getClassLoader();
      return new AutoValue_SapiSource(
          (String) in.readValue(classLoader),
          (String) in.readValue(classLoader),
          (List<SapiSourceItem>) in.readValue(classLoader),
          (String) in.readValue(classLoader),
          (LightrayData) in.readValue(classLoader));
    }

    @Override
    public AutoValue_SapiSource[] newArray(int size) {
      return new AutoValue_SapiSource[size];
    }
  };

  AutoValue_SapiSource(
      @Nullable String streamingUrl,
      @Nullable String contentType,
      @Nullable List<SapiSourceItem> sourceItemList,
      @Nullable String manifest,
      @Nullable LightrayData lightrayData) {
    super(streamingUrl, contentType, sourceItemList, manifest, lightrayData);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the read order in createFromParcel, or values land in the wrong
    // constructor arguments.
    dest.writeValue(getStreamingUrl());
    dest.writeValue(getContentType());
    dest.writeValue(getSourceItemList());
    dest.writeValue(getManifest());
    dest.writeValue(getLightrayData());
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
