/*
 * Captures List<? extends String> in a TypeToken, so "paymentType" is read as a list of strings.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class ECPostedItemConverter$typePaymentType$1 extends TypeToken<List<? extends String>> {
    ECPostedItemConverter$typePaymentType$1() {
    }
}
