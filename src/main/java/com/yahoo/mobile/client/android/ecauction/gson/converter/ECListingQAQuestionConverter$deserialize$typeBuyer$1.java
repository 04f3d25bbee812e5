/*
 * Captures ECBuyer in a TypeToken, so the question converter can hand the "buyer" element to the
 * Gson context.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECBuyer;

public final class ECListingQAQuestionConverter$deserialize$typeBuyer$1 extends TypeToken<ECBuyer> {
    ECListingQAQuestionConverter$deserialize$typeBuyer$1() {
    }
}
