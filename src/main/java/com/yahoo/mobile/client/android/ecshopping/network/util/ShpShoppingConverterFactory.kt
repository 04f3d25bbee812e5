/*
 * Plugs Gson into Retrofit for both directions. For any declared type the factory looks up a Gson
 * TypeAdapter and wraps it in a converter that either writes the request body as UTF-8 JSON or
 * reads the response body back into that type. Instances come only from newInstance, which uses
 * the shared registry Gson unless another one is passed.
 */
package com.yahoo.mobile.client.android.ecshopping.network.util

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecshopping.gson.ShpGsonRegistry
import java.io.IOException
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.nio.charset.StandardCharsets
import kotlin.io.use
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import okio.Buffer
import retrofit2.Converter
import retrofit2.Retrofit

class ShpShoppingConverterFactory private constructor(
        private val gson: Gson
) : Converter.Factory() {

    /**
     * Accepts every type without inspecting annotations, so this factory claims all bodies
     * whenever Retrofit consults it. The unchecked cast lets one Any-typed adapter serve any T.
     */
    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>,
                                      methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody> {
        @Suppress("UNCHECKED_CAST")
        val adapter = gson.getAdapter(TypeToken.get(type) as TypeToken<Any>)
        return ShpShoppingConverterFactory.GsonRequestBodyConverter<Any>(gson, adapter)
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        @Suppress("UNCHECKED_CAST")
        val adapter = gson.getAdapter(TypeToken.get(type) as TypeToken<Any>)
        return ShpShoppingConverterFactory.GsonResponseBodyConverter<Any>(gson, adapter)
    }

    class GsonRequestBodyConverter<T> constructor(private val gson: Gson, private val adapter: TypeAdapter<T>) :
            Converter<T, RequestBody> {

        @Throws(IOException::class)
        override fun convert(value: T): RequestBody {
            // JSON is written through an OutputStreamWriter into an in-memory Buffer, then the
            // bytes are copied out as the request body.
            val buffer = Buffer()
            buffer.use {
                val writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
                writer.use {
                    val jsonWriter = gson.newJsonWriter(writer)
                    adapter.write(jsonWriter, value)
                    // Closing the JsonWriter also flushes and closes the OutputStreamWriter;
                    // without it, characters still held in the writer's buffer would be missing
                    // from the bytes read on the next line.
                    jsonWriter.close()
                    // Returning from inside both use blocks still closes the writer and the buffer
                    // afterwards, since the ByteString already holds its own copy of the bytes.
                    return buffer.readByteString().toRequestBody(MEDIA_TYPE)
                }
            }
        }

        companion object {

            private val MEDIA_TYPE = "application/json; charset=UTF-8".toMediaType()
            private val UTF_8 = StandardCharsets.UTF_8
        }
    }

    class GsonResponseBodyConverter<T> constructor(private val gson: Gson, private val adapter: TypeAdapter<T>) :
            Converter<ResponseBody, T> {

        @Throws(IOException::class)
        override fun convert(value: ResponseBody): T {
            // use closes the response body after reading, also when the adapter throws. charStream
            // decodes with the charset from the body's content type.
            return value.use {
                val jsonReader = gson.newJsonReader(value.charStream())
                adapter.read(jsonReader)
            }
        }
    }

    companion object {

        fun newInstance(gson: Gson = ShpGsonRegistry.gson): ShpShoppingConverterFactory {
            return ShpShoppingConverterFactory(gson)
        }
    }
}
