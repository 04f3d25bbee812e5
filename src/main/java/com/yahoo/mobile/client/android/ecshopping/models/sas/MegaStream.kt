/*
 * A stream response: request id, code and ordered entries, which Gson builds through a converter.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.MegaStreamConverter

/**
 * Gson uses MegaStreamConverter for this type in place of field-by-field mapping.
 */
@JsonAdapter(MegaStreamConverter::class)
class MegaStream(
  val requestId: String?,
  val ccode: String?,
  val stream: List<MegaStreamObject>
)
