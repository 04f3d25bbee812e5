/*
 * Handles a tap on a share-sheet target for an item page. Depending on the target and whether its
 * app is installed, it shows a toast or opens the report screen inside the item page fragment;
 * unlisted targets do nothing.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.uimodel.AucSharingInfoUiModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.ToastStyle
import com.yahoo.mobile.client.android.libs.ecmix.utils.showToast as showFujiToast
import com.yahoo.mobile.client.android.libs.mango.ShareView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

class ShareActionListener internal constructor(
    private val sharingInfo: AucSharingInfoUiModel,
    private val fragment: AucItemPageFragmentV2
) : ShareView.ActionListener {
    override fun onClicked(whichShareApp: Int, isAppInstall: Boolean) {
        when (whichShareApp) {
            // Copy link
            4 -> {
                // The confirmation toast appears only when the flag is true; when it is false
                // nothing is shown.
                if (isAppInstall) {
                    showToast(string(R.string.auc_product_item_sharing_copylink))
                }
            }
            // LINE
            3 -> {
                // The warning toast appears only when the app is missing; with the app installed
                // this branch does nothing.
                if (!isAppInstall) {
                    string(R.string.auc_booth_share_not_install_line).showFujiToast(style = ToastStyle.Attention)
                }
            }
            // Facebook
            2 -> {
                if (!isAppInstall) {
                    string(R.string.auc_booth_share_not_install_fb).showFujiToast(style = ToastStyle.Attention)
                }
            }
            // Report the item
            8 -> {
                // The install flag is ignored here; the report screen is built from the shared
                // item's product id.
                fragment.showChildFragment(AucItemPageProsecuteFragment.newInstance(sharingInfo.productId))
            }
        }
    }
}
