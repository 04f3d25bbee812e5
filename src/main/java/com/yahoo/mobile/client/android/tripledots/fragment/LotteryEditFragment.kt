/*
 * Lets the user edit a lottery's prize list and end time and submit it through
 * LotteryEditViewModel. onCreate reads the required editor config from the arguments, hands the
 * view model its error callbacks and routes back presses through dismissWithSubmitCheck.
 * onViewCreated wires the views and observes the view model's end time, prize list and validity to
 * render them. Prize edits flow from LotteryPrizeGroupView's listener into the view model, and
 * end-time edits go through chained date and time pickers into saveEndTime. Submitting shows the
 * loading view until the posted result or an error arrives, and onDestroyView detaches the error
 * callbacks.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.autoCleared
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.config.LotteryEditorConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentLotteryEditBinding
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateUp
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.LotteryEditViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.LotteryEditViewModelProvider
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.LotteryResult
import com.yahoo.mobile.client.android.tripledots.model.getFirstError
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorMessage
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.ui.LotteryPrizeGroupView
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.KeyboardUtils
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext
import com.yahoo.mobile.client.android.tripledots.utils.toSeconds
import com.yahoo.mobile.client.android.tripledots.utils.toTimeText
import java.util.Calendar

/**
 * The fragment of lottery editing.
 */
