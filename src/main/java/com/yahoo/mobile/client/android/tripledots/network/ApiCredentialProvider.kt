/*
 * Defines where network calls get their credentials and turns that source into an OkHttp
 * interceptor for outgoing requests. The interceptor always sets User-Agent. It then chooses auth
 * headers from the profile type held in UserProfileRegistry: Yahoo profiles get a Cookie header.
 * B2b profiles get a Bearer JWT for the configured papi host and a YAHOO-MP passport token for any
 * other host. Errors from the rest of the chain are logged and rethrown as IOException.
 */
package com.yahoo.mobile.client.android.tripledots.network

import android.net.Uri
import androidx.annotation.AnyThread
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfileType
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import okhttp3.Interceptor
import java.io.IOException

internal interface ApiCredentialProvider {

    /**
     * return jwt token for non-yahoo user.
     */
    @get:AnyThread
    val jwtToken: String?

    /**
     * return passport token for non-yahoo user.
     */
    @get:AnyThread
    val b2bToken : String?

    /**
     * return cookie string for yahoo user.
     */
    @get:AnyThread
    val cookie: String?

    @get:AnyThread
    val userAgent: String
}

internal fun ApiCredentialProvider.asInterceptor(): Interceptor {

    return Interceptor { chain ->

        val requestBuilder = chain.request().newBuilder()

        requestBuilder.header("User-Agent", userAgent)

        // The profile type is read on every request, so switching profiles changes headers on the
        // next call without rebuilding the client; any other profile type adds no auth header.
        when (UserProfileRegistry.currentUserProfileType) {
            TDSUserProfileType.Yahoo -> {
                cookie?.let {
                    requestBuilder.addHeader("Cookie", it)
                }
            }
            TDSUserProfileType.B2b -> {

                val mainHost = Uri.parse(TDSEnvironment.config.apiEnv.papiHost).host

                // Only host names are compared, so scheme and port are ignored; if papiHost yields
                // no host, mainHost is null and every request takes the passport branch.
                if(mainHost == chain.request().url.host){
                    jwtToken?.let {
                        requestBuilder.addHeader("Authorization", "Bearer $it")
                    }
                }else{
                    b2bToken?.let {
                        requestBuilder.addHeader("Authorization", "YAHOO-MP $it")
                    }
                }
            }
            else -> {}
        }

        return@Interceptor try {
            chain.proceed(requestBuilder.build())
        } catch (throwable: Throwable) {
            TDSLog.w(
                "ApiCredentialProvider",
                "error handled while call chain.proceed() with error: ${throwable.getStackTraceString()}"
            )
            // An IOException passes through unchanged; any other throwable is wrapped, so callers
            // only ever see IOException.
            if (throwable is IOException) {
                throw throwable
            }
            throw IOException(throwable.message, throwable)
        }
    }
}
