/*
 * Two calls: one shows a progress dialog and the other hides progress.
 */
package com.yahoo.mobile.client.android.ecauction.controller

interface AucProgressDialogController {

    fun showProgressDialog()

    fun hideProgressBar()

}
