/*
 * Each delegate keeps its value in thisRef.bundle under the property's name, so renaming a
 * property changes its key. A subclass's fields hold no state of their own; they are only views of
 * the bundle's entries. create builds a subclass by reflection and with fills one in a block.
 * Passing an existing bundle to the constructor reads that bundle's values back through the same
 * fields.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Typed arguments kept in a [Bundle]: subclasses declare their fields with the delegates below,
 * each stored under the name of its property, and hand [bundle] to a fragment as its arguments.
 */
abstract class BundleArgs(val bundle: Bundle = Bundle()) {

    /**
     * A missing key reads as null.
     */
    class StringArg : ReadWriteProperty<BundleArgs, String?> {
        override fun getValue(thisRef: BundleArgs, property: KProperty<*>): String? =
            thisRef.bundle.getString(property.name)

        override fun setValue(thisRef: BundleArgs, property: KProperty<*>, value: String?) {
            thisRef.bundle.putString(property.name, value)
        }
    }

    class StringListArg : ReadWriteProperty<BundleArgs, List<String>?> {
        override fun getValue(thisRef: BundleArgs, property: KProperty<*>): List<String>? =
            thisRef.bundle.getStringArrayList(property.name)

        override fun setValue(thisRef: BundleArgs, property: KProperty<*>, value: List<String>?) {
            // The bundle stores only an ArrayList, so any other List is copied into one. A null
            // list stores null.
            thisRef.bundle.putStringArrayList(property.name, value?.let { ArrayList(it) })
        }
    }

    /**
     * A missing value reads as false.
     */
    class BooleanArg : ReadWriteProperty<BundleArgs, Boolean> {
        override fun getValue(thisRef: BundleArgs, property: KProperty<*>): Boolean =
            thisRef.bundle.getBoolean(property.name)

        override fun setValue(thisRef: BundleArgs, property: KProperty<*>, value: Boolean) {
            thisRef.bundle.putBoolean(property.name, value)
        }
    }

    /**
     * A missing key reads as 0.
     */
    class IntArg : ReadWriteProperty<BundleArgs, Int> {
        override fun getValue(thisRef: BundleArgs, property: KProperty<*>): Int =
            thisRef.bundle.getInt(property.name)

        override fun setValue(thisRef: BundleArgs, property: KProperty<*>, value: Int) {
            thisRef.bundle.putInt(property.name, value)
        }
    }

    class ParcelableArg<T : Parcelable> : ReadWriteProperty<BundleArgs, T?> {
        /**
         * T is taken from the property with no class check at runtime.
         */
        @Suppress("DEPRECATION")
        override fun getValue(thisRef: BundleArgs, property: KProperty<*>): T? =
            thisRef.bundle.getParcelable(property.name)

        override fun setValue(thisRef: BundleArgs, property: KProperty<*>, value: T?) {
            thisRef.bundle.putParcelable(property.name, value)
        }
    }

    class ParcelableListArg<T : Parcelable> : ReadWriteProperty<BundleArgs, List<T>?> {
        @Suppress("DEPRECATION")
        override fun getValue(thisRef: BundleArgs, property: KProperty<*>): List<T>? =
            thisRef.bundle.getParcelableArrayList(property.name)

        override fun setValue(thisRef: BundleArgs, property: KProperty<*>, value: List<T>?) {
            // Copied into an ArrayList like StringListArg's value. A null list stores null.
            thisRef.bundle.putParcelableArrayList(property.name, value?.let { ArrayList(it) })
        }
    }

    class SerializableArg<T : Serializable> : ReadWriteProperty<BundleArgs, T?> {
        /**
         * The cast to T is unchecked because of erasure, so a stored value of another type fails
         * only where the caller uses it.
         */
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        override fun getValue(thisRef: BundleArgs, property: KProperty<*>): T? =
            thisRef.bundle.getSerializable(property.name) as T?

        override fun setValue(thisRef: BundleArgs, property: KProperty<*>, value: T?) {
            thisRef.bundle.putSerializable(property.name, value)
        }
    }

    /**
     * create needs a constructor that takes exactly one Bundle. Setting isAccessible lets that
     * constructor be non-public. A subclass without such a constructor throws
     * NoSuchMethodException.
     */
    companion object {
        /**
         * A new, empty instance of [T], made through its (Bundle) constructor.
         */
        inline fun <reified T : BundleArgs> create(): T =
            T::class.java.getDeclaredConstructor(Bundle::class.java)
                .apply { isAccessible = true }
                .newInstance(Bundle())

        /**
         * Each property the block sets is written straight into the new instance's bundle.
         */
        inline fun <reified T : BundleArgs> with(block: T.() -> Unit): T = create<T>().apply(block)
    }
}
