/*
 * Contract for the verification-screen presenter: entering and leaving the registration flow,
 * validating and sending the verify code in four request variants, requesting a new code, and the
 * resend counter.
 */
package org.pribeno.auth.presenter;

public interface IAuthenticatorPresenter {

    void startResendCounter();
    void backLoginPage();

    void resendVerifyCodeSMS(boolean useSMS);

void stopResendCounter();

    void doActionFeedback(String errorMessage);

    void setEnteringRegState(boolean register);

    /**
     * Entry point that validates input and picks one of the four send methods below.
     */
    void onPreVerify(String verifyCode, String turnKey, String gcmRegisterID);

    void saveVerifyCode(String verifyCode);

    void sendVerifyRequest(String vrifyCode, String deviceUUID, String gcmReistrationId);

    void sendVerifyDeviceIDRequest(String vrifyCode, String deviceUUID, String gcmReistrationId, String DeviceID);

    void sendVerifyRequest(String verifyCode, String deviceUUID, String gcmReistrationId, String turnKey);

    void sendVerifyDeviceIDRequest(String verifyCode, String deviceUUID, String gcmReistrationId, String turnkey, String DeviceID);

}
