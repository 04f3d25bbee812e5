/*
 * Holds one signed-in user's account record as a Room row in table "user", keyed by userID,
 * carrying identity, SIP, XMPP, storage and token settings. Jackson fills it through setters, two
 * of which normalize phone-style values and one of which turns a list of video servers into JSON
 * text for storage. Derived getters parse that text back, cut a storage URL down to its host, and
 * combine stored server settings with flags from LTCredentialManager to report which services are
 * usable.
 */
package com.syvatix.sdk.user;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.annotations.SerializedName;
import com.syvatix.sdk.init.LTCredentialManager;
import com.syvatix.sdk.special.IDPrefixConverter;
import com.syvatix.sdk.utils.DataObjectMapper;
import com.syvatix.sdk.utils.PhoneNumberUtils;
import com.syvatix.sdk.utils.extensions.StringsKt;

import java.util.Objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "user")
public class UserEntity implements Cloneable {
    /**
     * Room primary key; equals reads it without a null check, so it must be set before instances
     * are compared.
     */
    @PrimaryKey
    @NonNull
    private String userID;

    private String brandID;
    private String uuid;
    private String accountSrc;
    private String phoneNumber;
    private String semiUID;
    private String corpID;
    private String deviceID;

    private String storageApiServer;

    private String storageEndpoint;

    private String sipServer;
    private String sipAccount;
    private String sipPassword;

    private String xmppServer;
    private String xmppApiServer;

    private String accessToken;
    /**
     * Token timestamps are boxed Longs, so null stands for no recorded time.
     */
    private Long accessTokenTime;
    private String notifyToken;
    private Long notifyTokenTime;

    /**
     * Holds the video server list as JSON array text; getMeetServerList parses it back into a
     * list.
     */
    private String videoServers;

    /**
     * Left out of equals and hashCode, so records that differ only here compare equal.
     */
    private Long updateTime;

    @NonNull
    public String getUserID() {
        return this.userID;
    }

    public void setUserID(final @NonNull String userID) {
        this.userID = userID;
    }

    public String getBrandID() {
        // A null or empty stored value falls back to the brand ID from IDPrefixConverter; the
        // field itself is not changed by this read.
        if (StringsKt.isNullOrEmpty(this.brandID)) {
            return IDPrefixConverter.INSTANCE.getBrandID();
        }
        return this.brandID;
    }

