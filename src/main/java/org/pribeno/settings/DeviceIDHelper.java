/*
 * Joins brand, device ID and model with commas, Base64-encodes the result and swaps four
 * characters, so the output holds no '+', '/', '=' or 'p'. generateSemiUniqueId undoes the swaps,
 * decodes the text and takes back the middle field.
 */
package org.pribeno.settings;

import android.util.Base64;

import com.ixravel.basehttp.JuikerAccount;

public class DeviceIDHelper {

    public static String generateDeviceID(String deviceId) {
	return generateDeviceID(JuikerAccount.getBrandID(),
		deviceId, JuikerAccount.getDeviceModel());
    }


    public static String generateDeviceID(String brandId, String deviceId, String deviceModel) {
	String rawDeviceID = String.format("%s,%s,%s", brandId, deviceId, deviceModel);
	// encode to base64
	try {
	    byte[] bytes = rawDeviceID.getBytes("utf-8");
	    bytes = Base64.encode(bytes, Base64.NO_WRAP);
	    String encodeDeviceID = new String(bytes);
	    // The decoder reverses these same four swaps, so any change here must be made in both
	    // methods.
	    encodeDeviceID = encodeDeviceID.replace('+', '.');
	    encodeDeviceID = encodeDeviceID.replace('/', '_');
	    encodeDeviceID = encodeDeviceID.replace('=', '-');
	    encodeDeviceID = encodeDeviceID.replace('p', '~');
	    return encodeDeviceID;
	} catch (Exception e) {
	    e.printStackTrace();
	}
	// Reached only when encoding throws, so callers get an empty string instead of an exception.
	return "";
    }


    public static String generateSemiUniqueId(String encryptedDeviceID) {
	String semiUniqueId = "";
	String decodeDeviceId = encryptedDeviceID;
	decodeDeviceId = decodeDeviceId.replace('.', '+');
	decodeDeviceId = decodeDeviceId.replace('_', '/');
	decodeDeviceId = decodeDeviceId.replace('-', '=');
	decodeDeviceId = decodeDeviceId.replace('~', 'p');
	byte[] bytes = Base64.decode(decodeDeviceId, Base64.NO_WRAP);
	decodeDeviceId = new String(bytes);
	String[] strs = decodeDeviceId.split(",");
	// Returns the second comma field, so 'b,d,m' gives 'd'; with fewer than two fields the result
	// stays empty.
	if(strs.length > 1){
	    semiUniqueId = strs[1];
	}
	return semiUniqueId;
    }

}
