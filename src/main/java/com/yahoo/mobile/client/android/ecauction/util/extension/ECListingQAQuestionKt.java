/*
 * Builds a notification key for a listing question from the listing id and the question id. A null
 * question, listing or question content gives an empty string instead.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension;

import com.yahoo.mobile.client.android.ecauction.models.ECListing;
import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion;
import com.yahoo.mobile.client.android.ecauction.models.ECQuestion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ECListingQAQuestionKt {
    @NotNull
    public static final String getNotificationKey(@Nullable ECListingQAQuestion question) {
        if (question == null) {
            return "";
        }
        ECListing listing = question.getListing();
        if (listing == null) {
            return "";
        }
        ECQuestion questionContent = question.getQuestion();
        if (questionContent == null) {
            return "";
        }
        // For listing id 123 and question id 9 the key is "123,9"; a comma is the only separator.
        return listing.getId() + "," + questionContent.getId();
    }
}
