package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.RecommendedMediaItemResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Url;

/**
 * Retrofit service of the media item API: both requests fetch a full request URL with the given
 * network headers.
 */
public interface SapiMediaItemService {

    @GET
    Call<SapiMediaItemResponse> getMediaItems(@HeaderMap Map<String, String> headers, @Url String url);

    @GET
    Call<RecommendedMediaItemResponse> getRecommendedMediaItems(@HeaderMap Map<String, String> headers, @Url String url);
}
