/*
 * Pager page with two clickable texts, one for adding an existing account and one for creating a
 * new one. Taps go to the host activity, which onAttach checks implements the callback interface.
 * In ManageAccountsActivity these calls open sign-in and sign-up respectively.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.libs.account.R;

public class ManageAccountsAddAccountDetailsFragment extends AccountBaseFragment implements View.OnClickListener {

    private ManageAccountsAddAccountDetailsFragment$AddAccountActionable mCallback;

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try { // Checking to make sure the activity has an AddAccountActionable interface implemented
            mCallback = (ManageAccountsAddAccountDetailsFragment$AddAccountActionable) activity;
        } catch (ClassCastException e) {
            // Rethrown with a message naming the activity, so a wrong host is reported at attach
            // time rather than on the first tap.
            throw new ClassCastException(activity.toString() + " must implement AddAccountActionable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
        View view = inf.inflate(R.layout.manage_accounts_add_button_details_fragment, container, false);

        TextView addText = (TextView)view.findViewById(R.id.yahoo_account_txt_add_account);
        // Both texts share this fragment as their click listener; onClick tells them apart by view
        // id.
        addText.setOnClickListener(this);
        TextView crText = (TextView)view.findViewById(R.id.yahoo_account_txt_create_account);
        crText.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks from any other id are ignored.
        if (id == R.id.yahoo_account_txt_add_account) {
            mCallback.addAccount();
        } else if (id == R.id.yahoo_account_txt_create_account) {
            mCallback.createAccount();
        }
    }

}
