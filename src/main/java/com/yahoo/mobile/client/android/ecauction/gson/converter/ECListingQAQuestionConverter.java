/*
 * Turns one Q&A JSON object into an ECListingQAQuestion for Gson. A null input yields null, and an
 * object with an "error" key short-circuits into a question that carries only the deserialized
 * error list. Otherwise the fields are read from a nested "qna" object when one exists, else from
 * the root. replyTime is read directly, and each nested object or list is handed back to the Gson
 * context with the TypeToken subclasses in this package. With a null context, every delegated
 * field comes out null.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import androidx.compose.runtime.internal.StabilityInferred;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.ecauction.gson.JsonObjectKt;
import com.yahoo.mobile.client.android.ecauction.models.ECAnswer;
import com.yahoo.mobile.client.android.ecauction.models.ECBuyer;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECListing;
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion;
import com.yahoo.mobile.client.android.ecauction.models.ECQuestion;
import com.yahoo.mobile.client.android.ecauction.models.ECSeller;

import java.lang.reflect.Type;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class ECListingQAQuestionConverter implements JsonDeserializer<ECListingQAQuestion> {

    public static final int $stable = 0;

    @Nullable
    @Override
    public ECListingQAQuestion deserialize(@Nullable JsonElement json,
            @Nullable Type typeOfT,
            @Nullable JsonDeserializationContext context) {
        // getAsJsonObject throws when json is not a JSON object, such as an array, so only a
        // missing element maps to null here.
        JsonObject result = json != null ? json.getAsJsonObject() : null;
        if (result == null) {
            return null;
        }
        // Errors are checked first, so a payload holding both "error" and question data yields
        // only the errors, and every question field stays null.
        if (result.keySet().contains("error")) {
            Type typeErrors = new ECListingQAQuestionConverter$deserialize$typeErrors$1().getType();
            List<ECError> errors = context != null ? context.deserialize(result.get("error"), typeErrors) : null;
            return new ECListingQAQuestion(null, null, null, null, null, null, null, errors, 127, null);
        }

        // The question may be wrapped in a "qna" object; fall back to the root otherwise
        JsonObject qna = result.get("qna") != null ? result.get("qna").getAsJsonObject() : null;
        // After this reassignment every lookup below reads from the qna object, so root-level keys
        // beside "qna" are not read.
        result = qna != null ? qna : result;

        // Each token subclass is created only for its getType(), which keeps the full generic
        // argument (for example List<? extends ECAnswer>) that a plain class literal would lose.
        Type typeStatus = new ECListingQAQuestionConverter$deserialize$typeStatus$1().getType();
        Type typeBuyer = new ECListingQAQuestionConverter$deserialize$typeBuyer$1().getType();
        Type typeAnswers = new ECListingQAQuestionConverter$deserialize$typeAnswers$1().getType();
        Type typeSeller = new ECListingQAQuestionConverter$deserialize$typeSeller$1().getType();
        Type typeQuestion = new ECListingQAQuestionConverter$deserialize$typeQuestion$1().getType();
        Type typeListing = new ECListingQAQuestionConverter$deserialize$typeListing$1().getType();

        Long replyTime = JsonObjectKt.getAsLong(result, "replyTime");
        ECListingQAQuestion.Status status = context != null ? context.deserialize(result.get("status"), typeStatus) : null;
        ECBuyer buyer = context != null ? context.deserialize(result.get("buyer"), typeBuyer) : null;
        // The JSON key is the singular "answer", even though it fills a list of answers.
        List<ECAnswer> answers = context != null ? context.deserialize(result.get("answer"), typeAnswers) : null;
        ECSeller seller = context != null ? context.deserialize(result.get("seller"), typeSeller) : null;
        ECQuestion question = context != null ? context.deserialize(result.get("question"), typeQuestion) : null;
        ECListing listing = context != null ? context.deserialize(result.get("listing"), typeListing) : null;

        // The seven parsed values fill the leading positions and the error slot is null, the
        // reverse of the error branch above.
        return new ECListingQAQuestion(replyTime, status, buyer, answers, seller, question, listing, null, 128, null);
    }

}
