/*
 * Opens the QR scanner for a result as soon as the activity is created. A returned barcode is
 * stored in urlFromQR and handled in onResume, which runs after onActivityResult. A cancelled
 * result, missing data or missing barcode finishes the activity.
 */
package com.quatador.mobile.platform.phoenix.core

import android.content.Intent
import android.os.Bundle

@OpenForTesting
open class QRInternalLinkActivity : QRBaseActivity() {

    var urlFromQR: String = ""

    public override fun onCreate(savedInstanceBundle: Bundle?) {
        super.onCreate(savedInstanceBundle)

        // Analytics event for in app QR sign in flow
        AnalyticsLogger.getInstance().logEvent("phnx_qr_in_app_scanner", null)

        startActivityForResult(Intent(this, QrScannerActivity::class.java), REQUEST_CODE_OOB_QR_CODE)
    }

    override fun onResume() {
        super.onResume()
        // The value is cleared after handling, so a later resume does not handle the same URL
        // again.
        if (!"".equals(urlFromQR, true)) {
            handleUrl(urlFromQR)
            urlFromQR = ""
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes are left to super only.
        if (requestCode == REQUEST_CODE_OOB_QR_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    val barCode = data.getStringExtra(KEY_OOB_BARCODE)
                    if (barCode != null) {
                        urlFromQR = barCode
                    } else {
                        finish()
                    }
                } else {
                    finish()
                }
            } else {
                GlobalUtils.Log.logError(TAG_CHILD, "Barcode Error")
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val TAG_CHILD = "QRInternalLinkActivity"
        const val REQUEST_CODE_OOB_QR_CODE = 2
        const val KEY_OOB_BARCODE = "barcode"
    }
}
