package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.model.BcSubscription
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs

/**
 * Tells the user that the channel's message limit is reached (or would be by what is about to be
 * sent), shows how many messages are used, and offers the subscription upgrade.
 */
class MessageLimitationDialogFragment : DialogFragment() {

    enum class Scenario {
        LimitExceeded,
        WillLimitExceeded
    }

    interface EventListener {
        fun onUpgradeClicked()
        fun onDismiss()
    }

    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var scenario: String? by StringArg()
        var limit: Int by IntArg()
        var currentMsgCount: Int by IntArg()
        var bcSubscription: BcSubscription? by ParcelableArg()
    }

    /**
     * Not kept in the arguments, so a dialog recreated by the system has no listener.
     */
    private var eventListener: EventListener? = null

    fun setEventListener(listener: EventListener) {
        eventListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = FragmentArgs(requireArguments())
        val scenario = args.scenario?.let { Scenario.valueOf(it) } ?: Scenario.LimitExceeded
        val title = when (scenario) {
            Scenario.LimitExceeded -> R.string.tds_message_limitation_title_limit_exceeded
            Scenario.WillLimitExceeded -> R.string.tds_message_limitation_title_will_limit_exceeded
        }
        // The subscription's own text names the upgrade when it has one.
        val upgradeText = args.bcSubscription?.text?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.tds_message_limitation_upgrade)
        return AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(getString(R.string.tds_message_limitation_content, args.currentMsgCount, args.limit))
            .setPositiveButton(upgradeText) { _, _ -> eventListener?.onUpgradeClicked() }
            .setNegativeButton(R.string.tds_btn_cancel, null)
            .create()
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        eventListener?.onDismiss()
    }

    companion object {
        fun newInstance(
            scenario: Scenario,
            limit: Int,
            currentMsgCount: Int,
            bcSubscription: BcSubscription
        ): MessageLimitationDialogFragment {
            val args = FragmentArgs().apply {
                this.scenario = scenario.name
                this.limit = limit
                this.currentMsgCount = currentMsgCount
                this.bcSubscription = bcSubscription
            }
            return MessageLimitationDialogFragment().apply {
                arguments = args.bundle
            }
        }
    }
}