internal class LotteryEditFragment :
    TDSBubbleEditorFragment(R.layout.tds_fragment_lottery_edit) {

    /**
     * Arguments for outside startup
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        /**
         * Read in onCreate, which throws IllegalStateException when it is null, so every caller
         * must set it.
         */
        var editorConfig: LotteryEditorConfig? by ParcelableArg()
    }

    private val binding: TdsFragmentLotteryEditBinding by viewBinding(TdsFragmentLotteryEditBinding::bind)

    /**
     * Assigned in onViewCreated and used only by dismissWithSubmitCheck when there are unsaved
     * changes.
     */
    private lateinit var dialogFactory: DialogueFactory

    /**
     * Set once in onCreate; submit reads its end-time thresholds from it.
     */
    private lateinit var config: LotteryEditorConfig

    /**
     * Inflated from a stub in onViewCreated; shown while a submit is pending and hidden again on
     * every result or error path.
     */
    private var loadingView: View by autoCleared()

    private var lotteryEditItemContainer: LotteryPrizeGroupView by autoCleared {
        false
    }

    /**
     * viewModels is lazy, so tracker is already initialized by the time the provider runs even
     * though it is declared below.
     */
    private val viewModel by viewModels<LotteryEditViewModel> {
        LotteryEditViewModelProvider(tracker)
    }

    private val tracker = TelemetryTracker()

    /**
     * Given to the view model in onCreate and shown when it rejects a prize removal; it casts the
     * fragment's root view to ViewGroup to anchor the toast.
     */
    private val onPrizeItemDeleteError: () -> Unit = {
        TDSEnvironment.showToast(
            TDSToastType.ERROR,
            string(R.string.tds_lottery_at_least_one_award),
            view as ViewGroup
        )
    }

    private val notifyMoreThanPrizeLimitation: () -> Unit = {
        TDSEnvironment.showToast(
            TDSToastType.ERROR,
            string(
                R.string.tds_lottery_cannot_add_more_award
            ),
            view as ViewGroup
        )
    }

    /**
     * Logs the first error, its code and the stack trace, then shows a toast and hides the loading
     * view. A null payload makes getFirstErrorMessage null, so isNullOrEmpty is true and the
     * default edit error string is shown.
     */
    private val onSubmitErrorOccurred: ((Throwable?) -> Unit) = { payLoad ->
        TDSLog.e(TAG, "Lottery submit error: ${payLoad?.getFirstError()} error code: ${payLoad?.getFirstErrorCode()}")
        TDSLog.e(TAG, payLoad?.getStackTraceString().toString())
        val errorMsg = if (payLoad?.getFirstErrorMessage().isNullOrEmpty()) {
            string(R.string.tds_lottery_edit_error_message)
        } else {
            // This branch runs only when the message is non-empty, so the elvis fallback only
            // satisfies the nullable type.
            payLoad?.getFirstErrorMessage() ?: ""
        }
        TDSEnvironment.showToast(
            TDSToastType.ERROR,
            errorMsg,
            view as ViewGroup
        )
        loadingView.isVisible = false
    }

    /**
     * Leaves at once when the view model reports no changes; otherwise asks for confirmation
     * first. Shared by the toolbar navigation button and the back-press callback.
     */
    private fun dismissWithSubmitCheck() {
        if (!viewModel.hasChanged()) {
            findNavController().navigateUp()
        } else {
            dialogFactory.createDialogueBuilder(getThemedContext())
                .setTitle(string(R.string.tds_lottery_edit_exit_dialog_title))
                .setSubtitle(string(R.string.tds_lottery_edit_exit_dialog_content))
                .setPositiveButtonText(string(R.string.tds_btn_ok))
                .setNegativeButtonText(string(R.string.tds_btn_cancel))
                .setGroupActionButtonClickListener(object : DialogueFactory.SimpleDialogueGroupActionButtonClickListener() {
                    // Cancel only closes the dialog and keeps the user on the editor.
                    override fun onNegativeButtonClicked(dialog: Dialog?) {
                        dialog?.dismiss()
                    }

                    override fun onPositiveButtonClicked(dialog: Dialog?) {
                        // The dialog is dismissed before navigating up.
                        dialog?.dismiss()
                        findNavController().navigateUp()
                    }
                })
                .build()
                .show(childFragmentManager, null)
        }
    }

    private fun hideSoftInput() {
        // No-op when the view is already gone.
        view?.let {
            KeyboardUtils.hideSoftInput(it)
        }
    }

    private val onSubmitButtonClicked = View.OnClickListener {
        // Nothing happens while endTime has no value. Each click starts a new observation of the
        // LiveData returned by postLottery, tied to the view lifecycle.
        viewModel.endTime.value?.let {
            loadingView.isVisible = true
            // The deadline is sent in seconds, together with the min and max thresholds from the
            // config.
            viewModel.postLottery(
                deadlineUts = it.timeInMillis.toSeconds(),
                endMinTimeThreshold = config.endMinTimeThreshold,
                endMaxTimeThreshold = config.endMaxTimeThreshold
            ).observe(viewLifecycleOwner) { result ->
                when (result) {
                    is LotteryResult.Error -> {
                        TDSEnvironment.showToast(
                            TDSToastType.ERROR,
                            result.message,
                            view as ViewGroup
                        )
                        loadingView.isVisible = false
                    }
                    is LotteryResult.Success -> {
                        TDSLog.d(TAG, "Lottery submit result: status: ${result.lottery.status} lottery id: ${result.lottery.id}")
                        loadingView.isVisible = false
                        // A clone is passed on, so the receiver does not share the instance held
                        // by the result.
                        listener.onDataCreated(result.lottery.clone())
                        if (result.lottery.id.isNullOrEmpty()) {
                            // An empty or null id is only reported to telemetry; the lottery has
                            // already been delivered above.
                            tracker.logUiEvent(message = "Lottery id is invalid", tag = TAG)
                        }
                    }
                }
            }
            // Runs right after posting, before any result arrives.
            hideSoftInput()
        }
    }

    /**
     * Forwards prize edits, identified by their index in the list, to the view model, which owns
     * the list state.
     */
    private val lotteryPrizeGroupListener = object : LotteryPrizeGroupView.LotteryPrizeGroupListener {
        override fun onLotteryItemAdded() {
            viewModel.onLotteryItemAdded()
        }

        override fun onLotteryItemRemoved(index: Int) {
            viewModel.onLotteryItemRemoved(index)
        }

        override fun onValueChanged(index: Int, type: LotteryPrizeGroupView.Field, value: String) {
            viewModel.onValueChanged(index, type, value)
        }

        // Only shows a toast; the view model is not told.
        override fun quantityNotInRanged() {
            TDSEnvironment.showToast(
                TDSToastType.ERROR,
                string(R.string.tds_lottery_amount_limit),
                view as ViewGroup
            )
        }
    }

    /**
     * Mutates the given calendar in place and chains into the time picker with the same instance,
     * so date and time accumulate in one object.
     */
    private fun launchDatePickerDialog(calendar: Calendar) {
        val dialog = DatePickerDialog(
            requireThemedContext(),
            { _, year, month, day ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, day)
                launchTimePickerDialog(calendar)
            },
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH],
            calendar[Calendar.DAY_OF_MONTH]
        )
        // Days before today cannot be picked.
        dialog.datePicker.minDate = System.currentTimeMillis()
        dialog.show()
    }

    /**
     * The view model is updated only here, after a time is chosen, so cancelling either picker
     * leaves endTime unchanged.
     */
    private fun launchTimePickerDialog(calendar: Calendar) {
        TimePickerDialog(
            requireThemedContext(),
            { _, hourOfDay, minute ->
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                calendar.set(Calendar.MINUTE, minute)
                // Hands over the calendar cloned in onViewCreated, with the picked date, hour and
                // minute applied.
                viewModel.saveEndTime(calendar)
            },
            calendar[Calendar.HOUR_OF_DAY],
            calendar[Calendar.MINUTE],
            DateFormat.is24HourFormat(requireContext())
        ).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are required, so a missing bundle fails here before the config check.
        val args = FragmentArgs(requireArguments())

        config = args.editorConfig
            ?: throw IllegalStateException("missing config for LotteryEditFragment")

        // Each error callback is assigned here and cleared in onDestroyView, so the view model's
        // toasts only fire while the view exists.
        viewModel.onPrizeItemDeleteError = onPrizeItemDeleteError
        viewModel.notifyMoreThanPrizeLimitation = notifyMoreThanPrizeLimitation
        viewModel.onSubmitErrorOccurred = onSubmitErrorOccurred

        // The callback is enabled from the start and bound to this fragment's lifecycle, so every
        // back press while it is active goes through the exit check instead of popping directly.
        findNavController().onBackPressedDispatcher
            .addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    dismissWithSubmitCheck()
                }
            })
    }

    override fun onDestroyView() {
        // The view model outlives the view, so these lambdas, which reference the view, are
        // detached before it is destroyed.
        viewModel.onPrizeItemDeleteError = null
        viewModel.notifyMoreThanPrizeLimitation = null
        viewModel.onSubmitErrorOccurred = null
        super.onDestroyView()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        // The inflater is cloned with the TDS style so the layout inflates with the library's
        // theme.
        return super.onGetLayoutInflater(savedInstanceState).cloneInContext(requireContext().withTdsStyle())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<Toolbar>(R.id.tds_lottery_edit_toolbar).setNavigationOnClickListener {
            dismissWithSubmitCheck()
        }
        dialogFactory = DialogueFactory()
        // The stub can be inflated only once, which happens on each view creation; it starts
        // hidden.
        loadingView = binding.tdsVgFragmentLotteryEditLoadingStub.inflate().apply {
            isVisible = false
        }
        lotteryEditItemContainer = binding.tdsVgFragmentLotteryEditItemContainer
        binding.tdsBtnFragmentLotteryEditSubmit.setOnClickListener(onSubmitButtonClicked)
        binding.tdsVgFragmentLotteryEditItemContainer.run {
            setLotteryPrizeGroupListener(lotteryPrizeGroupListener)
        }
        binding.tdsBtnFragmentLotteryEditEndTime.run {
            setOnClickListener {
                viewModel.endTime.value?.let {
                    // Cloned so that picker edits do not mutate the calendar held by the LiveData
                    // before saveEndTime; the state check prevents opening dialogs when the
                    // fragment is not started.
                    val calendar = it.clone() as Calendar
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        launchDatePickerDialog(calendar)
                    }
                }
            }
        }

        viewModel.endTime.observe(viewLifecycleOwner) {
            // Converts milliseconds to seconds before formatting, for example 90,000 ms to 90 s.
            binding.tdsBtnFragmentLotteryEditEndTime.text = it.timeInMillis.div(1000).toTimeText(TDSDateTimeFormat.YMDHM)
        }
        viewModel.lotteryPrizeList.observe(viewLifecycleOwner) {
            // After rebinding, the scroll view jumps to the bottom once layout completes, so a
            // newly added prize row is brought into view.
            binding.tdsVgFragmentLotteryEditItemContainer.bindData(it)
            binding.tdsFragmentLotteryEditScrollView.run {
                doOnLayout {
                    fullScroll(View.FOCUS_DOWN)
                }
            }
        }

        viewModel.isPrizeListValid.observe(viewLifecycleOwner) {
            binding.tdsBtnFragmentLotteryEditSubmit.run {
                // Enabled and activated always follow the same validity value.
                isEnabled = it
                isActivated = it
            }
        }
    }

    companion object {
        /**
         * Used as the tag for log lines and telemetry events.
         */
        private val TAG = LotteryEditFragment::class.java.simpleName
    }
}
