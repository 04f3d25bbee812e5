/*
 * Lets the user send a draft bubble now or schedule it for later, and checks the chosen time
 * before allowing submission. A chosen date and time go through the view model's sendTime, whose
 * observer refreshes the label and calls updateUIBehavior. updateUIBehavior checks the time
 * against a window (four minutes from now to the end of the day 29 days ahead), against already
 * scheduled messages, and against the earliest start of any not-started coupon. The caller must
 * supply arguments with a config and a request key, and call setChannelDelegate and setDraftBubble
 * before the view is created. Submission goes through the view model, and the outcome is reported
 * through FragmentEventHub and a fragment result.
 */
package com.yahoo.mobile.client.android.tripledots.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.res.ColorStateList
import android.app.Dialog
import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.libs.planeswalker.clickthrottle.getThrottle
import com.yahoo.mobile.client.android.libs.planeswalker.edge2edge.getEdgeToEdgeModifier
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.requireThemedContext
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.libs.planeswalker.viewbinding.viewBinding
import com.yahoo.mobile.client.android.tripledots.Constants
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSDateTimeFormat
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSErrorCode
import com.yahoo.mobile.client.android.tripledots.TDSInterceptableButton
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.TDSToastType
import com.yahoo.mobile.client.android.tripledots.config.ScheduleMessageTimePickerConfig
import com.yahoo.mobile.client.android.tripledots.databinding.TdsFragmentPendingBubbleTimePickerBinding
import com.yahoo.mobile.client.android.tripledots.delegation.channel.TDSChannelDelegate
import com.yahoo.mobile.client.android.tripledots.exception.TDSRequestException
import com.yahoo.mobile.client.android.tripledots.factory.DialogueFactory
import com.yahoo.mobile.client.android.tripledots.fragment.eventhub.FragmentEventHub
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.findNavController
import com.yahoo.mobile.client.android.tripledots.fragment.navigation.navigateUp
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.PendingBubbleTimePickerViewModel
import com.yahoo.mobile.client.android.tripledots.fragment.viewmodel.PendingBubbleTimePickerViewModelProvider
import com.yahoo.mobile.client.android.tripledots.listener.ProgressCallback
import com.yahoo.mobile.client.android.tripledots.model.MessageType
import com.yahoo.mobile.client.android.tripledots.model.ScheduledMessage
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentBizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.gql.BizConnectCoupon
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorCode
import com.yahoo.mobile.client.android.tripledots.model.getFirstErrorMessage
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.tracking.BubbleEditorTracker
import com.yahoo.mobile.client.android.tripledots.tracking.TelemetryTracker
import com.yahoo.mobile.client.android.tripledots.uimodel.DraftBubble
import com.yahoo.mobile.client.android.tripledots.utils.BundleArgs
import com.yahoo.mobile.client.android.tripledots.utils.FunctionTestPreferenceUtil
import com.yahoo.mobile.client.android.tripledots.utils.colorStateList
import com.yahoo.mobile.client.android.tripledots.utils.getThemedContext
import com.yahoo.mobile.client.android.tripledots.utils.setFragmentResult
import com.yahoo.mobile.client.android.tripledots.utils.tint
import com.yahoo.mobile.client.android.tripledots.utils.toTimeText
import com.yahoo.mobile.client.android.tripledots.utils.parseEpochTimeInMillis
import java.util.Calendar
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The layout passed to the constructor is inflated by Fragment, and onViewCreated then wires the
 * views through the binding.
 */
class ScheduleMessageTimePickerFragment : Fragment(R.layout.tds_fragment_pending_bubble_time_picker) {

    companion object {
        const val TAG = "ScheduleMessageTimePickerFragment"
        /**
         * Suffix appended to requestKeyPrefix to form the FragmentEventHub key; it is fired after
         * a send succeeds, and after a failure while the fragment is still added.
         */
        const val ON_SEND = "$TAG.onSEND"

        /**
         * Days added to today in maxSendTime, so the last allowed slot is 23:59:59 on that day.
         */
        private const val DEFAULT_SCHEDULE_END_DAY_INTERVAL = 29
    }

