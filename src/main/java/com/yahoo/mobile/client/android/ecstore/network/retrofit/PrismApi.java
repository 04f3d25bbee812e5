/*
 * Retrofit endpoints for popular items, a product stream with ads, image search photo upload and
 * crop-area update, and item-based recommendations. Each one is a suspend function seen from Java,
 * with a trailing Continuation. The three GET paths already carry property=mall, and Retrofit
 * appends the annotated query parameters after it.
 */
package com.yahoo.mobile.client.android.ecstore.network.retrofit;

import androidx.annotation.IntRange;

import com.yahoo.mobile.client.android.ecstore.models.PopularItems;
import com.yahoo.mobile.client.android.ecstore.models.UpdateImageSearchCropAreaRequestBody;
import com.yahoo.mobile.client.android.ecstore.models.UpdateImageSearchCropAreaResult;
import com.yahoo.mobile.client.android.ecstore.models.UploadImageSearchPhotoRequestBody;
import com.yahoo.mobile.client.android.ecstore.models.UploadImageSearchPhotoResult;
import com.yahoo.mobile.client.android.ecstore.models.YouMightLikeProducts;

import kotlin.coroutines.Continuation;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PrismApi {
    @Nullable
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @GET("/api/prism/v2/popularItems?property=mall")
    Object getPopularItems(@Nullable @Query("limit") @IntRange(to = 150) Integer limit, @Nullable @Query("l1Limit") Integer l1Limit, @NotNull Continuation<? super PopularItems> continuation);

    /**
     * Only module is required. Every other nullable argument is dropped from the URL when null,
     * and a null cookie omits the Cookie header. The ranges allow offset 0 to 199 and limit 1 to
     * 200, checked only by lint.
     */
    @GET("/api/prism/v2/streamWithAds?property=mall")
    @Nullable
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    Object getStreamWithAds(@Header("Cookie") @Nullable String cookie, @Nullable @Query("stream") String stream, @Nullable @Query("offset") @IntRange(from = 0, to = 199) Integer offset, @Nullable @Query("limit") @IntRange(from = 1, to = 200) Integer limit, @NotNull @Query("module") String module, @Nullable @Query("catLevel") Integer catLevel, @Nullable @Query("catIds") String catIds, @Nullable @Query("ad") String ad, @Nullable @Query("adPosition") String adPosition, @Nullable @Query("l1Limit") Integer l1Limit, @NotNull Continuation<? super YouMightLikeProducts> continuation);

    @Nullable
    @POST("/api/imageSearch/v1/images")
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    Object updateImageSearchCropArea(@Body @NotNull UpdateImageSearchCropAreaRequestBody updateImageSearchCropAreaRequestBody, @NotNull Continuation<? super UpdateImageSearchCropAreaResult> continuation);

    /**
     * Both image search calls send a typed request body through the Retrofit instance's converter
     * and carry no Cookie header.
     */
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    @Nullable
    @POST("/api/imageSearch/v1/saveimage")
    Object uploadImageSearchPhoto(@Body @NotNull UploadImageSearchPhotoRequestBody uploadImageSearchPhotoRequestBody, @NotNull Continuation<? super UploadImageSearchPhotoResult> continuation);

    /**
     * Unlike the others, this returns the raw ResponseBody, so the caller must parse it. Offset
     * and limit are primitive ints and are therefore always sent; for example, offset 0 and limit
     * 30 gives offset=0&limit=30, and 30 is the lint-checked maximum for limit.
     */
    @GET("/api/prism/v2/recommendedItemsByItem/{pid}?property=mall")
    @Nullable
    @Headers({"Content-Type:application/json;charset=UTF-8"})
    Object getRecommendedItemsByItem(@Path("pid") @NotNull String pid, @Query("model") @NotNull String model, @Query("offset") int offset, @Query("limit") @IntRange(to = 30) int limit, @NotNull Continuation<? super ResponseBody> continuation);
}
