/*
 * A Runnable that hides the given progress bar, removing it from layout, whenever it runs.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.view.View
import android.widget.ProgressBar

private class FullDescriptionProgressHider internal constructor(
    private val progressBar: ProgressBar
) : Runnable {

    override fun run() {
        progressBar.visibility = View.GONE
    }
}
