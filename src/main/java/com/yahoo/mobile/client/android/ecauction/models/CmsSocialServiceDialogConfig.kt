/*
 * Bundles the settings for four dialogs and one optional banner into a Parcelable value that can
 * travel in a Bundle or Intent. Each dialog field falls back to its own default from DialogConfig
 * when omitted, while the banner stays null unless given.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.net.Uri
import android.os.Parcelable
import androidx.annotation.Keep
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import kotlinx.parcelize.Parcelize

/**
 * Keep stops code shrinking from removing or renaming the class and its fields.
 */
@Parcelize @Keep
data class CmsSocialServiceDialogConfig(val neverBuyConfig: DialogConfig =
                                              DialogConfig.defaultNeverBuyConfig,
                                        val neverUseConfig: DialogConfig =
                                              DialogConfig.defaultNeverUseConfig,
                                        val expiredConfig: DialogConfig =
                                              DialogConfig.defaultExpiredConfig,
                                        val freeAdConfig: DialogConfig =
                                              DialogConfig.defaultFreeAdConfig,
                                        val promoteBannerConfig: BannerConfig? = null)
    : Parcelable {
    companion object {
        const val NEVER_BUY_DIALOG = "m_never_buy"
        const val NEVER_USE_DIALOG = "m_never_use"
        const val EXPIRED_DIALOG = "m_expired"
        const val FREE_AD_DIALOG = "m_free_ad_dialog"
        const val PROMOTE_BANNER = "m_promote_banner"
        /**
         * Built once, on first read, as an android.resource URI from the app package name and a
         * drawable resource ID, so ECSuperEnvironment.context must be set by then.
         */
        val defaultImageUri: Uri by lazy {
            Uri.parse("android.resource://${ECSuperEnvironment.context.packageName}/${R.drawable
                    .auc_power_pack_promotion_dialogue_image}")
        }
    }
}
