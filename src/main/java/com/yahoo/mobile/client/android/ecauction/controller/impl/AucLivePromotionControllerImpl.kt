/*
 * Auction's live-promotion controller. It fixes the property to Auction and reports the current
 * screen from ECSuperFlurryTracker. Promotion is allowed only when the navigation controller's top
 * fragment is an AucFragment that opts in. When the user closes the promotion and the preference
 * asks for it, a dialog offers to turn live promotion off. The positive button disables the
 * promotion and saves the preference. The negative button passes false to
 * setDisableLivePromotionPipDialog and saves, leaving promotion enabled.
 */
package com.yahoo.mobile.client.android.ecauction.controller.impl

import android.app.Dialog
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.libs.ecmix.live.DefaultLivePromotionController
import com.yahoo.mobile.client.android.libs.ecmix.live.LivePromotionPreference
import com.yahoo.mobile.client.android.libs.ecmix.live.LivePromotionRepository
import com.yahoo.mobile.client.android.libs.ecmix.live.LiveStreamController
import com.yahoo.mobile.client.android.libs.ecmix.live.PipController
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.live.AucLivePromotionPreference
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * LivePromotion manager of application, built on [DefaultLivePromotionController]
 * with default constructor options.
 */
@StabilityInferred(parameters = 0)
class AucLivePromotionControllerImpl(
    activity: FragmentActivity,
    preference: LivePromotionPreference = AucLivePromotionPreference(),
    repository: LivePromotionRepository? = null,
    pipController: PipController? = null,
    liveStreamController: LiveStreamController? = null,
    private val navigationController: NavigationController? = null
) : DefaultLivePromotionController(
    activity,
    preference,
    repository,
    pipController,
    liveStreamController
) {

    override val property: ECSuperProperty.Auction
        get() = ECSuperProperty.Auction

    override val currentScreenName: String?
        get() = ECSuperFlurryTracker.currentScreenName?.name

    /**
     * This is false when no navigationController was given, when the top fragment is null or not
     * an AucFragment, or when that fragment disallows promotion.
     */
    override val isShowLivePromotionAvailable: Boolean
        get() {
            val fragment = navigationController?.topFragment
            // return true when top fragment is allowed to display live promotion
            return (fragment as? AucFragment)?.isAllowLivePromotion == true
        }

    private fun showDisableLivePromotionPipDialog() {
        val dialog = DialogueFactory.newDialogueBuilderInstance(activity)
            .setTitle(string(com.yahoo.mobile.client.android.ecauction.core.R.string.auc_live_pip_close_dialog_title))
            .setPositiveButtonText(string(com.yahoo.mobile.client.android.ecauction.core.R.string.auc_live_pip_close_dialog_positive_btn))
            .setNegativeButtonText(string(com.yahoo.mobile.client.android.ecauction.core.R.string.auc_live_pip_close_dialog_negative_btn))
            .setGroupActionButtonClickListener(
                object : Dialogue.GroupActionButtonClickListener {
                    override fun onPositiveButtonClicked(dialog: Dialog) {
                        // The positive choice switches live promotion off and persists the setting
                        // immediately.
                        preference?.isEnabled = false
                        preference?.saveUserPreferenceSettings()
                        dialog.dismiss()
                    }

                    override fun onNegativeButtonClicked(dialog: Dialog) {
                        // The negative choice leaves the enabled flag untouched and changes only
                        // the dialog setting before saving.
                        preference?.setDisableLivePromotionPipDialog(false)
                        preference?.saveUserPreferenceSettings()
                        dialog.dismiss()
                    }

                    override fun onNeutralButtonClicked(dialog: Dialog) {
                        // no implementation
                    }
                }
            )
            .build()
        // The instance hashCode serves as the fragment tag, so each shown dialog gets its own tag.
        dialog.show(activity.supportFragmentManager, dialog.hashCode().toString())
    }

    override fun onLivePromotionCloseClicked() {
        // With a null preference, or a false answer, closing the promotion shows nothing extra
        // here.
        if (preference?.shouldShowDisableLivePromotionPipDialog() == true) {
            showDisableLivePromotionPipDialog()
        }
    }
}
