/*
 * Lets Gson read and write GraphQLDataWrapper<E> as an object with a single key, keeping that
 * key's name alongside the decoded value. FACTORY recognises wrapper types once it is registered
 * with Gson. It builds an adapter that hands the inner value to Gson's own adapter for E. read and
 * write then handle only the enclosing object and its one key.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import com.yahoo.mobile.client.android.ecauction.models.GraphQLDataWrapper
import java.lang.reflect.ParameterizedType

@StabilityInferred(parameters = 0)
class GraphQLDataWrapperTypeAdapter<E>(
    private val adapter: TypeAdapter<E>,
) : TypeAdapter<GraphQLDataWrapper<E>>() {
    companion object {
        val FACTORY = object : TypeAdapterFactory {
            override fun <T> create(gson: Gson?, type: TypeToken<T>?): TypeAdapter<T>? {
                if (gson == null) return null
                // Returning null for any other type lets Gson try its next factory.
                if (type?.rawType != GraphQLDataWrapper::class.java) return null
                val parameterizedType = type.type as ParameterizedType

                // The wrapper's first type argument chooses the delegate, so
                // GraphQLDataWrapper<List<Foo>> is read through the adapter for List<Foo>.
                val actualType = parameterizedType.actualTypeArguments.first()
                val adapter = gson.getAdapter(TypeToken.get(actualType))!!

                return GraphQLDataWrapperTypeAdapter(adapter) as TypeAdapter<T>
            }
        }
    }

    override fun read(reader: JsonReader?): GraphQLDataWrapper<E>? {
        reader ?: return null

        val wrapper = GraphQLDataWrapper<E>()

        reader.beginObject()
        // Exactly one name/value pair is expected, and endObject requires the object to close
        // right after it.
        val key = reader.nextName()
        val value = adapter.read(reader)
        reader.endObject()

        wrapper.setData(key!!, value)

        return wrapper
    }

    override fun write(out: JsonWriter?, value: GraphQLDataWrapper<E>?) {
        if (out == null || value == null) return
        out.beginObject()
        // The stored dataKey becomes the single field name, mirroring the layout that read
        // consumes.
        out.name(value.dataKey)
        adapter.write(out, value.data)
        out.endObject()
    }
}