    /**
     * Must be set through setDraftBubble before onViewCreated, which reads its bubbles; sendBubble
     * and sendScheduledBubble also post it.
     */
    private lateinit var draftBubble: DraftBubble
    /**
     * Must be set through setChannelDelegate before the view model is first accessed in
     * onViewCreated, because the view model factory reads it.
     */
    private lateinit var channelDelegate: TDSChannelDelegate
    /**
     * Copied from the config in onCreate; it must be set before the view model factory runs.
     */
    private lateinit var channelId: String
    /**
     * Taken from the required requestKey argument; every event key and result key is built from
     * it.
     */
    private lateinit var requestKeyPrefix: String
    private lateinit var config: ScheduleMessageTimePickerConfig
    internal val tracker = BubbleEditorTracker(lifecycle)
    private val telemetryTracker = TelemetryTracker()
    /**
     * Local cache of the view model's scheduled list, filled by the first emission; while it is
     * null, the conflict check finds nothing and the limit check counts zero messages.
     */
    private var scheduledMessages: List<ScheduledMessage>? = null
    /**
     * Set through setOnErrorOccurred; it receives send failures that are not shown as a toast.
     */
    private var onErrorOccurred: ((throwable: Throwable) -> Unit)? = null

    /**
     * Stroke color read from the layout before any warning replaces it, so a valid time can
     * restore it.
     */
    private lateinit var defaultBorderColor: ColorStateList
    private lateinit var warningBorderColor: ColorStateList

    private val dialogFactory by lazy { DialogueFactory() }

    /**
     * The factory lambda runs on first access, so channelId (set in onCreate) and channelDelegate
     * must already be set when that happens.
     */
    private val viewModel: PendingBubbleTimePickerViewModel by viewModels {
        PendingBubbleTimePickerViewModelProvider(channelId, channelDelegate, telemetryTracker)
    }

    private val binding by viewBinding { TdsFragmentPendingBubbleTimePickerBinding.bind(it) }

    /**
     * Its positive button sends the draft immediately through sendBubble.
     */
    internal val sendingMessageDialogListener = object : DialogueFactory.SimpleDialogueGroupActionButtonClickListener() {
        override fun onPositiveButtonClicked(dialog: Dialog?) {
            sendBubble()
        }
    }
    private val savingDraftDialogListener = object : DialogueFactory.SimpleDialogueGroupActionButtonClickListener() {}
    /**
     * Its positive button schedules the draft through sendScheduledBubble.
     */
    internal val sendingScheduledMessageDialogListener = object : DialogueFactory.SimpleDialogueGroupActionButtonClickListener() {
        override fun onPositiveButtonClicked(dialog: Dialog?) {
            sendScheduledBubble()
        }
    }
    /**
     * Theme-provided button label for sending immediately, with a default string as fallback; used
     * when the switch is off.
     */
    private lateinit var submitText: String
    /**
     * Theme-provided label for scheduled sending; checkedState swaps between this label and
     * submitText.
     */
    private lateinit var scheduledSubmitText: String

    // Field that indicates whether we should apply the schedule constraints of biz coupon.
    private var hasUnStartCoupon = false

    // Field that keeps the acquire start time of coupon
    private var acquireStartTs: Long? = null

    /**
     * Builds an OK/Cancel dialog with the themed context and shows it in the child fragment
     * manager under the given tag, so the listener gets the button clicks.
     */
    private fun createAndShowDialog(
        title: String,
        content: String,
        listener: DialogueFactory.SimpleDialogueGroupActionButtonClickListener,
        tag: String,
    ) {
        dialogFactory.createDialogueBuilder(getThemedContext())
            .setTitle(title)
            .setSubtitle(content)
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(listener)
            .build().show(childFragmentManager, tag)
    }

