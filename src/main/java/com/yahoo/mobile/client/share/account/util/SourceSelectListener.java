/*
 * Dialog item callback that sends the chooser's first row (index 0) to a permission-checked camera
 * capture and any other row to the gallery picker.
 */
package com.yahoo.mobile.client.share.account.util;

import android.content.DialogInterface;

public class SourceSelectListener implements DialogInterface.OnClickListener {
    final UserAvatarEditor editor;

    public SourceSelectListener(UserAvatarEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(which == 0) {
            editor.startCameraWithPermission();
        } else {
            editor.pickFromGallery();
        }
    }
}
