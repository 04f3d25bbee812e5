/*
 * Gives the app account listing, sign-in, sign-out, avatar and navigation actions on top of one
 * shared AccountManager. getAccounts copies the manager's account set and sorts it so the current
 * account comes first. signIn takes one of three paths. An account that is already logged in only
 * becomes current and is announced. An account with stored "v2_t" data is logged in again through
 * AccountLoginTask. Any other account goes to the sign-in screen. The last login, logout and
 * upload tasks are kept in fields so cancelTasks can stop them. The avatar editor is kept so the
 * host activity can forward permission and activity results to it.
 */
package com.yahoo.mobile.client.share.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.account.R;
import com.yahoo.mobile.client.android.snoopy.EventParams;
import com.yahoo.mobile.client.share.account.util.UserAvatarEditor;
import com.yahoo.mobile.client.share.accountmanager.AccountUtils;
import com.yahoo.mobile.client.share.accountmanager.CustomDialogHelper;
import com.yahoo.mobile.client.share.accountmanager.IUpdateProfileImageListener;
import com.yahoo.mobile.client.share.accountmanager.UploadProfileImageTask;
import com.yahoo.mobile.client.share.accountmanager.intent.SignInIntentBuilder;
import com.yahoo.mobile.client.share.activity.AccountInfoActivity;
import com.yahoo.mobile.client.share.activity.AlertUtils;
import com.yahoo.mobile.client.share.activity.ManageAccountsActivity;
import com.yahoo.mobile.client.share.activity.SignUpActivity;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This creates a controller the application can use to maintain the list of
 * accounts for management.
 */
