/*
 * Hosts the partner authorization page in a web view, opened by PartnerAuthActivity with the URL
 * under EXTRA_URL_KEY. The URL comes from saved state after recreation, otherwise from the launch
 * intent, and is saved again in onSaveInstanceState. The base class obtains it through getUrl. A
 * null or blank URL finishes the activity right after base setup.
 */
package com.quatador.mobile.platform.phoenix.core

import android.os.Bundle
import androidx.annotation.VisibleForTesting

@OpenForTesting
internal open class PartnerAuthWebActivity : BaseWebViewActivity() {
    private var url: String? = ""

    var mUrl: String?
        get() = url
        set(value) {
            url = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved state takes priority, so a recreated activity keeps its URL even if the launch
        // intent would give another one.
        mUrl = if (savedInstanceState != null) {
            savedInstanceState.getString(SAVED_STATE_URL_KEY)
        } else {
            intent.getStringExtra(EXTRA_URL_KEY)
        }
        if (mUrl.isNullOrBlank()) {
            // super.onCreate is still called before finishing, because an Activity must call
            // through to it.
            super.onCreate(savedInstanceState)
            finish()
        } else {
            super.onCreate(savedInstanceState)
        }
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(SAVED_STATE_URL_KEY, mUrl)
        super.onSaveInstanceState(outState)
    }

    @VisibleForTesting
    override fun getUrl(): String {
        return mUrl.toString()
    }

    @VisibleForTesting
    override fun getScreenName(): String {
        return "partner_auth_webview"
    }

    companion object {
        const val EXTRA_URL_KEY = "extra_url"
        const val SAVED_STATE_URL_KEY = "saved_url"
    }
}
