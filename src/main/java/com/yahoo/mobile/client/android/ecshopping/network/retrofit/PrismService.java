package com.yahoo.mobile.client.android.ecshopping.network.retrofit;

import androidx.annotation.IntDef;
import androidx.annotation.IntRange;
import androidx.annotation.StringDef;

import com.yahoo.mobile.client.android.ecshopping.models.sas.MegaStream;
import com.yahoo.mobile.client.android.ecshopping.models.sas.RecentBrowsedList;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECPopularItems;
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECYouMightLikeProducts;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Prism is the Shopping Streams Service used for product streams, browsing history and
 * recommendations.
 *
 */
public interface PrismService {

    /**
     * These interface fields duplicate the Companion constants so callers can use either. If one
     * copy changes, the other must change with it, or the IntDef and StringDef checks and the
     * query values will disagree.
     */
    @NotNull
    String CONFIG_FASHION = "fashion";
    /**
     * Fallback values for getRecommendedItems: 0 turns the fallback off and 1 turns it on.
     */
    int FALLBACK_FALSE = 0;
    int FALLBACK_TRUE = 1;
    /**
     * shpIncludeComboPack values: 1 adds combo packs to the response and 0 leaves them out.
     */
    int INCLUDE_COMBOPACK_AVAILABLE = 1;
    int INCLUDE_COMBOPACK_DROP = 0;
    @NotNull
    String MODEL_IMAGE = "img";
    @NotNull
    String MODEL_VIEW_VIEW = "vv";
    @NotNull
    String MODULE_COLLECTION = "collection";
    @NotNull
    String MODULE_DISCOVERY = "discovery";
    @NotNull
    String MODULE_MYACCOUNT = "myaccount";
    @NotNull
    String PROPERTY_SHOPPING = "shopping";
    @NotNull
    String STREAM_GA = "ga";
    /**
     * Both STREAM_TYPE_COLLECTION and MODULE_COLLECTION hold "collection". They are separate
     * constants because they go into different query parameters.
     */
    @NotNull
    String STREAM_TYPE_COLLECTION = "collection";
    @NotNull
    String STREAM_TYPE_DEFAULT = "default";
    @NotNull
    String STREAM_TYPE_ECITEM = "ecItem";

    /**
     * @see com.yahoo.mobile.client.android.ecshopping.network.retrofit.PrismService.Companion
     */
    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    /**
     * Popular items. Returns popular shopping items.
     *
     * @param limit - number of top results to be returned
     * @return Single object RxJava2
     */
    @GET("/api/prism/v2/popularItems?property=shopping&shpIncludeComboPack=1")
    @Headers("Content-Type:application/json;charset=UTF-8")
    @NotNull
    Single<ECPopularItems> getPopularItems(@Query("limit") int limit,
                                           @Query("l1Limit") int l1Limit);

    /**
     * Products you may like. Returns a stream of products with promotions with optional filtering
     * parameters.
     *
     * @param offset    - Integer for the start position of result.
     * @param limit     - Integer for the number of results requested.
     * @param module    - Optional param
     * @param catLevel  - Integer for product category level.
     * @param catId    - Integer category id. See <code>catLevel</code> for details
     * @return Single object RxJava2
     */
    @GET("/api/prism/v2/streamWithAds?property=shopping&shpIncludeComboPack=1")
    @Headers("Content-Type:application/json;charset=UTF-8")
    @NotNull
    Single<ECYouMightLikeProducts> getYouMayLike(@Nullable @Header("Cookie") String yaUth,
                                                 @Nullable @Query("stream") String stream,
                                                 @IntRange(from = 0L, to = 199L) @Query("offset") int offset,
                                                 @IntRange(from = 1L, to = 200L) @Query("limit") int limit,
                                                 @Nullable @Query("module") String module,
                                                 @Nullable @Query("catLevel") Integer catLevel,
                                                 @Nullable @Query("catIds") String catId);

    /**
     * Mega stream. Returns a stream for the given property with optional filtering parameters.
     *
     * @param offset    - Integer for the start position of result.
     * @param limit     - Integer for the number of results requested.
     * @return Single object RxJava2
     */
    @GET("/api/prism/v3/megaStream")
    @Headers("Content-Type:application/json;charset=UTF-8")
    @NotNull
    Single<MegaStream> getMegaStream(@Nullable @Header("Cookie") String yaUth,
                                     @NotNull @Query("property") String property,
                                     @Nullable @Query("stream") String stream,
                                     @Nullable @Query("streamType") String streamType,
                                     @Nullable @IntRange(from = 0L, to = 199L) @Query("offset") Integer offset,
                                     @Nullable @IntRange(from = 1L, to = 200L) @Query("limit") Integer limit,
                                     @Nullable @Query("shpIncludeComboPack") Integer shpIncludeComboPack,
                                     @Nullable @Query("spaceId") String spaceId,
                                     @Nullable @Query("module") String module,
                                     @Nullable @Query("shoppingCatLevel") Integer shoppingCatLevel,
                                     @Nullable @Query("shoppingCatIds") String shoppingCatIds,
                                     @Nullable @Query("mallCatLevel") Integer mallCatLevel,
                                     @Nullable @Query("mallCatIds") String mallCatIds,
                                     @Nullable @Query("configId") String configId);

    /**
     * User's browsing history.
     * <p/>
     * Returns a user's browsing history for shopping category.
     *
     * @param offset - Integer for the start position of result.
     * @param limit  - Integer for the number of results requested.
     * @param yAuth  - Raw YAuth token for signed in user
     * @return Single object RxJava2
     */
    @GET("/api/prism/v2/browsingHistory?property=shopping&shpIncludeComboPack=1")
    @Headers("Content-Type:application/json;charset=UTF-8")
    @NotNull
    Single<RecentBrowsedList> getBrowseHistory(@Nullable @Header("Cookie") String yAuth,
                                               @Query("offset") int offset,
                                               @Query("limit") int limit);