public class AccountViewController
        implements IAccountViewController {

    /**
     * Reports the outcome of signIn. On failure it receives the error code and message that were
     * also used to pick the dialog shown to the user.
     */
    public interface AccountLoginListener {
        void onLoginSuccess();
        void onLoginFailure(int errCode, String errMsg);
    }

    /**
     * Stored as the concrete AccountManager because the constructor casts the given
     * IAccountManager. Any other implementation fails with ClassCastException when the controller
     * is constructed.
     */
    AccountManager accountManager;

    /**
     * Holds the most recently started tasks so cancelTasks can reach them. Each new login, logout
     * or upload overwrites the previous reference, so only the latest of each kind can be
     * cancelled.
     */
    protected AccountLoginTask loginTask;
    protected AccountLogoutTaskHandler logoutHandler;
    protected UploadProfileImageTask uploadTask;

    /**
     * Set by changeAvatar and read by onRequestPermissionsResult and onActivityResult. Both of
     * those rely on changeAvatar having run first.
     */
    protected UserAvatarEditor avatarEditor;

    public AccountViewController(IAccountManager accountManager) {
        this.accountManager = (AccountManager) accountManager;
    }

    @Override
    public final List<IAccount> getAccounts() {
        // Each call returns a new mutable list. When Util.isEmpty reports the set empty, an empty
        // list is returned rather than null.
        Set<IAccount> allAccounts = accountManager.getAccounts();
        List<IAccount> returnAccounts;

        if (!Util.isEmpty(allAccounts)) {
            returnAccounts = new ArrayList<IAccount>(allAccounts);
            // Sorted against the current yid so the selected account is at index 0.
            sortAccounts(returnAccounts, accountManager.getCurrentYid());

        } else {
            returnAccounts = new ArrayList<IAccount>();
        }

        return returnAccounts;
    }

    @Override
    public final String getCurrentYid() {
        return accountManager.getCurrentYid();
    }

    /**
     * Sorts in place, and a null or empty list is left as is. The current yid is matched against
     * each username, ignoring case. Example: current "bob" with "Carl", "bob", "alice" gives
     * "bob", "alice", "Carl".
     */
    public static void sortAccounts(List<IAccount> accounts, final String currentYid) {
        if (accounts != null && accounts.size() > 0) {

            Collections.sort(accounts, new Comparator<IAccount>() {
                @Override
                public int compare(IAccount lhs, IAccount rhs) {
                    /*
                     * The current account comes first, the others follow
                     * in alphabetical order of their usernames.
                     */
                    return lhs.getUsername().equalsIgnoreCase(currentYid)  ? -1
                            : rhs.getUsername().equalsIgnoreCase(currentYid) ? 1
                            : lhs.getUsername().compareToIgnoreCase(rhs.getUsername());
                }
            });
        }
    }

    @Override
    public final void signIn(final Activity activity, final IAccount key, final AccountLoginListener listener) {
        // The account counts as expired when its "v2_t" user data is non-empty. This needs key to
        // be an AccountManager$Account, or the cast throws.
        final String _yid = key.getYid();
        final boolean isLoggedIn = key.isLoggedIn();
        final boolean isExpiredAcct = !Util.isNullOrEmpty(((AccountManager$Account) key).getUserData("v2_t"));

        // The logged-in path makes no network call. It switches the current yid, sends the
        // internal sign-in broadcast, notifies registered callbacks and then reports success.
        if (isLoggedIn) {
            accountManager.setCurrentYid(_yid);

            AccountBroadcasts.SignInBroadcastBuilder builder = new AccountBroadcasts.SignInBroadcastBuilder(_yid);
            AccountBroadcasts.sendInternalBroadcast(activity, builder.build());
            accountManager.callbackManager.notifyCallbacks();

            if (null != listener) listener.onLoginSuccess();

        } else if (isExpiredAcct) {
            String currentYid = accountManager.getCurrentYid();
            // With zero tap on, the current account goes on the zero-tap exclusion list, so the
            // next start does not sign it in silently again.
            if (currentYid != null && AccountUtils.isZeroTapEnabled(activity)) {
                // Per the IAccountManager contract, getAccount throws IllegalArgumentException if
                // the current yid is not a registered account.
                IAccount account = accountManager.getAccount(currentYid);
                accountManager.setZeroTap(account.getYid(), false);
            }

            // The task is stored in loginTask so cancelTasks can cancel it while it is running.
            loginTask = new AccountLoginTask(activity);
            AccountLoginTask.LoginParameter params =
                    new AccountLoginTask.LoginParameter(_yid, null, null, true, true, "signin_onetap");
            loginTask.login(params, new IAccountLoginListener() {
                @Override
                public void onLoginSuccess(String yid) {
                    if (null != listener) listener.onLoginSuccess();
                }

                @Override
                public void onAutoLoginSuccess(String yid) {
                    if (null != listener) listener.onLoginSuccess();
                }

                @Override
                public void onLoginFailure(int errCode, String errMessage) {
                    // When the activity is finishing, the whole failure branch is skipped,
                    // including the listener call. Codes 100 and 200 show the session-expired
                    // dialog without finishing the activity. Code 1261 treats errMessage as JSON
                    // for the upgrade sign-up. Any other code shows a generic error alert.
                    if (!activity.isFinishing()) {
                        switch (errCode) {
                            case 100:
                            case 200:
                                showSessionExpiredDialog(activity, _yid, false);
                                break;
                            case 1261:
                                startUpgradeSignUp(activity, errMessage);
                                break;
                            default:
                                AlertUtils.showErrorAlert(activity, errCode, errMessage);
                                break;
                        }
                        if (null != listener) listener.onLoginFailure(errCode, errMessage);
                    }
                }
            });

        } else {
            // An account that is neither logged in nor expired opens the sign-in screen. The
            // listener immediately gets failure code 100 with the general error text, before the
            // user has acted on that screen.
            startSignInIntent(activity, _yid);
            if (null != listener) {
                listener.onLoginFailure(100, activity.getString(R.string.account_login_general_error));
            }
        }
    }

    /**
     * Starts the sign in flow.
     * @param yid - (Nullable) - account id handed to the sign in screen if provided
     */
    private static void startSignInIntent(final Activity activity, String yid) {
        // The yid extra is added only when it is non-empty. The web login URL and the "signin"
        // method are always set.
        SignInIntentBuilder builder = new SignInIntentBuilder(activity);
        if (!Util.isNullOrEmpty(yid)) {
            builder.intent.putExtra("account_yid", yid);
        }
        builder.intent.putExtra("signin_uri", AccountManager.getWebLoginUrl(builder.context));
        builder.intent.putExtra("signin_method", "signin");
        activity.startActivity(builder.intent);
    }

    /**
     * Does nothing while a current yid exists or when there are no accounts. Otherwise it signs in
     * the first entry of getAccounts' sorted list.
     */
    public final void signInWithFirstAccount(Activity activity, AccountLoginListener listener) {
        if (Util.isNullOrEmpty(accountManager.getCurrentYid()) ) {
            List<IAccount> accounts = getAccounts();
            if (!accounts.isEmpty()) {
                signIn(activity, accounts.get(0), listener);
            }
        }
    }

    /**
     * Both buttons dismiss the dialog and, when shouldFinishActivity is set, finish the activity.
     * Only OK then opens the sign-in screen for yid. Cancelling with back or an outside touch does
     * neither.
     */
    public final void showSessionExpiredDialog(final Activity activity, final String yid, final boolean shouldFinishActivity) {
        final Dialog dialog = new Dialog(activity);

        CustomDialogHelper.showTwoButtonDialog(
                dialog,
                activity.getString(R.string.account_session_expired),
                activity.getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (shouldFinishActivity) {
                            activity.finish();
                        }
                    }
                },
                activity.getString(R.string.account_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (shouldFinishActivity) {
                            activity.finish();
                        }
                        startSignInIntent(activity, yid);
                    }
                });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * errMessage is expected to be a JSON object. A missing "url" or "provisionalCookies" key
     * becomes "" through optString. Text that is not JSON is shown as a plain message dialog
     * instead. The sign-up screen is started for result with request code 922.
     */
    public static void startUpgradeSignUp(Activity activity, String errMessage) {
        try {
            JSONObject errObj = new JSONObject(errMessage);
            String url = errObj.optString("url");
            String provisionalCookies = errObj.optString("provisionalCookies");

            Intent upgradeIntent = new Intent(activity, SignUpActivity.class);
            upgradeIntent.putExtra("request_code", 2);
            upgradeIntent.putExtra("upgrade_url", url);
            upgradeIntent.putExtra("provisional_cookies", provisionalCookies);

            activity.startActivityForResult(upgradeIntent, 922);
        } catch (JSONException e) {
            AlertUtils.showMessageDialog(activity, errMessage);
        }
    }


    /**
     * The null checks let this be called before any operation has started. Only the task
     * references held at the moment of the call are cancelled.
     */
    public final void cancelTasks() {
        if (loginTask != null) {
            loginTask.cancel();
        }
        if (logoutHandler != null && logoutHandler.logoutTask != null) {
            logoutHandler.logoutTask.cancel(true);
        }
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
    }

    @Override
    public final void startSignIn(final Activity currentActivity) {
        // Delegates to the manager without a login listener, so the caller gets no callback from
        // this path.
        accountManager.signInWithListener(currentActivity, null);
    }

    @Override
    public final void openManageAccounts(Activity currentActivity) {
        currentActivity.startActivity(new Intent(currentActivity, ManageAccountsActivity.class));
    }

    @Override
    public final void signOutAccount(Activity activity, IAccount account) {
        account.signOut(activity);
    }

    @Override
    public final void openAccountInfo(Activity currentActivity, String yid) {
        currentActivity.startActivity(AccountInfoActivity.createIntent(currentActivity, yid));
    }

    /**
     * Replaces any earlier handler, so cancelTasks reaches only this latest logout. The completion
     * listener is attached before signOut starts, so it is in place before the task can finish.
     */
    public final void logout(Activity activity, String yid,
                             AccountLogoutTaskHandler.OnTaskCompleteListener oauthErrorListener, int notify) {
        logoutHandler = new AccountLogoutTaskHandler(activity, accountManager, notify);
        logoutHandler.completeListener = oauthErrorListener;
        logoutHandler.signOut(yid, false);
    }

    public final void changeAvatar(final Activity currentActivity,
                                   final IAccount key,
                                   final IAvatarChangeListener listener) {
        // Offline, no editor is created. The tap is tracked with reason -1009, the listener is
        // told the change was cancelled, and a no-connection dialog is shown.
        if (!AccountUtils.isNetworkConnected(currentActivity)) {
            EventParams eventParams = new EventParams();
            eventParams.put("reason", -1009);
            eventParams.put("updated", false);
            AccountUtils.trackEventWithCode("asdk_account_info_avatar_tap", true, eventParams, 3);
            listener.onUpdateAvatarCancelled();
            AlertUtils.showMessageDialog(currentActivity, currentActivity.getString(R.string.account_no_internet_connection));
        } else {
            // A new editor is made on each call. Its listener sends a ready image to uploadAvatar.
            // A load failure or cancel is tracked with its reason, and the listener is told the
            // change was cancelled.
            avatarEditor = new UserAvatarEditor(currentActivity);
            avatarEditor.listener = new UserAvatarEditor.Listener() {
                @Override
                public void onImageReady(Bitmap image) {
                    uploadAvatar(currentActivity, (AccountManager$Account) key, image, listener);
                }

                @Override
                public void onLoadFailed() {
                    EventParams eventParams = new EventParams();
                    eventParams.put("reason", "failed");
                    eventParams.put("updated", false);
                    AccountUtils.trackEventWithCode("asdk_account_info_avatar_tap", true, eventParams, 3);
                    listener.onUpdateAvatarCancelled();
                }

                @Override
                public void onCanceled() {
                    EventParams eventParams = new EventParams();
                    eventParams.put("reason", "cancelled");
                    eventParams.put("updated", false);
                    AccountUtils.trackEventWithCode("asdk_account_info_avatar_tap", true, eventParams, 3);
                    listener.onUpdateAvatarCancelled();
                }

                @Override
                public void onStarted() {
                    listener.onUpdateAvatarStarted();
                }
            };
            avatarEditor.run();
        }
    }

    /**
     * Opens the camera once the camera permission was granted, else shows a toast.
     * @param requestCode
     * @param grantResults
     */
    public final void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Only request code 926 is handled, and it uses the editor made by changeAvatar. An empty
        // grantResults array counts as a denial and shows the toast.
        UserAvatarEditor editor = avatarEditor;
        if (requestCode == 926) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                editor.captureFromCamera();
            } else {
                Toast.makeText(editor.activity,
                        editor.activity.getString(R.string.yahoo_account_camera_permission_denied),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * On success, the tracked event records updated=true, and the listener gets the local bitmap
     * rather than the returned URL. On error, the message is tracked, the listener is told the
     * change was cancelled, and the message is shown in a dialog.
     */
    protected final void uploadAvatar(final Activity activity,
                                      final AccountManager$Account key,
                                      final Bitmap bitmap,
                                      final IAvatarChangeListener listener) {

        IUpdateProfileImageListener updateProfileImageListener
                = new IUpdateProfileImageListener() {

            @Override
            public void onSuccess(String profileImageUrl) {
                EventParams eventParams = new EventParams();
                eventParams.put("updated", true);
                AccountUtils.trackEventWithCode("asdk_account_info_avatar_tap", true, eventParams, 3);
                listener.onUpdateAvatarDone(bitmap);
            }

            @Override
            public void onError(int errCode, String errMessage) {
                EventParams eventParams = new EventParams();
                eventParams.put("reason", errMessage);
                eventParams.put("updated", false);
                AccountUtils.trackEventWithCode("asdk_account_info_avatar_tap", true, eventParams, 3);
                listener.onUpdateAvatarCancelled();
                AlertUtils.showMessageDialog(activity, errMessage);
            }

        };

        UploadProfileImageTask task = key.uploadProfileImage(bitmap, updateProfileImageListener);

        // Kept so cancelTasks can cancel an upload that is still in progress.
        uploadTask = task;

    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
         * onActivityResult gets called even for results not coming from the
         * activities launched from this controller.
         */
        if (avatarEditor != null) {
            // Results are forwarded only once changeAvatar has created an editor.
            avatarEditor.onActivityResult(requestCode, resultCode, data);
        }
    }

}
