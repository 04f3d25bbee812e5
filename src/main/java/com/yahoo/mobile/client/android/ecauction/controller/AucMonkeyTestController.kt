/*
 * A single setup call for monkey testing, with no result.
 */
package com.yahoo.mobile.client.android.ecauction.controller

interface AucMonkeyTestController {

    fun setupMonkeyTest()

}
