/*
 * Persisted set of number variants keyed by the original number. Each variant is stored as
 * messageEncode output, in a column with an empty default, and is mirrored by an unpersisted plain
 * field. Setters write both forms. Getters return the plain field when present; otherwise they
 * decode the column once and cache the result.
 */
package org.pribeno.Entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.pribeno.juiker.response.Guava;
import org.pribeno.util.MessageEncryptUtil;

@DatabaseTable(tableName = "PhoneData")
public class PhoneDataEntity {
    /**
     * Column names equal to the field names, which ORMLite uses by default.
     */
    public static String CALLOUT_PHONENUMBER = "calloutPhoneNumber";
    public static String DISPLAY_PHONENUMBER = "displayPhoneNumber";
    public static String ORIGINAL_PHONENUMBER = "orgPhoneNumber";
    public static String STORAGE_PHONENUMBER = "storagePhoneNumber";

    /**
     * Primary key in encoded form, so lookups by id compare against messageEncode output.
     */
    @DatabaseField(id = true)
    private String        orgPhoneNumber;
    /**
     * Plain fields have no initializer, so on a freshly loaded row they are null until a getter
     * decodes.
     */
    private String        orgPhoneNumberPlain;
    @DatabaseField(defaultValue = "")
    private String        displayPhoneNumber;
    private String        displayPhoneNumberPlain;
    @DatabaseField(defaultValue = "")
    private String        calloutPhoneNumber;
    private String        calloutPhoneNumberPlain;
    @DatabaseField(defaultValue = "")
    private String        storagePhoneNumber;
    private String        storagePhoneNumberPlain;

    /**
     * Skips decoding when the column is empty or holds the literal text "null", and then returns
     * the still-empty plain field, which is null on a loaded row. The display and storage getters
     * follow the same rule.
     */
    public String getCalloutPhoneNumber() {
        if(!Guava.Strings.isNullOrEmpty(calloutPhoneNumberPlain)){
            return calloutPhoneNumberPlain;
        }
        if (!Guava.Strings.isNullOrEmpty(calloutPhoneNumber) && !calloutPhoneNumber.equals("null")) {
            calloutPhoneNumberPlain = MessageEncryptUtil.messageDecode(calloutPhoneNumber);
        }
        return calloutPhoneNumberPlain;
    }

    public String getDisplayPhoneNumber() {
        if(!Guava.Strings.isNullOrEmpty(displayPhoneNumberPlain)){
            return displayPhoneNumberPlain;
        }
        if (!Guava.Strings.isNullOrEmpty(displayPhoneNumber)&& !displayPhoneNumber.equals("null")) {
            displayPhoneNumberPlain = MessageEncryptUtil.messageDecode(displayPhoneNumber);
        }
        return displayPhoneNumberPlain;
    }

    /**
     * Unlike the other getters, this one does not treat the text "null" specially and decodes any
     * non-empty key.
     */
    public String getOrgPhoneNumber() {
        if(!Guava.Strings.isNullOrEmpty(orgPhoneNumberPlain)){
            return orgPhoneNumberPlain;
        }
        if (!Guava.Strings.isNullOrEmpty(orgPhoneNumber)) {
            orgPhoneNumberPlain = MessageEncryptUtil.messageDecode(orgPhoneNumber);
        }
        return orgPhoneNumberPlain;
    }

    public String getStoragePhoneNumber() {
        if(!Guava.Strings.isNullOrEmpty(storagePhoneNumberPlain)){
            return storagePhoneNumberPlain;
        }
        if (!Guava.Strings.isNullOrEmpty(storagePhoneNumber) && !storagePhoneNumber.equals("null")) {
            storagePhoneNumberPlain = MessageEncryptUtil.messageDecode(storagePhoneNumber);
        }
        return storagePhoneNumberPlain;
    }

    /**
     * Encodes first and then caches the argument, so after the call both forms describe the same
     * number.
     */
    public void setCalloutPhoneNumber(String calloutPhoneNumber) {
        this.calloutPhoneNumber = MessageEncryptUtil.messageEncode(calloutPhoneNumber);
        this.calloutPhoneNumberPlain = calloutPhoneNumber;
    }

    public void setDisplayPhoneNumber(String displayPhoneNumber) {
        this.displayPhoneNumber = MessageEncryptUtil.messageEncode(displayPhoneNumber);
        this.displayPhoneNumberPlain = displayPhoneNumber;
    }

    public void setOrgPhoneNumber(String orgPhoneNumber) {
        this.orgPhoneNumber = MessageEncryptUtil.messageEncode(orgPhoneNumber);
        this.orgPhoneNumberPlain = orgPhoneNumber;
    }

    public void setStoragePhoneNumber(String storagePhoneNumber) {
        this.storagePhoneNumber = MessageEncryptUtil.messageEncode(storagePhoneNumber);
        this.storagePhoneNumberPlain = storagePhoneNumber;
    }
}
