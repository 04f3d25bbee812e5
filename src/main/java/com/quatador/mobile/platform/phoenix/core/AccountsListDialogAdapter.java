/*
 * Backs the account switcher dialog's list. Each stored account becomes a row, followed by an
 * add-account row and, unless the dialog was opened for a QR code scan, a manage-accounts row. The
 * list is sorted when the adapter is attached to its RecyclerView, which also captures the context
 * that every current-account lookup needs, and again on each updateAccounts call. Row taps go to a
 * weakly held AccountSwitcherAdaptorListener. Switching to another account first checks
 * connectivity and disassociates notifications from the signed-in account, then records the new
 * current account and re-sorts the list on the main thread.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * In QR code scan mode the current account is not sorted first and does not get its own row
 * layout, the info and key icons are hidden, and tapping an account only reports it.
 */
class AccountsListDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until onAttachedToRecyclerView runs. isCurrentAccount, binding and the click paths all
     * read it, so none of them may run before the adapter is attached.
     */
    @VisibleForTesting
    Context context;

    private List<IAccount> accounts;

    private boolean qrCodeScan;

    /**
     * Held weakly so the adapter does not keep the listener alive; the caller must keep its own
     * reference for callbacks to arrive.
     */
    private WeakReference<AccountSwitcherAdaptorListener> listenerRef;

    /**
     * The list is stored unsorted here, because sorting needs the context to find the current
     * account and the context only arrives on attachment.
     */
    AccountsListDialogAdapter(List<IAccount> accounts, AccountListDialogFragment.TriggerEvent triggerEvent) {
        this.accounts = accounts;
        this.qrCodeScan = triggerEvent == AccountListDialogFragment.TriggerEvent.QR_CODE_SCAN;
    }

    /**
     * Puts the current account ahead of every other one unless in QR scan mode, then falls back to
     * user name order. Example: with current account bob and others Alice and carol, the order is
     * bob, Alice, carol; in QR mode it is Alice, bob, carol.
     */
    private int compareAccounts(IAccount a1, IAccount a2) {
        if (!qrCodeScan) {
            if (isCurrentAccount(a1)) {
                return -1;
            }
            if (isCurrentAccount(a2)) {
                return 1;
            }
        }
        return compareUserNames(a1, a2);
    }

    /**
     * Compare user names ignoring case. Accounts without a user name come first.
     * @param a1 the first account
     * @param a2 the second account
     * @return a negative integer, zero, or a positive integer as the first account is less
     *         than, equal to, or greater than the second account.
     */
    @VisibleForTesting
    int compareUserNames(IAccount a1, IAccount a2) {
        if (a1.getUserName() == null && a2.getUserName() != null) {
            return -1;
        }
        if (a1.getUserName() != null && a2.getUserName() == null) {
            return 1;
        }
        if (a1.getUserName() == null && a2.getUserName() == null) {
            return 0;
        }
        // Both names are non-null here, and case is ignored, so "alice" against "Bob" is negative
        // and alice sorts first despite the upper-case B.
        return a1.getUserName().compareToIgnoreCase(a2.getUserName());
    }

    /**
     * Reads the stored name on every call instead of caching it, so sorting and row types follow
     * changes made through CurrentAccount.set.
     */
    String getCurrentAccountName() {
        return CurrentAccount.get(context);
    }

    @Override
    public int getItemCount() {
        // Example: with 3 accounts this gives 5 rows outside QR mode, with positions 3 and 4 as
        // the extra rows, or 4 rows in QR mode.
        return qrCodeScan ? accounts.size() + 1 : accounts.size() + 2;
    }

    // view types: 0 current account, 1 other account, 3 add account, 4 manage accounts
    @Override
    public int getItemViewType(int position) {
        // Account rows fill positions 0 to size - 1, so the next position is the add-account row
        // and the one after it the manage-accounts row. In QR mode, position size + 1 is never
        // requested, because getItemCount stops at size + 1.
        final int size = accounts.size();
        if (position == size) {
            return 3;
        }
        if (position == size + 1) {
            return 4;
        }
        // Only the current account gets the distinct layout, and in QR mode every account uses the
        // plain one.
        return isCurrentAccount(accounts.get(position)) && !qrCodeScan ? 0 : 1;
    }

    /**
     * @param accounts accounts to show in the dialog
     * @return sorted list of accounts to populate dialog
     */
    @VisibleForTesting
    List<IAccount> sortAccounts(List<IAccount> accounts) {
        // Sorts a copy, so the caller's list keeps its order; an empty input comes back as an
        // empty copy without sorting.
        List<IAccount> sortedAccounts = new ArrayList<>(accounts);
        if (!accounts.isEmpty()) {
            Collections.sort(sortedAccounts, this::compareAccounts);
        }
        return sortedAccounts;
    }

    /**
     * Determines if account is the current default
     * @param account (not null) for display
     * @return boolean
     */
    @VisibleForTesting
    boolean isCurrentAccount(@NonNull IAccount account) {
        // Null when no current account is stored, in which case no row counts as current.
        String currentAccount = getCurrentAccountName();
        if (currentAccount == null) {
            return false;
        }
        // Case-insensitive, so Bob and bob match; an account with a null user name never matches.
        return currentAccount.equalsIgnoreCase(account.getUserName());
    }

    /**
     * Replaces any earlier listener.
     */
    void setListener(AccountSwitcherAdaptorListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    void updateAccounts(List<IAccount> accounts) {
        // Re-sorting keeps the current account at the top after a switch. notifyDataSetChanged
        // rebinds every row, because any position may have moved.
        this.accounts = sortAccounts(accounts);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Captured here because the constructor receives no context. The application context
        // outlives the dialog, so holding it does not pin the RecyclerView's own context.
        this.context = recyclerView.getContext().getApplicationContext();
        // First real sort, now that isCurrentAccount can reach the current account through the
        // context.
        this.accounts = sortAccounts(accounts);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        // The add-account and manage-accounts rows carry no per-position data, so only account
        // rows are bound.
        if (viewType == 0 || viewType == 1) {
            ((AccountItemViewHolder) holder).bind(accounts.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new AccountItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(com.quatador.mobile.switcher.R.layout.phoenix_account_list_dialog_item_current_account, parent, false));
            case 1:
                return new AccountItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(com.quatador.mobile.switcher.R.layout.phoenix_account_list_dialog_item_noncurrent_account, parent, false));
            case 3:
                return new AddAccountItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(com.quatador.mobile.switcher.R.layout.phoenix_account_list_dialog_item_add_account, parent, false), qrCodeScan);
            case 4:
                return new ManageAccountsItemViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(com.quatador.mobile.switcher.R.layout.phoenix_account_list_dialog_item_manage_account, parent, false));
        }
        // Reached for any view type other than 0, 1, 3 and 4, for example 2.
        throw new IllegalArgumentException("view type not defined");
    }

    /**
     * Row for one account, used by both the current and non-current layouts. It listens for taps
     * on the whole row and on its info and key icons, and routes them all through onClick.
     */
    class AccountItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Set by bind; onClick acts on whichever account was bound last, so the holder must be
         * bound before it can be tapped.
         */
        @VisibleForTesting
        IAccount account;
        final TextView usernameView;
        final TextView infoView;
        private final ImageView alertView;
        private View rootView;
        private final TextView displayNameView;
        private final ImageView keyView;
        private final ImageView profileImageView;
        private LinearLayout namesLayout;

        AccountItemViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            itemView.setOnClickListener(this);
            displayNameView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_display_name);
            usernameView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_username);
            profileImageView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_profile_image);
            infoView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_info);
            infoView.setOnClickListener(this);
            keyView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_key);
            keyView.setOnClickListener(this);
            alertView = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_alert);
            namesLayout = itemView.findViewById(com.quatador.mobile.switcher.R.id.account_names);
        }

        private void dismissProgress() {
            if (listenerRef == null || listenerRef.get() == null) {
                return;
            }
            listenerRef.get().dismissProgressDialog();
        }

        /**
         * Runs on the main thread through postAccountPicked. It stores the picked account as
         * current, re-sorts and refreshes the list, then reports the tap to the listener.
         */
        private void onAccountPicked(int currentPosition, IAccount account) {
            EventLogger.getInstance().logEvent("phnx_account_switcher_account_picked", null);
            // The user name is read from the account argument, not from the adapter's list, so a
            // change to the list after the tap does not matter.
            CurrentAccount.set(context, account.getUserName());
            updateAccounts(accounts);
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onTapAccount(account);
            }
        }

        private void tapAccount(IAccount account) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onTapAccount(account);
            }
        }

        private void tapAccountInfo(IAccount account) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onTapAccountInfo(account);
            }
        }

        private void tapAccountKey(IAccount account) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onTapAccountKey(account);
            }
        }

        private void showProgress() {
            if (listenerRef == null || listenerRef.get() == null) {
                return;
            }
            listenerRef.get().showProgressDialog();
        }

        private void postAccountPicked(IAccount account, int currentPosition) {
            // Always posts to the main looper, so the switch and list refresh run on the main
            // thread even when called from the disassociate callbacks.
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> onAccountPicked(currentPosition, account));
        }

        void bind(IAccount account) {
            this.account = account;
            bindNames(account);
            ImageLoader.loadImageIntoView(
                    AccountNetworkAPI.getInstance(context).getOkHttpClient(),
                    context, account.getImageUri(), profileImageView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) namesLayout.getLayoutParams();
            if (qrCodeScan) {
                infoView.setVisibility(View.GONE);
                keyView.setVisibility(View.GONE);
            }
            if (shouldHideKeyIcon()) {
                keyView.setVisibility(View.GONE);
            }
            // An active account's names end before the key icon. An inactive account's names end
            // before the now visible alert icon, so the names never run under the trailing icon.
            if (account.isActive()) {
                alertView.setVisibility(View.INVISIBLE);
                layoutParams.addRule(RelativeLayout.START_OF, com.quatador.mobile.switcher.R.id.account_key);
            } else {
                alertView.setVisibility(View.VISIBLE);
                layoutParams.addRule(RelativeLayout.START_OF, com.quatador.mobile.switcher.R.id.account_alert);
            }
            namesLayout.setLayoutParams(layoutParams);
        }

        @VisibleForTesting
        Account getAuthAccount() {
            // Resolves the signed-in account through AuthManager. An empty or null name gives
            // null, which onClick treats as nothing to disassociate.
            String currentUserName = getCurrentUserName();
            if (!TextUtils.isEmpty(currentUserName)) {
                return (Account) AuthManager.getInstance(context).getAccount(currentUserName);
            }
            return null;
        }

        @VisibleForTesting
        String getCurrentUserName() {
            return AccountUtils.getCurrentAccountName(context);
        }

        void bindNames(IAccount account) {
            String username = account.getUserName();
            String displayName = account.getDisplayName();
            // With no display name, the user name moves into the display name slot. The user name
            // view is made invisible rather than gone, so it keeps its space in the layout.
            if (TextUtils.isEmpty(displayName)) {
                displayNameView.setText(username);
                usernameView.setVisibility(View.INVISIBLE);
            } else {
                displayNameView.setText(displayName);
                usernameView.setText(username);
                usernameView.setVisibility(View.VISIBLE);
            }
        }

        boolean shouldHideKeyIcon() {
            return !GlobalUtils.DependencyUtils.isAccountKeyAvailable();
        }

        @Override
        public void onClick(View v) {
            // An inactive account is reported as invalid whichever part of the row was tapped,
            // before any other branch is checked.
            if (!account.isActive()) {
                AccountSwitcherAdaptorListener listener = listenerRef.get();
                listener.onTapInvalidAccount(account.getUserName());
                return;
            }
            if (v == infoView) {
                tapAccountInfo(account);
            } else if (v == keyView) {
                tapAccountKey(account);
            } else if (qrCodeScan) {
                tapAccount(account);
            } else if (!isCurrentAccount(account)) {
                // Switching needs the network, so without a connection an error dialog is shown
                // and nothing changes.
                if (!AccountNetworkAPI.isNetworkConnected(v.getContext())) {
                    AccountMessenger.showErrorDialog(v.getContext(), v.getContext().getString(R.string.phoenix_unable_to_use_this_account), v.getContext().getString(R.string.phoenix_no_internet_connection_and_try_again));
                } else {
                    final Account authAccount = getAuthAccount();
                    // When someone is signed in, notifications are disassociated from that account
                    // before the switch, with a progress dialog shown meanwhile.
                    if (authAccount != null) {
                        showProgress();
                        authAccount.disassociateNotifications(v.getContext(), new OnDisassociateCompleteListener() {
                            @Override
                            public void onError(int errorCode) {
                                dismissProgress();
                                if (errorCode == 401 || errorCode == 403) { // switch anyway when the credentials are rejected
                                    postAccountPicked(account, getAdapterPosition());
                                } else {
                                    // Any other error keeps the current account and posts an error
                                    // dialog to the main thread.
                                    final Handler mainHandler = new Handler(Looper.getMainLooper());
                                    mainHandler.post(() -> AccountMessenger.showErrorDialog(v.getContext(), v.getContext().getString(R.string.phoenix_unable_to_use_this_account), v.getContext().getString(R.string.phoenix_try_again_error)));
                                }
                            }

                            @Override
                            public void onSuccess() {
                                dismissProgress();
                                postAccountPicked(account, getAdapterPosition());
                            }
                        });
                    } else {
                        // There is no signed-in account to clean up, so the switch happens right
                        // away.
                        postAccountPicked(account, getAdapterPosition());
                    }
                }
            }
        }
    }

    /**
     * Trailing add-account row; any tap asks the listener to start sign-in. In QR mode the row
     * gets a white background, a QR-specific icon, and margins from the oob_add_account dimensions
     * that replace its layout params.
     */
    class AddAccountItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AddAccountItemViewHolder(View itemView, Boolean qrCodeScan) {
            super(itemView);
            if (qrCodeScan) {
                itemView.setBackgroundColor(Color.WHITE);
                ImageView qrCodeScanAddAccount = itemView.findViewById(com.quatador.mobile.switcher.R.id.phoenix_add_account);
                qrCodeScanAddAccount.setImageResource(com.quatador.mobile.switcher.R.drawable.qr_accounts_add_account);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins((int) itemView.getContext().getResources().getDimension(com.quatador.mobile.switcher.R.dimen.oob_add_account_margin_left),
                        (int) itemView.getContext().getResources().getDimension(com.quatador.mobile.switcher.R.dimen.oob_add_account_margin_top),
                        (int) itemView.getContext().getResources().getDimension(com.quatador.mobile.switcher.R.dimen.oob_add_account_margin_right),
                        (int) itemView.getContext().getResources().getDimension(com.quatador.mobile.switcher.R.dimen.oob_add_account_margin_bottom));
                itemView.setLayoutParams(layoutParams);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onTapSignIn();
            }
        }

    }

    /**
     * Manage-accounts row, which exists only outside QR mode; a tap is forwarded to the listener's
     * onTapManageAccount.
     */
    class ManageAccountsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ManageAccountsItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onTapManageAccount();
            }
        }
    }


}
