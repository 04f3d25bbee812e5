/*
 * Enumerates payment-method filters, each held as its request code. `toString` returns that code,
 * so an entry can be written straight into a query string.
 */
package com.yahoo.mobile.client.android.monocle.criteria

enum class Payment(override val value: String) : StringValue {
    Cash("pay_easy"),
    Card("pay_card"),
    Installment("pay_install"),
    FamilyMart("pay_fami"),
    SevenEleven("pay_711"),
    PostOffice("pay_post"),
    ZeroInterest("pay_zero"),
    Store("pay_store"),
    Pockii711("pockii_711"),
    Account("pay_account"),
    HiLife("pay_hilife"),
    ;

    override fun toString(): String = value
}
