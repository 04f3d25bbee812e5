/*
 * Copies a media item's id, ad response and ad breaks into an immutable AutoValue value, then
 * writes them out as JSON shaped as videos.result[0] holding those fields. fromVideo fills the
 * generated builder, and toMvidJsonObject reads the same getters back.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@AutoValue
public abstract class SapiMvidAdapter {
  public static final String LOG_TAG = "SapiMvidAdapter";

  @Nullable
  abstract String getAdResponse();

  @Nullable
  abstract String getAdBreaks();

  @Nullable
  abstract String getId();

  /**
   * Calls getMediaItemIdentifier().getId() directly, so the video's identifier must be non-null.
   */
  public static SapiMvidAdapter fromVideo(SapiMediaItem video) {
    return builder()
        .id(video.getMediaItemIdentifier().getId())
        .adResponse(video.getYvapAdResponse())
        .adBreaks(video.getYvapAdBreaks())
        .build();
  }

  public static Builder builder() {
    return new AutoValue_SapiMvidAdapter.Builder();
  }

  public JSONObject toMvidJsonObject() {
    JSONObject mvidJsonObject = new JSONObject();
    try {
      JSONObject videosJsonObject = new JSONObject();
      mvidJsonObject.put("videos", videosJsonObject);
      JSONArray array = new JSONArray();
      videosJsonObject.put("result", array);
      JSONObject adJsonObject = new JSONObject();
      array.put(0, adJsonObject);

      // Unlike id and adBreaks, adResponse is put without a null check; with org.json, putting a
      // null value leaves no adResponse key at all.
      adJsonObject.put("adResponse", getAdResponse());

      if (getId() != null) {
        adJsonObject.put("id", getId());
      }

      if (getAdBreaks() != null) {
        adJsonObject.put("adBreaks", getAdBreaks());
      }

    } catch (JSONException e) {
      e.getMessage();
    }
    // On a JSONException the partly built object is still returned, holding whatever keys were put
    // before the failure.
    return mvidJsonObject;
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder adResponse(String adResponse);

    public abstract Builder adBreaks(String adBreaks);

    public abstract Builder id(String mediaItemId);

    public abstract SapiMvidAdapter build();
  }

}
