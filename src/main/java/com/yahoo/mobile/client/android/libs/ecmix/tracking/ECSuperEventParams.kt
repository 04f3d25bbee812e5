/*
 * Stores tracking parameters as a string-keyed map, with typed properties layered on top through
 * delegates. Each property delegates to an Arg, which turns the value into a string when it is set
 * and parses it back when it is read. Every write, whether through a property or one of the put
 * helpers, goes through put with a WriteArgStrategy. The strategy decides whether to store the
 * value, skip it, or store "na" in its place. Reads return null when the stored value is missing
 * or is not a String that parses.
 */
package com.yahoo.mobile.client.android.libs.ecmix.tracking

import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A [HashMap] that centralizes common super event params declaration and their type conversion.
 *
 * Subclasses can expose feature-specific params in a type-safe way, abstracting away the underlying
 * string-params storage.
 */
open class ECSuperEventParams : HashMap<String, Any?>() {

    /**
     * Stored as the property's propertyName string; a null property or empty name is stored as
     * "na".
     */
    var hostProperty: ECSuperProperty? by PropertyArg("property", WriteArgStrategy.PutOrNotAvailable)

    var currentProperty: ECSuperProperty? by PropertyArg("current_property", WriteArgStrategy.PutOrNotAvailable)

    var screenName: String? by StringArg("screen_name", WriteArgStrategy.PutOrNotAvailable)

    /**
     * With PutIfNotEmpty, setting null skips the write, so an earlier value stays: spaceId = 123
     * stores "123", then spaceId = null leaves "123".
     */
    var spaceId: Long? by LongArg("space_id", WriteArgStrategy.PutIfNotEmpty)

    /**
     * Open so subclasses can override this property.
     */
    open var linkName: String? by StringArg("link_name", WriteArgStrategy.PutOrNotAvailable)

    var contentId: String? by StringArg("content_id", WriteArgStrategy.PutOrNotAvailable)

    var contentType: String? by StringArg("content_type", WriteArgStrategy.PutOrNotAvailable)

    var contentName: String? by StringArg("content_name", WriteArgStrategy.PutOrNotAvailable)

    fun put(key: String, value: Any?, writeStrategy: WriteArgStrategy): ECSuperEventParams {
        when (writeStrategy) {
            WriteArgStrategy.Default -> put(key, value)
            // Only the toString form is checked: null or "" becomes "na", while 0 becomes "0" and
            // is stored.
            WriteArgStrategy.PutOrNotAvailable -> put(key, if (value?.toString().isNullOrEmpty()) "na" else value)
            WriteArgStrategy.PutIfNotEmpty -> {
                // A null value gives a null toString, which counts as empty, so nothing is written
                // and any existing entry is kept.
                if (!value?.toString().isNullOrEmpty()) {
                    put(key, value)
                }
            }

            WriteArgStrategy.PutIfNotBlank -> {
                // Unlike PutIfNotEmpty, whitespace-only strings such as "  " are skipped here.
                if (!value?.toString().isNullOrBlank()) {
                    put(key, value)
                }
            }
        }
        // Returns the same map so calls can be chained.
        return this
    }

    fun putIfNotBlank(key: String, value: Any?): ECSuperEventParams {
        return put(key, value, WriteArgStrategy.PutIfNotBlank)
    }

    fun putIfNotEmpty(key: String, value: Any?): ECSuperEventParams {
        return put(key, value, WriteArgStrategy.PutIfNotEmpty)
    }

    fun putOrNa(key: String, value: Any?): ECSuperEventParams {
        return put(key, value, WriteArgStrategy.PutOrNotAvailable)
    }

    /**
     * Generic delegate that binds one map key to a typed property, with serialize for writes and
     * deserialize for reads.
     */
    open class Arg<T, R>(
        private val key: String,
        private val serialize: (T) -> R,
        private val deserialize: (Any?) -> T,
        private val writeStrategy: WriteArgStrategy = WriteArgStrategy.Default,
    ) : ReadWriteProperty<ECSuperEventParams, T> {

        override operator fun getValue(thisRef: ECSuperEventParams, property: KProperty<*>): T {
            // A missing key passes null to deserialize.
            return deserialize(thisRef[key])
        }

        override operator fun setValue(thisRef: ECSuperEventParams, property: KProperty<*>, value: T) {
            // Setters use the same strategy handling as direct put calls.
            thisRef.put(key, serialize(value), writeStrategy)
        }
    }

    /**
     * The safe cast makes any non-String stored value read back as null.
     */
    class StringArg(key: String, writeStrategy: WriteArgStrategy = WriteArgStrategy.Default) : Arg<String?, String?>(
        key = key,
        serialize = { it },
        deserialize = { it as? String },
        writeStrategy = writeStrategy,
    )

    class PropertyArg(key: String, writeArgStrategy: WriteArgStrategy = WriteArgStrategy.Default) :
        Arg<ECSuperProperty?, String?>(
            key = key,
            serialize = { it?.propertyName },
            deserialize = { if (it is String) ECSuperProperty.getPropertyFromName(it) else null },
            writeStrategy = writeArgStrategy,
        )

    class IntArg(key: String, writeStrategy: WriteArgStrategy = WriteArgStrategy.Default) : Arg<Int?, String?>(
        key = key,
        serialize = { it?.toString() },
        deserialize = { if (it is String) it.toIntOrNull() else null },
        writeStrategy = writeStrategy,
    )

    /**
     * An unparsable string reads back as null, so "na" or "abc" gives null.
     */
    class LongArg(key: String, writeStrategy: WriteArgStrategy = WriteArgStrategy.Default) : Arg<Long?, String?>(
        key = key,
        serialize = { it?.toString() },
        deserialize = { if (it is String) it.toLongOrNull() else null },
        writeStrategy = writeStrategy,
    )

    class DoubleArg(key: String, writeStrategy: WriteArgStrategy = WriteArgStrategy.Default) : Arg<Double?, String?>(
        key = key,
        serialize = { it?.toString() },
        deserialize = { if (it is String) it.toDoubleOrNull() else null },
        writeStrategy = writeStrategy,
    )

    /**
     * toBoolean yields true only for "true" ignoring case, so a stored "na" reads as false rather
     * than null.
     */
    class BooleanArg(key: String, writeStrategy: WriteArgStrategy = WriteArgStrategy.Default) :
        Arg<Boolean?, String?>(
            key = key,
            serialize = { it?.toString() },
            deserialize = { if (it is String) it.toBoolean() else null },
            writeStrategy = writeStrategy,
        )

    /**
     * Default stores the value as given, including null.
     */
    enum class WriteArgStrategy {
        Default,
        PutIfNotEmpty,
        PutIfNotBlank,
        PutOrNotAvailable,
    }
}
