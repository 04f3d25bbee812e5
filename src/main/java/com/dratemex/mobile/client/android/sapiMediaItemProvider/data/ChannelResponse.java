package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.annotations.SerializedName;

/**
 * Wraps the "channel" object of a response. Only the first result's videos are read here.
 */
public class ChannelResponse {

    @SerializedName("channel")
    RelatedVideosChannel mChannel;

    public String getDescription(int index){
        // mChannel, the mResult and mVideos arrays and the element values are checked. A null or
        // empty mResult or mVideos array, or an index past the end, returns null.
        if(mChannel != null && mChannel.mResult != null && mChannel.mResult.length > 0 && mChannel.mResult[0] != null
                && mChannel.mResult[0].mVideos != null && index < mChannel.mResult[0].mVideos.length
                && mChannel.mResult[0].mVideos[index] != null) {
            return  mChannel.mResult[0].mVideos[index].mDescription;
        }
        return null;
    }

    public String getTitle(int index){
        if(mChannel != null && mChannel.mResult != null && mChannel.mResult.length > 0 && mChannel.mResult[0] != null
                && mChannel.mResult[0].mVideos != null && index < mChannel.mResult[0].mVideos.length
                && mChannel.mResult[0].mVideos[index] != null) {
            return mChannel.mResult[0].mVideos[index].mTitle;
        }
        return null;
    }

}