    /**
     * Runs once the lifecycle is at least STARTED. When scheduling is on, it suspends until the
     * exit confirmation is answered and navigates up only if it is confirmed.
     */
    private fun handleBackAction() {
        lifecycleScope.launchWhenStarted {
            // add double check for customized navigation back
            if (binding.tdsPendingSwitch.isChecked) {
                val dialog = dialogFactory.confirmExitCarouselMessageTitle(getThemedContext(), childFragmentManager)
                if (dialog) findNavController().navigateUp()
            } else findNavController().navigateUp()
        }
    }

    /**
     * Check if there is any coupon in not started status.
     */
    private fun hasUnStartCoupon(draftBubble: DraftBubble) = draftBubble.bubbles.any {
        (it.message?.content as? TDSMessageContentBizConnectCoupon)?.status == BizConnectCoupon.Status.NOT_STARTED
    }

    /**
     * Return true when there is no coupon which is not started, or when the time is not before the coupon acquire start time.
     */
    private fun isInCouponTimeRange(calendar: Calendar): Boolean {
        // Example: acquireStartTs = 1000 gives validTime = 999, so a selected time of 1000 passes
        // and 999 fails; coerceAtLeast keeps the value from going negative when the start is 0.
        if (hasUnStartCoupon && acquireStartTs != null) {
            // when selected time is equal to the acquire_start_time, it still considers that it doesn't meet constraints,
            // hence the logic will get one millisecond behind for the selected time before checking the constraint.
            val validTime = Calendar.getInstance().apply {
                acquireStartTs?.let { timeInMillis = (it - 1).coerceAtLeast(0L) }
            }
            return validTime.before(calendar)
        }
        // With no not-started coupon, or no parsable start time, the coupon rule imposes nothing.
        return true
    }

    /**
     * Both bounds are exclusive and are recomputed from the current clock on each call. For
     * example, at 10:00 on the 1st, a valid time lies after 10:04 and before the end of the 30th.
     */
    internal fun isInTimeRange(calendar: Calendar): Boolean {
        val minSendTime = minSendTime()
        val maxSendTime = maxSendTime()
        return calendar.after(minSendTime) && calendar.before(maxSendTime)
    }

    /**
     * Functional tests skip the conflict check. If the list has already arrived, it compares
     * against the cache at once; otherwise it suspends until the first emission.
     */
    internal suspend fun isPendingBubbleTimeConflict(calendar: Calendar): Boolean {
        if (Constants.isFunctionalTest) return false

        return if (viewModel.scheduledMessages.value != null) {
            isSameTime(calendar)
        } else {
            // removeObservers runs before resume so that a later emission cannot resume the
            // continuation twice, which would throw. It also drops the one-shot observer from
            // onViewCreated, because both observers share viewLifecycleOwner.
            suspendCoroutine {
                viewModel.scheduledMessages.observe(viewLifecycleOwner, object : Observer<List<ScheduledMessage>> {
                    override fun onChanged(value: List<ScheduledMessage>) {
                        scheduledMessages = value
                        viewModel.scheduledMessages.removeObservers(viewLifecycleOwner)
                        it.resume(isSameTime(calendar))
                    }
                })
            }
        }
    }

