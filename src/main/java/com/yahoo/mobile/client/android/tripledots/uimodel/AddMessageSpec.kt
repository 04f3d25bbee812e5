/*
 * Holds an item height, a button-visibility flag and description text together.
 */
package com.yahoo.mobile.client.android.tripledots.uimodel

class AddMessageSpec(val itemHeight: Int, val isButtonVisible: Boolean, val description: String)
