/*
 * Holds a response status; isSuccess is true only when message equals OK, ignoring case.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class Status(
  val code: Long?,
  val message: String?
) {

  fun isSuccess(): Boolean {
    return message?.equals("OK", true) == true
  }
}
