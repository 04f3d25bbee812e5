package com.yahoo.mobile.client.android.libs.ecmix.gson

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Assuming there is no circular dependency, Gson deserializes JSON from low level to high level,
 * so Gson can call [PostProcessable.postProcess] in the order of dependency.
 *
 * Example:
 * If Sport has a field of Team,
 * then Team.postProcess would be called before Sport.postProcess.
 */
class ECSuperPostProcessAdapterFactory : TypeAdapterFactory {

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // getDelegateAdapter throws when no later factory handles the type; returning null then
        // lets Gson look elsewhere.
        val delegate: Result<TypeAdapter<T>> = runCatching {
            gson.getDelegateAdapter(this, type)
        }

        return if (delegate.isSuccess) {
            val safeDelegate: TypeAdapter<T> = delegate.getOrThrow()
            object : TypeAdapter<T>() {
                override fun read(reader: JsonReader): T? {
                    // postProcess runs only after the delegate has read the whole object, so
                    // nested objects are already processed. A null result is returned without
                    // processing.
                    val obj: T? = safeDelegate.read(reader)
                    if (obj is PostProcessable) {
                        obj.postProcess()
                    }
                    return obj
                }

                // Writing never calls postProcess.
                override fun write(out: JsonWriter, value: T?) {
                    safeDelegate.write(out, value)
                }
            }
        } else {
            null
        }
    }
}
