package com.yahoo.mobile.client.android.libs.planeswalker.viewbinding

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Drops the value, after passing it to onClear, each time the fragment's view is destroyed.
 */
private fun Fragment.clearOnViewDestroyed(clear: () -> Unit) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            viewLifecycleOwnerLiveData.observe(this@clearOnViewDestroyed) { viewLifecycleOwner ->
                viewLifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        clear()
                    }
                })
            }
        }
    })
}

/**
 * A value that lives as long as the fragment's view. Reading it while it is not set throws.
 */
class AutoClearedValue<T>(
    fragment: Fragment,
    private val onClear: ((T) -> Unit)? = null
) : ReadWriteProperty<Any?, T> {
    private var value: T? = null

    init {
        fragment.clearOnViewDestroyed {
            value?.let { onClear?.invoke(it) }
            value = null
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return value ?: throw IllegalStateException(
            "${property.name} is read while the fragment's view is not available"
        )
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}

/**
 * A value that lives as long as the fragment's view and reads null while it is not set.
 */
class AutoClearedNullableValue<T>(
    fragment: Fragment,
    private val onClear: ((T) -> Unit)? = null
) : ReadWriteProperty<Any?, T?> {
    private var value: T? = null

    init {
        fragment.clearOnViewDestroyed {
            value?.let { onClear?.invoke(it) }
            value = null
        }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = value

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        this.value = value
    }
}

fun <T> Fragment.autoCleared(onClear: ((T) -> Unit)? = null): AutoClearedValue<T> =
    AutoClearedValue(this, onClear)

fun <T> Fragment.autoClearedNullable(onClear: ((T) -> Unit)? = null): AutoClearedNullableValue<T> =
    AutoClearedNullableValue(this, onClear)
