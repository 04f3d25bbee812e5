/*
 * Feeds a RecyclerView one flat list made of three sections: the account info rows held in items,
 * then a linked-accounts header with one row per linked account, then an optional remove-account
 * button. Each view type is the layout resource id of its row. getItemViewType picks the id from
 * the position, onCreateViewHolder inflates that id and builds the matching holder, and
 * onBindViewHolder fills it. update and updateLinkedAccounts replace the data and then call
 * notifyDataSetChanged. Clicks on info rows, the unlink icon and the remove button all go back
 * through the one Callback passed to the constructor.
 */
package com.yahoo.mobile.client.share.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.model.AccountInfoFeature;
import com.yahoo.mobile.client.share.account.model.AccountInfoGroup;
import com.yahoo.mobile.client.share.account.model.AccountInfoGroupItem;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.LinkedAccountsHolder;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.List;

public class AccountInfoAdapter extends RecyclerView.Adapter {
    private final Callback callback;
    private final boolean compact;
    private final int groupColumns = 1;
    private final int itemColumns = 1;
    /**
     * Counting and binding both read this holder with getAccounts(0), so the size of the linked
     * section and the rows bound from it come from the same list.
     */
    final LinkedAccountsHolder linkedAccounts;
    /**
     * AccountInfoGroup entries show as section headers and all other entries show as clickable
     * item rows. This list always fills positions 0 to items.size() - 1.
     */
    List<AccountInfoGroupItem> items = new ArrayList<AccountInfoGroupItem>();
    /**
     * When true, one last position is added for the remove-account button. Only applyFeatures
     * changes it.
     */
    boolean showRemoveAccount = false;

    /** Listener interface for account info item click, remove account click and unlink click **/
    public interface Callback {
        // item click
        public void onItemSelected(String extra, String action);
        // remove account click
        public void onRemoveAccount();
        // unlink mail
        public void onLinkedAccountUnlink(LinkedAccount account);
    }

    public AccountInfoAdapter(Callback callback, boolean compactMode) {
        this.callback = callback;
        linkedAccounts = new LinkedAccountsHolder();
        compact = compactMode;
    }

    /** Account info item view holder **/
    protected static class AccountInfoItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView titleText;
        final TextView subtitleText;
        /**
         * Set in onBindViewHolder from the item's authLevel and passed as the first argument of
         * onItemSelected.
         */
        String itemExtra;
        /**
         * Set from the item's href and passed as the second argument of onItemSelected.
         */
        String itemKey;
        private final Callback callback;

        public AccountInfoItemViewHolder(View view, Callback callback) {
            super(view);
            // The whole row takes the click, not only the title.
            view.setOnClickListener(this);
            titleText = (TextView) view.findViewById(R.id.account_info_item_title);
            subtitleText = (TextView) view.findViewById(R.id.account_info_item_subtitle);
            this.callback = callback;
        }

