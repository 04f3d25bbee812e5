/*
 * Handles a successful video response by reporting the call, reporting each video with a bad
 * status, merging playlist fields from the caller's original video list into the returned videos,
 * and passing the result to the video response listener. The original list is turned into an id
 * map once in the constructor and read on every response. An unsuccessful response is only
 * reported and never reaches the video listener.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.network.data.VideoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The callback listener used with Retrofit for video response content. Extends {@link SapiCallbackListener}.
 */
@Deprecated
public class SapiVideoCallbackListenerWithRelatedVideoInstrumentation extends SapiCallbackListener<VideoResponse> {

    @VisibleForTesting
    protected VideoResponse mVideoResponse;
    /**
     * Null when the constructor got no metadata list or an empty one;
     * updateVideoListWithPlaylistInfo then returns null.
     */
    protected Map<String, YVideo> mOriginalMetadataMap;

    public SapiVideoCallbackListenerWithRelatedVideoInstrumentation(List<String> uuids,
                                           Location location,
                                           VideoResponseListener listener,
                                           NetworkInstrumentationListener instrumentationListener,
                                           String url,
                                           List<YVideo> originalMetadata) {
        super(uuids, location, listener, instrumentationListener, url);
        // Keyed by video id; if two entries share an id, the later one in the list wins.
        if (originalMetadata != null && !originalMetadata.isEmpty()) {
            mOriginalMetadataMap = new HashMap<>();
            for (int i = 0; i < originalMetadata.size(); ++i) {
                mOriginalMetadataMap.put(originalMetadata.get(i).getId(), originalMetadata.get(i));
            }
        }
    }

    @Override
    public void response(Call<VideoResponse> call, Response<VideoResponse> response) {
        // Must run first: it fills the status code, message length and latency that the getters
        // below return.
        super.response(call, response);

        if (response.isSuccessful()) {
            // Kept in a field so it can be read after the call; the instrument string reported
            // next comes from this body.
            mVideoResponse = response.body();

            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(),
                    mVideoResponse.getInstrumentString());
            List<YVideo> videos = mVideoResponse.getVideosList();
            logInvalidVideosFromList(videos);

            List<YVideo> updatedVideos = updateVideoListWithPlaylistInfo(videos);

            // Falls back to the unmerged videos when merging returned null (no metadata) or an
            // empty list, e.g. when the response held no videos.
            getVideoResponseListener().handleVideos(
                    updatedVideos != null && !updatedVideos.isEmpty() ? updatedVideos : videos);
        } else {
            // No body to read, so the call is reported without an instrument string and the video
            // listener is not called.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }

    /**
     * Handles updating each YVideo in the videoList with relevant playlist info. Relevant
     * info is defined as {@link YVideo#getPlaylistId()}, {@link YVideo#getTags()},
     * {@link YVideo#getPlaylistInstrumentation()}, {@link YVideo#getVrm()} and
     * {@link YVideo#getFinanceTickers()}.
     *
     * @param videoList The list of videos to update
     * @return A new list with a copy of each video that has this info attached, or null when
     * there is no original metadata.
     */
    @VisibleForTesting
    List<YVideo> updateVideoListWithPlaylistInfo(@NonNull List<YVideo> videoList) {
        // No metadata means nothing to merge; the caller reads null as using the response list
        // unchanged.
        if (mOriginalMetadataMap == null || mOriginalMetadataMap.isEmpty()) {
            return null;
        }

        YVideo curVideoToUpdate;
        YVideo videoInMetadata;
        List<YVideo> updatedVideoList = new ArrayList<>();
        // Output keeps the response order and size: for response ids [A, B] the result is new
        // videos [A', B'], each looked up in the map by its id.
        for (int i = 0; i < videoList.size(); ++i) {
            curVideoToUpdate = videoList.get(i);
            videoInMetadata = mOriginalMetadataMap.get(curVideoToUpdate.getId());

            // Every field comes from the response video except playlist id, playlist
            // instrumentation, vrm, finance tickers and tags, which come from the metadata entry
            // with the same id.
            YVideo updatedVideo = YVideo.builder()
                    .statusCode(curVideoToUpdate.getStatusCode())
                    .statusMessage(curVideoToUpdate.getStatusMessage())
                    .title(curVideoToUpdate.getTitle())
                    .segments(curVideoToUpdate.getSegments())
                    .description(curVideoToUpdate.getDescription())
                    .streamingUrl(curVideoToUpdate.getStreamingUrl())
                    .cdn(curVideoToUpdate.getCdn())
                    .thumbnailUrl(curVideoToUpdate.getThumbnailUrl())
                    .id(curVideoToUpdate.getId())
                    .publishTime(curVideoToUpdate.getPublishTime())
                    .midrollAdoptDur(curVideoToUpdate.getMidrollAdoptDur())
                    .duration(curVideoToUpdate.getDuration())
                    .lmsId(curVideoToUpdate.getLmsId())
                    .isrc(curVideoToUpdate.getIsrc())
                    .mmActivityId(curVideoToUpdate.getMmActivityId())
                    .featuredArtistList(curVideoToUpdate.getFeaturedArtistList())
                    .directorList(curVideoToUpdate.getDirectorList())
                    .mainArtistList(curVideoToUpdate.getMainArtistList())
                    .labelList(curVideoToUpdate.getLabelList())
                    .showName(curVideoToUpdate.getShowName())
                    .providerId(curVideoToUpdate.getProviderId())
                    .providerName(curVideoToUpdate.getProviderName())
                    .eventType(curVideoToUpdate.getEventType())
                    .spaceId(curVideoToUpdate.getSpaceId())
                    .isCastable(curVideoToUpdate.getIsCastable())
                    .playlistId(videoInMetadata.getPlaylistId())
                    .playlistInstrumentation(videoInMetadata.getPlaylistInstrumentation())
                    .vrm(videoInMetadata.getVrm())
                    .financeTickers(videoInMetadata.getFinanceTickers())
                    .articleUrl(curVideoToUpdate.getArticleUrl())
                    .drmType(curVideoToUpdate.getDrmType())
                    .aspectRatio(curVideoToUpdate.getAspectRatio())
                    .isDrmProtected(curVideoToUpdate.getIsDrmProtected())
                    .tags(videoInMetadata.getTags())
                    .width(curVideoToUpdate.getWidth())
                    .height(curVideoToUpdate.getHeight())
                    .viewCount(curVideoToUpdate.getViewCount())
                    .isLiveScrubbingAllowed(curVideoToUpdate.getIsLiveScrubbingAllowed())
                    .eventStart(curVideoToUpdate.getEventStart())
                    .eventEnd(curVideoToUpdate.getEventEnd())
                    .build()

                    // These are set on the built video rather than through the builder
                    .setHlsMasterPlaylist(curVideoToUpdate.getHlsMasterPlaylist())
                    .setHlsMediaPlaylistCache(curVideoToUpdate.getHlsMediaPlaylistCache())
                    .setLightrayData(curVideoToUpdate.getLightrayData());
            updatedVideoList.add(updatedVideo);
        }
        // Returns a new list; the response's own list and its videos are left as they were.
        return updatedVideoList;
    }
}
