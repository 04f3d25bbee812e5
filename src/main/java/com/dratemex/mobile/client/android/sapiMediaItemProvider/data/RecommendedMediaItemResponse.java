/*
 * Turns the first result of a channel response into a list of playable media items for related
 * videos. getRelatedVideosList checks the response, then for each video it rewrites the streaming
 * URL, picks a thumbnail sized to the screen, and builds metadata and an identifier with
 * instrumentation. It attaches fixed status and type values to every item. Only mResult[0] is
 * read. getInstrumentString reads the instrument value of that same first result.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecommendedMediaItemResponse extends ChannelResponse {

    /**
     * Returns true when the channel and a non-empty result array exist. It does not look at
     * mResult[0] itself or its videos, which the caller checks next.
     */
    private boolean isValidResponse() {
        if(mChannel == null || mChannel.mResult == null || mChannel.mResult.length == 0) {
            return false;
        }
        return true;
    }

    public String getInstrumentString() {
        // Repeats the isValidResponse test inline and returns null, not an empty string, when it
        // fails.
        if (mChannel != null && mChannel.mResult != null && mChannel.mResult.length != 0 ) {
            return mChannel.mResult[0].mInstrument;
        }
        return null;
    }

    public List<SapiMediaItem> getRelatedVideosList() {
        List<SapiMediaItem> sapiMediaItems = new ArrayList<>();

        // An invalid response yields an empty list rather than null, so callers can iterate
        // without a null check.
        if(!isValidResponse()){
            return sapiMediaItems;
        }
        VideoDetailsResponse [] relatedVideos = mChannel.mResult[0].mVideos;

        if (relatedVideos != null && relatedVideos.length > 0) {
            for (VideoDetailsResponse videoDetailsResponse : relatedVideos) {
                SapiSource.Builder sourceBuilder = SapiSource.builder();
                // The raw value is the fallback, so a null or empty streaming URL reaches
                // getValidStreamingUrl unchanged.
                String url = videoDetailsResponse.mStreamingUrl;
                if(!TextUtils.isEmpty(videoDetailsResponse.mStreamingUrl)) {
                    // Splits on the first and later "?" characters. The part before the first "?"
                    // can never contain "?", so the ".m3u8?" check below is never true. For
                    // "a/b?x=1" the result is "a/b.m3u8?x=1". A URL with no "?" gives a
                    // one-element array and is kept as it is.
                    String streamUrl[] =  videoDetailsResponse.mStreamingUrl.split("\\?");
                    // Only the first two pieces are used, so "a?b?c" becomes "a.m3u8?b" and
                    // everything after the second "?" is dropped.
                    if(streamUrl.length < 2 || streamUrl[0].contains(".m3u8?")) {
                        url = streamUrl[0];
                    }
                    else {
                        url = streamUrl[0] + ".m3u8?" + streamUrl[1];
                    }
                }
                sourceBuilder.streamingUrl(SapiSource.getValidStreamingUrl(url));

                SapiSource source = sourceBuilder.build();
                ThumbnailDetailsResponse[] thumbnailDetailsResponses = videoDetailsResponse.mThumbnails;
                // The first thumbnail is the default, and an empty array gives a null thumbnail.
                String thumbUrl = thumbnailDetailsResponses.length > 0 ? thumbnailDetailsResponses[0].mUrl : null;
                // With more than one thumbnail, the code looks for the first one whose tag equals
                // the maximum screen width as decimal text, ignoring case. For example, a width of
                // 1080 matches tag "1080". If nothing matches, the first URL is kept.
                if (thumbUrl != null && thumbnailDetailsResponses.length > 1) {
                    final String screenWidth = String.valueOf(ScreenDimensionUtils.getMaxScreenWidth());
                    for (ThumbnailDetailsResponse thumbDetail : videoDetailsResponse.mThumbnails) {
                        if (screenWidth.equalsIgnoreCase(thumbDetail.mTag)) {
                            thumbUrl = thumbDetail.mUrl;
                            break;
                        }
                    }
                }

                SapiMediaItem sapiMediaItem = new SapiMediaItem();
                SapiMetaData.Builder sapiMetaDataBuilder = SapiMetaData.builder();
                // Html.fromHtml turns markup and entities into plain text, and a null title or
                // description stays null. The long duration widens to the builder's float, and one
                // thumbnail URL serves as both thumbnail and poster.
                sapiMetaDataBuilder.title(videoDetailsResponse.mTitle != null ? Html.fromHtml(videoDetailsResponse.mTitle).toString() : null)
                        .duration(videoDetailsResponse.mDuration.longValue())
                        .publishTime(videoDetailsResponse.mPublishTime)
                        .thumbnailUrl(thumbUrl)
                        .posterUrl(thumbUrl)
                        .description(videoDetailsResponse.mDescription != null ? Html.fromHtml(videoDetailsResponse.mDescription).toString() : null)
                        .providerName(videoDetailsResponse.mProviderName)
                        .viewCount(videoDetailsResponse.mViewCount);

                SapiMediaItemIdentifier.Builder sapiMediaItemIdentifierBuilder = SapiMediaItemIdentifier.builder();
                sapiMediaItemIdentifierBuilder.id(videoDetailsResponse.mId);
                // Every item gets status "100", message "ready" and type "vod", whatever the
                // response says.
                sapiMediaItem.setStatusCode("100");
                sapiMediaItem.setStatusMessage("ready");
                sapiMediaItem.setMetaData(sapiMetaDataBuilder.build());
                sapiMediaItem.setType("vod");

                // The whole instrument object becomes the playlist instrumentation. Its "context"
                // member is turned into JSON text, which becomes the third constructor argument of
                // the item's instrumentation.
                if (videoDetailsResponse.mInstrument != null) {
                    sapiMediaItem.setPlaylistInstrumentation(videoDetailsResponse.mInstrument);
                    JsonElement element = videoDetailsResponse.mInstrument.get("context");
                    SapiMediaItemInstrumentation mediaItemInstrumentation = new SapiMediaItemInstrumentation(null, null, element.toString(),
                            null, null, null);
                    sapiMediaItemIdentifierBuilder.mediaItemInstrumentation(mediaItemInstrumentation);
                }
                // SapiMediaItemIdentifier.builder() has already filled both base URLs from the
                // provider config, so only id and instrumentation come from the response.
                sapiMediaItem.setMediaItemIdentifier(sapiMediaItemIdentifierBuilder.build());
                if (videoDetailsResponse.mVrm != null) {
                    sapiMediaItem.setVrm(videoDetailsResponse.mVrm);
                }
                // Wi-Fi is allowed when there are no connection types, or when they do not contain
                // "mobile wireless". A value containing "mobile wireless" gives false.
                sapiMediaItem.setWifiAllowed(videoDetailsResponse.allowedConnectionTypes == null || !videoDetailsResponse.allowedConnectionTypes.contains("mobile wireless"));
                if (videoDetailsResponse.mTags != null) {
                    // An empty tags array gives a fresh empty list. Otherwise Arrays.asList gives
                    // a fixed-size list backed by the array. A null array leaves tags unset.
                    sapiMediaItem.setTags(videoDetailsResponse.mTags.length > 0 ? Arrays.asList(videoDetailsResponse.mTags) : new ArrayList<>());
                }
                if (videoDetailsResponse.mFinanceTicker != null) {
                    sapiMediaItem.setFinanceTickers(videoDetailsResponse.mFinanceTicker);
                }
                sapiMediaItem.setSource(source);
                // The output list keeps the order of mVideos.
                sapiMediaItems.add(sapiMediaItem);
            }
        }
        return sapiMediaItems;
    }
}
