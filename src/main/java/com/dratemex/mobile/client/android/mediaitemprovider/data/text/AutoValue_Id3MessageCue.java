/*
 * Parcelable form of Id3MessageCue: writeToParcel and CREATOR.createFromParcel must move the
 * fields in the same order, two strings, three longs, then a flag-prefixed parsed content and a
 * flag-prefixed raw byte array.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.autoparcel.JsonObjectTypeAdapter;

final class AutoValue_Id3MessageCue extends $AutoValue_Id3MessageCue {

  /**
   * One shared adapter serves both directions; it stores the parsed content as its JSON string.
   */
  private static final JsonObjectTypeAdapter JSON_OBJECT_TYPE_ADAPTER = new JsonObjectTypeAdapter();

  AutoValue_Id3MessageCue(java.lang.String type, java.lang.String underlyingType, long startTimeMS, long rawStartTimeMS, long durationMS, @Nullable com.google.gson.JsonObject parsedContent, @Nullable byte[] rawData) {
    super(type, underlyingType, startTimeMS, rawStartTimeMS, durationMS, parsedContent, rawData);
  }

  public static final Parcelable.Creator<AutoValue_Id3MessageCue> CREATOR = new Parcelable.Creator<AutoValue_Id3MessageCue>() {
    @Override
    public AutoValue_Id3MessageCue createFromParcel(Parcel in) {
      // Reads in exactly the order writeToParcel writes; a flag of 0 means the value follows, and
      // any other flag yields null without reading more.
      return new AutoValue_Id3MessageCue(
              in.readString(),
              in.readString(),
              in.readLong(),
              in.readLong(),
              in.readLong(),
              (in.readInt() == 0) ? JSON_OBJECT_TYPE_ADAPTER.fromParcel(in) : null,
              (in.readInt() == 0) ? in.createByteArray() : null
      );
    }

    @Override
    public AutoValue_Id3MessageCue[] newArray(int size) {
      return new AutoValue_Id3MessageCue[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int i) {
    dest.writeString(getType());
    dest.writeString(getUnderlyingType());
    dest.writeLong(getStartTimeMS());
    dest.writeLong(getRawStartTimeMS());
    dest.writeLong(getDurationMS());
    // Flag 1 marks a null value, so nothing else is written for it; flag 0 is followed by the
    // content, e.g. {"a":1} becomes 0 and then that string.
    if (getParsedContent() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        JSON_OBJECT_TYPE_ADAPTER.toParcel(getParsedContent(), dest);
    }
    if (getRawData() == null) {
        dest.writeInt(1);
    } else {
        dest.writeInt(0);
        dest.writeByteArray(getRawData());
    }
  }
}
