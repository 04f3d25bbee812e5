/*
 * Lists the server error codes a shipment request can fail with, each tied to a text resource for
 * the user. Lookup goes through of, which takes a code already pulled from the response.
 */
package com.yahoo.mobile.client.android.ecauction.error

import com.yahoo.mobile.client.android.ecauction.core.R

internal enum class AucExecuteShipmentError(
    val code: String,
    val textResId: Int,
) {

    InvalidDataInput(
        code = "400001",
        textResId = R.string.auc_shipment_error_invalid_data_input,
    ),

    OperationNotAllow(
        code = "403037",
        textResId = R.string.auc_shipment_error_operation_not_allow,
    ),

    ConvenientStoreClosed(
        code = "403050",
        textResId = R.string.auc_shipment_error_convenient_store_closed,
    ),

    TargetAlreadyDelivered(
        code = "403051",
        textResId = R.string.auc_shipment_error_target_already_delivered,
    ),

    MetroExpressDeliveryNotSupported(
        code = "403052",
        textResId = R.string.auc_shipment_error_metro_express_delivery_not_supported,
    ),

    C2CBillNotFound(
        code = "404011",
        textResId = R.string.auc_shipment_error_c2c_bill_not_found,
    );

    companion object {
        /**
         * A null or unlisted code returns null, so callers need their own fallback message; for
         * example, of("403050") gives ConvenientStoreClosed.
         */
        fun of(code: String?) = entries.firstOrNull { code == it.code }
    }
}
