package io.privobex.android.sdk.messaging.user;

/**
 * Which users of a chatroom to list; each type names the user statuses it asks the server for.
 */
public enum UserType {
    ONLINE("online"),
    BLOCKED("blocked"),
    ALL("online", "offline", "blocked");

    private final String[] statuses;

    UserType(String... statuses) {
        this.statuses = statuses;
    }

    public String[] getStatuses() {
        return statuses.clone();
    }
}
