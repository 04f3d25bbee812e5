/*
 * Builds the abuse-report body that points at a single message; create fills title, service and
 * type from the fixed constants below and leaves desc null.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiReportAbuseRequest(
    val title: String,
    val desc: String?,
    val service: String,
    val type: String,
    val target: Target
) {
    class Target(
        val id: String
    )

    companion object {
        private const val TITLE = "report"
        private const val SERVICE = "im"
        private const val TYPE = "spam"

        /**
         * Only messageId varies, so every report made here has the same title, service and type.
         */
        fun create(messageId: String): PapiReportAbuseRequest {
            return PapiReportAbuseRequest(
                title = TITLE,
                desc = null,
                service = SERVICE,
                type = TYPE,
                target = PapiReportAbuseRequest.Target(id = messageId)
            )
        }
    }
}
