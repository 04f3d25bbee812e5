package com.yahoo.mobile.client.android.tripledots.delegation

/**
 * A interface for abuse report api in the TDSCallerDelegate
 *
 * Used to report Abuse Message API in the other Microapp
 *
 * Please follow the implementation example below to set the [TDSAbuseReportDelegate] into the [TDSCallerDelegate]
 * before showing TDSSetting.
 *
 * Example to implement the abuse report delegate.
 * ```
 * TDSDelegateHolder.setDelegate(object: TDSAbuseReportDelegate {
 *
 *      override fun reportAbuseMessage(messageId: String) {
 *          // Report Abuse Message API in the other Microapp.
 *          YourRestApi.reportAbuseMessage(headers = TDSDelegateHolder.getDelegate().getRequestHeaders(), messageId)
 *      }
 * })
 * ```
 */
interface TDSAbuseReportDelegate {
    /**
     * Do Abuse report api of the TDSMessage from any listener
     */
    fun reportAbuseMessage(messageId: String)
}