        @Override
        public void onClick(View v) {
            EventParams eventSection = new EventParams();

            // The tap event asdk_account_info_item_tap is logged with the visible title as its
            // reason, before the callback runs.
            eventSection.put("reason", titleText.getText());
            AccountUtils.trackEventWithCode("asdk_account_info_item_tap",
                    true, eventSection, 3);

            callback.onItemSelected(itemExtra, itemKey);
        }
    }

    /** Remove Account button view holder **/
    static class RemoveAccountButtonHolder extends RecyclerView.ViewHolder {
        final Button removeButton;
        private final Callback callback;

        public RemoveAccountButtonHolder(View itemView, Callback callback) {
            super(itemView);
            removeButton = (Button) itemView.findViewById(R.id.account_remove_button);
            this.callback = callback;
            // The button takes the click, not the row, and reports onRemoveAccount with no
            // arguments.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RemoveAccountButtonHolder.this.callback.onRemoveAccount();
                }
            });
        }
    }

    /** Linked Account title view holder **/
    static class LinkedAccountHeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView headerText;

        public LinkedAccountHeaderViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.linked_account_header);
        }
    }

    /** Group Header title viewholder **/
    protected static class AccountInfoGroupViewHolder extends RecyclerView.ViewHolder {
        final TextView headerText;

        public AccountInfoGroupViewHolder(View view) {
            super(view);
            headerText = (TextView) view.findViewById(R.id.yahoo_account_info_header);
        }
    }

    /** Linked Account item view holder **/
    static class LinkedAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final Callback callback;
        /**
         * Set on each bind, so a recycled holder reports the account it shows now, not the one it
         * was created for.
         */
        LinkedAccount account;
        final TextView nameText;
        private final ImageView unlinkIcon;

        public LinkedAccountViewHolder(View view, Callback callback) {
            super(view);
            this.callback = callback;
            nameText = (TextView) view.findViewById(R.id.yahoo_account_linked_account_name);
            unlinkIcon = (ImageView) view.findViewById(R.id.yahoo_account_linked_account_unlink_icon);
            // Only the unlink icon listens for clicks; tapping the name does nothing.
            unlinkIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            callback.onLinkedAccountUnlink(account);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder;
        // Because viewType is itself a layout id, it is inflated directly. attachToRoot is false
        // because RecyclerView attaches the row itself. Any id not listed here throws.
        if (viewType == R.layout.yahoo_account_account_info_group) {
            View view = inflater.inflate(viewType, parent, false);
            holder = new AccountInfoGroupViewHolder(view);
        } else if (viewType == R.layout.yahoo_account_account_info_item) {
            View view = inflater.inflate(viewType, parent, false);
            holder = new AccountInfoItemViewHolder(view, callback);
        } else if (viewType == R.layout.yahoo_account_account_info_linked_accounts_header) {
            View view = inflater.inflate(viewType, parent, false);
            holder = new LinkedAccountHeaderViewHolder(view);
        } else if (viewType == R.layout.yahoo_account_account_info_linked_account_item) {
            View view = inflater.inflate(viewType, parent, false);
            holder = new LinkedAccountViewHolder(view, callback);
        } else if (viewType == R.layout.yahoo_account_account_info_remove_account) {
            View view = inflater.inflate(viewType, parent, false);
            holder = new RemoveAccountButtonHolder(view, callback);
        } else {
            throw new IllegalArgumentException("Invalid View Type");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == R.layout.yahoo_account_account_info_group) {
            // Leaves the holder unbound when items is empty.
            if (items.isEmpty() || position > items.size()) {
                return;
            }
            AccountInfoGroupItem accountInfoGroupItem = items.get(position);
            AccountInfoGroupViewHolder groupViewHolder = (AccountInfoGroupViewHolder) holder;
            AccountInfoGroup accountInfoGroup = (AccountInfoGroup) accountInfoGroupItem;
            groupViewHolder.headerText.setText(accountInfoGroup.title);
            // Screen readers hear a heading prefix followed by the group title.
            groupViewHolder.headerText.setContentDescription(groupViewHolder.itemView.getContext()
                    .getString(R.string.account_accessibility_heading)
                    + accountInfoGroup.title);

            // Only a group with an empty title gets the explicit yahoo_account_info_header_height.
            // A group with a non-empty title keeps the height its layout gives it.
            if (Util.isEmpty(accountInfoGroup.title)) {
                RecyclerView.LayoutParams layoutParams =
                        (RecyclerView.LayoutParams) groupViewHolder.headerText.getLayoutParams();
                layoutParams.height = groupViewHolder.headerText.getResources().getDimensionPixelSize(R.dimen.yahoo_account_info_header_height);
                groupViewHolder.headerText.setLayoutParams(layoutParams);
            }
        } else if (viewType == R.layout.yahoo_account_account_info_item) {
            if (items.isEmpty() || position > items.size()) {
                return;
            }
            AccountInfoGroupItem accountInfoItem = items.get(position);
            AccountInfoItemViewHolder itemViewHolder = (AccountInfoItemViewHolder) holder;
            itemViewHolder.titleText.setText(accountInfoItem.title);
            itemViewHolder.titleText.setContentDescription(accountInfoItem.title
                    + itemViewHolder.itemView.getContext().getString(R.string.account_accessibility_button));
            itemViewHolder.subtitleText.setText(accountInfoItem.description);
            // href and authLevel are kept on the holder so that onClick can pass them without
            // looking the item up again.
            itemViewHolder.itemKey = accountInfoItem.href;
            itemViewHolder.itemExtra = accountInfoItem.authLevel;
        } else if (viewType == R.layout.yahoo_account_account_info_linked_accounts_header) {
            LinkedAccountHeaderViewHolder viewHolder = (LinkedAccountHeaderViewHolder) holder;
            int headerId;
            // The header always shows the mailbox header string.
            headerId = R.string.account_linked_accounts_mailbox_header;
            viewHolder.headerText.setText(headerId);
        } else if (viewType == R.layout.yahoo_account_account_info_linked_account_item) {
            List<LinkedAccount> linkedAccountsList = linkedAccounts.getAccounts(0);
            // linked accounts follow the info items and the linked accounts header
            int linkedOffset = position - items.size() - 1;
            // Example: with 3 info items, position 3 is the header and position 4 is the first
            // linked account, since 4 - 3 - 1 = 0.
            LinkedAccount linkedAccount = linkedAccountsList.get(linkedOffset);
            LinkedAccountViewHolder viewHolder = (LinkedAccountViewHolder) holder;
            viewHolder.account = linkedAccount;
            viewHolder.nameText.setText(linkedAccount.getName());
        } else if (viewType == R.layout.yahoo_account_account_info_remove_account) {
            RemoveAccountButtonHolder viewHolder = (RemoveAccountButtonHolder)holder;
            viewHolder.removeButton.setText(R.string.account_info_remove_account_button_text);
        } else {
            throw new IllegalArgumentException("Invalid View Type");
        }
    }

    /**
     * The linked section is the accounts plus one header row, or nothing when there are no
     * accounts. So 2 accounts give 3 and 0 accounts give 0.
     */
    private int getLinkedSectionSize() {
        int size = linkedAccounts.getAccounts(0).size();
        return size > 0 ? size+1 : size;
    }

    @Override
    public int getItemCount() {
        // Example: 3 items, 2 linked accounts and the remove button give 3 + 3 + 1 = 7 rows.
        int size = items.size() + getLinkedSectionSize();
        return showRemoveAccount ? size + 1 : size;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the info items map, in order, to the linked header, the linked rows and
        // then the remove button. With 3 items and 2 accounts, position 3 is the header, 4 and 5
        // are accounts, and 6 is the button.
        if(position >= items.size()) {
            int size = getLinkedSectionSize();
            if(size > 0) {
                if(position == items.size())
                    return R.layout.yahoo_account_account_info_linked_accounts_header;
                if(position < size + items.size())
                    return R.layout.yahoo_account_account_info_linked_account_item;
                if (showRemoveAccount)
                    return R.layout.yahoo_account_account_info_remove_account;
            } else {
                if (showRemoveAccount)
                    return R.layout.yahoo_account_account_info_remove_account;
            }
            // Reached when the position falls past the linked rows and no remove button is shown.
            throw new IllegalArgumentException("Invalid View Type");
        }
        AccountInfoGroupItem accountInfoGroupItem = items.get(position);
        // The class of the entry decides header or row, not its content.
        if (accountInfoGroupItem instanceof AccountInfoGroup) {
            return R.layout.yahoo_account_account_info_group;
        } else {
            return R.layout.yahoo_account_account_info_item;
        }
    }

    /**
     * Shows the given groups and applies the features (the remove-account button).
     */
    final void update(List<AccountInfoGroup> groups, List<AccountInfoFeature> features) {
        // The old entries are replaced rather than appended to. Linked accounts are left as they
        // are.
        items.clear();
        items.addAll(groups);
        // Features are applied before notifyDataSetChanged so that the same refresh already counts
        // the button.
        applyFeatures(features);
        notifyDataSetChanged();
    }

    /**
     * Replaces the linked accounts shown after the info items.
     */
    final void updateLinkedAccounts(List<LinkedAccount> accounts) {
        // A new list changes getLinkedSectionSize, which shifts every position after the info
        // items, so the whole list is refreshed.
        linkedAccounts.setLinkedAccounts(accounts);
        notifyDataSetChanged();
    }

    final void applyFeatures(List<AccountInfoFeature> features) {
        // A null or empty list leaves showRemoveAccount at its previous value.
        if (features == null || features.isEmpty()) {
            return;
        }
        for (final AccountInfoFeature feature : features) {
            // The name is matched ignoring case, and only the first match counts; any later
            // duplicate is ignored.
            if (feature.name.equalsIgnoreCase("removeAccount")) {
                showRemoveAccount = feature.enabled;
                return;
            }
        }
    }
}
