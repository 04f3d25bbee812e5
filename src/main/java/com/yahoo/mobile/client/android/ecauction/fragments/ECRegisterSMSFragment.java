/*
 * Drives SMS verification of a phone number, then saves the verified primary number to the user's
 * profile. When the view is created it asks the server to send a token to the user's phone and, if
 * no ECUserInfo was passed in, fetches the profile to show its primary number. Each background
 * task reports back through mHandler with one of the MSG_ constants, and onHandleMessage clears
 * the matching task field so that the next request can start. A verified token leads to an
 * UpdateUserInfoTask. Its result either opens ECRegisterSuccessFragment or reports failure to the
 * listener, after at most one ECID refetch whose completion arrives as an EventBus event.
 */
package com.yahoo.mobile.client.android.ecauction.fragments;

import com.yahoo.mobile.client.android.ecauction.util.ToastUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;
import com.yahoo.mobile.client.android.ecauction.activity.AucRegisterActivity;
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager;
import com.yahoo.mobile.client.android.ecauction.models.ECError;
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject;
import com.yahoo.mobile.client.android.ecauction.models.ECMobileNumbers;
import com.yahoo.mobile.client.android.ecauction.models.ECSMSResponse;
import com.yahoo.mobile.client.android.ecauction.models.ECUserInfo;
import com.yahoo.mobile.client.android.ecauction.models.ECUserUpdateResult;
import com.yahoo.mobile.client.android.ecauction.tasks.GetAccountEcidTask;
import com.yahoo.mobile.client.android.ecauction.tasks.GetUserInfoTask;
import com.yahoo.mobile.client.android.ecauction.tasks.RequestSMSTokenTask;
import com.yahoo.mobile.client.android.ecauction.tasks.UpdateUserInfoTask;
import com.yahoo.mobile.client.android.ecauction.tasks.VerifySMSTokenTask;
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker;
import com.yahoo.mobile.client.android.ecauction.util.ECAccountUtils;
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils;
import com.yahoo.mobile.client.android.ecauction.util.FastClickUtils;
import com.yahoo.mobile.client.android.ecauction.util.MessageAlertUtils;
import com.yahoo.mobile.client.android.ecauction.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Trigger token request, verify token and register mobile number to user profile.
 * Should pass {@link ECUserInfo} for register mobile number to user profile.
 */
public class ECRegisterSMSFragment extends ECBaseFragment {

    /**
     * Tag passed to error reporting and to the error-message lookups below.
     */
    public static final String TAG = ECRegisterSMSFragment.class.getSimpleName();

    /**
     * Values of Message.what that route each task's result to its case in onHandleMessage; the
     * register and update cases share one branch.
     */
    private static final int MSG_FINISH_TRIGGER_SMS = 1;
    private static final int MSG_FINISH_VERIFY_TOKEN = 2;
    private static final int MSG_REGISTER_NEW_USER = 3;
    private static final int MSG_GET_USER_INFO = 4;
    private static final int MSG_UPDATE_AUCTION_USER = 5;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_ECID = "arg_ecid";
    private static final String ARG_ISNEWUSER = "arg_isnewuser";
    private static final String ARG_USERINFO = "arg_userinfo";

    /**
     * Callback for the outcome of the profile update. onRegisterFail receives the profile as sent
     * plus the server result, or null when the payload was not an ECUserUpdateResult.
     */
    public interface RegisterNewUserResponseListener {
        public void onRegisterSuccess();
        public void onRegisterFail(ECUserInfo userInfo, ECUserUpdateResult result);
    }

    private String mEcid;
    private boolean mIsNewUser;
    /**
     * Flag handed to ECRegisterSuccessFragment; while mIsNeedPost is true it works out as the
     * inverse of mIsNewUser.
     */
    private boolean mIsReCertified;
    /**
     * Profile to update after verification; it stays null until it is passed in or fetched by
     * GetUserInfoTask.
     */
    private ECUserInfo mUserInfo;

