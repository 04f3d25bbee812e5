/*
 * Declares two Retrofit GET calls, one for a video's total view count and one for its current
 * viewer count, with Gson classes that pull the first number out of each JSON reply.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface YViewCountService {

    /**
     * The uuid fills the path; the other three values are sent as query parameters.
     */
    @GET("/v1/video/videos/{uuid}")
    Call<ViewCount> getViewCount(@Path("uuid") String uuid, @Query("dev_type") String dev_type, @Query("region") String region, @Query("lang") String lang);

    class ViewCount {
        @SerializedName("videos")
        private VideoResults videoResults;

        /**
         * Expects JSON shaped like {"videos":{"result":[{"view_count":N}]}} and returns N of the
         * first result; a missing object or empty list gives -1.
         */
        public long getViewCount() {
            if (videoResults == null || videoResults.videos == null || videoResults.videos.isEmpty()) {
                return -1;
            }

            return videoResults.videos.get(0).viewCount;
        }

        private static class VideoResults {
            @SerializedName("result")
            private List<Video> videos;

            private static class Video {
                @SerializedName("view_count")
                private long viewCount;
            }
        }
    }

    @GET("/v1/video/viewercounts")
    Call<ViewerCounts> getConcurrentViewers(@Query("id") String uuid);

    class ViewerCounts {
        @SerializedName("counts")
        private CountResult countResult;

        /**
         * Same pattern for {"counts":{"result":[{"viewerCount":N}]}}: the first entry's value, or
         * -1 when absent or empty.
         */
        public long getViewerCount() {
            if (countResult == null || countResult.results == null || countResult.results.isEmpty()) {
                return -1;
            }

            return countResult.results.get(0).viewerCount;
        }

        private static class CountResult {
            @SerializedName("result")
            private List<Result> results;

            private static class Result {
                @SerializedName("viewerCount")
                private long viewerCount;
            }
        }
    }
}
