package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.location.Location;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ui.ScalableViewUtils;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

@AutoValue
@Deprecated
public abstract class InputOptions implements Parcelable {
  private static final String TAG = InputOptions.class.getSimpleName();

  /**
   * Returns the {@code Builder} for {@link InputOptions}.
   * @return the builder with default values
   */
  public static Builder builder() {
    // The defaults make every non-null String, int, float and map property set before build().
    // experienceName has no default, and build() then checks it. Scale types default to the raw
    // value 0, and the three maps default to immutable empty maps.
    return new $AutoValue_InputOptions.Builder()
        .mimeType(3)
        .experienceType("")
        .continuousPlayEnabled(false)
        .isVertical(false)
        .repeatMode(false)
        .rawVideoScaleType(0)
        .rawImageScaleType(0)
        .lightboxVideosMode("related-videos")
        .aspectRatio(0.0f)
        .customOptions(Collections.<String, String>emptyMap())
        .networkHeaders(Collections.<String, String>emptyMap())
        .videoSegmentTitlesMap(Collections.<String, String>emptyMap());
  }

  public abstract String getExperienceName();

  public abstract String getExperienceType();

  @Nullable
  public abstract String getVideoUUid();

  @Nullable
  public abstract String getVideoUrl();

  @Nullable
  public abstract String getPosterUrl();

  /**
   * The networkHeaders map of additional headers to apply to network requests
   *
   * @return networkHeaders
   */
  public abstract Map<String, String> getNetworkHeaders();

  /**
   * The customOptions map in the MediaItemProvider request
   *
   * @return customOptions
   */
  public abstract Map<String, String> getCustomOptions();

  @Nullable
  public abstract List<String> getVideoUUidList();

  @Nullable
  public abstract String getChannelId();

  @Nullable
  public abstract String getChannelAlias();

  @Nullable
  public abstract List<YVideoMetadata> getVideoMetadataList();

  @Nullable
  public abstract Map<String, String> getVideoSegmentTitlesMap();

  @Nullable
  public abstract String getAdDebug();

  @Nullable
  public abstract ImageView.ScaleType getVideoScaleType();

  @Nullable
  public abstract ImageView.ScaleType getImageScaleType();

  public abstract int getRawVideoScaleType();

  public abstract int getRawImageScaleType();

  @Nullable
  public abstract Location getLocation();

  public abstract int getMimeType();

  public abstract boolean isContinuousPlayEnabled();

  public abstract boolean getRepeatMode();

  public abstract boolean getIsVertical();

  public abstract float getAspectRatio();

  public abstract String getLightboxVideosMode();

  @Nullable
  public abstract InstrumentationParams getInstrumentationParamOptions();

  /**
   * Copies the shared experience, location, mime type, orientation and aspect ratio settings onto
   * a SapiMediaItem. The item passed in is changed in place.
   */
  private void updateMediaItemParams(final SapiMediaItem sapiMediaItem) {
    sapiMediaItem.setExperienceName(getExperienceName());
    sapiMediaItem.setExperienceType(getExperienceType());
    sapiMediaItem.setLocation(getLocation());
    sapiMediaItem.setMimeType(SapiMediaItemToYVideoAdapterUtil
        .getMimeTypeFromInt(getMimeType()));
    sapiMediaItem.setVertical(getIsVertical());
    sapiMediaItem.setAspectRatio(getAspectRatio());
  }

  /**
   * An ImageView.ScaleType, when one is set, takes precedence over the raw int. For example, with
   * imageScaleType null and rawImageScaleType 0, the result is 0.
   */
  public int getMeasuredImageScaleType() {
    return getImageScaleType() == null ? getRawImageScaleType()
        : ScalableViewUtils.convertImageScaleType(getImageScaleType());
  }

  public int getMeasuredVideoScaleType() {
    return getVideoScaleType() == null ? getRawVideoScaleType()
        : ScalableViewUtils.convertImageScaleType(getVideoScaleType());
  }

  /**
   * Checked in order: uuid, url, uuid list, then metadata list. The first non-empty one is
   * returned. The lists are joined with ", ", so ["a","b"] gives "a, b". If nothing is set, the
   * result is "".
   */
  public String getUniqueId() {
    if (!TextUtils.isEmpty(getVideoUUid())) {
      return getVideoUUid();
    } else if (!TextUtils.isEmpty(getVideoUrl())) {
      return getVideoUrl();
    } else if (getVideoUUidList() != null && !getVideoUUidList().isEmpty()) {
      return TextUtils.join(", ", getVideoUUidList());
    } else if (getVideoMetadataList() != null && !getVideoMetadataList().isEmpty()) {
      List<String> uuidList = new ArrayList<>();
      for (YVideoMetadata metadata : getVideoMetadataList()) {
        // A metadata entry with a null uuid adds the text "null" to the joined string.
        uuidList.add(metadata.getUuid());
      }
      return TextUtils.join(", ", uuidList);
    }

    return "";
  }

