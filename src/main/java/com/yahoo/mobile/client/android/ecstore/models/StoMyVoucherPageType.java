/*
 * Lists three voucher page kinds; the order follows the declaration.
 */
package com.yahoo.mobile.client.android.ecstore.models;

public enum StoMyVoucherPageType {
    Unused,
    Redeemed,
    Invalid
}
