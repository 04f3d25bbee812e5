/*
 * Holds one process-wide OkHttp client and the Retrofit service built on it, both created by the
 * first init call under the class lock. The client carries a SapiHttpInterceptor made from the
 * config, and setLocation forwards the device location to it. The service is what
 * SapiMediaItemsFetchRequest uses to make its calls. Until init runs, getSapiService and getClient
 * return null and setLocation does nothing.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.yahoo.mobile.client.share.yokhttp.YOkHttp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * OkHttp client for SAPI
 */
public class SapiOkHttp extends YOkHttp {

	private static OkHttpClient client;
	private static SapiMediaItemService sapiService;
	private static SapiOkHttp INSTANCE = new SapiOkHttp();
	private static SapiHttpInterceptor sapiHttpInterceptor;

	public static synchronized void init(SapiMediaItemProviderConfig mediaProviderConfig) {

		// Later init calls, even with another config, keep the first client, interceptor and
		// service.
		if (client == null) {
			List<Interceptor> interceptors = new ArrayList<>();
			sapiHttpInterceptor = new SapiHttpInterceptor(mediaProviderConfig);
			interceptors.add(sapiHttpInterceptor);
			// The connect timeout comes from the config in milliseconds, while the read timeout is
			// fixed at 30 * 1000 = 30000 ms.
			client = create(interceptors)
					.newBuilder()
					.connectTimeout(mediaProviderConfig.getOkHttpClientConnectionTimeoutMs(), TimeUnit.MILLISECONDS)
					.readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
					.build();

			// dummy base URL
			Gson gson = new GsonBuilder().create();
			// With its own callback executor, Retrofit runs enqueue callbacks, such as the fetch
			// request's response listener, on pooled background threads instead of the Android
			// main thread.
			sapiService = new Retrofit.Builder()
					.baseUrl("https://placeholder.com/")
					.callbackExecutor(Executors.newCachedThreadPool())
					.addConverterFactory(GsonConverterFactory.create(gson))
					.client(client)
					.build()
					.create(SapiMediaItemService.class);
		}
	}

	/**
	 * Passes the device location on to the interceptor, if one was created.
	 * @param location
	 * Current device location
     */
	public void setLocation(Location location) {
		if (null != sapiHttpInterceptor) {
			sapiHttpInterceptor.setLocation(location);
		}
	}

	public static SapiOkHttp getInstance() {
		return INSTANCE;
	}

	public static SapiMediaItemService getSapiService() {
		return sapiService;
	}

	public OkHttpClient getClient() {
		return client;
	}
}
