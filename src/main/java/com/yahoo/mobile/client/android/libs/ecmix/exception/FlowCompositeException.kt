/*
 * An IllegalStateException carrying a list of errors, with no message.
 */
package com.yahoo.mobile.client.android.libs.ecmix.exception

class FlowCompositeException(
  val errors: List<Throwable>
) : IllegalStateException()
