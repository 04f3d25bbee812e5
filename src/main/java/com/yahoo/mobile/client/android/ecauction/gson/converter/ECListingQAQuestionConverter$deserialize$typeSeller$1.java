/*
 * Captures ECSeller in a TypeToken, so the question converter can deserialize the "seller" element
 * through the Gson context.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECSeller;

public final class ECListingQAQuestionConverter$deserialize$typeSeller$1 extends TypeToken<ECSeller> {
    ECListingQAQuestionConverter$deserialize$typeSeller$1() {
    }
}
