package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "channel" object of a response. Only the first result's videos are read here.
 */
public class ChannelResponse {

    @SerializedName("channel")
    RelatedVideosChannel mChannel;

    public String getDescription(int index){
        // Only mChannel and the element values are null-checked. A null or empty mResult or
        // mVideos array, or an index past the end, throws instead of returning null.
        if(mChannel != null && mChannel.mResult[0] != null && mChannel.mResult[0].mVideos[index] != null) {
            return  mChannel.mResult[0].mVideos[index].mDescription;
        }
        return null;
    }

    public String getTitle(int index){
        if(mChannel != null && mChannel.mResult[0] != null && mChannel.mResult[0].mVideos[index] != null) {
            return mChannel.mResult[0].mVideos[index].mTitle;
        }
        return null;
    }

}
