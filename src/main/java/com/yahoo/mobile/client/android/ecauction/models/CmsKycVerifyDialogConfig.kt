/*
 * Holds the three KYC verification dialog configs, each defaulting to a preset from DialogConfig,
 * plus an optional banner config, all parcelable together. The companion gives a shared image URI
 * that points at a drawable bundled with the app.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.net.Uri
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
@StabilityInferred(parameters = 1)
data class CmsKycVerifyDialogConfig(
    val verifyRequiredConfig: DialogConfig = DialogConfig.defaultVerifyRequiredConfig,
    val verifyUnderProcessConfig: DialogConfig = DialogConfig.defaultVerifyUnderProcessConfig,
    val verifyRequiredAgainConfig: DialogConfig = DialogConfig.defaultVerifyRequiredAgainConfig,
    val bannerConfig: BannerConfig? = null
) : Parcelable {
    companion object {
        /**
         * Built lazily on first read, so the app context's package name is looked up once. The
         * android.resource URI then names the drawable by its numeric resource id.
         */
        val defaultImageUri: Uri by lazy {
            @Suppress("HardCodedStringLiteral")
            Uri.parse(
                "android.resource://" +
                    ECSuperEnvironment.context.packageName +
                    "/" +
                    R.drawable.auc_legal_name_verification_dialogue_image
            )
        }
    }
}
