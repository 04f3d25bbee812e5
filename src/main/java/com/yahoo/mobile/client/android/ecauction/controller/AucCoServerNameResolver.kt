/*
 * A single hook that resolves a co-server name from a possibly null Intent.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import android.content.Intent

interface AucCoServerNameResolver {

    fun resolveCoServerName(intent: Intent?)

}
