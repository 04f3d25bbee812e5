/*
 * Maps one company phone book entry to the CompanyPhoneInfo table through ORMLite. The stored
 * phone number is both the primary key and an encoded column, with an unpersisted plain-text cache
 * that the getter fills by decoding. The plain and encoded forms stay paired only when the number
 * is set through setStoragePhoneNumber.
 */
package org.pribeno.Entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.pribeno.juiker.response.Guava;
import org.pribeno.util.MessageEncryptUtil;

@DatabaseTable(tableName = "CompanyPhoneInfo")
public class CompanyPhoneDataEntity {

    /**
     * Each string equals the name of a persisted field, so it can serve as a column name in
     * queries. hiddenNumberType and searchTag have no constant.
     */
    public static final String PHONEBOOKID = "phonebookId";
    public static final String NAME = "displayName";
    public static final String ORGPATHID = "orgPathId";
    public static final String ORGPATHNAME = "orgPathName";
    public static final String STORAGEPHONENUMBER = "storagePhoneNumber";
    public static final String STATUS = "status";

    /**
     * Values for status; the column default of "0" equals DEFAULT_UPDATE_VALUE.
     */
    public static final int DEFAULT_UPDATE_VALUE = 0;
    public static final int NEED_UPDATE_CP = 1;

    @DatabaseField
    private String phonebookId;

    @DatabaseField(defaultValue = "")
    private String displayName;

    @DatabaseField
    private String orgPathId;

    @DatabaseField
    private String orgPathName;

    @DatabaseField(defaultValue = "")
    private String hiddenNumberType;

    /**
     * The key holds the encoded form, so a lookup by number must encode the plain number first.
     */
    @DatabaseField(id = true)
    private String storagePhoneNumber;
    private String storagePhoneNumberPlain;

    @DatabaseField(defaultValue = "0")
    private int status;

    @DatabaseField(defaultValue = "false")
    private Boolean searchTag;

    public String getDisplayName() {
        return displayName;
    }

    public String getHiddenNumberType() {
        return hiddenNumberType;
    }

    public String getOrgPathId() {
        return orgPathId;
    }

    public String getOrgPathName() {
        return orgPathName;
    }

    public String getPhonebookId() {
        return phonebookId;
    }

    public Boolean getSearchTag() {
        return searchTag;
    }

    public int getStatus() {
        return status;
    }

    public String getStoragePhoneNumber() {
        return storagePhoneNumber;
    }

    /**
     * Returns the cache when it is non-empty, otherwise decodes the key and caches the result. An
     * empty cache is recomputed on each call.
     */
    public String getStoragePhoneNumberPlain(){
        if (!Guava.Strings.isNullOrEmpty(storagePhoneNumberPlain)) {
            return storagePhoneNumberPlain;
        } else if(!Guava.Strings.isNullOrEmpty(storagePhoneNumber)) {
            storagePhoneNumberPlain = MessageEncryptUtil.messageDecode(storagePhoneNumber);
        }
        return storagePhoneNumberPlain;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setHiddenNumberType(String hiddenNumberType) {
        this.hiddenNumberType = hiddenNumberType;
    }

    public void setOrgPathId(String orgPathId) {
        this.orgPathId = orgPathId;
    }

    public void setOrgPathName(String orgPathName) {
        this.orgPathName = orgPathName;
    }

    public void setPhonebookId(String phonebookId) {
        this.phonebookId = phonebookId;
    }

    public void setSearchTag(Boolean searchTag) {
        this.searchTag = searchTag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The argument is the plain number. It is encoded into the key with no null or empty check and
     * then cached as given.
     */
    public void setStoragePhoneNumber(String storagePhoneNumberPlain) {
        this.storagePhoneNumber = MessageEncryptUtil.messageEncode(storagePhoneNumberPlain);
        this.storagePhoneNumberPlain = storagePhoneNumberPlain;
    }

    /**
     * Cache only; the key and the row it identifies are unchanged.
     */
    public void setStoragePhoneNumberPlain(String storagePhoneNumberPlain) {
        this.storagePhoneNumberPlain = storagePhoneNumberPlain;
    }
}
