package com.yahoo.onepush.notification.registration.credential;

/**
 * Base class of all types of user credentials
 * Holds the "user identity", which is what the server uses to uniquely identify
 * a user
 */
public abstract class UserCredential {

    /**
     * This class enforces that only subclasses initialize the user credential object.
     * This constructor is used by subclasses to do that.
     *
     * @param userIdentity a user identity object that describes both the ID type and ID value
     */
    UserCredential(final UserId userIdentity) {
        // Only the UserId object is checked here; its value may still be null, so getUserId() can
        // return null.
        if (userIdentity == null) {
            throw new IllegalArgumentException("id can not be null");
        }
        this.userIdentity = userIdentity;
    }

    /**
     * Set only in the constructor and never null, so getUserId() cannot fail on it.
     */
    private UserId userIdentity;

    /**
     * @return the value of the user id
     */
    public String getUserId() {
        return userIdentity.getValue();
    }
}
