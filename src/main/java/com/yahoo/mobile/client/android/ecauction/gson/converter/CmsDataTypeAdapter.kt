/*
 * Reads a CMS response into a CmsData wrapper by walking the JSON token stream by hand. Gson
 * decodes the payload itself, using the adapter for the element type E. FACTORY plugs this adapter
 * into Gson for every CmsData<E> and supplies that element adapter. read keeps a few string
 * metadata fields and passes one nested value to the element adapter as data.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.yahoo.mobile.client.android.ecauction.models.CmsData
import com.yahoo.mobile.client.android.ecauction.models.FlashSale
import java.lang.reflect.ParameterizedType

class CmsDataTypeAdapter<E>(
    private val gson: Gson,
    private val adapter: TypeAdapter<E>
) : TypeAdapter<CmsData<E>>() {

    companion object {
        /**
         * For any raw type other than CmsData it returns null, so Gson moves on to its next
         * factory.
         */
        val FACTORY = object : TypeAdapterFactory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : Any?> create(gson: Gson?, type: TypeToken<T>?): TypeAdapter<T>? =
                gson?.let {
                    if (type?.rawType != CmsData::class.java)
                        return null
                    // The element type is the first type argument, so CmsData<List<Foo>> gets
                    // Gson's adapter for List<Foo>.
                    val elementType = (type!!.type as ParameterizedType).actualTypeArguments.first()

                    CmsDataTypeAdapter(gson, gson.getAdapter(TypeToken.get(elementType))) as TypeAdapter<T>
                }

        }
    }

    override fun write(out: JsonWriter?, cmsData: CmsData<E>?) {
        throw UnsupportedOperationException("Not support deserialization of \"CmsData\" currently.")
    }

    override fun read(jsonReader: JsonReader?): CmsData<E> = jsonReader?.let {
        CmsData<E>().apply {

            // nextName holds the field name read most recently, at any depth. It is not cleared
            // after a value, so each value is matched against the name read just before it.
            var nextName: String? = null
            var firstModuleId: String? = null

            // The loop runs token by token until END_DOCUMENT. Objects and arrays not claimed
            // below are entered rather than skipped, so their fields are matched by name as if
            // they sat at the top level.
            loop@ while (true) {
                when (jsonReader.peek()) {
                    JsonToken.BEGIN_OBJECT -> {
                        when {
                            // A content object, like a table array, always replaces data, even
                            // data set earlier from module_setting.
                            nextName == "content" -> {
                                data = adapter.read(jsonReader)
                            }
                            nextName == "module_setting" -> {
                                if (data == null) {
                                    // firstModuleId is the module_id string read most recently.
                                    // For example, "auc_promo_hourly" stores the object in extras
                                    // and leaves data null, the three listed ids are skipped, and
                                    // any other id decodes the object as data.
                                    when (firstModuleId) {
                                        "auc_promo_hourly" -> processExtraEventTitle(jsonReader, this)

                                        // don't need this CMS data
                                        "app_auc_detail_promo_1",
                                        "app_auc_live_inAppNotify",
                                        "app_auc_adv_1" -> jsonReader.skipValue()

                                        else -> data = adapter.read(jsonReader)
                                    }
                                } else {
                                    // skip if already has data
                                    jsonReader.skipValue()
                                }
                            }
                            else -> jsonReader.beginObject()
                        }
                    }
                    JsonToken.END_OBJECT -> jsonReader.endObject()
                    JsonToken.NAME -> {
                        nextName = jsonReader.nextName()
                    }
                    JsonToken.STRING -> {
                        val value = jsonReader.nextString()
                        // Only string values are kept. toLong and toInt throw
                        // NumberFormatException on non-numeric text, and module_status "1" alone
                        // makes isEnabled true.
                        when (nextName) {
                            "modified" -> modifiedTime = value.toLong()
                            "publish_time" -> publishTime = value.toLong()
                            "module_status" -> isEnabled = value.toInt() == 1
                            "module_id" -> firstModuleId = value
                            "requestId" -> requestId = value
                        }
                    }
                    // Numbers and booleans are skipped, so metadata sent as JSON numbers is not
                    // read.
                    JsonToken.NUMBER -> jsonReader.skipValue()
                    JsonToken.BEGIN_ARRAY -> {
                        if (nextName == "table") data = adapter.read(jsonReader)
                        else jsonReader.beginArray()
                    }
                    JsonToken.END_ARRAY -> jsonReader.endArray()
                    JsonToken.BOOLEAN -> jsonReader.skipValue()
                    JsonToken.NULL -> jsonReader.nextNull()
                    JsonToken.END_DOCUMENT -> break@loop
                    else -> {
                        jsonReader.skipValue()
                    }
                }
            }
        }
    } ?: CmsData()

    /**
     * Builds a new bundle each time it is called, replacing extras. Gson consumes the current
     * object from the stream, so the loop resumes after it.
     */
    private fun processExtraEventTitle(jsonReader: JsonReader, cmdData: CmsData<E>) {
        cmdData.extras = bundleOf(
            "auc_flash_sale_event_title" to gson.fromJson(
                jsonReader,
                FlashSale.EventTitle::class.java
            )
        )
    }
}
