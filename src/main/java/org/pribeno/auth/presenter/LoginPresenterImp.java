/*
 * Starts login for a phone number through JuikerWebApi and passes the outcome to every registered
 * BaseHttpListener through logInCallBack. On success listeners get the server's return code with
 * "success"; on failure they get the server's code and message. The public CHECK_PHONE constants
 * are not read in this class.
 */
package org.pribeno.auth.presenter;

import com.ixravel.basehttp.BaseHttpListener;

import org.pribeno.juiker.JuikerWebApi;
import org.pribeno.juiker.OnJuikerResponseListener;
import org.pribeno.juiker.response.ErrorResponse;
import org.pribeno.juiker.response.Response;
import org.pribeno.sdk.BaseHttpManager;
import org.pribeno.settings.JKLog;

public class LoginPresenterImp implements ILoginPresenter {
    public static final int CHECK_PHONE_NO_READY_SIMCRAD = 1;
    public static final int CHECK_PHONE_DEBUG_MODE = 2;
    public static final int CHECK_PHONE_NO_PHONENUMBER = 3;
    public static final int CHECK_PHONE_PHONENUMBER_RIGHT = 4;
    public static final int CHECK_PHONE_PHONENUMBER_ERROR = 5;

    @Override
    public void onStartLogin(final String mPhoneNumber, boolean mIsConfirmPhoneNumber) {
        JKLog.d("LOGIN", "start Login : " + mPhoneNumber + " missCall : " + mIsConfirmPhoneNumber);
        // The second argument is passed to login unchanged, though the log labels it missCall.
        // Each call builds its own OnLoginResponse.
        JuikerWebApi.getInstance().login(mPhoneNumber, mIsConfirmPhoneNumber, JuikerWebApi.getInstance().createResponseHandler(Response.class, new OnLoginResponse()));
    }

    private class OnLoginResponse implements OnJuikerResponseListener<Response> {
        @Override
        public void onSuccess(Response response) {
            JKLog.d("LOGIN", "Login Success, waiting for verification code");
            // Listeners are fetched from BaseHttpManager when the response arrives, so a listener
            // registered after the call still receives it.
            for(BaseHttpListener o : BaseHttpManager.getInstance().getBaseHttpListener()){
                o.logInCallBack(response.getReturnCode(),"success");
            }
        }
        @Override
        public void onFailure(Throwable error, ErrorResponse errorResponse) {
            ErrorResponse response = errorResponse;
            JKLog.d("LOGIN", "Login failed: "  + response.getReturnMessage());
            for(BaseHttpListener o : BaseHttpManager.getInstance().getBaseHttpListener()){
                o.logInCallBack(response.getReturnCode(),response.getReturnMessage());
            }
        }
    }
}
