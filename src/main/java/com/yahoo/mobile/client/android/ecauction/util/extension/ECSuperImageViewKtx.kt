/*
 * Loads an avatar URL into the image view, except that one fixed default-avatar URL is swapped for
 * a bundled drawable.
 */
package com.yahoo.mobile.client.android.ecauction.util.extension

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ui.ECSuperImageView

fun ECSuperImageView.loadAvatar(url: String?) {
    if (url == "https://images.example/avatars/default_avatar_192sq.jpg") {
        loadResource(R.drawable.auc_icon_default)
    } else {
        load(url)
    }
}
