package com.yahoo.mobile.client.android.ecshopping.ui.r18

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

/**
 * Opens the adult verification screen and reports whether the user passed it: only RESULT_OK
 * counts as adult, so backing out or a failed check gives false.
 */
class ShpRestrictedAdultResultContract : ActivityResultContract<Unit, Boolean>() {

    override fun createIntent(context: Context, input: Unit): Intent {
        return Intent(context, RestrictedAdultSettingActivity::class.java)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        return resultCode == Activity.RESULT_OK
    }
}
