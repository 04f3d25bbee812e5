package com.yahoo.mobile.client.android.libs.planeswalker.viewfinder

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Holder of a looked-up view; get() returns null until set, and again after clear().
 */
open class ViewReference<T> {
    private var value: T? = null

    open fun get(): T? = value

    open fun set(value: T) {
        this.value = value
    }

    open fun clear() {
        value = null
    }
}

/**
 * Makes the reference a [ViewFinder] keeps its view in.
 */
interface ViewReferenceFactory<T> {
    fun createViewReference(): ViewReference<T>
}

/**
 * Plain references that live as long as the finder.
 */
open class DefaultViewReferenceFactory<T> : ViewReferenceFactory<T> {
    override fun createViewReference(): ViewReference<T> = ViewReference()
}

/**
 * Adds every reference made by [factory] to [trackedReferences], so a manager can clear them all.
 */
class TrackedViewReferenceFactory<T>(
    private val factory: ViewReferenceFactory<T>,
    private val trackedReferences: MutableList<ViewReference<*>>
) : ViewReferenceFactory<T> {
    override fun createViewReference(): ViewReference<T> =
        factory.createViewReference().also { trackedReferences.add(it) }
}

/**
 * Keeps the references of the views it hands out; clearAll() drops the cached views, so the next
 * read looks them up again.
 */
abstract class ViewReferenceManager {
    protected val trackedReferences: MutableList<ViewReference<*>> = ArrayList()

    fun clearAll() {
        trackedReferences.forEach { it.clear() }
    }
}

/**
 * References cleared when the owner's lifecycle is destroyed.
 */
private class LifecycleViewReference<T>(owner: LifecycleOwner) : ViewReference<T>(), DefaultLifecycleObserver {
    init {
        owner.lifecycle.addObserver(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        clear()
        owner.lifecycle.removeObserver(this)
    }
}

/**
 * References to an activity's views, cleared when the activity is destroyed.
 */
class ActivityLifecycleViewReferenceFactory<T>(
    private val activity: AppCompatActivity
) : ViewReferenceFactory<T> {
    override fun createViewReference(): ViewReference<T> = LifecycleViewReference(activity)
}

/**
 * References to a fragment's views, cleared when the fragment's current view is destroyed, so a
 * new view is looked up again.
 */
class FragmentLifecycleViewReferenceFactory<T>(
    private val fragment: Fragment
) : ViewReferenceFactory<T> {
    override fun createViewReference(): ViewReference<T> = FragmentViewReference(fragment)
}

private class FragmentViewReference<T>(private val fragment: Fragment) : ViewReference<T>() {
    override fun set(value: T) {
        super.set(value)
        // The view lifecycle exists from here on, as a view was just found.
        val viewOwner = fragment.viewLifecycleOwner
        viewOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                clear()
                owner.lifecycle.removeObserver(this)
            }
        })
    }
}
