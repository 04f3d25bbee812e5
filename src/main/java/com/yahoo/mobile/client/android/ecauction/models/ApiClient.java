/*
 * Wraps the app's network calls as RxJava 1 observables. Most public methods build request
 * parameters and run a blocking call, either through the auction client singleton or through the
 * static YQL client. They parse the reply into a model and report it as one onNext plus
 * onCompleted, or as an ApiRequestException through onError. The private static helpers send REST
 * or YQL requests through the static ecyqlClient, which is assigned only inside getInstance, and
 * parse replies with Gson, org.json or Jackson. Some reads check CacheUtils first and write fresh
 * valid replies back, and the track methods fire POSTs whose replies are dropped.
 */
package com.yahoo.mobile.client.android.ecauction.models;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.ECConstants;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.datamanager.LiveAccountManager;
import com.yahoo.mobile.client.android.ecauction.util.ArrayUtils;
import com.yahoo.mobile.client.android.ecauction.util.BitmapUtils;
import com.yahoo.mobile.client.android.ecauction.util.CacheUtils;
import com.yahoo.mobile.client.android.ecauction.util.ECBargainHelper;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.NetworkUtils;
import com.yahoo.mobile.client.android.ecauction.util.PackageInfoUtils;
import com.yahoo.mobile.client.android.ecauction.util.StringUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;
import com.yahoo.mobile.client.android.ecauction.network.AucGsonRegistry;
import com.yahoo.mobile.client.share.ecyql.ECYQLClient;
import com.yahoo.mobile.client.share.ecyql.model.ECApiResponse;
import com.yahoo.mobile.client.share.ecyql.model.ECYQLRequest;

import rx.Emitter;
import rx.Notification;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import io.privobex.android.sdk.authentication.identity.Identity;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API Client
 * Wraps auction client and YQL requests into observables.
 */
public class ApiClient {
    /**
     * Room types accepted by getMyLiveRoomList and createLiveRoom; each is sent unchanged as the
     * type value.
     */
    public final static String STREAM_ROOM_STATE_WORKSPACE = "workspace";
    public final static String STREAM_ROOM_STATE_STUDIO = "studio";

    /**
     * Checked with contains before a room request is built; any other type, null included, fails
     * with PRE_PROCESS_ERROR and no request is sent.
     */
    private static final List<String> AVAILABLE_STREAM_ROOM_STATE = Arrays.asList(STREAM_ROOM_STATE_WORKSPACE, STREAM_ROOM_STATE_STUDIO);

    /**
     * Sent as the partner argument of the live_token request in getLiveIdentity.
     */
    private static final String STREAM_PARTNER_LIVE_HOUSE = "LH";

    /**
     * Volatile so that a thread doing the unlocked first check in getInstance sees an instance
     * that another thread finished building under the lock.
     */
    private static volatile ApiClient apiClient = null;

    /**
     * Shared by every instance and by the static request helpers; it is assigned only inside
     * getInstance, so getInstance must have run before any helper sends a request.
     */
    private static  ECYQLClient ecyqlClient;

    private static final String TAG = ApiClient.class.getSimpleName();

    /**
     * Double-checked lazy creation: the first call builds the instance and fetches the YQL client
     * from the auction client singleton while holding the class lock, and later calls return the
     * instance without locking.
     */
    public static ApiClient getInstance() {
        if (apiClient == null || ecyqlClient == null) {
            synchronized (ApiClient.class) {
                if (apiClient == null) {
                    apiClient = new ApiClient();
                    ecyqlClient = ECAuctionClient.getInstance().getECYQLClient();
                }
            }
        }
        return apiClient;
    }

    /**
     * Replaces the instance that getInstance returns and leaves ecyqlClient as it is; it is
     * synchronized on the class, the same lock that getInstance takes.
     */
    public synchronized static void setMockInstance(ApiClient newInstance) {
        apiClient = newInstance;
    }

    /**
     * A REST call of the statement's path, read with GET; the response body, or null without an
     * answer.
     */
    private static String request(String statementKey, Map<String, String> urlParams) {
        return requestWithBody(statementKey, urlParams, null, ECYQLRequest.GET);
    }

    /**
     * A REST call of the statement's path, with a JSON body for the methods that take one.
     */
    private static String requestWithBody(String statementKey, Map<String, String> urlParams,
                                          String body, String method) {
        // statementKey names the endpoint, and the method string, such as GET, POST or DELETE, is
        // handed to the builder as given.
        ECYQLRequest.ECYQLRequestBuilder builder = new ECYQLRequest.ECYQLRequestBuilder(statementKey)
                .setQueryMethod(method);
        // Null parameters or a null body are left off the request rather than sent empty;
        // createLiveRoom passes null parameters and removeLiveRoomListing passes a null body.
        if (urlParams != null) {
            builder.setQueryParams(urlParams);
        }
        if (body != null) {
            builder.setBody(body);
        }
        // queryAPI returns the body synchronously, so this blocks the calling thread; every caller
        // in this class runs it inside an observable subscribed on the io scheduler.
        return ecyqlClient.queryAPI(builder.build());
    }

    /**
     * A YQL statement sent with the given method; fieldParams are the fields an update sets.
     */
    private static String requestWithParams(String statementKey, Map<String, String> urlParams,
                                            Map<String, String> fieldParams, String method) {
        // Unlike requestWithBody, this goes through the YQL query path with parameter maps instead
        // of a JSON body and unwraps the ECApiResponse, giving null when there is no response.
        ECApiResponse response = ecyqlClient.queryYQLWithResponse(statementKey, urlParams, fieldParams,
                false, method, null, null, null);
        return response == null ? null : response.getBodyString();
    }

