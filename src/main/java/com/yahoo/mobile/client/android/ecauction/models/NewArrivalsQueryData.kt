/*
 * Holds an ecid and a paging offset that defaults to 0.
 */
package com.yahoo.mobile.client.android.ecauction.models

class NewArrivalsQueryData(
    val ecid: String,
    val offset: Int = 0
)
