package com.yahoo.mobile.client.share.sidebar.footer;

import android.content.DialogInterface;

class FooterManager$2 implements DialogInterface.OnClickListener {
    final FooterManager manager;

    FooterManager$2(FooterManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
