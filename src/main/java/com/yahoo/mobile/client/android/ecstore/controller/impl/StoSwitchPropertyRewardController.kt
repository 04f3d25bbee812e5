/*
 * Fills in the app-side members that SwitchPropertyRewardController declares for the
 * property-switch reward flow. Login state comes from StoAccountManager, and the reward config
 * comes from feature control. The rewarded flag and the daily-out timestamp are read from and
 * written to PreferenceUtils, so they last beyond this instance. Screens are built as
 * StoCommonWebPageFragment pages. The result dialog is a Dialogue shown through the supplied
 * activity's fragment manager.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.app.Dialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoCommonWebPageFragment
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.client.MixPropertyClient
import com.yahoo.mobile.client.android.libs.ecmix.models.SwitchPropertyRewardConfig
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PropertySwitchDelegate
import com.yahoo.mobile.client.android.libs.ecmix.promotion.SwitchPropertyRewardController
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

class StoSwitchPropertyRewardController(
    override val isHostProperty: Boolean,
    override val propertySwitchDelegate: PropertySwitchDelegate?,
    override val lifecycleScope: LifecycleCoroutineScope,
    override val mixPropertySwitchDelegate: MixPropertyClient?,
    override val activity: FragmentActivity
) : SwitchPropertyRewardController() {

    companion object {
        /**
         * The offset-bearing ISO format is both written by setDailyOut and returned raw by
         * previousDailyOutDataTime, so anything comparing against that string has to parse it with
         * this same format.
         */
        private val DATETIME_FORMAT = DateTimeFormatter.ISO_OFFSET_DATE_TIME
    }

    override val isLogin: Boolean
        get() = StoAccountManager.instance.isLogin()

    override val isRewarded: Boolean
        get() = PreferenceUtils.isSwitchPropertyRewardRewarded

    override fun setRewarded() {
        // Only ever set to true here; nothing in this class clears the stored flag.
        PreferenceUtils.isSwitchPropertyRewardRewarded = true
    }

    override val previousDailyOutDataTime: String?
        get() = PreferenceUtils.switchPropertyRewardDailyOutDataTime

    override fun setDailyOut() {
        // Records the current moment in the device's default zone, overwriting any earlier
        // daily-out value.
        PreferenceUtils.switchPropertyRewardDailyOutDataTime = DATETIME_FORMAT.format(ZonedDateTime.now())
    }

    override val switchPropertyRewardConfig: SwitchPropertyRewardConfig?
        get() = StoFeatureControlUtils.getSwitchPropertyRewardConfig()

    override fun createOkFragment(url: String): Fragment {
        return StoCommonWebPageFragment.newInstance(StoWebPageType.SuperRewardSuccess, url)
    }

    override fun createRewardPointFragment(): Fragment {
        return StoCommonWebPageFragment.newInstance(StoWebPageType.SuperPoint)
    }

    override fun showResponseDialog(
        title: String,
        subtitle: String?,
        okButton: String,
        okAction: () -> Unit,
        shareButton: String,
        shareAction: () -> Unit
    ) {
        // Builder id 0 is passed as given.
        val dialogue = Dialogue.Builder(0).apply {
            setPositiveButtonTextColorRes(R.color.sto_blue)
            setNegativeButtonTextColorRes(R.color.sto_blue)
            setTitle(title)
            setSubtitle(subtitle)
            // The ok label goes on the negative button and the share label on the positive one, so
            // the listener below maps negative to okAction and positive to shareAction.
            setNegativeButtonText(okButton)
            setPositiveButtonText(shareButton)
            setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    // The caller's action runs before the dialog is dismissed; a null dialog just
                    // skips the dismiss.
                    okAction()
                    dialog?.dismiss()
                }

                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    shareAction()
                    dialog?.dismiss()
                }

                override fun onNeutralButtonClicked(dialog: Dialog?) {}
            })
        }.build()

        // The tag comes from this instance's hash code, so each dialog shown gets its own tag
        // rather than replacing an earlier one.
        dialogue.show(activity.supportFragmentManager, dialogue.hashCode().toString())
    }
}
