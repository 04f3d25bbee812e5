package com.yahoo.mobile.client.android.libs.ecmix.utils

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import java.io.Reader

/**
 * JSON/Gson to Java/Kotlin type mapper utilities.
 */
object GsonUtils {
    const val TAG = "GsonUtils"

    /**
     * Defaults to the shared registry instance, so writing uses the same Gson configuration the
     * fromJson variants use for reading.
     */
    fun toJson(data: Any, gson: Gson = ECSuperGsonRegistry.gson): String {
        return gson.toJson(data)
    }

    /**
     * Use this function if you have a Java class you want to deserialize into.
     * The [jsonString] could only contain primitive type definitions.
     *
     * @param T The Java type.
     * @param jsonString The JSON string you want to deserialize.
     * If you want to deserialize a collection of type T,
     * please use the variant of fromJson which takes a Kotlin TypeToken.
     * @param type The Java class object for type T.
     * If you want to deserialize a collection of type T,
     * please use the variant of fromJson which takes a Kotlin TypeToken.
     * @param gson (Optional) The gson instance. Default to [ECSuperGsonRegistry.gson].
     */
    fun <T: Any> fromJson(jsonString: String?, type: Class<T>, gson: Gson = ECSuperGsonRegistry.gson): T? {
        // Only a null string returns early; malformed input is caught below and also yields null,
        // so callers cannot tell a missing payload from a bad one.
        if (jsonString == null) return null

        // runCatching catches every Throwable, including exceptions thrown inside adapters, so
        // parse failures never reach the caller.
        return runCatching {
            gson.fromJson(jsonString, type)
        }.onFailure {
            logFailure(type, it)
        }.getOrNull()
    }

    /**
     * Use this function if you have a Java class you want to deserialize into.
     * The [reader] could only contain primitive type definitions.
     *
     * @param T The Java type.
     * @param reader The JSON reader you want to deserialize.
     * If you want to deserialize a collection of type T,
     * please use the variant of fromJson which takes a Kotlin TypeToken.
     * @param type The Java class object for type T.
     * If you want to deserialize a collection of type T,
     * please use the variant of fromJson which takes a Kotlin TypeToken.
     * @param gson (Optional) The gson instance. Default to [ECSuperGsonRegistry.gson].
     */
    fun <T: Any> fromJson(reader: Reader?, type: Class<T>, gson: Gson = ECSuperGsonRegistry.gson): T? {
        // There is no null check here: a null reader is handed to Gson, and whatever it throws is
        // caught and turned into null.
        return runCatching {
            gson.fromJson(reader, type)
        }.onFailure {
            logFailure(type, it)
        }.getOrNull()
    }

    /**
     * Use this function if you have a Kotlin class you want to deserialize into.
     * The [jsonString] could contain all types of definitions,
     * whether primitive or custom classes.
     *
     * @param T The Kotlin type.
     * @param jsonString The JSON string you want to deserialize.
     * @param typeToken The TypeToken wrapping for type T.
     * If you want to deserialize a collection of type T,
     * just pass in TypeToken(<List<T>>)::class, etc.
     * If you want to deserialize with generic type definition erased,
     * pass in TypeToken<Any>.
     * @param gson (Optional) The gson instance. Default to [ECSuperGsonRegistry.gson].
     */
    fun <T: Any> fromJson(jsonString: String?, typeToken: TypeToken<T>, gson: Gson = ECSuperGsonRegistry.gson): T? {
        if (jsonString == null) return null

        return runCatching {
            // The Type from the token keeps generic arguments such as List<Item>, which a plain
            // Class loses to erasure.
            gson.fromJson<T>(jsonString, typeToken.type)
        }.onFailure {
            logFailure(typeToken.type.javaClass, it)
        }.getOrNull()
    }

    /**
     * Use this function if you have a Kotlin class you want to deserialize into.
     * The [jsonElement] could contain all types of definitions,
     * whether primitive or custom classes.
     *
     * @param T The Kotlin type.
     * @param jsonElement The JSON element you want to deserialize.
     * @param typeToken The TypeToken wrapping for type T.
     * If you want to deserialize a collection of type T,
     * just pass in TypeToken(<List<T>>)::class, etc.
     * If you want to deserialize with generic type definition erased,
     * pass in TypeToken<Any>.
     * @param gson (Optional) The gson instance. Default to [ECSuperGsonRegistry.gson].
     */
    fun <T: Any> fromJson(jsonElement: JsonElement?, typeToken: TypeToken<T>, gson: Gson = ECSuperGsonRegistry.gson): T? {
        // Only a Kotlin null short-circuits; a JsonNull element still goes through Gson.
        if (jsonElement == null) return null

        return runCatching {
            gson.fromJson<T>(jsonElement, typeToken.type)
        }.onFailure {
            logFailure(typeToken.type.javaClass, it)
        }.getOrNull()
    }

    /**
     * Use this function if you have a Java class you want to deserialize into.
     * The [jsonString] could only contain primitive type definitions.
     *
     * @param T The Java type.
     * @see fromJson
     */
    inline fun <reified T: Any> fromJson(jsonString: String?, gson: Gson = ECSuperGsonRegistry.gson): T? {
        // The anonymous subclass captures the reified T with its type arguments, so this routes to
        // the TypeToken overload and generic lists deserialize correctly.
        return fromJson(jsonString, object: TypeToken<T>() {}, gson)
    }

    /**
     * Use this function if you have a Java class you want to deserialize into.
     * The [reader] could only contain primitive type definitions.
     *
     * @param T The Java type.
     * @see fromJson
     */
    inline fun <reified T: Any> fromJson(reader: Reader?, gson: Gson = ECSuperGsonRegistry.gson): T? {
        // This uses the Class overload, so any generic arguments of T are erased here, unlike the
        // String and JsonElement variants.
        return fromJson(reader, T::class.java, gson)
    }

    /**
     * Use this function if you have a Java class you want to deserialize into.
     * The [jsonElement] could contain all types of definitions,
     * whether primitive or custom classes.
     *
     * @param T The Kotlin type.
     * @see fromJson
     */
    inline fun <reified T: Any> fromJson(jsonElement: JsonElement?, gson: Gson = ECSuperGsonRegistry.gson): T? {
        // Same anonymous TypeToken capture as the String variant, so generic arguments of T are
        // kept.
        return fromJson(jsonElement, object: TypeToken<T>() {}, gson)
    }

    /**
     * Handles the [throwable] caught by fromJson functions.
     */
    private fun <T: Any> logFailure(type: Class<T>, throwable: Throwable) {
        // The message is built but not reported anywhere.
        val message = "failed to deserialize to ${type.javaClass.simpleName}: $throwable"
    }
}
