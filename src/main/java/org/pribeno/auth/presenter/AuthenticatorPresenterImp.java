/*
 * Drives the phone verification step: onPreVerify checks the stored username and the entered code,
 * then picks one of four verify requests by whether a turn key is given and whether a device ID is
 * stored, and sends it through JuikerWebApi. All four requests share verifyListener. On success it
 * stores the returned user ID and syncs account data before passing the result to every
 * BaseHttpListener; on failure it passes the server's code and message on. Other methods set the
 * registration-entry preference, save the code, request a new code by logging in again, and create
 * or cancel a resend timer.
 */
package org.pribeno.auth.presenter;

import com.ixravel.basehttp.BaseHttpListener;
import com.ixravel.basehttp.JuikerAccount;

import java.util.List;
import java.util.Timer;
import java.util.UUID;

import org.pribeno.juiker.JuikerWebApi;
import org.pribeno.juiker.OnJuikerResponseListener;
import org.pribeno.juiker.request.VerifyDeviceIDRequest;
import org.pribeno.juiker.request.VerifyRequest;
import org.pribeno.juiker.request.VerifyTurnKeyRequest;
import org.pribeno.juiker.request.verifyTurnKeyDeviceIDRequest;
import org.pribeno.juiker.response.ErrorResponse;
import org.pribeno.juiker.response.Guava;
import org.pribeno.juiker.response.Response;
import org.pribeno.juiker.response.VerifyResponse;
import org.pribeno.sdk.BaseHttpManager;
import org.pribeno.settings.JKLog;
import org.pribeno.util.PrefManager;

public class AuthenticatorPresenterImp implements IAuthenticatorPresenter{
    private static String TAG = AuthenticatorPresenterImp.class.getSimpleName();
    /**
     * Null until the first startResendCounter, then replaced by a new Timer on each start.
     */
    private Timer resendTimer = null;
    /**
     * One response handler shared by all four send methods, so every verify variant reports to
     * listeners in the same way.
     */
    OnJuikerResponseListener verifyListener = new OnJuikerResponseListener<VerifyResponse>() {
        @Override
        public void onSuccess(VerifyResponse uploadResponse) {
            JKLog.i("WEBAPI", "Verify Success!");
            VerifyResponse response = uploadResponse;

            // Account state is updated before listeners are told, so a listener reacting to
            // success already sees the new user ID and the synced account data.
            JuikerAccount.setUserID(response.userID);
            BaseHttpManager.getInstance().syncAccountData(response);
            JuikerWebApi.getInstance().reloadAccountInfo();
            for(BaseHttpListener o : BaseHttpManager.getInstance().getBaseHttpListener()){
                o.verifyResponseCallback(response.getReturnCode(),"success");
            }
        }

        @Override
        public void onFailure(Throwable error, ErrorResponse errorResponse) {
            ErrorResponse response = errorResponse;
            JKLog.i("WEBAPI", "Verify failed! " + response.getReturnCode() + " " + response.getReturnMessage());
            for(BaseHttpListener o : BaseHttpManager.getInstance().getBaseHttpListener()){
                // Listeners get the server's return code and message unchanged here, unlike the
                // local -1 codes sent from onPreVerify.
                o.verifyResponseCallback(response.getReturnCode(),response.getReturnMessage());
            }
        }
    };

    @Override
    public void backLoginPage() {
        // Writes the same preference as setEnteringRegState, forced to false.
        PrefManager.LoginPref.setEnterRegLogin(false);
    }

    @Override
    public void setEnteringRegState(boolean isEntering) {
        PrefManager.LoginPref.setEnterRegLogin(isEntering);
    }

    @Override
    public void onPreVerify(String verifyCode,String turnKey,String gcmRegisterID) {

        // Validation failures are reported synchronously to the listeners with code -1, which
        // matches ReturnCode.CODE_LOCAL_ERROR, and no request is sent.
        List<BaseHttpListener> temp = BaseHttpManager.getInstance().getBaseHttpListener();
        // The username is checked first, so if both username and code are missing only "account
        // error" is reported.
        if (Guava.Strings.isNullOrEmpty(JuikerAccount.getUsername())) {
            for(BaseHttpListener listeners : temp) {
                listeners.verifyResponseCallback(-1,"account error");
            }
            return;
        }

        if(Guava.Strings.isNullOrEmpty(verifyCode)){
            for(BaseHttpListener listeners : temp) {
                listeners.verifyResponseCallback(-1,"verifyCode error");
            }
            return;
        }

        // The device ID is read after this reload, so the branch below depends on the reloaded
        // account state.
        JuikerWebApi.getInstance().reloadAccountInfo();
        String mDeviceID = JuikerAccount.getDeviceID();
        // Only null counts as no turn key; an empty string takes the turn-key branch. Example:
        // turnKey null and a stored device ID "d1" sends VerifyDeviceIDRequest, while turnKey "k"
        // with no stored device ID sends VerifyTurnKeyRequest. Each attempt gets a fresh random
        // UUID as its device code.
        if(turnKey == null) {
            if(Guava.Strings.isNullOrEmpty(mDeviceID)) {
                sendVerifyRequest(verifyCode, UUID.randomUUID().toString(), gcmRegisterID);
            }else{
                sendVerifyDeviceIDRequest(verifyCode,UUID.randomUUID().toString(),gcmRegisterID,mDeviceID);
            }
        }else{
            if(Guava.Strings.isNullOrEmpty(mDeviceID)) {
                sendVerifyRequest(verifyCode, UUID.randomUUID().toString(), gcmRegisterID,turnKey);
            }else{
                sendVerifyDeviceIDRequest(verifyCode,UUID.randomUUID().toString(),gcmRegisterID,turnKey,mDeviceID);
            }
        }
    }

