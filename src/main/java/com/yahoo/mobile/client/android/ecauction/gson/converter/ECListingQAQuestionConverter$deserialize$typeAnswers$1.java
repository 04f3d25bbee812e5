/*
 * Captures the generic type List<? extends ECAnswer> in a TypeToken, so the question converter can
 * deserialize the "answer" array as that list.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECAnswer;

import java.util.List;

public final class ECListingQAQuestionConverter$deserialize$typeAnswers$1 extends TypeToken<List<? extends ECAnswer>> {
    ECListingQAQuestionConverter$deserialize$typeAnswers$1() {
    }
}
