package com.syvatix.sdk.utils;

/**
 * Phone number helpers.
 */
public class PhoneNumberUtils {

    private static final String COUNTRY_CODE = "886";

    /**
     * Puts a Taiwan number into the 886 form used as user ID: "+886912345678" and "0912345678"
     * both become "886912345678". Other numbers, null and empty strings come back unchanged.
     */
    public static String turn886FormatNumber(String number) {
        if (number == null || number.isEmpty()) {
            return number;
        }
        String trimmed = number.trim();
        if (trimmed.startsWith("+")) {
            trimmed = trimmed.substring(1);
        }
        if (trimmed.startsWith(COUNTRY_CODE)) {
            return trimmed;
        }
        if (trimmed.startsWith("0") && trimmed.length() > 1) {
            return COUNTRY_CODE + trimmed.substring(1);
        }
        return trimmed;
    }
}