    /**
     * The JSON argument read by the MAPI Gson, for models that are no ECDataModel; null when it is
     * empty or does not parse.
     */
    private static <T> T parseModel(String argument, Class<T> clazz) {
        // An empty or null reply is a failure here, and each caller turns the null into onError.
        if (TextUtils.isEmpty(argument)) {
            return null;
        }
        try {
            // Gson throws unchecked exceptions on malformed JSON; catching RuntimeException turns
            // them into null, so the caller emits ApiRequestException and the exception does not
            // escape the subscribe call.
            return AucGsonRegistry.INSTANCE.getGsonForMAPI().fromJson(argument, clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The YQL answer's result read like {@link #parseModel(String, Class)}.
     */
    private static <T> T parseResultModel(String result, Class<T> clazz) {
        // ECDataModel.parseResult pulls the result object out of the YQL reply, and it is turned
        // back into a string so that the same Gson path in parseModel can read it.
        JSONObject data = ECDataModel.parseResult(result);
        return data == null ? null : parseModel(data.toString(), clazz);
    }

    /**
     * A YQL select for the statement, with the given parameters as its conditions.
     */
    private static String query(String statementKey, Map<String, String> urlParams) {
        // Used by the cached and listing reads below; the parameters travel as YQL conditions,
        // with no field map.
        return requestWithParams(statementKey, urlParams, null, ECYQLRequest.GET);
    }

    /**
     * The same upload with isQnaImage set to false.
     */
    public Observable<ECImageUploadResult> uploadImageObservable(final String localPath, final String from) {
        return uploadImageObservable(localPath, false, from);
    }

    /**
     * Encodes the local image, uploads it through the auction client and emits the upload result;
     * failures are tracked as image posting errors before onError.
     */
    public Observable<ECImageUploadResult> uploadImageObservable(final String localPath, final boolean isQnaImage, final String from) {
        return Observable.create(new Observable.OnSubscribe<ECImageUploadResult>() {
            @Override
            public void call(Subscriber<? super ECImageUploadResult> subscriber) {
                // Shrinking and Base64 encoding run on the io thread before any network call; an
                // empty result stops here with PRE_PROCESS_ERROR, and nothing is uploaded or
                // tracked.
                String encodeImage = BitmapUtils.shrinkLocalImageToBase64(localPath, from);
                if (TextUtils.isEmpty(encodeImage)) {
                    subscriber.onError(new ApiRequestException()
                            .setType(ApiRequestException.PRE_PROCESS_ERROR)
                            .setDescription("Encode Image Error"));
                    return;
                }
                // isQnaImage is passed to the upload call unchanged.
                ECImageUploadResult result = ECAuctionClient.getInstance().imageUpload(encodeImage, isQnaImage);
                // Success needs all three conditions: a result, a non-null src and an empty error
                // list, so a result that has a src but also any error still fails.
                if (result != null && result.getSrc() != null && ArrayUtils.isEmpty(result.getError())) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    // With a null result, the constructor picks NETWORK_UNAVAILABLE or
                    // SERVICE_UNAVAILABLE from the current connectivity; a non-empty error list
                    // gives REQUEST_ERROR.
                    ApiRequestException exception = new ApiRequestException((result == null) ? null : result.getError());
                    String errorsStr = "NA";
                    if (result != null && result.getError() != null && result.getError().size() > 0) {
                        errorsStr = TextUtils.join(",", result.getError());
                    }

                    // Errors whose string forms are E1 and E2 give type 5 and the message
                    // type_5,errors_E1,E2, sent under code img_api_request_exception. A null
                    // result on a connected device gives type_4,errors_NA.
                    getInstance().trackListingPostError("api_request_exception", "type_" + exception.getType() + ",errors_" + errorsStr, true);
                    subscriber.onError(exception);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Runs the bargain list request with every filter as given. A reply with an empty error list
     * is emitted; the errors of any other reply become REQUEST_ERROR, and a null reply becomes a
     * network or service error.
     */
    public Observable<ECBargains> getBargainsObservable(final ECConstants.MY_AUCTION_VIEW_TYPE viewType, final String listingId, final ECBargainHelper.FilterStatus filterStatus, final boolean aggregate, final String dealWithEcid, final int offset, final int limit) {
        return Observable.create(new Observable.OnSubscribe<ECBargains>() {
            @Override
            public void call(Subscriber<? super ECBargains> subscriber) {
                ECBargains result = ECAuctionClient.getInstance().getBargainList(viewType, listingId, filterStatus, aggregate, dealWithEcid, offset, limit);
                if (result != null && ArrayUtils.isEmpty(result.getErrors())) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError((result == null) ?  new ApiRequestException() : new ApiRequestException(result.getErrors()));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the balance as returned; only a null reply fails.
     */
    public Observable<ECAccountBalance> fetchAccountBalance() {
        return Observable.create(new Observable.OnSubscribe<ECAccountBalance>() {
            @Override
            public void call(Subscriber<? super ECAccountBalance> subscriber) {
                ECAccountBalance result = ECAuctionClient.getInstance().getAccountBalance();
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ECWithdraw> fetchAccountWithdraw() {
        return Observable.create(new Observable.OnSubscribe<ECWithdraw>() {
            @Override
            public void call(Subscriber<? super ECWithdraw> subscriber) {
                Map<String, String> args = new HashMap<>();
                // A GET with an empty parameter map; the reply is read with the MAPI Gson through
                // parseModel, and a null model fails.
                String result = request("myaccountwithdraw", args);
                ECWithdraw ecWithdraw = parseModel(result, ECWithdraw.class);
                if (ecWithdraw != null) {
                    subscriber.onNext(ecWithdraw);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks the auction client for bargain permission on a single listing, wrapped as a one-item
     * list with quantity 1.
     */
    public Observable<ECRestApiPostResponse> checkBargainPermissionObservable(final String listingId) {
        return Observable.create(new Observable.OnSubscribe<ECRestApiPostResponse>() {
            @Override
            public void call(Subscriber<? super ECRestApiPostResponse> subscriber) {
                List<ECBargainListing> listings = new ArrayList<>();
                final ECBargainListing listing = new ECBargainListing();
                listing.setId(listingId);
                listing.setQuantity(1);
                listings.add(listing);
                ECRestApiPostResponse result = ECAuctionClient.getInstance().checkBargainPermission(listings);
                if (result != null && ArrayUtils.isEmpty(result.getErrors())) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError((result == null) ?  new ApiRequestException() : new ApiRequestException(result.getErrors()));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits an empty set when the permission check has no errors. When it has errors and the first
     * error code is one of targetErrors, it emits those targets that
     * ErrorHandleUtils.isErrorTarget finds in the error list. Any other error, or a null reply,
     * goes to onError. For example, targets A and B with a first code C give onError.
     */
    public Observable<Set<String>> getPermissionCheckHasTargetErrorObservable(final Set<String> targetErrors) {
        return Observable.create(new Observable.OnSubscribe<Set<String>>() {
            @Override
            public void call(Subscriber<? super Set<String>> subscriber) {
                ECPermissionCheckResult result = ECAuctionClient.getInstance().getPermissionCheck();
                // A fresh set is built for each subscription, so repeated subscriptions never
                // share results.
                Set<String> check = new HashSet<>();
                if (result != null && !result.hasErrors()) {
                    subscriber.onNext(check);
                    subscriber.onCompleted();
                } else if (result != null && targetErrors.contains(ErrorHandleUtils.getFirstErrorCode(result.getError()))) {
                    // Every target is checked, not only the first code, so the set can hold
                    // several entries; targets A and B with both present give a set of two.
                    for(String target : targetErrors) {
                        if (ErrorHandleUtils.isErrorTarget(result.getError(), target)) {
                            check.add(target);
                        }
                    }
                    subscriber.onNext(check);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError((result == null) ?  new ApiRequestException() : new ApiRequestException(result.getError()));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends a bargain message that carries only the image; the other message fields are passed as
     * null.
     */
    public Observable<ECRestApiPostResponse> createBargainImageObservable(final int bargainId, final ECAuctionImage image) {
        return Observable.create(new Observable.OnSubscribe<ECRestApiPostResponse>() {
            @Override
            public void call(Subscriber<? super ECRestApiPostResponse> subscriber) {
                ECRestApiPostResponse result = ECAuctionClient.getInstance().createBargainMessage(bargainId, null, null, null, image, null);
                if (result != null && ArrayUtils.isEmpty(result.getErrors())) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError((result == null) ?  new ApiRequestException() : new ApiRequestException(result.getErrors()));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ECBargainAlbum> getBargainAlbumObservable(final int bargainId, final int currentImageId, final boolean includeRelatedOffer, final int offset, final int limit) {
        return Observable.create(new Observable.OnSubscribe<ECBargainAlbum>() {
            @Override
            public void call(Subscriber<? super ECBargainAlbum> subscriber) {
                Map<String, String> argsMap = new HashMap<>();
                argsMap.put("$BARGAINID$", String.valueOf(bargainId));
                // A currentImageId of zero or less leaves that parameter out of the request.
                if (currentImageId > 0) {
                    argsMap.put("currentImageId", String.valueOf(currentImageId));
                }
                argsMap.put("includeRelatedOffer", String.valueOf(includeRelatedOffer));
                argsMap.put("offset", String.valueOf(offset));
                argsMap.put("limit", String.valueOf(limit));

                String result = request("bargain_album", argsMap);
                // Parsed with ECDataModel.parseArgument, not the MAPI Gson that parseModel uses.
                ECBargainAlbum album = ECDataModel.parseArgument(result, ECBargainAlbum.class);
                if (album != null) {
                    subscriber.onNext(album);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fire-and-forget: returns at once, builds the referral event on an io thread and posts it to
     * track_data; the reply is ignored, and a JSONException is only printed.
     */
    public void trackDeepLink(final String type, final String landingScreen, final String referral, final String referralUrl, final String referralDomain, final String destUrl, final String appName) {
        // Observable.just(null) supplies one item, so map runs exactly once per call, and
        // subscribe with no callbacks is what starts it.
        Observable.just(null).map(new Func1<Object, Void>() {
            @Override
            public Void call(Object o) {
                Map<String, String> args = new HashMap<>();
                JSONObject jo = new JSONObject();
                try {
                    jo.put("timestamp", System.currentTimeMillis());
                    jo.put("eventname", "referral");
                    jo.put("property", "auction");
                    // org.json drops a key whose value is null, so a null argument leaves that
                    // field out of the event.
                    jo.put("type", type);
                    jo.put("landing_screen", landingScreen);
                    jo.put("referral", referral);
                    jo.put("referral_url", referralUrl);
                    jo.put("referral_domain", referralDomain);
                    jo.put("dest_url", destUrl);
                    jo.put("app_name", appName);
                    // The whole event travels as one jsonData parameter after
                    // StringUtils.toYQLAcceptableString; the timestamp is epoch milliseconds from
                    // the device clock.
                    args.put("jsonData", StringUtils.toYQLAcceptableString(jo.toString()));
                    requestWithParams("track_data", args, null, "POST");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Same fire-and-forget pattern as trackDeepLink, for a notificationLauncher event that carries
     * only type and action.
     */
    public void trackNotificationLauncher(final String type, final String action) {
        Observable.just(null).map(new Func1<Object, Void>() {
            @Override
            public Void call(Object o) {
                Map<String, String> args = new HashMap<>();
                JSONObject jo = new JSONObject();
                try {
                    jo.put("timestamp", System.currentTimeMillis());
                    jo.put("eventname", "notificationLauncher");
                    jo.put("property", "auction");
                    jo.put("type", type);
                    jo.put("action", action);
                    args.put("jsonData", StringUtils.toYQLAcceptableString(jo.toString()));
                    requestWithParams("track_data", args, null, "POST");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Posts a listingPostingError event with build and device fields; the image upload failure
     * path calls it with isImageIssue set to true.
     */
    public void trackListingPostError(final String errorCode, final String errorMsg, final boolean isImageIssue) {
        Observable.just(null).map(new Func1<Object, Void>() {
            @Override
            public Void call(Object o) {
                Map<String, String> args = new HashMap<>();
                JSONObject jo = new JSONObject();
                try {
                    // The prefix marks where the error came from: errorCode x gives img_x for
                    // image issues and post_x otherwise.
                    String code = isImageIssue ? "img_"+errorCode : "post_"+errorCode;
                    jo.put("app_version", PackageInfoUtils.getVersionName());
                    jo.put("andriod_version", Build.VERSION.RELEASE);
                    jo.put("manufacturer", Build.MANUFACTURER);
                    jo.put("model", Build.MODEL);
                    jo.put("brand", Build.BRAND);
                    jo.put("device", Build.DEVICE);
                    jo.put("product", Build.PRODUCT);
                    jo.put("id", Build.ID);
                    jo.put("core", System.getProperty("os.version"));
                    jo.put("eventname", "listingPostingError");
                    jo.put("property", "auction");
                    jo.put("timestamp", System.currentTimeMillis());
                    // A null message is put as an empty string, so the key stays in the JSON;
                    // org.json would drop a key put with null.
                    jo.put("errorMsg", errorMsg == null? "":errorMsg);
                    jo.put("code", code);
                    args.put("jsonData", StringUtils.toYQLAcceptableString(jo.toString()));
                    requestWithParams("track_data", args, null, "POST");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Posts a preload event with the same device fields as trackListingPostError but no error
     * data.
     */
    public void trackPreloadReferrer() {
        Observable.just(null).map(new Func1<Object, Void>() {
            @Override
            public Void call(Object o) {
                Map<String, String> args = new HashMap<>();
                JSONObject jo = new JSONObject();
                try {
                    jo.put("app_version", PackageInfoUtils.getVersionName());
                    jo.put("andriod_version", Build.VERSION.RELEASE);
                    jo.put("manufacturer", Build.MANUFACTURER);
                    jo.put("model", Build.MODEL);
                    jo.put("brand", Build.BRAND);
                    jo.put("device", Build.DEVICE);
                    jo.put("product", Build.PRODUCT);
                    jo.put("id", Build.ID);
                    jo.put("core", System.getProperty("os.version"));
                    jo.put("eventname", "preload");
                    jo.put("property", "auction");
                    jo.put("timestamp", System.currentTimeMillis());
                    args.put("jsonData", StringUtils.toYQLAcceptableString(jo.toString()));
                    requestWithParams("track_data", args, null, "POST");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

        })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Posts the title as JSON to category_suggestion and emits the parsed suggestion.
     */
    public Observable<ECCategorySuggestion> getCategorySuggestionFromSearchTeam(final String title, final int catLimit) {
        return Observable.create(new Observable.OnSubscribe<ECCategorySuggestion>() {
            @Override
            public void call(Subscriber<? super ECCategorySuggestion> subscriber) {

                // An empty or null title fails with PRE_PROCESS_ERROR before any request is made.
                if (TextUtils.isEmpty(title)) {
                    subscriber.onError(new ApiRequestException().setType(ApiRequestException.PRE_PROCESS_ERROR));
                    return;
                }

                HashMap<String, String> args = new HashMap<>();

                JSONObject postBody;
                try {
                    postBody = new JSONObject();
                    postBody.put("title", title);
                    // catLimit is sent as a string, so 5 becomes "5" in the body.
                    postBody.put("catLimit", String.valueOf(catLimit));
                    postBody.put("property", "auction");

                } catch (org.json.JSONException e) {
                    subscriber.onError(new ApiRequestException().setType(ApiRequestException.PRE_PROCESS_ERROR).setDescription("Create Json Error"));
                    return;
                }

                // The empty args map adds no query parameters; the data goes in the POST body.
                String result = requestWithBody("category_suggestion", args, postBody.toString(), "POST");
                ECCategorySuggestion suggestion = ECDataModel.parseArgument(result, ECCategorySuggestion.class);

                if (suggestion != null) {
                    subscriber.onNext(suggestion);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * materialize wraps each event as a Notification, so a failure reaches the subscriber as an
     * onError Notification item followed by completion, never as onError itself.
     */
    public Observable<Notification<ECCategories>> getCategoryPathObservable(final String cid) {
        return Observable.create(new Observable.OnSubscribe<ECCategories>() {
            @Override
            public void call(Subscriber<? super ECCategories> subscriber) {
                ECCategories pathList = ECAuctionClient.getInstance().getCategoryPath(cid);
                if (pathList != null) {
                    subscriber.onNext(pathList);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        }).materialize().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same Notification form as getCategoryPathObservable, for the category itself.
     */
    public Observable<Notification<ECCategory>> getCategoryObservable(final String cid) {
        return Observable.create(new Observable.OnSubscribe<ECCategory>() {
            @Override
            public void call(Subscriber<? super ECCategory> subscriber) {
                ECCategory categories = ECAuctionClient.getInstance().getCategory(cid);
                if (categories != null) {
                    subscriber.onNext(categories);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        }).materialize().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A plain observable, unlike the two above, so a null reply reaches onError directly.
     */
    public Observable<ECCategory> getCategoryWithPath(final String cid) {
        return Observable.create(new Observable.OnSubscribe<ECCategory>() {
            @Override
            public void call(Subscriber<? super ECCategory> subscriber) {
                ECCategory categories = ECAuctionClient.getInstance().getCategoryWithPath(cid);
                if (categories != null) {
                    subscriber.onNext(categories);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emitter-based with BUFFER backpressure and subscribed on io but with no observeOn, so
     * results arrive on the io thread unless the caller switches; the Emitter methods below follow
     * the same pattern.
     */
    public Observable<ECSlingStoneProducts> loadSlingStoneItems(final String model, final int start, final int count) {
        Action1<Emitter<ECSlingStoneProducts>> onSubscribe = new Action1<Emitter<ECSlingStoneProducts>>() {
            @Override
            public void call(Emitter<ECSlingStoneProducts> subscriber) {

                ECSlingStoneProducts result = ECAuctionClient.getInstance().getDiscoveryStreamItemsSlingStone(model, start, count);

                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    public Observable<ECCmsDiscoveryStreamBanner> getCmsBanner() {
        Action1<Emitter<ECCmsDiscoveryStreamBanner>> onSubscribe = new Action1<Emitter<ECCmsDiscoveryStreamBanner>>() {
            @Override
            public void call(Emitter<ECCmsDiscoveryStreamBanner> subscriber) {

                // Fixed module id and data key; the returned object is cast to
                // ECCmsDiscoveryStreamBanner.
                ECCmsDiscoveryStreamBanner result = (ECCmsDiscoveryStreamBanner) ECAuctionClient.getInstance().getCmsContent("app_auc_adv_1", "d1");

                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * The general form emits whatever getCmsContent returns for the given module and key, without
     * casting it.
     */
    public Observable<Object> getCmsBanner(final String moduleId, final String dataKey) {
        Action1<Emitter<Object>> onSubscribe = new Action1<Emitter<Object>>() {
            @Override
            public void call(Emitter<Object> subscriber) {

                Object result = ECAuctionClient.getInstance().getCmsContent(moduleId, dataKey);

                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }


    /**
     * Never calls onError. The map is emitted even when the follow or unfollow reply is null, so
     * subscribers read like_item to judge success, and product_id and is_like to tell which
     * request it answers.
     */
    public Observable<HashMap<String, Object>> likeItem(final String productId, final boolean isLike) {
        Action1<Emitter<HashMap<String, Object>>> onSubscribe = new Action1<Emitter<HashMap<String, Object>>>() {
            @Override
            public void call(Emitter<HashMap<String, Object>> subscriber) {
                ECFollowedItem result = null;
                if (isLike) {
                    result = ECAuctionClient.getInstance().addFollowedItem(productId);
                } else {
                    result = ECAuctionClient.getInstance().removeFollowedItem(productId);
                }
                HashMap<String, Object> likeData = new HashMap<>();
                likeData.put("like_item", result);
                likeData.put("product_id", productId);
                likeData.put("is_like", isLike);
                subscriber.onNext(likeData);
                subscriber.onCompleted();
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Works like likeItem, with the boolean reply under result and the seller id under seller_id.
     */
    public Observable<HashMap<String, Object>> likeBooth(final String sellerEcid, final boolean isLike) {
        Action1<Emitter<HashMap<String, Object>>> onSubscribe = new Action1<Emitter<HashMap<String, Object>>>() {
            @Override
            public void call(Emitter<HashMap<String, Object>> subscriber) {
                boolean result = false;
                if (isLike) {
                    result = ECAuctionClient.getInstance().addFavoriteSeller(sellerEcid);
                } else {
                    result = ECAuctionClient.getInstance().removeFavoriteSeller(sellerEcid);
                }
                HashMap<String, Object> likeData = new HashMap<>();
                likeData.put("result", result);
                likeData.put("seller_id", sellerEcid);
                likeData.put("is_like", isLike);
                subscriber.onNext(likeData);
                subscriber.onCompleted();
            }
        };

        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    public Observable<ECFavoriteSellerIdList> getFavoriteSellersIds() {
        Action1<Emitter<ECFavoriteSellerIdList>> onSubscribe = new Action1<Emitter<ECFavoriteSellerIdList>>() {
            @Override
            public void call(Emitter<ECFavoriteSellerIdList> subscriber) {
                ECFavoriteSellerIdList result = ECAuctionClient.getInstance().getFavoriteSellersId();
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Reads the hot-list cache first and queries get_hot_lists only on a miss. A fresh reply is
     * cached only when it parses and holds at least one hot list, so an empty list is emitted but
     * fetched again on the next call. A null parse fails whether the string came from the cache or
     * the network.
     */
    public Observable<ECHotHits> getHotHits(final boolean useCateR12n) {
        Action1<Emitter<ECHotHits>> onSubscribe = new Action1<Emitter<ECHotHits>>() {
            @Override
            public void call(Emitter<ECHotHits> subscriber) {
                String infoStr = null;
                boolean isCached = true;
                boolean isValidHits = false;
                CacheUtils.CacheConfig config = CacheUtils.CacheConfig.HotLists;
                infoStr = CacheUtils.getCache(config);
                // An empty cached string counts as a miss.
                if(TextUtils.isEmpty(infoStr)) {
                    isCached = false;
                    Map<String, String> params = new HashMap<>();
                    if (useCateR12n) {
                        // The flag is sent only when true; false sends no parameter at all.
                        params.put("useCateR12n", "true");
                    }
                    // trigger api call
                    infoStr = query("get_hot_lists",
                            params);
                }

                ECHotHits result = ECDataModel.parseResultAndClass(infoStr, ECHotHits.class);
                isValidHits = (result != null && !ArrayUtils.isEmpty(result.getHotLists()));

                // isCached keeps a string that came from the cache from being written back to it.
                if(isValidHits && !isCached){
                    CacheUtils.setCache(config, infoStr);
                }
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };

        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Same cache-then-query flow as getHotHits, for keywords; only a fresh reply with at least one
     * keyword is cached.
     */
    public Observable<ECPopularKeywords> getHotKeywords() {
        Action1<Emitter<ECPopularKeywords>> onSubscribe = new Action1<Emitter<ECPopularKeywords>>() {
            @Override
            public void call(Emitter<ECPopularKeywords> subscriber) {
                String infoStr = null;
                boolean isCached = true;
                boolean isValidHits = false;
                CacheUtils.CacheConfig config = CacheUtils.CacheConfig.PopularKeywords;
                infoStr = CacheUtils.getCache(config);
                if(TextUtils.isEmpty(infoStr)) {
                    isCached = false;
                    HashMap<String, String> params = new HashMap<>();
                    infoStr = query("get_hot_keyword", params);
                }

                ECPopularKeywords result = ECDataModel.parseResultAndClass(infoStr, ECPopularKeywords.class);
                isValidHits = (result != null && !ArrayUtils.isEmpty(result.getKeywords()));

                if(isValidHits && !isCached){
                    CacheUtils.setCache(config, infoStr);
                }
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };

        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * No cache is used: every subscription queries get_category_hot_products with the category,
     * sort and count.
     */
    public Observable<ECHotHitsRanking> getHotHitsRanking(final String categoryId, final String sortBy, final int topCounts) {
        Action1<Emitter<ECHotHitsRanking>> onSubscribe = new Action1<Emitter<ECHotHitsRanking>>() {
            @Override
            public void call(Emitter<ECHotHitsRanking> subscriber) {

                Map<String, String> params = new HashMap<>();
                params.put("cateId", categoryId);
                params.put("sortBy", sortBy);
                params.put("topCounts", String.valueOf(topCounts));

                String res = query("get_category_hot_products", params);

                ECHotHitsRanking result = ECDataModel.parseResultAndClass(res, ECHotHitsRanking.class);
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };

        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Cache-then-query like getHotHits, but any non-null parse of a fresh reply is cached.
     * withDetail only shapes the query sent on a miss, so a cached reply is reused whatever the
     * flag.
     */
    public Observable<ECDesignSellers> getDesignSellers(final boolean withDetail) {
        Action1<Emitter<ECDesignSellers>> onSubscribe = new Action1<Emitter<ECDesignSellers>>() {
            @Override
            public void call(Emitter<ECDesignSellers> subscriber) {
                String infoStr = null;
                boolean isCached = true;
                CacheUtils.CacheConfig config = CacheUtils.CacheConfig.DesignSellerList;
                infoStr = CacheUtils.getCache(config);
                if(TextUtils.isEmpty(infoStr)) {
                    isCached = false;
                    Map<String, String> params = new HashMap<>();
                    params.put("withDetail", withDetail ? "true" : "false");
                    // trigger api call
                    infoStr = query("get_design_sellers",
                            params);
                }
                // Read with parseResultModel, the MAPI Gson path, rather than
                // ECDataModel.parseResultAndClass.
                ECDesignSellers result = parseResultModel(infoStr, ECDesignSellers.class);

                if(result != null && !isCached){
                    CacheUtils.setCache(config, infoStr);
                }
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };

        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Builds a quoted, comma-joined list of seller ids, adds the optional sort fields and reads
     * listingsData with Jackson; an empty or unreadable list fails.
     */
    public Observable<List<ECSellerListings>> getMultiSellerListings(final List<String> sellerIds, final String sortBy, final String sortOrder, final int listingStart, final int listingCount) {
        Action1<Emitter<List<ECSellerListings>>> onSubscribe = new Action1<Emitter<List<ECSellerListings>>>() {
            @Override
            public void call(Emitter<List<ECSellerListings>> subscriber) {
                // parameters
                Map<String, String> params = new HashMap<>();
                StringBuilder builder = new StringBuilder();
                String commaAs = "";
                // Each id is wrapped in single quotes, and the separator is added only from the
                // second id on, so ids a and b give 'a','b' and an empty list gives an empty
                // string.
                for (String sellerId : sellerIds) {
                    builder.append(commaAs).append("'").append(sellerId).append("'");
                    commaAs = ",";
                }
                params.put("$SELLER_IDS$", builder.toString());
                // Empty sort values are left out of the request rather than sent empty.
                if (!TextUtils.isEmpty(sortBy)) {
                    params.put("$SORT_BY$", sortBy);
                }
                if (!TextUtils.isEmpty(sortOrder)) {
                    params.put("$SORT_ORDER$", sortOrder);
                }
                params.put("$START$", String.valueOf(listingStart));
                params.put("$COUNT$", String.valueOf(listingCount));

                // trigger api call
                String res = query("get_multi_seller_listings",
                        params);
                JSONObject result = ECDataModel.parseResult(res);

                List<ECSellerListings> listings = new ArrayList<>();
                // optJSONArray returns null when listingsData is missing or is not an array, which
                // leaves the list empty.
                if(result != null && result.optJSONArray("listingsData") != null) {
                    ObjectMapper mapper = new ObjectMapper();
                    try {
                        // Jackson reads the array into a typed list of ECSellerListings.
                        listings = mapper.readValue(result.optJSONArray("listingsData").toString(), mapper.getTypeFactory().constructCollectionType(List.class, ECSellerListings.class));
                    } catch (IOException e) {
                        // keeps the empty list
                    }
                }
                // An empty list, whether the server sent none or the read failed, is reported as
                // an error rather than as an empty success.
                if (!ArrayUtils.isEmpty(listings)) {
                    subscriber.onNext(listings);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Emits true when an account link has partner id 0 and status 5, and false when none does or
     * the list is empty; onError comes only when the reply can't be parsed.
     */
    public Observable<Boolean> isYapeeActivated() {
        Action1<Emitter<Boolean>> onSubscribe = new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> subscriber) {
                // A GET on accountLinks with no parameters; a null parse fails.
                ECAccountLinks accountLinks = ECDataModel.parseArgument(request("accountLinks", null), ECAccountLinks.class);
                if (accountLinks == null) {
                    subscriber.onError(new ApiRequestException());
                    return;
                }
                List<ECAccountLink> links = accountLinks.getAccountLinks();
                if (!ArrayUtils.isEmpty(links)) {
                    for (ECAccountLink link : links) {
                        // The first match ends the search, and later links are not checked.
                        if (link.getPartnerId() == 0 && link.getStatus() == 5) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                            return;
                        }
                    }
                }
                subscriber.onNext(false);
                subscriber.onCompleted();
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Renews the account wssid, POSTs partnerId 0 and level 2 to accountLinks and emits the parsed
     * link.
     */
    public Observable<ECYapeeLink> getActivateYapeeLink() {
        return Observable.fromCallable(new Callable<ECYapeeLink>() {
            @Override
            public ECYapeeLink call() throws Exception {
                ECAuctionClient.getInstance().renewAccountWssid();
                JSONObject args = new JSONObject();
                args.put("partnerId", 0);
                args.put("level", 2);
                ECYQLRequest.ECYQLRequestBuilder builder = new ECYQLRequest.ECYQLRequestBuilder("accountLinks");
                builder.setQueryMethod("POST");
                builder.setBody(args.toString());
                ECYQLRequest request = builder.build();
                // fromCallable forwards any exception thrown from call, so the ApiRequestException
                // thrown below reaches subscribers through onError.
                String result = ecyqlClient.queryAPI(request);
                ECYapeeLink link = ECDataModel.parseArgument(result, ECYapeeLink.class);

                if (link != null) {
                    // Any non-null error list, even an empty one, is treated as a failure.
                    if (link.getErrors() != null) {
                        throw new ApiRequestException(link.getErrors());
                    } else {
                        return link;
                    }
                } else {
                    throw new ApiRequestException();
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Stores the ecid in ECAccountManager and posts FINISH_GET_ECID_TASK on the default EventBus
     * before emitting, so event listeners can already read the stored value; an empty ecid fails.
     */
    public Observable<String> getEcid() {
        Action1<Emitter<String>> onSubscribe = new Action1<Emitter<String>>() {
            @Override
            public void call(Emitter<String> subscriber) {
                ECAccountEcid result = ECAuctionClient.getInstance().getAccountEcid();
                if (result != null && !TextUtils.isEmpty(result.getEcid())) {
                    // The store comes first so that anything reacting to the event finds the new
                    // ecid.
                    ECAccountManager.getInstance().setEcid(result.getEcid());
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ECEventObject(ECEventObject.EcEventType.FINISH_GET_ECID_TASK));
                    subscriber.onNext(result.getEcid());
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the rating info as returned; only a null reply fails.
     */
    public Observable<ECRatingInfo> getRatingInfo(final String ecid) {
        Action1<Emitter<ECRatingInfo>> onSubscribe = new Action1<Emitter<ECRatingInfo>>() {
            @Override
            public void call(Emitter<ECRatingInfo> subscriber) {
                ECRatingInfo result = ECAuctionClient.getInstance().getRatingInfo(ecid);
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    public Observable<ECSellerInfo> getSellerInfo(final String ecid) {
        Action1<Emitter<ECSellerInfo>> onSubscribe = new Action1<Emitter<ECSellerInfo>>() {
            @Override
            public void call(Emitter<ECSellerInfo> subscriber) {
                ECSellerInfo result = ECAuctionClient.getInstance().getSellerInfo(ecid);
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    public Observable<ECUserInfoAndRating> getSellerInfoAndRating(final String ecid) {
        Action1<Emitter<ECUserInfoAndRating>> onSubscribe = new Action1<Emitter<ECUserInfoAndRating>>() {
            @Override
            public void call(Emitter<ECUserInfoAndRating> subscriber) {
                ECUserInfoAndRating result = ECAuctionClient.getInstance().getUserInfoAndRating(ecid);
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Unlike getBadge, this stores the current user's badge in ECAccountManager before emitting
     * it.
     */
    public Observable<ECBadge> getECBadge() {
        Action1<Emitter<ECBadge>> onSubscribe = new Action1<Emitter<ECBadge>>() {
            @Override
            public void call(Emitter<ECBadge> subscriber) {
                ECBadge result = ECAuctionClient.getInstance().getECBadge();
                if (result != null) {
                    ECAccountManager.getInstance().setBadge(result);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Fetches another user's badge by ecid without storing it.
     */
    public Observable<ECBadge> getBadge(final String ecid) {
        Action1<Emitter<ECBadge>> onSubscribe = new Action1<Emitter<ECBadge>>() {
            @Override
            public void call(Emitter<ECBadge> subscriber) {
                ECBadge result = ECAuctionClient.getInstance().getUserECBadge(ecid);
                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Emits true only when the promotion field equals "1". The field is read from the cache or, on
     * a miss, from get_cms_content with fixed ccode, property, service, module and data-key
     * values.
     */
    public Observable<Boolean> isEnableYapeePromotion() {
        Action1<Emitter<Boolean>> onSubscribe = new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> subscriber) {

                CacheUtils.CacheConfig config =  CacheUtils.CacheConfig.YapeePromo;
                String result = CacheUtils.getCache(config);
                // Only the extracted field is cached, not the whole CMS reply.
                boolean isCached = !TextUtils.isEmpty(result);
                if (!isCached) {
                    Map<String, String> params = new HashMap<>();
                    params.put("ccode", "tw");
                    params.put("property", "auction2");
                    params.put("service", "myauction");
                    params.put("moduleId", "yapee_promo");
                    params.put("cmsDataKey", "d1");
                    String res = query("get_cms_content", params);
                    result = "";
                    try {
                        // A null parse result, or any missing level of the nested path, throws and
                        // lands in the catch below, which gives false.
                        result = ECDataModel.parseResult(res)
                                .getJSONObject("module_setting")
                                .getJSONObject("sections")
                                .getJSONObject("m1")
                                .getJSONObject("grids")
                                .getJSONObject("g_sign1")
                                .getJSONObject("fields")
                                .getString("f_prmo");
                        // Any non-empty value is cached, whether it enables the promotion or not,
                        // so the next call skips the query.
                        if (!TextUtils.isEmpty(result)) {
                            CacheUtils.setCache(config, result);
                        }
                    } catch (Exception e) {
                        result = ""; // treated as disabled when the response can't be parsed
                        e.printStackTrace();
                    }
                }
                // The comparison is exact and null-safe, so "1" gives true while " 1" or "true"
                // give false.
                subscriber.onNext("1".equals(result));
                subscriber.onCompleted();
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * POSTs the client id and secret as a JSON body and emits the token field of the reply.
     */
    public Observable<String> getStrassToken(final String clientId, final String clientSecret) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                JSONObject args = new JSONObject();
                args.put("client_id", clientId);
                args.put("client_secret", clientSecret);
                ECYQLRequest.ECYQLRequestBuilder builder = new ECYQLRequest.ECYQLRequestBuilder("privobex_token");
                builder.setBody(args.toString());
                builder.setQueryMethod("POST");
                ECYQLRequest request = builder.build();

                String privobexTokenData = ecyqlClient.queryAPI(request);
                String token = "";
                try {
                    JSONObject jsonObject = new JSONObject(privobexTokenData);
                    // optString gives an empty string when token is absent, so a missing field and
                    // a reply that is not JSON look the same to the caller.
                    token = jsonObject.optString("token");

                } catch (JSONException jsonError) {
                    // empty token ("") returned when the response can't be parsed.
                }
                return token;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Sends the bearer token with fixed paging and filters: 20 per page, newest created first,
     * started streams only, owner data included; only page varies.
     */
    public Observable<LiveVideos> getLiveVideos(final String token, final int page) {
        return Observable.fromCallable(new Callable<LiveVideos>() {
            @Override
            public LiveVideos call() throws Exception {
                ECYQLRequest.ECYQLRequestBuilder builder = new ECYQLRequest.ECYQLRequestBuilder("privobex_lives")
                        .addHeader("Authorization", "Bearer " + token)
                        .addQueryParams("page", String.valueOf(page))
                        .addQueryParams("per_page", "20")
                        .addQueryParams("sort", "-created_at")
                        .addQueryParams("status", "started")
                        .addQueryParams("includes", "owner");
                builder.setQueryMethod("GET");
                ECYQLRequest request = builder.build();

                String liveVideoData = ecyqlClient.queryAPI(request);
                // LiveVideos.parseLiveVideos does all the parsing, and its result is emitted as it
                // is.
                return LiveVideos.parseLiveVideos(liveVideoData);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the member token from the query below: the token itself, an empty string on failure,
     * or the marker create member when the user has no token yet.
     */
    public Observable<String> getPrivobexUserToken(final String ecid, final String appToken) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return queryPrivobexToken(ecid, appToken);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Creates the streaming member for ecid, then fetches its token when the reply's id matches
     * ecid; any other id, or an unreadable reply, emits an empty string.
     */
    public Observable<String> createPrivobexUser(final String ecid, final String appToken) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                JSONObject args = new JSONObject();
                args.put("id", ecid);
                ECYQLRequest.ECYQLRequestBuilder builder = new ECYQLRequest.ECYQLRequestBuilder("privobex_member")
                        .addHeader("Authorization", "Bearer " + appToken);
                builder.setBody(args.toString());
                builder.setQueryMethod("POST");
                ECYQLRequest request = builder.build();

                String privobexMemberData = ecyqlClient.queryAPI(request);
                String memberId ="";
                try {
                    memberId = new JSONObject(privobexMemberData).getString("id");
                } catch (Exception e) {
                    // memberId stays empty when the response can't be parsed
                }
                // The exact match is required, so a member created under a different id is not
                // used.
                if (ecid.equals(memberId)) {
                    return queryPrivobexToken(ecid, appToken);
                }
                return "";
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits the seller's booth categories; only a null reply fails.
     */
    public Observable<ECSellerCategories> getCustomBoothCategories(final String ecid) {
        Action1<Emitter<ECSellerCategories>> onSubscribe = new Action1<Emitter<ECSellerCategories>>() {
            @Override
            public void call(Emitter<ECSellerCategories> subscriber) {
                ECSellerCategories boothCatList = ECAuctionClient.getInstance().getBoothCategory(ecid);
                if (boothCatList != null) {
                    subscriber.onNext(boothCatList);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Passes every paging and category argument straight to the booth listing call; only a null
     * reply fails.
     */
    public Observable<ECProducts> getSearchListingsV2(final String sellerId, final String catId, final int showCurrentLevel, final int catLevel, final String sortBy, final String sortOrder, final int start, final int count) {
        Action1<Emitter<ECProducts>> onSubscribe = new Action1<Emitter<ECProducts>>() {
            @Override
            public void call(Emitter<ECProducts> subscriber) {
                ECProducts ecProducts = ECAuctionClient.getInstance().getBoothListingV2(sellerId, catId, showCurrentLevel, catLevel, sortBy, sortOrder, start, count);
                if (ecProducts != null) {
                    subscriber.onNext(ecProducts);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    // return "" if caught error
    // return "create member" if the user has no streaming member token yet
    private String queryPrivobexToken(String ecid, String token) {
        // Posts an empty JSON object, with the ecid as $USERID$ and the app token as a bearer
        // header.
        ECYQLRequest.ECYQLRequestBuilder builder = new ECYQLRequest.ECYQLRequestBuilder("privobex_member_token")
                .addHeader("Authorization", "Bearer " + token)
                .addQueryParams("$USERID$", ecid);
        builder.setBody(new JSONObject().toString());
        builder.setQueryMethod("POST");
        ECYQLRequest request = builder.build();

        String userTokenData = ecyqlClient.queryAPI(request);
        String privobexToken = "";

        try {
            JSONObject jo = new JSONObject(userTokenData);
            // optString returns an empty string when there is no error key, which leads to the
            // token branch.
            String validError = jo.optString("error");
            // This case is matched by a substring of the server's message, so wording that differs
            // falls through to the token branch.
            if (validError != null && validError.contains("token doesn't exists")) {
                privobexToken = "create member";
            } else {
                // getString throws when token is missing, and the catch turns that into an empty
                // string; a reply that is not JSON ends the same way.
                privobexToken = jo.getString("token");
            }
        } catch (Exception e) {
            privobexToken = "";
        }
        return privobexToken;
    }

    /**
     * The flag is read when this method is called, not at subscription, because Observable.just
     * takes a ready value.
     */
    public Observable<Boolean> canHostLiveStream() {
        return Observable.just(!ECAuctionApplication.isLiveStreamDisabled());
    }

    /**
     * An empty id list emits an empty listing without a request; for a non-empty list, a null
     * reply is thrown and reaches onError.
     */
    public Observable<ECMultiProductDetail> getMultiProductDetail(final List<String> ids, final boolean isDetail) {
        return Observable.fromCallable(new Callable<ECMultiProductDetail>() {
            @Override
            public ECMultiProductDetail call() throws Exception {

                ECMultiProductDetail result;

                if (ArrayUtils.isEmpty(ids)) {
                    result = new ECMultiProductDetail();
                    result.setListing(new ArrayList<>());
                } else {
                    result = ECAuctionClient.getInstance().getMultiProductItemInfo(ids, isDetail);

                    if (result == null) {
                        throw new ApiRequestException();
                    }
                }

                return result;
            }
        }).subscribeOn(Schedulers.io());
    }

    // the arguments are not used; a fixed list of ids is returned
    public Observable<List<String>> getCandidateLiveStreamIds(int offset, int count) {
        // The ids are emitted in this order on every call.
        List<String> tempIds = new ArrayList<>();

        tempIds.add("100315486977");
        tempIds.add("100117695145");
        tempIds.add("100314763264");
        tempIds.add("100305566236");
        tempIds.add("100301296670");
        tempIds.add("100306834217");
        tempIds.add("100253997558");
        tempIds.add("100317188494");
        tempIds.add("100321023058");
        tempIds.add("100317485823");

        // Observable.just holds the list built above, so every subscriber of this observable gets
        // the same list object.
        return Observable.just(tempIds).subscribeOn(Schedulers.io());
    }

    // Fetches the live token and decrypts it into a live identity; on error shows a toast and falls back to the stored identity
    public Observable<Identity> getLiveIdentity() {
        // The primary source: renews the wssid, fetches the encrypted token from live_token and
        // decrypts it with a key built from the client wssid.
        Observable<Identity> tokenSource = Observable.create(new Action1<Emitter<Identity>>() {
            @Override
            public void call(Emitter<Identity> subscriber) {
                // Called before both the request and the read of the client wssid that the key is
                // built from.
                ECAuctionClient.getInstance().renewAccountWssid();

                String result = "";
                Map<String, String> args = new HashMap<>();
                args.put("partner", STREAM_PARTNER_LIVE_HOUSE);

                // A GET whose only parameter is the partner code.
                String jsonResult = request("live_token", args);
                try {
                    // A reply that is not JSON or has no token string fails with REQUEST_ERROR,
                    // with the raw reply in the description.
                    result = (new JSONObject(jsonResult)).getString("token");
                } catch (JSONException e) {
                    subscriber.onError(new ApiRequestException().setType(ApiRequestException.REQUEST_ERROR).setDescription("Parse token failed " + jsonResult));
                    return;
                }

                try {
                    // decrypt: cipher AES, 128 bit key, IV key is same as key, decode base64
                    String key = ECAuctionClient.getInstance().getClientWssid();
                    // The wssid is repeated until it has at least 16 characters, then cut to 16; a
                    // 6-character wssid is appended three times to 18 characters and the first 16
                    // are kept. An empty or null wssid skips the loop, and substring then throws,
                    // which the catch reports as a decrypt failure.
                    StringBuilder builder = new StringBuilder();
                    int times = 16;
                    while (builder.length() < times && !TextUtils.isEmpty(key)) {
                        builder.append(key);
                    }
                    key = builder.substring(0, times);

                    // setup IV spec & secret key
                    IvParameterSpec iv = new IvParameterSpec(key.getBytes("UTF-8"));
                    // Each ASCII character encodes to one UTF-8 byte, giving a 16-byte key and IV;
                    // multi-byte characters make the IV longer than 16 bytes, and cipher.init then
                    // throws into the catch.
                    SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

                    // decrypt
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                    // The token is Base64 text and is decoded before decryption; bad Base64 throws
                    // IllegalArgumentException, which is caught below.
                    byte[] torowith = Base64.decode(result.getBytes("UTF-8"), Base64.DEFAULT);

                    // Wrong key material or corrupted data usually fails the PKCS5 padding check
                    // and throws; the plain bytes become a string in the platform default charset.
                    result = new String(cipher.doFinal(torowith));
                } catch (Exception ex) {
                    subscriber.onError(new ApiRequestException().setDescription("Decrypt token failed " + ex.toString()));
                    return;
                }

                // An empty plain text is also a failure, which switches to the fallback as well.
                if (!TextUtils.isEmpty(result)) {
                    subscriber.onNext(new Identity(result));
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        }, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());

        // Only a side effect: the error still flows on to onErrorResumeNext after the toast is
        // requested.
        Action1<Throwable> tokenError = new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtils.showToast("API get token failed " + throwable.toString());
            }
        };

        // doOnError sits before onErrorResumeNext, so the toast shows for every failure of the
        // token path even though subscribers then get the fallback instead.
        Observable<Identity> tokenWithErrorToast = tokenSource.doOnError(tokenError);
        // No identity is kept locally any more: the fallback asks the current client for it.
        Observable<Identity> storedIdentity = Observable.fromCallable(() -> kotlinx.coroutines.BuildersKt.runBlocking(
                kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> com.yahoo.mobile.client.android.ecauction.client.ApiClient.INSTANCE.getLiveIdentity(continuation)));
        // Any error from the token path switches to the fallback. It blocks the thread that
        // delivered the error with runBlocking until the suspending getLiveIdentity of the client
        // package's ApiClient returns; an error from the fallback reaches the subscriber.
        return tokenWithErrorToast.onErrorResumeNext(storedIdentity);
    }

    /**
     * Checks type, then GETs the current user's rooms in the given time window, newest created
     * first.
     */
    public Observable<ECLiveRooms> getMyLiveRoomList(final String type, final String beginTsFrom, final String beginTsTo, final int offset, final int limit) {
        Action1<Emitter<ECLiveRooms>> onSubscribe = new Action1<Emitter<ECLiveRooms>>() {
            @Override
            public void call(Emitter<ECLiveRooms> subscriber) {

                String typeRest;
                if (AVAILABLE_STREAM_ROOM_STATE.contains(type)) {
                    typeRest = type;
                } else {
                    subscriber.onError(new ApiRequestException().setType(ApiRequestException.PRE_PROCESS_ERROR).setDescription("Undefined [type]"));
                    return;
                }

                Map<String, String> args = new HashMap<>();
                args.put("type", typeRest);
                args.put("beginTsFrom", beginTsFrom);
                args.put("beginTsTo", beginTsTo);
                args.put("sortBy", "createdTs");
                args.put("sortOrder", "desc");
                args.put("offset", String.valueOf(offset));
                args.put("limit", String.valueOf(limit));

                // Read with the MAPI Gson; any non-null model counts as success, and no error
                // fields are checked.
                String result = request("live_my_rooms", args);
                ECLiveRooms rooms = parseModel(result, ECLiveRooms.class);

                if (rooms != null) {
                    subscriber.onNext(rooms);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Like getMyLiveRoomList but for a host id, and with no type check.
     */
    public Observable<ECLiveRooms> getLiveRoomList(final String hostId, final String beginTsFrom, final String beginTsTo, final int offset, final int limit) {
        Action1<Emitter<ECLiveRooms>> onSubscribe = new Action1<Emitter<ECLiveRooms>>() {
            @Override
            public void call(Emitter<ECLiveRooms> subscriber) {

                Map<String, String> args = new HashMap<>();
                args.put("hostId", hostId);
                args.put("beginTsFrom", beginTsFrom);
                args.put("beginTsTo", beginTsTo);
                args.put("sortBy", "createdTs");
                args.put("sortOrder", "desc");
                args.put("offset", String.valueOf(offset));
                args.put("limit", String.valueOf(limit));

                String result = request("live_rooms", args);
                ECLiveRooms rooms = parseModel(result, ECLiveRooms.class);

                if (rooms != null) {
                    subscriber.onNext(rooms);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Checks the type, POSTs name, description and type as a JSON body to live_rooms and emits the
     * created room.
     */
    public Observable<ECLiveRoom> createLiveRoom(final String name, final String description, final String type) {
        Action1<Emitter<ECLiveRoom>> onSubscribe = new Action1<Emitter<ECLiveRoom>>() {
            @Override
            public void call(Emitter<ECLiveRoom> subscriber) {

                String typeRest;
                if (AVAILABLE_STREAM_ROOM_STATE.contains(type)) {
                    typeRest = type;
                } else {
                    subscriber.onError(new ApiRequestException().setType(ApiRequestException.PRE_PROCESS_ERROR).setDescription("Undefined [type]"));
                    return;
                }

                JSONObject body;
                try {
                    body = new JSONObject();
                    // org.json drops a null value, so a null name or description is left out of
                    // the body.
                    body.put("name", name);
                    body.put("description", description);
                    body.put("type", typeRest);
                } catch (org.json.JSONException e) {
                    subscriber.onError(new ApiRequestException().setType(ApiRequestException.PRE_PROCESS_ERROR).setDescription(e.toString()));
                    return;
                }

                // No query parameters are needed, so null is passed and requestWithBody leaves
                // them off.
                ECLiveRoom result = parseModel(requestWithBody("live_rooms", null, body.toString(), "POST"), ECLiveRoom.class);

                if (result != null) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * $ROOM_ID$ carries the room id for the live_room statement, and the reply is read with the
     * MAPI Gson.
     */
    public Observable<ECLiveRoom> getLiveRoom(final String roomId) {
        Action1<Emitter<ECLiveRoom>> onSubscribe = new Action1<Emitter<ECLiveRoom>>() {
            @Override
            public void call(Emitter<ECLiveRoom> subscriber) {

                Map<String, String> args = new HashMap<>();
                args.put("$ROOM_ID$", roomId);

                ECLiveRoom roomData = parseModel(request("live_room", args), ECLiveRoom.class);

                if (roomData != null) {
                    subscriber.onNext(roomData);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Same room-id lookup as getLiveRoom, for the room's listings.
     */
    public Observable<ECLiveListings> getLiveRoomListings(final String roomId) {
        Action1<Emitter<ECLiveListings>> onSubscribe = new Action1<Emitter<ECLiveListings>>() {
            @Override
            public void call(Emitter<ECLiveListings> subscriber) {

                Map<String, String> args = new HashMap<>();
                args.put("$ROOM_ID$", roomId);

                ECLiveListings listingList = parseModel(request("live_room_listings", args), ECLiveListings.class);

                if (listingList != null) {
                    subscriber.onNext(listingList);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * POSTs the listing id to the room's listings and emits the added entry; a parsed reply that
     * carries errors becomes REQUEST_ERROR.
     */
    public Observable<ECLiveListing> addLiveRoomListing(final String roomId, final String listingId) {
        Action1<Emitter<ECLiveListing>> onSubscribe = new Action1<Emitter<ECLiveListing>>() {
            @Override
            public void call(Emitter<ECLiveListing> subscriber) {

                Map<String, String> args = new HashMap<>();
                args.put("$ROOM_ID$", roomId);

                JSONObject postBody = null;
                try {
                    postBody = new JSONObject();
                    postBody.put("listingId", listingId);
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }

                ECLiveListing result = parseModel(requestWithBody("live_room_listings", args, postBody.toString(), "POST"), ECLiveListing.class);

                if (result != null && ArrayUtils.isEmpty(result.getErrors())) {
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError((result == null) ?  new ApiRequestException() : new ApiRequestException(result.getErrors()));
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * DELETEs one listing from a room, with the room id and the entry id both passed as
     * $-delimited keys.
     */
    public Observable<Boolean> removeLiveRoomListing(final String roomId, final String id) {
        Action1<Emitter<Boolean>> onSubscribe = new Action1<Emitter<Boolean>>() {
            @Override
            public void call(Emitter<Boolean> subscriber) {

                Map<String, String> args = new HashMap<>();
                args.put("$ROOM_ID$", roomId);
                args.put("$ID$", id);

                String result = requestWithBody("live_room_listing", args, null, "DELETE");

                // The body is not parsed: any non-null reply counts as removed, and only a missing
                // reply fails.
                if (result != null) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new ApiRequestException());
                }
            }
        };
        return Observable.create(onSubscribe, Emitter.BackpressureMode.BUFFER).subscribeOn(Schedulers.io());
    }

    /**
     * Field names and order values for sorting user listings; the nested annotations are
     * source-retained markers for the parameters that take these strings.
     */
    public static final class USER_LISTING_CONSTANT {
        public static final String TOTAL_BID_TIMES = "totalBidTimes";
        public static final String SOLD_QUANTITY = "soldQuantity";
        public static final String CREATE_TIME = "createTime";
        public static final String END_TIME = "endTime";
        public static final String START_TIME = "startTime";
        public static final String CURRENT_PRICE = "currentPrice";

        public static final String ASC = "asc";
        public static final String DESC = "desc";

        @Retention(RetentionPolicy.SOURCE)
        public @interface SortBy {}

        @Retention(RetentionPolicy.SOURCE)
        public @interface SortOrder {}
    }

    /** An error from a CMS request; callers treat it like an API request error. */
    public static class CmsException extends Exception {
    }

    /**
     * The error carried through onError by this client. The constructors set the type from the
     * error list and the network state at the moment of construction, and each setter returns this
     * so that callers can chain a type or description.
     */
    public static class ApiRequestException extends Exception {
        /**
         * toString maps each code to a label; UNKNOWN_ERROR stays only when set through setType,
         * because both constructors overwrite it.
         */
        public static final int UNKNOWN_ERROR = 1;
        public static final int PRE_PROCESS_ERROR = 2;
        public static final int NETWORK_UNAVAILABLE = 3;
        public static final int SERVICE_UNAVAILABLE = 4;
        public static final int REQUEST_ERROR = 5;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ExceptionType {}

        /**
         * mDescription is optional and printed in parentheses; an mKey of 0 means no key is
         * printed.
         */
        private String mDescription;
        private int mType;
        /**
         * Null unless the type is REQUEST_ERROR or setError was called.
         */
        private List<ECError> mErrors;
        private long mKey;

        /**
         * Connectivity is checked when the exception is built, so one built while offline reads
         * NETWORK_UNAVAILABLE and otherwise SERVICE_UNAVAILABLE.
         */
        public ApiRequestException() {
            mType = UNKNOWN_ERROR;
            mKey = 0;
            if (NetworkUtils.isNetworkAvailable()) {
                init(SERVICE_UNAVAILABLE, null);
            } else {
                init(NETWORK_UNAVAILABLE, null);
            }
        }

        /**
         * A reply with two ECError entries gives REQUEST_ERROR holding that list, while a null or
         * empty list falls back to the same connectivity check as the no-argument constructor.
         */
        public ApiRequestException(List<ECError> errors) {
            mType = UNKNOWN_ERROR;
            mKey = 0;
            if (ArrayUtils.isEmpty(errors)) {
                if (NetworkUtils.isNetworkAvailable()) {
                    init(SERVICE_UNAVAILABLE, null);
                } else {
                    init(NETWORK_UNAVAILABLE, null);
                }
            } else {
                init(REQUEST_ERROR, errors);
            }
        }

        private void init(int type, List<ECError> errors) {
            mType = type;
            mErrors = errors;
        }

        public int getType() {
            return mType;
        }

        public List<ECError> getErrors() {
            return mErrors;
        }

        public long getKey() {
            return mKey;
        }

        public String getDescription() {
            return mDescription;
        }

        /**
         * Overrides the type chosen by the constructor, for example PRE_PROCESS_ERROR when no
         * request was sent.
         */
        public ApiRequestException setType(@ExceptionType int type) {
            mType = type;
            return this;
        }

        /**
         * Replaces the error list without changing the type, so toString prints it only when the
         * type is REQUEST_ERROR.
         */
        public ApiRequestException setError(List<ECError> errors) {
            mErrors = errors;
            return this;
        }

        public ApiRequestException setKey(long key) {
            mKey = key;
            return this;
        }

        public ApiRequestException setDescription(String description) {
            mDescription = description;
            return  this;
        }

        /**
         * Writes key, label, description and errors in that order: key 42, REQUEST_ERROR,
         * description x and errors [e] give 42 - Error Code Responded(x): [e], and an error built
         * offline gives Network Unavailable.
         */
        @Override
        public String toString() {

            StringBuilder sb = new StringBuilder();

            if (mKey != 0) {
                sb.append(mKey).append(" - ");
            }

            switch (mType) {
                case REQUEST_ERROR:
                    sb.append("Error Code Responded");
                    break;
                case SERVICE_UNAVAILABLE:
                    sb.append("Service Unavailable");
                    break;
                case NETWORK_UNAVAILABLE:
                    sb.append("Network Unavailable");
                    break;
                case PRE_PROCESS_ERROR:
                    sb.append("Pre-process Error");
                    break;
                default:
                    sb.append("Unknown Error");
                    break;
            }

            if (!TextUtils.isEmpty(mDescription)) {
                sb.append("(").append(mDescription).append(")");
            }

            // Errors are listed only for REQUEST_ERROR; a list set on any other type is not
            // printed.
            if (REQUEST_ERROR == mType && mErrors != null) {
                sb.append(": ").append(mErrors.toString());
            }

            return sb.toString();
        }
    }
}
