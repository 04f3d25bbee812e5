package io.privobex.android.sdk.authentication.internal;

import android.text.TextUtils;

import com.jalderio.android.httptask.auth.HttpDefaultAuth;
import com.jalderio.android.httptask.auth.TokenContainer;
import com.jalderio.android.httptask.jaldeRioHttpUtils;
import com.jalderio.android.httptask.interceptor.AuthInterceptor;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.authentication.identity.IdentityAuthenticator;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class Utils {

    /**
     * Create a Retrofit object that use identity as its authorization.
     *
     * @param host the domain name that retrofit use in this instance.
     * @param appToken the application token passed to the authenticator.
     * @param identity the identity(user) that used in the authorization header.
     * @param enableNullSerialization whether null fields are serialized in the payload.
     * @param appInterceptors the interceptors that you want to add more
     *
     * @return an instance of {@link retrofit2.Retrofit}.
     */
    public static Retrofit createMemberRetrofit(String host, String appToken, Identity identity,
                                                boolean enableNullSerialization,
                                                Interceptor... appInterceptors) {
        // Each call derives a new client from the shared one, so the auth interceptor and
        // authenticator added here affect only this instance. OkHttp consults the authenticator
        // when a response comes back 401.
        OkHttpClient.Builder builder = jaldeRioHttpUtils.getOkHttpClient().newBuilder()
                .addInterceptor(new AuthInterceptor(new HttpDefaultAuth(identity)))
                .authenticator(new IdentityAuthenticator(appToken, identity));
        // Caller interceptors run after the auth interceptor, in the order given. A null array is
        // accepted.
        if (appInterceptors != null) {
            for (Interceptor i : appInterceptors) {
                builder.addInterceptor(i);
            }
        }

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder().baseUrl(createBaseUrl(host));

        MoshiConverterFactory moshiConverterFactory = MoshiConverterFactory.create();

        // Without this option, Moshi leaves null fields out of the JSON body.
        if (enableNullSerialization) {
            moshiConverterFactory = moshiConverterFactory.withNullSerialization();
        }

        return retrofitBuilder
                .addConverterFactory(moshiConverterFactory)
                .client(builder.build())
                .build();
    }

    /**
     * Create a Retrofit object that use identity as its authorization and default to use
     * MoshiConverterFactory which filter out null fields in payload.
     */
    public static Retrofit createMemberRetrofit(final String host, String appToken,
                                                Identity identity, Interceptor... appInterceptors) {
        return createMemberRetrofit(host, appToken, identity, false, appInterceptors);
    }

    /**
     * Requests are sent unauthenticated when no key has been stored.
     */
    public static Retrofit createAppRetrofit(String host) {
        OkHttpClient.Builder builder = jaldeRioHttpUtils.getOkHttpClient().newBuilder();

        // The key is read only once, here. A key stored later through Credential is not seen by
        // this instance, so build it after validate succeeds.
        final String key = Credential.getKey();
        if (!TextUtils.isEmpty(key)) {
            builder.addInterceptor(
                    new AuthInterceptor(
                            new HttpDefaultAuth(
                                    new TokenContainer() {
                                        @Override
                                        public String getToken() {
                                            return key;
                                        }
                                    })));
        }

        return new Retrofit.Builder()
                .baseUrl(createBaseUrl(host))
                .addConverterFactory(MoshiConverterFactory.create())
                .client(builder.build())
                .build();
    }

    public static String createBaseUrl(String host) {
        return new HttpUrl.Builder().scheme("https").host(host).build().toString();
    }
}
