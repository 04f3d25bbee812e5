/*
 * Deserializes a page of Q&A entries into ECListingQAQuestions. A null input returns null, and a
 * response with an "error" key returns an object holding only the errors. Otherwise the data must
 * sit under "qnaList". Its "total" is read directly, and its "qna" array goes to the Gson context
 * as a list of ECListingQAQuestion, so each entry passes through whatever deserializer Gson has
 * registered for that type.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecauction.gson.JsonObjectKt;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion;
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestions;

import java.lang.reflect.Type;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ECListingQAQuestionsConverter implements JsonDeserializer<ECListingQAQuestions> {

    public static final int $stable = 0;

    @Nullable
    @Override
    public ECListingQAQuestions deserialize(@Nullable JsonElement json,
            @Nullable Type typeOfT,
            @Nullable JsonDeserializationContext context) {

        JsonObject response = json != null ? json.getAsJsonObject() : null;
        if (response == null) {
            return null;
        }

        // This check runs before qnaList is read, so errors win over any data in the same
        // response.
        if (response.keySet().contains("error")) {
            Type typeErrors = new ECListingQAQuestionsConverter$deserialize$typeErrors$1().getType();
            List<ECError> errors = context != null ? context.deserialize(response.get("error"), typeErrors) : null;
            return new ECListingQAQuestions(null, null, errors, 3, null);
        }

        // A response with neither "error" nor "qnaList" yields null rather than an empty result. A
        // qnaList that is present but is not an object makes getAsJsonObject throw.
        JsonObject qnaList = response.get("qnaList") != null ? response.get("qnaList").getAsJsonObject() : null;
        if (qnaList == null) {
            return null;
        }
        Type typeQuestions = new ECListingQAQuestionsConverter$deserialize$typeQuestions$1().getType();
        // total is taken from the JSON, not counted from the list, so it need not equal the number
        // of parsed questions.
        Integer total = JsonObjectKt.getAsInt(qnaList, "total");
        List<ECListingQAQuestion> questions = context != null ? context.deserialize(qnaList.get("qna"), typeQuestions) : null;
        return new ECListingQAQuestions(questions, total, null, 4, null);
    }

}
