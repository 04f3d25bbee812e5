/*
 * Decides whether a logged-in user qualifies for the new-registration raffle and, if so, shows a
 * congratulation dialogue once. checkNewRegisterRaffle first runs local checks: the feature
 * config, a stored qualified flag, login state and the event window. If they pass, it launches a
 * coroutine tied to the activity's lifecycle that fetches user info and calls the raffle API on
 * the IO dispatcher. Any failure, including unmet criteria raised through error(), is caught and
 * logged. On success the qualified flag is stored, so later calls return early. cancelCheck
 * cancels the pending coroutine.
 */
package com.yahoo.mobile.client.android.ecauction.controller.impl

import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecauction.client.ApiClient
import com.yahoo.mobile.client.android.ecauction.controller.AucRegistrationRaffleController
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager
import com.yahoo.mobile.client.android.ecauction.factory.DialogueFactory
import com.yahoo.mobile.client.android.ecauction.models.NewRegisterRaffleEventTime
import com.yahoo.mobile.client.android.ecauction.models.UserInfo
import com.yahoo.mobile.client.android.ecauction.util.AucInstantUtil
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import java.util.concurrent.TimeUnit

/**
 * Implementation class of AucRegistrationRaffleController
 */
class AucRegistrationRaffleControllerImpl(private val activity: FragmentActivity) :
    AucRegistrationRaffleController {

    /**
     * Holds only the most recent launch, which is the one cancelCheck cancels.
     */
    private var job: Job? = null

    override fun checkNewRegisterRaffle() {
        val newRegisterRaffleEventTime = FeatureControlUtils.newRegisterRaffleEventTime ?: return

        val now = System.currentTimeMillis()
        // Missing timestamps default to 0, so a missing end makes the window end at the epoch and
        // every current time falls outside it.
        val startTimestamp = newRegisterRaffleEventTime.startTimestamp ?: 0
        val endTimestamp = newRegisterRaffleEventTime.endTimestamp ?: 0

        // discard if user has ever meet register raffle criteria
        if (PreferenceUtils.hasEverQualifiedForNewRegisterRafflePoints()) {
            return
        }

        // discard if user hasn't logged in
        if (!AucAccountManager.getInstance().isLogin()) {
            return
        }

        // discard if now doesn't fall within the event period
        if (now < TimeUnit.SECONDS.toMillis(startTimestamp.toLong()) ||
            now > TimeUnit.SECONDS.toMillis(endTimestamp.toLong())) {
            return
        }

        // check and show congratulation dialogue
        job = activity.lifecycleScope.launch {
            // check throws when the criteria fail, so runCatching sends both API errors and unmet
            // criteria to the onFailure branch.
            runCatching {
                check(newRegisterRaffleEventTime)
            }.onSuccess {
                // The flag is stored before the isActive test, so a check cancelled after check()
                // returns still marks the user as qualified, and later calls will not retry.
                PreferenceUtils.setQualifiedForNewRegisterRafflePoints()
                if (isActive) {
                    DialogueFactory.newDialogueBuilderInstance(activity)
                        .setTitle(string(R.string.auc_raffle_points_congrats_message))
                        .setPositiveButtonText(string(R.string.auc_btn_i_know))
                        .setGroupActionButtonClickListener(object : Dialogue.GroupActionButtonClickListener {
                            override fun onNegativeButtonClicked(dialog: Dialog) {
                            }

                            override fun onPositiveButtonClicked(dialog: Dialog) {
                                dialog.dismiss()
                            }

                            override fun onNeutralButtonClicked(dialog: Dialog) {
                            }
                        })
                        .build().show(activity.supportFragmentManager, TAG)
                }
            }.onFailure {
                ECSuperFlurryTracker.logHandledException(it, TAG)
            }
        }
    }

    override fun cancelCheck() {
        job?.cancel()
    }

    private suspend fun check(newRegisterRaffleEventTime: NewRegisterRaffleEventTime) {
        withContext(Dispatchers.IO) {
            // A null user info throws and ends the check before the raffle call.
            val userInfo = ApiClient.getUserInfo("@me", false) ?: error("User info unavailable")
            // discard if criteria is not met
            if (!checkTos(newRegisterRaffleEventTime, userInfo)) {
                error("Terms acceptance outside event window")
            }

            // Reached only when the terms acceptance time fell inside the event's terms window.
            ApiClient.checkRaffle("promoReg")
        }
    }

    private fun checkTos(
        newRegisterRaffleEventTime: NewRegisterRaffleEventTime,
        userInfo: UserInfo
    ): Boolean {
        // A null result from the parser counts as not qualifying.
        val tosStartTime = AucInstantUtil.getInstantOrNull(userInfo.tos?.v3?.acceptedDateTime)
            ?: return false

        val eventStartTime = Instant.ofEpochSecond(newRegisterRaffleEventTime.tosStartTimestamp.toLong())
        val eventEndTime = Instant.ofEpochSecond(newRegisterRaffleEventTime.tosEndTimestamp.toLong())

        // Both ends are inclusive, so an acceptance exactly at tosEndTimestamp seconds still
        // passes.
        return tosStartTime >= eventStartTime && tosStartTime <= eventEndTime
    }

    companion object {
        private const val TAG = "AucRegistrationRaffleControllerImpl"
    }
}
