/*
 * Opens a web view screen on the URL passed as an intent extra, with the orientation locked to
 * portrait. Only on API 26 and 27 does it use the full-screen layout; on all other versions it
 * uses the partial one. url and screenName are open properties, so subclasses can replace the
 * values that the base activity reads.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import kotlin.jvm.JvmField

open class QRWebviewActivity : BaseWebViewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // This is set before super.onCreate, so the base activity is set up with portrait already
        // requested.
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
    }

    override fun getUrl(): String? {
        return this.url
    }

    internal open val url: String?
        get() = intent.getStringExtra(KEY_QRAR_URL)

    override fun getScreenName(): String {
        return this.screenName
    }

    internal open val screenName: String
        get() = SCREEN_NAME

    override fun setContentView() {
        if (shouldShowFullScreen()) {
            setContentViewOverridden(R.layout.activity_qr_full_webview)
        } else {
            setContentViewOverridden(R.layout.activity_qr_partial_webview)
        }
    }

    open fun shouldShowFullScreen(): Boolean {
        val sdkVersion = Build.VERSION.SDK_INT
        // For example, API 26 returns true and gets the full layout, while API 28 returns false
        // and gets the partial one.
        return sdkVersion == 26 || sdkVersion == 27
    }

    companion object {
        @JvmField
        val KEY_QRAR_URL = QRWebviewActivity::class.java.name + ".qrarurl"
        @JvmField
        val SCREEN_NAME = QRWebviewActivity::class.java.simpleName
    }
}
