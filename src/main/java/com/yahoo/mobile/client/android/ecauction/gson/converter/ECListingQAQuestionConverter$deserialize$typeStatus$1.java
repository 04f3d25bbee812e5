/*
 * Captures the nested ECListingQAQuestion.Status type in a TypeToken, so the question converter
 * can deserialize the "status" element through the Gson context.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion;

public final class ECListingQAQuestionConverter$deserialize$typeStatus$1 extends TypeToken<ECListingQAQuestion.Status> {
    ECListingQAQuestionConverter$deserialize$typeStatus$1() {
    }
}
