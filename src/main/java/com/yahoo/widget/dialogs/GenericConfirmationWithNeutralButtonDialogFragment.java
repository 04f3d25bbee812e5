/*
 * Shows a three-button dialog with positive, negative and neutral buttons on top of the parent's
 * title and message builder. Positive and negative texts use the confirmation dialog's argument
 * keys, and the neutral text has its own literal key. When Util.isEmpty reports a text empty, the
 * platform Yes, Cancel and No strings are used. Each button calls its listener method, if a
 * listener is set, and then dismisses allowing state loss. The listener is kept only in a field,
 * not in the arguments.
 */
package com.yahoo.widget.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.Util;

public class GenericConfirmationWithNeutralButtonDialogFragment extends GenericNotificationDialogFragment {
    public static final String TAG = "GenericConfirmationWithNeutralButtonDialogFragment";
    /**
     * May be null; each button handler checks it.
     */
    private ConfirmationWithNeutralButtonDialogActionListener listener3;

    /**
     * Stores no button texts, so onCreateDialog uses the platform defaults for all three.
     */
    public static GenericConfirmationWithNeutralButtonDialogFragment newInstance (
            String title, String message, ConfirmationWithNeutralButtonDialogActionListener listener3) {

        GenericConfirmationWithNeutralButtonDialogFragment confirmationWithNeutralButtonDialogFragment = new GenericConfirmationWithNeutralButtonDialogFragment();
        confirmationWithNeutralButtonDialogFragment.listener3 = listener3;

        Bundle args = new Bundle();
        args.putString(ARG_KEY_TITLE, title);
        args.putString(ARG_KEY_MESSAGE, message);
        confirmationWithNeutralButtonDialogFragment.setArguments(args);
        return confirmationWithNeutralButtonDialogFragment;
    }

    public static GenericConfirmationWithNeutralButtonDialogFragment newInstance (
            String title, String message,
            String positiveBtnTxt, String negativeBtnTxt, String neutralBtnTxt, ConfirmationWithNeutralButtonDialogActionListener listener3) {

        GenericConfirmationWithNeutralButtonDialogFragment confirmationWithNeutralButtonDialogFragment = new GenericConfirmationWithNeutralButtonDialogFragment();
        confirmationWithNeutralButtonDialogFragment.listener3 = listener3;

        Bundle args = new Bundle();
        args.putString(ARG_KEY_TITLE, title);
        args.putString(ARG_KEY_MESSAGE, message);
        args.putString(GenericConfirmationDialogFragment.ARG_KEY_POSITIVE_BUTTON_TEXT, positiveBtnTxt);
        args.putString(GenericConfirmationDialogFragment.ARG_KEY_NEGATIVE_BUTTON_TEXT, negativeBtnTxt);
        // This literal key must match the one read in onCreateDialog for the neutral text to
        // arrive.
        args.putString("neuBtnTxt", neutralBtnTxt);
        confirmationWithNeutralButtonDialogFragment.setArguments(args);
        return confirmationWithNeutralButtonDialogFragment;
    }

    public void setListener(ConfirmationWithNeutralButtonDialogActionListener listener) {
        this.listener3 = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        String btnTxtPositive = bundle.getString(GenericConfirmationDialogFragment.ARG_KEY_POSITIVE_BUTTON_TEXT);

        if (Util.isEmpty(btnTxtPositive)) {
            // The positive default is the platform Yes, unlike OK in the two-button dialog.
            btnTxtPositive = mAppContext.getString(android.R.string.yes);
        }
        String btnTxtNeutral = bundle.getString("neuBtnTxt");

        if (Util.isEmpty(btnTxtNeutral)) {
            // The neutral default is the platform No, so with no texts given the buttons read Yes,
            // No, Cancel.
            btnTxtNeutral = mAppContext.getString(android.R.string.no);
        }
        String btnTxtNegative = bundle.getString(GenericConfirmationDialogFragment.ARG_KEY_NEGATIVE_BUTTON_TEXT);

        if (Util.isEmpty(btnTxtNegative)) {
            btnTxtNegative = mAppContext.getString(android.R.string.cancel);
        }
        return createBuilder().
                setPositiveButton(btnTxtPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener3 != null) {
                            // Positive maps to onOk, negative to onCancel and neutral to
                            // onNeutral; each handler then dismisses.
                            listener3.onOk();
                        }
                        dismissAllowingStateLoss();
                    }
                }).
                setNegativeButton(btnTxtNegative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener3 != null) {
                            listener3.onCancel();
                        }
                        dismissAllowingStateLoss();
                    }
                }).
                setNeutralButton(btnTxtNeutral, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener3 != null) {
                            listener3.onNeutral();
                        }
                        dismissAllowingStateLoss();
                    }
                }).
                create();
    }

    /**
     * Only the three buttons reach this listener. Cancelling the dialog by back press or an
     * outside touch calls none of these methods, because onCancel(DialogInterface) is not
     * overridden here.
     */
    public interface ConfirmationWithNeutralButtonDialogActionListener {
        void onOk();
        void onCancel();
        void onNeutral();
    }

}
