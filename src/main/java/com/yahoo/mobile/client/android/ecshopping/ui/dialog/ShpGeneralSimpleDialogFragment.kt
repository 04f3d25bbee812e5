/*
 * Builds an AlertDialog from a title, message and button settings that the factory methods pack
 * into the fragment's arguments, so onCreateDialog can read them back when it builds the dialog.
 * The positive button is always shown. The negative button is added unless the single-button flag
 * is set, and the neutral button is added only for a non-zero string resource. Every button click
 * passes the same optional bundle to the listener. The label setters and the listener live only in
 * fields, so they must be set before the dialog is built, and the listener is cleared on each
 * dismissal.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.yahoo.mobile.client.android.ecshopping.core.R

class ShpGeneralSimpleDialogFragment : ShpDialogFragment() {
    /**
     * Negative and neutral callbacks have empty default bodies, so an implementer needs only
     * onPositiveBtnClick.
     */
    interface OnSimpleDialogBtnClickListener {
        fun onPositiveBtnClick(dataFromDialog: Bundle?)
        fun onNegativeBtnClick(dataFromDialog: Bundle?) = Unit
        fun onNeutralBtnClick(dataFromDialog: Bundle?) = Unit
    }

    private var dialogTitle: String? = null
    private var dialogContent: String? = null
    private var isSingleButton = false
    /**
     * Passed unchanged to whichever button callback fires; it is null for factories that take no
     * bundle.
     */
    private var dataForListener: Bundle? = null
    private var listener: OnSimpleDialogBtnClickListener? = null

    @StringRes
    private var positiveBtnStrResourceId = R.string.shp_confirm

    @StringRes
    private var negativeButtonStrResourceId = R.string.shp_cancel

    @StringRes
    private var neutralButtonStrResourceId = 0

    companion object {
        const val ARGUMENT_DIALOG_TITLE = "argument_dialog_title"
        const val ARGUMENT_DIALOG_CONTENT = "argument_dialog_content"
        const val ARGUMENT_IS_SINGLE_BTN = "argument_is_single_btn"
        const val ARGUMENT_BUNDLE_DATA = "argument_bundle_data"
        const val ARGUMENT_NEUTRAL_STRING_RES = "argument_neutral_string_res"

        /**
         * Two buttons and no listener data; the neutral resource falls back to 0.
         */
        fun newInstanceWithDoubleBtn(
            dialogTitle: String,
            dialogContent: String
        ): ShpGeneralSimpleDialogFragment {
            return newInstance(dialogTitle, dialogContent, false, null)
        }

        fun newInstanceWithTripleBtn(
            dialogTitle: String,
            dialogContent: String,
            @StringRes neutral: Int
        ): ShpGeneralSimpleDialogFragment {
            return newInstance(dialogTitle, dialogContent, false, null, neutral)
        }

        fun newInstanceWithDoubleBtn(
            dialogTitle: String,
            dialogContent: String,
            dataForListener: Bundle
        ): ShpGeneralSimpleDialogFragment {
            return newInstance(dialogTitle, dialogContent, false, dataForListener)
        }

        fun newInstanceWithSingleBtn(
            dialogTitle: String,
            dialogContent: String
        ): ShpGeneralSimpleDialogFragment {
            return newInstance(dialogTitle, dialogContent, true, null)
        }

        /**
         * The neutral resource defaults to 0, which leaves out the neutral button;
         * newInstanceWithTripleBtn is the only factory that passes a real value.
         */
        fun newInstance(
            dialogTitle: String,
            dialogContent: String,
            isSingleBtn: Boolean,
            dataForListener: Bundle?,
            @StringRes neutral: Int = 0
        ): ShpGeneralSimpleDialogFragment {
            val fragment = ShpGeneralSimpleDialogFragment()
            val bundle = Bundle()
            bundle.putString(ARGUMENT_DIALOG_TITLE, dialogTitle)
            bundle.putString(ARGUMENT_DIALOG_CONTENT, dialogContent)
            bundle.putBoolean(ARGUMENT_IS_SINGLE_BTN, isSingleBtn)
            // A null bundle is stored as null, and getBundle later returns null for it.
            bundle.putBundle(ARGUMENT_BUNDLE_DATA, dataForListener)
            bundle.putInt(ARGUMENT_NEUTRAL_STRING_RES, neutral)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        dialogTitle = arguments?.getString(ARGUMENT_DIALOG_TITLE)
        dialogContent = arguments?.getString(ARGUMENT_DIALOG_CONTENT)
        dataForListener = arguments?.getBundle(ARGUMENT_BUNDLE_DATA)
        // With no arguments this falls back to false, which gives the two-button layout.
        isSingleButton = arguments?.getBoolean(ARGUMENT_IS_SINGLE_BTN) ?: false
        // Label resources are read from the fields at this point, so the setters take effect only
        // if called before the dialog is created.
        val alertDialogBuilder = AlertDialog.Builder(requireActivity())
            .setTitle(dialogTitle)
            .setMessage(dialogContent)
            .setPositiveButton(positiveBtnStrResourceId) { _, _ -> listener?.onPositiveBtnClick(dataForListener) }

        // For example, newInstanceWithSingleBtn gives only the positive button, while
        // newInstanceWithTripleBtn gives positive, negative and neutral buttons.
        if (!isSingleButton) {
            alertDialogBuilder.setNegativeButton(negativeButtonStrResourceId) { _, _ ->
                listener?.onNegativeBtnClick(dataForListener)
            }
        }

        // Missing arguments read as 0, the same as "no neutral button".
        neutralButtonStrResourceId = arguments?.getInt(ARGUMENT_NEUTRAL_STRING_RES) ?: 0
        if (neutralButtonStrResourceId != 0) {
            alertDialogBuilder.setNeutralButton(neutralButtonStrResourceId) { _, _ ->
                listener?.onNeutralBtnClick(dataForListener)
            }
        }
        return alertDialogBuilder.create()
    }

    fun setPositiveBtnStrResourceId(@StringRes resourceId: Int) {
        positiveBtnStrResourceId = resourceId
    }

    fun setNegativeButtonStrResourceId(@StringRes resourceId: Int) {
        negativeButtonStrResourceId = resourceId
    }

    /**
     * Must be set again after each dismissal, because onDismiss clears it.
     */
    fun setSimpleDialogBtnClickListener(listener: OnSimpleDialogBtnClickListener?) {
        this.listener = listener
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Drops the listener reference, so later clicks on a reshown dialog reach no one until a
        // new listener is set.
        this.listener = null
    }
}
