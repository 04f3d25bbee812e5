/*
 * Abstract base for the SDK's Retrofit clients. A subclass calls init(), which clears any cached
 * Retrofit and configures the shared OkHttpClient.Builder with LTSocketFactory SSL, no cache, a
 * 30-second read timeout, the subclass interceptor and then a body-level logger. getRetrofit
 * builds Retrofit from that builder on first use and caches it, so builder changes made afterwards
 * have no effect until init() runs again. getUserService creates the UserService API from the
 * cached instance.
 */
package com.syvatix.sdk.http

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.syvatix.sdk.LTSDK
import com.syvatix.sdk.http.response.LTErrorResponse
import com.syvatix.sdk.http.service.UserService
import com.syvatix.sdk.setting.LTSetting
import com.syvatix.sdk.setting.LTSocketFactory
import com.syvatix.sdk.utils.LTLog
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

abstract class BaseHttpClient {

    /**
     * The adapter is registered for the boxed java.lang.Boolean type, so JSON numbers map to
     * booleans for fields of that type.
     */
    private val gsonFactory = GsonConverterFactory.create(
        GsonBuilder()
            .registerTypeAdapter(Boolean::class.javaObjectType, BooleanTypeAdapter())
            .create()
    )
    private val scalarsFactory = ScalarsConverterFactory.create()
    private var mRetrofit: Retrofit? = null
    private var ltSocketFactory: LTSocketFactory? = null
    protected var client = OkHttpClient.Builder()

    class BooleanTypeAdapter : JsonDeserializer<Boolean?> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): Boolean {
            // Relies on asInt: 0 gives false, while 1 or 5 give true, as does the string "1",
            // which asInt parses.
            return json.asInt != 0
        }
    }

    class HttpLogger : HttpLoggingInterceptor.Logger {

        // Only request/response lines, JSON bodies and the Authorization header are logged
        private fun filterLog(msg: String): Boolean {
            return msg.startsWith("<--")
                    || msg.startsWith("-->")
                    || msg.startsWith("{")
                    || msg.startsWith("Authorization")
        }

        override fun log(message: String) {
            if (filterLog(message)) {
                LTLog.i(LTSetting.Log_TAG_HTTP_CLIENT, message)
            }
        }
    }

    /**
     * Created once per instance and always bound to LTSDK.LT_AA_URL, whatever base URL the
     * subclass returns.
     */
    private fun getLTSSLSocketFactory(): LTSocketFactory {
        if (ltSocketFactory == null) {
            ltSocketFactory = LTSocketFactory(LTSDK.LT_AA_URL)
        }
        return ltSocketFactory!!
    }

    private fun restClient() {
        val ltsslSocketFactory = getLTSSLSocketFactory()
        val logging = HttpLoggingInterceptor(HttpLogger())
        logging.level = HttpLoggingInterceptor.Level.BODY
        // The Authorization line still passes filterLog, but its value is replaced by the
        // redaction marker before logging.
        logging.redactHeader("Authorization")

        client.sslSocketFactory(ltsslSocketFactory.sslSocketFactory, ltsslSocketFactory.ltX509TrustManager)
            .cache(null)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(interceptor())
            .addInterceptor(logging)

        // Called last, so the subclass's changes apply on top of these defaults.
        setCustomClient(client)
    }

    protected abstract fun setCustomClient(client: OkHttpClient.Builder)

    protected fun getRetrofit(): Retrofit {
        if (mRetrofit == null) {
            mRetrofit = Retrofit.Builder()
                .baseUrl(
                    if (getBaseUrl().endsWith("/")) {
                        getBaseUrl()
                    } else {
                        getBaseUrl() + "/"
                    }
                )
                .client(client.build())
                .addConverterFactory(scalarsFactory)
                .addConverterFactory(gsonFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()
        }

        return mRetrofit!!
    }

    protected abstract fun getBaseUrl(): String

    protected open fun init() {
        // Clearing the cache makes the next getRetrofit build from the freshly configured builder.
        this.mRetrofit = null;
        restClient()
    }

    protected open fun parseNonce(ltErrorResponse: LTErrorResponse) : Boolean {
        val returnCode = ltErrorResponse.returnCode
        val returnMsg = ltErrorResponse.returnMsg
        val sysTime = ltErrorResponse.sysTime!!
        // Only a 401 whose message contains "Time difference" counts as clock skew; returning true
        // tells the caller to retry.
        if (returnCode == 401 && returnMsg.contains("Time difference")) {
            val localTime: Long = System.currentTimeMillis() / 1000
            // localTime is in seconds, so with sysTime 5000 and localTime 4880 the stored diffTime
            // is 120.
            val diffTime: Long = sysTime - localTime
            LTSetting.getInstance().diffTime = diffTime
            return true
        }
        return false
    }

    @Throws(IOException::class)
    protected abstract fun setInterceptorAction(chain: Interceptor.Chain): Response

    private fun interceptor(): Interceptor {
        // Wraps the abstract hook, so each subclass decides how every request is rewritten.
        return Interceptor { chain -> setInterceptorAction(chain) }
    }

    fun getUserService(): UserService {
        // Each call creates a new UserService proxy from the cached Retrofit instance.
        return getRetrofit().create(UserService::class.java)
    }
}
