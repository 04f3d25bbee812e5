/*
 * Builds RxJava Singles that send REST calls through the shared ECYQL client on the io scheduler
 * and turn each HTTP response into a typed ECDataModel or an ApiRequestException. DELETE, POST and
 * PUT go through createRequestSingle, which also restarts a background account wssid renewal and
 * retries on two listed error codes. The GET builders query directly, with no renewal or retry.
 * Every path ends in parseResult, which handles three special model classes on 2xx and otherwise
 * parses the body, optionally at a JSON sub-path; the string variants wrap the raw body in
 * IgnoredDataModel and map it back out.
 */
package com.yahoo.mobile.client.android.ecauction.factory;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.ecauction.base.extension.StringUtils;
import com.yahoo.mobile.client.android.ecauction.client.ApiClient;
import com.yahoo.mobile.client.android.ecauction.models.ECAuctionClient;
import com.yahoo.mobile.client.android.ecauction.exception.ApiRequestException;
import com.yahoo.mobile.client.android.ecauction.models.CookiesDataModel;
import com.yahoo.mobile.client.android.ecauction.network.AucGsonRegistry;
import com.yahoo.mobile.client.android.ecauction.models.ECDataModel;
import com.yahoo.mobile.client.android.ecauction.models.ECErrors;
import com.yahoo.mobile.client.android.ecauction.models.ECRoleCheckResponse;
import com.yahoo.mobile.client.android.ecauction.models.IgnoredDataModel;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.share.ecyql.model.ECApiResponse;
import com.yahoo.mobile.client.share.ecyql.model.ECYQLRequest;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.rx2.RxCompletableKt;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

public class RestApiRequestFactory {

    /**
     * Static handle shared by every createRequestSingle call; each new request disposes the
     * renewal begun by the previous one before starting its own.
     */
    private static Disposable mRefreshWssidDisposable = null;

    public static <T extends ECDataModel> Single<T> createDeleteRequestSingle(
            final String url,
            final Map<String, String> queryParams,
            final String body,
            final Class<T> modelClass) {
        return createRequestSingle(url, queryParams, body, modelClass, "DELETE");
    }

    /**
     * Returns the raw body text of a GET: IgnoredDataModel keeps the body unparsed and the map
     * unwraps it, with no sub-path applied.
     */
    public static Single<String> createGetRequestSingle(
            final String url,
            final Map<String, String> queryParams) {
        return createGetRequestSingle(url, queryParams, IgnoredDataModel.class)
                .map(IgnoredDataModel::getBodyString);
    }

    public static <T extends ECDataModel> Single<T> createPostRequestSingle(
            final String url,
            final Map<String, String> queryParams,
            final String body,
            final Class<T> modelClass) {
        return createRequestSingle(url, queryParams, body, modelClass, "POST");
    }

    public static Single<String> createPutRequestSingle(
            final String url,
            final Map<String, String> queryParams,
            final String body) {
        // Same raw-body handling as the string GET, but sent as PUT with a body, so it also gets
        // the wssid renewal and retry.
        return createRequestSingle(url, queryParams, body, IgnoredDataModel.class, "PUT")
                .map(IgnoredDataModel::getBodyString);
    }

    private static <T extends ECDataModel> Single<T> createRequestSingle(
            final String url,
            final Map<String, String> queryParams,
            final String body,
            final Class<T> modelClass,
            final String method) {

        // cancel previous renew wssid process if there is
        if (mRefreshWssidDisposable != null) {
            mRefreshWssidDisposable.dispose();
        }
        // The renewal starts here, when the Single is built rather than when it is subscribed, and
        // runs on io; completion and errors are both dropped, so a failed renewal never fails the
        // request itself.
        mRefreshWssidDisposable = RxCompletableKt.rxCompletable(EmptyCoroutineContext.INSTANCE,
                        (scope, continuation) -> ApiClient.getInstance().renewAccountWssid(continuation))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> { }, throwable -> { });

