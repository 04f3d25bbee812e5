/*
 * The host activity is taken as DetailsActionable in onAttach; onCreateView then reads the account
 * name from the arguments, looks the account up in the AccountManager singleton, fills the header
 * texts and builds the list adapter with this fragment as its click callback. onStart asks a
 * signed-in account for its linked accounts and shows a loading state until the answer arrives.
 * Row clicks are forwarded to the host with the account name, except unlinking, which goes to the
 * account and refreshes the list from its answer.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.AccountManager;
import com.yahoo.mobile.client.share.account.AccountManager$Account;
import com.yahoo.mobile.client.share.account.IAccountUpdateProfileListener;
import com.yahoo.mobile.client.share.account.LinkedAccountsListener;
import com.yahoo.mobile.client.share.account.model.LinkedAccount;
import com.yahoo.mobile.client.share.account.model.UserProfile;
import com.yahoo.mobile.client.share.util.Util;

import java.util.List;

/**
 * Details page of one account in the manage-accounts pager: its name and email, the account
 * actions (account key, sign out, use this account) and its linked accounts. The arguments come
 * from ManageAccountsDetailsAdapter; the actions go to the host through DetailsActionable.
 */
public class ManageAccountsDetailsFragment extends AccountBaseFragment implements ManageAccountsDetailsDataAdapter$OnItemClickedCallback {

    /**
     * Callbacks the details page needs from its host activity.
     */
    public interface DetailsActionable {
        void selectAccount(String accountId);

        boolean isActiveAccount(String accountId);

        boolean isEditProfileEnabled();

        void onAccountKeySelected(String accountId);

        void updateProfile(AccountManager$Account user, UserProfile userProfile, IAccountUpdateProfileListener listener);

        void onUseAccount(String accountId);

        void onSignOut(String accountId);

        void onNicknameEditStarted();

        void onNicknameEditFinished();

        /**
         * unlinkError is false when fetching the linked accounts failed and true when removing one
         * failed.
         */
        void onLinkedAccountError(int error, boolean unlinkError);
    }

    /**
     * The host activity, set in onAttach; every action and linked-account error goes to it.
     */
    private DetailsActionable mCallback;
    private String accountName;
    /**
     * Resolved in onCreateView from accountName; onStart and unlinkAccountClicked use it, so they
     * rely on the view having been created first.
     */
    private AccountManager$Account account;
    /**
     * Created in onCreateView and reused by onStart and the listeners to show the loading state
     * and the linked-account list.
     */
    private ManageAccountsDetailsDataAdapter adapter;

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        // Runs first so AccountBaseFragment sets mAppContext, which onCreateView uses for the
        // account lookup.
        super.onAttach(activity);

        try {
            mCallback = (DetailsActionable) activity;
        } catch (ClassCastException e) {
            // Rethrown with the activity's name, so a host that lacks the interface fails at
            // attach time with a clear message.
            throw new ClassCastException(activity.toString() + " must implement DetailsActionable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        View view = inf.inflate(R.layout.manage_accounts_details_fragment, container, false);
        Bundle args = getArguments();
        accountName = args.getString("account_name");
        account = ((AccountManager) AccountManager.getInstance(mAppContext)).getAccount(accountName);

        // The nickname is shown when there is one, else the first name, else the account name.
        String name = args.getString("nickname");
        if (Util.isEmpty(name)) {
            name = args.getString("first");
        }
        if (Util.isEmpty(name)) {
            name = accountName;
        }
        ((TextView) view.findViewById(R.id.manage_accounts_details_name)).setText(name);
        ((TextView) view.findViewById(R.id.manage_accounts_details_email)).setText(args.getString("email"));

        adapter = new ManageAccountsDetailsDataAdapter(account, this);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.manage_accounts_details_list);
        // RecyclerView lays out no rows without a layout manager.
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Linked accounts are only fetched for a signed-in account; fetchLinkedAccounts reports
        // error 3 otherwise.
        if (account.isSignedIn()) {
            // Both listener paths call stopLoading, so the loading state ends whether the fetch
            // succeeds or fails. onStart runs on every start, so the list is fetched again each
            // time the page returns.
            adapter.startLoading();
            account.fetchLinkedAccounts(new LinkedAccountsListener() {
                @Override
                public void onSuccess(List<LinkedAccount> linkedAccounts) {
                    adapter.stopLoading();
                    adapter.setLinkedAccounts(linkedAccounts);
                }

                @Override
                public void onError(int errorCode) {
                    adapter.stopLoading();
                    mCallback.onLinkedAccountError(errorCode, false);
                }
            });
        }
    }

    @Override
    public void accountKeyClicked() {
        mCallback.onAccountKeySelected(accountName);
    }

    @Override
    public void signOutClicked() {
        mCallback.onSignOut(accountName);
    }

    @Override
    public void useThisAccountClicked() {
        mCallback.onUseAccount(accountName);
    }

    @Override
    public void unlinkAccountClicked(LinkedAccount linkedAccount) {
        account.removeLinkedAccount(linkedAccount, new LinkedAccountsListener() {
            @Override
            public void onSuccess(List<LinkedAccount> linkedAccounts) {
                // The list handed to the listener replaces the adapter's list after the unlink; no
                // loading state is shown for it.
                adapter.setLinkedAccounts(linkedAccounts);
            }

            @Override
            public void onError(int errorCode) {
                mCallback.onLinkedAccountError(errorCode, true);
            }
        });
    }
}
