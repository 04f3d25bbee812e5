/*
 * Shows a three-button rating prompt whose role and trigger action come from fragment arguments
 * set by newInstance. Each button goes through onClicked. onClicked reads both arguments back and
 * runs one of three handlers only when the activity is present, the activity is not finishing and
 * both arguments can be read; otherwise it just dismisses. The handlers store the user's last
 * choice for the role, post an app event or open the store listing, and log a tracker entry keyed
 * by role and trigger. Every dismissal then reaches onDismiss, which stamps the last-shown time
 * for the role however the prompt was closed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucCustomSmartRatingDialogBinding
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecauction.util.AppLauncher
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecauction.util.SmartRatingManager.RatingFromAction
import com.yahoo.mobile.client.android.ecauction.util.SmartRatingManager.RatingRole
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle

class AucSmartRatingDialogFragment : AucDialogFragment() {
    companion object {
        /**
         * These keys are shared by newInstance and the two argument getters, so renaming one side
         * makes the getters return null and every click only dismisses.
         */
        private const val RATING_ROLE_KEY = "role"
        private const val RATING_FROM_ACTION_KEY = "action"

        /**
         * This is a simple way to provide arguments in a Fragment
         */
        fun newInstance(role: RatingRole, fromAction: RatingFromAction): AucSmartRatingDialogFragment {
            // The enum values are stored as Serializable in the arguments bundle, which outlives
            // fragment recreation, so role and action are read back from it on each use instead of
            // being kept in fields.
            return AucSmartRatingDialogFragment().apply {
                arguments = bundleOf(
                    RATING_ROLE_KEY to role,
                    RATING_FROM_ACTION_KEY to fromAction
                )
            }
        }
    }

    private val ratingFromAction: RatingFromAction?
        get() = arguments?.let {
            // On API 33 and above the typed getSerializable is used; older releases use the
            // untyped call with a safe cast, so a missing key or a value of the wrong type gives
            // null instead of throwing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(RATING_FROM_ACTION_KEY, RatingFromAction::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable(RATING_FROM_ACTION_KEY) as? RatingFromAction
            }
        }

    private val ratingRole: RatingRole?
        get() = arguments?.let {
            // Same version split as ratingFromAction; null arguments or a missing key give null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializable(RATING_ROLE_KEY, RatingRole::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getSerializable(RATING_ROLE_KEY) as? RatingRole
            }
        }

    // Last choice values: 0 = rated, 1 = commented, 2 = remind later
    private val skipAction: (Activity, RatingRole, RatingFromAction) -> Unit = { _, role, fromAction ->
        when (role) {
            // Any role other than buyer or seller stores no choice here.
            RatingRole.SMART_RATING_BUYER -> PreferenceUtils.setSmartRatingLastChoiceBuyer(2)
            RatingRole.SMART_RATING_SELLER -> PreferenceUtils.setSmartRatingLastChoiceSeller(2)
            else -> Unit
        }

        dismiss()
        AucEventManager.post(AucEvent.SmartRatingContinueGoBack)

        when (role) {
            // Only buyer with CHECKOUT, RATING or MESSAGE_BOARD and seller with RATING,
            // MESSAGE_BOARD or ORDER_ACTION produce a tracker entry; a seller from CHECKOUT, for
            // example, logs nothing.
            RatingRole.SMART_RATING_BUYER -> {
                when (fromAction) {
                    RatingFromAction.CHECKOUT -> SplunkTracker.logSmartRating("nextTime", "buyerCheckout")
                    RatingFromAction.RATING -> SplunkTracker.logSmartRating("nextTime", "buyerRating")
                    RatingFromAction.MESSAGE_BOARD -> SplunkTracker.logSmartRating("nextTime", "buyerMsgBoard")
                    else -> {}
                }
            }
            RatingRole.SMART_RATING_SELLER -> {
                when (fromAction) {
                    RatingFromAction.RATING -> SplunkTracker.logSmartRating("nextTime", "sellerRating")
                    RatingFromAction.MESSAGE_BOARD -> SplunkTracker.logSmartRating("nextTime", "sellerMsgBoard")
                    RatingFromAction.ORDER_ACTION -> SplunkTracker.logSmartRating("nextTime", "sellerOrderAction")
                    else -> {}
                }
            }
            else -> Unit
        }
    }

    /**
     * Stores a fixed app version in preferences before dismissing, then posts
     * SmartRatingSendFeedback, logs under "feedback" and stores last choice 1 for the role.
     */
    private val commentAction: (Activity, RatingRole, RatingFromAction) -> Unit = { _, role, fromAction ->
        PreferenceUtils.setSmartRatingLastAPPVersion("9.16.1")
        dismiss()

        AucEventManager.post(AucEvent.SmartRatingSendFeedback)
        when (role) {
            RatingRole.SMART_RATING_BUYER -> {
                when (fromAction) {
                    RatingFromAction.CHECKOUT -> SplunkTracker.logSmartRating("feedback", "buyerCheckout")
                    RatingFromAction.RATING -> SplunkTracker.logSmartRating("feedback", "buyerRating")
                    RatingFromAction.MESSAGE_BOARD -> SplunkTracker.logSmartRating("feedback", "buyerMsgBoard")
                    else -> {}
                }

                // Choice is stored after the tracker call for the same role.
                PreferenceUtils.setSmartRatingLastChoiceBuyer(1)
            }
            RatingRole.SMART_RATING_SELLER -> {
                when (fromAction) {
                    RatingFromAction.RATING -> SplunkTracker.logSmartRating("feedback", "sellerRating")
                    RatingFromAction.MESSAGE_BOARD -> SplunkTracker.logSmartRating("feedback", "sellerMsgBoard")
                    RatingFromAction.ORDER_ACTION -> SplunkTracker.logSmartRating("feedback", "sellerOrderAction")
                    else -> {}
                }

                PreferenceUtils.setSmartRatingLastChoiceSeller(1)
            }
            else -> Unit
        }
    }

    /**
     * Opens the store listing for this app's own package name, taken from the activity's
     * applicationInfo.
     */
    private val ratingAction: (Activity, RatingRole, RatingFromAction) -> Unit = { activity, role, fromAction ->
        AppLauncher.launchAppStore(activity, activity.applicationInfo.packageName)

        when (role) {
            RatingRole.SMART_RATING_BUYER -> {
                when (fromAction) {
                    RatingFromAction.CHECKOUT -> SplunkTracker.logSmartRating("rating", "buyerCheckout")
                    RatingFromAction.RATING -> SplunkTracker.logSmartRating("rating", "buyerRating")
                    RatingFromAction.MESSAGE_BOARD -> SplunkTracker.logSmartRating("rating", "buyerMsgBoard")
                    else -> {}
                }

                // Last choice 0 is stored before dismiss, which in this handler runs last, whereas
                // the other two handlers dismiss first.
                PreferenceUtils.setSmartRatingLastChoiceBuyer(0)
            }
            RatingRole.SMART_RATING_SELLER -> {
                when (fromAction) {
                    RatingFromAction.RATING -> SplunkTracker.logSmartRating("rating", "sellerRating")
                    RatingFromAction.MESSAGE_BOARD -> SplunkTracker.logSmartRating("rating", "sellerMsgBoard")
                    RatingFromAction.ORDER_ACTION -> SplunkTracker.logSmartRating("rating", "sellerOrderAction")
                    else -> {}
                }

                PreferenceUtils.setSmartRatingLastChoiceSeller(0)
            }
            else -> Unit
        }

        dismiss()
    }

    /**
     * Takes one of the three handlers and runs it only with a live activity and both arguments
     * present. Each failed check ends in dismiss, so, for example, a missing action with a known
     * role closes the prompt without storing a choice, but onDismiss still stamps the time for
     * that role.
     */
    private val onClicked : ((Activity, RatingRole, RatingFromAction) -> Unit) -> Unit = { postCheck ->
        activity?.let { activity ->
            if (!activity.isFinishing) {
                ratingRole?.let { role ->
                    ratingFromAction?.let { action -> postCheck(activity, role, action) } ?: dismiss()
                } ?: dismiss()
            } else dismiss()
        } ?: dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val currentActivity = activity
        // Without a usable activity the base dialog is returned without the custom view, so it has
        // none of the three buttons.
        if (currentActivity == null || currentActivity.isFinishing) {
            return super.onCreateDialog(savedInstanceState)
        }
        val inflater = currentActivity.layoutInflater
        val binding = AucCustomSmartRatingDialogBinding.inflate(inflater)

        binding.apply {
            smartRatingTitle.text = getString(R.string.auc_rate_my_app_title)

            smartRatingGoRating.apply {
                text = getString(R.string.auc_rate_my_app_go_to_google_play)
                // Each button hands its own handler to onClicked, so the activity and argument
                // checks apply to all three.
                getThrottle().setOnClickListener { onClicked(ratingAction) }
            }

            smartRatingGoComment.apply {
                text = getString(R.string.auc_rate_my_app_go_comment)
                getThrottle().setOnClickListener { onClicked(commentAction) }
            }

            smartRatingNextTime.apply {
                text = getString(R.string.auc_rate_my_app_remind_latter)
                getThrottle().setOnClickListener { onClicked(skipAction) }
            }

            // This return leaves onCreateDialog from inside apply and builds the dialog around the
            // inflated root view.
            return AlertDialog.Builder(currentActivity).setView(root).create()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs for every dismissal, whether from a handler, onClicked or any other close; a null
        // or other role writes no timestamp.
        ratingRole?.let { role ->
            when (role) {
                RatingRole.SMART_RATING_BUYER -> {
                    PreferenceUtils.setSmartRatingLastDialogTimestampBuyer(System.currentTimeMillis())
                }
                RatingRole.SMART_RATING_SELLER -> {
                    PreferenceUtils.setSmartRatingLastDialogTimestampSeller(System.currentTimeMillis())
                }
                else -> Unit
            }
        }
    }
}
