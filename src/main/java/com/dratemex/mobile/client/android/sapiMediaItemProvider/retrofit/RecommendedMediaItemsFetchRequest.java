/*
 * Issues the recommended media items call. start asks SapiMediaItemService for a call with the URL
 * and network headers and enqueues it with the CallbackListener from the base class, and cancel
 * stops that call.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.RecommendedMediaItemResponse;

import java.util.Map;

import retrofit2.Call;

public class RecommendedMediaItemsFetchRequest extends SapiMediaItemRequest {

  private static final String TAG = "RecommendedMediaItemsFetchRequest";
  private SapiMediaItemService sapiMediaItemService;
  private Call<RecommendedMediaItemResponse> recommendedMediaItemsRequest;

  public RecommendedMediaItemsFetchRequest(SapiMediaItemService sapiMediaItemService, final String url,
      CallbackListener responseListener, Map<String, String> networkHeaders) {
    super(url, responseListener, networkHeaders);
    this.sapiMediaItemService = sapiMediaItemService;
  }

  @Override
  public void cancel() {
    // Before start there is no call to cancel. After a second start, only the newest call is held
    // here.
    if (recommendedMediaItemsRequest != null) {
      recommendedMediaItemsRequest.cancel();
    }
  }

  @Override
  public void start() {
    new StringBuilder().append("relatedvideofetchrequest ").append(getUrl())
        .append(" networkHeaders: ").append(networkHeaders);
    recommendedMediaItemsRequest = sapiMediaItemService
        .getRecommendedMediaItems(networkHeaders, getUrl());
    recommendedMediaItemsRequest.enqueue(getResponseListener());
  }

}
