/*
 * Carries the List of ECError type at runtime for Gson; only code in this package can create it.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECError;

import java.util.List;

public final class ItemSubmitErrorListType extends TypeToken<List<? extends ECError>> {
    ItemSubmitErrorListType() {
    }
}
