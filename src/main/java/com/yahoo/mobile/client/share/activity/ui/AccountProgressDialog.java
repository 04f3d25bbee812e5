package com.yahoo.mobile.client.share.activity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A borderless dialog holding only a spinning progress indicator, shown while an account request
 * runs.
 */
public class AccountProgressDialog extends Dialog {

    public AccountProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Shows a dialog that cannot be cancelled.
     */
    public static AccountProgressDialog show(Context context) {
        return show(context, false, null);
    }

    /**
     * Shows a dialog; when cancelable, a back press cancels it and calls cancelListener.
     */
    public static AccountProgressDialog show(Context context, boolean cancelable,
                                             DialogInterface.OnCancelListener cancelListener) {
        AccountProgressDialog dialog = new AccountProgressDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