    public void setBrandID(final String brandID) {
        this.brandID = brandID;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    public String getAccountSrc() {
        return this.accountSrc;
    }

    public void setAccountSrc(final String accountSrc) {
        this.accountSrc = accountSrc;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    @JsonProperty
    @SerializedName("phoneNumber")
    public void setPhoneNumber(final String phoneNumber) {
        // The stored value is whatever turn886FormatNumber returns, so the getter may not echo the
        // argument; @JsonProperty routes Jackson through this setter so parsed data gets the same
        // conversion.
        this.phoneNumber = PhoneNumberUtils.turn886FormatNumber(phoneNumber);
    }

    public String getSemiUID() {
        return this.semiUID;
    }

    @JsonProperty
    @SerializedName("semiUID")
    public void setSemiUID(final String semiUID) {
        // Same conversion as phoneNumber is applied to semiUID.
        this.semiUID = PhoneNumberUtils.turn886FormatNumber(semiUID);
    }

    public String getCorpID() {
        return this.corpID;
    }

    public void setCorpID(final String corpID) {
        this.corpID = corpID;
    }

    public String getDeviceID() {
        return this.deviceID;
    }

    public void setDeviceID(final String deviceID) {
        this.deviceID = deviceID;
    }

    public String getSipServer() {
        return this.sipServer;
    }

    public void setSipServer(final String sipServer) {
        this.sipServer = sipServer;
    }

    public String getSipAccount() {
        return this.sipAccount;
    }

    public void setSipAccount(final String sipAccount) {
        this.sipAccount = sipAccount;
    }

    public String getSipPassword() {
        return this.sipPassword;
    }

    public void setSipPassword(final String sipPassword) {
        this.sipPassword = sipPassword;
    }

    public String getXmppServer() {
        return this.xmppServer;
    }

    public void setXmppServer(final String xmppServer) {
        this.xmppServer = xmppServer;
    }

    public String getXmppApiServer() {
        return this.xmppApiServer;
    }

    public void setXmppApiServer(final String xmppApiServer) {
        this.xmppApiServer = xmppApiServer;
    }

    public String getStorageApiServer() {
        return storageApiServer;
    }

    public void setStorageApiServer(String storageApiServer) {
        this.storageApiServer = storageApiServer;
    }

    public String getStorageEndpoint() {
        return storageEndpoint;
    }

    public void setStorageEndpoint(String storageEndpoint) {
        this.storageEndpoint = storageEndpoint;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    public Long getAccessTokenTime() {
        return this.accessTokenTime;
    }

    public void setAccessTokenTime(final Long accessTokenTime) {
        this.accessTokenTime = accessTokenTime;
    }

    public String getNotifyToken() {
        return notifyToken;
    }

    public void setNotifyToken(final String notifyToken) {
        this.notifyToken = notifyToken;
    }

    public Long getNotifyTokenTime() {
        return notifyTokenTime;
    }

    public void setNotifyTokenTime(final Long notifyTokenTime) {
        this.notifyTokenTime = notifyTokenTime;
    }

    /**
     * Takes already-serialized text unchanged, with no check that it parses as a list.
     */
    public void setVideoServers(final String videoServers) {
        this.videoServers = videoServers;
    }

    public String getVideoServers() {
        return this.videoServers;
    }

    @JsonProperty
    public void setVideoServers(ArrayList<String> originalList) {
        try {
            this.videoServers = DataObjectMapper.getInstance().writeValueAsString(originalList);
        } catch (JsonProcessingException ignored) {
            ignored.printStackTrace();
        }
    }

    public List<String> getMeetServerList() {
        try {
            // An unset field yields null rather than an empty list; text that fails to parse also
            // yields null after printing the trace, so callers must handle null.
            if (this.videoServers == null) {
                return null;
            }
            // The anonymous TypeReference keeps the element type so Jackson builds a List of
            // String, e.g. text ["a","b"] gives a two-item list.
            return DataObjectMapper.getInstance().readValue(this.videoServers, new TypeReference<List<String>>() {});
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
        return null;
    }

    public Long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(final Long updateTime) {
        this.updateTime = updateTime;
    }

    public String getStorageDomain() {
        String server = getStorageApiServer();
        if (server == null) {
            return null;
        }
        if (server.contains("//")) {
            server = server.substring(server.indexOf("//") + 2);
        }
        if (server.contains(":")) {
            server = server.substring(0, server.lastIndexOf(":"));
        }
        return server;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain UserEntity.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final UserEntity other = (UserEntity) obj;

        // Compares every field except brandID and updateTime; userID is read directly as the
        // non-null key, the rest go through null-safe Objects.equals.
        return userID.equals(other.userID)
                && Objects.equals(uuid, other.uuid)
                && Objects.equals(semiUID, other.semiUID)
                && Objects.equals(phoneNumber, other.phoneNumber)
                && Objects.equals(accountSrc, other.accountSrc)
                && Objects.equals(deviceID, other.deviceID)
                && Objects.equals(sipServer, other.sipServer)
                && Objects.equals(sipAccount, other.sipAccount)
                && Objects.equals(sipPassword, other.sipPassword)
                && Objects.equals(xmppServer, other.xmppServer)
                && Objects.equals(xmppApiServer, other.xmppApiServer)
                && Objects.equals(storageApiServer, other.storageApiServer)
                && Objects.equals(storageEndpoint, other.storageEndpoint)
                && Objects.equals(corpID, other.corpID)
                && Objects.equals(videoServers, other.videoServers)
                && Objects.equals(accessToken, other.accessToken)
                && Objects.equals(accessTokenTime, other.accessTokenTime)
                && Objects.equals(notifyToken, other.notifyToken)
                && Objects.equals(notifyTokenTime, other.notifyTokenTime);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal objects get equal hashes.
        return Objects.hash(userID, uuid, semiUID, phoneNumber, accountSrc, deviceID, sipServer, sipAccount, sipPassword,
                xmppServer, xmppApiServer, storageApiServer, storageEndpoint, corpID, videoServers,
                accessToken, accessTokenTime, notifyToken, notifyTokenTime);
    }

    public boolean canUseIM() {
        // IM needs both the credential's IM flag and a non-empty xmppServer.
        return LTCredentialManager.INSTANCE.getCredentials().getIMAccess()
                && !StringsKt.isNullOrEmpty(xmppServer);
    }

    public boolean canUseStune() {
        // Same pattern for storage: the credential's sTune flag plus a non-empty storageApiServer.
        return LTCredentialManager.INSTANCE.getCredentials().getsTuneAccess()
                && !StringsKt.isNullOrEmpty(storageApiServer);
    }

    public boolean canUseVideoCall() {
        // Video and voice depend only on credential flags, not on any stored server field.
        return LTCredentialManager.INSTANCE.getCredentials().getVideoAccess();
    }

    public boolean canUseVoiceCall() {
        return LTCredentialManager.INSTANCE.getCredentials().getCallAccess();
    }
}
