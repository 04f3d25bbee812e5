/*
 * Returns this activity as an Auc2lcController if it implements one, else null.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import androidx.fragment.app.FragmentActivity

fun FragmentActivity.find2lcController(): Auc2lcController? {
    return this as? Auc2lcController
}
