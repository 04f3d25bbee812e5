package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECError;

import java.util.List;

/**
 * Captures the generic list of errors so Gson keeps the element type at runtime.
 */
public final class ECItemSubmitResultConverter$deserialize$type$1 extends TypeToken<List<? extends ECError>> {
    ECItemSubmitResultConverter$deserialize$type$1() {
    }
}