    @Override
    public void resendVerifyCodeSMS(boolean useSMS) {
        // Returns silently when no username is stored; otherwise it repeats the login call for
        // that username, passing useSMS as login's second argument.
        final String userName = JuikerAccount.getUsername();
        if(Guava.Strings.isNullOrEmpty(userName)){
            return;
        }
        JuikerWebApi.getInstance().login(userName, useSMS, JuikerWebApi.getInstance().createResponseHandler(Response.class, new OnJuikerResponseListener<Response>() {
            @Override
            public void onSuccess(Response response) {
                // The outcome is only logged; unlike LoginPresenterImp, no BaseHttpListener is
                // notified on either success or failure.
                JKLog.d("WEBAPI", "Login Success, waiting for verification code");
            }

            @Override
            public void onFailure(Throwable failureError, ErrorResponse errorResponse) {
                ErrorResponse response = errorResponse;
                JKLog.d("WEBAPI", "Login failed: " + response.getReturnMessage());
            }
        }));


    }

    @Override
    public void saveVerifyCode(String code) {
        PrefManager.AuthenticatorPref.setVerifyCode(code);
    }

    @Override
    public void sendVerifyDeviceIDRequest(String verifyCode, String deviceUUID, String gcmReistrationId, String DeviceID) {
        // The four send methods differ only in request type and in whether the turn key and device
        // ID fields are set. Each takes the phone number from the stored username at call time.
        final String userName = JuikerAccount.getUsername();
        JKLog.d(TAG, "sendVerifyRequest userName : " + userName + " deviceUUID : " + deviceUUID + " gcmReistrationId : " + gcmReistrationId);
        JuikerWebApi instance = JuikerWebApi.getInstance();
        VerifyDeviceIDRequest request = new VerifyDeviceIDRequest();
        request.setPhoneNumber(userName);
        request.setVerifyCode(verifyCode);
        request.setDeviceCode(deviceUUID);
        request.setmGcmKey(gcmReistrationId);
        request.setDeviceID(DeviceID);
        instance.verify(request, instance.createResponseHandler(VerifyResponse.class, verifyListener));
    }

    @Override
    public void sendVerifyRequest(String verifyCode, String deviceUUID, String gcmReistrationId) {
        final String userName = JuikerAccount.getUsername();
        JKLog.d(TAG, "sendVerifyRequest userName : " + userName + " deviceUUID : " + deviceUUID + " gcmReistrationId : " + gcmReistrationId);
        JuikerWebApi instance = JuikerWebApi.getInstance();
        VerifyRequest request = new VerifyRequest();
        request.setPhoneNumber(userName);
        request.setVerifyCode(verifyCode);
        request.setDeviceCode(deviceUUID);
        request.setmGcmKey(gcmReistrationId);
        instance.verify(request, instance.createResponseHandler(VerifyResponse.class, verifyListener));
    }

    @Override
    public void startResendCounter() {
        JKLog.d("AUTHENTICATOR", "startResendCounter");
        // Cancels any earlier timer first, so a repeated start does not leave the previous timer's
        // thread running.
        stopResendCounter();
        resendTimer = new Timer("Resend Sms Verify Code Timer");
    }

    @Override
    public void stopResendCounter() {
        // Does nothing before the first start. The field keeps the cancelled timer, so a later
        // call cancels it again, which Timer permits.
        if(resendTimer != null) {
            resendTimer.cancel();
        }
    }

    @Override
    public void doActionFeedback(String errorMessage) {

    }

    @Override
    public void sendVerifyRequest(String verifyCode, String deviceUUID, String gcmReistrationId,String turnkey) {
        final String userName = JuikerAccount.getUsername();
        JKLog.d(TAG, "sendVerifyRequest userName : " + userName + " deviceUUID : " + deviceUUID + " gcmReistrationId : " + gcmReistrationId);
        JuikerWebApi instance = JuikerWebApi.getInstance();
        VerifyTurnKeyRequest request = new VerifyTurnKeyRequest();
        request.setPhoneNumber(userName);
        request.setVerifyCode(verifyCode);
        request.setDeviceCode(deviceUUID);
        request.setmGcmKey(gcmReistrationId);
        // Same request as the three-argument overload, plus the turn key.
        request.setTurnkey(turnkey);
        instance.verify(request, instance.createResponseHandler(VerifyResponse.class, verifyListener));
    }

    @Override
    public void sendVerifyDeviceIDRequest(String verifyCode, String deviceUUID, String gcmReistrationId, String turnkey, String DeviceID) {
        final String userName = JuikerAccount.getUsername();
        JKLog.d(TAG, "sendVerifyRequest userName : " + userName + " deviceUUID : " + deviceUUID + " gcmReistrationId : " + gcmReistrationId);
        JuikerWebApi instance = JuikerWebApi.getInstance();
        verifyTurnKeyDeviceIDRequest request = new verifyTurnKeyDeviceIDRequest();
        request.setPhoneNumber(userName);
        request.setVerifyCode(verifyCode);
        request.setDeviceCode(deviceUUID);
        request.setmGcmKey(gcmReistrationId);
        request.setTurnkey(turnkey);
        request.setDeviceID(DeviceID);
        instance.verify(request, instance.createResponseHandler(VerifyResponse.class, verifyListener));
    }

}
