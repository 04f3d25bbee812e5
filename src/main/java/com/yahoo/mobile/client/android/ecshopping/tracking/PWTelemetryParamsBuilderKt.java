/*
 * Builds telemetry params from either an ECBaseParams object or a string map, stamping each with
 * the current space id, the app's Flurry key, "info" severity and the information type. The two
 * overloads differ only in how the message is serialized.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking;

import com.google.gson.Gson;
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication;
import com.yahoo.mobile.client.android.ecshopping.gson.ECGsonCreator;
import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PWTelemetryParamsBuilderKt {

    /**
     * One shared Gson instance from ECGsonCreator serializes every map message.
     */
    @NotNull
    static final Gson gson = ECGsonCreator.createGson();

    @NotNull
    public static final PWTelemetryParams toPWTelemetryParams(@Nullable ECBaseParams params) {
        PWTelemetryParams telemetryParams = new PWTelemetryParams();
        telemetryParams.setSpaceid(String.valueOf(YI13NTracker.INSTANCE.getCurrentSpaceId()));
        ECShoppingApplication.Companion companion = ECShoppingApplication.Companion;
        telemetryParams.setFlurry(companion.getFlurryKey());
        telemetryParams.setSeverity("info");
        telemetryParams.setType(SplunkType.INFORMATION);
        // A null params object leaves the message null instead of failing; otherwise the params
        // serialize themselves to JSON.
        telemetryParams.setMessage(params == null ? null : params.toJSONString());
        return telemetryParams;
    }

    @NotNull
    public static final PWTelemetryParams toPWTelemetryParams(@Nullable Map<String, String> map) {
        PWTelemetryParams telemetryParams = new PWTelemetryParams();
        telemetryParams.setSpaceid(String.valueOf(YI13NTracker.INSTANCE.getCurrentSpaceId()));
        ECShoppingApplication.Companion companion = ECShoppingApplication.Companion;
        telemetryParams.setFlurry(companion.getFlurryKey());
        telemetryParams.setSeverity("info");
        telemetryParams.setType(SplunkType.INFORMATION);
        // Gson writes the map as a JSON object, so a map with the single entry a→1 gives the
        // message {"a":"1"}; a null map gives a null message.
        telemetryParams.setMessage(map == null ? null : gson.toJson(map));
        return telemetryParams;
    }
}
