/*
 * Captures ECQuestion in a TypeToken, so the question converter can deserialize the "question"
 * element through the Gson context.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECQuestion;

public final class ECListingQAQuestionConverter$deserialize$typeQuestion$1 extends TypeToken<ECQuestion> {
    ECListingQAQuestionConverter$deserialize$typeQuestion$1() {
    }
}
