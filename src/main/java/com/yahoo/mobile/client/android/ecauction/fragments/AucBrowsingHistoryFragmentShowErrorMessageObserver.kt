/*
 * Runs ErrorHandleUtils common error handling when show is true; false does nothing.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils

internal suspend fun showErrorMessageObserver(show: Boolean) {
    if(show){
        ErrorHandleUtils.errorHandlingWithCommonError()
    }
}
