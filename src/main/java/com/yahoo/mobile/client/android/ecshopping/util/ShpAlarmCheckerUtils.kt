/*
 * Checks whether the app may schedule exact alarms, and builds a two-button dialog that sends the
 * user to the system screen where that permission is granted. canScheduleExactAlarms returns false
 * when no AlarmManager is available, or on Android 12 (API S) and later when the permission is not
 * held; below S it returns true. The dialog's positive button opens
 * Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, an action that exists only from S onward, so on
 * older releases the click does nothing.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.annotation.RequiresApi
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ShpGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

object ShpAlarmCheckerUtils {

    const val ALARM_CHECKER_DIALOG_TAG = "alarmCheckerDialog"

    /**
     * Helper function to do app settings with android SDK api level supports
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private fun launchAppSystemSettingsPage(context: Context) {
        val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)

        context.startActivity(intent)
    }

    fun canScheduleExactAlarms(context: Context): Boolean {
        // The as? cast combined with the elvis operator returns false, instead of throwing, when
        // the service lookup yields null or an object of another type.
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            ?: return false

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            alarmManager.canScheduleExactAlarms()
        } else {
            true
        }
    }

    fun createAlarmCheckerDialog(context: Context): ShpDialogFragment {
        // The title string takes the host app name as a format argument, so one resource serves
        // every host app.
        val title = context.getString(
            R.string.shp_exact_alarm_checker_dialog_title,
            ECSuperEnvironment.hostAppName
        )
        val content = context.getString(R.string.shp_exact_alarm_checker_dialog_content)

        val dialogFragment = ShpGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(title, content)
        dialogFragment.setPositiveBtnStrResourceId(
            R.string.shp_exact_alarm_checker_dialog_positive_button)
        dialogFragment.setNegativeButtonStrResourceId(
            R.string.shp_exact_alarm_checker_dialog_negative_button)
        dialogFragment.setSimpleDialogBtnClickListener(object : ShpGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
            override fun onPositiveBtnClick(data: Bundle?) {
                // This version guard is what allows the call to the @RequiresApi(S) helper below;
                // on older releases the positive click does nothing further.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    return
                }

                launchAppSystemSettingsPage(context)
            }

            // The negative and neutral buttons only dismiss the dialog.
            override fun onNegativeBtnClick(dataFromDialog: Bundle?) = Unit

            override fun onNeutralBtnClick(dataFromDialog: Bundle?) = Unit
        })

        return dialogFragment
    }
}
