package com.yahoo.onepush.notification.registration.credential;

/**
 * User identity is the ID type + ID value
 */
public class UserId {
    /**
     * Constructor
     * @param idType type of ID
     * @param idValue value of ID
     */
    public UserId(final UserIdType idType, final String idValue) {
        // No validation here: type and value are stored as given and either may be null.
        this.idType = idType;
        this.idValue = idValue;
    }

    private UserIdType idType;
    private String idValue;

    public UserIdType getType() {
        return this.idType;
    }
    public String getValue() {
        return this.idValue;
    }
}
