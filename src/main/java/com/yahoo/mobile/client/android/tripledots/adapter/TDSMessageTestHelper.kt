package com.yahoo.mobile.client.android.tripledots.adapter

import android.view.View
import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ViewHolderConfiguration
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.uimodel.MessageBubble

/**
 * Helper class that helps unit / integration tests to access some properties of the
 * [TDSMessage] data model.
 */
@VisibleForTesting
class TDSMessageTestHelper(itemView: View) {

    /**
     * Reads the configuration the listing library stored as a view tag. Both casts throw if the
     * tag is absent or holds another type.
     */
    private val configuration = itemView.getTag(R.id.listing_configurationData) as ViewHolderConfiguration
    private val messageBubble = configuration.data as MessageBubble

    val message: TDSMessage? = messageBubble.message
}
