package com.yahoo.platform.mobile.crt.service.push;

/**
 * One topic subscription of a user on the push service: the subscribing service, the user's
 * cookie and id, and the topic.
 */
public final class PushSubscription {
    private final String service;
    private final String cookie;
    private final String userId;
    private final String topic;

    public PushSubscription(String service, String cookie, String userId, String topic) {
        this.service = service;
        this.cookie = cookie;
        this.userId = userId;
        this.topic = topic;
    }

    public String getService() {
        return service;
    }

    public String getCookie() {
        return cookie;
    }

    public String getUserId() {
        return userId;
    }

    public String getTopic() {
        return topic;
    }

    /** Two subscriptions are the same when service, user and topic match; the cookie may change. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PushSubscription)) {
            return false;
        }
        PushSubscription other = (PushSubscription) o;
        return eq(service, other.service) && eq(userId, other.userId) && eq(topic, other.topic);
    }

    @Override
    public int hashCode() {
        int h = service == null ? 0 : service.hashCode();
        h = 31 * h + (userId == null ? 0 : userId.hashCode());
        return 31 * h + (topic == null ? 0 : topic.hashCode());
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
