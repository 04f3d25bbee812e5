/*
 * Drives the account details list. Row 0 holds the account actions, followed by a mailbox section
 * and then a social section, each a header plus its linked account rows and present only when it
 * has accounts. setLinkedAccounts recomputes the two header positions that getItemViewType and
 * onBindViewHolder use to map a row to a view type and a section index. startLoading and
 * stopLoading flip the flag shown by row 0's spinner.
 */
package com.yahoo.mobile.client.share.activity;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccountsHolder;

import java.util.List;

public class ManageAccountsDetailsDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private IAccount account;
    private boolean loading;
    /**
     * -1 means the section has no header; both stay -1 until setLinkedAccounts finds accounts for
     * them.
     */
    private int mailboxHeaderPosition = -1;
    private ManageAccountsDetailsDataAdapter$OnItemClickedCallback onItemClickedCallback;
    private int socialHeaderPosition = -1;
    private LinkedAccountsHolder linkedAccountsHolder;

    public ManageAccountsDetailsDataAdapter(IAccount account, ManageAccountsDetailsDataAdapter$OnItemClickedCallback onItemClickedCallback) {
        this.account = account;
        this.onItemClickedCallback = onItemClickedCallback;
        this.linkedAccountsHolder = new LinkedAccountsHolder();
        this.loading = false;
    }

    // 0: account actions row, 1: section header, 2: linked account row
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        if (position == this.mailboxHeaderPosition || position == this.socialHeaderPosition) {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0:
                holder = new ManageAccountsDetailsDataAdapter$AccountActionsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.manage_accounts_account_actions, parent, false), this.onItemClickedCallback);
                break;
            case 1:
                holder = new ManageAccountsDetailsDataAdapter$LinkedAccountHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.manage_accounts_linked_account_header, parent, false));
                break;
            case 2:
                holder = new ManageAccountsDetailsDataAdapter$LinkedAccountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.manage_accounts_linked_account_item, parent, false), this.onItemClickedCallback);
                break;
            default:
                throw new IllegalArgumentException("Invalid View Type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The view type already chosen for this holder decides how it is bound, rather than
        // recomputing it from the position.
        int viewId = holder.getItemViewType();
        LinkedAccount acct;
        // Row 0 casts the account to AccountManager$Account to read its signed-in state, so the
        // account must be of that type.
        if (viewId == 0) {
            ((ManageAccountsDetailsDataAdapter$AccountActionsViewHolder) holder).setLoading(this.loading);
            ((ManageAccountsDetailsDataAdapter$AccountActionsViewHolder) holder).setSignedIn(((AccountManager$Account) this.account).isSignedIn());
        } else if (viewId == 1) {
            if (position == this.mailboxHeaderPosition) {
                ((ManageAccountsDetailsDataAdapter$LinkedAccountHeaderViewHolder) holder).setHeaderText(R.string.account_linked_accounts_mailbox_header);
            } else if (position == this.socialHeaderPosition) {
                ((ManageAccountsDetailsDataAdapter$LinkedAccountHeaderViewHolder) holder).setHeaderText(R.string.account_linked_accounts_social_header);
            }
        } else if (viewId == 2) {
            // Rows at or before the mailbox header, or at or after the social header, are social;
            // this also covers the case with no mailbox header. With 2 mailbox and 3 social
            // accounts the headers are at 1 and 4, so position 3 gives mailbox index 3 - 1 - 1 = 1
            // and position 6 gives social index 6 - 4 - 1 = 1.
            if (position <= this.mailboxHeaderPosition || position >= this.socialHeaderPosition) {
                acct = this.linkedAccountsHolder.getLinkedAccount(position - this.socialHeaderPosition - 1, 1);
                ((ManageAccountsDetailsDataAdapter$LinkedAccountViewHolder) holder).bind(acct);
            } else {
                acct = this.linkedAccountsHolder.getLinkedAccount(position - this.mailboxHeaderPosition - 1, 0);
                ((ManageAccountsDetailsDataAdapter$LinkedAccountViewHolder) holder).bind(acct);
            }
        }
    }

    @Override
    public int getItemCount() {
        int mailboxAccountsCount = this.linkedAccountsHolder.getLinkedAccountCount(0);
        // Each non-empty section adds its accounts plus one header row; an empty section adds
        // nothing.
        int itemCount = 0 + (mailboxAccountsCount > 0 ? mailboxAccountsCount + 1 : 0);
        int socialAccountsCount = this.linkedAccountsHolder.getLinkedAccountCount(1);
        int itemCount2 = itemCount + (socialAccountsCount > 0 ? socialAccountsCount + 1 : 0);
        // The extra 1 is the account actions row, so the list always has at least one row.
        return 1 + itemCount2;
    }

    public final void setLinkedAccounts(List<LinkedAccount> value) {
        this.linkedAccountsHolder.setLinkedAccounts(value);
        this.mailboxHeaderPosition = -1;
        this.socialHeaderPosition = -1;
        int mailboxAccountCount = this.linkedAccountsHolder.getLinkedAccountCount(0);
        int socialAccountCount = this.linkedAccountsHolder.getLinkedAccountCount(1);
        // Row 0 holds the account actions; section headers follow it
        if (mailboxAccountCount > 0) {
            // The mailbox header sits right after row 0 and its accounts start at 2, so the social
            // header follows the last mailbox row: with 2 mailbox accounts it lands at 4. When
            // there are no social accounts this position lies past the last row.
            int index = 1 + 1;
            this.mailboxHeaderPosition = 1;
            index += mailboxAccountCount;
            this.socialHeaderPosition = index;
        } else if (socialAccountCount > 0) {
            // With no mailbox accounts the social header takes the first slot after row 0.
            this.socialHeaderPosition = 1;
        }
        // Any row may change position, so the whole list is rebound.
        notifyDataSetChanged();
    }

    public final void stopLoading() {
        this.loading = false;
        // Only row 0 shows loading, so only it is rebound.
        notifyItemChanged(0);
    }

    public final void startLoading() {
        this.loading = true;
        notifyItemChanged(0);
    }
}
