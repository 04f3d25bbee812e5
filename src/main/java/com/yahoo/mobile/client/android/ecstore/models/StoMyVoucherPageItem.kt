/*
 * List items for the voucher page: a single Header object and one VoucherItem per ECVoucher, each
 * reporting its ViewType.
 */
package com.yahoo.mobile.client.android.ecstore.models

sealed class StoMyVoucherPageItem {

    abstract val viewType: ViewType
    object Header : StoMyVoucherPageItem() {
        override val viewType: ViewType = ViewType.Header
    }
    class VoucherItem(val voucher: ECVoucher) : StoMyVoucherPageItem() {
        override val viewType: ViewType = ViewType.VoucherItem
    }

    enum class ViewType {
        Header,
        VoucherItem;

        companion object {
            /**
             * 0 gives Header, 1 gives VoucherItem, anything else null.
             */
            fun of(type: Int): ViewType? {
                return values().find { it.ordinal == type }
            }
        }
    }
}
