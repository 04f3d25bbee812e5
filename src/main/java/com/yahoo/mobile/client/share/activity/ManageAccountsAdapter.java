/*
 * Feeds a RecyclerView that lists the user's accounts: position 0 is a header, each stored account
 * gets its own row, and outside edit mode one extra "add account" row comes last. The constructor
 * pulls the accounts from the account manager, sorts them and notifies the view, or reports an
 * empty set to the Callback. Account rows pass remove, info and toggle actions to the shared
 * Callback. Turning an account off shows a confirmation dialog only the first few times, counted
 * in shared preferences. When the toggle finishes, the completion listener puts the switch back in
 * step with the account's real state. The adapter holds one tooltip window and one shown-flag for
 * all rows, so the remove tooltip appears once per adapter.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.yahoo.mobile.client.android.fuji.widget.OrbImageView;
import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountViewController;
import com.yahoo.mobile.client.share.account.IAccount;
import com.yahoo.mobile.client.share.account.IAccountManager;
import com.yahoo.mobile.client.share.account.ImageLoader;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.CustomDialogHelper;
import com.yahoo.mobile.client.share.activity.ui.ToolTipWindow;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Adapter for Manage Accounts RecyclerView
 */
public class ManageAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes that getItemViewType returns and onCreateViewHolder switches on to pick a
     * layout and holder class.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ACCOUNT = 1;
    private static final int TYPE_ADD_ACCOUNT = 2;

    /**
     * Handed to every account and add-account holder, so all user actions from any row reach this
     * one listener.
     */
    Callback callback;
    /**
     * When true, the header text changes, the add-account row is left out of the count, and
     * account rows show the remove button instead of the switch.
     */
    boolean editMode;
    /** Accounts list */
    List<IAccount> accounts;
    /**
     * Set on the first edit-mode bind and never cleared here, so the remove tooltip is shown at
     * most once for each adapter instance.
     */
    boolean removeTooltipShown = false;
    private IAccountManager accountManager;
    /**
     * Shared by all account rows: bind shows it and the remove click dismisses it.
     */
    public ToolTipWindow toolTipWindow;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      final int viewType) {

        // Created lazily because a Context first becomes available here, and a row is always
        // created before it can be bound.
        if (toolTipWindow == null) {
            toolTipWindow = new ToolTipWindow(parent.getContext());
        }
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {

            case TYPE_HEADER:
                View headerItemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_header,
                                parent, false);
                viewHolder = new HeaderItemViewHolder(headerItemView);
                break;

            case TYPE_ACCOUNT:
                View accountItemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_account,
                                parent, false);
                viewHolder = new AccountItemViewHolder(accountItemView,
                        callback);
                break;

            case TYPE_ADD_ACCOUNT:
                View addAccountItemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_add_account,
                                parent, false);
                viewHolder = new AddAccountItemViewHolder(addAccountItemView,
                        callback);
                break;

            default:
                // Unreachable for the three codes getItemViewType produces.
                throw new IllegalArgumentException("view type not defined");
        }

        return viewHolder;
    }

    /**
     * loadAccounts runs inside the constructor, so the callback may get onAccountsEmpty before the
     * constructor returns.
     */
    public ManageAccountsAdapter(Callback callback, IAccountManager accountManager) {
        super();
        this.callback = callback;
        this.accountManager = accountManager;
        this.loadAccounts();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add-account row needs no per-position data, so only the header and account rows are
        // bound. The account manager is cast to AccountManager to reach its image loader, which
        // throws if another IAccountManager implementation was passed in.
        if (holder instanceof AccountItemViewHolder) {
            // Position 0 is the header, so accounts start at position 1.
            ((AccountItemViewHolder) holder)
                    .bind(accounts.get(position - 1), editMode, ((AccountManager) accountManager).getImageLoader());
        }  else if (holder instanceof HeaderItemViewHolder) {
            final HeaderItemViewHolder headerHolder = (HeaderItemViewHolder) holder;

            // The header text depends only on editMode, so toggling editMode needs a rebind of
            // position 0 to update it.
            if (editMode) {
                headerHolder.title.setText(headerHolder.itemView.getResources().
                        getString(R.string.yahoo_account_manage_accounts_edit_mode_header));
            } else {
                headerHolder.title.setText(headerHolder.itemView.getResources().
                        getString(R.string.yahoo_account_manage_accounts_header,
                                AccountUtils.getAppLabel(headerHolder.itemView.getContext())));
            }
        }
    }

    /**
     * Returns 0 when the list is null or empty per Util.isEmpty, so callers never touch a null
     * list.
     */
    public final int getAccountCount() {
        return !Util.isEmpty(accounts) ? accounts.size() : 0;
    }

    /**
     * In edit mode the "Add another account" item is hidden.
     */
    @Override
    public int getItemCount() {
        // One header row, plus one row per account, plus the add-account row outside edit mode.
        // Example: 3 accounts give 5 rows normally and 4 in edit mode.
        return getAccountCount() + (editMode ? 0 : 1) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            // The slot right after the last account is the add-account row. Example: with 3
            // accounts, position 4; in edit mode the count stops at 4, so position 4 is never
            // requested.
            if (position == accounts.size() + 1) {
                return TYPE_ADD_ACCOUNT;
            } else {
                return TYPE_ACCOUNT;
            }
        }
    }

    /**
     * Rebuilds the list from scratch on every call, sorted by AccountViewController.
     * notifyDataSetChanged runs in both branches, so an empty result still redraws as header (and
     * add row) only.
     */
    final void loadAccounts() {
        Set<IAccount> accountSet = accountManager.getAllAccounts();
        // A fresh list replaces the old one, so later position - 1 lookups use the new order.
        this.accounts = new ArrayList<>();

        if(Util.isEmpty(accountSet)){
            callback.onAccountsEmpty();
        } else {
            this.accounts.addAll(accountSet);
            AccountViewController.sortAccounts(this.accounts, null);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Holds only the header title; onBindViewHolder sets its text.
     */
    static class HeaderItemViewHolder extends RecyclerView.ViewHolder {

        final TextView title;


        public HeaderItemViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.account_manage_accounts_header);
        }
    }

    /**
     * An inner class rather than static so its rows can read and set the adapter's
     * removeTooltipShown and toolTipWindow. The fields below are reassigned on every bind as the
     * holder is recycled.
     */
    class AccountItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        protected Context context;
        private final TextView displayName;
        private final TextView email;
        private final OrbImageView profileImage;
        final SwitchCompat stateToggle;
        private final TextView removeButton;
        private final TextView infoButton;
        final CoordinatorLayout coordinator;
        protected Callback callback;
        IAccount account;

        /**
         * True when this row's yid equals the manager's current yid; used to put the active
         * indicator back after a cancelled disable.
         */
        boolean active;

        public AccountItemViewHolder(View itemView, Callback callback) {
            super(itemView);
            context = itemView.getContext();
            displayName = (TextView) itemView
                    .findViewById(R.id.account_display_name);
            email = (TextView) itemView.findViewById(R.id.account_email);
            profileImage = (OrbImageView) itemView
                    .findViewById(R.id.account_profile_image);

            stateToggle = (SwitchCompat) itemView
                    .findViewById(R.id.account_state_toggle);
            removeButton = (TextView) itemView
                    .findViewById(R.id.account_remove);
            infoButton = (TextView) itemView
                    .findViewById(R.id.account_info);
            coordinator =  (CoordinatorLayout) itemView
                    .findViewById(R.id.account_coordinator);

            this.callback = callback;
        }

        /**
         * Fills the row for one account. It sets the account first, then the name, email, avatar
         * and switch, then the visibility for the mode, and attaches the listeners last.
         */
        public final void bind(IAccount account, boolean isEditMode, ImageLoader imageLoader) {

            // Resource flag that limits the active indicator to single-user builds and hides the
            // info button there.
            final boolean singleUser = itemView.getContext().getResources().getBoolean(R.bool.ACCOUNT_SINGLE_USER);
            // Assigned before setChecked below: on a recycled holder the old listener is still
            // attached, and onCheckedChanged compares against this new account, so the
            // programmatic check matches and does nothing.
            this.account = account;
            final String yid = account.getYid();
            final String name = AccountUtils.getDisplayName(account);
            displayName.setText(name);
            infoButton.setContentDescription(itemView.getContext().getString(R.string.
                    account_accessibility_account_info_button_in_manage_account, account.getUsername()));

            final String currentYid = AccountManager.getInstance(itemView.getContext()).getCurrentYid();
            active = !Util.isNullOrEmpty(currentYid) && currentYid.equals(yid);

            // The indicator only appears for the current account in single-user mode; every other
            // case clears it and resets the accessibility text.
            if (active && singleUser) {
                showActiveIndicator();
            } else {
                clearActiveIndicator();
            }

            // The yid is shown as a second line only when it differs from the display name, so the
            // same text never appears twice.
            if (!Util.areEqual(name, yid)) {
                email.setText(yid);
                email.setVisibility(View.VISIBLE);
            } else {
                email.setVisibility(View.GONE);
            }


            imageLoader.loadImageInto(this.account.getUserGuid(), profileImage);

            stateToggle.setChecked(account.isSignInRequired());
            if (!isEditMode) {
                stateToggle.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.INVISIBLE);
                infoButton.setVisibility(View.VISIBLE);
            } else {
                stateToggle.setVisibility(View.INVISIBLE);
                removeButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.GONE);
                // Only the first row bound in edit mode shows the tooltip; the flag lives on the
                // adapter, so later rows skip it.
                if (!removeTooltipShown) {
                    removeTooltipShown = true;
                    toolTipWindow.show(removeButton, "Remove",
                            Html.fromHtml(context.getResources()
                                            .getString(R.string.yahoo_account_manage_accounts_remove_tooltip)),
                            0);
                }
            }

            // Dims the row at half alpha when the switch is off.
            applyEnabledState(stateToggle.isChecked());

            // Single-user builds hide the info button whatever the mode. Otherwise the click
            // handler is attached only to accounts that require sign-in.
            if (singleUser) {
                infoButton.setVisibility(View.GONE);
            } else {
                if (account.isSignInRequired()) {
                    infoButton.setOnClickListener(this);
                }
            }
            removeButton.setOnClickListener(this);
            removeButton.setContentDescription(itemView.getContext().getString(R.string.
                    account_accessibility_account_remove_manage_account, this.account.getUsername()));
            stateToggle.setOnCheckedChangeListener(this);
        }

        private void clearActiveIndicator() {
            displayName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            updateAccessibilityText();
        }

        /**
         * Adds the indicator drawable at the end of the name and announces the row as active.
         */
        final void showActiveIndicator() {
            //Set the active indicator icon.
            displayName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.yahoo_account_active_account_indicator, 0);
            this.itemView.setContentDescription(account.getUsername() + " "
                    + itemView.getContext().getString(R.string.account_content_desc_active));
        }

        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.account_remove) {
                // -1 means the row has no adapter position, for example while it is being removed,
                // so the click is ignored.
                if (getAdapterPosition() != -1) {
                    callback.onRemoveAccount(getAdapterPosition(), account);
                    toolTipWindow.dismiss();
                }
            } else if (id == R.id.account_info) {
                final EventParams params = new EventParams();
                params.put("initiated_from", "manage_accounts");
                AccountUtils.trackEventWithCode("asdk_account_info_tap", true, params, 3);
                callback.onAccountInfoClick(account);
            }
        }

        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            // Handles a change to the switch. A listener is built first to resync the row once the
            // callback finishes. The code then either asks for confirmation or calls
            // onToggleAccount directly.
            if (buttonView.getId() == R.id.account_state_toggle) {
                // Create an on toggle complete listener
                final AccountToggleCompleteListener listener = new AccountToggleCompleteListener() {
                    @Override
                    public final void onToggleComplete() {
                        // The snackbar appears only when the account was turned off. Both UI
                        // blocks are posted to the main looper, so views are touched on the main
                        // thread whichever thread calls onToggleComplete.
                        if (!isChecked) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Snackbar snackbar = Snackbar.make(coordinator,
                                            R.string.account_disable_message, Snackbar.LENGTH_SHORT);
                                    // Color the snackbar background
                                    snackbar.getView().setBackground(itemView.getContext().
                                            getResources().getDrawable(R.drawable.yahoo_account_snackbar_bg_disable));
                                    snackbar.show();
                                    clearActiveIndicator();
                                }
                            });
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Sets the switch to the account's actual state, so a failed
                                // toggle flips it back. That call matches the account and is
                                // ignored by the check below.
                                stateToggle.setChecked(account.isSignInRequired());
                                updateAccessibilityText();
                            }
                        });
                        final EventParams params = new EventParams();
                        params.put("enable", isChecked);
                        // success is true when the account ended in the state the user asked for.
                        params.put("success", isChecked == account.isSignInRequired());
                        AccountUtils.trackEventWithCode("asdk_manage_accounts_toggle", true, params,
                                3);
                    }
                };

                // Acts only when the switch differs from the account; this is what makes the
                // programmatic setChecked calls elsewhere no-ops.
                if (isChecked != account.isSignInRequired()) {
                    final SharedPreferences sharedPreferences = context.getSharedPreferences(
                            AccountUtils.getPreferencesName(), Context.MODE_PRIVATE);
                    //Get the current value of the counter
                    int counter = sharedPreferences.getInt(
                            "toggle_account_dialog_confirmation_counter", 1);

                    if (counter <= 5 && !isChecked) {
                        if (active) {
                            // The indicator is hidden while the dialog is up; the cancel path
                            // restores it.
                            clearActiveIndicator();
                        }
                        // Captured now because the dialog button fires later, when the position
                        // could be read again only after the view changed.
                        final int adapterPosition = getAdapterPosition();

                        final Dialog dialog = new Dialog(context);
                        final String title = context.getResources().getString(R.string
                                .yahoo_account_toggle_off_account_dialog_title);
                        final String desc = context.getResources().getString(R.string
                                .yahoo_account_toggle_off_account_dialog_desc);
                        final String positiveButtonText = context.getResources().getString(R.string
                                .yahoo_account_toggle_off_account_dialog_button);
                        final String negativeButtonText = context.getResources().getString(R.string.cancel);

                        CustomDialogHelper.showTwoVerticalButtonDialog(dialog,
                                title,
                                desc,
                                positiveButtonText,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View onClickView) {
                                        // The context is cast to Activity, so
                                        // this row must only be inflated inside that activity.
                                        if (!((Activity) context).isFinishing()) {
                                            dialog.dismiss();
                                            // Confirmed: forward to the callback with the captured
                                            // position and the resync listener.
                                            callback.onToggleAccount(adapterPosition, account, listener);
                                        }
                                    }
                                },
                                negativeButtonText,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View onClickView) {
                                        if (!((Activity) context).isFinishing()) {
                                            dialog.dismiss();
                                            // The account still requires sign-in, so switching
                                            // back on matches it and onCheckedChanged does
                                            // nothing.
                                            stateToggle.setChecked(true);
                                            applyEnabledState(stateToggle.isChecked());
                                            // The indicator cleared when the dialog opened comes
                                            // back.
                                            if (active) {
                                                showActiveIndicator();
                                            }
                                        }
                                    }
                                });
                        // Without cancel or outside-touch dismissal, the user must press a button,
                        // so the switch is always either forwarded or restored.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        sharedPreferences.edit().putInt("toggle_account_dialog_confirmation_counter",
                                counter + 1).apply();
                    } else {
                        callback.onToggleAccount(getAdapterPosition(), account, listener);
                    }
                    // Dims or undims the row right away by the requested state; the completion
                    // listener later corrects the switch if the toggle did not take.
                    applyEnabledState(isChecked);
                }
            }
        }

        /**
         * Labels the switch with the username and the row as enabled or disabled, based on the
         * account rather than the switch.
         */
        protected final void updateAccessibilityText() {
            String userName = account.getUsername();
            stateToggle.setContentDescription(itemView.getContext().getString(
                    R.string.account_accessibility_account_switch_in_manage_account, userName));
            if (account.isSignInRequired()) {
                itemView.setContentDescription(userName + " "
                        + itemView.getContext().getString(R.string.account_enabled));
            } else {
                // The info button is disabled for such accounts by applyEnabledState, so focus is
                // taken off it.
                infoButton.clearFocus();
                itemView.setContentDescription(userName + " "
                        + itemView.getContext().getString(R.string.account_disabled));
            }
        }

        final void applyEnabledState(boolean enabled) {
            // Half alpha for a disabled account; the info button is also disabled so it can't be
            // tapped.
            float alpha = enabled ? 1.0f : 0.5f;
            displayName.setAlpha(alpha);
            profileImage.setAlpha(alpha);
            email.setAlpha(alpha);
            infoButton.setAlpha(alpha);
            infoButton.setEnabled(enabled);
        }
    }

    class AddAccountItemViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        private final Callback callback;

        public AddAccountItemViewHolder(View itemView, Callback callback) {
            super(itemView);
            this.callback = callback;
            // The whole row is the tap target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            AccountUtils.trackEventWithCode("asdk_manage_accounts_add_account", true,
                    new EventParams(), 3);
            callback.onAddAccountClick();
        }
    }

    /**
     * Implemented by the host screen; every action from the list arrives here.
     */
    public interface Callback {

        /**
         * Add Account Click Event Listener
         */
        void onAddAccountClick();

        /**
         * Remove Account Click Event Listener
         *
         * @param adapterPosition element position in Adapter
         * @param account         the account to remove
         */
        void onRemoveAccount(int adapterPosition, IAccount account);

        /**
         * Account Info Icon - onClick Listener
         *
         * @param account the account whose info was requested
         */
        void onAccountInfoClick(IAccount account);

        /**
         * Account Toggle Button Click Listener
         *
         * @param adapterPosition element position in Adapter
         * @param account         the account to toggle
         */
        void onToggleAccount(int adapterPosition, IAccount account, AccountToggleCompleteListener cb);

        /**
         * Called from loadAccounts when the manager has no accounts, including during
         * construction.
         */
        void onAccountsEmpty();

    }

    /**
     * Given to onToggleAccount; the implementer calls it when the toggle ends so the row can
     * resync its switch and log the result.
     */
    public interface AccountToggleCompleteListener {
        void onToggleComplete();
    }
}
