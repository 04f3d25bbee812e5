package com.quatador.mobile.platform.phoenix.core

open class QRExternalLinkActivity: QRBaseActivity(){
    override fun onResume(){
        super.onResume()
        AnalyticsLogger.getInstance().logEvent("phnx_qr_external_scanner", null)
        // This runs on every resume, so the same intent URL is handled again each time the
        // activity returns to the foreground.
        intent!!.data?.let{
            val url = it.toString()
            handleUrl(url)
        }
    }
}
