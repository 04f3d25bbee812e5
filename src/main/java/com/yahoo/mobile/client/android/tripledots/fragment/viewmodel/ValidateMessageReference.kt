/*
 * Hands message validation to the view model, passes the attachment flag on unchanged and returns
 * its nullable ValidateMessageResult as it is.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import com.yahoo.mobile.client.android.tripledots.model.TDSMessage

internal suspend fun validateMessageReference(
    model: ChannelViewModel,
    message: TDSMessage,
    hasAttachment: Boolean
): ValidateMessageResult? = model.validateMessage(message, hasAttachment)
