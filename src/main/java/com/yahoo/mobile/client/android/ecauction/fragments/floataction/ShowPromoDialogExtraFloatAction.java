/*
 * Wraps a float action so that executing it first shows a promo dialog asking the user to log in.
 * Choosing OK starts login with this object as the listener, and a later login success runs the
 * wrapped float action and hands its result to the fragment as a redirect. The fragment, handler
 * and wrapped action are fixed at construction, while a new dialog fragment is created on each
 * execute call.
 */
package com.yahoo.mobile.client.android.ecauction.fragments.floataction;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.AlertDialog;

import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment;
import com.yahoo.mobile.client.android.ecauction.fragments.ECDialogFragment;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;

/**
 * The FloatAction wrapper of showing dialog and ask user to login.
 */
public class ShowPromoDialogExtraFloatAction implements ExtraFloatAction, IAccountLoginListener {
    private final Handler handler;
    final FloatAction floatAction;
    final ECBaseFragment fragment;
    private final FragmentManager fragmentManager;
    private int messageResId = R.string.float_action_promo_dialog_message;

    private ECDialogFragment dialogFragment;

    public ShowPromoDialogExtraFloatAction(ECBaseFragment fragment, Handler handler, FloatAction floatAction) {
        this.fragment = fragment;
        this.handler = handler;
        this.floatAction = floatAction;
        // The fragment manager is captured once here, so the dialog is shown through whatever
        // manager the fragment had when this wrapper was built.
        this.fragmentManager = fragment.getFragmentManager();
    }

    public final void setMessageResId(int resId) {
        messageResId = R.string.float_action_promo_dialog_v1_message;
    }

    @Override
    public final void execute() {
        dialogFragment = new ECDialogFragment();
        ECDialogFragment df = dialogFragment;
        final Activity activity = fragment.getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The alert is built non-cancelable, so its OK and Cancel buttons are the intended ways to
        // close it.
        builder.setMessage(activity.getString(messageResId))
                .setCancelable(false)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Login is requested only after OK; its outcome comes back through the
                        // IAccountLoginListener callbacks below.
                        ECAccountUtils.askUserLogin(activity, ShowPromoDialogExtraFloatAction.this);
                    }
                })
                .setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // The built alert is handed to the dialog fragment, which is then shown with this class's
        // simple name as its tag.
        df.setAlertDialog(builder.create());

        dialogFragment.show(fragmentManager, ShowPromoDialogExtraFloatAction.class.getSimpleName());
    }

    @Override
    public void onAutoLoginSuccess(String guid) {
    }

    @Override
    public void onLoginSuccess(String guid) {
        // Run the float action shortly after the login succeeded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the 500 ms delay, the action runs only if the fragment still reports
                // itself valid; otherwise it is dropped.
                if (fragment.isFragmentValid()) {
                    try {
                        fragment.executeRedirectLinkChildFragment(floatAction.execute());
                    } catch (InterruptedException e) {
                        // nothing to show
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onLoginFailure(int i, String s) {
    }
}