    /**
     * Clear all User's browsing history.
     *
     * @param yaUth - Raw YAuth token for signed in user
     * @return Single object RxJava2
     */
    @DELETE("/api/prism/v2/browsingHistory?property=shopping")
    @Headers("Content-Type:application/json;charset=UTF-8")
    @NotNull
    Single<Response<ResponseBody>> clearBrowseHistory(@Nullable @Header("Cookie") String yaUth);

    /**
     * Remove product from User's browsing history.
     *
     * @param yaUth - Raw YAuth token for signed in user
     * @param productId - String id of the product to be deleted.
     * @return Single object RxJava2
     */
    @DELETE("/api/prism/v2/browsingHistory/{pid}?property=shopping")
    @Headers("Content-Type:application/json;charset=UTF-8")
    @NotNull
    Single<Response<ResponseBody>> removeBrowseHistory(@Nullable @Header("Cookie") String yaUth,
                                                       @Nullable @Path("pid") String productId);

    /**
     * Retrieves a set of products that are recommended for the given product ID.
     *
     * @param productId - String id of the product
     * @param model  - Optional param to specify recommendation type.
     *              <ul>
     *               <li>{@link Companion#MODEL_IMAGE <code>img</code>} for Image model</li>
     *               <li>{@link Companion#MODEL_VIEW_VIEW <code>vv</code>} for View-to-View model.</li>
     *              </ul>
     * @param offset    - Integer for the start position of result.
     * @param limit     - Integer for the number of results requested.
     * @param fallback  - For <code>fallback value = 1</code>, fall back to view-to-view model if
     *                  image model returns 0 results. For <code>fallback value = 0</code>, fall
     *                  back to view-to-view model toggled off.
     * @return Single object RxJava2
     */
    @GET("/api/prism/v2/recommendedItemsByItem/{pid}?property=shopping")
    @Headers("Content-Type:application/json;charset=UTF-8")
    @NotNull
    Single<ResponseBody> getRecommendedItems(@Nullable @Path("pid") String productId,
                                             @Nullable @Query("model") String model,
                                             @Query("offset") int offset,
                                             @Query("limit") int limit,
                                             @Companion.Fallback @Query("fallback") int fallback,
                                             @Companion.IncludeComboPack @Query("shpIncludeComboPack") int isShpIncludeComboPackAvailable);

    /**
     * @see Companion
     */
    final class Companion {
        /**
         * Single shared instance, exposed through the interface field COMPANION.
         */
        static final Companion INSTANCE = new Companion();

        /**
         * Private so that INSTANCE stays the only instance.
         */
        private Companion() {
        }

        /**
         * Image recommendation model
         */
        @NotNull
        public static final String MODEL_IMAGE = "img";

        /**
         * View-to-view recommendation model
         */
        @NotNull
        public static final String MODEL_VIEW_VIEW = "vv";

        /**
         * Prism shopping property
         */
        @NotNull
        public static final String PROPERTY_SHOPPING = "shopping";
        /**
         * Fashion config
         */
        @NotNull
        public static final String CONFIG_FASHION = "fashion";

        /**
         * GA stream
         */
        @NotNull
        public static final String STREAM_GA = "ga";
        /**
         * ecItem stream type
         */
        @NotNull
        public static final String STREAM_TYPE_ECITEM = "ecItem";

        /**
         * Default stream type
         */
        @NotNull
        public static final String STREAM_TYPE_DEFAULT = "default";

        /**
         * Collection stream type
         */
        @NotNull
        public static final String STREAM_TYPE_COLLECTION = "collection";

        /**
         * Module name for collection
         */
        @NotNull
        public static final String MODULE_COLLECTION = "collection";

        /**
         * Module name for discovery
         */
        @NotNull
        public static final String MODULE_DISCOVERY = "discovery";

        /**
         * Module name for my account (browsing history)
         */
        @NotNull
        public static final String MODULE_MYACCOUNT = "myaccount";

        /**
         * Fallback on.
         */
        public static final int FALLBACK_TRUE = 1;
        /**
         * Fallback off.
         */
        public static final int FALLBACK_FALSE = 0;

        /**
         * Query parameter for combo items.
         * If 1, combo pack will be added to the response, otherwise, nothing will be added
         *
         */
        public static final int INCLUDE_COMBOPACK_DROP = 0;

        /**
         * Combo packs are included in the response when this value is passed as
         * shpIncludeComboPack.
         */
        public static final int INCLUDE_COMBOPACK_AVAILABLE = 1;


        /**
         * Source-only lint check that limits the fallback argument to FALLBACK_TRUE or
         * FALLBACK_FALSE. Nothing is checked at runtime, so any int still compiles and is sent.
         */
        @Retention(RetentionPolicy.SOURCE)
        @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
        @IntDef({FALLBACK_TRUE, FALLBACK_FALSE})
        public @interface Fallback {
        }

        /**
         * Source-only lint check for the recommendation model string. getRecommendedItems does not
         * carry this annotation on its model parameter, so lint does not check that argument.
         */
        @Retention(RetentionPolicy.SOURCE)
        @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
        @StringDef({MODEL_IMAGE, MODEL_VIEW_VIEW})
        public @interface RecommendModel {
        }

        /**
         * Source-only lint check that limits shpIncludeComboPack to 0 or 1.
         */
        @Retention(RetentionPolicy.SOURCE)
        @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
        @IntDef({INCLUDE_COMBOPACK_DROP, INCLUDE_COMBOPACK_AVAILABLE})
        public @interface IncludeComboPack {
        }
    }

}
