/*
 * Carries the List of ECPayment type at runtime for Gson; only this package can create it.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECPayment;

import java.util.List;

public final class PaymentListType extends TypeToken<List<? extends ECPayment>> {
    PaymentListType() {
    }
}
