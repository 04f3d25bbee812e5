/*
 * Checks whether the app may schedule exact alarms, and builds a two-button dialog that sends the
 * user to the system page where that permission is granted. canScheduleExactAlarms treats any
 * release before Android 12 (S) as allowed and returns false when no AlarmManager is returned.
 * createAlarmCheckerDialog only builds and wires the dialog and returns it without showing it; a
 * tag constant is exposed alongside.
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
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECDialogFragment
import com.yahoo.mobile.client.android.ecshopping.ui.dialog.ECGeneralSimpleDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

import kotlin.jvm.JvmStatic

object AlarmCheckerUtils {
    const val ALARM_CHECKER_DIALOG_TAG = "alarmCheckerDialog"

    @JvmStatic
    fun canScheduleExactAlarms(context: Context): Boolean {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
            ?: return false
        // The short-circuit keeps AlarmManager.canScheduleExactAlarms, which only exists from API
        // 31, from being called on older devices, where exact alarms need no runtime grant.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()
    }

    @JvmStatic
    fun createAlarmCheckerDialog(context: Context): ECDialogFragment {
        // The title is a format string that takes the host app name as its argument.
        val title = context.getString(
                R.string.shp_exact_alarm_checker_dialog_title,
                ECSuperEnvironment.hostAppName
        )
        val content = context.getString(R.string.shp_exact_alarm_checker_dialog_content)
        val dialog = ECGeneralSimpleDialogFragment.newInstanceWithDoubleBtn(title, content)
        dialog.setPositiveBtnStrResourceId(R.string.shp_exact_alarm_checker_dialog_positive_button)
        dialog.setNegativeButtonStrResourceId(R.string.shp_exact_alarm_checker_dialog_negative_button)
        dialog.setSimpleDialogBtnClickListener(object : ECGeneralSimpleDialogFragment.OnSimpleDialogBtnClickListener {
            override fun onPositiveBtnClick(dialogParams: Bundle?) {
                // This guard satisfies the @RequiresApi on the helper. Below S the positive button
                // starts nothing, which matches canScheduleExactAlarms returning true there.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    return
                }
                launchAppSystemSettingsPage(context)
            }

            // The negative and neutral buttons only dismiss the dialog.
            override fun onNegativeBtnClick(data: Bundle?) = Unit

            override fun onNeutralBtnClick(data: Bundle?) = Unit
        })
        return dialog
    }

    @RequiresApi(Build.VERSION_CODES.S)
    private fun launchAppSystemSettingsPage(context: Context) {
        // Opens the system screen for granting exact-alarm scheduling, started from the context
        // captured when the dialog was built. The intent carries no package URI.
        context.startActivity(Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM))
    }
}
