/*
 * Shows the MFA or account-upgrade page in the base web view and turns the page's done or dismiss
 * action into an activity result. The URL comes from the intent on first creation and from the
 * saved bundle afterwards, and getUrl hands it to BaseWebViewActivity. A done action with a
 * numeric result finishes with RESULT_OK and puts the parsed value under APP_INTERNAL_RESULT_KEY,
 * which MultiFactorAuthActivity reads in handleResultResponse.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import java.util.HashMap

/**
 * This activity is responsible for allowing users to do multifactor authentication to upgrade their accounts.
 */
@OpenForTesting
open class MultiFactorAuthWebActivity : BaseWebViewActivity() {

    @VisibleForTesting
    override fun getScreenName(): String {
        // The screen name follows the same type extra that MultiFactorAuthActivity passes on.
        return if ("com.quatador.mobile.platform.phoenix.core_Challenge" == intent.getStringExtra("com.quatador.mobile.platform.phoenix.core_internalType")) {
            "mfa_challenge_webview"
        } else {
            "account_upgrade_webview"
        }
    }

    /**
     * Holds the page URL; it is written to the saved-state bundle so it can be restored after
     * recreation.
     */
    var mUrl: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString(SAVED_STATE_URL_KEY)
        } else {
            mUrl = intent.getStringExtra(EXTRA_URL_KEY)
        }
        // super.onCreate runs in both branches. A null or blank URL then finishes the activity at
        // once, with no result set here.
        if (mUrl == null || mUrl!!.isBlank()) {
            super.onCreate(savedInstanceState)
            finish()
        } else {
            super.onCreate(savedInstanceState)
        }
    }

    @VisibleForTesting
    override fun onMobileExchangeWithAction(context: Context?, action: String?, params: HashMap<String, String>?) {
        if (action != null && action.isNotEmpty()) {
            // A done action is acted on only when params were passed; the result is read from the
            // result entry.
            if (ACTION_DONE == action && params != null) {
                val returnIntent = Intent()
                val resultInt: Int
                try {
                    val resultStr = params[MultiFactorAuthWebActivity.RESULT_KEY]
                    // A done action without a result entry sets no result here and does not finish
                    // the activity.
                    if (resultStr != null) {
                        resultInt = Integer.parseInt(resultStr)
                        returnIntent.putExtra(APP_INTERNAL_RESULT_KEY, resultInt)
                        setResult(RESULT_OK, returnIntent)
                        finish()
                    }
                } catch (e: NumberFormatException) {
                    // A non-numeric result finishes with -746, which MultiFactorAuthActivity
                    // reports as 9001.
                    setResult(RESULT_CANNOT_PARSE_RESULT, returnIntent)
                    finish()
                }

            } else if ("dismiss" == action) {
                finish()
            }
        }

        // The base handler still runs for every action, including after finish has been called
        // above.
        super.onMobileExchangeWithAction(context, action, params)
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    override fun onSaveInstanceState(outState: Bundle) {
        // The URL is saved so that onCreate can restore it instead of reading the intent again.
        outState.putString(SAVED_STATE_URL_KEY, mUrl)
        super.onSaveInstanceState(outState)
    }

    companion object {
        const val RESULT_CANNOT_PARSE_RESULT = -746
        const val EXTRA_URL_KEY = "extra_url"
        const val RESULT_KEY = "result"
        const val ACTION_DONE = "done"
        const val APP_INTERNAL_RESULT_KEY = "com.quatador.mobile.platform.phoenix.core.MultiFactorAuthWebActivity.ResultKey"
        const val SAVED_STATE_URL_KEY = "saved_url"
    }

    @VisibleForTesting
    override fun getUrl(): String {
        return mUrl.toString()
    }
}
