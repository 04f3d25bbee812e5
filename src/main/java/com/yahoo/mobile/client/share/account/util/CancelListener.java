/*
 * Dialog cancel callback that reports a dismissed avatar-source chooser to the editor's listener
 * as onCanceled.
 */
package com.yahoo.mobile.client.share.account.util;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnCancelListener {
    final UserAvatarEditor editor;

    public CancelListener(UserAvatarEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        editor.listener.onCanceled();
    }
}
