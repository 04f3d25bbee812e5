/*
 * Captures List<? extends ECError> in a TypeToken for the questions-list converter's "error"
 * element.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECError;

import java.util.List;

public final class ECListingQAQuestionsConverter$deserialize$typeErrors$1 extends TypeToken<List<? extends ECError>> {
    ECListingQAQuestionsConverter$deserialize$typeErrors$1() {
    }
}
