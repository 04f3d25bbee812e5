/*
 * Builds the payload of each user query and sends it through the IM manager that checkIMManger
 * emits, with a fixed timeout and retry count. Both methods follow one path: fill a map, wait for
 * checkIMManger, call sendQuery inside flatMap, log any error, and subscribe so the chain runs.
 */
package com.syvatix.sdk.im.users;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvatix.sdk.im.BaseAPI;
import com.syvatix.sdk.im.LTIMManager;
import com.syvatix.sdk.im.queries.LTQueryUserProfileResponse;
import com.syvatix.sdk.listener.LTCallbackResultListener;
import com.syvatix.sdk.utils.LTLog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.packet.IQ;

/**
 * User-level queries of the signed-in IM user. Like the other helpers, each call is sent once
 * checkIMManger emits and its reply arrives through the listener.
 */
public class LTUserHelper extends BaseAPI {
    /**
     * Timeout handed to sendQuery for every query here.
     */
    private static final int DEFAULT_QUERY_TIMEOUT = 60;
    /**
     * Retry count handed to sendQuery for every query here.
     */
    private static final int DEFAULT_RETRY_TIMES = 0;

    public LTUserHelper(LTIMManager imManager) {
        // Fills the imManager field declared in BaseAPI.
        this.imManager = imManager;
    }

    /**
     * Registers the device's push token with the IM server.
     */
    public void setUserPushToken(@NonNull String transID, @NonNull String pushToken,
                                 @Nullable LTCallbackResultListener<LTUserPushTokenResponse> listener) {
        Map<String, Object> data = new HashMap<>();
        data.put("pushToken", pushToken);

        // Nothing is sent until subscribe at the end; the lambda's imManager is the emitted
        // manager, and it shadows the field of the same name.
        checkIMManger()
                .flatMap(imManager -> {
                    imManager.sendQuery(IQ.Type.set, "set_device_push_token", transID, data,
                            DEFAULT_QUERY_TIMEOUT, DEFAULT_RETRY_TIMES, listener);
                    // The emitted true only keeps the chain going; nothing reads it.
                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "setUserPushToken e :" + throwable.toString()))
                .subscribe();
    }

    /**
     * Profiles of userIDs within brandID; corpID narrows the lookup to a company when given.
     */
    public void queryUserProfile(@NonNull String transID, @NonNull Set<String> userIDs, @Nullable String corpID,
                                 @NonNull String brandID, @Nullable LTCallbackResultListener<LTQueryUserProfileResponse> listener) {
        Map<String, Object> data = new HashMap<>();
        // The set is copied into a list so the payload carries an array; the order follows the
        // set's iteration order.
        data.put("userIDs", new ArrayList<>(userIDs));
        data.put("brandID", brandID);
        // A null corpID is left out of the map instead of being sent as null.
        if (corpID != null) {
            data.put("corpID", corpID);
        }

        checkIMManger()
                .flatMap(imManager -> {
                    imManager.sendQuery(IQ.Type.get, "query_user_profile", transID, data,
                            DEFAULT_QUERY_TIMEOUT, DEFAULT_RETRY_TIMES, listener);
                    return Observable.just(true);
                })
                .doOnError(throwable -> LTLog.i(this.getClass().getSimpleName(), "queryUserProfile e :" + throwable.toString()))
                .subscribe();
    }
}
