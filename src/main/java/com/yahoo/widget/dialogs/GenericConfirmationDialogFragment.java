/*
 * Shows a confirmation dialog with positive and negative buttons, reusing the parent's builder for
 * the title and message taken from the arguments. Button texts come from the arguments, with the
 * platform OK and Cancel strings used when Util.isEmpty reports them empty. Each button calls the
 * listener, if one is set, then dismisses allowing state loss. Dismissal is forwarded only when
 * the listener also implements the dismiss sub-interface. The listener lives in a field rather
 * than in the arguments, so an instance recreated by the system has none until setListener is
 * called.
 */
package com.yahoo.widget.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.Util;

public class GenericConfirmationDialogFragment extends GenericNotificationDialogFragment {
    public static final String TAG = "GenericConfirmationDialogFragment";
    /**
     * Button-text keys, also used by the neutral-button variant so both read the same bundle
     * layout.
     */
    protected static final String ARG_KEY_POSITIVE_BUTTON_TEXT = "posBtnTxt";
    protected static final String ARG_KEY_NEGATIVE_BUTTON_TEXT = "negBtnTxt";
    /**
     * May be null; every callback checks it before use.
     */
    private ConfirmationDialogActionListener listener2;

    /**
     * Stores no button texts, so onCreateDialog falls back to the platform OK and Cancel strings.
     */
    public static GenericConfirmationDialogFragment newInstance (
            String title, String message, ConfirmationDialogActionListener listener) {

        GenericConfirmationDialogFragment confirmationDialogFragment = new GenericConfirmationDialogFragment();
        confirmationDialogFragment.listener2 = listener;

        Bundle args = new Bundle();
        args.putString(ARG_KEY_TITLE, title);
        args.putString(ARG_KEY_MESSAGE, message);
        confirmationDialogFragment.setArguments(args);
        return confirmationDialogFragment;
    }

    public static GenericConfirmationDialogFragment newInstance (
            String title, String message,
            String positiveBtnTxt, String negativeBtnTxt,
            ConfirmationDialogWithDismissListener listener) {
        // The cast selects the general overload; because the stored object still implements the
        // sub-interface, onDismiss will reach it.
        return newInstance(title, message, positiveBtnTxt, negativeBtnTxt, (ConfirmationDialogActionListener) listener);
    }

    public static GenericConfirmationDialogFragment newInstance (
            String title, String message,
            String positiveBtnTxt, String negativeBtnTxt,
            ConfirmationDialogActionListener listener) {

        GenericConfirmationDialogFragment confirmationDialogFragment = new GenericConfirmationDialogFragment();
        confirmationDialogFragment.listener2 = listener;

        Bundle args = new Bundle();
        args.putString(ARG_KEY_TITLE, title);
        args.putString(ARG_KEY_MESSAGE, message);
        args.putString(ARG_KEY_POSITIVE_BUTTON_TEXT, positiveBtnTxt);
        args.putString(ARG_KEY_NEGATIVE_BUTTON_TEXT, negativeBtnTxt);
        confirmationDialogFragment.setArguments(args);
        return confirmationDialogFragment;
    }

    public void setListener(ConfirmationDialogActionListener listener) {
        this.listener2 = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Relies on the arguments set by newInstance.
        String btnTxtPositive = bundle.getString(ARG_KEY_POSITIVE_BUTTON_TEXT);

        if (Util.isEmpty(btnTxtPositive)) {
            // mAppContext is set in onAttach, which runs before onCreateDialog.
            btnTxtPositive = mAppContext.getString(android.R.string.ok);
        }
        String btnTxtNegative = bundle.getString(ARG_KEY_NEGATIVE_BUTTON_TEXT);

        if (Util.isEmpty(btnTxtNegative)) {
            btnTxtNegative = mAppContext.getString(android.R.string.cancel);
        }
        return createBuilder().
                setPositiveButton(btnTxtPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener2 != null) {
                            // The listener is called before the dialog is dismissed.
                            listener2.onOk();
                        }
                        // The allowing-state-loss variant keeps a tap that arrives after state is
                        // saved from throwing.
                        dismissAllowingStateLoss();
                    }
                }).
                setNegativeButton(btnTxtNegative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener2 != null) {
                            listener2.onCancel();
                        }
                        dismissAllowingStateLoss();
                    }
                }).
                create();
    }

    public interface ConfirmationDialogActionListener {
        void onOk();
        void onCancel();
    }

    /**
     * onDismiss runs on every dismissal, so after a button tap the listener sees onOk or onCancel
     * and then onDismiss. A back press reaches only onDismiss, since no dialog cancel is routed to
     * onCancel here.
     */
    public interface ConfirmationDialogWithDismissListener extends ConfirmationDialogActionListener {
        void onDismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // instanceof is false for null, so a missing listener needs no separate check.
        if (listener2 instanceof ConfirmationDialogWithDismissListener) {
            ((ConfirmationDialogWithDismissListener) listener2).onDismiss();
        }
    }
}
