/*
 * Wraps Triple Dots SDK setup as a function with no arguments, so a caller can run it later with
 * the application context.
 */
package com.yahoo.mobile.client.android.ecauction

import android.app.Application

import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils

/** Triple Dots SDK initialization */
internal class InitTripleDots(private val application: Application) : () -> Unit {

    override fun invoke() {
        initTripleDots()
    }

    private fun initTripleDots() {
        AucTripleDotsUtils.initSdk(application.applicationContext)
    }
}
