/*
 * Declares one Retrofit GET that sends an event as query parameters and hands back the raw
 * response body without conversion, which the caller has to close.
 */
package io.privobex.android.sdk.media.api;

import androidx.annotation.NonNull;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RevealerEndPoint {

    /**
     * Retrofit leaves out any query parameter whose argument is null, so the boxed Integer, Long
     * and Double values and the unannotated strings can be passed as null to omit them; ts is a
     * primitive long and is always sent.
     */
    @GET("v1/t/1.gif")
    Call<ResponseBody> dataCollect(
            @Query("account") @NonNull String account,
            @Query("video") @NonNull String video,
            @Query("plist") String plist,
            @Query("uid") @NonNull String uid,
            @Query("event") @NonNull String event,
            @Query("start") Integer start,
            @Query("end") Integer end,
            @Query("auto") Integer auto,
            @Query("ts") @NonNull long ts,
            @Query("session") @NonNull String session,
            @Query("mode") @NonNull String mode,
            @Query("videoname") @NonNull String videoName,
            @Query("category") String category,
            @Query("tag") String tag,
            @Query("broadcast_start") Long broadcastStart,
            @Query("c") @NonNull String collectorUrl,
            @Query("bar") Integer bar,
            @Query("edge") String edge,
            @Query("latitude") Double latitude,
            @Query("longitude") Double longitude,
            @Query("b_start") Long bufferingStart,
            @Query("b_end") Long bufferingEnd
    );

}
