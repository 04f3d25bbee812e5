/*
 * Holds a section header row of the linked accounts list, whose text the data adapter sets from a
 * string resource to label the mailbox or social section.
 */
package com.yahoo.mobile.client.share.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;

class ManageAccountsDetailsDataAdapter$LinkedAccountHeaderViewHolder extends RecyclerView.ViewHolder {
    private final TextView headerText;

    public ManageAccountsDetailsDataAdapter$LinkedAccountHeaderViewHolder(View itemView) {
        super(itemView);
        this.headerText = (TextView) itemView.findViewById(R.id.linked_account_header);
    }

    public final void setHeaderText(int resId) {
        this.headerText.setText(resId);
    }
}
