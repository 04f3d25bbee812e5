package io.privobex.android.sdk.authentication.credential;

/**
 * Failures of the credential check.
 */
public abstract class CredentialFailException extends Exception {

    CredentialFailException(String message) {
        super(message);
    }

    /**
     * The service refused the application's information; asking again will not help.
     */
    public static class WrongInformationException extends CredentialFailException {
        public WrongInformationException() {
            super("The application information was refused.");
        }
    }
}
