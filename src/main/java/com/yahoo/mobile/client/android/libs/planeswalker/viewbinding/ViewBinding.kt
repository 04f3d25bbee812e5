/*
 * Builds ViewBinding objects from generated factories in several ways. The Fragment delegate
 * creates a binding on first read and caches it while the fragment's view lifecycle lives. The
 * ViewGroup helpers inflate with the parent's context, and the Activity helper inflates lazily on
 * first access.
 */
package com.yahoo.mobile.client.android.libs.planeswalker.viewbinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * PlaneSwalker ViewBinding utilities.
 */

fun <T : ViewBinding> Fragment.viewBinding(viewBindingFactory: (View) -> T): ReadOnlyProperty<Fragment, T> {
    return object : ReadOnlyProperty<Fragment, T>, DefaultLifecycleObserver {
        private var binding: T? = null

        override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
            // A cached binding is returned as is. Otherwise a new one is built from requireView(),
            // which throws if the fragment has no view yet or any more.
            return binding ?: viewBindingFactory(this@viewBinding.requireView()).also {
                val lifecycle: Lifecycle = this@viewBinding.viewLifecycleOwner.lifecycle
                // DESTROYED ranks below INITIALIZED, so a binding read after the view is destroyed
                // is returned but not cached, and no observer is added.
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
                    binding = it
                    lifecycle.addObserver(this) // add observer so that we know when to bust the binding
                }
            }
        }

        /**
         * Runs when the view lifecycle is destroyed, so the next read builds a fresh binding from
         * the new view.
         */
        override fun onDestroy(owner: LifecycleOwner) {
            binding = null
        }
    }
}

fun <T : ViewBinding> ViewGroup.viewBinding(
    viewBindingFactory: (LayoutInflater, ViewGroup, Boolean) -> T
): T {
    val inflater = LayoutInflater.from(context)
    // Passing true asks the factory to attach the inflated root to this group.
    return viewBindingFactory.invoke(inflater, this, true)
}

fun <T : ViewBinding> ViewGroup.viewBinding(
    viewBindingFactory: (LayoutInflater, ViewGroup) -> T
): T {
    val inflater = LayoutInflater.from(context)
    // Whether the root is attached is left to the factory.
    return viewBindingFactory.invoke(inflater, this)
}

/**
 * In case we want to inflate the view and not attach it.
 */
fun <T : ViewBinding> ViewGroup.viewBindingNotAttachToParent(
    viewBindingFactory: (LayoutInflater, ViewGroup, Boolean) -> T
): T {
    val inflater = LayoutInflater.from(context)
    return viewBindingFactory.invoke(inflater, this, false)
}

fun <T: ViewBinding> AppCompatActivity.viewBinding(
    viewBindingFactory: (LayoutInflater) -> T
): Lazy<T> {
    // Uses no synchronization, so reads must stay on one thread.
    return lazy(LazyThreadSafetyMode.NONE) {
        val inflater = this.layoutInflater
        viewBindingFactory(inflater)
    }
}
