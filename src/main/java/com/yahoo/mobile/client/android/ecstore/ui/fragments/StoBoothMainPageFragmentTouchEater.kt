package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.view.View

// Produces a touch listener that consumes every touch event.
internal object StoBoothMainPageFragmentTouchEater : () -> View.OnTouchListener {
    override fun invoke(): View.OnTouchListener {
        // Returning true marks every event as handled, so views underneath never receive it.
        return View.OnTouchListener { _, _ -> true }
    }
}
