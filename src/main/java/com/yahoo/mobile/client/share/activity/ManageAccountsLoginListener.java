/*
 * Receives the outcome of a login started by loginAccount and reports it to the activity through
 * deliverLoginResult. Both success callbacks report error 0, which finishes the screen with
 * RESULT_OK. A failure first shows feedback chosen by its code: a sign-in-again dialog, an upgrade
 * page, or an error alert. That feedback is skipped while the activity is finishing. The failure
 * code is then reported with the pending account id, which dismisses the progress dialog but keeps
 * the screen open.
 */
package com.yahoo.mobile.client.share.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.share.account.IAccountLoginListener;
import com.yahoo.mobile.client.share.accountmanager.CustomDialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

class ManageAccountsLoginListener implements IAccountLoginListener {

    ManageAccountsLoginListener(ManageAccountsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoLoginSuccess(String yid) {
        ManageAccountsActivity.deliverLoginResult(activity, yid, 0);
    }

    @Override
    public void onLoginSuccess(String yid) {
        ManageAccountsActivity.deliverLoginResult(activity, yid, 0);
    }

    @SuppressLint("NewApi")
    @Override
    public void onLoginFailure(int error, String description) {
        if (!activity.isFinishing()) {
            switch (error) {
                // Codes 100 and 200 share a two-button dialog. Cancel only closes it; OK closes it
                // and opens sign-in pre-filled with the pending account id.
                case 100:
                case 200:
                    final Dialog dialog = new Dialog(activity);
                    CustomDialogHelper.showTwoButtonDialog(dialog, activity.getString(
                            R.string.account_session_expired),
                            activity.getString(R.string.cancel),
                            new SessionExpiredCancelClickListener(activity, dialog),
                            activity.getString(R.string.account_ok),
                            new SessionExpiredSignInClickListener(activity, dialog, activity.pendingAccountId));

                    // The back key and outside taps close the dialog too, with the same effect as
                    // its cancel button.
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    break;

                case 1261:
                    try {
                        // For this code the description is JSON with "url" and
                        // "provisionalCookies". optString yields an empty string for a missing key
                        // instead of throwing.
                        JSONObject obj = new JSONObject(description);
                        final String upgradeUrl = obj.optString("url");
                        final String provisionalCookies = obj.optString("provisionalCookies");

                        // When the user has not completed age upgrade, we show a page that does that
                        Intent intent = new Intent(activity, SignUpActivity.class);
                        intent.putExtra("request_code", 2);
                        intent.putExtra("upgrade_url", upgradeUrl);
                        intent.putExtra("provisional_cookies", provisionalCookies);
                        // The result returns to onActivityResult under REQUEST_CODE_UPGRADE, where
                        // RESULT_OK logs the returned account in.
                        activity.startActivityForResult(intent,
                                ManageAccountsActivity.REQUEST_CODE_UPGRADE);
                    } catch (JSONException e) {
                        // If the description is not JSON, it is shown as plain text.
                        AlertUtils.showMessageDialog(activity, description);
                    }
                    break;

                default:
                    AlertUtils.showErrorAlert(activity, error, description);
                    break;
            }
        }

        // Runs after any dialog or page has been opened, so the progress dialog is gone and
        // loginTask is cleared before the user responds.
        ManageAccountsActivity.deliverLoginResult(activity, activity.pendingAccountId, error);

    }
    private ManageAccountsActivity activity;
}
