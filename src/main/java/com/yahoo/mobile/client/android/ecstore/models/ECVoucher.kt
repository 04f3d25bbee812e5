/*
 * Models a store voucher whose fields are all nullable and can be written only from inside the
 * class, and turns its raw status string into a VoucherStatus and then into Android string
 * resources. The status text is parsed as an integer and used as a position in VoucherStatus, so
 * voucherStatus feeds both qRCodeMsgStringRes and statusStringRes. Each of those two getters
 * returns -1 when the status has no matching resource, while isPrize reads voucherType on its own.
 */
package com.yahoo.mobile.client.android.ecstore.models

import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.ecstore.core.R

class ECVoucher {
    var id: String? = null
        private set
    var title: String? = null
        private set
    var status: String? = null
        private set
    var categoryId: String? = null
        private set
    var orderId: String? = null
        private set
    var product: ECProduct? = null
        private set
    var productId: String? = null
        private set
    var redemptionDesc: String? = null
        private set
    var redemptionType: String? = null
        private set
    var serialNumber: String? = null
        private set
    var startTime: Long? = null
        private set
    var expiredTime: Long? = null
        private set
    var currency: String? = null
        private set
    var price: String? = null
        private set
    var trustRegistration: TrustRegistration? = null
        private set
    var statusAppliedTime: Long? = null
        private set
    var deliveredTime: Long? = null
        private set
    var storeId: String? = null
        private set
    var isRedeemable: Boolean? = null
        private set
    var isCancelRedeemable: Boolean? = null
        private set
    var isExpired: Boolean? = null
        private set
    var isRefundable: Boolean? = null
        private set
    var isShowVoucher: Boolean? = null
        private set
    var refundType: String? = null
        private set
    var voucherType: String? = null
        private set
    var prizeDescription: String? = null
        private set
    var taxFileNumber: String? = null
        private set
    var eventName: String? = null
        private set
    var store: ECStore? = null
        private set

    /**
     * Message resource for the QR code area. For example, status "3" gives UNUSED, which has no QR
     * message here, so the result is -1, while status "4" gives USED and sto_voucher_qrcode_used.
     */
    @get:StringRes
    val qRCodeMsgStringRes: Int
        get() {
            // -1 is not a valid resource id and is what remains when no branch assigns one.
            var resId: Int = -1

            when (voucherStatus) {
                VoucherStatus.CREATED -> resId = R.string.sto_voucher_qrcode_created
                VoucherStatus.SOLD -> resId = R.string.sto_voucher_qrcode_sold
                VoucherStatus.USED -> resId = R.string.sto_voucher_qrcode_used
                VoucherStatus.REFUNDPENDING -> resId = R.string.sto_voucher_qrcode_refundpending
                VoucherStatus.REFUNDED -> resId = R.string.sto_voucher_qrcode_refunded
                VoucherStatus.CANCELLED -> resId = R.string.sto_voucher_qrcode_cancelled
                VoucherStatus.EXPIRED -> resId = R.string.sto_voucher_qrcode_expired
                VoucherStatus.NONE -> {}
                VoucherStatus.UNUSED -> {}
                else -> {}
            }

            return resId
        }

    /**
     * Unlike the QR message, UNUSED has its own label here, so only NONE yields -1.
     */
    @get:StringRes
    val statusStringRes: Int
        get() {
            var resId = -1

            when (voucherStatus) {
                VoucherStatus.CREATED -> resId = R.string.sto_voucher_created
                VoucherStatus.SOLD -> resId = R.string.sto_voucher_sold
                VoucherStatus.UNUSED -> resId = R.string.sto_voucher_unused
                VoucherStatus.USED -> resId = R.string.sto_voucher_used
                VoucherStatus.REFUNDPENDING -> resId = R.string.sto_voucher_refundpending
                VoucherStatus.REFUNDED -> resId = R.string.sto_voucher_refunded
                VoucherStatus.CANCELLED -> resId = R.string.sto_voucher_cancelled
                VoucherStatus.EXPIRED -> resId = R.string.sto_voucher_expired
                VoucherStatus.NONE -> {}
                else -> {}
            }

            return resId
        }

    /**
     * Parses status as a decimal integer. A null status, non-numeric text or an out-of-range
     * number all fall back to NONE, so "9" or "-1" give NONE and "2" gives SOLD.
     */
    val voucherStatus: VoucherStatus
        get() {
            status?.toIntOrNull()?.let {
                return VoucherStatus.of(it) ?: VoucherStatus.NONE
            }

            return VoucherStatus.NONE
        }

    /**
     * The match ignores case, so "prize" also counts, and a null voucherType gives false.
     */
    val isPrize: Boolean
        get() = "PRIZE".equals(voucherType, ignoreCase = true)

    /**
     * Declaration order is the numeric status code, running from NONE at 0 to EXPIRED at 8, so
     * reordering or inserting entries changes how every status string is read.
     */
    enum class VoucherStatus {
        NONE,
        CREATED,
        SOLD,
        UNUSED,
        USED,
        REFUNDPENDING,
        REFUNDED,
        CANCELLED,
        EXPIRED;

        companion object {

            /**
             * Returns null instead of throwing for indexes outside 0..8, which leaves the fallback
             * to the caller.
             */
            fun of(index: Int): VoucherStatus? {
                val items = VoucherStatus.values()

                return if (index >= 0 && index < items.size) {
                    items[index]

                } else {
                    null
                }
            }
        }
    }
}
