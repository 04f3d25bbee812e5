/*
 * Builds one shared Gson in the static initializer and exposes it through the static field and
 * getGson. INSTANCE holds no state of its own.
 */
package com.yahoo.mobile.client.android.ecstore.network;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperPostProcessAdapterFactory;
import com.yahoo.mobile.client.android.libs.ecmix.gson.converter.ECSuperBooleanConverter;

import org.jetbrains.annotations.NotNull;

public final class StoGsonRegistry {
    public static final StoGsonRegistry INSTANCE = new StoGsonRegistry();
    @NotNull
    public static final Gson gson;

    static {
        // Both primitive boolean and boxed Boolean get a converter, because Gson looks adapters up
        // by exact type and one registration does not cover the other. The post-process factory
        // then applies to every type this Gson handles.
        Gson builtGson = new GsonBuilder()
            .registerTypeAdapter(Boolean.TYPE, new ECSuperBooleanConverter())
            .registerTypeAdapter(Boolean.class, new ECSuperBooleanConverter())
            .registerTypeAdapterFactory(new ECSuperPostProcessAdapterFactory())
            .create();

        if (builtGson != null) {
            gson = builtGson;
        } else {
            throw new IllegalStateException("Can't create gson".toString());
        }
    }

    private StoGsonRegistry() {
    }

    @NotNull
    public static final Gson getGson() {
        return gson;
    }
}
