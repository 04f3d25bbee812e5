/*
 * Opens the rating profile activity for the link's ecid, passing on whether the link came from
 * outside the app; unlike the other actions here, it logs nothing to the tracker.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoRatingProfileActivity

class UserRatingProfileAction : DeepLinkAction {

    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        // A null ecid is handed over as an empty string, not null.
        StoRatingProfileActivity.open(
                activity,
                args.getEcid().orEmpty(),
                args.isFromExternalLink()
        )
    }
}
