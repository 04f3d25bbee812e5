/*
 * Persisted contact entry keyed by an encoded storage number, with the display name and contact id
 * stored exactly as given. Here the plain getter decodes lazily, and the unprefixed getter returns
 * the encoded column value.
 */
package org.pribeno.Entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.pribeno.juiker.response.Guava;
import org.pribeno.util.MessageEncryptUtil;

@DatabaseTable(tableName = "PhoneInfo")
public class PhoneInfoEntity {
    public static String CONTACTID = "contactID";
    public static String DISPLAY_NAME = "displayName";
    public static String STORAGE_PHONENUMBER = "storagePhoneNumber";

    @DatabaseField(id = true)
    private String        storagePhoneNumber;
    private String        storagePhoneNumberPlain;
    @DatabaseField(defaultValue = "")
    private String        displayName;
    @DatabaseField(defaultValue = "")
    private String        contactID;

    public String getContactID() {
        return contactID;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the stored messageEncode form. Callers who want the readable number use
     * getStoragePhoneNumberPlain.
     */
    public String getStoragePhoneNumber() {
        return storagePhoneNumber;
    }

    /**
     * Returns the cache when it is set; otherwise it decodes the key once and caches it. The cache
     * is null on a loaded row before this call.
     */
    public String getStoragePhoneNumberPlain() {
        if(!Guava.Strings.isNullOrEmpty(storagePhoneNumberPlain)){
            return storagePhoneNumberPlain;
        }
        if (!Guava.Strings.isNullOrEmpty(storagePhoneNumber)) {
            storagePhoneNumberPlain = MessageEncryptUtil.messageDecode(storagePhoneNumber);
        }
        return storagePhoneNumberPlain;
    }

    public void setContactID(String contactID) {
        this.contactID = contactID;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setStoragePhoneNumber(String storagePhoneNumber) {
        this.storagePhoneNumber = MessageEncryptUtil.messageEncode(storagePhoneNumber);
        this.storagePhoneNumberPlain = storagePhoneNumber;
    }

    /**
     * Only the cache changes; the persisted key keeps its previous encoded value.
     */
    public void setStoragePhoneNumberPlain(String storagePhoneNumberPlain) {
        this.storagePhoneNumberPlain = storagePhoneNumberPlain;
    }

}
