/*
 * Relaunches ECStoreActivity from itself with clear-top and new-task flags, clearing any
 * activities stacked above the running instance.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Intent
import com.yahoo.mobile.client.android.ecstore.ui.ECStoreActivity

fun ECStoreActivity.restartActivity() {
    val intent = Intent(this, ECStoreActivity::class.java)
    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    this.startActivity(intent)
}
