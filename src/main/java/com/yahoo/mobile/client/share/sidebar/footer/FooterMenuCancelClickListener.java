/*
 * Closes the footer menu dialog when its negative button is pressed, without calling any listener
 * or changing the manager's state.
 */
package com.yahoo.mobile.client.share.sidebar.footer;

import android.content.DialogInterface;

class FooterMenuCancelClickListener implements DialogInterface.OnClickListener {
    final FooterManager manager;

    FooterMenuCancelClickListener(FooterManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
