/*
 * Shows a list dialog with three rows (rate, give feedback and not now), acts on the chosen row
 * and records each choice and each display with SplunkTracker. The fragment is its own click
 * listener: which is the row index, matched against the ITEM_INDEX constants in the same order as
 * the adapter array. The isUpdatePref argument, read in onCreateDialog, decides whether
 * preferences are written and which trigger label every log carries. Every click ends in dismiss,
 * and onDismiss then stores the feedback timestamp when isUpdatePref is set.
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoIntentUtils
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker

class StoInviteRatingDialogFragment : ECSuperDialogFragment(), DialogInterface.OnClickListener {

    /**
     * Copied from ARGUMENT_IS_UPDATE_PREF in onCreateDialog and false before that.
     */
    private var isUpdatePref = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arrayAdapter = ArrayAdapter(requireContext(), R.layout.sto_item_dialog_option, arrayOf(
                getString(R.string.sto_smart_rating_rate),
                getString(R.string.sto_smart_rating_give_feedback),
                getString(R.string.sto_smart_rating_not_now)
        ))

        isUpdatePref = requireArguments().getBoolean(ARGUMENT_IS_UPDATE_PREF, false)

        return StoAlertDialogBuilder(requireContext())
                .setTitle(R.string.sto_smart_rating_title)
                .setAdapter(arrayAdapter, this)
                .create()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // which is the row position in the adapter array above, so the constants and the array
        // must keep the same order.
        when (which) {
            ITEM_INDEX_RATE -> {
                StoIntentUtils.rateThisApp(requireContext())
                if (isUpdatePref) {
                    // In the preference-updating flow, choosing rate also sets the smart rating
                    // flag to false.
                    PreferenceUtils.isSmartRatingEnabled = false
                }
                logRateSplunk()
            }
            ITEM_INDEX_GIVE_FEEDBACK -> {
                this.findNavigationController()?.pushChildFragment(ECUserFeedbackFragment.newInstance())

                if (isUpdatePref) {
                    try {
                        // Stores the installed version code, narrowed from Long to Int by toInt.
                        // If the package lookup fails, the exception is logged and nothing is
                        // stored.
                        PreferenceUtils.smartRatingAppVersionCodeOfFeedback =
                                PackageInfoCompat.getLongVersionCode(requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)).toInt()
                    } catch (e: PackageManager.NameNotFoundException) {
                        ECSuperFlurryTracker.logHandledException(e)
                    }
                }
                logFeedbackSplunk()
            }
            ITEM_INDEX_NOT_NOW -> {
                logNotNowSplunk()
            }
        }

        // Dismissing after every branch guarantees that onDismiss runs and the timestamp is
        // written whatever row was picked.
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if (isUpdatePref) {
            // The timestamp is updated whichever option the user picks.
            PreferenceUtils.smartRatingLastFeedbackTimestamp = System.currentTimeMillis()
        }
    }

    /**
     * With newInstance(true) a rate click logs ("rate", "from_checkout"), and with false it logs
     * ("rate", "from_sidebar"). The feedback and not-now helpers below follow the same rule.
     */
    private fun logRateSplunk() {
        if (isUpdatePref) {
            SplunkTracker.logSmartRating("rate", SPLUNK_TRIGGER_FROM_CHECK)
        } else {
            SplunkTracker.logSmartRating("rate", SPLUNK_TRIGGER_FROM_SIDEBAR)
        }
    }

    private fun logFeedbackSplunk() {
        if (isUpdatePref) {
            SplunkTracker.logSmartRating("feedback", SPLUNK_TRIGGER_FROM_CHECK)
        } else {
            SplunkTracker.logSmartRating("feedback", SPLUNK_TRIGGER_FROM_SIDEBAR)
        }
    }

    private fun logNotNowSplunk() {
        if (isUpdatePref) {
            SplunkTracker.logSmartRating("not_now", SPLUNK_TRIGGER_FROM_CHECK)
        } else {
            SplunkTracker.logSmartRating("not_now", SPLUNK_TRIGGER_FROM_SIDEBAR)
        }
    }

    /**
     * Ignores triggerFrom and picks the label from isUpdatePref, like the click logs.
     */
    override fun onLogScreen(triggerFrom: String) {
        if (isUpdatePref) {
            SplunkTracker.logSmartRating("show", SPLUNK_TRIGGER_FROM_CHECK)
        } else {
            SplunkTracker.logSmartRating("show", SPLUNK_TRIGGER_FROM_SIDEBAR)
        }
    }

    companion object {

        private const val ITEM_INDEX_RATE = 0
        private const val ITEM_INDEX_GIVE_FEEDBACK = 1
        private const val ITEM_INDEX_NOT_NOW = 2

        private const val ARGUMENT_IS_UPDATE_PREF = "argument_is_update_pref"

        private const val SPLUNK_TRIGGER_FROM_CHECK = "from_checkout"
        private const val SPLUNK_TRIGGER_FROM_SIDEBAR = "from_sidebar"

        /**
         * isUpdate is the only argument and becomes isUpdatePref when onCreateDialog runs.
         */
        fun newInstance(isUpdate: Boolean): StoInviteRatingDialogFragment {
            val dialog = StoInviteRatingDialogFragment()
            dialog.arguments = bundleOf(ARGUMENT_IS_UPDATE_PREF to isUpdate)
            return dialog
        }
    }
}