    private EditText mTokenEditText;
    private TextView mAreaCodeTextView;
    private TextView mPhoneNumberTextView;
    private TextView mResendSms;
    private Button mRegisterBtn;
    private ProgressDialog mProgressDialog;

    private View mPhoneView;
    private LinearLayout mTokenLinearLayout;

    private View mBaseView;

    private MessageAlertUtils mMessageAlertUtils;

    /**
     * mRequestSMSTokenTask and mVerifySMSTokenTask double as in-flight markers: a new request of
     * that kind starts only while the field is null, and onHandleMessage resets it when the result
     * arrives.
     */
    private RequestSMSTokenTask mRequestSMSTokenTask;
    private VerifySMSTokenTask mVerifySMSTokenTask;
    private RegisterNewUserResponseListener mRegisterNewUserListener;
    private GetUserInfoTask mGetUserInfo;
    private UpdateUserInfoTask mUpdateUserInfoTask;

    /**
     * Counts ECID refetches after a failed profile update; it is compared with MAX_ECID_REFETCH.
     */
    private int mRetryTime = 0;

    /**
     * The error codes that say the ECID sent was missing, malformed or not the user's own (as in
     * ErrorHandleUtils); the ECID is fetched again once for them before the error is shown.
     */
    private static final List<String> ECID_ERROR_CODES = java.util.Arrays.asList("21100001", "21100002", "00310002");
    private static final int MAX_ECID_REFETCH = 1;

    /**
     * True only for a listed code while refetches remain. With MAX_ECID_REFETCH at 1, code
     * 21100001 with retryTime 0 gives true, the same code with retryTime 1 gives false, and an
     * unlisted code gives false.
     */
    private static boolean isNeedRefetchEcid(String errorCode, int retryTime) {
        return retryTime < MAX_ECID_REFETCH && ECID_ERROR_CODES.contains(errorCode);
    }
    /**
     * Counts profile re-fetch attempts made through reTriggerUerInfoTask, which caps them at two.
     */
    private int mUserRetryTime = 0;
    /**
     * While it holds its initial true, a verified token is followed by a profile update and
     * mIsReCertified reduces to !mIsNewUser.
     */
    private boolean mIsNeedPost = true;
    /**
     * Set just before GetAccountEcidTask starts, so that onEvent reacts to a single ECEventObject
     * only for that refetch. It is cleared when the event is taken or when the success page opens.
     */
    private boolean mIsNeedHandleEventBus = false;


    /**
     * Builds the fragment for a known profile. ecid identifies the account to every task, and
     * isNewUser selects the register message rather than the update message.
     */
    public static ECRegisterSMSFragment newInstance(ECUserInfo userInfo, String ecid, boolean isNewUser) {

        ECRegisterSMSFragment fragment = new ECRegisterSMSFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_USERINFO, userInfo);
        args.putString(ARG_ECID, ecid);
        args.putBoolean(ARG_ISNEWUSER, isNewUser);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the fragment without a profile, so onViewCreated starts GetUserInfoTask to load it;
     * the user is treated as an existing one.
     */
    public static ECRegisterSMSFragment newInstance(String ecid) {

        ECRegisterSMSFragment fragment = new ECRegisterSMSFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_USERINFO, null);
        args.putString(ARG_ECID, ecid);
        args.putBoolean(ARG_ISNEWUSER, false);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must have been set by newInstance, because getArguments() would otherwise
        // return null here.
        mEcid = getArguments().getString(ARG_ECID);
        mIsNewUser = getArguments().getBoolean(ARG_ISNEWUSER);

        mUserInfo = getArguments().getParcelable(ARG_USERINFO);

        // One dialog is reused across requests: handlers call hide() so that it can be shown
        // again, and only onDestroy dismisses it. Back can cancel it, but a touch outside cannot.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setTitle("");
        mProgressDialog.setMessage(getString(R.string.welcome_getting_interest_sellers));
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        // With mIsNeedPost true, an existing user gives true and a new user gives false.
        mIsReCertified = !mIsNewUser || !mIsNeedPost;

