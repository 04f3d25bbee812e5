/*
 * Shows confirmation prompts as suspend functions that return the user's answer, plus a long-press
 * action list for a channel. Each confirm method builds a prompt from createDialogueBuilder, which
 * gives every prompt the same text colours and lets it be cancelled. It then sets the strings and
 * a button listener, and shows the prompt in the given fragment manager under its own tag. The
 * coroutine stays suspended inside suspendCoroutine until a button or cancel callback calls
 * resume. showChannelActionDialog chains two such suspensions: it first waits for the picked
 * action, then for the hide confirmation, and only then calls the partner service.
 */
package com.yahoo.mobile.client.android.tripledots.factory

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.yahoo.mobile.client.android.libs.mango.Dialogue
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.tripledots.R
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.TDSCoreServiceManager
import com.yahoo.mobile.client.android.tripledots.model.TDSChannel
import com.yahoo.mobile.client.android.tripledots.model.TDSChannelListAction
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.theme.withTdsStyle
import com.yahoo.mobile.client.android.tripledots.utils.ThemedContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Holds no state. Every method builds a fresh dialog and its own continuation, so one instance can
 * serve any number of prompts, though each prompt's call stays suspended until that prompt calls
 * resume.
 */
internal class DialogueFactory {
    /**
     * Implements all three group button callbacks as no-ops. The anonymous listeners below can
     * then override only the buttons they care about, and a tap on any other button does nothing
     * and resumes nothing.
     */
    open class SimpleDialogueGroupActionButtonClickListener : Dialogue.GroupActionButtonClickListener {
        override fun onPositiveButtonClicked(dialog: Dialog?) {}
        override fun onNegativeButtonClicked(dialog: Dialog?) {}
        /**
         * None of the prompts built in this class sets a neutral button, and none overrides this
         * callback.
         */
        override fun onNeutralButtonClicked(dialog: Dialog?) {}
    }

