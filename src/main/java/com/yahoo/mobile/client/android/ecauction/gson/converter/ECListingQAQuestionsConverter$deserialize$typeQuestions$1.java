/*
 * Captures List<? extends ECListingQAQuestion> in a TypeToken, so each "qna" array entry is
 * deserialized as a single question.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion;

import java.util.List;

public final class ECListingQAQuestionsConverter$deserialize$typeQuestions$1 extends TypeToken<List<? extends ECListingQAQuestion>> {
    ECListingQAQuestionsConverter$deserialize$typeQuestions$1() {
    }
}
