/*
 * Holds the settings passed in at SDK setup: user and device identity, API, contacts, storage and
 * call endpoints with their accounts and passwords, and an Android Notification with its
 * NotificationChannel. All fields are public and mutable, and the class is package-private, so
 * other packages reach it through InitBaseHttpOptions.
 */
package org.pribeno.sdk.init;

import android.app.Notification;
import android.app.NotificationChannel;

class BaseHttpOptions {

    public String apiAccount;
    public String apiPassword;
    public String userName;
    public String userID;
    public String uuID;
    public String deviceModel = "";
    public String apiUrl;
    public String contactsApiUrl;
    public String storageUrl;
    public String storageAccount;
    public String storagePassword;
    public String callHost;
    public String callAccount;
    public String callPassword;
    public boolean debug = false;
    public boolean isDevelop;
    public String turnKey;
    public String customUserID;
    public String brandID;
    public Notification notification;
    public NotificationChannel notificationChannel;
    public String channelName;

    public BaseHttpOptions() {}
}
