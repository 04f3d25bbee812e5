/*
 * Holds the text of a dialog as one parcelable value: title, content, an image URI string, the
 * link for the main button, and labels for the main and the other button. The companion builds
 * fallback configs of two kinds. Social service fallbacks cover the expired, never-buy, never-use
 * and free-ad states and take their link from string resources. KYC fallbacks cover the
 * verify-required, required-again and under-process states and take their link from
 * AucEndpointManager. Each fallback is a computed property with no backing field. Every read
 * therefore resolves the resources and the endpoint again and returns a new instance.
 */
package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class DialogConfig(
    val title: String,
    val content: String,
    val image: String,
    val mainUrl: String,
    val mainBtn: String,
    val anotherBtn: String
) : Parcelable {
    companion object {
        /**
         * This is the fallback for the expired social service state. The image is the social
         * service CMS default URI turned into a string, and the link and both labels come from
         * their own string resources.
         */
        internal val defaultExpiredConfig: DialogConfig
            get() {
                val title = string(R.string.auc_social_service_default_expired_title)
                val content = string(R.string.auc_social_service_default_expired_content)
                val image = CmsSocialServiceDialogConfig.defaultImageUri.toString()
                val mainUrl = string(R.string.auc_social_service_default_expired_main_url)
                val mainBtn = string(R.string.auc_social_service_default_expired_main_button)
                val anotherBtn =
                    string(R.string.auc_social_service_default_expired_another_button)
                return DialogConfig(title, content, image, mainUrl, mainBtn, anotherBtn)
            }

        /**
         * The KYC fallbacks use the KYC CMS default image. They read the link from
         * AucEndpointManager.getKycVerifyUrl() at each access rather than from a string resource.
         */
        internal val defaultVerifyRequiredConfig: DialogConfig
            get() {
                val title = string(R.string.auc_kyc_verify_required_title)
                val content = string(R.string.auc_kyc_verify_required_desc)
                val image = CmsKycVerifyDialogConfig.defaultImageUri.toString()
                val mainUrl = AucEndpointManager.getKycVerifyUrl()
                val mainBtn = string(R.string.auc_kyc_verify_reminder_dialog_verify_button_text)
                val anotherBtn = string(R.string.auc_kyc_verify_reminder_dialog_later_button_text)
                return DialogConfig(title, content, image, mainUrl, mainBtn, anotherBtn)
            }

        /**
         * This differs from defaultVerifyRequiredConfig only in title and content; the image, link
         * and both button labels are the same.
         */
        internal val defaultVerifyRequiredAgainConfig: DialogConfig
            get() {
                val title = string(R.string.auc_kyc_verify_required_again_title)
                val content = string(R.string.auc_kyc_verify_required_again_desc)
                val image = CmsKycVerifyDialogConfig.defaultImageUri.toString()
                val mainUrl = AucEndpointManager.getKycVerifyUrl()
                val mainBtn = string(R.string.auc_kyc_verify_reminder_dialog_verify_button_text)
                val anotherBtn = string(R.string.auc_kyc_verify_reminder_dialog_later_button_text)
                return DialogConfig(title, content, image, mainUrl, mainBtn, anotherBtn)
            }

        internal val defaultVerifyUnderProcessConfig: DialogConfig
            get() {
                val title = string(R.string.auc_kyc_verify_under_process_title)
                val content = string(R.string.auc_kyc_verify_under_process_desc)
                val image = CmsKycVerifyDialogConfig.defaultImageUri.toString()
                val mainUrl = AucEndpointManager.getKycVerifyUrl()
                // The main button uses the instruction label here instead of the verify label used
                // by the other two KYC fallbacks.
                val mainBtn =
                    string(R.string.auc_kyc_verify_reminder_dialog_instruction_button_text)
                // This is the only default whose anotherBtn is an empty string; every other
                // default reads that label from a string resource.
                val anotherBtn = ""
                return DialogConfig(title, content, image, mainUrl, mainBtn, anotherBtn)
            }

        /**
         * The never-buy, never-use and free-ad fallbacks follow the same pattern as the expired
         * one: the social service CMS image, with every other field read from that state's own
         * string resources.
         */
        internal val defaultNeverBuyConfig: DialogConfig
            get() {
                val title = string(R.string.auc_social_service_default_never_buy_title)
                val content = string(R.string.auc_social_service_default_never_buy_content)
                val image = CmsSocialServiceDialogConfig.defaultImageUri.toString()
                val mainUrl = string(R.string.auc_social_service_default_never_buy_main_url)
                val mainBtn =
                    string(R.string.auc_social_service_default_never_buy_main_button)
                val anotherBtn =
                    string(R.string.auc_social_service_default_never_buy_another_button)
                return DialogConfig(title, content, image, mainUrl, mainBtn, anotherBtn)
            }

        internal val defaultNeverUseConfig: DialogConfig
            get() {
                val title = string(R.string.auc_social_service_default_never_use_title)
                val content = string(R.string.auc_social_service_default_never_use_content)
                val image = CmsSocialServiceDialogConfig.defaultImageUri.toString()
                val mainUrl = string(R.string.auc_social_service_default_never_use_main_url)
                val mainBtn =
                    string(R.string.auc_social_service_default_never_use_main_button)
                val anotherBtn =
                    string(R.string.auc_social_service_default_never_use_another_button)
                return DialogConfig(title, content, image, mainUrl, mainBtn, anotherBtn)
            }

        internal val defaultFreeAdConfig: DialogConfig
            get() {
                val title = string(R.string.auc_social_service_default_free_ad_title)
                val content = string(R.string.auc_social_service_default_free_ad_content)
                val image = CmsSocialServiceDialogConfig.defaultImageUri.toString()
                val mainUrl = string(R.string.auc_social_service_default_free_ad_main_url)
                val mainBtn =
                    string(R.string.auc_social_service_default_free_ad_main_button)
                val anotherBtn =
                    string(R.string.auc_social_service_default_free_ad_another_button)
                return DialogConfig(title, content, image, mainUrl, mainBtn, anotherBtn)
            }
    }
}
