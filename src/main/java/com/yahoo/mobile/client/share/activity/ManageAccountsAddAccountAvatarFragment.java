/*
 * Pager page that stands in for an account avatar and acts as an add-account button. It reuses the
 * avatar layout, hides the change-avatar indicator, shows the add-account image and forwards taps
 * to the host's addAccount. onAttach must run before onCreateView, since it sets both the callback
 * and the accessibility manager that the view setup reads.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.libs.account.R;

public class ManageAccountsAddAccountAvatarFragment extends AccountBaseFragment implements View.OnClickListener {

    private ManageAccountsAddAccountAvatarFragment$AddAccountActionable mCallback;
    private AccessibilityManager mAccessibilityManager;

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mAccessibilityManager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // The host must implement the interface. A wrong host fails here at attach time with a
        // clear message, instead of on the first tap.
        try {
            mCallback = (ManageAccountsAddAccountAvatarFragment$AddAccountActionable) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement AddAccountActionable");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.manage_accounts_avatar_fragment, container, false);

        // The change-avatar indicator is hidden because this page has no avatar to edit.
        view.findViewById(R.id.account_change_avatar_indicator).setVisibility(View.GONE);
        ImageView img = (ImageView)view.findViewById(R.id.account_img_avatar);
        // The image has no text, so the content description gives it the add-account label for
        // screen readers.
        img.setContentDescription(mAppContext.getString(R.string.account_sso_add));
        img.setImageDrawable(mAppContext.getResources().getDrawable(R.drawable.yahoo_account_add_account_orb_stateful));
        img.setOnClickListener(this);
        // The root view is made focusable in touch mode only when an accessibility service is
        // enabled.
        if (mAccessibilityManager.isEnabled()) {
            view.setFocusableInTouchMode(true);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        mCallback.addAccount();
    }

}
