/*
 * Property delegates that back Kotlin properties with SharedPreferences entries. Each getter reads
 * the preferences anew and each setter opens an editor, writes one key and calls apply(), so the
 * delegates keep no value of their own. The Nullable variants use key presence to stand for null:
 * setting null removes the key and reading an absent key gives null. ListType and OtherType store
 * their values as strings and convert them with caller-supplied functions. Cacheable writes a
 * timestamp under a second key on each set, and after the expiry period it returns its default
 * instead of the stored value.
 */
package com.yahoo.mobile.client.android.libs.ecmix.preference

import android.content.SharedPreferences
import com.yahoo.mobile.client.android.libs.ecmix.utils.join
import java.util.Calendar
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Every subclass binds thisRef to Any?, so a delegate can back a property in any class or at top
 * level.
 */
sealed class SharedPreferenceDelegates<R, T> : ReadWriteProperty<R, T> {

    class BooleanType(
        private val sharedPreferences: SharedPreferences,
        private val key: String,
        private val defaultValue: Boolean = false
    ) : SharedPreferenceDelegates<Any?, Boolean>() {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
            // defaultValue is returned only while the key is absent; it is never written back.
            return sharedPreferences.getBoolean(key, defaultValue)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a getValue right after this already sees the new value.
            sharedPreferences.edit().putBoolean(key, value).apply()
        }
    }

    /**
     * The constructor is private, so only classes nested in Cacheable, such as
     * Cacheable.StringType, can extend it.
     */
    abstract class Cacheable<T> private constructor(
        private val sharedPreferences: SharedPreferences,
        private val key: String,
        private val defaultValue: T,
        private val expirePeriod: Long
    ) : SharedPreferenceDelegates<Any?, T>() {

        /**
         * The set time is stored under a second key built from the property key, e.g. "token"
         * gives "token_timestamp". It reads 0 while that key has never been written.
         */
        private var cacheTimestamp by LongType(sharedPreferences, key + "_timestamp")

        /**
         * Times are epoch milliseconds. With time = 1000 and expirePeriod = 500, a read at now =
         * 1500 is not expired (500 is not > 500), but one at 1501 is. A timestamp of 0 always
         * counts as expired, and a clock set back before time gives a negative difference, so the
         * value does not count as expired.
         */
        private fun isExpired(time: Long, expirePeriod: Long): Boolean {
            val now = Calendar.getInstance().timeInMillis
            return time == 0L || now - time > expirePeriod
        }

        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            // Expiry only changes what is returned: the stored value stays in the preferences
            // until the next setValue.
            return if (isExpired(cacheTimestamp, expirePeriod)) {
                defaultValue
            } else {
                getValueInternal(sharedPreferences, key, defaultValue)
            }
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            // Only the timestamp refreshes the expiry, and it is written even when value is null.
            // The timestamp and the value are saved by two separate apply() calls, not in one
            // edit.
            cacheTimestamp = Calendar.getInstance().timeInMillis
            setValueInternal(sharedPreferences, key, value)
        }

        abstract fun getValueInternal(sharedPreferences: SharedPreferences, key: String, defaultValue: T): T
        abstract fun setValueInternal(sharedPreferences: SharedPreferences, key: String, newValue: T)

        /**
         * expirePeriod has no default and is in milliseconds, to match isExpired.
         */
        class StringType(
            sharedPreferences: SharedPreferences,
            key: String,
            defaultValue: String? = null,
            expirePeriod: Long
        ) : SharedPreferenceDelegates.Cacheable<String?>(sharedPreferences, key, defaultValue, expirePeriod) {

            override fun getValueInternal(sharedPreferences: SharedPreferences, key: String, defaultValue: String?): String? {
                return sharedPreferences.getString(key, defaultValue)
            }

            override fun setValueInternal(sharedPreferences: SharedPreferences, key: String, newValue: String?) {
                // On a SharedPreferences editor, putString with null acts like remove, so
                // getValueInternal then falls back to defaultValue.
                sharedPreferences.edit().putString(key, newValue).apply()
            }
        }
    }

    class FloatType(
        private val sharedPreferences: SharedPreferences,
        private val key: String,
        private val defaultValue: Float = 0f
    ) : SharedPreferenceDelegates<Any?, Float>() {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Float {
            return sharedPreferences.getFloat(key, defaultValue)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Float) {
            sharedPreferences.edit().putFloat(key, value).apply()
        }
    }

    class IntType(
        private val sharedPreferences: SharedPreferences,
        private val key: String,
        private val defaultValue: Int = 0
    ) : SharedPreferenceDelegates<Any?, Int>() {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Int {
            return sharedPreferences.getInt(key, defaultValue)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
            sharedPreferences.edit().putInt(key, value).apply()
        }
    }

    /**
     * Values are stored as one string of items joined by separator. The private constructor limits
     * the variants to the nested IntType and StringType.
     */
    sealed class ListType<T : Any> private constructor(
        private val sharedPreferences: SharedPreferences,
        private val key: String,
        private val defaultValue: List<T>? = null,
        private val separator: String = ",",
        private val stringToObject: (String) -> T,
        private val objectToString: (T) -> String
    ) : SharedPreferenceDelegates<Any?, List<T>?>() {

        /**
         * With separator ",", a stored "1,2,3" reads back through IntType as [1, 2, 3]. An item
         * that itself contains the separator is split apart on read, so a list only round-trips
         * when no item contains it. A stored empty string splits into a single empty item. An
         * absent key gives defaultValue.
         */
        override fun getValue(thisRef: Any?, property: KProperty<*>): List<T>? {
            return sharedPreferences.getString(key, null)
                ?.split(separator)
                ?.map { stringToObject(it) }
                ?: defaultValue
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: List<T>?) {
            // A null list puts a null string, which removes the key, so the next read returns
            // defaultValue.
            sharedPreferences.edit().putString(key, value?.let { value.map { item -> objectToString(item) }.join(separator) }).apply()
        }

        /**
         * Items are parsed with toInt(), which throws NumberFormatException for any stored item
         * that is not a decimal integer.
         */
        class IntType(
            sharedPreferences: SharedPreferences,
            key: String,
            defaultValue: List<Int>? = null,
            separator: String = ","
        ) : SharedPreferenceDelegates.ListType<Int>(sharedPreferences, key, defaultValue, separator, { it.toInt() }, { it.toString() })

        class StringType(
            sharedPreferences: SharedPreferences,
            key: String,
            defaultValue: List<String>? = null,
            separator: String = ","
        ) : SharedPreferenceDelegates.ListType<String>(sharedPreferences, key, defaultValue, separator, { it }, { it })
    }

    class LongType(
        private val sharedPreferences: SharedPreferences,
        private val key: String,
        private val defaultValue: Long = 0
    ) : SharedPreferenceDelegates<Any?, Long>() {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Long {
            return sharedPreferences.getLong(key, defaultValue)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long) {
            sharedPreferences.edit().putLong(key, value).apply()
        }
    }

    class NullableBooleanType(
        private val sharedPreferences: SharedPreferences,
        private val key: String
    ) : SharedPreferenceDelegates<Any?, Boolean?>() {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Boolean? {
            // contains() tells "never set" apart from false. The false passed to getBoolean is
            // never used, because the key is known to be present.
            return if (sharedPreferences.contains(key)) sharedPreferences.getBoolean(key, false) else null
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean?) {
            if (value != null) {
                sharedPreferences.edit().putBoolean(key, value).apply()
            } else {
                // Removing the key is how null is stored, and it is what makes the next contains()
                // check fail.
                sharedPreferences.edit().remove(key).apply()
            }
        }
    }

    class NullableFloatType(
        private val sharedPreferences: SharedPreferences,
        private val key: String
    ) : SharedPreferenceDelegates<Any?, Float?>() {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Float? {
            // The same presence rule as NullableBooleanType applies: absent means null, and the 0f
            // fallback is unreachable.
            return if (sharedPreferences.contains(key)) sharedPreferences.getFloat(key, 0f) else null
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Float?) {
            if (value != null) {
                sharedPreferences.edit().putFloat(key, value).apply()
            } else {
                sharedPreferences.edit().remove(key).apply()
            }
        }
    }

    class NullableIntType(
        private val sharedPreferences: SharedPreferences,
        private val key: String
    ) : SharedPreferenceDelegates<Any?, Int?>() {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Int? {
            // An absent key reads as null and a present key as its stored Int. The 0 fallback is
            // never used.
            return if (sharedPreferences.contains(key)) sharedPreferences.getInt(key, 0) else null
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int?) {
            if (value != null) {
                sharedPreferences.edit().putInt(key, value).apply()
            } else {
                sharedPreferences.edit().remove(key).apply()
            }
        }
    }

    class NullableLongType(
        private val sharedPreferences: SharedPreferences,
        private val key: String
    ) : SharedPreferenceDelegates<Any?, Long?>() {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Long? {
            // An absent key reads as null, in the same way as the other Nullable delegates.
            return if (sharedPreferences.contains(key)) sharedPreferences.getLong(key, 0) else null
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Long?) {
            if (value != null) {
                sharedPreferences.edit().putLong(key, value).apply()
            } else {
                sharedPreferences.edit().remove(key).apply()
            }
        }
    }

    /**
     * A value of any type is stored as a single string. stringToObject must undo objectToString
     * for a value to survive a round trip.
     */
    class OtherType<T : Any>(
        private val sharedPreferences: SharedPreferences,
        private val key: String,
        private val defaultValue: T? = null,
        private val stringToObject: (String) -> T,
        private val objectToString: (T) -> String
    ) : SharedPreferenceDelegates<Any?, T?>() {

        override fun getValue(thisRef: Any?, property: KProperty<*>): T? {
            // stringToObject returns a non-null T, so the elvis falls back to defaultValue only
            // when the key is absent.
            return sharedPreferences.getString(key, null)?.let { stringToObject(it) } ?: defaultValue
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
            sharedPreferences.edit().putString(key, value?.let { objectToString(value) }).apply()
        }
    }

    class StringSetType(
        private val sharedPreferences: SharedPreferences,
        private val key: String,
        private val defaultValue: Set<String>? = null
    ) : SharedPreferenceDelegates<Any?, Set<String>?>() {

        override fun getValue(thisRef: Any?, property: KProperty<*>): Set<String>? {
            // The set returned by SharedPreferences must not be modified, so callers should copy
            // it before changing it.
            return sharedPreferences.getStringSet(key, defaultValue)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Set<String>?) {
            // Passing null removes the key, so later reads return defaultValue.
            sharedPreferences.edit().putStringSet(key, value).apply()
        }
    }

    class StringType(
        private val sharedPreferences: SharedPreferences,
        private val key: String,
        private val defaultValue: String? = null
    ) : SharedPreferenceDelegates<Any?, String?>() {

        override fun getValue(thisRef: Any?, property: KProperty<*>): String? {
            // This variant has no expiry, unlike Cacheable.StringType. A stored null removes the
            // key, so the read returns defaultValue.
            return sharedPreferences.getString(key, defaultValue)
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: String?) {
            sharedPreferences.edit().putString(key, value).apply()
        }
    }
}
