/*
 * Captures RatingInfo in a TypeToken, so the posted item converter can delegate "ratingInfo" to
 * the Gson context.
 */
package com.yahoo.mobile.client.android.ecauction.gson.converter;

import com.google.gson.reflect.TypeToken;
import com.yahoo.mobile.client.android.ecauction.models.RatingInfo;

public final class ECPostedItemConverter$typeRatingInfo$1 extends TypeToken<RatingInfo> {
    ECPostedItemConverter$typeRatingInfo$1() {
    }
}