    /**
     * Each stored send time is cut to whole minutes to match the picker, which zeroes seconds and
     * milliseconds. Example: a message at 14:30:45.500 matches a chosen 14:30. The comparison is
     * Calendar.equals, so the calendar settings must match as well as the instant.
     */
    private fun isSameTime(calendar: Calendar): Boolean {
        scheduledMessages?.let {
            for (item in it) {
                val timeToSend = Calendar.getInstance().apply {
                    timeInMillis = item.timeToSend
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                if (timeToSend == calendar) return true
            }
        }
        return false
    }

    /**
     * Works on a clone from the caller, so the edits made here do not reach sendTime until the
     * time picker saves it. Picking a date then opens the time picker.
     */
    private fun launchDatePickerDialog(calendar: Calendar) {
        val yearNow = calendar.get(Calendar.YEAR)
        val monthNow = calendar.get(Calendar.MONTH)
        val dayOfMonthNow = calendar.get(Calendar.DAY_OF_MONTH)
        val startingYear = yearNow

        val dialog = DatePickerDialog(
            requireThemedContext(),
            { _, year, month, day ->
                calendar.apply {
                    set(Calendar.YEAR, year)
                    set(Calendar.MONTH, month)
                    set(Calendar.DAY_OF_MONTH, day)
                }
                launchTimePickerDialog(calendar)
            },
            startingYear,
            monthNow,
            dayOfMonthNow
        )
        // Dates before the view model's default send time are greyed out; the time picker has no
        // such limit, so updateUIBehavior still checks the result.
        dialog.datePicker.minDate = viewModel.defaultSendTime.timeInMillis
        dialog.show()
    }

    /**
     * Opens at the calendar's current hour and minute, in 12- or 24-hour format according to the
     * device setting.
     */
    private fun launchTimePickerDialog(calendar: Calendar) {
        val startHour = calendar.get(Calendar.HOUR_OF_DAY)
        val startMinute = calendar.get(Calendar.MINUTE)
        val dialog = TimePickerDialog(requireThemedContext(), { _, hour, minute ->
            calendar.apply {
                set(Calendar.HOUR_OF_DAY, hour)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }
            // Saving updates sendTime, whose observer refreshes the label and runs the validation
            // again.
            viewModel.saveSendingTime(calendar)
        }, startHour, startMinute, DateFormat.is24HourFormat(requireContext()))
        dialog.show()
    }

    /**
     * Set the schedule time max limitation (29 days).
     */
    private fun maxSendTime(): Calendar {
        // Calendar.add rolls over month ends. Example: from January 5 it gives February 3 at
        // 23:59:59.
        return Calendar.getInstance().apply {
            val daysInterval = DEFAULT_SCHEDULE_END_DAY_INTERVAL
            add(Calendar.DAY_OF_MONTH, daysInterval)
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
        }
    }

    /**
     * Set the schedule time min limitation (4 mins later from now).
     */
    private fun minSendTime(): Calendar {
        // Example: at 10:00:30 the result is 10:04:00, with the current milliseconds kept.
        return Calendar.getInstance().apply {
            val minutesInterval = 4
            add(Calendar.MINUTE, minutesInterval)
            set(Calendar.SECOND, 0)
        }
    }

    private fun moveToPendingBubblePagerFragment() {
        val destinationTag = "pop_back_tag_back_to_channel"
        // Pops back to the destination tagged for the channel screen, then notifies the listener
        // registered under the request key.
        findNavController().popBackStack(destinationTag)

        // The empty FragmentArgs bundle carries no data; the result works only as a signal.
        setFragmentResult(requestKeyPrefix + TAG, FragmentArgs().bundle)
    }

    @SuppressLint("ResourceType")
    private fun obtainAttributesFromTheme() {
        // Indexes 0 and 1 follow the order of the attribute array. The typed array is recycled
        // after both strings are read.
        requireThemedContext().obtainStyledAttributes(
            intArrayOf(
                R.attr.tdsScheduleTimePickerSubmitText,
                R.attr.tdsScheduleTimePickerScheduledSubmitText
            )
        ).apply {
            submitText = getString(0) ?: string(R.string.tds_btn_send)
            scheduledSubmitText = getString(1) ?: string(R.string.tds_btn_send_future)
            recycle()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Toolbar, submit button and divider get margins so they stay clear of the system bars in
        // edge-to-edge mode.
        binding.tdsToolbar.getEdgeToEdgeModifier().fitsSystemBarsByMargin(top = true)
        binding.tdsSubmit.getEdgeToEdgeModifier().fitsSystemBarsByMargin(bottom = true)
        binding.tdsActionTopDivider.getEdgeToEdgeModifier().fitsSystemBarsByMargin(bottom = true)

        // Read before any warning overwrites the stroke color.
        defaultBorderColor = binding.tdsBtnFragmentPendingBubbleEndTime.strokeColor
        warningBorderColor = R.color.tds_text_like.colorStateList(requireContext())
        viewModel.sendTime.observe(viewLifecycleOwner) {
            // toTimeText is given seconds, so the milliseconds are divided by 1000.
            binding.tdsBtnFragmentPendingBubbleEndTime.text = it.timeInMillis.div(1000).toTimeText(TDSDateTimeFormat.YMDHM)
            updateUIBehavior(it)
        }
        binding.tdsBtnFragmentPendingBubbleEndTime.getThrottle().setOnClickListener {
            // Functional tests skip the dialogs and save a preset time taken from preferences.
            if (Constants.isFunctionalTest) {
                val scheduledTimeInMs = FunctionTestPreferenceUtil.getScheduledTime()
                val calendar = Calendar.getInstance().apply { timeInMillis = scheduledTimeInMs }
                viewModel.saveSendingTime(calendar)
            } else {
                // Cloning keeps the dialogs from mutating the LiveData value in place; if no time
                // is set yet, the click does nothing.
                val calendar = viewModel.sendTime.value?.clone() as? Calendar ?: return@setOnClickListener
                launchDatePickerDialog(calendar)
            }
        }
        // Init timestamp
        config.defaultDateTime?.let {
            // Seeds the initial time from the config; the coupon branch below can overwrite it.
            viewModel.saveSendingTime(it)
        }

        // Besides the label and the time button, a change in switch state can change whether
        // submit is enabled, so validation runs again with the current or the present time.
        viewModel.checkedState.observe(viewLifecycleOwner) {
            if (it) {
                binding.tdsSubmit.text = scheduledSubmitText
                binding.tdsBtnFragmentPendingBubbleEndTime.alpha = 1f
                binding.tdsPendingBubbleDescription.alpha = 1f
                binding.tdsBtnFragmentPendingBubbleEndTime.isEnabled = true
            } else {
                binding.tdsSubmit.text = submitText
                binding.tdsBtnFragmentPendingBubbleEndTime.alpha = 0.4f
                binding.tdsPendingBubbleDescription.alpha = 0.4f
                binding.tdsBtnFragmentPendingBubbleEndTime.isEnabled = false
            }
            val time = viewModel.sendTime.value ?: Calendar.getInstance()
            updateUIBehavior(time)
        }

        val checker = binding.tdsPendingSwitch

        // Check if schedule message has lottery collection
        val hasLotteryCollection = draftBubble.bubbles.any {
            // Bubbles without a message type are not counted as lottery collections.
            val messageType = it.message?.content?.messageType ?: return@any false
            MessageType.getType(messageType, it.message?.event?.type) == MessageType.CollectionWithLottery
        }
        val allowedToSchedule = !hasLotteryCollection

        // apply schedule constraints
        hasUnStartCoupon = hasUnStartCoupon(draftBubble)
        // A not-started coupon forces scheduling on, whatever the config says.
        checker.isChecked = config.enableSchedule || hasUnStartCoupon
        // Pushed to the view model so that the checkedState observer sets labels and enablement to
        // match the switch.
        viewModel.setCheckedState(checker.isChecked)

        if (hasUnStartCoupon) {
            // update acquire start timestamp of coupon
            acquireStartTs = draftBubble.bubbles.filter {
                // Picks the coupon bubble with the earliest acquire start; missing or unparsable
                // values sort as Long.MAX_VALUE, and the value is parsed again, so null results if
                // no coupon has a start. Example: starts of 2000 and 1500 give 1500.
                it.message?.content is TDSMessageContentBizConnectCoupon
            }.minByOrNull {
                ((it.message?.content as? TDSMessageContentBizConnectCoupon)?.acquireStartTs)?.parseEpochTimeInMillis() ?: Long.MAX_VALUE
            }?.let {
                ((it.message?.content as? TDSMessageContentBizConnectCoupon)?.acquireStartTs)?.parseEpochTimeInMillis()
            }
            // update the default schedule time no matter what user input
            Calendar.getInstance().apply {
                // With no start time the calendar stays at now, which fails minSendTime and shows
                // the before-range warning.
                acquireStartTs?.let { timeInMillis = it }
                viewModel.saveSendingTime(this)
            }
        }

        checker.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked && (scheduledMessages?.size ?: 0) >= 10) {
                // At most 10 scheduled messages are allowed. Resetting the switch to false calls
                // this listener again with false.
                TDSEnvironment.showToast(TDSToastType.ERROR, string(R.string.tds_pending_bubble_message_limitation_warning, 10), view as ViewGroup)
                checker.isChecked = false
                return@setOnCheckedChangeListener
            }

            // Drafts containing a lottery collection can only be sent immediately.
            if (isChecked && !allowedToSchedule) {
                TDSEnvironment.showToast(TDSToastType.ERROR, string(R.string.tds_pending_bubble_message_type_warning), view as ViewGroup)
                checker.isChecked = false
                return@setOnCheckedChangeListener
            }

            // With a not-started coupon the switch cannot be turned off. Toggling it starts the
            // back flow instead of changing the view model state.
            if (hasUnStartCoupon) {
                // go back to previous page
                lifecycleScope.launchWhenStarted { handleBackAction() }
                checker.isChecked = true // force keep it checked
            } else viewModel.setCheckedState(isChecked) // normal case
        }

        // The loading overlay consumes every touch, so the screen underneath cannot be used during
        // upload.
        binding.tdsLoadingViewContainer.setOnTouchListener { _, _ -> true }
        // Starts the progress text at 0 percent before any upload callback arrives.
        binding.tdsLoadingProgressText.text = string(R.string.tds_pending_bubble_loading_text, 0)

        // handle send action
        binding.tdsSubmit.getThrottle().setOnClickListener {
            // The path is chosen at click time from the switch state.
            val submitFunction = {
                if (binding.tdsPendingSwitch.isChecked) sendScheduledBubble() else sendBubble()
            }
            // The delegate may intercept the click; a true result means it handled it, and nothing
            // is sent.
            val message = channelDelegate.onInterceptButtonClicked(TDSInterceptableButton.BroadcastHostChannelSubmitMessageButton)

            if (!message) submitFunction.invoke()
        }

        // save draft
        binding.tdsSaveDraft.getThrottle().setOnClickListener {
            // Confirmation dialog for saving the draft.
            createAndShowDialog(
                title = string(R.string.tds_pending_bubble_save_draft_confirm_title),
                content = string(R.string.tds_pending_bubble_save_draft_confirm_content),
                listener = savingDraftDialogListener,
                tag = "SaveDraftConfirmDialog"
            )
        }

        // handle back action
        binding.tdsToolbar.setNavigationOnClickListener {
            // Toolbar back follows the same confirmation flow as the system back press.
            handleBackAction()
        }

        // Tints the back icon with the theme's header icon color.
        val iconColor = requireThemedContext().getStyledAttrs().getColor(R.attr.tdsIconHeader)
        binding.tdsToolbar.navigationIcon = drawable(R.drawable.tds_vt_ic_back).tint(iconColor)

        // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed.
        findNavController().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    handleBackAction()
                }
            }
        )

        // observe loading state
        viewModel.showLoading.observe(viewLifecycleOwner) {
            // Shows or hides the blocking overlay as the view model reports loading.
            binding.tdsLoadingViewContainer.visibility = if (it) VISIBLE else GONE
        }

        // observe schedule list
        viewModel.scheduledMessages.observe(viewLifecycleOwner, object : Observer<List<ScheduledMessage>> {
            override fun onChanged(value: List<ScheduledMessage>) {
                scheduledMessages = value
                // One-shot cache fill: only this observer is removed, and the conflict check reads
                // the cached list afterwards.
                viewModel.scheduledMessages.removeObserver(this)
            }
        })

        // Starts loading the scheduled list that feeds the limit check and the conflict check.
        viewModel.loadAllPendingBubbles()
    }

    /**
     * Failures are handled only while the fragment is added. A video size error shows the server's
     * message as a toast, and any other failure goes to onErrorOccurred.
     */
    internal fun sendBubble() {
        val callback = object : ProgressCallback<Unit> {
            override fun onFailure(throwable: Throwable) {
                if (isAdded) {
                    TDSLog.e(TAG, getStackTraceString(throwable))

                    if (throwable is TDSRequestException &&
                        (throwable.getFirstErrorCode() == TDSErrorCode.TDS_VIDEO_SIZE_ERROR)
                    ) {
                        throwable.getFirstErrorMessage()?.let {
                            TDSEnvironment.showToast(type = TDSToastType.ERROR, message = it, parent = (view as ViewGroup))
                        }
                    } else {
                        onErrorOccurred?.invoke(throwable)
                    }
                    FragmentEventHub.call(requestKeyPrefix + ON_SEND, Unit)
                }
            }

            // Updates both the percentage text and the animated bar.
            override fun onProgressUpdated(percentage: Int) {
                binding.tdsLoadingProgressText.text = string(R.string.tds_pending_bubble_loading_text, percentage)
                binding.tdsLoadingProgress.setProgressCompat(percentage, true)
            }

            // Pops back to the channel screen and then fires the send event.
            override fun onSuccess(response: Unit) {
                findNavController().popBackStack("pop_back_tag_back_to_channel")
                FragmentEventHub.call(requestKeyPrefix + ON_SEND, Unit)
            }
        }
        viewModel.postBubble(draftBubble, callback)
    }

    /**
     * Same failure handling as sendBubble, except that an invalid schedule time error is also
     * shown as a toast.
     */
    internal fun sendScheduledBubble() {
        val callback = object : ProgressCallback<Unit> {
            override fun onFailure(throwable: Throwable) {
                if (isAdded) {
                    TDSLog.e(TAG, getStackTraceString(throwable))
                    if (throwable is TDSRequestException &&
                        (throwable.getFirstErrorCode() == TDSErrorCode.TDS_VIDEO_SIZE_ERROR ||
                            throwable.getFirstErrorCode() == TDSErrorCode.TDS_INVALID_SCHEDULE_TIME)
                    ) {
                        throwable.getFirstErrorMessage()?.let {
                            TDSEnvironment.showToast(type = TDSToastType.ERROR, message = it, parent = (view as ViewGroup))
                        }
                    } else {
                        onErrorOccurred?.invoke(throwable)
                    }
                    FragmentEventHub.call(requestKeyPrefix + ON_SEND, Unit)
                }
            }

            override fun onProgressUpdated(percentage: Int) {
                // Only the bar is updated here; the text keeps its last value.
                binding.tdsLoadingProgress.progress = percentage
            }

            override fun onSuccess(response: Unit) {
                // On success it returns to the channel destination and posts the fragment result,
                // then fires the send event.
                moveToPendingBubblePagerFragment()
                FragmentEventHub.call(requestKeyPrefix + ON_SEND, Unit)
            }
        }
        viewModel.postScheduleBubble(draftBubble, callback)
    }

    /**
     * Runs once the lifecycle is at least STARTED and may suspend until the scheduled list
     * arrives. The time passes only if it is in range, has no conflict and meets the coupon rule.
     * Warnings are checked in a fixed order: too early, too late, conflict, coupon. Example: a
     * time two minutes from now shows the before-range warning.
     */
    internal fun updateUIBehavior(calendar: Calendar, showToast: Boolean = false) {
        lifecycleScope.launchWhenStarted {
            val isConflict = isPendingBubbleTimeConflict(calendar)
            val isPass = isInTimeRange(calendar)
            if (isPass && !isConflict && isInCouponTimeRange(calendar)) {
                // enable submit button
                binding.tdsSubmit.isEnabled = true
                // Restores the original border captured in onViewCreated.
                binding.tdsBtnFragmentPendingBubbleEndTime.strokeColor = defaultBorderColor
                binding.tdsPendingBubbleWarning.visibility = GONE
                binding.tdsPendingBubbleDescription.visibility = VISIBLE
            } else {
                // submit stays enabled only when scheduling is off
                binding.tdsSubmit.isEnabled = (viewModel.checkedState.value != true)
                binding.tdsBtnFragmentPendingBubbleEndTime.strokeColor = warningBorderColor
                binding.tdsPendingBubbleDescription.visibility = GONE

                val minSendTime = minSendTime()
                val maxSendTime = maxSendTime()
                when {
                    calendar.before(minSendTime) -> {
                        updateWarningUI(string(R.string.tds_pending_bubble_before_time_range_warning), showToast)
                    }
                    calendar.after(maxSendTime) -> {
                        updateWarningUI(string(R.string.tds_pending_bubble_after_time_range_warning), showToast)
                    }
                    isConflict -> {
                        updateWarningUI(string(R.string.tds_pending_bubble_time_conflict_warning), showToast)
                    }
                    !isInCouponTimeRange(calendar) -> {
                        updateWarningUI(string(R.string.tds_pending_bubble_not_start_coupon_warning), showToast)
                    }
                }
            }
        }
    }

    /**
     * Shows the warning text, and also shows it as an error toast when showToast is true.
     */
    private fun updateWarningUI(text: String, showToast: Boolean) {
        binding.tdsPendingBubbleWarning.visibility = VISIBLE
        binding.tdsPendingBubbleWarning.text = text
        if (showToast) TDSEnvironment.showToast(type = TDSToastType.ERROR, message = text, parent = (view as ViewGroup))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing config or requestKey arguments throw here, before any view exists.
        with(requireArguments().let { FragmentArgs(it) }) {
            this@ScheduleMessageTimePickerFragment.config = config
                ?: throw IllegalStateException("missing config for PendingBubbleTimePickerFragment")
            channelId = this@ScheduleMessageTimePickerFragment.config.channelId

            requestKeyPrefix = requestKey ?: throw IllegalStateException("missing requestKey for PendingBubbleTimePickerFragment")
        }

        // Must run before onViewCreated, which reads both submit labels.
        obtainAttributesFromTheme()
    }

    override fun onGetLayoutInflater(savedInstanceState: Bundle?): LayoutInflater {
        val layoutInflater = super.onGetLayoutInflater(savedInstanceState)
        // Inflates the layout with the TDS style applied, so the theme attributes resolve.
        return layoutInflater.cloneInContext(requireContext().withTdsStyle())
    }

    /**
     * Typed property delegates over the argument bundle; the default empty bundle is used for the
     * empty fragment result.
     */
    class FragmentArgs(bundle: Bundle = Bundle()) : BundleArgs(bundle) {
        var config: ScheduleMessageTimePickerConfig? by ParcelableArg()
        var requestKey: String? by StringArg()
    }

    /**
     * Must be called before the view model is first used.
     */
    fun setChannelDelegate(delegate: TDSChannelDelegate) {
        channelDelegate = delegate
    }

    /**
     * Must be called before onViewCreated.
     */
    fun setDraftBubble(bubble: DraftBubble) {
        draftBubble = bubble
    }

    /**
     * Receives send failures that were not shown as a toast.
     */
    fun setOnErrorOccurred(onErrorOccurred: (throwable: Throwable) -> Unit) {
        this.onErrorOccurred = onErrorOccurred
    }
}
