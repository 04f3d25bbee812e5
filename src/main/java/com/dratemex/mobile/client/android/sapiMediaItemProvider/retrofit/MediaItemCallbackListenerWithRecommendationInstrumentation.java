/*
 * Handles the SapiMediaItemResponse for a request built from a list of known items, and merges
 * playlist data from those items into the fetched ones. The constructor indexes the known items by
 * identifier id. After the base class records status and latency, response instruments the call,
 * parses the items, reports those with a non-"100" status, and rebuilds each fetched item that has
 * a known counterpart. The rebuilt list is delivered when it has any items; otherwise the parsed
 * list is delivered as returned. Rebuilt items take most fields from the fetched item, but
 * playlist instrumentation, finance tickers, tags and the playlist UUID come from the known one.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemInstrumentation;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MediaItemCallbackListenerWithRecommendationInstrumentation extends
        CallbackListener<SapiMediaItemResponse> {
  /**
   * Body of the last successful response, kept after delivery.
   */
  @VisibleForTesting
  protected SapiMediaItemResponse mSapiMediaItemResponse;
  /**
   * Known items keyed by identifier id. It stays null when the constructor receives a null or
   * empty list.
   */
  protected Map<String, SapiMediaItem> mOriginalMetadataMap;

  /**
   * @param sapiMediaItem the mediaItem this request wants loaded
   * @param videoAPITelemetryListener instrumentation listener
   * @param mediaItemResponseListener listener to return back MediaItems to
   * @param url the url that is attempted to be loaded
   * @param originalMetadataList the metadata of the input list that was used to fetch  playlist info from the backend
   */
  public MediaItemCallbackListenerWithRecommendationInstrumentation(
          SapiMediaItem sapiMediaItem,
          VideoAPITelemetryListener videoAPITelemetryListener,
          MediaItemResponseListener mediaItemResponseListener, String url, List<SapiMediaItem> originalMetadataList) {
    super(sapiMediaItem, videoAPITelemetryListener, mediaItemResponseListener, url);

    if (originalMetadataList != null && !originalMetadataList.isEmpty()) {
      mOriginalMetadataMap = new HashMap<>();
      for (int i = 0; i < originalMetadataList.size(); i++) {
        // Null items and items without an identifier are skipped. When two items share an id, the
        // later one replaces the earlier one in the map.
        if (originalMetadataList.get(i) != null && originalMetadataList.get(i).getMediaItemIdentifier() != null) {
          mOriginalMetadataMap.put(originalMetadataList.get(i).getMediaItemIdentifier().getId(), originalMetadataList.get(i));
        }
      }
    }
  }

  private SapiMediaItemInstrumentation getOrCreateInstrumentation(SapiMediaItem item) {
    // A missing instrumentation yields a fresh default instance that is not attached to the item,
    // so its getters supply defaults in the copy made by buildInstrumentation.
    SapiMediaItemInstrumentation instrumentation = item.getMediaItemInstrumentation();
    if (instrumentation == null) {
      instrumentation = new SapiMediaItemInstrumentation();
    }
    return instrumentation;
  }

  @Override
  public void response(Call<SapiMediaItemResponse> call, Response<SapiMediaItemResponse> response) {
    // Must run first: it sets the status code, response length and latency that the getters below
    // return.
    super.response(call, response);
    if (response.isSuccessful()) {
      mSapiMediaItemResponse = response.body();
      // On success the instrumentation string comes from the response body; on failure null is
      // sent instead.
      instrumentResponse(getLatency(), getStatusCode(), getResponseLength(),
              mSapiMediaItemResponse.getInstrumentString());
      // Parses the body into items, passing null as the first argument and the shared config as
      // the second.
      List<SapiMediaItem> sapiMediaItems = mSapiMediaItemResponse
              .getMediaItemList(null, getConfig());
      logInvalidSapiMediaItemsFromList(sapiMediaItems);
      // Contains only fetched items that matched a known item, so unmatched items are absent from
      // this list.
      List<SapiMediaItem> playlistItems = updateMediaItemListWithPlaylistInfo(sapiMediaItems);

      // Example: fetched A, B and C with known A and C gives [A', C']. With no known items or no
      // matches the list is empty, and the fetched list is delivered unchanged.
      if (playlistItems == null || playlistItems.isEmpty()){
        getMediaItemResponseListener().onMediaItemsAvailable(sapiMediaItems);
      } else {
        getMediaItemResponseListener().onMediaItemsAvailable(playlistItems);
      }
    } else {
      // For a non-2xx status the call is only instrumented, and the MediaItemResponseListener is
      // never called.
      instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
    }
  }

  /**
   * This function matches and takes out any playlist info from the original metadata list we send to the backend
   * and returns fetched sapiMediaItems with this playlist info added.
   * @param sapiMediaItems list of mediaItems that we want to add playlist info to
   * @return a new list of sapiMediaItems with their playlist related information copied over
   */
  @VisibleForTesting
  List<SapiMediaItem> updateMediaItemListWithPlaylistInfo(@NonNull List<SapiMediaItem> sapiMediaItems) {
    List<SapiMediaItem> resultItems = new ArrayList<>();
    // Returns an empty list rather than null, so the caller's isEmpty check falls back to the
    // fetched list.
    if (mOriginalMetadataMap == null || mOriginalMetadataMap.isEmpty()){
      return resultItems;
    }

    for (int j = 0; j < sapiMediaItems.size(); j++) {
      SapiMediaItem sapiMediaItem = sapiMediaItems.get(j);
      // Items without an identifier cannot be looked up and are dropped.
      if (sapiMediaItem == null || sapiMediaItem.getMediaItemIdentifier() == null) {
        continue;
      }

      SapiMediaItem originalSapiMediaItem = mOriginalMetadataMap.get(sapiMediaItem.getMediaItemIdentifier().getId());
      // Fetched items with no known counterpart are dropped.
      if (originalSapiMediaItem != null) {
        // Metadata and source are rebuilt as new objects; each stays null when the fetched item
        // has none.
        SapiMetaData metaData = null;
        if (sapiMediaItem.getMetaData() != null) {
          SapiMetaData sapiMetaData = sapiMediaItem.getMetaData();
          metaData = buildMetaDataFromMetaData(sapiMetaData);
        }

        SapiSource source = null;
        if (sapiMediaItem.getSource() != null) {
          SapiSource sapiSource = sapiMediaItem.getSource();
          source = buildSapiSourceFromSapiSource(sapiSource);
        }

        SapiMediaItemIdentifier sapiMediaItemIdentifier = null;
        if (sapiMediaItem.getMediaItemIdentifier() != null) {
          SapiMediaItemIdentifier itemIdentifier = sapiMediaItem.getMediaItemIdentifier();
          // The new identifier keeps the fetched id but carries instrumentation whose playlist
          // UUID comes from the known item.
          SapiMediaItemInstrumentation instrumentation = buildInstrumentation(sapiMediaItem, originalSapiMediaItem);
          sapiMediaItemIdentifier = buildSapiItemIdentifier(itemIdentifier, instrumentation);

        }
        SapiMediaItem newSapiMediaItem = buildSapiMediaItem(sapiMediaItem, originalSapiMediaItem, metaData, source, sapiMediaItemIdentifier);
        resultItems.add(newSapiMediaItem);
      }
    }
    return resultItems;
  }

  /**
   * This function instantiates and returns a new SapiMediaItem which its values set to passed in parameters
   */
  @NonNull
  private SapiMediaItem buildSapiMediaItem(SapiMediaItem sapiMediaItem, SapiMediaItem originalSapiMediaItem,
                                           SapiMetaData metaData, SapiSource source, SapiMediaItemIdentifier sapiMediaItemIdentifier) {
    // Copies fields one by one into a new item, mostly from the fetched item. A field of
    // SapiMediaItem that is not set here stays at its default in the rebuilt item.
    SapiMediaItem newSapiMediaItem = new SapiMediaItem();
    newSapiMediaItem.setStatusCode(sapiMediaItem.getStatusCode());
    newSapiMediaItem.setStatusMessage(sapiMediaItem.getStatusMessage());
    newSapiMediaItem.setSegments(sapiMediaItem.getSegments());
    newSapiMediaItem.setMetaData(metaData);
    newSapiMediaItem.setCdn(sapiMediaItem.getCdn());
    newSapiMediaItem.setId(sapiMediaItem.getId());
    newSapiMediaItem.setMidrollAdoptDur(sapiMediaItem.getMidrollAdoptDur());
    newSapiMediaItem.setLmsId(sapiMediaItem.getLmsId());
    newSapiMediaItem.setIsrc(sapiMediaItem.getIsrc());
    newSapiMediaItem.setMmActivityId(sapiMediaItem.getMmActivityId());
    newSapiMediaItem.setType(sapiMediaItem.getType());
    newSapiMediaItem.setSpaceId(sapiMediaItem.getSpaceId());
    newSapiMediaItem.setIsCastable(sapiMediaItem.getIsCastable());
    newSapiMediaItem.setNielsenBeacons(sapiMediaItem.getNielsenBeacons());
    newSapiMediaItem.setPlaylistInstrumentation(originalSapiMediaItem.getPlaylistInstrumentation());
    newSapiMediaItem.setFinanceTickers(originalSapiMediaItem.getFinanceTickers());
    newSapiMediaItem.setTags(originalSapiMediaItem.getTags());
    newSapiMediaItem.setWidth(sapiMediaItem.getWidth());
    newSapiMediaItem.setHeight(sapiMediaItem.getHeight());
    newSapiMediaItem.setSource(source);
    newSapiMediaItem.setVrm(sapiMediaItem.getVrm());
    newSapiMediaItem.setAdsDelegate(sapiMediaItem.getAdsDelegate());
    newSapiMediaItem.setWifiAllowed(sapiMediaItem.isWifiAllowed());
    newSapiMediaItem.setMediaItemIdentifier(sapiMediaItemIdentifier);
    newSapiMediaItem.setLiveScrubbingAllowed(sapiMediaItem.isLiveScrubbingAllowed());
    newSapiMediaItem.setEventStart(sapiMediaItem.getEventStart());
    newSapiMediaItem.setEventEnd(sapiMediaItem.getEventEnd());
    newSapiMediaItem.setVideoMetricClassificationComscore6(sapiMediaItem.getVideoMetricClassificationComscore6());

    return newSapiMediaItem;
  }

  /**
   * This function instantiates and returns a new SapiMediaItemIdentifier which its values set to passed in parameters
   */
  @Nullable
  private SapiMediaItemIdentifier buildSapiItemIdentifier(@Nullable SapiMediaItemIdentifier itemIdentifier, @Nullable SapiMediaItemInstrumentation instrumentation) {
    SapiMediaItemIdentifier copySapiMediaIdentifier = null;
    // Returns null for a null identifier; otherwise only the id and the given instrumentation are
    // kept.
    if (itemIdentifier != null) {
      copySapiMediaIdentifier = SapiMediaItemIdentifier.builder()
              .id(itemIdentifier.getId())
              .mediaItemInstrumentation(instrumentation).build();
    }
    return copySapiMediaIdentifier;
  }

  /**
   * Function instantiates and returns a new SapiMediaItemInstrumentation which its values set to passed in parameters
   * @return a new SapiMediaItemInstrumentation which its values set to passed in parameters
   */
  @Nullable
  private SapiMediaItemInstrumentation buildInstrumentation(SapiMediaItem sapiMediaItem, SapiMediaItem originalSapiMediaItem) {
    SapiMediaItemInstrumentation mediaItemInstrumentation = null;
    // Every value except playlistUuid comes from the fetched item's instrumentation. If the known
    // item has no instrumentation, the UUID is read from a fresh default instance.
    if (sapiMediaItem.getMediaItemIdentifier() != null) {
      SapiMediaItemInstrumentation itemInstrument = getOrCreateInstrumentation(sapiMediaItem);
      SapiMediaItemInstrumentation originalItemInstrument = getOrCreateInstrumentation(originalSapiMediaItem);
      mediaItemInstrumentation = itemInstrument
              .copy(itemInstrument.getPaId(), itemInstrument.getPlaylistSection(),
                      originalItemInstrument.getPlaylistUuid(), itemInstrument.getRequestId(), itemInstrument.getRoomId(), itemInstrument.getVideoReqType(),
                      itemInstrument.getCustomAnalytics());
    }

    return mediaItemInstrumentation;
  }

  /**
   * Function instantiates and returns a new SapiSource which its values set to passed in parameters
   */
  @Nullable
  private SapiSource buildSapiSourceFromSapiSource(SapiSource sapiSource) {
    // The streaming URL is passed through getValidStreamingUrl; the item list, manifest and
    // content type are reused as they are.
    String validUrl = SapiSource.getValidStreamingUrl(sapiSource.getStreamingUrl());
    return SapiSource.builder().streamingUrl(validUrl)
            .sourceItemList(sapiSource.getSourceItemList()).manifest(sapiSource.getManifest())
            .contentType(sapiSource.getContentType()).build();
  }

  /**
   * Converts metaData to MetaData instance object.
   *
   * @return MetaData instance object
   */
  @NonNull
  private SapiMetaData buildMetaDataFromMetaData(SapiMetaData sapiMetaData) {
    // Copies metadata field by field into a new instance through the builder. Fields not listed
    // here are not carried over.
    return SapiMetaData.builder()
            .articleUrl(sapiMetaData.getArticleUrl())
            .title(sapiMetaData.getTitle())
            .description(sapiMetaData.getDescription())
            .thumbnailUrl(sapiMetaData.getThumbnailUrl())
            .posterUrl(sapiMetaData.getThumbnailUrl())
            .publishTime(sapiMetaData.getPublishTime())
            .featuredArtistList(sapiMetaData.getFeaturedArtistList())
            .directorList(sapiMetaData.getDirectorList())
            .mainArtistList(sapiMetaData.getMainArtistList())
            .labelList(sapiMetaData.getLabelList())
            .showName(sapiMetaData.getShowName())
            .providerId(sapiMetaData.getProviderId())
            .providerName(sapiMetaData.getProviderName())
            .duration(sapiMetaData.getDuration())
            .posterUrl(sapiMetaData.getPosterUrl())
            .viewCount(sapiMetaData.getViewCount())
            .genre(sapiMetaData.getGenre())
            .videoSegmentTitlesMap(sapiMetaData.getVideoSegmentTitlesMap())
            .liveLabel(sapiMetaData.getLiveLabel())
            .syncPointSec(sapiMetaData.getSyncPointSec())
            .build();
  }
}
