/*
 * Backs the manage-accounts list. It holds a header row, one row per account, and, outside edit
 * mode, an add-account row plus optional sign-in-options and QR-scanner rows. Accounts are loaded
 * from the auth manager, sorted and kept here, and adapter positions are offset by one from list
 * indexes because of the header. Row actions (remove, toggle, info, alert, add, scan) are not
 * applied here but passed to the Callback, which reports back through removeAccount,
 * notifyAccountSetChanged or the result runnable handed over with a toggle. Edit mode swaps each
 * account row's toggle and info button for a remove button and hides the trailing rows.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.widget.SwitchCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.yahoo.mobile.client.share.util.Util;

import io.embrace.android.embracesdk.ViewSwazzledHooks;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

class ManageAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives the user actions from the rows; positions passed to it come from
     * getAdapterPosition, so the account index is position minus one, which is what removeAccount
     * expects.
     */
    public interface Callback {
        void onRemoveAccount(int position, IAccount account);

        void onNoAccountsFound();

        void onAddAccount();

        void onQrScannerClick();

        void onAccountInfoClick(IAccount account);

        void onAccountAlertClick(String username);

        /**
         * When run, operationOnResult calls onToggleResult, which resyncs the row's switch and,
         * after a switch-off, also hides the current-account tick and shows a snackbar.
         */
        void onAccountToggled(int position, IAccount accountToToggle, Runnable operationOnResult);
    }

    /**
     * Set by the first account row bound in edit mode so the remove tooltip appears only once per
     * entry into edit mode; enterEditMode resets it.
     */
    private boolean toolTipShown = false;

    /**
     * One tooltip window shared by every account row, created lazily in onCreateViewHolder with
     * the list's context.
     */
    public ToolTipWindow toolTip;
    private Callback callback;
    /**
     * When true, the sign-in-options and QR-scanner rows follow the add-account row outside edit
     * mode.
     */
    boolean showSignInOptions;

    private boolean editMode;
    private AuthManager authManager;
    /**
     * Sorted list built from the auth manager's accounts; replaced on each load and shortened in
     * place by removeAccount.
     */
    private List<IAccount> accounts;

    /**
     * The auth manager must be an AuthManager instance because it is cast. Accounts load
     * immediately, so onNoAccountsFound can fire during construction.
     */
    ManageAccountsAdapter(@NonNull Callback callback, @NonNull IAuthManager authManager,
                          boolean showSignInOptions) {
        this.callback = callback;
        this.showSignInOptions = showSignInOptions;
        this.authManager = (AuthManager) authManager;
        loadAccounts();
    }

    /**
     * Builds a new list on each call. An empty result leaves the list empty and reports
     * onNoAccountsFound. The full-refresh notify still runs, so the list shrinks to the header and
     * fixed rows.
     */
    private void loadAccounts() {
        List<IAccount> allAccounts = authManager.getAccountInstances();
        accounts = new ArrayList<>();
        if (Util.isEmpty(allAccounts)) {
            callback.onNoAccountsFound();
        } else {
            accounts.addAll(allAccounts);
            AccountUtils.sortAccounts(accounts);
        }
        notifyDataSetChanged();
    }

    /**
     * The early return makes repeated calls do nothing. Dismissing relies on the tooltip already
     * created by onCreateViewHolder.
     */
    public void exitEditMode() {
        if (!editMode) return;
        editMode = false;
        toolTip.dismiss();
        notifyDataSetChanged();
    }

    /**
     * Resetting toolTipShown lets the next account row bound in edit mode show the remove tooltip
     * again; the full refresh rebinds every row in the new mode.
     */
    public void enterEditMode() {
        if (editMode) return;
        editMode = true;
        toolTipShown = false;
        notifyDataSetChanged();
    }

    /**
     * Maps an adapter position to a list index by skipping the header: position 1 returns the
     * first account, and position 0 would give index -1 and throw.
     */
    IAccount getAccount(int index) {
        return accounts.get(index - 1);
    }

    public int getAccountCount() {
        return !Util.isEmpty(accounts) ? accounts.size() : 0;
    }

    /**
     * Example: two accounts with sign-in options outside edit mode give 3 + 2 + 1 = 6 rows; in
     * edit mode the same list gives 0 + 2 + 1 = 3, the header and accounts only.
     */
    @Override
    public int getItemCount() {
        // Header (1) + Accounts (N) + outside edit mode: add account, sign-in options and qr scanner (3) or only add account (1)
        return ((!editMode) ? ((showSignInOptions) ? 3 : 1) : 0) + getAccountCount() + 1;
    }

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_ACCOUNT = 1;
    private static final int ITEM_TYPE_ADD_ACCOUNT = 2;
    private static final int ITEM_TYPE_SIGN_IN_OPTIONS = 3;
    private static final int ITEM_TYPE_QR_SCANNER = 4;

    /**
     * Tests the positions after the accounts first and treats every other position as an account
     * row. With two accounts and sign-in options on: 0 header, 1 and 2 accounts, 3 add account, 4
     * sign-in options, 5 QR scanner. In edit mode getItemCount stops at position 2, so the
     * trailing cases are never reached.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ITEM_TYPE_HEADER;
        } else if (position == accounts.size() + 1) {
            return ITEM_TYPE_ADD_ACCOUNT;
        } else if (position == accounts.size() + 2 && showSignInOptions) {
            return ITEM_TYPE_SIGN_IN_OPTIONS;
        } else if (position == accounts.size() + 3 && showSignInOptions) {
            return ITEM_TYPE_QR_SCANNER;
        }
        return ITEM_TYPE_ACCOUNT;
    }

    /**
     * Takes an adapter position as passed to Callback.onRemoveAccount; out-of-range positions,
     * including 0 for the header, are ignored. Removing position 2 deletes index 1 and animates
     * adapter position 2 away. Removing the last account skips the notify and calls
     * onNoAccountsFound instead.
     */
    public void removeAccount(int pos) {
        pos -= 1; // We want index in accounts list, not pos relative to the full list
        if (accounts.size() > 0 && pos >= 0 && pos < accounts.size()) {
            accounts.remove(pos);
            if (accounts.size() > 0) {
                notifyItemRemoved(pos + 1);
            } else {
                callback.onNoAccountsFound();
            }
        }
    }

    /**
     * Discards local removals and reloads and resorts the accounts from the auth manager.
     */
    public void notifyAccountSetChanged() {
        loadAccounts();
    }

    /**
     * Sign-in-options rows need no binding; account rows receive the account at position minus one
     * and the current mode.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (holder instanceof ManageAccountsAdapter.AccountViewHolder) {
            ((AccountViewHolder) holder).bind(getAccount(pos), editMode);
        } else if (holder instanceof ManageAccountsAdapter.HeaderViewHolder2) {
            ((HeaderViewHolder2) holder).setEditMode(editMode);
        } else if (holder instanceof ManageAccountsAdapter.AddAccountViewHolder) {
            ((AddAccountViewHolder) holder).bindData();
        } else if (holder instanceof ManageAccountsAdapter.QrScannerViewHolder) {
            ((QrScannerViewHolder) holder).bindData();
        }
    }

    /**
     * The tooltip needs a Context, and the parent view is where the adapter first gets one; it is
     * created once and reused by every later holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        if (toolTip == null) {
            toolTip = new ToolTipWindow(parent.getContext());
        }

        switch (viewType) {
            case ITEM_TYPE_HEADER: {
                return new HeaderViewHolder2(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_header, parent, false));
            }
            case ITEM_TYPE_QR_SCANNER: {
                return new QrScannerViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_qr_scanner, parent, false), callback);

            }
            case ITEM_TYPE_SIGN_IN_OPTIONS: {
                return new SignInOptionsViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_sign_in_options, parent, false));
            }
            case ITEM_TYPE_ADD_ACCOUNT: {
                return new AddAccountViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_add_account, parent, false), callback);
            }
            case ITEM_TYPE_ACCOUNT: {
                return new AccountViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.manage_accounts_list_item_account, parent, false), callback);
            }
            // Unknown types throw, so every value getItemViewType returns needs a case here.
            default:
                throw new IllegalArgumentException("view type not defined");
        }
    }

    class AddAccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final Callback callback;
        private View view;
        AddAccountViewHolder(View itemView, Callback callback) {
            super(itemView);
            this.callback = callback;
            this.view = itemView;
        }

        /**
         * Registering the listener on each bind also makes the row clickable again, as
         * setOnClickListener does, which undoes the lock set in onClick.
         */
        public void bindData() {
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
            callback.onAddAccount();
            // Locks the row after the first tap, so repeated taps do not start the add flow again
            // until the row is rebound.
            view.setClickable(false);
        }
    }

    /**
     * Same click-once pattern as the add-account row, forwarding to onQrScannerClick.
     */
    class QrScannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final Callback callback;
        private View view;
        QrScannerViewHolder(View itemView, Callback callback) {
            super(itemView);
            this.callback = callback;
            this.view = itemView;
        }

        public void bindData() {
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
           callback.onQrScannerClick();
            view.setClickable(false);
        }
    }

    /**
     * Header text depends only on the mode; outside edit mode it is formatted with the display
     * name from AccountStore.
     */
    static class HeaderViewHolder2 extends RecyclerView.ViewHolder {

        private final TextView headerText;

        HeaderViewHolder2(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.account_manage_accounts_header);
        }

        public void setEditMode(boolean editMode) {
            if (editMode) {
                headerText.setText(itemView.getResources()
                        .getString(R.string.phoenix_manage_accounts_edit_mode_header));
            } else {
                headerText.setText(itemView.getResources()
                        .getString(R.string.phoenix_manage_accounts_header, AccountStore
                                .getDisplayName(itemView.getContext())));
            }

        }
    }

    /**
     * Account row. Outside edit mode it shows an enable switch, an info button and, for inactive
     * accounts, an alert button; edit mode shows a remove button instead. A switch change runs
     * through onCheckedChanged, an optional confirmation dialog and the callback, then returns
     * through onToggleResult.
     */
    class AccountViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private final TextView displayNameView;
        private final TextView usernameView;
        private final ImageView profileImage;
        private final ImageView currentAccountTick;
        private final TextView removeButton;
        @VisibleForTesting
        final TextView infoButton;
        private final ImageView alertButton;
        private final CoordinatorLayout coordinatorLayout;
        private LinearLayout namesLayout;
        private final SwitchCompat stateToggle;
        /**
         * The account currently bound; bind sets it and every listener reads it, so each handler
         * acts on the row's latest account.
         */
        private Account account;
        protected Context context;
        Callback callback;

        /**
         * Info and alert listeners are set once here; remove and switch listeners are set in bind.
         */
        AccountViewHolder(View itemView, Callback callback) {
            super(itemView);
            this.context = itemView.getContext();
            displayNameView = itemView.findViewById(R.id.account_display_name);
            usernameView = itemView.findViewById(R.id.account_username);
            profileImage = itemView.findViewById(R.id.account_profile_image);
            currentAccountTick = itemView.findViewById(R.id.current_account_tick);
            stateToggle = itemView.findViewById(R.id.account_state_toggle);
            removeButton = itemView.findViewById(R.id.account_remove);
            infoButton = itemView.findViewById(R.id.account_info);
            alertButton = itemView.findViewById(R.id.account_alert);
            coordinatorLayout = itemView.findViewById(R.id.account_coordinator);
            namesLayout = itemView.findViewById(R.id.account_names);
            this.callback = callback;
            infoButton.setOnClickListener(this);
            alertButton.setOnClickListener(this);
        }

        /**
         * Resyncs the switch with the account's enabled flag after a toggle result and refreshes
         * the accessibility text to match.
         */
        private void updateToggle() {
            stateToggle.setChecked(((Account) account).isEnabled());
            updateContentDescriptions();
        }

        /**
         * Runs after a successful switch-off: the account can no longer be marked current, and the
         * snackbar reports that it was disabled.
         */
        private void hideCurrentTick() {
            currentAccountTick.setVisibility(View.GONE);
            showDisabledSnackbar();
        }

        /**
         * Built into the runnable handed to the callback. Both updates are posted to the main
         * looper, so they run on the UI thread whatever thread runs the runnable. Only a
         * switch-off logs success and hides the tick; a switch-on just resyncs the switch.
         */
        private void onToggleResult(boolean toggledOn) {
            if (!toggledOn) {
                AnalyticsLogger.getInstance()
                        .logEvent("phnx_manage_accounts_toggle_off_success", null);
                new Handler(Looper.getMainLooper()).post(this::hideCurrentTick);
            }

            new Handler(Looper.getMainLooper()).post(this::updateToggle);
        }

        /**
         * With no display name, the username fills the display-name slot and the username line
         * becomes INVISIBLE, keeping its space in the layout.
         */
        private void bindNames(IAccount accountToRender) {
            String userName = accountToRender.getUserName();
            updateCurrentTick(userName);

            String displayName = UIUtils.getAccountDisplayName(accountToRender);
            if (TextUtils.isEmpty(displayName)) {
                displayNameView.setText(userName);
                usernameView.setVisibility(View.INVISIBLE);
            } else {
                displayNameView.setText(displayName);
                updateContentDescriptions();
                usernameView.setText(userName);
                usernameView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Disabled rows are drawn at half opacity and their info button stops responding.
         */
        private void setEnabledAppearance(boolean enabled) {
            float alpha = enabled ? 1F : 0.5F;
            displayNameView.setAlpha(alpha);
            profileImage.setAlpha(alpha);
            usernameView.setAlpha(alpha);
            infoButton.setAlpha(alpha);
            infoButton.setEnabled(enabled);
        }

        /**
         * The tick shows only for an enabled, active account whose non-empty username matches the
         * current account name.
         */
        private void updateCurrentTick(String userName) {
            if (account.isEnabled() && account.isActive() && !TextUtils.isEmpty(userName) && userName.equals(AccountUtils.getCurrentAccountName(context))) {
                currentAccountTick.setVisibility(View.VISIBLE);
            } else {
                currentAccountTick.setVisibility(View.GONE);
            }
        }

        /**
         * Rebinds every part of the row, since holders are reused for different accounts.
         */
        public void bind(IAccount accountToRender, boolean editMode) {
            account = (Account) accountToRender;
            bindNames(accountToRender);
            AccountNetworkAPI api = AccountNetworkAPI.getInstance(this.context);
            OkHttpClient client = api.getOkHttpClient();
            ImageLoader.loadImageIntoView(client, this.context, account.getImageUri(), profileImage);

            infoButton.setContentDescription(itemView.getContext().
                    getString(R.string.phoenix_accessibility_account_info_button_in_manage_account, accountToRender.getUserName()));

            // The switch is on only when the account is both enabled and active. This set can
            // reach onCheckedChanged through a listener left from an earlier bind, but the value
            // matches the account's state, so no toggle action follows.
            stateToggle.setChecked(account.isEnabled() && account.isActive());

            // START_OF rules keep the names from running under the trailing button. INVISIBLE
            // buttons still hold their space, so anchoring to the remove button also works outside
            // edit mode.
            RelativeLayout.LayoutParams namesParams = (RelativeLayout.LayoutParams) namesLayout.getLayoutParams();

            if (!editMode) {
                stateToggle.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.INVISIBLE);
                infoButton.setVisibility(View.VISIBLE);

                if (account.isActive()) {
                    alertButton.setVisibility(View.GONE);
                    namesParams.addRule(RelativeLayout.START_OF, R.id.account_remove);
                } else {
                    alertButton.setVisibility(View.VISIBLE);
                    namesParams.addRule(RelativeLayout.START_OF, R.id.account_alert);
                }
            } else {
                alertButton.setVisibility(View.GONE);
                stateToggle.setVisibility(View.INVISIBLE);
                removeButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.GONE);

                // Only the first account row bound after entering edit mode anchors the tooltip to
                // its remove button.
                if (!toolTipShown) {
                    toolTipShown = true;
                    toolTip.showToolTip(removeButton, "Remove", Html.fromHtml(context.getResources()
                            .getString(R.string.phoenix_manage_accounts_remove_tooltip)));
                }

                namesParams.addRule(RelativeLayout.START_OF, R.id.account_remove);
            }

            // Dims the row from the switch state just set, so inactive accounts look disabled too.
            setEnabledAppearance(stateToggle.isChecked());

            removeButton.setOnClickListener(this);
            removeButton.setContentDescription(itemView.getContext().
                    getString(R.string.phoenix_accessibility_account_remove_manage_account, account.getUserName()));
            stateToggle.setOnCheckedChangeListener(this);
        }

        void showDisabledSnackbar() {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, R.string.phoenix_manage_accounts_disable_message, Snackbar.LENGTH_SHORT);
            View snackbarView = snackbar.getView();
            snackbarView.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.phoenix_disable_account_snackbar_bg_));
            snackbar.show();
        }

        /**
         * Asks for confirmation before switching an account off: confirm passes the toggle to the
         * callback, and cancel turns the switch back on and restores full opacity. Both buttons
         * cast the context to ManageAccountsActivity and do nothing once it is finishing. The back
         * key and outside taps cannot close the dialog, so one of the buttons must be used.
         */
        void showToggleOffDialog(int pos, Runnable operationOnConfirmation) {
            Dialog dialog = new Dialog(context);
            String title = context.getResources().getString(R.string.phoenix_toggle_off_account_dialog_title);
            String description = context.getResources().getString(R.string.phoenix_toggle_off_account_dialog_desc);
            String primaryBtnTxt = context.getResources().getString(R.string.phoenix_toggle_off_account_dialog_button);
            String secondaryBtnTxt = context.getResources().getString(R.string.phoenix_cancel);

            CustomDialogHelper.generateTwoVerticalButtonDialog(dialog, title, description, primaryBtnTxt,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                            if (!((ManageAccountsActivity) context).isFinishing()) {
                                dialog.dismiss();
                                callback.onAccountToggled(pos, account, operationOnConfirmation);
                            }
                        }
                    }, secondaryBtnTxt, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewSwazzledHooks.OnClickListener._preOnClick(this, v);
                            if (!((ManageAccountsActivity) context).isFinishing()) {
                                dialog.dismiss();
                                // Re-checking fires onCheckedChanged with true; if the account is
                                // still enabled and active, that matches its state and nothing
                                // more happens.
                                stateToggle.setChecked(true);
                                setEnabledAppearance(stateToggle.isChecked());
                                AnalyticsLogger.getInstance()
                                        .logEvent("phnx_manage_accounts_toggle_off_cancel", null);
                            }
                        }
                    });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }

        /**
         * Handles both user and programmatic switch changes. Only a value that differs from the
         * account's enabled-and-active state goes further, and the row must sit past the header,
         * or the switch is flipped back. Switching off asks for confirmation while a stored
         * counter, starting at 1, is 5 or less: n = 1..5 shows the dialog and stores n + 1, so
         * from n = 6 on, and for every switch-on, the callback is called directly. The row is
         * dimmed or undimmed at once, before any result.
         */
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                AnalyticsLogger.getInstance()
                        .logEvent("phnx_manage_accounts_toggle_on_account_start", null);
            } else {
                AnalyticsLogger.getInstance()
                        .logEvent("phnx_manage_accounts_toggle_off_account_start", null);
            }

            if (compoundButton.getId() == R.id.account_state_toggle) {
                Runnable operationOnResult = () -> onToggleResult(isChecked);

                if (isChecked != (((Account) account).isEnabled() && account.isActive())) {
                    int pos = getAdapterPosition();
                    if (pos >= 1) {
                        SharedPreferences prefs = context.getSharedPreferences("phoenix_preferences", Context.MODE_PRIVATE);
                        int n = prefs.getInt("toggle_account_dialog_confirmation_counter", 1);
                        if (n <= 5 && !isChecked) {
                            showToggleOffDialog(pos, operationOnResult);
                            prefs.edit().putInt("toggle_account_dialog_confirmation_counter", n + 1).apply();
                        } else {
                            callback.onAccountToggled(pos, account, operationOnResult);
                        }
                        setEnabledAppearance(isChecked);
                    } else {
                        // Flipping back re-enters this method with the opposite value, which
                        // matches the account's state, so nothing further happens.
                        stateToggle.setChecked(!isChecked);
                    }
                }
            }
        }

        /**
         * Remove reads the live adapter position and ignores taps while the row has none; it also
         * dismisses the shared tooltip.
         */
        @Override
        public void onClick(View v) {
            ViewSwazzledHooks.OnClickListener._preOnClick(this, v);

            if (v == removeButton) {
                int pos = getAdapterPosition();

                if (pos != RecyclerView.NO_POSITION) {
                    callback.onRemoveAccount(pos, account);
                    toolTip.dismiss();
                }
            } else if (v == infoButton) {
                callback.onAccountInfoClick(account);
            } else if(v == alertButton) {
                callback.onAccountAlertClick(account.getUserName());
            }
        }

        /**
         * The row reads as the username followed by an enabled or disabled label, using the same
         * enabled-and-active test as the switch.
         */
        void updateContentDescriptions() {
            String userName = account.getUserName();
            stateToggle.setContentDescription(itemView.getContext().getString(R.string.phoenix_accessibility_account_switch_in_manage_account, userName));
            if (account.isEnabled() && account.isActive()) {
                itemView.setContentDescription(
                        userName + " " + itemView.getContext().getString(R.string.phoenix_accessibility_account_enabled));
            } else {
                itemView.setContentDescription(
                        userName + " " + itemView.getContext().getString(R.string.phoenix_accessibility_account_disabled));
            }
        }

    }

    /**
     * Row with only static layout content; onBindViewHolder has no case for it.
     */
    static class SignInOptionsViewHolder extends RecyclerView.ViewHolder {

        SignInOptionsViewHolder(View itemView) {
            super(itemView);

        }
    }

}
