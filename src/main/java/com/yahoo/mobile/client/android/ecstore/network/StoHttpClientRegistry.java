/*
 * Holds one OkHttpClient, created by the shared client factory when the class is first loaded and
 * returned by getHttpClient, so every caller shares the same client and its interceptors.
 */
package com.yahoo.mobile.client.android.ecstore.network;

import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager;
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperExpiryCookieInterceptor;
import com.yahoo.mobile.client.android.libs.ecmix.network.ECSuperOkHttpClientFactory;

import kotlin.collections.CollectionsKt;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

public final class StoHttpClientRegistry {
    public static final StoHttpClientRegistry INSTANCE = new StoHttpClientRegistry();
    /**
     * The first list holds the connect verifier and the expiry-cookie interceptor, which is tied
     * to the account manager singleton. The second list holds only the default headers
     * interceptor. Within each list, interceptors keep the order given here.
     */
    @NotNull
    public static final OkHttpClient httpClient = new ECSuperOkHttpClientFactory().create(
        CollectionsKt.listOf(new Interceptor[]{new ConnectVerifierInterceptor(),
                new ECSuperExpiryCookieInterceptor(StoAccountManager.Companion.getInstance())}),
        CollectionsKt.listOf(new DefaultHeadersInterceptor()));

    private StoHttpClientRegistry() {
    }

    @NotNull
    public final OkHttpClient getHttpClient() {
        return httpClient;
    }
}
