/*
 * Dialog click listener that cancels the dialog, then sends the user toward registration by the
 * register type given at construction. NEW, TOS and RE_CERTIFIED post an auction-register event to
 * the event manager for its listeners to handle. SMS opens the register page through the
 * activity's result controller and passes the error source along. A null or any other type only
 * cancels the dialog.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.DialogInterface

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity
import com.yahoo.mobile.client.android.ecauction.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager

class RedirectTypeOpenListener(private val activity: FragmentActivity,
                               private val registerType: AucRegisterActivity.RegisterType?,
                               private val errorSource: String?) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {
        di!!.cancel()
        when(registerType) {
            AucRegisterActivity.RegisterType.NEW, AucRegisterActivity.RegisterType.TOS, AucRegisterActivity.RegisterType.RE_CERTIFIED -> {
                AucEventManager.post(AucEvent.AuctionRegister())
            }
            AucRegisterActivity.RegisterType.SMS -> {
                // When the activity yields no result controller, this call is skipped and only the
                // cancel has happened.
                activity.findActivityResultController()?.launchRegisterPage(AucRegisterActivity.RegisterType.SMS, errorSource)
            }
            else -> {

            }
        }
    }
}
