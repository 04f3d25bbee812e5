/*
 * Lists every signed-in account in a dialog, used either as the regular account switcher or, when
 * the arguments carry the trigger QR_CODE_SCAN, as a picker after a code scan. onCreate reads the
 * arguments, onCreateDialog applies the theme and builds the view and adapter, and onResume plus
 * an SSO-finished broadcast (registered in onStart, removed in onStop) reload the list from
 * AuthManager. Adapter taps come back through the AccountSwitcherAdaptorListener methods. In scan
 * mode they go to the selector listener; otherwise they go to the optional switcher listener,
 * whose view is hidden before another screen starts.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is to present the Account List and trigger relevant listeners when action is taken.
 */
public class AccountListDialogFragment extends DialogFragment implements AccountSwitcherAdaptorListener {
    /**
     * Both request codes are passed to the host activity's startActivityForResult, so the results
     * arrive in that activity's onActivityResult, not in this fragment.
     */
    public static final int ACCOUNT_SWITCHER_DIALOG_AUTH_REQUEST_CODE = 9000;
    public static final int ACCOUNT_SWITCHER_DIALOG_MANAGE_ACCOUNT_REQUEST_CODE = 4321;

    /**
     * Chosen in onCreate and handed to the adapter.
     */
    public enum TriggerEvent {
        QR_CODE_SCAN,
        SWITCHER
    }

    @VisibleForTesting AccountsListDialogAdapter adapter;
    String url;
    /**
     * Stays SWITCHER unless the argument "triggerEvent" equals "QR_CODE_SCAN".
     */
    @VisibleForTesting TriggerEvent triggerEvent = TriggerEvent.SWITCHER;
    /**
     * Always true exactly when triggerEvent is QR_CODE_SCAN; the branches below test this flag.
     */
    private boolean fromQrScan = false;
    private ArrayList<IAccount> accounts;
    /**
     * Non-null only between onStart and onStop.
     */
    private BroadcastReceiver ssoReceiver;
    private AccountSelectorFromScanListener selectorListener;
    @Nullable
    private AccountSwitcherListener switcherListener;
    /**
     * Created on the first showProgressDialog call and then reused.
     */
    private Dialog progressDialog;