        // The retry predicate's count starts at 1, so a limit of 3 allows three attempts in all:
        // the first plus two retries.
        final int MAX_RETRY_COUNT = 3;
        // Each subscription, retries included, builds and sends a fresh request and blocks its io
        // thread until the response arrives.
        return Single.<T>create(emitter -> {
            ECYQLRequest ecyqlRequest = new ECYQLRequest.ECYQLRequestBuilder(url)
                    .setQueryParams(queryParams)
                    .setBody(body)
                    .setQueryMethod(method)
                    .build();

            final ECApiResponse response = ECAuctionClient.getInstance().getECYQLClient()
                    .queryApiWithResponse(ecyqlRequest);
            parseResult(emitter, modelClass, response);
        }).retry((retryCount, e) -> {
            if (retryCount < MAX_RETRY_COUNT) {
                Thread.sleep(500);
            }
            return retryCount < MAX_RETRY_COUNT && e instanceof ApiRequestException && ErrorHandleUtils.isErrorTarget(
                    ((ApiRequestException) e).getErrors(),
                    new String[]{
                            "10100003",
                            "10100004"
                    });

        }).subscribeOn(Schedulers.io());
    }

    /**
     * Only 2xx counts as success: 200 and 204 pass, while 199, 304 and 404 do not.
     */
    private static boolean isHttpRequestSuccess(@NonNull ECApiResponse response) {
        return response.getStatusCode() >= 200 && response.getStatusCode() < 300;
    }

    @NonNull
    public static <T extends ECDataModel> Single<T> createGetRequestSingle(
            @NonNull final String url,
            @Nullable final Map<String, String> queryParams,
            @NonNull final Class<T> modelClass) {
        // Delegates with a null path, so the whole body is parsed.
        return createGetRequestSingle(url, queryParams, modelClass, null);
    }

    public static <T extends ECDataModel> Single<T> createPutRequestSingle(
            final String url,
            final Map<String, String> queryParams,
            final String body,
            final Class<T> modelClass) {
        return createRequestSingle(url, queryParams, body, modelClass, "PUT");
    }

    /**
     * Plain GET with no query parameters, no renewal and no retry; the whole body is parsed.
     */
    public static <T extends ECDataModel> Single<T> createGetRequestSingle(
            final String url, final Class<T> modelClass) {
        return Single.<T>create(emitter -> {
            final ECYQLRequest ecyqlRequest = new ECYQLRequest.ECYQLRequestBuilder(url).build();
            final ECApiResponse response = ECAuctionClient.getInstance().getECYQLClient()
                    .queryApiWithResponse(ecyqlRequest);
            parseResult(emitter, modelClass, response);
        }).subscribeOn(Schedulers.io());
    }

    @NonNull
    public static <T extends ECDataModel> Single<T> createGetRequestSingle(
            @NonNull final String url,
            @Nullable final Map<String, String> queryParams,
            @NonNull final Class<T> modelClass,
            @Nullable final String path) {
        return Single.<T>create(singleEmitter -> {
            final ECYQLRequest ecyqlRequest = new ECYQLRequest.ECYQLRequestBuilder(url)
                    .setQueryParams(queryParams)
                    .build();
            final ECApiResponse response = ECAuctionClient.getInstance().getECYQLClient()
                    .queryApiWithResponse(ecyqlRequest);
            parseResult(singleEmitter, modelClass, response, path);
        }).subscribeOn(Schedulers.io());
    }

    private static <T extends ECDataModel> void parseResult(SingleEmitter<T> singleEmitter, Class<T> modelClass, ECApiResponse response) {
        parseResult(singleEmitter, modelClass, response, null);
    }

    /**
     * Each branch ends in one onSuccess or onError call; a parse exception thrown here is turned
     * into onError by Single.create.
     */
    private static <T extends ECDataModel> void parseResult(SingleEmitter<T> singleEmitter, Class<T> modelClass, ECApiResponse response, @Nullable String subPath) {
        // A null response means no HTTP result at all and is reported as an exception with no
        // error codes.
        if (response == null) {
            singleEmitter.onError(new ApiRequestException());
            return;
        }

        // These three model classes need no body parsing and are built only on 2xx; on any other
        // status they fall through to the generic path, which then ends in an error.
        if (isHttpRequestSuccess(response)) {
            // process ignored
            if (modelClass == IgnoredDataModel.class) {
                singleEmitter.onSuccess((T) new IgnoredDataModel(response.getBodyString()));
                return;
            }

            // Only the Set-Cookie header of the response is kept.
            if ((Class<?>) modelClass == CookiesDataModel.class) {
                singleEmitter.onSuccess((T) (Object) new CookiesDataModel(response.getHeader("Set-Cookie")));
                return;
            }

            // A role check counts as passed on any 2xx, with the message fixed to success and the
            // body never read.
            if (modelClass == ECRoleCheckResponse.class) {
                ECRoleCheckResponse roleCheckResponse = new ECRoleCheckResponse();
                roleCheckResponse.setMessage("success");
                singleEmitter.onSuccess((T) roleCheckResponse);
                return;
            }
        }

        String responseCompleteJson = response.getBodyString();
        final T result;
        // Ensures a leading slash, e.g. items becomes /items, while /items stays unchanged.
        if (!TextUtils.isEmpty(subPath) && !subPath.startsWith("/")) {
            subPath = "/" + subPath;
        }

        // Without a sub-path the whole body becomes the model; with one, the body and the path go
        // to StringUtils.fromJson.
        if (TextUtils.isEmpty(subPath)) {
            result = ECDataModel.parseArgument(responseCompleteJson, modelClass);
        } else {
            result = StringUtils.fromJson(responseCompleteJson, subPath, modelClass);
        }

        // A body that parses on a non-2xx status is still an error, and so is a 2xx body that
        // yields null; the codes come from the raw body, which lets the retry predicate in
        // createRequestSingle match them.
        if (result == null || !isHttpRequestSuccess(response)) {
            ECErrors errors = parseErrors(response.getBodyString());
            singleEmitter.onError(new ApiRequestException(errors == null ? null : errors.getErrors()));
        } else {
            singleEmitter.onSuccess(result);
        }
    }

    /**
     * The error list of a response body; null when the body is empty or does not parse.
     */
    private static ECErrors parseErrors(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            return AucGsonRegistry.INSTANCE.getGsonForMAPI().fromJson(body, ECErrors.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
