package com.yahoo.mobile.client.android.ecauction.controller

import android.app.Activity

/**
 * Yields the hint controller only when this activity is an AucController, else null.
 */
fun Activity.findAucUserHintController(): AucUserHintController? {
    return (this as? AucController)?.userHintController
}
