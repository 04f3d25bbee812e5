@file:JvmName("ECFragmentKt")

package com.yahoo.mobile.client.android.ecstore.ui.fragments

import com.yahoo.mobile.client.android.ecstore.utils.LifeCycleUtils

/**
 * Runs block on the fragment only when LifeCycleUtils reports it valid; otherwise does nothing.
 */
inline fun <T : ECFragment> T.isValid(block: T.() -> Unit) {
    if (LifeCycleUtils.isValid(this)) {
        block()
    }
}

/**
 * Runs block on the fragment only when LifeCycleUtils reports it valid and returns its result;
 * otherwise returns null.
 */
inline fun <T : ECFragment, R> T.runIfValid(block: T.() -> R): R? =
    if (LifeCycleUtils.isValid(this)) block() else null
