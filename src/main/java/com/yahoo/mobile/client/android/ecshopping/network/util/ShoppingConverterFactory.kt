/*
 * Plugs Gson into Retrofit as the converter for both request and response bodies, sharing one Gson
 * instance across all converters it creates. For each declared type the factory looks up a Gson
 * TypeAdapter and hands it to a nested converter. Outgoing values are written as UTF-8 JSON into
 * an in-memory buffer and sent with a JSON media type. Incoming bodies are decoded from their
 * character stream by the same kind of adapter. Instances come only from newInstance, which uses
 * ECGsonCreator's Gson unless one is passed.
 */
package com.yahoo.mobile.client.android.ecshopping.network.util

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecshopping.gson.ECGsonCreator
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Retrofit converter factory that serializes request bodies and parses response bodies with Gson.
 */
class ShoppingConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>,
                                      methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody> {
        // TypeToken.get keeps the full generic type, so a parameter such as List<Item> gets an
        // adapter for its element type too.
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonRequestBodyConverter(gson, adapter)
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonResponseBodyConverter(gson, adapter)
    }

    class GsonRequestBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>): Converter<T, RequestBody> {

        companion object {

            private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
            private val UTF_8 = StandardCharsets.UTF_8
        }

        override fun convert(value: T): RequestBody {
            Buffer().use { buffer ->
                OutputStreamWriter(buffer.outputStream(), UTF_8).use { writer ->
                    val jsonWriter = gson.newJsonWriter(writer)
                    adapter.write(jsonWriter, value)
                    // Closing the JsonWriter also closes and flushes the OutputStreamWriter;
                    // without it, characters still buffered in the writer would be missing from
                    // the bytes read next.
                    jsonWriter.close()

                    // The bytes are copied out before the use blocks close the writer and the
                    // buffer, so the returned body does not depend on either.
                    return buffer.readByteString().toRequestBody(MEDIA_TYPE)
                }
            }
        }
    }

    class GsonResponseBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>): Converter<ResponseBody, T> {

        override fun convert(value: ResponseBody): T {
            // use closes the response body even when adapter.read throws on malformed JSON.
            value.use {
                // OkHttp's charStream decodes with the charset from the Content-Type header,
                // falling back to UTF-8.
                val reader = gson.newJsonReader(it.charStream())
                return adapter.read(reader)
            }
        }
    }

    companion object {
        /**
         * JvmOverloads also gives Java callers a no-argument newInstance().
         */
        @JvmStatic @JvmOverloads fun newInstance(gson: Gson = ECGsonCreator.createGson()): ShoppingConverterFactory {
            return ShoppingConverterFactory(gson)
        }
    }

}
