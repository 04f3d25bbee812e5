// Stand-in for com.flurry.android.marketing.messaging.notification.FlurryMessage (Flurry Marketing
// SDK, not served by Maven Central): the message value and the Builder setters the app calls.
package com.flurry.android.marketing.messaging.notification;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FlurryMessage {
    private final String from;
    private final String title;
    private final String body;
    private final String color;
    private final int notificationId;
    private final Map<String, String> appData;
    private final Map<String, String> flurryData;
    private final String icon;
    private final String clickAction;
    private final String priority;

    private FlurryMessage(Builder builder) {
        from = builder.from;
        title = builder.title;
        body = builder.body;
        color = builder.color;
        notificationId = builder.notificationId;
        appData = Collections.unmodifiableMap(new HashMap<>(builder.appData));
        flurryData = Collections.unmodifiableMap(new HashMap<>(builder.flurryData));
        icon = builder.icon;
        clickAction = builder.clickAction;
        priority = builder.priority;
    }

    public String getFrom() { return from; }
    public String getTitle() { return title; }
    public String getBody() { return body; }
    public String getColor() { return color; }
    public int getNotificationId() { return notificationId; }
    public Map<String, String> getAppData() { return appData; }
    public Map<String, String> getFlurryData() { return flurryData; }
    public String getIcon() { return icon; }
    public String getClickAction() { return clickAction; }
    public String getPriority() { return priority; }

    public static final class Builder {
        private String from;
        private String title;
        private String body;
        private String color;
        private int notificationId;
        private Map<String, String> appData = new HashMap<>();
        private Map<String, String> flurryData = new HashMap<>();
        private String icon;
        private String clickAction;
        private String priority;

        public Builder setFrom(String from) { this.from = from; return this; }
        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setBody(String body) { this.body = body; return this; }
        public Builder setColor(String color) { this.color = color; return this; }
        public Builder setNotificationId(int notificationId) { this.notificationId = notificationId; return this; }
        public Builder setAppData(Map<String, String> appData) { this.appData = appData == null ? new HashMap<>() : appData; return this; }
        public Builder setFlurryData(Map<String, String> flurryData) { this.flurryData = flurryData == null ? new HashMap<>() : flurryData; return this; }
        public Builder setIcon(String icon) { this.icon = icon; return this; }
        public Builder setClickAction(String clickAction) { this.clickAction = clickAction; return this; }
        public Builder setPriority(String priority) { this.priority = priority; return this; }

        public FlurryMessage build() { return new FlurryMessage(this); }
    }
}