    /**
     * Returns true when the user confirms hiding the channel. It returns false when the prompt is
     * cancelled, whether by the Cancel button or by any other cancel the library performs on a
     * cancellable dialogue. The result is delivered from inside a Dialogue callback, so the caller
     * resumes only after the user acts.
     */
    suspend fun confirmHideChannel(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_channel_hide_channel_confirm_dialog_title))
            .setSubtitle(string(R.string.tds_channel_hide_channel_confirm_dialog_subtitle))
            .setPositiveButtonText(string(R.string.tds_channel_hide_channel_confirm_dialog_positive_button))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                // Confirming is the only path in this method that resumes with true.
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    // Resuming comes before dismiss() so the answer is handed back first.
                    // dismiss() does not go through cancel(), so the cancel listener's false is
                    // not delivered as a second resume. suspendCoroutine would reject a second
                    // resume with an IllegalStateException.
                    continuation.resume(true)
                    dialog?.dismiss()
                }
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    // Cancel does not resume here. It calls cancel() so that the single false
                    // result comes from the cancel listener below, the same place that handles
                    // every other kind of cancel.
                    dialog?.cancel()
                }
            })
            .setOnCancelListener {
                // This is the one place that answers false. It covers the Cancel button, which
                // routes through cancel(), and any other cancel the cancellable dialogue allows.
                continuation.resume(false)
            }
            .build()
            .show(childFragmentManager, "ConfirmHideChannelDialog")
    }

    /**
     * Asks the user to confirm unblocking a channel. It follows the confirmHideChannel pattern:
     * true from the positive button, false from the cancel listener, which the Cancel button
     * reaches through cancel().
     */
    suspend fun confirmUnblockChannel(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_channel_unblock_confirm_dialog_title))
            .setSubtitle(string(R.string.tds_channel_unblock_confirm_dialog_subtitle))
            .setPositiveButtonText(string(R.string.tds_channel_unblock_confirm_dialog_positive_button))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    // Resume happens before dismiss(), and dismiss() does not fire the cancel
                    // listener, so this call is resumed only once.
                    continuation.resume(true)
                    dialog?.dismiss()
                }
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
            })
            .setOnCancelListener {
                // Delivers false both for the Cancel button and for any other cancel of this
                // prompt.
                continuation.resume(false)
            }
            .build()
            .show(childFragmentManager, "ConfirmUnblockDialog")
    }

    /**
     * The only prompt here whose title and subtitle come from the caller. It uses generic OK and
     * Cancel labels, so the caller's text must say what is being left. Confirming returns true,
     * and cancelling returns false through the cancel listener.
     */
    suspend fun confirmLeaveChannel(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager,
        title: String,
        subTitle: String
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(title)
            .setSubtitle(subTitle)
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                // The callbacks are declared in a different order than in the other prompts. The
                // order of overrides has no effect on behaviour.
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .setOnCancelListener {
                // False arrives here after the Cancel button's cancel() call or any other cancel.
                continuation.resume(false)
            }
            .build()
            .show(childFragmentManager, "ConfirmLeaveChannelDialog")
    }

    /**
     * Tells the user the channel is blocked. The prompt has only an OK button, and the only resume
     * in this method passes true, so a caller that gets a result always gets true.
     */
    suspend fun confirmGotBlocked(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_channel_blocking_dialog_title))
            .setSubtitle(string(R.string.tds_channel_blocking_dialog_subtitle))
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                // The OK tap is the only callback in this method that resumes the caller.
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .build()
            .show(childFragmentManager, "ConfirmGotBlockedDialog")
    }

    /**
     * Asks the user to confirm blocking a channel, with a block-specific positive label. It
     * returns true on confirm and false on any cancel, including the Cancel button.
     */
    suspend fun confirmBlockChannel(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_channel_block_confirm_dialog_title))
            .setSubtitle(string(R.string.tds_channel_block_confirm_dialog_subtitle))
            .setPositiveButtonText(string(R.string.tds_channel_block_confirm_dialog_positive_button))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    // Resume comes first. The later dismiss() does not trigger the cancel
                    // listener, so the false branch cannot also fire.
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .setOnCancelListener {
                // Maps every cancel of the block prompt, the Cancel button included, to false.
                continuation.resume(false)
            }
            .build()
            .show(childFragmentManager, "ConfirmBlockDialog")
    }

    /**
     * Asks the user to confirm removing a friend, with OK and Cancel labels. It returns true on OK
     * and false when the prompt is cancelled.
     */
    suspend fun confirmDeleteFriend(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_c2c_profile_delete_friend_dialog_title))
            .setSubtitle(string(R.string.tds_c2c_profile_delete_friend_dialog_content))
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    // Routes the Cancel button through the dialog's cancel path so the listener
                    // below answers false.
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .setOnCancelListener {
                continuation.resume(false)
            }
            .build()
            .show(childFragmentManager, "ConfirmDeleteFriendDialog")
    }

    /**
     * Asks the user to confirm deleting a carousel message block. It returns true on OK and false
     * on any cancel.
     */
    suspend fun confirmCarouselMessageBlockDeleted(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_carousel_message_card_editor_confirm_delete_title))
            .setSubtitle(string(R.string.tds_carousel_message_card_editor_confirm_delete_content))
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .setOnCancelListener {
                // The single source of false for this prompt.
                continuation.resume(false)
            }
            .build()
            .show(childFragmentManager, "ConfirmCarouselMessageBlockDeletedDialog")
    }

    /**
     * Asks the user to confirm undoing a message hide. The fragment tag starts with a lower-case
     * letter, unlike most tags here. Tags only need to be distinct for lookups in the fragment
     * manager.
     */
    suspend fun confirmCancelHideMessage(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_cancel_hide_message_confirm_dialog_title))
            .setSubtitle(string(R.string.tds_cancel_hide_message_confirm_dialog_description))
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .setOnCancelListener {
                // Cancel, by button or otherwise, yields false.
                continuation.resume(false)
            }
            .build()
            .show(childFragmentManager, "confirmCancelHideMessage")
    }

    /**
     * Asks the user to confirm deleting a scheduled, pending bubble. It returns true on OK and
     * false on any cancel.
     */
    suspend fun confirmCancelScheduledBubble(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_pending_bubble_delete_confirm_title))
            .setSubtitle(string(R.string.tds_pending_bubble_delete_confirm_content))
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .setOnCancelListener {
                // Delivers false for every cancel of this prompt.
                continuation.resume(false)
            }
            .build()
            .show(childFragmentManager, "ConfirmCancelScheduledBubbleDialog")
    }

    /**
     * Asks the user to confirm removing a draft bubble. Its shape matches the other OK and Cancel
     * prompts: positive resumes true, and Cancel reaches false through cancel().
     */
    suspend fun confirmDraftBubbleRemoved(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_draft_bubble_remove_bubble_confirm_title))
            .setSubtitle(string(R.string.tds_draft_bubble_remove_bubble_confirm_content))
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .setOnCancelListener {
                // Handles every cancel of the remove prompt by resuming with false.
                continuation.resume(false)
            }
            .build()
            .show(childFragmentManager, "ConfirmDraftBubbleRemovedDialog")
    }

    /**
     * Asks the user to confirm closing a draft bubble. It differs from confirmDraftBubbleRemoved
     * only in its strings and its fragment tag.
     */
    suspend fun confirmDraftBubbleClosed(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_draft_bubble_close_confirm_title))
            .setSubtitle(string(R.string.tds_draft_bubble_close_confirm_content))
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .setOnCancelListener {
                // False comes only from here, after the Cancel button or any other cancel.
                continuation.resume(false)
            }
            .build()
            .show(childFragmentManager, "ConfirmDraftBubbleClosedDialog")

    }

    /**
     * Asks the user to confirm leaving the carousel message title editor. It returns true to go
     * ahead and false when the prompt is cancelled.
     */
    suspend fun confirmExitCarouselMessageTitle(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_carousel_message_title_editor_confirm_exit_title))
            .setSubtitle(string(R.string.tds_carousel_message_title_editor_confirm_exit_content))
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .setOnCancelListener {
                // Converts any cancel of the exit prompt into false.
                continuation.resume(false)
            }
            .build()
            .show(childFragmentManager, "ConfirmExitCarouselMessageTitleDialog")
    }

    /**
     * Asks the user to confirm hiding a message. It pairs with confirmCancelHideMessage, which
     * uses a different title and description.
     */
    suspend fun confirmHideMessage(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_hide_message_confirm_dialog_title))
            .setSubtitle(string(R.string.tds_hide_message_confirm_dialog_description))
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .setOnCancelListener {
                // Resumes with false for the Cancel button and for any other cancel.
                continuation.resume(false)
            }
            .build()
            .show(childFragmentManager, "confirmHideMessage")
    }

    /**
     * Asks the user to confirm a scheduled message, using the coupon bubble editor's title and
     * description strings. It returns true on OK and false on cancel.
     */
    suspend fun confirmScheduledMessage(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_biz_connect_coupon_bubble_editor_confirm_dialog_title))
            .setSubtitle(string(R.string.tds_biz_connect_coupon_bubble_editor_confirm_dialog_description))
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    // Cancel routes through cancel() rather than resuming directly, keeping false
                    // in one place.
                    dialog?.cancel()
                }
            })
            .setOnCancelListener {
                continuation.resume(false)
            }
            .build()
            .show(childFragmentManager, "ConfirmScheduledMessageDialog")
    }

    /**
     * Asks the user to confirm reporting abuse. No subtitle is set, so the prompt shows only the
     * title. It returns true on OK and false on any cancel.
     */
    suspend fun confirmReportAbuse(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_message_bubble_popup_window_report_abuse_confirm_dialog_title))
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .setOnCancelListener {
                // False for the report prompt comes only from this listener.
                continuation.resume(false)
            }
            .build()
            .show(childFragmentManager, "ConfirmReportAbuseDialog")
    }

    /**
     * Asks the user to confirm removing a custom tag, showing only a title. The only resume in
     * this method passes true, from the positive button.
     */
    suspend fun confirmRemoveTag(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_c2c_profile_settings_custom_tag_remove))
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                // Cancels the dialog without resuming. In this method only the positive button
                // passes a value to the continuation.
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .build()
            .show(childFragmentManager, "confirmRemoveTag")
    }

    /**
     * Asks the user to confirm leaving the schedule time picker. It returns true on OK and false
     * from the cancel listener.
     */
    suspend fun confirmExitScheduledTimePicker(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_schedule_time_picker_confirm_title))
            .setSubtitle(string(R.string.tds_schedule_time_picker_confirm_content))
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .setOnCancelListener {
                // Every cancel of the time picker prompt, Cancel button included, ends here with
                // false.
                continuation.resume(false)
            }
            .build()
            .show(childFragmentManager, "ConfirmExitScheduledTimePickerDialog")
    }

    /**
     * Asks the user to confirm cancelling a profile edit, with its own positive and negative
     * labels. Only the positive button resumes, and it passes true.
     */
    suspend fun confirmEditCancel(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_c2c_profile_confirm_title))
            .setSubtitle(string(R.string.tds_c2c_profile_confirm_content))
            .setPositiveButtonText(string(R.string.tds_c2c_profile_confirm_content_positive))
            .setNegativeButtonText(string(R.string.tds_c2c_profile_confirm_content_negative))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    // Only closes the dialog through cancel(). No value is passed to the
                    // continuation from this button.
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .build()
            .show(childFragmentManager, "confirmCancelEdit")
    }

    /**
     * Asks the user to confirm a profile photo edit with OK and Cancel. Only the positive button
     * resumes, with true.
     */
    suspend fun confirmC2cPhotoEdit(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_c2c_profile_photo_edit_title))
            .setSubtitle(string(R.string.tds_c2c_profile_photo_edit_content))
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    // Resumes with true and then dismisses. No other callback in this method
                    // resumes.
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .build()
            .show(childFragmentManager, "confirmC2cPhotoEdit")
    }

    /**
     * Asks the user to confirm a nickname edit. Its structure matches confirmC2cPhotoEdit:
     * positive resumes true, and the negative button only cancels the dialog.
     */
    suspend fun confirmC2cNicknameEdit(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_c2c_profile_nickname_edit_title))
            .setSubtitle(string(R.string.tds_c2c_profile_nickname_edit_content))
            .setPositiveButtonText(string(R.string.tds_btn_ok))
            .setNegativeButtonText(string(R.string.tds_btn_cancel))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .build()
            .show(childFragmentManager, "confirmC2cNicknameEdit")
    }

    /**
     * Asks the user to confirm an introduction edit. Unlike the other prompts, both buttons resume
     * directly: the positive button with true and the negative button with false. No cancel
     * listener is registered.
     */
    suspend fun confirmC2cIntroductionEdit(
        themedContext: ThemedContext,
        childFragmentManager: FragmentManager
    ): Boolean = suspendCoroutine { continuation ->
        createDialogueBuilder(themedContext)
            .setTitle(string(R.string.tds_c2c_profile_introduction_edit_title))
            .setSubtitle(string(R.string.tds_c2c_profile_introduction_edit_content))
            .setPositiveButtonText(string(R.string.tds_c2c_profile_introduction_edit_confirm))
            .setNegativeButtonText(string(R.string.tds_c2c_profile_introduction_edit_abort))
            .setGroupActionButtonClickListener(object : SimpleDialogueGroupActionButtonClickListener() {
                override fun onNegativeButtonClicked(dialog: Dialog?) {
                    // Resumes with false before calling cancel(). With no cancel listener on this
                    // builder, cancel() adds no second resume.
                    continuation.resume(false)
                    dialog?.cancel()
                }
                override fun onPositiveButtonClicked(dialog: Dialog?) {
                    // The positive path resumes with true, mirroring the negative path above.
                    continuation.resume(true)
                    dialog?.dismiss()
                }
            })
            .build()
            .show(childFragmentManager, "confirmC2cIntroductionEdit")
    }

    /**
     * Lists [actions] for [channel] (a long press in the channel list) and carries out the one the
     * user picks: HIDE hides the channel from the list once the hide is confirmed. Cancelling the
     * list does nothing.
     */
    suspend fun showChannelActionDialog(
        context: Context,
        channel: TDSChannel,
        actions: Set<TDSChannelListAction>
    ) {
        // A Set has no index, so it is copied to a list once. The titles array and the `which`
        // lookup then use the same order. For example, with one action, a tap on item 0 resolves
        // to actionList[0].
        val actionList = actions.toList()
        // The styled context themes the AlertDialog. It is also wrapped later for the hide
        // confirmation, so both dialogs use the same style.
        val themedContext = context.withTdsStyle()
        // Suspends until an item is tapped, which resumes with that action, or the list is
        // cancelled, which resumes with null.
        val selected = suspendCoroutine<TDSChannelListAction?> { continuation ->
            AlertDialog.Builder(themedContext)
                .setItems(actionList.map { it.getTitle() }.toTypedArray()) { dialog, which ->
                    // dismiss() does not fire the cancel listener, so this resumes only once.
                    continuation.resume(actionList[which])
                    // Closes the list only after the result is handed back.
                    dialog.dismiss()
                }
                .setOnCancelListener { continuation.resume(null) }
                .show()
        }
        // Branches on the picked action once the list has closed. Null means the list was
        // cancelled.
        when (selected) {
            TDSChannelListAction.HIDE -> {
                // Hiding needs a support fragment manager. If the context is not a
                // FragmentActivity, the method returns quietly without asking for confirmation.
                val fragmentManager = (context as? FragmentActivity)?.supportFragmentManager ?: return
                // A channel without an id cannot be hidden, so the method returns before the
                // confirmation is shown.
                val channelId = channel.id ?: return
                // Waits for the hide confirmation. The service is called only when the user
                // confirms, so cancelling leaves the channel visible.
                if (confirmHideChannel(ThemedContext.create(themedContext), fragmentManager)) {
                    // Any Throwable from getting the core service or changing visibility is caught
                    // and logged. Nothing reaches the caller, and the user sees no error from this
                    // method.
                    try {
                        TDSCoreServiceManager.getInternalCoreService().partnerService
                            .setChannelVisibility(channelId, setVisible = false)
                    } catch (t: Throwable) {
                        // Logs the full stack trace under the class name and the method name.
                        TDSLog.e("DialogueFactory", "[showChannelActionDialog] ${t.getStackTraceString()}")
                    }
                }
            }
            // The action list was cancelled, so nothing happens.
            null -> Unit
        }
    }

    /**
     * Gives the list label for each action. Because the when is an expression over the enum, a new
     * TDSChannelListAction constant will not compile until it has a title here.
     */
    private fun TDSChannelListAction.getTitle(): String = when (this) {
        TDSChannelListAction.HIDE -> string(R.string.tds_channel_list_action_hide)
    }

    /**
     * Shared starting point for every confirm prompt. It sets the prompt as cancellable, applies
     * the main text colour to the title and subtitle, and gives the group buttons the theme's
     * active link colour.
     */
    fun createDialogueBuilder(themedContext: ThemedContext): Dialogue.Builder {
        // Reads the colour resource that the current theme assigns to tdsTextLinkActive. This lets
        // the button text follow the theme instead of a fixed colour.
        val actionBtnTextColorId = themedContext.value.getStyledAttrs().getColorRes(R.attr.tdsTextLinkActive)
        // setCancellable(true) allows cancels beyond the Cancel button. The prompts that register
        // a cancel listener report such cancels as false.
        return Dialogue.Builder(0)
            .setCancellable(true)
            .setTitleTextColorRes(R.color.tds_text_main)
            .setSubtitleTextColorRes(R.color.tds_text_main)
            .setGroupActionButtonTextColorRes(actionBtnTextColorId)
    }
}
