/*
 * Builds a Retrofit client whose base URL comes from a HostProvider, with Moshi JSON conversion
 * and an OkHttp client carrying the registered interceptors. Configuration is collected through
 * chained setters and applied when create is called.
 */
package com.jalderio.android.httptask;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class RetrofitCreator {
    private static final boolean logEnabled = HttpTaskLogger.ENABLED;
    private final ArrayList<Interceptor> interceptors = new ArrayList();
    private OkHttpClient.Builder clientBuilder;
    private HostProvider hostProvider;

    public RetrofitCreator addInterceptors(Interceptor interceptor) {
        this.interceptors.add(interceptor);
        return this;
    }

    public Retrofit create() {
        if (this.hostProvider == null) {
            // Without a host provider there is no base URL, so no client is built.
            return null;
        }
        if (this.clientBuilder == null) {
            // Falls back to the client from jaldeRioHttpUtils when setOkHttpClient was never
            // called.
            this.clientBuilder = jaldeRioHttpUtils.getOkHttpClient().newBuilder();
        }
        // Building and then deriving a new builder gives each create call its own copy, so the
        // interceptors added below don't pile up in clientBuilder across repeated calls.
        OkHttpClient.Builder okHttpBuilder = this.clientBuilder.build().newBuilder();
        if (this.interceptors != null) {
            Iterator it = this.interceptors.iterator();
            while (it.hasNext()) {
                okHttpBuilder.addInterceptor((Interceptor) it.next());
            }
        }
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(this.hostProvider.getHost()).addConverterFactory(MoshiConverterFactory.create());
        retrofitBuilder.client(okHttpBuilder.build());
        return retrofitBuilder.build();
    }

    public RetrofitCreator setHostProvider(HostProvider hostProvider) {
        this.hostProvider = hostProvider;
        return this;
    }

    public RetrofitCreator setOkHttpClient(OkHttpClient okHttpClient) {
        this.clientBuilder = okHttpClient.newBuilder();
        return this;
    }
}
