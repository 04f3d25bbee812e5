package com.yahoo.mobile.client.android.libs.ecmix.account

import android.app.Activity
import android.content.Intent

/**
 * Handle account related operation results
 */
interface ECSuperAccountListener {
    companion object {
        /**
         * Request codes must stay distinct, or results reach the wrong handler in
         * ECSuperAccountResultHandler.
         */
        const val REQUEST_CODE_FOR_AUTH = 1
        const val REQUEST_CODE_FOR_MANAGE_ACCOUNTS = 2
        const val REQUEST_CODE_FOR_SWITCH_ACCOUNTS = 3

        /**
         * Indicates that the auth activity finished with wrong tokens.
         */
        const val FAILED = 9001
        /**
         * Indicates that the auth activity successfully updated the account.
         */
        const val SUCCESS = Activity.RESULT_OK
        /**
         * Indicates that the auth activity was cancelled.
         */
        const val CANCELED = Activity.RESULT_CANCELED

        /**
         * Custom result code; keep it apart from the other result codes.
         */
        const val ACCOUNT_LOGGED_OUT = 9004
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun isAccountResult(requestCode: Int): Boolean
}
