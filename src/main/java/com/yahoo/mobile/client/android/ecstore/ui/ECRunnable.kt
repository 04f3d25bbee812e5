package com.yahoo.mobile.client.android.ecstore.ui

import java.lang.ref.WeakReference

/**
 * A Runnable that holds its owner (an activity or fragment) weakly, so a delayed post does not
 * keep the owner alive. [execute] runs only while the owner is still reachable.
 */
abstract class ECRunnable<T>(owner: T) : Runnable {

    private val ownerRef = WeakReference(owner)

    final override fun run() {
        val owner = ownerRef.get() ?: return
        execute(owner)
    }

    abstract fun execute(owner: T)
}
