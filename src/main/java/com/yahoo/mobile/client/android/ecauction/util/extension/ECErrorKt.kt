/*
 * True only when the error exists and its code is 404002.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.models.ECError

val ECError?.isStoreNotFound: Boolean
    get() = this?.code?.equals("404002") == true
