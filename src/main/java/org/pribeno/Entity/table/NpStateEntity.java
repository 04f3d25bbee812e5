/*
 * Persisted record of a phone number's carrier. The number and carrier name are stored only in the
 * form produced by MessageEncryptUtil.messageEncode, while the readable values are kept in fields
 * that ORMLite does not persist. Setters fill both forms at once. After a row is loaded only the
 * encoded columns are filled, so getPhoneNumber and getCarrierName decode on first use and cache
 * the result.
 */
package org.pribeno.Entity.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.pribeno.juiker.response.Guava;
import org.pribeno.util.MessageEncryptUtil;

@DatabaseTable(tableName = "NpState")
public class NpStateEntity {
    /**
     * CARRIER_NAME, CARRIER_TYPE and PHONE_NUMBER equal field names, which ORMLite uses as column
     * names by default, so they can name columns in queries.
     */
    public static final String CARRIER_NAME = "carrierName";
    public static final String CARRIER_ID = "carrierId";
    public static final String CARRIER_TYPE = "carrierType";
    public static final String PHONE_NUMBER = "phoneNumber";

    /**
     * The primary key holds the encoded number, so a lookup by id must pass the value
     * messageEncode produced rather than the plain number.
     */
    @DatabaseField(id = true)
    private String        phoneNumber       = "";
    private String        phoneNumberPlain    = "";
    @DatabaseField
    private String        carrierName       = "";
    private String        carrierNamePlain    = "";
    @DatabaseField
    private String        carrierID    = "";
    @DatabaseField
    private String        carrierType    = "";

    public String getCarrierID() {
        return carrierID;
    }

    /**
     * Returns the cached plain name when it is set. Otherwise it decodes the stored column and
     * caches the result; with both empty, it returns the cache as is.
     */
    public String getCarrierName() {
        if(!Guava.Strings.isNullOrEmpty(carrierNamePlain)){
            return carrierNamePlain;
        }
        if (!Guava.Strings.isNullOrEmpty(carrierName)) {
            carrierNamePlain = MessageEncryptUtil.messageDecode(carrierName);
        }
        return carrierNamePlain;
    }

    public String getCarrierNamePlain() {
        return carrierNamePlain;
    }

    public String getCarrierType() {
        return carrierType;
    }

    public String getPhoneNumber() {
        if(!Guava.Strings.isNullOrEmpty(phoneNumberPlain)){
            return phoneNumberPlain;
        }
        if (!Guava.Strings.isNullOrEmpty(phoneNumber)) {
            phoneNumberPlain = MessageEncryptUtil.messageDecode(phoneNumber);
        }
        return phoneNumberPlain;
    }

    public String getPhoneNumberPlain() {
        return phoneNumberPlain;
    }

    public void setCarrierID(String carrierID) {
        this.carrierID = carrierID;
    }

    public void setCarrierName(String carrierName) {
        this.carrierName = MessageEncryptUtil.messageEncode(carrierName);
        this.carrierNamePlain = carrierName;
    }

    /**
     * Changes only the cached value, which getCarrierName then prefers. The persisted carrierName
     * column is left unchanged.
     */
    public void setCarrierNamePlain(String carrierNamePlain) {
        this.carrierNamePlain = carrierNamePlain;
    }

    public void setCarrierType(String carrierType) {
        this.carrierType = carrierType;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = MessageEncryptUtil.messageEncode(phoneNumber);
        this.phoneNumberPlain = phoneNumber;
    }

    public void setPhoneNumberPlain(String phoneNumberPlain) {
        this.phoneNumberPlain = phoneNumberPlain;
    }
}
