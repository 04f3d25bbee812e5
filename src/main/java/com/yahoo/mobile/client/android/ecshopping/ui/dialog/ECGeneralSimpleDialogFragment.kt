/*
 * Builds a plain AlertDialog with a title, a message, a positive button, and optionally negative
 * and neutral buttons. The title, message, button count, neutral label and a data Bundle come from
 * the arguments written by newInstance. Each click hands that Bundle to an
 * OnSimpleDialogBtnClickListener. The positive and negative labels and the listener live only in
 * fields, so they must be set on the instance before onCreateDialog runs. The listener is dropped
 * on dismiss.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.yahoo.mobile.client.android.ecshopping.core.R

/**
 * 通用 Dialog ，内容可自定义，可选择使用单按钮、双按钮(positive/ negative)或者三个按钮（第三个为 neutral 按钮，default:不展示）
 * 按钮事件由传递的监听器处理
 *
 */
class ECGeneralSimpleDialogFragment : ECDialogFragment() {

    private var dialogTitle: String? = null
    private var dialogContent: String? = null

    /** 在点击回调处返回，<u>若非必要，不传</u> */
    private var dataForListener: Bundle? = null
    /**
     * Read from the arguments in onCreateDialog; true leaves out the negative button.
     */
    private var isSingleButton: Boolean = false

    /**
     * Cleared in onDismiss, so every new showing needs it set again.
     */
    private var listener: OnSimpleDialogBtnClickListener? = null

    /** @see [AlertDialog.Builder.setPositiveButton] */
    @StringRes
    private var positiveBtnStrResourceId: Int = R.string.shp_confirm

    /** @see [AlertDialog.Builder.setNegativeButton] */
    @StringRes
    private var negativeButtonStrResourceId: Int = R.string.shp_cancel

    /**
     * @see [AlertDialog.Builder.setNeutralButton]
     * 为 0 时，则HideNeutralBtn
     * */
    @StringRes
    private var neutralButtonStrResourceId: Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Arguments are read on each onCreateDialog. With no arguments, title and message are null
        // and two buttons show.
        dialogTitle = arguments?.getString(ARGUMENT_DIALOG_TITLE)
        dialogContent = arguments?.getString(ARGUMENT_DIALOG_CONTENT)
        dataForListener = arguments?.getBundle(ARGUMENT_BUNDLE_DATA)
        // getBoolean already defaults to false. The elvis operator covers arguments being null.
        isSingleButton = arguments?.getBoolean(ARGUMENT_IS_SINGLE_BTN) ?: false

        val builder = AlertDialog.Builder(requireActivity())
            .setTitle(dialogTitle)
            .setMessage(dialogContent)
            .setPositiveButton(positiveBtnStrResourceId) { _, _ ->
                listener?.onPositiveBtnClick(dataForListener)
            }

        // Lambdas read listener when clicked, so a listener set after creation but before the
        // click is still used.
        if (!isSingleButton) builder.setNegativeButton(negativeButtonStrResourceId){ _, _ ->
            listener?.onNegativeBtnClick(dataForListener)
        }

        // getInt returns 0 for a missing key, and 0 keeps the neutral button hidden.
        neutralButtonStrResourceId = arguments?.getInt(ARGUMENT_NEUTRAL_STRING_RES) ?: 0
        if (neutralButtonStrResourceId != 0) {
            builder.setNeutralButton(neutralButtonStrResourceId){ dialog: DialogInterface?, which: Int ->
                listener?.onNeutralBtnClick(dataForListener)
            }
        }
        return builder.create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // After dismissal no callback can reach the listener, and the fragment stops holding a
        // reference to it.
        this.listener = null
    }

    /**
     * Takes effect only if called before onCreateDialog builds the dialog.
     */
    fun setNegativeButtonStrResourceId(@StringRes negativeButtonStrResourceId: Int) {
        this.negativeButtonStrResourceId = negativeButtonStrResourceId
    }

    fun setPositiveBtnStrResourceId(@StringRes positiveBtnStrResourceId: Int) {
        this.positiveBtnStrResourceId = positiveBtnStrResourceId
    }

    fun setSimpleDialogBtnClickListener(listener: OnSimpleDialogBtnClickListener?) {
        this.listener = listener
    }

    companion object {

        const val ARGUMENT_DIALOG_TITLE = "argument_dialog_title"
        const val ARGUMENT_DIALOG_CONTENT = "argument_dialog_content"
        const val ARGUMENT_IS_SINGLE_BTN = "argument_is_single_btn"
        const val ARGUMENT_BUNDLE_DATA = "argument_bundle_data"
        const val ARGUMENT_NEUTRAL_STRING_RES = "argument_neutral_string_res"

        /**
         * 使用说明：
         * 设置监听器 [setSimpleDialogBtnClickListener], on[Positive/Negative/Neutral]BtnClick 中处理对应按钮的业务逻辑
         * @param isSingleButton true：展示单按钮，正面
         * @param data（可空）：可根据业务需求来传递，在三种点击回调处返回
         * @param neutralStringRes（可选）： 传递此参数，则展示 三按钮
         * */
        @JvmOverloads
        fun newInstance(
            dialogTitle: String, dialogContent: String,
            isSingleButton: Boolean, data: Bundle?,
            @StringRes neutralStringRes: Int = 0
        ): ECGeneralSimpleDialogFragment {
            val fragment = ECGeneralSimpleDialogFragment()

            val args = Bundle()
            args.putString(ARGUMENT_DIALOG_TITLE, dialogTitle)
            args.putString(ARGUMENT_DIALOG_CONTENT, dialogContent)
            args.putBoolean(ARGUMENT_IS_SINGLE_BTN, isSingleButton)
            args.putBundle(ARGUMENT_BUNDLE_DATA, data)
            // Always written, so the default 0 explicitly means no neutral button.
            args.putInt(ARGUMENT_NEUTRAL_STRING_RES, neutralStringRes)

            fragment.arguments = args
            return fragment
        }

        /**
         * A single positive button with no data, so the callback receives null.
         */
        fun newInstanceWithSingleBtn(dialogTitle: String, dialogContent: String) =
            newInstance(dialogTitle, dialogContent, true, null)

        /**
         * Two buttons, and the given Bundle goes back in each callback.
         */
        fun newInstanceWithDoubleBtn(dialogTitle: String, dialogContent: String, data: Bundle) =
            newInstance(dialogTitle, dialogContent, false, data)

        @JvmStatic
        fun newInstanceWithDoubleBtn(dialogTitle: String, dialogContent: String) =
            newInstance(dialogTitle, dialogContent, false, null)

        /**
         * Passing false keeps the negative button, so all three show when neutralStringRes is
         * non-zero.
         */
        fun newInstanceWithTripleBtn(dialogTitle: String, dialogContent: String, @StringRes neutralStringRes: Int) =
            newInstance(dialogTitle, dialogContent, false, null, neutralStringRes)
    }

    /**
     * Only the positive callback must be implemented; the other two default to doing nothing.
     */
    interface OnSimpleDialogBtnClickListener {
        fun onPositiveBtnClick(data: Bundle?)

        fun onNegativeBtnClick(data: Bundle?) = Unit

        /**
         * @see [newInstance]
         * */
        fun onNeutralBtnClick(data: Bundle?) = Unit
    }
}
