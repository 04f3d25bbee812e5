/*
 * Holds one user's messaging credentials and server details, built either from raw login values or
 * from a UserEntity. Every constructor builds pwd by joining userID, JNISetting's hash number and
 * a secret with colons and passing the result to MessageEncryptUtil.messageHash, so the given
 * secret is not stored as is. Only the two tokens and their times have setters; every other field
 * is fixed at construction.
 */
package com.syvatix.sdk.im.users;

import com.syvatix.sdk.user.UserEntity;
import org.pribeno.util.MessageEncryptUtil;
import com.syvatix.sdk.utils.StringFormatUtil;

import java.util.Objects;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

import org.pribeno.x300.jnisetting.JNISetting;

@Getter
public class LTIMUser implements Cloneable {
    @Setter
    private String accessToken;
    @Setter
    private Long accessTokenTime;
    private String accountSrc;
    private String brandID;
    private String corpID;
    private String deviceID;
    private String domain;
    @Setter
    private String notifyToken;
    @Setter
    private Long notifyTokenTime;
    private String pwd;
    private String storageDomain;
    private String storageEndpoint;
    private String userID;
    private String uuid;

    public LTIMUser(@NonNull String brandID, @NonNull String userID, @NonNull String pwd,
                    @NonNull String domain) {
        this.brandID = brandID;
        this.userID = userID;
        this.domain = domain;
        this.pwd = MessageEncryptUtil.messageHash(userID+":"+ JNISetting.getInstance().getHashNumber()+":"+pwd);
    }

    /**
     * Takes brandID from the argument rather than from the entity; otherwise it matches the
     * single-argument constructor.
     */
    public LTIMUser(@NonNull String brandID, @NonNull UserEntity user) {
        this.brandID = brandID;
        this.userID = user.getUserID();
        this.deviceID = user.getDeviceID();
        this.domain = user.getXmppServer();
        // The uuid takes the place of a password here: for userID "u1", hash number N and uuid
        // "x", the hashed string is "u1:N:x".
        String hashInput = userID + ":" + JNISetting.getInstance().getHashNumber() + ":" + user.getUuid();
        this.uuid = user.getUuid();
        this.pwd = MessageEncryptUtil.messageHash(hashInput);
        this.accountSrc = user.getAccountSrc();
        // corpID is copied only when accountSrc is not "sdk"; otherwise it stays null.
        if (!accountSrc.equals("sdk")) {
            this.corpID = user.getCorpID();
        }
        this.storageDomain = user.getStorageDomain();
        this.storageEndpoint = user.getStorageEndpoint();
        this.accessToken = user.getAccessToken();
        this.accessTokenTime = user.getAccessTokenTime();
        this.notifyToken = user.getNotifyToken();
        this.notifyTokenTime = user.getNotifyTokenTime();
    }

    public LTIMUser(@NonNull UserEntity user) {
        this.brandID = user.getBrandID();
        this.userID = user.getUserID();
        this.deviceID = user.getDeviceID();
        this.domain = user.getXmppServer();
        String hashInput = userID + ":" + JNISetting.getInstance().getHashNumber() + ":" + user.getUuid();
        this.uuid = user.getUuid();
        this.pwd = MessageEncryptUtil.messageHash(hashInput);
        this.accountSrc = user.getAccountSrc();
        if (!accountSrc.equals("sdk")) {
            this.corpID = user.getCorpID();
        }
        this.storageDomain = user.getStorageDomain();
        this.storageEndpoint = user.getStorageEndpoint();
        this.accessToken = user.getAccessToken();
        this.accessTokenTime = user.getAccessTokenTime();
        this.notifyToken = user.getNotifyToken();
        this.notifyTokenTime = user.getNotifyTokenTime();
    }

    /**
     * Shallow copy from Object.clone. Every field is a String or a Long, so a setter called on one
     * copy cannot change what the other copy sees.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        LTIMUser clone = (LTIMUser) super.clone();
        return clone;
    }

    @Override
    public int hashCode() {
        // Covers every field, including the tokens and their times, so setting a token changes the
        // hash.
        return Objects.hash(brandID, userID, deviceID, uuid, pwd, domain, corpID, accountSrc, storageDomain,
                storageEndpoint, accessToken, accessTokenTime, notifyToken, notifyTokenTime);
    }

    /**
     * An absent accountSrc yields false rather than an exception.
     */
    public boolean isATAccount() {
        return (accountSrc != null) && accountSrc.equals("at");
    }

    public boolean isBKAccount() {
        return (accountSrc != null) && accountSrc.equals("cp");
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("brandID: ").append(brandID);
        sb.append(", userID: ").append(userID);
        // Only brandID, userID, the masked pwd and domain are printed, and the tokens are left
        // out.
        sb.append(", pwd: ").append(StringFormatUtil.maskString(pwd, 2, 2));
        sb.append(", domain: ").append(domain);
        return sb.toString();
    }

}
