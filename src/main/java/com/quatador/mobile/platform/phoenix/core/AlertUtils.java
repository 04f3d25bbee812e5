/*
 * Shows a one-button dialog through CustomDialogHelper whose OK button only dismisses it; back and
 * outside taps close it too, and the calling screen stays open.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain one-button alerts of the phoenix screens.
 */
class AlertUtils {

    private AlertUtils() {}

    static void showErrorDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        CustomDialogHelper.generateOneButtonDialog(dialog, message,
                context.getString(R.string.phoenix_ok), v -> dialog.dismiss());
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
}
