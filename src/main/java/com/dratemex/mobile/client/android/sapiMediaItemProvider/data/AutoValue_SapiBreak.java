/*
 * Adds Parcelable support to the break value. writeToParcel writes its eleven properties with
 * Parcel.writeValue in a fixed order, and CREATOR reads them back in that same order and passes
 * them to the superclass constructor. Both sides must stay in step.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;
import androidx.annotation.Nullable;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.UiModelChangePayloads;
import java.util.List;
import java.util.Map;

final class AutoValue_SapiBreak extends $AutoValue_SapiBreak {

  public static final Parcelable.Creator<AutoValue_SapiBreak> CREATOR = new Parcelable.Creator<AutoValue_SapiBreak>() {
    @Override
    @SuppressWarnings("unchecked")
    public AutoValue_SapiBreak createFromParcel(Parcel in) {
      // readValue needs this class loader to load the classes of parceled entries, such as the
      // SapiBreakItem objects inside the list.
      ClassLoader classLoader = SapiBreak.class.getClassLoader();
      // Reads in exactly the order writeToParcel writes. Float, Integer and Boolean results are
      // unboxed into the float, int and boolean parameters, so a null in those positions would
      // throw NullPointerException.
      return new AutoValue_SapiBreak(
          (String) in.readValue(classLoader),
          (String) in.readValue(classLoader),
          (String) in.readValue(classLoader),
          (Float) in.readValue(classLoader),
          (Float) in.readValue(classLoader),
          (Float) in.readValue(classLoader),
          (Integer) in.readValue(classLoader),
          (Integer) in.readValue(classLoader),
          (Boolean) in.readValue(classLoader),
          (List<SapiBreakItem>) in.readValue(classLoader),
          (Map<String, String>) in.readValue(classLoader));
    }

    @Override
    public AutoValue_SapiBreak[] newArray(int size) {
      return new AutoValue_SapiBreak[size];
    }
  };

  AutoValue_SapiBreak(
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
    super(id, breakType, type, startTime, startOffset, backToLiveDuration, width, height, active, breakItems, customInfo);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Changing, adding or removing one write without the matching read in createFromParcel shifts
    // every later value into the wrong constructor argument, and the casts there then fail.
    dest.writeValue(getId());
    dest.writeValue(getBreakType());
    dest.writeValue(getType());
    dest.writeValue(getStartTime());
    dest.writeValue(getStartOffset());
    dest.writeValue(getBackToLiveDuration());
    dest.writeValue(getWidth());
    dest.writeValue(getHeight());
    dest.writeValue(getActive());
    dest.writeValue(getBreakItems());
    dest.writeValue(getCustomInfo());
  }

  @Override
  public int describeContents() {
    // 0 declares that the parcel holds no file descriptors.
    return 0;
  }
}
