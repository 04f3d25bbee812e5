/*
 * Shows one linked account row with its name and an unlink icon, and reports a tap on the icon to
 * the callback together with the account bound last.
 */
package com.yahoo.mobile.client.share.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;

class ManageAccountsDetailsDataAdapter$LinkedAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Replaced on every bind because recycled holders are rebound to other accounts; it stays null
     * until the first bind, so a click before then passes null.
     */
    private LinkedAccount linkedAccount;
    private final TextView nameText;
    private final ManageAccountsDetailsDataAdapter$OnItemClickedCallback onItemClickedCallback;
    private final ImageView unlinkIcon;

    public ManageAccountsDetailsDataAdapter$LinkedAccountViewHolder(View itemView, ManageAccountsDetailsDataAdapter$OnItemClickedCallback clickedCallback) {
        super(itemView);
        this.onItemClickedCallback = clickedCallback;
        this.nameText = (TextView) itemView.findViewById(R.id.yahoo_account_linked_account_name);
        this.unlinkIcon = (ImageView) itemView.findViewById(R.id.yahoo_account_linked_account_unlink_icon);
        this.unlinkIcon.setOnClickListener(this);
    }

    public final void bind(LinkedAccount linkedAccount) {
        this.linkedAccount = linkedAccount;
        this.nameText.setText(linkedAccount.getName());
        // The icon's tag also carries the bound account.
        this.unlinkIcon.setTag(linkedAccount);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.yahoo_account_linked_account_unlink_icon) {
            this.onItemClickedCallback.unlinkAccountClicked(this.linkedAccount);
        }
    }
}
