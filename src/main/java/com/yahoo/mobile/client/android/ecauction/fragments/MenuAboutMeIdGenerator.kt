/*
 * Each call returns a new id from View.generateViewId().
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View

private object MenuAboutMeIdGenerator : () -> Int {
    override fun invoke(): Int {
        return View.generateViewId()
    }
}
