/*
 * Adapts the shared switch-property reward flow to Auctions by supplying its promotion web page
 * fragments, reading and writing reward state in preferences, and showing the reward result
 * dialog. The overridden properties report login state, the remote reward config, whether a reward
 * was already given, and the stored daily-out time. setRewarded and setDailyOut persist the values
 * that isRewarded and previousDailyOutDataTime read back later.
 */
package com.yahoo.mobile.client.android.ecauction.controller.impl

import android.app.Dialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.fragments.AucPromotionWebPageFragment
import com.yahoo.mobile.client.android.ecauction.network.AucEndpointManager
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.client.MixPropertyClient
import com.yahoo.mobile.client.android.libs.ecmix.models.SwitchPropertyRewardConfig
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PropertySwitchDelegate
import com.yahoo.mobile.client.android.libs.ecmix.promotion.SwitchPropertyRewardController
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Implementation of SwitchPropertyRewardController to be used with mix promotions for
 * Auctions-specific reward and points pages.
 */
class AucSwitchPropertyRewardController(
    override val isHostProperty: Boolean,
    override val propertySwitchDelegate: PropertySwitchDelegate?,
    override val lifecycleScope: LifecycleCoroutineScope,
    override val mixPropertySwitchDelegate: MixPropertyClient?,
    override val activity: FragmentActivity
) : SwitchPropertyRewardController() {
    /**
     * Only the URL is passed here, while the reward points page below also sets a localized title.
     */
    override fun createOkFragment(url: String): Fragment = AucPromotionWebPageFragment.newInstance(url)

    override fun createRewardPointFragment(): Fragment =
        AucPromotionWebPageFragment.newInstance(
            url = AucEndpointManager.getPointsInitUrl(),
            title = string(R.string.auc_reward_points)
        )

    /**
     * Returns the string that setDailyOut stores, so the two must agree on the ISO offset
     * date-time format.
     */
    override val previousDailyOutDataTime: String?
        get() = PreferenceUtils.getSwitchPropertyRewardDailyOutDataTime()
    override val switchPropertyRewardConfig: SwitchPropertyRewardConfig?
        get() = FeatureControlUtils.switchPropertyRewardConfig
    override val isLogin: Boolean
        get() = AucAccountManager.getInstance().isLogin()
    override val isRewarded: Boolean
        get() = PreferenceUtils.isSwitchPropertyRewardRewarded()

    override fun setDailyOut() {
        // Formats the current moment as an ISO offset date-time, so the zone offset is stored
        // along with the local time.
        PreferenceUtils.setSwitchPropertyRewardDailyOutDataTime(
            DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(ZonedDateTime.now())
        )
    }

    override fun setRewarded() {
        // The flag is only ever set to true here, and nothing in this class clears it.
        PreferenceUtils.setSwitchPropertyRewardRewarded(true)
    }

    override fun showResponseDialog(
        title: String,
        subTitle: String?,
        okButton: String,
        okAction: () -> Unit,
        shareButton: String,
        shareAction: () -> Unit
    ) {
        val dialogueBuilder = DialogueFactory.newDialogueBuilderInstance(activity)
        dialogueBuilder.apply {
            setTitle(title)
            setSubtitle(subTitle)
            // The OK label goes on the negative button and the share label on the positive one, so
            // the listener below maps negative clicks to okAction and positive clicks to
            // shareAction.
            setNegativeButtonText(okButton)
            setPositiveButtonText(shareButton)
            setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    // The action runs before the dialog closes, and the dismiss call is skipped
                    // when the dialog is null.
                    okAction()
                    dialog?.dismiss()
                }

                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    shareAction()
                    dialog?.dismiss()
                }

                // No neutral button text is set, so this handler does nothing.
                override fun onNeutralButtonClicked(dialog: Dialog?) {}
            })
            setCancellable(true)
        }
        val dialogue: Dialogue = dialogueBuilder.build()
        // The dialogue's hash code serves as its fragment tag.
        dialogue.show(activity.supportFragmentManager, dialogue.hashCode().toString())
    }
}