        // EventBus throws if the same subscriber is registered twice, so registration is guarded;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        mBaseView = inflater.inflate(R.layout.fragment_register_sms, container, false);

        mResendSms = (TextView) ViewUtils.findViewById(mBaseView, R.id.tv_resend_sms);
        mRegisterBtn = (Button) ViewUtils.findViewById(mBaseView, R.id.btn_register);
        mPhoneView = ViewUtils.findViewById(mBaseView, R.id.layout_phone);
        mAreaCodeTextView = (TextView) ViewUtils.findViewById(mBaseView, R.id.tv_phone_area_code);
        mPhoneNumberTextView = (TextView) ViewUtils.findViewById(mBaseView, R.id.tv_phone_number);
        mTokenLinearLayout = (LinearLayout) ViewUtils.findViewById(mBaseView, R.id.layout_token);
        mTokenEditText = (EditText) ViewUtils.findViewById(mBaseView, R.id.et_token);

        // Layout setup needs the views found above and the mUserInfo read in onCreate.
        setUpLayout();
        setUpListener();

        return mBaseView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both requests start once per created view: the SMS token is sent right away, and the
        // profile is fetched only when none was passed in.
        triggerRequestSMSTask();
        triggerUerInfoTask();
    }

    private void setUpLayout() {

        // The number is shown only when it contains a dash. split with limit -1 keeps empty parts,
        // so "02-" still yields two elements and index 1 exists.
        if (checkPrimaryMobileNumber()) {
            String[] mobileNumber = mUserInfo.getPrimaryMobileNumber().split("-", -1);
            mAreaCodeTextView.setText(mobileNumber[0]);
            mPhoneNumberTextView.setText(mobileNumber[1]);
            mPhoneView.setVisibility(View.VISIBLE);
        }

        mPhoneView.setEnabled(false); // set unable to edit

        mMessageAlertUtils = new MessageAlertUtils();
        // Error banner for server errors that carry a message meant for the user.
        mMessageAlertUtils.attachToView(mBaseView, 0);
        mMessageAlertUtils.setType(MessageAlertUtils.Type.ERROR);

        mRegisterBtn.setText(getString(R.string.register_sms_send_verification_code));
        // Stays disabled until the token field has text, which the TextWatcher below detects.
        mRegisterBtn.setEnabled(false);
        mTokenLinearLayout.setVisibility(View.VISIBLE);
        mResendSms.setVisibility(View.VISIBLE);
    }

    /**
     * True when the passed-in profile has a primary number with at least one dash, the form that
     * setUpLayout can split into area code and number.
     */
    private boolean checkPrimaryMobileNumber() {
        if (mUserInfo != null && mUserInfo.getPrimaryMobileNumber() != null
                && mUserInfo.getPrimaryMobileNumber().contains("-")) {
            return true;
        }

        return false;
    }

    private void setUpListener() {
        mRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFragmentValid()) {
                    // A non-null task means a verification is still running, so repeated taps are
                    // ignored until its result clears the field.
                    if (mVerifySMSTokenTask == null) {
                        FlurryTracker.logEvent("registerauth_confirm_click");

                        if (mProgressDialog != null) {
                            mProgressDialog.show();
                        }
                        // Verification needs both the ECID and the typed token.
                        if (!TextUtils.isEmpty(mEcid) &&
                                !TextUtils.isEmpty(mTokenEditText.getText().toString())) {
                            mVerifySMSTokenTask = new VerifySMSTokenTask(mHandler, MSG_FINISH_VERIFY_TOKEN, mEcid,
                                    mTokenEditText.getText().toString());
                            mVerifySMSTokenTask.executeParallel();
                        } else {
                            // Without one of them no task is started. The missing value is logged
                            // as an exception together with the register type from the activity
                            // intent, and the account's stored ECID, if one exists, is taken so
                            // that a later tap can proceed.
                            boolean isEcidNull = mEcid == null;
                            String message = "ecid is null ?" + isEcidNull + ", mRegisterType is " + getActivity().getIntent().getSerializableExtra(AucRegisterActivity.INTENT_REGISTER_TYPE);
                            FlurryTracker.logCatchedException(new NullPointerException(message), TAG, "");

                            String ecid = ECAccountUtils.getEcid();
                            if (!TextUtils.isEmpty(ecid)) {
                                mEcid = ecid;
                            }

                        }


                    }
                }

            }
        });

        // Keeps the button state tied to whether a token has been typed.
        mTokenEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mRegisterBtn.setEnabled(!TextUtils.isEmpty(s));
            }
        });

        mResendSms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // FastClickUtils filters rapid repeat taps, and triggerRequestSMSTask itself skips
                // the call while a previous request is still pending.
                if (!FastClickUtils.isFastClick()) {
                    triggerRequestSMSTask();
                }
            }
        });

        mTokenEditText.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter on key-down only hides the keyboard and consumes the event; it does not
                // submit the token. Other keys pass through unconsumed.
                boolean consumed = false;
                // If the event is a key-down event on the "enter" button
                if (isFragmentValid() && getView() != null) {
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) &&
                            (event.getAction() == KeyEvent.ACTION_DOWN)) {
                        // Perform action on key press
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                        consumed = true;
                    }
                }
                return consumed;
            }
        });
    }

    private void triggerRequestSMSTask() {
        // Null means no token request is pending; the MSG_FINISH_TRIGGER_SMS case resets the
        // field.
        if (mRequestSMSTokenTask == null) {
            mRequestSMSTokenTask = new RequestSMSTokenTask(mHandler, MSG_FINISH_TRIGGER_SMS, mEcid);
            mRequestSMSTokenTask.executeParallel();
        }
    }

    private void triggerUerInfoTask() {
        // Fetches the profile only when none is held; the result arrives as MSG_GET_USER_INFO.
        if (mUserInfo == null) {
            mGetUserInfo = new GetUserInfoTask(mHandler, MSG_GET_USER_INFO, mEcid);
            mGetUserInfo.executeParallel();
        }
    }

    private void reTriggerUerInfoTask() {
        // Allows two re-fetch calls in total: calls made with mUserRetryTime at 0 and 1 go
        // through, and later ones stop. The counter rises even when triggerUerInfoTask skips the
        // fetch because a profile is already held.
        if (mUserRetryTime < 2) {
            triggerUerInfoTask();
            mUserRetryTime++;
        }

    }

    @Override
    public String getTitle() {
        return getString(R.string.register_sms_title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the banner and the listener along with the view, so no success or failure callback
        // reaches the listener after this point.
        mMessageAlertUtils = null;
        mRegisterNewUserListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the pending requests, dismisses the dialog and unregisters from EventBus once
        // the fragment itself is destroyed.
        if (mGetUserInfo != null) {
            mGetUserInfo.cancel(true);
            mGetUserInfo = null;
        }

        if (mRequestSMSTokenTask != null) {
            mRequestSMSTokenTask.cancel(true);
            mRequestSMSTokenTask = null;
        }

        if (mVerifySMSTokenTask != null) {
            mVerifySMSTokenTask.cancel(true);
            mVerifySMSTokenTask = null;
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    @Subscribe
    public void onEvent(ECEventObject eventObject) {
        // Only one event is consumed per refetch. The flag is cleared first, so later events are
        // ignored until another refetch sets it again.
        if (isFragmentValid() && mIsNeedHandleEventBus) {
            mIsNeedHandleEventBus = false;
            ECEventObject.EcEventType eventAction = eventObject.getEventType();
            if (ECEventObject.EcEventType.FINISH_GET_ECID_TASK.equals(eventAction)) {
                // Reads the ECID now held by ECAccountUtils. If it is empty nothing more happens,
                // and the dialog stays hidden as the update branch left it.
                String ecid = ECAccountUtils.getEcid();
                if (!TextUtils.isEmpty(ecid)) {
                    mEcid = ecid;
                    // mUserInfo is non-null here, since a refetch is started only from an update
                    // that was built from it.
                    mUserInfo.setEcid(mEcid);
                    // Posted to the handler so that the new task is created on the handler's
                    // thread; it starts only if no update exists or the last one has finished.
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            // Same message and flag choice as after verification, while
                            // mIsNeedPost is true: an existing user gets MSG_UPDATE_AUCTION_USER
                            // and false, and a new user gets MSG_REGISTER_NEW_USER and true.
                            if (mUpdateUserInfoTask == null
                                    || mUpdateUserInfoTask.getStatus() == AsyncTask.Status.FINISHED) {
                                // mProgressDialog will be closed when task finished.
                                mUpdateUserInfoTask = new UpdateUserInfoTask(mHandler,
                                        (mIsNewUser != mIsNeedPost) ? MSG_UPDATE_AUCTION_USER :
                                                MSG_REGISTER_NEW_USER,
                                        mUserInfo, (mIsNewUser == mIsNeedPost));
                                mUpdateUserInfoTask.executeParallel();
                            }
                        }
                    });

                }
            }
        }
    }

    @Override
    public void onHandleMessage(Message m) {
        if (isFragmentValid()) {
            // 1 means the progress dialog is hidden after this case. The verify branch sets 0
            // while an update continues, and the user-info branch reuses it to mean no usable
            // primary number was found.
            int hideDialog = 1;
            switch (m.what) {
                case MSG_FINISH_TRIGGER_SMS:
                    // instanceof already fails for null, so any other payload falls to the common
                    // error.
                    if (m.obj != null && m.obj instanceof ECSMSResponse) {
                        ECSMSResponse response = (ECSMSResponse) m.obj;
                        if (response.isRequestSuccess()) {
                                if (ECAuctionApplication.isDebugMode()) {
                                    ToastUtils.showToast("trigger token success");
                                }

                        } else {
                            List<ECError> errors = response.getError();
                            // These token-request codes have a message for the user, which is
                            // shown in the banner; any other error goes to the shared handling
                            // with the activity.
                            if (ErrorHandleUtils.isErrorTarget(errors, "21312001") ||
                                    ErrorHandleUtils.isErrorTarget(errors, "21312021") ||
                                    ErrorHandleUtils.isErrorTarget(errors, "21312020")) {

                                mMessageAlertUtils.show(ErrorHandleUtils.getErrorMsgToUser(errors, TAG));
                            } else {
                                ErrorHandleUtils.errorHandling(errors, getActivity(),
                                        TAG);
                            }
                        }
                    } else {
                        ErrorHandleUtils.errorHandlingWithCommonError();
                    }

                    // Clearing the field lets Resend start a new request.
                    mRequestSMSTokenTask = null;
                    break;
                case MSG_FINISH_VERIFY_TOKEN:
                    if (m.obj != null && m.obj instanceof ECSMSResponse) {
                        ECSMSResponse response = (ECSMSResponse) m.obj;
                        if (response.isRequestSuccess()) {
                                if (ECAuctionApplication.isDebugMode()) {
                                    ToastUtils.showToast("verify token success");
                                }

                                if (mIsNeedPost) {
                                    // Verification has succeeded, but without a profile there is
                                    // nothing to update. The dialog is hidden and
                                    // mVerifySMSTokenTask cleared before the break.
                                    if (mUserInfo == null) {
                                        ErrorHandleUtils.errorHandlingWithCommonError();
                                        if (mProgressDialog != null) {
                                            mProgressDialog.hide();
                                        }
                                        mVerifySMSTokenTask = null;
                                        break;
                                    }

                                    // Only the primary number is sent, marked verified. For
                                    // numbers A (primary) and B the list becomes [A verified];
                                    // with no primary number, or no list at all, an empty list
                                    // replaces it.
                                    ArrayList<ECMobileNumbers> mobileNumbers = new ArrayList<>();
                                    if (mUserInfo.getMobileNumbers() != null)
                                    for (ECMobileNumbers item : mUserInfo.getMobileNumbers()) {
                                        if (Boolean.TRUE.equals(item.isPrimary())) {
                                            item.setVerified(true);
                                            mobileNumbers.add(item);
                                            break;
                                        }
                                    }
                                    mUserInfo.setMobileNumbers(mobileNumbers);

                                    //after verify SMS success ,update user info
                                    mUpdateUserInfoTask = new UpdateUserInfoTask(mHandler,
                                            (mIsNewUser != mIsNeedPost) ? MSG_UPDATE_AUCTION_USER :
                                                    MSG_REGISTER_NEW_USER,
                                            mUserInfo, (mIsNewUser == mIsNeedPost));

                                    // The result returns as MSG_UPDATE_AUCTION_USER for an
                                    // existing user or as MSG_REGISTER_NEW_USER for a new one, and
                                    // the last argument is true only for a new user.
                                    mUpdateUserInfoTask.executeParallel();

                                    // don't hide , it will be done after user info update
                                    hideDialog = 0;
                                } else {
                                    // With mIsNeedPost false the verified number is not saved, and
                                    // the success page opens directly.
                                    pushSuccessPage();
                                }
                        } else {
                            List<ECError> errors = response.getError();
                            // Token-verification codes that have a user message are shown in the
                            // banner; other errors get the shared handling.
                            if (ErrorHandleUtils.isErrorTarget(errors, "21311102") ||
                                    ErrorHandleUtils.isErrorTarget(errors, "21311106") ||
                                    ErrorHandleUtils.isErrorTarget(errors, "21311108") ||
                                    ErrorHandleUtils.isErrorTarget(errors, "21312002")) {

                                mMessageAlertUtils.show(ErrorHandleUtils.getErrorMsgToUser(errors, TAG));
                            } else {
                                ErrorHandleUtils.errorHandling(errors, getActivity(),
                                        TAG);
                            }
                        }

                    } else {
                        ErrorHandleUtils.errorHandlingWithCommonError();
                    }

                    // Skipped when an update was started, so the dialog spans both requests.
                    if (mProgressDialog != null && hideDialog != 0) {
                        mProgressDialog.hide();
                    }

                    // Clearing the field lets the button start another verification, for example
                    // after a wrong token.
                    mVerifySMSTokenTask = null;
                    break;
                case MSG_REGISTER_NEW_USER:
                case MSG_UPDATE_AUCTION_USER:
                    // The update has finished whatever its outcome, so the dialog is hidden before
                    // any branch runs.
                    if (mProgressDialog != null) {
                        mProgressDialog.hide();
                    }

                    if (m.obj != null && m.obj instanceof ECUserUpdateResult) {
                        ECUserUpdateResult userUpdateResult = (ECUserUpdateResult)m.obj;
                        // A null or empty error list counts as success.
                        if (userUpdateResult.getError() == null || userUpdateResult.getError().isEmpty()) {
                            pushSuccessPage();
                        } else {
                            // The first error code decides. An ECID code on the first failure
                            // refetches the ECID and retries through onEvent; any other code, or a
                            // second ECID failure, tells the listener and pops the back stack.
                            if (isNeedRefetchEcid(
                                    ErrorHandleUtils.getFirstErrorCode(userUpdateResult.getError()),
                                    mRetryTime)) {
                                mRetryTime++;
                                mUpdateUserInfoTask = null;
                                mIsNeedHandleEventBus = true;
                                new GetAccountEcidTask().executeParallel();
                            } else {
                                errorHandleByListener(userUpdateResult);
                            }
                        }
                    } else {
                        // A missing or unexpected payload is reported as a failure with a null
                        // result.
                        errorHandleByListener(null);
                    }

                    // Clears the marker in every branch, so the runnable posted by onEvent may
                    // create a fresh task.
                    mUpdateUserInfoTask = null;
                    break;
                case MSG_GET_USER_INFO:
                    if (m.obj != null && m.obj instanceof ECUserInfo) {
                        // Replaces the profile with the fetched one, which the later update sends.
                        mUserInfo = (ECUserInfo)m.obj;

                        if (mUserInfo.getMobileNumbers() != null && mUserInfo.getMobileNumbers().size() > 0) {
                            hideDialog = 1;
                            for(ECMobileNumbers num : mUserInfo.getMobileNumbers()) {
                                // Only a non-empty primary number that splits into exactly two
                                // parts is shown. split drops trailing empty parts, so "02-"
                                // yields one element and is skipped.
                                if (!TextUtils.isEmpty(num.getNumber()) && Boolean.TRUE.equals(num.isPrimary()) && num.getNumber().contains("-")) {
                                    String[] mobileNumber = num.getNumber().split("-");
                                    if (2 == mobileNumber.length) {
                                        mAreaCodeTextView.setText(mobileNumber[0]);
                                        mPhoneNumberTextView.setText(mobileNumber[1]);
                                        mPhoneView.setVisibility(View.VISIBLE);
                                        hideDialog = 0;
                                    }
                                }
                            }
                        }

                        mGetUserInfo = null;
                        // hideDialog still at 1 means no usable primary number was found, which
                        // leads to reTriggerUerInfoTask.
                        if (hideDialog != 0) {
                            reTriggerUerInfoTask();
                        }
                    } else {
                        // A null or other payload asks for another fetch, within the two attempts
                        // that reTriggerUerInfoTask allows.
                        reTriggerUerInfoTask();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void logScreen() {
        FlurryTracker.logScreenView(FlurryTracker.EVENT_SCREEN_VIEW, "registerauth_view_classic");
    }

    private void pushSuccessPage() {
        // Pushed onto the register activity's container the way AucRegisterActivity.pushChildFragment
        // does (that one takes the current AucFragment screens only).
        ECRegisterSuccessFragment successFragment = ECRegisterSuccessFragment.newInstance(mIsReCertified);
        // The new fragment's hash code names both the transaction tag and the back-stack entry, so
        // each push gets its own entry name.
        String tag = String.valueOf(successFragment.hashCode());
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.auc_enter, R.anim.auc_exit, R.anim.auc_pop_enter, R.anim.auc_pop_exit)
                .replace(R.id.fragment_container, successFragment, tag)
                .addToBackStack(tag)
                .commit();
        // The flow is over, so a later ECEventObject must not start another update.
        mIsNeedHandleEventBus = false;
        if (mRegisterNewUserListener != null) {
            mRegisterNewUserListener.onRegisterSuccess();
        }

    }

    /**
     * Sets the listener notified of the register result.
     */
    public void setRegisterNewUserResponseListener(RegisterNewUserResponseListener listener) {
        mRegisterNewUserListener = listener;
    }

    /**
     * Tells the listener, if it is still attached, then pops the back stack up to and including
     * the entry named with this fragment's hashCode, the naming pushSuccessPage uses for the
     * entries it adds. If no entry has that name, popBackStack leaves the stack unchanged.
     */
    private void errorHandleByListener(ECUserUpdateResult userUpdateResult) {
        if (mRegisterNewUserListener != null) {
            mRegisterNewUserListener.onRegisterFail(mUserInfo, userUpdateResult);
        }

        // The host activity must be AucRegisterActivity, or this cast throws ClassCastException.
        AucRegisterActivity aPtivity = (AucRegisterActivity)getActivity();
        if (aPtivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            aPtivity.getSupportFragmentManager()
                    .popBackStack(String.valueOf(hashCode()), androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
