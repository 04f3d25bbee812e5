/*
 * Carries a single nullable Status value.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class SherpaMobileLog(val status: Status?)
