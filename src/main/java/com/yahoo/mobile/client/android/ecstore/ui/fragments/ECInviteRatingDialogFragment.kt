/*
 * Shows a three-option rating dialog (rate, give feedback, not now) and logs each display and
 * choice with a source tag chosen by isUpdatePref: "from_checkout" when true, "from_sidebar"
 * otherwise. The flag is read from the arguments in onCreateDialog, so logScreen, onClick and
 * onDismiss see false until that has run. Only when the flag is set does rating disable smart
 * rating, feedback store the app's version code, and dismissal stamp the current time. Every
 * choice ends with dismiss().
 */
package com.yahoo.mobile.client.android.ecstore.ui.fragments

import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.core.os.bundleOf
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.fragment.ECDialogFragment
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoAlertDialogBuilder as ECAlertDialogBuilder
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.util.StoIntentUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

class ECInviteRatingDialogFragment : ECDialogFragment(), DialogInterface.OnClickListener {

    companion object {
        /**
         * These indices must match the order of the option strings built in onCreateDialog.
         */
        private const val ITEM_INDEX_RATE = 0
        private const val ITEM_INDEX_GIVE_FEEDBACK = 1
        private const val ITEM_INDEX_NOT_NOW = 2

        private const val ARGUMENT_IS_UPDATE_PREF = "argument_is_update_pref"

        /**
         * The flag decides both the logged source tag and whether preferences are written.
         */
        fun newInstance(isUpdatePref: Boolean) =
            ECInviteRatingDialogFragment().apply {
                arguments = bundleOf(ARGUMENT_IS_UPDATE_PREF to isUpdatePref)
            }
    }

    private var isUpdatePref = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The array order fixes which index each option gets in onClick.
        val adapter = ArrayAdapter(
            requireContext(), R.layout.sto_item_dialog_option, arrayOf(
                getString(R.string.sto_smart_rating_rate),
                getString(R.string.sto_smart_rating_give_feedback),
                getString(R.string.sto_smart_rating_not_now)
            )
        )

        isUpdatePref = requireArguments().getBoolean(ARGUMENT_IS_UPDATE_PREF, false)

        // Passing this to setAdapter makes onClick receive the tapped option's index as which.
        return ECAlertDialogBuilder(requireActivity())
            .setTitle(R.string.sto_smart_rating_title)
            .setAdapter(adapter, this).create()
    }

    override fun logScreen() {
        if (isUpdatePref) {
            SplunkTracker.logSmartRating("show", "from_checkout")
        } else {
            SplunkTracker.logSmartRating("show", "from_sidebar")
        }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Any which value outside the three indices skips every branch and only dismisses.
        when (which) {
            ITEM_INDEX_RATE -> {
                requireContext().apply {
                    StoIntentUtils.rateThisApp(this)
                    if (isUpdatePref) {
                        PreferenceUtils.isSmartRatingEnabled = false
                    }
                }

                if (isUpdatePref) {
                    SplunkTracker.logSmartRating("rate", "from_checkout")
                } else {
                    SplunkTracker.logSmartRating("rate", "from_sidebar")
                }
            }

            ITEM_INDEX_GIVE_FEEDBACK -> {
                // The feedback screen is opened whether or not isUpdatePref is set.
                findNavigationController()?.pushChildFragment(ECUserFeedbackFragment.newInstance())

                if (isUpdatePref) {
                    try {
                        // This stores the installed versionCode. If the package lookup fails, the
                        // exception is logged and the preference keeps its old value.
                        PreferenceUtils.smartRatingAppVersionCodeOfFeedback =
                            requireContext().packageManager.getPackageInfo(
                                requireContext().packageName, 0
                            ).versionCode
                    } catch (e: PackageManager.NameNotFoundException) {
                        YCrashManager.logHandledException(e) // Ignorable
                    }
                }

                if (isUpdatePref) {
                    SplunkTracker.logSmartRating("feedback", "from_checkout")
                } else {
                    SplunkTracker.logSmartRating("feedback", "from_sidebar")
                }
            }

            ITEM_INDEX_NOT_NOW -> {
                if (isUpdatePref) {
                    SplunkTracker.logSmartRating("not_now", "from_checkout")
                } else {
                    SplunkTracker.logSmartRating("not_now", "from_sidebar")
                }
            }
        }
        // Runs after every choice, so the dialog closes and onDismiss runs.
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        if (isUpdatePref) {
            // Stamped in milliseconds on every dismissal while isUpdatePref is set, including the
            // one after any choice.
            PreferenceUtils.smartRatingLastFeedbackTimestamp = System.currentTimeMillis()
        }
    }
}
