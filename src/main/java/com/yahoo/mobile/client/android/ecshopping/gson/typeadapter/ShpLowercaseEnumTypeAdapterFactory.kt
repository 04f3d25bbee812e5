/*
 * Maps enum constants to lowercase JSON strings and back, unless a @SerializedName annotation
 * gives the name. create supplies an EnumTypeAdapter only for enum types. Each adapter fills its
 * two lookup maps once, at construction; read and write then only look names up.
 */
package com.yahoo.mobile.client.android.ecshopping.gson.typeadapter

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.util.LinkedHashMap

/**
 * TypeAdapterFactory can be used to convert enum value to/from lowercase letters.
 */
@StabilityInferred(parameters = 1)
class ShpLowercaseEnumTypeAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType
        // Returning null lets Gson fall back to other factories for every non-enum type.
        return if (!rawType.isEnum) {
            null
        } else EnumTypeAdapter(rawType as Class<T>)
    }

    private class EnumTypeAdapter<T>(classOfT: Class<T>) : TypeAdapter<T>() {

        /**
         * Holds the primary name and every alternate for each constant, while constantToName holds
         * only the primary one.
         */
        private val nameToConstant: MutableMap<String, T> = LinkedHashMap()
        private val constantToName: MutableMap<T, String> = LinkedHashMap()

        private fun toLowercase(o: Any): String {
            // Uses toString, so an enum that overrides toString is named by that text in
            // lowercase.
            return o.toString().lowercase()
        }

        override fun read(`in`: JsonReader): T? {
            if (`in`.peek() === JsonToken.NULL) {
                `in`.nextNull()
                return null
            }
            // An unknown string yields null instead of throwing.
            return nameToConstant.get(`in`.nextString())
        }

        override fun write(out: JsonWriter, value: T?) {
            // A constant that has no entry is written as JSON null.
            out.value(if (value == null) null else constantToName.get(value))
        }

        init {
            val constants: Array<T>? = classOfT.enumConstants
            if (constants != null) {
                for (constant in constants) {
                    val name = (constant as Enum<*>).name
                    var annotation: SerializedName? = null
                    // Any reflection failure is ignored, so the constant falls back to its
                    // lowercase name.
                    try {
                        annotation = classOfT.getField(name).getAnnotation(SerializedName::class.java)
                    } catch (ignore: Throwable) {
                    }
                    var lowercaseName: String
                    if (annotation == null) {
                        lowercaseName = toLowercase((constant as Any))
                    } else {
                        // The annotation value is used as written, not lowercased, so
                        // @SerializedName("BigDeal") reads and writes "BigDeal".
                        lowercaseName = annotation.value
                        for (alternate in annotation.alternate) {
                            nameToConstant.put(alternate, constant)
                        }
                    }
                    // Later puts overwrite earlier ones, so if two constants share a name or
                    // alternate, the one declared later wins when reading.
                    nameToConstant.put(lowercaseName, constant)
                    constantToName.put(constant, lowercaseName)
                }
            }
        }
    }
}
