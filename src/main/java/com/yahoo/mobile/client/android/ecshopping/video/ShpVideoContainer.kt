/*
 * Inflates the product image-video layout once when constructed and exposes its root FrameLayout,
 * that view's context and a validity flag, alongside a mutable activeTime value supplied by the
 * caller.
 */
package com.yahoo.mobile.client.android.ecshopping.video

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutProductImageVideoBinding

class ShpVideoContainer(context: Context, var activeTime: Long) {
    private val container: FrameLayout?

    init {
        val binding = ShpLayoutProductImageVideoBinding.inflate(LayoutInflater.from(context))
        container = binding.root
    }

    val context: Context?
        get() = container?.context

    fun get(): FrameLayout? {
        return container
    }

    val isValid: Boolean
        get() = container != null
}
