/*
 * Captures ECListing in a TypeToken, so the question converter can deserialize the "listing"
 * element through the Gson context.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.ECListing;

public final class ECListingQAQuestionConverter$deserialize$typeListing$1 extends TypeToken<ECListing> {
    ECListingQAQuestionConverter$deserialize$typeListing$1() {
    }
}
