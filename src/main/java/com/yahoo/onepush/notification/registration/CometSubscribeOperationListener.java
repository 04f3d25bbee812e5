/*
 * Maps the result of a comet subscribe onto the register callback. Each outcome builds a
 * RegisterOperationContext from the registration's current credential and notification type, then
 * hands the listener call to Utility.invokeTaskInMainThread.
 */
package com.yahoo.onepush.notification.registration;

import com.yahoo.onepush.notification.OperationError;
import com.yahoo.onepush.notification.Utility;
import com.yahoo.onepush.notification.comet.CometException;
import com.yahoo.onepush.notification.comet.CometService;

public class CometSubscribeOperationListener implements CometService.OperationListener {
    private IRegisterOperationListener listener;
    private Registration registration;

    public CometSubscribeOperationListener(IRegisterOperationListener listener, Registration registration) {
        this.listener = listener;
        this.registration = registration;
    }

    /**
     * The CometException itself is not passed on, so the listener only sees ERR_REGISTER_FAILURE
     * and a null registration.
     */
    @Override
    public void onFailure(CometException ex) {
        // A null listener makes both outcomes no-ops.
        if (null != listener) {
            // The context is built before the Runnable is posted, so it holds the credential as it
            // is at callback time.
            final RegisterOperationContext operationContext = new RegisterOperationContext(OperationError.ERR_REGISTER_FAILURE,
                    registration.getUserCredential(), registration.getNotificationType());
            Utility.invokeTaskInMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(operationContext, null);
                }
            });
        }
    }

    @Override
    public void onSuccess() {
        if (null != listener) {
            final RegisterOperationContext operationContext = new RegisterOperationContext(OperationError.ERR_OK,
                    registration.getUserCredential(), registration.getNotificationType());
            Utility.invokeTaskInMainThread(new Runnable() {
                @Override
                public void run() {
                    // On success the Registration itself is handed back alongside ERR_OK.
                    listener.onComplete(operationContext, registration);
                }
            });
        }
    }
}
