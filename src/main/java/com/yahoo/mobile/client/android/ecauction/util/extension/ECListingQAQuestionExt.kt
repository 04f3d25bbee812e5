package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.models.ECListingQAQuestion

/**
 * The unread-notification key of the question, "listingId,questionId"; "" when the question, its
 * listing or its question content is missing.
 */
val ECListingQAQuestion?.notificationKey: String
    get() = ECListingQAQuestionKt.getNotificationKey(this)
