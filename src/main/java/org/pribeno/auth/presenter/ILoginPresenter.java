/*
 * Contract for starting login with a phone number.
 */
package org.pribeno.auth.presenter;

public interface ILoginPresenter {
    void onStartLogin(String userPhoneNumber,boolean isConfirmPhoneNumber);
}
