/*
 * Callback interface with one method, which receives a username that may be null.
 */
package com.yahoo.mobile.client.android.libs.feedback

interface OnQueryCompletedListener {
    fun onQueryTaskCompleted(username: String?)
}
