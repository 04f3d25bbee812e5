/*
 * Adapts two kinds of video results into the metadata map a load listener expects: plain videos
 * through handleVideos and media items through onMediaItemsAvailable. Both paths wrap each entry
 * in video info and metadata, key it by its id, and pass the map to onVideoMetadataAvailable.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class MetaDataResponseListener implements VideoResponseListener, MediaItemResponseListener<SapiMediaItem> {
    private final YVideoLoadListener mLoadListener;

    public MetaDataResponseListener(YVideoLoadListener loadListener) {
        mLoadListener = loadListener;
    }

    @Override
    @Deprecated
    public void handleVideos(List<YVideo> videos) {
        Map<String, Object> metaDataMap = new HashMap<>();
        // A null list still produces a callback, with an empty map, so the load listener is told
        // in every case.
        if (videos != null) {
            for (YVideo video : videos) {
                YVideoInfo videoInfo = YVideoInfo.fromYVideo(video, 1);
                YVideoMetadata videoMetadata = new YVideoMetadata(videoInfo);
                // Keys come from the video ids, so a repeated id keeps only the last video's
                // metadata.
                metaDataMap.put(video.getId(), videoMetadata);
            }
        }
        mLoadListener.onVideoMetadataAvailable(metaDataMap);
    }

    @Override
    public void onMediaItemsAvailable(@NonNull List<SapiMediaItem> sapiMediaItems) {
        Map<String, Object> metaDataMap = new HashMap<>();
        if (sapiMediaItems != null) {
            for (SapiMediaItem item : sapiMediaItems) {
                YVideoInfo videoInfo = YVideoInfo.fromMediaItem(item);
                YVideoMetadata videoMetadata = new YVideoMetadata(videoInfo);
                // Media items are keyed by the id inside their identifier; duplicates overwrite as
                // above.
                metaDataMap.put(item.getMediaItemIdentifier().getId(), videoMetadata);
            }
        }
        mLoadListener.onVideoMetadataAvailable(metaDataMap);
    }
}
