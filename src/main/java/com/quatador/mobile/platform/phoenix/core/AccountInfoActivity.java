/*
 * Shows one account's name, email and avatar, plus a list of account sections, and sends taps on
 * sections or the avatar on to other screens. onCreate finds the account by the user name in the
 * launching intent. Each onStart looks it up again, fills the header and fetches the section list.
 * A successful fetch refreshes the account, and that refresh may show a delight screen. An avatar
 * change goes from camera or gallery, through an optional crop in onActivityResult, to an upload
 * that either shows the new image or resets the view.
 */
package com.quatador.mobile.platform.phoenix.core;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.biometrics.BiometricPrompt;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatador.mobile.platform.phoenix.delight.DelightEvent;
import com.quatador.mobile.platform.phoenix.delight.DelightIntentBuilder;
import com.yahoo.mobile.client.share.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountInfoActivity extends BasePhoenixActivity implements AccountInfoAdapter.Callback {
    /**
     * Request codes tell results apart in onActivityResult and onRequestPermissionsResult, so each
     * value must stay distinct from the others.
     */
    private static final int REQUEST_CODE_TAKE_CAMERA = 123;
    private static final int REQUEST_CODE_GALLERY = 345;
    private static final int REQUEST_CODE_AUTH = 456;
    private static final int REQUEST_CODE_CROP = 567;
    private static final int REQUEST_CODE_REQUEST_CAMERA = 234;
    Toolbar toolbar;
    ProgressBar avatarProgress;
    ImageView avatarView;
    ImageView changeAvatarIndicator;
    TextView nameView;
    TextView emailView;
    AccountInfoAdapter itemsAdapter;
    Dialog progressDialog;
    /**
     * Read once from the launching intent in onCreate and used again by every onStart to look the
     * account up afresh.
     */
    @VisibleForTesting
    String accountUserName;
    Account account;
    /* package */ AvatarHelper.AvatarUploadTask mAvatarUploadTask;
    /**
     * Set on each section tap and kept across recreation by
     * onSaveInstanceState/onRestoreInstanceState, so a device-credential result arriving later
     * still opens the same section.
     */
    String mSelectedItemUri;
    boolean mSelectedItemOpenInBrowser = false;
    /**
     * Created at the end of onCreate and null before that, which is why handleImageResult and
     * hideAvatarProgress check it.
     */
    AvatarHelper.AvatarCallback mAvatarCallback;
    AvatarHelper mAvatarHelper;
    /**
     * JSON array of host names that isAllowedHost parses on every call; it is static and not
     * final, so assigning new text changes the allow-list for every instance.
     */
    static String allowedHostsJson = "[\"home.example\",\"carrier.example\"]";

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK results go through the switch: camera or gallery images go on to
        // cropping, a confirmed device credential opens the stored section with clientAuth "1",
        // and a finished crop uploads with reset true.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_TAKE_CAMERA:
                case REQUEST_CODE_GALLERY:
                    handleImageResult(this, data);
                    avatarProgress.setVisibility(View.VISIBLE);
                    break;
                case REQUEST_CODE_AUTH:
                    openAccountSection(mSelectedItemUri, "1");
                    break;
                case REQUEST_CODE_CROP:
                    uploadAvatarFromIntent(data, true);
                    break;
                default:
                    avatarProgress.setVisibility(View.GONE);
            }
        } else {
            // A cancelled crop that still returns data uploads the uncropped image with reset
            // false; any other non-OK result hides the spinner and resets the avatar through the
            // callback.
            if (requestCode == REQUEST_CODE_CROP && data != null) {
                uploadAvatarFromIntent(data, false);
            } else {
                hideAvatarProgress();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_info_activity);

        accountUserName = getIntent().getStringExtra("com.quatador.mobile.platform.phoenix.core_account_user_name");
        account = (Account) AuthManager.getInstance(this).getAccount(accountUserName);

        nameView = (TextView) findViewById(R.id.account_info_name);
        emailView = (TextView) findViewById(R.id.account_info_email);
        // The name and email views are found before this check; a missing account shows an error
        // dialog that exits the screen, and the method returns before any other view is set up.
        if (account == null) {
            showErrorDialog("Invalid Account. Cannot populate the account info");
            return;
        }

        toolbar = findViewById(R.id.phoenix_toolbar);
        setupToolbar();

        mAvatarHelper = new AvatarHelper(this);
        this.avatarView = findViewById(R.id.account_img_avatar);
        this.avatarView.setContentDescription(getString(R.string.phoenix_accessibility_img_avatar));
        String imageUri = account.getImageUri();

        //Show the current avatar image on load
        if (!Util.isEmpty(imageUri)) {
            // The current avatar is loaded only when the account has a non-empty image URI;
            // otherwise the layout's default image stays.
            ImageLoader.loadImageIntoView(AccountNetworkAPI.getInstance(this).getOkHttpClient(), this, imageUri, this.avatarView);
        }

        this.changeAvatarIndicator = (ImageView) findViewById(R.id.account_change_avatar_indicator);
        avatarView.setOnClickListener(this::openAvatarChooser);
        RecyclerView itemsView = findViewById(R.id.account_info_items_list);
        itemsView.setLayoutManager(new LinearLayoutManager(itemsView.getContext()));
        itemsAdapter = new AccountInfoAdapter(this);
        itemsView.setAdapter(itemsAdapter);
        avatarProgress = findViewById(R.id.account_change_avatar_progress);
        // Depends on changeAvatarIndicator and account, both set above.
        updateChangeAvatarIndicatorVisibility();
        // Cancel and reset both log the cancelled event and restore the avatar view; a chosen
        // bitmap is uploaded; dim fades the avatar while work is in progress.
        mAvatarCallback = new AvatarHelper.AvatarCallback() {
            @Override
            public void onCancelled() {
                AnalyticsLogger.getInstance().logEvent("phnx_acc_img_upload_cancelled", null);
                resetAvatarView();
            }

            @Override
            public void onImageSelected(Bitmap bitmap) {
                uploadAvatar(bitmap);
            }

            @Override
            public void onReset() {
                AnalyticsLogger.getInstance().logEvent("phnx_acc_img_upload_cancelled", null);
                resetAvatarView();
            }

            @Override
            public void onDim() {
                dimAvatar();
            }
        };

        AnalyticsLogger.getInstance().logEvent("phnx_acc_info_shown", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The list is emptied while paused and filled again by the fetch in the next onStart.
        itemsAdapter.clearItems();
    }

    @Override
    @SuppressWarnings("NullableProblems")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_REQUEST_CAMERA) {
            // An empty grantResults array counts as a denial and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera(this);
            } else {
                Toast.makeText(this, getString(R.string.phoenix_camera_permission_denied), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(@NonNull final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        mSelectedItemUri = savedInstanceState.getString("accountInfoItemUri");
        mSelectedItemOpenInBrowser = savedInstanceState.getBoolean("accountInfoItemOpenInBrowser", false);
    }

    @Override
    protected void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("accountInfoItemUri", mSelectedItemUri);
        outState.putBoolean("accountInfoItemOpenInBrowser", mSelectedItemOpenInBrowser);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The account is read again on each start, so an account removed while stopped finishes
        // the screen, and an inactive one shows the sign-in dialog without loading sections.
        account = (Account) AuthManager.getInstance(this).getAccount(accountUserName);

        if (account == null) {
            finish();
            return;
        }

        if (!account.isActive()) {
            showInvalidTokenDialog(account.getUserName());
            return;
        }

        populateAccountInfo();
        loadAccountInfoGroups();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the progress dialog when the screen leaves view.
        safeDismissProgressDialog();
    }

    @Deprecated
    Intent buildDelightIntent() {
        return new DelightIntentBuilder().build(this, DelightEvent.MEMBER_CENTER_TENURE);
    }

    @Override
    public void onAccountInfoItemClick(String type, String uri, boolean openInBrowser) {
        mSelectedItemUri = uri;
        mSelectedItemOpenInBrowser = openInBrowser;
        Map<String, Object> contextMap = new HashMap<>();
        contextMap.put("p_path", mSelectedItemUri);
        AnalyticsLogger.getInstance().logEvent("phnx_acc_section_launched", contextMap);
        SecurityManager manager = SecurityManager.getInstance();
        if ("ENHANCED".equals(type)) {
            if (manager.isEnhancedAuthRequired(this)) {
                startEnhancedAuth(manager);
            } else {
                openAccountSection(mSelectedItemUri, "0");
            }
        } else {
            openAccountSection(mSelectedItemUri, null);
        }
    }

    /**
     * Shows the progress dialog, then fetches groups. Both listener results go through
     * runOnUiThread, so the view work runs on the main thread whichever thread calls the listener.
     */
    private void loadAccountInfoGroups() {
        showProgressDialog();
        account.fetchAccountInfo(this, new OnAccountInfoResponseListener() {
            @Override
            public void onSuccess(final List<AccountInfo> accountInfoGroups) {
                runOnUiThread(() -> handleGroupsLoaded(accountInfoGroups));
            }

            @Override
            public void onError(int error) {
                runOnUiThread(() -> handleGroupsError(error));
            }

            private void handleGroupsError(int error) {
                AnalyticsLogger.getInstance().logEvent("phnx_acc_info_groups_error", null);
                safeDismissProgressDialog();
                itemsAdapter.clearItems();
                showErrorForCode(error);
            }

            // The adapter takes the list reference itself and is then notified; an account refresh
            // follows each successful load.
            private void handleGroupsLoaded(final List<AccountInfo> accountInfoGroups) {
                safeDismissProgressDialog();
                itemsAdapter.setItems(accountInfoGroups);
                itemsAdapter.notifyDataSetChanged();
                refreshAccountInfo(AccountInfoActivity.this);
            }
        });
    }

    //Delight may show as the result of an account refresh.
    private void fetchAccountDetails() {
        // On success, redraws the name and email and may show the delight screen; a failed refresh
        // leaves the screen as it was.
        account.refreshAccount(this, new AccountActionCallback() {
            private void onRefreshed() {
                populateAccountInfo();
                showMemberCenterDelight();
            }

            @Override
            public void onSuccess() {
                runOnUiThread(this::onRefreshed);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    private void continueToSignIn(Dialog invalidTokenDialog, String userName, View v) {
        // Dismisses the dialog, starts sign-in with the user name as hint, and finishes, so this
        // screen does not stay under the sign-in flow.
        invalidTokenDialog.dismiss();
        startSignInWithHint(userName);
        finish();
    }

    private void cancelInvalidTokenDialog(Dialog invalidTokenDialog, View v) {
        invalidTokenDialog.dismiss();
        finish();
    }

    /**
     * This method starts new SignIn flow with login_hint
     */
    @VisibleForTesting
    void startSignInWithHint(final String loginName) {
        // The OriginData extra tells the sign-in screen it was started from here.
        final Intent signInIntent = new Auth.SignIn().setLoginHint(loginName).createIntent(this);
        signInIntent.putExtra("com.quatador.mobile.platform.phoenix.core.OriginData", "AccountInfoActivity");
        startActivity(signInIntent);
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.P)
    BiometricPrompt.AuthenticationCallback createBiometricCallback() {
        // Success opens the stored section with clientAuth "1"; an error or a rejected attempt
        // calls hideAvatarProgress instead and opens nothing.
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                hideAvatarProgress();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                openAccountSection(mSelectedItemUri, "1");
            }

            @Override
            public void onAuthenticationFailed() {
                hideAvatarProgress();
            }
        };
    }

    private void startEnhancedAuth(final SecurityManager manager) {
        // On API level Q and above this uses the biometric prompt; below that it starts
        // device-credential confirmation, whose result comes back to onActivityResult as
        // REQUEST_CODE_AUTH.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            manager.authenticateWithBiometrics(this, createBiometricCallback());
        } else {
            manager.startDeviceCredentialConfirm(this, REQUEST_CODE_AUTH);
        }
    }

    private void openAvatarChooser(View view) {
        showAvatarChooser();
    }

    private void closeOnNavigate(View view) {
        finish();
    }

    static void refreshAccountInfo(AccountInfoActivity activity) {
        activity.fetchAccountDetails();
    }

    /**
     * Helper method to hide or show the indicator icon as the account changes.
     */
    public void updateChangeAvatarIndicatorVisibility() {
        // INVISIBLE rather than GONE keeps the indicator's space in the layout, so the avatar does
        // not shift when the state changes.
        if (account.canChangeAvatar() && account.isActive()) {
            changeAvatarIndicator.setVisibility(View.VISIBLE);
        } else {
            changeAvatarIndicator.setVisibility(View.INVISIBLE);
        }
    }

    private void onAvatarSourceChosen(DialogInterface dialog, int item) {
        // Index 0 is the camera entry because showAvatarChooser adds the camera option first;
        // every other index opens the gallery.
        if (item == 0) {
            checkCameraAndLaunch(this);
        } else {
            launchGallery();
        }
    }

    boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @VisibleForTesting
    void openAccountSection(String uri, String fallbackHTTPAAL) {
        // Non-browser items open MemberCenterActivity with href, clientAuth and userName extras.
        // Browser items open through ACTION_VIEW only when the host passes isAllowedHost;
        // otherwise an error dialog is shown that also exits the screen.
        if (!mSelectedItemOpenInBrowser) {
            Intent memberCenterIntent = new Intent(AccountInfoActivity.this, MemberCenterActivity.class);
            memberCenterIntent.putExtra("href", uri);
            memberCenterIntent.putExtra("clientAuth", fallbackHTTPAAL);
            memberCenterIntent.putExtra("userName", account.getUserName());
            startActivity(memberCenterIntent);
            return;
        }
        if (isAllowedHost(uri)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            startActivity(browserIntent);
        } else {
            showErrorDialog(getString(R.string.phoenix_try_again_error));
        }
    }

    /**
     * Returns false for a URL with no host and for unparseable allow-list JSON. Empty entries are
     * skipped.
     */
    boolean isAllowedHost(String url) {
        try {
            String host = Uri.parse(url).getHost();
            if (host == null) {
                return false;
            }
            JSONArray allowedHosts = new JSONArray(allowedHostsJson);
            for (int i = 0; i < allowedHosts.length(); i++) {
                String allowedHost = allowedHosts.optString(i);
                if (allowedHost.isEmpty()) {
                    continue;
                }
                // A host matches an entry exactly or as a subdomain. With entry "a.test", "a.test"
                // and "m.a.test" pass, but "xa.test" fails because the suffix check needs the
                // leading dot.
                if (host.equals(allowedHost) || host.endsWith("." + allowedHost)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            //It's ok. treat the host as not allowed.
        }
        return false;
    }

    void uploadAvatarFromIntent(final Intent data, final boolean reset) {
        // Builds a new task from the callback, the reset flag, the URI taken from the result
        // intent and the helper's activity, keeps it in mAvatarUploadTask, and runs it with this
        // activity.
        mAvatarUploadTask = new AvatarHelper.AvatarUploadTask(mAvatarCallback, reset,
                mAvatarHelper.extractUri(data), mAvatarHelper.activity);
        mAvatarUploadTask.execute(this);
    }

    void resetAvatarView() {
        // Does nothing once the activity is finishing. Otherwise it undoes dimAvatar's 0.3 alpha,
        // cancels the helper's upload, hides the spinner and recomputes the indicator.
        if (avatarView != null && !isFinishing()) {
            avatarView.setAlpha(1f);
            mAvatarHelper.cancelUpload();
            avatarProgress.setVisibility(View.GONE);
            updateChangeAvatarIndicatorVisibility();
        }
    }

    void showAvatar(RoundedBitmapDrawable drawable) {
        // A null drawable or a finishing activity falls back to resetAvatarView rather than
        // setting the image.
        if (avatarView == null || drawable == null || isFinishing()) {
            resetAvatarView();
        } else {
            avatarView.setImageDrawable(drawable);
            avatarView.setAlpha(1f);
            updateChangeAvatarIndicatorVisibility();
            mAvatarHelper.cancelUpload();
            avatarProgress.setVisibility(View.GONE);
        }
    }

    void dimAvatar() {
        // Fades the avatar and hides the change indicator during upload; resetAvatarView and
        // showAvatar both restore full alpha.
        avatarView.setAlpha(0.3f);
        changeAvatarIndicator.setVisibility(View.INVISIBLE);
    }

    void onAvatarUploaded(String imgUrl, Bitmap bitmap) {
        // The new URL is stored on the account before the view check, so the account keeps it even
        // if the screen is closing.
        account.setImageUri(imgUrl);
        AnalyticsLogger.getInstance().logEvent("phnx_acc_img_upload_success", null);
        if (avatarView == null || isFinishing()) {
            resetAvatarView();
        } else {
            final RoundedBitmapDrawable avatarImage = ImageHelper.getInstance().toRoundedDrawable(this, bitmap);
            showAvatar(avatarImage);
        }
    }

    void requestCameraPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_REQUEST_CAMERA);
    }

    /**
     * Updates the Name and Email fields
     */
    void populateAccountInfo() {
        // Each content description puts a localized label in front of the shown value for
        // accessibility.
        String name = UIUtils.getAccountDisplayName(account);
        nameView.setText(name);
        nameView.setContentDescription(getString(R.string.phoenix_accessibility_user_name) + " " + name);
        emailView.setText(account.getUserName());
        emailView.setContentDescription(getString(R.string.phoenix_accessibility_user_id) + " " + account.getUserName());
    }

    @VisibleForTesting
    void setupToolbar() {
        // getSupportActionBar is non-null only after setSupportActionBar, so this call must come
        // first; the navigation icon finishes the screen.
        setSupportActionBar(toolbar);
        //do not show title
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(this::closeOnNavigate);
    }

    @VisibleForTesting
    void showSessionExpired() {
        AccountMessenger.showSessionExpired(this);
    }

    @VisibleForTesting
    void showErrorDialog(final String error) {
        AccountMessenger.showErrorMessage(this, error /*errMsg*/, true /*exit*/);
    }

    @VisibleForTesting
    void showErrorForCode(int error) {
        // -24 and 2300 show the no-internet message, 1 and 403 the brand-specific message, -21 the
        // sign-in-again dialog, 2303 the session-expired message, and any other code the generic
        // try-again error.
        switch (error) {
            case -24:
            case 2300:
                showErrorDialog(getString(R.string.phoenix_no_internet_connection));
                break;
            case 1:
            case 403:
                showErrorDialog(getBrandMessage(account.getBrand()));
                break;
            case -21:
                showInvalidTokenDialog(account.getUserName());
                break;
            case 2303:
                showSessionExpired();
                break;
            default:
                showErrorDialog(getString(R.string.phoenix_try_again_error));
                break;
        }
    }

    void showAvatarChooser() {
        // The order of these two entries sets the indexes onAvatarSourceChosen checks: 0 is the
        // camera, 1 the gallery.
        ArrayList<String> options = new ArrayList<>();
        options.add(getString(R.string.phoenix_user_avatar_editor_open_camera));
        options.add(getString(R.string.phoenix_user_avatar_editor_open_gallery));
        ArrayAdapter<String> optionsArrayAdapter
                = new ArrayAdapter<>(this, R.layout.account_user_avatar_editor_chooser_item, options);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(null)
                .setOnCancelListener(DialogInterface::cancel)
                .setAdapter(optionsArrayAdapter, this::onAvatarSourceChosen);
        mBuilder.create().show();
    }

    /**
     * Shows a dialog that lets the user sign in again or leave the screen.
     */
    @VisibleForTesting
    void showInvalidTokenDialog(final String userName) {
        // The dialog can't be cancelled by back or an outside touch, so it closes only through its
        // two buttons, and both of them finish this activity.
        final Dialog dialog = new Dialog(this);
        CustomDialogHelper.generateTwoVerticalButtonDialog(dialog, getString(R.string.phoenix_unable_to_load_account_info),
                getString(R.string.phoenix_invalid_refresh_token_error),
                getString(R.string.phoenix_continue), view -> continueToSignIn(dialog, userName, view),
                getString(R.string.phoenix_cancel), view -> cancelInvalidTokenDialog(dialog, view));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    void showMemberCenterDelight() {
        // Checks by name that the delight class is present. The screen shows only when the intent
        // is non-null and the account's tenure flag is on, and the flag is cleared before
        // starting, so each enabled flag gives at most one showing.
        final boolean classAvailable = GlobalUtils.DependencyUtils.isClassPresent("com.quatador.mobile.platform.phoenix.delight.DelightIntentBuilder");
        if (classAvailable) {
            final Intent intent = buildDelightIntent();
            if (intent != null && account.isDelightEnabledForType(DelightEvent.MEMBER_CENTER_TENURE.toString())) {
                Map<String, Object> contextMap = new HashMap<>();
                contextMap.put("p_delight_type", DelightEvent.MEMBER_CENTER_TENURE.toString());
                AnalyticsLogger.getInstance().logEvent("phnx_delight_present", contextMap);
                account.setDelightEnabledForType(DelightEvent.MEMBER_CENTER_TENURE.toString(), false);
                startActivity(intent);
            }
        }
    }

    @VisibleForTesting
    void launchCamera(Context context) {
        Intent cameraIntent = mAvatarHelper.createCameraIntent(context);
        // If no app can handle the camera intent, or the screen is finishing, a toast is shown
        // instead.
        if (cameraIntent.resolveActivity(context.getPackageManager()) != null && !isFinishing()) {
            startActivityForResult(cameraIntent, REQUEST_CODE_TAKE_CAMERA);
        } else {
            //Show error to user that camera is not working
            Toast.makeText(this, getString(R.string.phoenix_camera_unavailable), Toast.LENGTH_LONG).show();
        }
    }

    @VisibleForTesting
    void handleImageResult(Context context, Intent data) {
        if (mAvatarCallback != null) {
            // The avatar is dimmed before the URI check, so an empty URI shows the toast and
            // returns with the avatar still dimmed.
            mAvatarCallback.onDim();
        }
        //Handle cropping and then upload.
        Uri contentUri = mAvatarHelper.extractUri(data);
        if (Util.isEmpty(contentUri)) {
            Toast.makeText(this, getString(R.string.phoenix_change_user_avatar_error), Toast.LENGTH_LONG).show();
            return;
        }
        // Setup intent for cropping the selected photo
        Intent cropIntent = mAvatarHelper.createCropIntent(context, contentUri);
        // A resolvable crop intent sends its result back as REQUEST_CODE_CROP; otherwise the
        // uncropped image is uploaded directly with reset false.
        if (cropIntent.resolveActivity(context.getPackageManager()) != null && !isFinishing()) {
            startActivityForResult(cropIntent, REQUEST_CODE_CROP);
        } else {
            //we can't crop but we can upload this image
            uploadAvatarFromIntent(data, false);
        }
    }

    @VisibleForTesting
    void launchGallery() {
        Intent galleryIntent = mAvatarHelper.createGalleryIntent();
        startActivityForResult(galleryIntent, REQUEST_CODE_GALLERY);
    }

    void uploadAvatar(final Bitmap bitmap) {

        // Uploads with the application context, the user name and the account token. Success hands
        // the URL and bitmap to onAvatarUploaded; failure logs the event and, unless the screen is
        // finishing, resets the avatar and shows a message that does not exit.
        UploadProfileImageTask uploader = new UploadProfileImageTask(bitmap);
        UploadProfileImageTask.UploadProfileImageListener callback = new UploadProfileImageTask.UploadProfileImageListener() {
            @Override
            public void onSuccess(String imgUrl) {
                onAvatarUploaded(imgUrl, bitmap);
            }

            @Override
            public void onFailure(int error, String msg) {
                AnalyticsLogger.getInstance().logEvent("phnx_acc_img_upload_failure", null);
                if (!isFinishing()) {
                    resetAvatarView();
                    AccountMessenger.showErrorMessage(AccountInfoActivity.this, msg /*errMsg*/, false /*exit*/);
                }
            }
        };
        uploader.execute(getApplicationContext(), account.getUserName(), callback, account.getToken());
    }

    @VisibleForTesting
    void hideAvatarProgress() {
        // Besides hiding the spinner, onReset logs the upload-cancelled event and restores the
        // avatar view.
        avatarProgress.setVisibility(View.GONE);
        if (mAvatarCallback != null) {
            mAvatarCallback.onReset();
        }
    }

    void checkCameraAndLaunch(Context context) {
        // When the manifest declares CAMERA, the runtime grant is checked and requested if
        // missing, and the answer arrives in onRequestPermissionsResult. When it isn't declared,
        // the camera intent launches at once.
        if (UIUtils.hasManifestPermission(context, Manifest.permission.CAMERA)) {
            if (hasCameraPermission()) {
                launchCamera(context);
            } else {
                requestCameraPermission();
            }
        } else {
            launchCamera(context);
        }
    }

    protected void safeDismissProgressDialog() {
        // Skipped while finishing; the dialog is dismissed only if it exists and is showing.
        if (!isFinishing()) {
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @VisibleForTesting
    void showProgressDialog() {
        // The dialog is created once and reused, and it is shown only if not already showing, so
        // repeated onStart fetches do not stack dialogs.
        if (!isFinishing()) {
            if (progressDialog == null) {
                progressDialog = CustomDialogHelper.generateProgressDialog(this);
                progressDialog.setCanceledOnTouchOutside(false);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    @VisibleForTesting
    String getBrandMessage(String brand) {
        // Keys and values are paired by index. Given keys ["k"], values ["V"] and brand "k", the
        // result is the default message, a space, and the partner line formatted with "V" and the
        // current brand; a brand not in the keys gets the default message alone.
        String[] brandKeys = getResources().getStringArray(R.array.partner_brand_keys);
        String[] brandValues = getResources().getStringArray(R.array.partner_brand_values);
        Map<String, String> partnerBrandMap = new HashMap<>();
        for (int i = 0; i < brandKeys.length; i++) {
            partnerBrandMap.put(brandKeys[i], brandValues[i]);
        }
        if (!partnerBrandMap.containsKey(brand)) {
            return getString(R.string.phoenix_account_info_not_available_message_default);
        }
        return getString(R.string.phoenix_account_info_not_available_message_default) + " " + getString(R.string.phoenix_account_info_not_available_message_partner_extra, partnerBrandMap.get(brand),AccountStore.getCurrentBrand(this));
    }
}