  /**
   * Returns an id for the video: the video uuid if set, otherwise the video url.
   * @return identifier of the video
   */
  public String getVideoId() {
    if (!TextUtils.isEmpty(getVideoUUid())) {
      return getVideoUUid();
    } else {
      // May return null or an empty string when neither the uuid nor the url is set.
      return getVideoUrl();
    }
  }

  /**
   * Converts this set of inputs to a {@link MediaItem}.
   * @return a MediaItem
   */
  @Nonnull
  public MediaItem toMediaItem() {
    // Any non-empty url wins. A url with a uuid or channel beside it gives a plain
    // DefaultMediaItem, and the uuid, channel, headers and options are all ignored.
    if (TextUtils.isEmpty(getVideoUrl())) {
      final SapiMediaItemIdentifier mediaItemIdentifier = SapiMediaItemIdentifier.builder()
          .id(getVideoUUid())
          .channelName(getChannelAlias())
          .channelId(getChannelId())
          .uuidList(getVideoUUidList())
          .adDebug(getAdDebug())
          .build();

      final SapiMediaItem sapiMediaItem = new SapiMediaItem();
      updateMediaItemParams(sapiMediaItem);
      sapiMediaItem.setPosterUrl(getPosterUrl());
      sapiMediaItem.setCustomOptionsMap(getCustomOptions());
      sapiMediaItem.setNetworkHeaders(getNetworkHeaders());
      // The request id and paId are copied only when instrumentation params were supplied.
      // Otherwise the item keeps its own values.
      if (getInstrumentationParamOptions() != null) {
        sapiMediaItem.setRequestId(getInstrumentationParamOptions().getRequestId());
        sapiMediaItem.setPaId(getInstrumentationParamOptions().getPaId());
      }

      sapiMediaItem.setMediaItemIdentifier(mediaItemIdentifier);

      return sapiMediaItem;
    } else {
      return new DefaultMediaItem(getVideoUrl(), "");
    }
  }

  /**
   * Converts this set of inputs to a list of {@link MediaItem}s.
   *
   * When a metadata list is set, only its entries that carry a
   * {@link SapiMediaItem} are included.
   * @return a non-null list of MediaItems
   */
  @Nonnull
  public List<MediaItem> toMediaItems() {
    final List<MediaItem> mediaItems = new ArrayList<>();

    // A metadata list, even an empty one, takes precedence over the uuid list. An empty metadata
    // list therefore returns an empty list.
    if (getVideoMetadataList() != null) {
      for (YVideoMetadata metaData : getVideoMetadataList()) {
        if (metaData != null && metaData.getVideoInfo() != null
            && metaData.getVideoInfo().getMediaItem() != null
            && metaData.getVideoInfo().getMediaItem() instanceof SapiMediaItem) {
          SapiMediaItem sapiMediaItem = (SapiMediaItem) metaData
              .getVideoInfo().getMediaItem();
          // The SapiMediaItem held by the metadata is changed in place rather than copied.
          updateMediaItemParams(sapiMediaItem);
          mediaItems.add(sapiMediaItem);
        }
      }
    } else if (getVideoUUidList() != null) {
      for (String uuid : getVideoUUidList()) {
        // The uuid list is cleared so each copy builds a single-uuid item. Each build() runs the
        // mandatory-field checks again, and a url, if set, still turns every entry into the same
        // DefaultMediaItem.
        mediaItems.add(this.toBuilder().videoUUidList(null).videoUUid(uuid).build().toMediaItem());
      }
    } else {
      // Neither list is set, so the result is always exactly one item.
      mediaItems.add(this.toMediaItem());
    }

    return mediaItems;
  }

  /**
   * Returns the string version of this set of inputs.
   * @return the string representation of the inputs
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    if (!TextUtils.isEmpty(getVideoUUid())) {
      sb.append(" videoUUid: " + getVideoUUid());
    }
    if (!TextUtils.isEmpty(getVideoUrl())) {
      sb.append(" videoUrl: " + getVideoUrl());
    }

    if (!TextUtils.isEmpty(getPosterUrl())) {
      sb.append(" posterUrl: " + getPosterUrl());
    }

    if (!TextUtils.isEmpty(getChannelId())) {
      sb.append(" channelId: " + getChannelId());
    }

    if (!TextUtils.isEmpty(getChannelAlias())) {
      sb.append(" channelAlias: " + getChannelAlias());
    }

    // Checked for null rather than emptiness, so an empty experience name is still appended.
    if (getExperienceName() != null) {
      sb.append(" experienceName " + getExperienceName());
    }

    if (!TextUtils.isEmpty(getExperienceType())) {
      sb.append(" experienceType " + getExperienceType());
    }

    if (getLocation() != null) {
      sb.append(" location: " + getLocation().toString());
    }
    if (getVideoScaleType() != null) {
      sb.append(" videoScaleType: " + getVideoScaleType().toString());
    }

    if (getImageScaleType() != null) {
      sb.append(" imageScaleType: " + getImageScaleType().toString());
    }

    sb.append(" continuousPlay: " + isContinuousPlayEnabled());
    sb.append(" repeatMode: " + getRepeatMode());

    return sb.toString();
  }

  /**
   * Converts the field values of this {@code InputOptions} into
   * its corresponding fields in its {@code Builder}.
   * @return builder of this InputOptions
   */
  public abstract Builder toBuilder();

