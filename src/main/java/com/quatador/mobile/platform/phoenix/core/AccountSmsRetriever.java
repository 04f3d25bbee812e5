/*
 * Uses the Play services SMS Retriever to catch a verification SMS for an account and submit its
 * content as a code. startListening starts the retriever. Its success listener registers
 * SmsBroadcastReceiver and its failure listener records the error, and both open readyCondition.
 * The receiver records the outcome in state, hands a non-empty message to SmsVerificationService
 * when the account is active, logs the event and unregisters itself. awaitListening lets a caller
 * wait for startup to settle and then for state to stop reading "listening".
 */
package com.quatador.mobile.platform.phoenix.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AccountSmsRetriever {

    String accountName;
    /**
     * Type/value pair written by the start callbacks, the receiver and stopListening, and read by
     * awaitListening. It is null until startListening runs.
     */
    State state;
    OnSuccessListener<Void> successListener;
    OnFailureListener failureListener;
    AccountSmsRetriever.SmsBroadcastReceiver smsReceiver;
    /**
     * Opened once the retriever start either succeeds or fails; awaitListening blocks on it.
     */
    ConditionVariable readyCondition = new ConditionVariable();

    AccountSmsRetriever() {
    }

    AccountSmsRetriever(final String accountName) {
        this.accountName = accountName;
    }

    private OnFailureListener createFailureListener() {
        return new OnFailureListener() {
            @Override
            public void onFailure(@NonNull final Exception e) {
                onStartFailure(e);
            }
        };
    }

    /**
     * Captures the context so the receiver is later registered on that same context.
     */
    private OnSuccessListener<Void> createSuccessListener(final Context context) {
        return new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(final Void aVoid) {
                onStartSuccess(context, aVoid);
            }
        };
    }

    private SmsRetrieverClient getClient(final Context context) {
        return SmsRetriever.getClient(context);
    }

    private void onStartFailure(final Exception e) {
        EventLogger.getInstance().logEvent("phnx_sms_retriever_start_failure", null);
        // Stores the exception's string form as the status value so waiters and callers can see
        // why startup failed.
        state = new State("status", e.toString());
        readyCondition.open();
    }

    private void onStartSuccess(final Context context, final Void aVoid) {
        state = new State("status", "listening");
        EventLogger.getInstance().logEvent("phnx_sms_retriever_start_success", null);
        IntentFilter filter = new IntentFilter();
        filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        smsReceiver = new SmsBroadcastReceiver();
        // The receiver only accepts broadcasts from senders that hold
        // SmsRetriever.SEND_PERMISSION. It is registered before readyCondition opens, so a waiter
        // wakes only once the receiver is in place.
        context.registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null);
        readyCondition.open();
    }

    @VisibleForTesting
    String buildJson(final String key, final String value) {
        JSONObject stateJson = new JSONObject();
        try {
            stateJson.put(key, value);
        } catch (final JSONException e) {
            return "";
        }
        return stateJson.toString();
    }

    void startListening(final Context context) {
        // The start result arrives through the two task listeners, which replace state with
        // "listening" or with the error.
        final SmsRetrieverClient smsClient = getClient(context);
        successListener = createSuccessListener(context);
        failureListener = createFailureListener();
        Task<Void> task = smsClient.startSmsRetriever();
        task.addOnSuccessListener(successListener);
        task.addOnFailureListener(failureListener);

        state = new State("status", "not started listening");
    }

    void stopListening(final Context context) {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; that
        // case is logged instead of thrown. State becomes "not listening" in every case.
        if (smsReceiver != null) {
            try {
                context.unregisterReceiver(smsReceiver);
            } catch (final IllegalArgumentException e) {
                EventLogger.getInstance().logEvent("phnx_sms_retriever_stop", null);
            }
        }
        state = new State("status", "not listening");
    }

    void unregisterReceiver(final Context context) {
        // Unlike stopListening, this does not catch the exception thrown when the receiver is not
        // registered.
        context.unregisterReceiver(smsReceiver);
    }

    void submitCode(final Context context, final String code) {
        AuthManager authManager = (AuthManager) AuthManager.getInstance(context);
        IAccount account = authManager.getAccount(accountName);
        // Does nothing when the account is unknown or inactive. Otherwise it forwards the account
        // type along with the code.
        if (account != null && account.isActive()) {
            SmsVerificationService.startActionVerifyCode(context, accountName, code, ((Account) account).getAccountType());
        }
    }

    void awaitListening() {
        // Waits up to 15 s for startup to settle, then polls once a second, up to 20 times, while
        // state is "listening". That makes about 35 s at most. If startup has not settled by then,
        // state is not "listening" and polling is skipped. An interrupt ends polling early.
        // startListening must have run first, or state is null.
        readyCondition.block(15000);
        int i = 20; // up to 20 seconds
        while (state.value.equals("listening") && i > 0) {
            try {
                Thread.sleep(1000);
                i -= 1;
            } catch (final InterruptedException e) {
                i = 0; // exit
            }
        }
    }

    /**
     * type is "status" for progress or errors, and "code" when an SMS was read.
     */
    static class State {
        private String type;
        private String value;

        State(final String t, final String v) {
            type = t;
            value = v;
        }

        String getValue() {
            return value;
        }

        String getType() {
            return type;
        }
    }

    class SmsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent data) {
            if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(data.getAction())) {
                final Bundle extras = data.getExtras();
                boolean eventSuccess = false;
                // Without extras, the receiver unregisters but leaves state unchanged.
                if (extras == null) {
                    unregisterReceiver(context);
                    return;
                }
                final Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
                if (status != null) {
                    switch (status.getStatusCode()) {
                        // success
                        case CommonStatusCodes.SUCCESS:
                            // Got an SMS message.
                            String code = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            if (!TextUtils.isEmpty(code)) {
                                state = new State("code", code);
                                eventSuccess = true;
                                submitCode(context, code);
                            } else {
                                // An empty message leaves eventSuccess false, so it is logged as
                                // an error with an empty code.
                                state = new State("code", "");
                            }
                            break;
                        case CommonStatusCodes.TIMEOUT:
                            // Waiting for SMS timed out
                            state = new State("status", "timed out");
                            break;
                        case 13:
                            state = new State("status", "app collision");
                            break;
                        case 10:
                            state = new State("status", "incorrect number of certificates");
                            break;
                        default:
                            state = new State("status", Integer.toString(status.getStatusCode()));
                            break;
                    }
                    if (eventSuccess) {
                        EventLogger.getInstance().logEvent("phnx_sms_retriever_received_sms", null);
                    } else {
                        // The error event carries the recorded state value and the raw status
                        // code.
                        Map<String, Object> params = new HashMap<>();
                        params.put("p_e_msg", state.value);
                        params.put("error_code", status.getStatusCode());
                        EventLogger.getInstance().logEvent("phnx_sms_retriever_received_error", params);
                    }
                    // Unregisters after handling any status, so each startListening handles at
                    // most one broadcast. A null status leaves the receiver registered.
                    unregisterReceiver(context);
                }
            }
        }
    }
}
