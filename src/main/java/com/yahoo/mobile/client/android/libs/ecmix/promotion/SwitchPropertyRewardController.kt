/*
 * Decides whether an incoming intent should trigger a reward for switching into this property,
 * asks the server for the reward and shows a dialog describing the result.
 * checkSwitchPropertyReward is the entry point: it checks the intent, login state, host property,
 * an already-rewarded flag and a daily cooldown that resets at Taipei noon, and on release builds
 * it also requires the config to be enabled and processing. The server call runs on the IO
 * dispatcher once the activity has started. Subclasses supply the state, the fragments and the
 * dialog rendering, and setRewarded and setDailyOut let them record each outcome.
 */
package com.yahoo.mobile.client.android.libs.ecmix.promotion

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.base.R
import com.yahoo.mobile.client.android.libs.ecmix.client.MixPropertyClient
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperBuildType
import com.yahoo.mobile.client.android.libs.ecmix.models.SwitchPropertyRewardConfig
import com.yahoo.mobile.client.android.libs.ecmix.models.SwitchPropertyRewardStatus
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PropertySwitchDelegate
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter

abstract class SwitchPropertyRewardController {

    protected abstract val activity: FragmentActivity
    protected abstract val mixPropertySwitchDelegate: MixPropertyClient?
    protected abstract val propertySwitchDelegate: PropertySwitchDelegate?
    protected abstract val isLogin: Boolean
    protected abstract val isHostProperty: Boolean
    /**
     * Parsed with ISO_OFFSET_DATE_TIME, so a non-null value must carry an offset or parsing
     * throws. Null means no cooldown applies.
     */
    protected abstract val previousDailyOutDataTime: String?
    protected abstract val isRewarded: Boolean
    protected abstract val lifecycleScope: LifecycleCoroutineScope
    protected abstract val switchPropertyRewardConfig: SwitchPropertyRewardConfig?

    protected abstract fun setRewarded()

    protected abstract fun setDailyOut()

    protected abstract fun createRewardPointFragment(): Fragment

    protected abstract fun createOkFragment(url: String): Fragment

    /**
     * Returns true while the daily limit still applies. A time recorded at 09:30 Taipei blocks
     * until 12:00 the same day, and one recorded at 15:00 blocks until 12:00 the next day.
     */
    private fun isDailyOut(): Boolean {
        val previousDailyOutDataTime = previousDailyOutDataTime
        if (previousDailyOutDataTime != null) {
            // Converts to Taipei time whatever offset the stored string has, so the hour test
            // below uses Taipei hours.
            val dateTime = ZonedDateTime.ofInstant(
                Instant.from(
                    DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(previousDailyOutDataTime)
                ),
                ZoneId.of("Asia/Taipei")
            )

            // The daily limit resets at the next noon (Taipei time) after the recorded time
            val nextDateTime: LocalDateTime = dateTime
                .toLocalDate()
                .atStartOfDay()
                .withHour(12)
                .plusDays(if (dateTime.hour < 12) 0 else 1)
            // isBefore compares instants, so the device's own zone does not change the result.
            return org.threeten.bp.ZonedDateTime.now()
                .isBefore(
                    org.threeten.bp.ZonedDateTime.of(
                        nextDateTime,
                        org.threeten.bp.ZoneId.of("Asia/Taipei")
                    )
                )
        } else {
            // Nothing has been recorded, so the reward check may go ahead.
            return false
        }
    }

    /**
     * Used as the ok action of the Rewarded dialog. Nothing happens if the activity has no
     * navigation controller.
     */
    private fun onPointsClick() {
        activity.findNavigationController()?.pushChildFragment(createRewardPointFragment())
    }

    /**
     * The defaults are evaluated for each call on this instance. With no okLink in the config,
     * okAction does nothing. A null or blank shareLink makes shareAction do nothing.
     */
    protected abstract fun showResponseDialog(
        title: String,
        subTitle: String? = null,
        okButton: String = activity.getString(R.string.switch_property_reward_default_ok),
        okAction: () -> Unit = {
            switchPropertyRewardConfig?.okLink?.let { okLink ->
                activity
                    .findNavigationController()
                    ?.pushChildFragment(createOkFragment(okLink))
            }
        },
        shareButton: String = activity.getString(R.string.switch_property_reward_share),
        shareAction: () -> Unit = {
            switchPropertyRewardConfig?.shareLink?.ifBlank { null }?.let { shareLink ->
                val sendIntent: Intent =
                    Intent().apply {
                        // Sends the share link as plain text through the system chooser, which has
                        // no title.
                        action = Intent.ACTION_SEND
                        putExtra(Intent.EXTRA_TEXT, shareLink)
                        type = "text/plain"
                    }

                activity.startActivity(
                    Intent.createChooser(
                        sendIntent,
                        null
                    )
                )
            }
        }
    )

    fun checkSwitchPropertyReward(intent: Intent?) {
        // Without a property switch delegate, intents are never checked.
        val propertySwitchDelegate = propertySwitchDelegate ?: return

        // The conditions short-circuit left to right, so the date parsing in isDailyOut runs only
        // when every other check passes.
        if (propertySwitchDelegate.isPropertySwitchIntent(intent) &&
            isLogin &&
            !isHostProperty &&
            !isRewarded &&
            !isDailyOut()
        ) {
            // On non-release builds the config is used even when it is disabled or not processing.
            // A null config stops the flow here.
            val rewardConfig = switchPropertyRewardConfig
                ?.takeUnless {
                    // On release builds, skip unless the promotion is enabled and processing
                    ECSuperEnvironment.buildType == ECSuperBuildType.Release &&
                        !(it.enable && it.isProcessing())
                }

            if (rewardConfig != null) {
                activity.lifecycleScope.launch {
                    // Wait once until the activity is at least started
                    activity.withStarted { }

                    val result = withContext(Dispatchers.IO) {
                        // Yields null when there is no client, and null falls through to the else
                        // branch, which shows nothing.
                        mixPropertySwitchDelegate?.checkSwitchPropertyReward()
                    }

                    when (result) {
                        // A new reward shows the config's own texts with the default ok and share
                        // buttons.
                        SwitchPropertyRewardStatus.Success -> {
                            setRewarded()
                            showResponseDialog(
                                title = rewardConfig.successTitle,
                                subTitle = rewardConfig.successSubTitle,
                            )
                        }

                        // The reward was already granted, so it is marked locally so that later
                        // intents skip the server call. The ok button opens the points fragment
                        // instead of okLink.
                        SwitchPropertyRewardStatus.Rewarded -> {
                            setRewarded()
                            showResponseDialog(
                                title = string(R.string.switch_property_reward_rewarded_title),
                                subTitle = string(R.string.switch_property_reward_rewarded_subtitle),
                                okButton = string(R.string.switch_property_reward_rewarded_ok),
                                okAction = { onPointsClick() },
                            )
                        }

                        // Calls setDailyOut so the subclass can record the time that isDailyOut
                        // reads.
                        SwitchPropertyRewardStatus.DailyOut -> {
                            setDailyOut()
                            showResponseDialog(
                                title = string(R.string.switch_property_reward_daily_out_title),
                                subTitle = string(R.string.switch_property_reward_daily_out_subtitle),
                            )
                        }

                        else -> {
                            // Do nothing
                        }
                    }
                }
            }
        }
    }
}
