package com.quatador.mobile.platform.phoenix.core

open class QRExternalLinkActivity: QRBaseActivity(){
    override fun onResume(){
        super.onResume()
        AnalyticsLogger.getInstance().logEvent("phnx_qr_external_scanner", null)
        // This runs on every resume, so the intent data is cleared once its URL has been
        // handled and a later return to the foreground does not handle it again.
        intent!!.data?.let{
            val url = it.toString()
            intent!!.data = null
            handleUrl(url)
        }
    }
}
