/*
 * Shows the QR scan instructions and, as soon as the screen is created, saves a preference that
 * turns the instruction flow off. The close button only finishes the activity.
 */
package com.quatador.mobile.platform.phoenix.core

import com.quatador.mobile.platform.phoenix.core.AppAuthenticatorHelper.PreferenceStore
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView

open class QRScanInfoActivity : QRBaseActivity() {

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_scan_info)

        val qrInfoCloseBtn = findViewById<AppCompatImageView>(R.id.qr_scan_info_close_button)
        PreferenceStore.saveBoolean(this, "show_qr_instruction_flow", false)
        qrInfoCloseBtn.setOnClickListener { finish() }
    }

}
