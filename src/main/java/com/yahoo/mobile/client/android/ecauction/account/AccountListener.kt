/*
 * Contract for routing the Activity results of account screens: callers check isAccountResult
 * first, then hand the result to onActivityResult.
 */
package com.yahoo.mobile.client.android.ecauction.account

import android.content.Intent

interface AccountListener {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun isAccountResult(requestCode: Int): Boolean

    companion object {

        const val REQUEST_CODE_FOR_AUTH = 1
        const val REQUEST_CODE_FOR_MANAGE_ACCOUNTS = 2

        const val REQUEST_CODE_FOR_SWITCH_ACCOUNTS = 3

        /**
         * SUCCESS and CANCELED equal Android's Activity.RESULT_OK and RESULT_CANCELED.
         */
        const val SUCCESS = -1
        const val CANCELED = 0
        const val FAILED = 9001

        const val ACCOUNT_LOGGED_OUT = 9004
    }
}
