/*
 * Shows the signed-in accounts in a RecyclerView and keeps that list in step with the account
 * store. It reads the accounts through an activity-scoped AccountModel and refreshes them on
 * resume, when an SSO-finished broadcast arrives and on each account tap. Taps are passed to an
 * optional AccountSwitcherListener, and most of them also start an activity. onStart must run
 * before onResume, because it creates the list, adapter and receiver that the refresh uses. onStop
 * unregisters the receiver and clears the model reference, so refreshes are skipped until the next
 * onStart.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.switcher.R;

import java.util.ArrayList;
import java.util.List;

public class AccountListFragment extends Fragment implements AccountSwitcherAdaptorListener {
    /**
     * Both request codes go to the host activity's startActivityForResult, so the activity's
     * onActivityResult gets them, not this fragment's.
     */
    public static final int ACCOUNT_FRAGMENT_AUTH_REQUEST_CODE = 9000;
    public static final int ACCOUNT_FRAGMENT_MANAGE_ACCOUNT_REQUEST_CODE = 4321;
    RecyclerView mRecyclerView;
    /**
     * Refilled in place and guarded by its own monitor in accountsListChanged; it stays null until
     * setupAccountModel runs in onStart.
     */
    ArrayList<IAccount> mAccountList;
    AccountSwitcherAdapter mAdapter;
    BroadcastReceiver mAccountBroadcastReceiver;
    AccountModel accountModel;
    @Nullable private AccountSwitcherListener mAccountSwitcherListener;

    private Dialog mProgressDialog;

    @Override
    public void showProgressDialog() {
        // Does nothing while the fragment is hidden. Once created, the dialog is reused until
        // onDestroyView clears it.
        if (isVisible()) {
            if (mProgressDialog == null) {
                mProgressDialog = CustomDialogHelper.generateProgressDialog(getContext());
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            } else {
                mProgressDialog.show();
            }
        }
    }

    @Override
    public void dismissProgressDialog() {
        // Dismisses a showing dialog whether or not the fragment is visible.
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Clears the stored current account when no accounts are left, or when it names one that is
     * not in the list. For example, if the list holds only "a" and the current account is "b", it
     * is cleared. A null current account is left alone unless the list is empty.
     */
    private void setCurrentAccount() {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(getActivity());
        String currentAccount = getCurrentAccount();
        if (mAccountList.size() == 0 || (currentAccount != null && !mAccountList.contains(authManager.getAccount(currentAccount)))) {
            CurrentAccount.set(getActivity(), null);
        }
    }

    private void setupAccountModel() {
        // Scoped to the activity, so this fragment and any others in that activity share one model
        // instance.
        accountModel = new ViewModelProvider(getActivity()).get(AccountModel.class);
        accountModel.refreshModel();

        // Copies the model's set into a list, so list order follows the set's iteration order.
        mAccountList = new ArrayList<>(accountModel.accounts.getValue());
        mAdapter = getAccountSwitcherAdapter(mAccountList);
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);

        setCurrentAccount();
    }

    private void setupBroadcastReceiverForSSO() {
        mAccountBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.quatador.mobile.phoenix.accounts.sso.finished")) {
                    accountsListChanged();
                }
            }
        };


        // The exporting flag is passed only on API 33 and later. RECEIVER_NOT_EXPORTED limits
        // delivery to broadcasts sent from within this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mAccountBroadcastReceiver,
                    new IntentFilter("com.quatador.mobile.phoenix.accounts.sso.finished"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mAccountBroadcastReceiver,
                    new IntentFilter("com.quatador.mobile.phoenix.accounts.sso.finished"));
        }
    }

    private void setupRecyclerView() {
        mRecyclerView = getView().findViewById(R.id.phnx_account_inset_recycler);
    }

    /**
     * Skipped before the activity is attached and after onStop has cleared the model, so a late
     * broadcast does not touch a stopped fragment. Relies on onStart having already created
     * mAccountList and mAdapter.
     */
    public void accountsListChanged() {
        if (getActivity() != null && accountModel != null) {
            accountModel.refreshModel();
            // The list is cleared and refilled rather than replaced, so the object the adapter was
            // built with stays the same instance.
            synchronized (mAccountList) {
                mAccountList.clear();
                mAccountList.addAll(accountModel.accounts.getValue());
            }
            mAdapter.updateAccounts(mAccountList);
            setCurrentAccount();
        }
    }

    AccountSwitcherAdapter getAccountSwitcherAdapter(List<IAccount> accountList) {
        return new AccountSwitcherAdapter(accountList, AccountSwitcherAdapter.AdapterType.ACCOUNT_SIDEBAR_FRAGMENT);
    }

    String getCurrentAccount() {
        return CurrentAccount.get(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        accountModel = new ViewModelProvider(getActivity()).get(AccountModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A zero resource id is treated as unset and falls back to the default DayNight style. The
        // style is applied without forcing, so attributes already set on the theme are kept.
        if (ThemeManager.getThemeResId() == 0) {
            getContext().getTheme().applyStyle(R.style.Theme_Phoenix_DayNight_Default, false);
        } else {
            getContext().getTheme().applyStyle(ThemeManager.getThemeResId(), false);
        }

        // The analytics event key is looked up from the theme name resolved from the phoenixTheme
        // attribute.
        String appThemeName = UIUtils.AttributeUtils.resolveThemeAttribute(getContext(), R.attr.phoenixTheme).string.toString();

        AnalyticsLogger.getInstance().logEvent(AnalyticsLogger.AnalyticsKeys.getKey(appThemeName), null);

        return inflater.inflate(R.layout.phoenix_account_fragment, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        accountsListChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        setupRecyclerView();
        setupAccountModel();
        setupBroadcastReceiverForSSO();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Setting the field to null keeps a second onStop from unregistering twice. onStart
        // registers a fresh receiver.
        if (mAccountBroadcastReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(mAccountBroadcastReceiver);
            mAccountBroadcastReceiver = null;
        }
        if (accountModel  != null && accountModel.accounts != null) {
            accountModel = null;
        }
    }

    @Override
    public void onDestroyView() {
        dismissProgressDialog();
        // Setting it to null makes the next view build a new dialog from the current context
        // instead of reusing one tied to the old view.
        mProgressDialog = null;
        super.onDestroyView();
    }

    @Override
    public void onTapAccount(IAccount account) {
        accountsListChanged();

        if (mAccountSwitcherListener != null) {
            mAccountSwitcherListener.onTapAccount();
            mAccountSwitcherListener.hideView();
        }
    }

    @Override
    public void onTapAccountInfo(IAccount account) {
        if (getContext() == null) {
            return;
        }

        if (mAccountSwitcherListener != null) {
            mAccountSwitcherListener.hideView();
            mAccountSwitcherListener.onTapAccountInfo();
        }

        startActivity(new IntentBuilder.AccountInfoActivityIntent(account.getUserName()).build(getContext()));
    }

    @Override
    public void onTapAccountKey(IAccount account) {
        if (getContext() == null) {
            return;
        }

        if (mAccountSwitcherListener != null) {
            mAccountSwitcherListener.onTapAccountKey();
            mAccountSwitcherListener.hideView();
        }

        startActivity(new IntentBuilder.AccountKeyActivityIntent(account.getUserName()).build(getContext()));
    }

    @Override
    public void onTapInvalidAccount(String userName) {
        if (getContext() != null && getActivity() != null) {
            AccountMessenger.showInvalidAccountMessage(getActivity(), userName);
        }
    }

    @Override
    public void onTapManageAccount() {
        AnalyticsLogger.getInstance().logEvent("phnx_account_switcher_manage_accounts_selected", null);

        if (getContext() != null && getActivity() != null) {
            if (mAccountSwitcherListener != null) {
                mAccountSwitcherListener.hideView();
            }

            Intent intent = new IntentBuilder.ManageAccountsActivityIntent()
                    .enableDismissOnAddAccount()
                    .build(getContext());
            // The intent allows the screen to close once an account is added.
            getActivity().startActivityForResult(intent, ACCOUNT_FRAGMENT_MANAGE_ACCOUNT_REQUEST_CODE);
        }
    }

    @Override
    public void onTapSignIn() {
        if (getContext() != null && getActivity() != null) {
            if (mAccountSwitcherListener != null) {
                mAccountSwitcherListener.hideView();
            }

            Intent intent = new Auth.SignIn().build(getContext());
            getActivity().startActivityForResult(intent, ACCOUNT_FRAGMENT_AUTH_REQUEST_CODE);
        }
    }

    public void setAccountSwitcherListener(AccountSwitcherListener listener) {
        mAccountSwitcherListener = listener;
    }

}