    /**
     * On API 33 and later the receiver is registered as not exported, so other apps cannot send it
     * this action.
     */
    private void setupBroadcastReceiverForSSO() {
        ssoReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.quatador.mobile.phoenix.accounts.sso.finished")) {
                    accountsListChanged();
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(ssoReceiver, new IntentFilter("com.quatador.mobile.phoenix.accounts.sso.finished"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(ssoReceiver, new IntentFilter("com.quatador.mobile.phoenix.accounts.sso.finished"));
        }
    }

    /**
     * Replaces the list with a fresh copy of AuthManager's accounts. It depends on the adapter
     * built in onCreateDialog, and it returns early once the fragment is detached from its
     * activity.
     */
    void accountsListChanged() {
        if (getActivity() == null) {
            return;
        }
        AuthManager authManager = (AuthManager) AuthManager.getInstance(getActivity());
        accounts = new ArrayList<>(authManager.getAllAccounts());
        adapter.updateAccounts(accounts);
        // In scan mode the stored current account is never cleared.
        if (!fromQrScan) {
            setCurrentAccount();
        }
    }

    AccountsListDialogAdapter createAdapter(final List<IAccount> accounts) {
        return new AccountsListDialogAdapter(accounts, triggerEvent);
    }

    @Override
    public void dismissProgressDialog() {
        // Dismisses only while this fragment's own dialog is visible and not being removed.
        if (isDialogShowing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    String getDomain(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String[] parts = host.split("\\.");
        return parts[parts.length - 2] + "." + parts[parts.length - 1];
    }

    @VisibleForTesting
    boolean isDialogShowing() {
        // False before the dialog exists, once it is hidden, and while the fragment is being
        // removed.
        return getDialog() != null
                && getDialog().isShowing()
                && !isRemoving();
    }

    @VisibleForTesting
    void applyDefaultTheme() {
        getContext().getTheme().applyStyle(com.quatador.mobile.switcher.R.style.Theme_Phoenix_DayNight_Default, true);
    }

    String getCurrentAccount() {
        return CurrentAccount.get(getContext());
    }

    @VisibleForTesting
    void applyTheme() {
        getContext().getTheme().applyStyle(ThemeManager.getThemeResId(), true);
    }

    /**
     * Logs only; the dismiss handling in onDismiss still runs after a cancel.
     */
    @Override
    public void onCancel(final DialogInterface dialog) {
        AnalyticsLogger.getInstance().logEvent("phnx_account_switcher_cancelled", null);
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        // With no arguments the dialog stays in switcher mode. The arguments are read before
        // super.onCreate.
        final Bundle args = getArguments();
        if (args != null) {
            final String trigger = args.getString("triggerEvent");
            final String url = args.getString("url");
            // Any other trigger keeps switcher mode. The URL is kept only in scan mode, where
            // getDomain uses it for the hint.
            if (trigger.equals("QR_CODE_SCAN")) {
                triggerEvent = TriggerEvent.QR_CODE_SCAN;
                fromQrScan = true;
                this.url = url;
            }
        }
        super.onCreate(savedInstanceState);
        AnalyticsLogger.getInstance().logEvent("phnx_account_switcher_shown", null);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // A theme id of 0 means ThemeManager has none, so the default DayNight style is forced
        // onto the context theme instead.
        if (ThemeManager.getThemeResId() == 0) {
            applyDefaultTheme();
        } else {
            applyTheme();
        }

        // The resolved phoenixTheme attribute names the theme in use, and that name chooses the
        // analytics event.
        String themeName = UIUtils.AttributeUtils.resolveThemeAttribute(getContext(), com.quatador.mobile.switcher.R.attr.phoenixTheme).string.toString();
        AnalyticsLogger.getInstance().logEvent(AnalyticsLogger.AnalyticsKeys.forTheme(themeName), null);

        final View customView = getActivity().getLayoutInflater()
                .inflate(com.quatador.mobile.switcher.R.layout.phoenix_account_list_dialog, null);
        // In scan mode the title and list get their own margins and the hint names the URL's
        // domain; otherwise the hint and logo are hidden.
        if (fromQrScan) {
            final TextView title = customView.findViewById(com.quatador.mobile.switcher.R.id.title);
            final TextView titleHint = customView.findViewById(com.quatador.mobile.switcher.R.id.title_hint);
            final View recyclerView = customView.findViewById(com.quatador.mobile.switcher.R.id.phnx_account_inset_recycler);

            LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            ViewGroup.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            ((LinearLayout.LayoutParams) linearLayoutParams).setMargins(
                    (int) getResources().getDimension(com.quatador.mobile.switcher.R.dimen.oob_account_switcher_title_margin_left),
                    (int) getResources().getDimension(com.quatador.mobile.switcher.R.dimen.oob_account_switcher_title_margin_top),
                    (int) getResources().getDimension(com.quatador.mobile.switcher.R.dimen.oob_account_switcher_title_margin_right),
                    (int) getResources().getDimension(com.quatador.mobile.switcher.R.dimen.oob_account_switcher_title_margin_bottom)
            );
            ((LinearLayout.LayoutParams) recyclerParams).setMargins(
                    (int) getResources().getDimension(com.quatador.mobile.switcher.R.dimen.oob_account_switcher_margin_left),
                    (int) getResources().getDimension(com.quatador.mobile.switcher.R.dimen.oob_account_switcher_margin_top),
                    (int) getResources().getDimension(com.quatador.mobile.switcher.R.dimen.oob_account_switcher_margin_right),
                    (int) getResources().getDimension(com.quatador.mobile.switcher.R.dimen.oob_account_switcher_margin_bottom)
            );

            title.setLayoutParams(linearLayoutParams);
            recyclerView.setLayoutParams(recyclerParams);
            title.setText(getString(com.quatador.mobile.switcher.R.string.phoenix_account_picker));
            titleHint.setText(getString(com.quatador.mobile.switcher.R.string.out_of_band_switcher_hint, getDomain(url)));
        } else {
            TextView titleHint = ((TextView) customView.findViewById(com.quatador.mobile.switcher.R.id.title_hint));
            ImageView icon = ((ImageView) customView.findViewById(com.quatador.mobile.switcher.R.id.logo));
            titleHint.setVisibility(View.GONE);
            icon.setVisibility(View.GONE);
        }

        final RecyclerView recyclerView = customView.findViewById(com.quatador.mobile.switcher.R.id.phnx_account_inset_recycler);
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(getActivity());
        // The accounts are copied into a new list, which this fragment then replaces on every
        // refresh.
        accounts = new ArrayList<>(authManager.getAllAccounts());
        adapter = createAdapter(accounts);

        recyclerView.setAdapter(adapter);
        // This fragment is the adapter's listener, so every tap ends in one of the on-tap methods
        // below.
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(customView);

        // The dialog is built from the custom view alone, with no buttons.
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull final DialogInterface dialog) {
        super.onDismiss(dialog);
        // In scan mode a selector listener has to be set before the dialog closes, because it is
        // called here without a null check.
        if (fromQrScan) {
            selectorListener.onDismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so accounts added or removed while another screen was in front
        // are shown.
        accountsListChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and removed in onStop, so broadcasts are only handled while the fragment
        // is started.
        setupBroadcastReceiverForSSO();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The field is cleared so that a later onStop does not unregister the same receiver again.
        if (ssoReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(ssoReceiver);
            ssoReceiver = null;
        }
    }

    @Override
    public void onTapAccount(@NonNull IAccount account) {
        // In scan mode the account goes to the selector, and the dialog closes only if a selector
        // is set. In switcher mode the list and current account are refreshed before the switcher
        // listener is told.
        if (fromQrScan) {
            if (selectorListener != null) {
                selectorListener.onTapAccount(account);
                dismiss();
            }
        } else {
            accountsListChanged();
            if (switcherListener != null) {
                switcherListener.onTapAccount();
                switcherListener.hideView();
            }
        }
    }

    /**
     * Does nothing when detached; otherwise hides the switcher view and opens the account info
     * screen for the tapped user name.
     */
    @Override
    public void onTapAccountInfo(@NonNull IAccount account) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (switcherListener != null) {
            switcherListener.hideView();
        }
        startActivity(
                new IntentBuilder.AccountInfoActivityIntent(account.getUserName())
                        .build(context)
        );
    }

    /**
     * Same order as onTapAccountInfo, but it opens the account key screen.
     */
    @Override
    public void onTapAccountKey(@NonNull IAccount account) {
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (switcherListener != null) {
            switcherListener.hideView();
        }
        startActivity(
                new IntentBuilder.AccountKeyActivityIntent(account.getUserName())
                        .build(context)
        );
    }

    @Override
    public void onTapInvalidAccount(@NonNull String userName) {
        // Needs both a context and an activity; a tap while detached is ignored.
        if (getContext() != null && getActivity() != null) {
            AccountMessenger.showInvalidAccountMessage(getActivity(), userName);
        }
    }

    @Override
    public void onTapManageAccount() {
        AnalyticsLogger.getInstance().logEvent("phnx_account_switcher_manage_accounts_selected", null);
        if (getContext() != null && getActivity() != null) {
            if (switcherListener != null) {
                switcherListener.hideView();
            }

            // Launched from the host activity with the manage-accounts request code, asking that
            // screen to dismiss once an account is added.
            Intent intent = new IntentBuilder.ManageAccountsActivityIntent()
                    .enableDismissOnAddAccount()
                    .build(getContext());
            getActivity().startActivityForResult(intent, ACCOUNT_SWITCHER_DIALOG_MANAGE_ACCOUNT_REQUEST_CODE);
        }
    }

    @Override
    public void onTapSignIn() {
        if (getContext() != null && getActivity() != null) {
            if (switcherListener != null) {
                switcherListener.hideView();
            }

            // Launched from the host activity with the auth request code.
            Intent intent = new Auth.SignIn().createIntent(getContext());
            getActivity().startActivityForResult(intent, ACCOUNT_SWITCHER_DIALOG_AUTH_REQUEST_CODE);
        }
    }

    /**
     * Clears the stored current account when the list is empty, or when a stored name exists but
     * its account is not in the list. For example, with accounts [A, B] and a stored name that
     * resolves to C, it is set to null. A null stored name with a non-empty list is left alone.
     */
    @VisibleForTesting
    void setCurrentAccount() {
        final AuthManager authManager = (AuthManager) AuthManager.getInstance(getContext());
        final String currentUserName = getCurrentAccount();

        if (accounts.isEmpty() || (currentUserName != null
                && !accounts.contains(authManager.getAccount(currentUserName)))) {
            CurrentAccount.set(getContext(), null);
        }
    }

    @Override
    public void showProgressDialog() {
        // Shows nothing unless the dialog is visible. The first call builds a progress dialog that
        // ignores outside touches; later calls show the same one again.
        if (isDialogShowing()) {
            if (progressDialog == null) {
                progressDialog = CustomDialogHelper.generateProgressDialog(getContext());
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        }
    }

    /**
     * Required before a scan-mode dialog is dismissed; taps in scan mode are ignored without it.
     */
    public void setAccountSelectorFromScanListener(@NonNull final AccountSelectorFromScanListener listener) {
        selectorListener = listener;
    }

    /**
     * Optional; every use above checks it for null.
     */
    public void setAccountSwitcherListener(@NonNull final AccountSwitcherListener listener) {
        switcherListener = listener;
    }
}
