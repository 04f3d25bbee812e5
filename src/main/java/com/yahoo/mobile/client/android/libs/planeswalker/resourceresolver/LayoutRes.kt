/*
 * Inflates a layout resource id in three ways: detached with no parent, attached to a parent, or
 * sized by a parent without attaching.
 */
package com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun @receiver:LayoutRes Int.inflate(
        context: Context = applicationContext()
): View {
    return LayoutInflater
            .from(context)
            .inflate(this, null)
}

/**
 * This attaches the new view to parent, and LayoutInflater then returns parent itself rather than
 * the inflated view.
 */
fun @receiver:LayoutRes Int.inflateTo(parent: ViewGroup): View {
    return LayoutInflater.from(parent.context)
            .inflate(this, parent)
}

/**
 * The parent only supplies layout params here, so the caller must add the returned view.
 */
fun @receiver:LayoutRes Int.inflate(parent: ViewGroup): View {
    return LayoutInflater.from(parent.context)
            .inflate(this, parent, false)
}
