/*
 * Null unless the activity is an AucController that supplies a progress dialog controller.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import androidx.fragment.app.FragmentActivity

fun FragmentActivity.findProgressDialogController(): AucProgressDialogController? {
    return (this as? AucController)
            ?.progressDialogController
}
