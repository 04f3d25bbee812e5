/*
 * Shows a single-button notification dialog and supplies the builder its subclasses extend.
 * newInstance stores the title, message and optional button text in the arguments, and keeps the
 * listener in a field. createBuilder reads the title and message back from the arguments.
 * onCreateDialog adds one positive button that calls onOk and dismisses.
 */
package com.yahoo.widget.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.yahoo.mobile.client.android.fuji.R;
import com.yahoo.mobile.client.share.util.Util;

public class GenericNotificationDialogFragment extends BaseDialogFragment {

    public static final String TAG = "GenericNotificationDialogFragment";

    /**
     * Title and message keys, read by createBuilder for this class and its subclasses.
     */
    protected static final String ARG_KEY_TITLE = "argsTitle";
    protected static final String ARG_KEY_MESSAGE = "argsMessage";
    /**
     * Read only by this class's onCreateDialog; the subclasses override that method and use their
     * own button keys.
     */
    protected static final String ARG_KEY_BUTTON_POSITIVE = "argsButtonPositive";

    /**
     * May be null; the button handler checks it.
     */
    private NotificationDialogActionListener listener;

    /**
     * create a new instance
     *
     * @param title The title
     * @param message The message
     * @param listener  The listener
     *
     * @return new instance of GenericNotificationDialogFragment
     */
    public static GenericNotificationDialogFragment newInstance (
            String title, String message,
            NotificationDialogActionListener listener) {

        // Stores no button text, so onCreateDialog falls back to the platform OK string.
        GenericNotificationDialogFragment notificationDialogFragment = new GenericNotificationDialogFragment();
        notificationDialogFragment.listener = listener;

        Bundle args = new Bundle();
        args.putString(ARG_KEY_TITLE, title);
        args.putString(ARG_KEY_MESSAGE, message);
        notificationDialogFragment.setArguments(args);
        return notificationDialogFragment;
    }

    /**
     * create the builder
     *
     * @return builder
     */
    AlertDialog.Builder createBuilder() {
        // Package-private so subclasses can add their own buttons to it; it needs an attached
        // activity and the arguments set by newInstance.
        return new AlertDialog.Builder(getActivity(), R.style.fuji_AlertDialogStyle)
                .setTitle(getArguments().getString(ARG_KEY_TITLE))
                .setMessage(getArguments().getString(ARG_KEY_MESSAGE));
    }

    /**
     * set listener
     *
     * @param listener The listener to assign
     */
    public void setListener(NotificationDialogActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String btnTxtPositive = getArguments().getString(ARG_KEY_BUTTON_POSITIVE);

        // if btnTxtPositive is empty or blank, set a default
        if (Util.isEmptyOrWhiteSpace(btnTxtPositive)) {
            btnTxtPositive = mAppContext.getResources().getString(android.R.string.ok);
        }

        // Only the button reaches the listener; dismissing the dialog by back press or an outside
        // touch calls nothing on it.
        return createBuilder()
                .setPositiveButton(btnTxtPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onOk();
                        }
                        // The listener runs first, then the dialog is dismissed without throwing
                        // if state was already saved.
                        dismissAllowingStateLoss();
                    }
                })
                .create();
    }

    public interface NotificationDialogActionListener {
        void onOk();
    }

    /**
     * create a new instance
     *
     * @param title The title
     * @param message The message
     * @param btnTxtPositive  The positive button's text
     * @param listener  The listener
     *
     * @return new instance of GenericNotificationDialogFragment
     */
    public static GenericNotificationDialogFragment newInstance (
            String title, String message,
            String btnTxtPositive,
            NotificationDialogActionListener listener) {

        GenericNotificationDialogFragment notificationDialogFragment = new GenericNotificationDialogFragment();
        notificationDialogFragment.listener = listener;

        Bundle args = new Bundle();
        args.putString(ARG_KEY_TITLE, title);
        args.putString(ARG_KEY_MESSAGE, message);
        // Blank text here still falls back to the platform OK string in onCreateDialog.
        args.putString(ARG_KEY_BUTTON_POSITIVE, btnTxtPositive);
        notificationDialogFragment.setArguments(args);
        return notificationDialogFragment;
    }
}
