/*
 * Stores values in SharedPreferences under keys made by joining a fixed prefix and a per-call
 * suffix, so one object covers a family of related keys. Each nested class pairs one value type
 * with the matching getter and putter and exposes them as indexing operators, so callers write
 * obj[suffix] and obj[suffix] = value. Every write opens its own editor and commits it
 * asynchronously with apply. The shared base adds clear, which deletes every key starting with the
 * prefix, and removeAll, which deletes the key for one suffix.
 */
package com.yahoo.mobile.client.android.libs.ecmix.preference

import android.content.SharedPreferences

import com.yahoo.mobile.client.android.libs.ecmix.utils.join

/**
 * Subclasses repeat the constructor parameters as their own private properties because the base
 * keeps its copies private, so both must receive the same prefix for clear to match the keys a
 * subclass writes.
 */
sealed class SharedPreferenceDynamicKey(
    private val sharedPreferences: SharedPreferences,
    private val keyPrefix: String
) {
    /**
     * Scans every stored key and removes those beginning with the prefix; a key that merely starts
     * with the same text, such as "username" for prefix "user", is removed too.
     */
    fun clear() {
        val editor = sharedPreferences.edit()
        if (editor != null) {
            @Suppress("UNCHECKED_CAST")
            for (key: String? in sharedPreferences.all.keys as Set<String?>) {
                if (key!!.startsWith(keyPrefix)) {
                    editor.remove(key)
                }

                editor.apply()
            }
        }
    }

    /**
     * Deletes exactly one key, prefix plus suffix, and leaves other suffixes under the same prefix
     * untouched.
     */
    fun removeAll(keySuffix: String) {
        sharedPreferences.edit().remove(keyPrefix + keySuffix).apply()
    }

    class BooleanType(
        private val sharedPreferences: SharedPreferences,
        private val keyPrefix: String,
        private val defaultValue: Boolean = false
    ) : SharedPreferenceDynamicKey(sharedPreferences, keyPrefix) {
        /**
         * The constructor default can be overridden per read, and whichever default applies is
         * returned only when the key is absent.
         */
        operator fun get(keySuffix: String, defaultValue: Boolean = this.defaultValue) = sharedPreferences.getBoolean(
            keyPrefix + keySuffix,
            defaultValue
        )

        operator fun set(keySuffix: String, value: Boolean) {
            sharedPreferences.edit().putBoolean(keyPrefix + keySuffix, value).apply()
        }
    }

    class FloatType(
        private val sharedPreferences: SharedPreferences,
        private val keyPrefix: String,
        private val defaultValue: Float = 0f
    ) : SharedPreferenceDynamicKey(sharedPreferences, keyPrefix) {
        operator fun get(keySuffix: String, defaultValue: Float = this.defaultValue) = sharedPreferences.getFloat(
            keyPrefix + keySuffix,
            defaultValue
        )

        operator fun set(keySuffix: String, value: Float) {
            sharedPreferences.edit().putFloat(keyPrefix + keySuffix, value).apply()
        }
    }

    class IntType(
        private val sharedPreferences: SharedPreferences,
        private val keyPrefix: String,
        private val defaultValue: Int = 0
    ) : SharedPreferenceDynamicKey(sharedPreferences, keyPrefix) {
        operator fun get(keySuffix: String, defaultValue: Int = this.defaultValue) = sharedPreferences.getInt(
            keyPrefix + keySuffix,
            defaultValue
        )

        operator fun set(keySuffix: String, value: Int) {
            sharedPreferences.edit().putInt(keyPrefix + keySuffix, value).apply()
        }
    }

    /**
     * Keeps a whole list in one string preference by joining the converted elements with the
     * separator, so an element whose text contains the separator comes back split into several
     * elements on read.
     */
    sealed class ListType<T>(
        private val sharedPreferences: SharedPreferences,
        private val keyPrefix: String,
        private val defaultValue: List<T>? = null,
        private val separator: String = ",",
        private val maxCount: Int = Int.MAX_VALUE,
        private val stringToObject: (String) -> T,
        private val objectToString: (T) -> String
    ) : SharedPreferenceDynamicKey(sharedPreferences, keyPrefix) {

        /**
         * Returns null when the key is absent, which lets add and remove start from an empty list
         * and lets get fall back to its default.
         */
        private fun getListOrNull(keySuffix: String): List<T>? {
            val valueString = sharedPreferences.getString(keyPrefix + keySuffix, null)

            return valueString?.split(separator)?.map(stringToObject)
        }

        /**
         * Moves the value to the front as a most-recent-first list: with "b,a,c" stored and
         * maxCount 2, adding "a" gives [a, b, c], trimmed to "a,b".
         */
        fun add(keySuffix: String, value: T) {
            val list = getListOrNull(keySuffix)?.toMutableList() ?: mutableListOf()

            // Only the first equal element is dropped, so a value stored twice before this call
            // keeps its later copy.
            list.remove(value)
            list.add(0, value)

            set(keySuffix, list.take(maxCount))
        }

        /**
         * The default is used only when nothing is stored under the key, never to fill in an empty
         * result.
         */
        operator fun get(keySuffix: String, defaultValue: List<T>? = this.defaultValue): List<T>? = getListOrNull(keySuffix)
            ?: defaultValue

        /**
         * Writes only when the value is present, so removing a missing value leaves storage
         * unchanged; only the first equal element is removed.
         */
        fun remove(keySuffix: String, value: T) {
            val list = getListOrNull(keySuffix)?.toMutableList() ?: mutableListOf()

            if (list.contains(value)) {
                list.remove(value)
                set(keySuffix, list)
            }
        }

        /**
         * No maxCount trimming happens here; only add trims, so a longer list passed directly is
         * stored in full.
         */
        operator fun set(keySuffix: String, valueList: List<T>) {
            sharedPreferences.edit().putString(
                keyPrefix + keySuffix,
                valueList.map(objectToString).join(separator)
            ).apply()
        }

        class StringType(
            sharedPreferences: SharedPreferences,
            keyPrefix: String,
            defaultValue: List<String>? = null,
            separator: String = ",",
            maxCount: Int = Int.MAX_VALUE
        ) : ListType<String>(
            sharedPreferences,
            keyPrefix,
            defaultValue,
            separator,
            maxCount,
            { it },
            { it }
        )

        /**
         * Each stored piece is parsed with toInt, so a piece that is not a decimal integer makes
         * reads throw NumberFormatException.
         */
        class IntType(
            sharedPreferences: SharedPreferences,
            keyPrefix: String,
            defaultValue: List<Int>? = null,
            separator: String = ",",
            maxCount: Int = Int.MAX_VALUE
        ) : ListType<Int>(
            sharedPreferences,
            keyPrefix,
            defaultValue,
            separator,
            maxCount,
            { it.toInt() },
            { it.toString() }
        )
    }

    class LongType(
        private val sharedPreferences: SharedPreferences,
        private val keyPrefix: String,
        private val defaultValue: Long = 0L
    ) : SharedPreferenceDynamicKey(sharedPreferences, keyPrefix) {
        operator fun get(keySuffix: String, defaultValue: Long = this.defaultValue) = sharedPreferences.getLong(
            keyPrefix + keySuffix,
            defaultValue
        )

        operator fun set(keySuffix: String, value: Long) {
            sharedPreferences.edit().putLong(keyPrefix + keySuffix, value).apply()
        }
    }

    class NullableBooleanType(
        private val sharedPreferences: SharedPreferences,
        private val keyPrefix: String
    ) : SharedPreferenceDynamicKey(sharedPreferences, keyPrefix) {
        /**
         * Presence is checked first so that a stored false and an absent key stay distinguishable;
         * the false fallback is only ever used when the key exists.
         */
        operator fun get(keySuffix: String): Boolean? = if (sharedPreferences.contains(keyPrefix + keySuffix)) {
            sharedPreferences.getBoolean(keyPrefix + keySuffix, false)
        } else {
            null
        }

        /**
         * Assigning null deletes the key, so the next get returns null again.
         */
        operator fun set(keySuffix: String, value: Boolean?) {
            if (value != null) {
                sharedPreferences.edit().putBoolean(keyPrefix + keySuffix, value).apply()
            } else {
                sharedPreferences.edit().remove(keyPrefix + keySuffix).apply()
            }
        }
    }

    class NullableFloatType(
        private val sharedPreferences: SharedPreferences,
        private val keyPrefix: String
    ) : SharedPreferenceDynamicKey(sharedPreferences, keyPrefix) {
        /**
         * Same presence rule as the Boolean variant: null marks an absent key, and 0F is never
         * returned for one.
         */
        operator fun get(keySuffix: String): Float? = if (sharedPreferences.contains(keyPrefix + keySuffix)) {
            sharedPreferences.getFloat(keyPrefix + keySuffix, 0F)
        } else {
            null
        }

        /**
         * Null removes the key rather than storing a sentinel number.
         */
        operator fun set(keySuffix: String, value: Float?) {
            if (value != null) {
                sharedPreferences.edit().putFloat(keyPrefix + keySuffix, value).apply()
            } else {
                sharedPreferences.edit().remove(keyPrefix + keySuffix).apply()
            }
        }
    }

    class NullableIntType(
        private val sharedPreferences: SharedPreferences,
        private val keyPrefix: String
    ) : SharedPreferenceDynamicKey(sharedPreferences, keyPrefix) {
        /**
         * Null is returned for an absent key, so a stored 0 and no value remain different results.
         */
        operator fun get(keySuffix: String): Int? = if (sharedPreferences.contains(keyPrefix + keySuffix)) {
            sharedPreferences.getInt(keyPrefix + keySuffix, 0)
        } else {
            null
        }

        operator fun set(keySuffix: String, value: Int?) {
            if (value != null) {
                sharedPreferences.edit().putInt(keyPrefix + keySuffix, value).apply()
            } else {
                sharedPreferences.edit().remove(keyPrefix + keySuffix).apply()
            }
        }
    }

    class NullableLongType(
        private val sharedPreferences: SharedPreferences,
        private val keyPrefix: String
    ) : SharedPreferenceDynamicKey(sharedPreferences, keyPrefix) {
        /**
         * A stored 0L is returned as 0L; only an absent key gives null.
         */
        operator fun get(keySuffix: String): Long? = if (sharedPreferences.contains(keyPrefix + keySuffix)) {
            sharedPreferences.getLong(keyPrefix + keySuffix, 0L)
        } else {
            null
        }

        operator fun set(keySuffix: String, value: Long?) {
            if (value != null) {
                sharedPreferences.edit().putLong(keyPrefix + keySuffix, value).apply()
            } else {
                sharedPreferences.edit().remove(keyPrefix + keySuffix).apply()
            }
        }
    }

    sealed class OtherType<T>(
        private val sharedPreferences: SharedPreferences,
        private val keyPrefix: String,
        private val defaultValue: T? = null,
        private val stringToObject: (String) -> T,
        private val objectToString: (T) -> String
    ) : SharedPreferenceDynamicKey(sharedPreferences, keyPrefix) {
        /**
         * The stored string is converted back with stringToObject, and defaultValue is returned
         * only when no string is stored.
         */
        operator fun get(keySuffix: String): T? = sharedPreferences.getString(keyPrefix + keySuffix, null)
            ?.let(stringToObject)
            ?: defaultValue

        /**
         * A null value passes null to putString, which SharedPreferences treats as removing the
         * key, so the next get yields defaultValue.
         */
        operator fun set(keySuffix: String, value: T?) = sharedPreferences.edit()
            .putString(keyPrefix + keySuffix, value?.let(objectToString)).apply()
    }

    class StringSetType(
        private val sharedPreferences: SharedPreferences,
        private val keyPrefix: String,
        private val defaultValue: Set<String>? = null
    ) : SharedPreferenceDynamicKey(sharedPreferences, keyPrefix) {
        /**
         * SharedPreferences requires that the returned set not be modified; copy it before
         * changing it and write the copy back with set.
         */
        operator fun get(keySuffix: String, defaultValue: Set<String>? = this.defaultValue): Set<String>? =
            sharedPreferences.getStringSet(keyPrefix + keySuffix, defaultValue)

        operator fun set(keySuffix: String, value: Set<String>?) = sharedPreferences.edit()
            .putStringSet(keyPrefix + keySuffix, value).apply()
    }

    class StringType(
        private val sharedPreferences: SharedPreferences,
        private val keyPrefix: String,
        private val defaultValue: String? = null
    ) : SharedPreferenceDynamicKey(sharedPreferences, keyPrefix) {
        operator fun get(keySuffix: String, defaultValue: String? = this.defaultValue): String? =
            sharedPreferences.getString(keyPrefix + keySuffix, defaultValue)

        /**
         * A null value passes null to putString, which removes the key, so a later get returns
         * whichever default applies.
         */
        operator fun set(keySuffix: String, value: String?) {
            sharedPreferences.edit().putString(keyPrefix + keySuffix, value).apply()
        }
    }
}