  /**
   * Builder for {@link InputOptions}, which is generated by Autovalue.
   *
   */
  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder videoUUid(String videoUUid);

    public abstract Builder videoUrl(String videoUrl);

    public abstract Builder posterUrl(String posterUrl);

    /**
     * Sets the map of additional headers to apply to network requests.
     *
     * @param networkHeaders Map of headers to add to outgoing requests.
     * @return {@link Builder}
     */
    public abstract Builder networkHeaders(Map<String, String> networkHeaders);

    /**
     * Sets the map of custom options to apply to MediaItemProvider requests.
     *
     * @param customOptions Map of custom options to add to MediaItemProvider requests.
     * @return {@link Builder}
     */
    public abstract Builder customOptions(Map<String, String> customOptions);

    public abstract Builder videoUUidList(List<String> videoUuidList);

    /**
     * Sets the channel id input.
     * @param channelId Channel id
     * @return {@link Builder}
     */
    public abstract Builder channelId(String channelId);

    /**
     * Sets the channel alias input.
     * @param channelAlias Channel alias
     * @return {@link Builder}
     */
    public abstract Builder channelAlias(String channelAlias);

    public abstract Builder videoMetadataList(List<YVideoMetadata> videoMetaDataList);

    public abstract Builder videoSegmentTitlesMap(Map<String, String> videoSegmentTitlesMap);

    /**
     * Sets the AdDebug input.
     * @param adDebug AdDebug, nullable
     * @return {@link Builder}
     */
    public abstract Builder adDebug(String adDebug);

    public abstract Builder videoScaleType(ImageView.ScaleType videoScaleType);

    public abstract Builder imageScaleType(ImageView.ScaleType imageScaleType);

    public abstract Builder rawImageScaleType(int scaleType);

    public abstract Builder rawVideoScaleType(int scaleType);

    public abstract Builder location(Location location);

    public abstract Builder experienceName(String experienceName);

    public abstract Builder experienceType(String experienceType);

    public abstract Builder mimeType(int mimeType);

    public abstract Builder continuousPlayEnabled(boolean continuousPlayEnabled);

    public abstract Builder repeatMode(boolean repeatMode);

    public abstract Builder isVertical(boolean isVertical);

    public abstract Builder aspectRatio(float aspectRatio);

    public abstract Builder lightboxVideosMode(String lightboxVideosMode);

    /**
     * Sets the InstrumentationParams input.
     * @param instrumentationParams InstrumentationParams
     * @return {@link Builder}
     */
    public abstract Builder instrumentationParamOptions(
        InstrumentationParams instrumentationParams);

    abstract InputOptions autoBuild();

    /**
     * The checks run only after AutoValue has built the object, so its own null checks on required
     * properties fail first.
     */
    public InputOptions build() {
      final InputOptions inputOptions = autoBuild();
      assertMandatoryFields(inputOptions);

      return inputOptions;
    }

    /**
     * Asserts the input option to determine if it is valid.
     * @param inputOptions The options to perform the assertions on
     */
    private void assertMandatoryFields(final InputOptions inputOptions) {
      // is this a valid stream.
      if (TextUtils.isEmpty(inputOptions.getVideoId())
          && TextUtils.isEmpty(inputOptions.getChannelId())
          && TextUtils.isEmpty(inputOptions.getChannelAlias())
          && inputOptions.getVideoMetadataList() != null && inputOptions.getVideoMetadataList()
          .isEmpty()) {
        failWith("Either uuid or streaming url or channel-id or channelAlias or a metaData list "
            + "is required");
      }

      // is this videofeeder/MediaItemProvider identifiable
      if (TextUtils.isEmpty(inputOptions.getExperienceName())) {
        failWith("ExperienceName is required");
      }
    }

    /**
     * Throws only outside production. In production the message is built and dropped, so build()
     * returns the invalid options. Calls YVideoSdk.getInstance(), so the SDK singleton must be
     * configured before any build().
     */
    void failWith(String reason) {
      OathVideoConfig config = YVideoSdk.getInstance().getConfig();
      String errorMessage = String.format("Failed to load video with reason=%s for siteId=%s and "
          + "devType=%s", reason, config.getSite(), config.getDevType());
      if (!config.isProduction()) {
        throw new RuntimeException(errorMessage);
      }
    }
  }
}
