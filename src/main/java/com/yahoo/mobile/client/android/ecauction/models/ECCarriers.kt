/*
 * Pairs a nullable list of carrier details with a nullable request id.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECCarriers(var carriers: ArrayList<ECCarriersDetail> ?= null,
                          var requestId: String ?= null)
