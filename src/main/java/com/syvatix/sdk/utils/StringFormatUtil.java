package com.syvatix.sdk.utils;

public class StringFormatUtil {

    /**
     * Convert "specific" content after print json string to length.
     * @param specificParameter key marking the content to replace
     * @param originalString json string to convert
     * @param logLevel if true the string is returned unconverted
     * @return converted string
     */
    public static String convertSpecificContentToLengthInJsonString(String specificParameter, String originalString, boolean logLevel) {
        if (logLevel)
            return originalString;
        String[] parts = originalString.split(specificParameter);
        if (parts.length > 1) {
            StringBuilder result = new StringBuilder(parts[0]);
            for (int i = 1; i < parts.length; i++) {
                String[] subParts = parts[i].split("\",\"", 2);
                result.append(specificParameter).append("length=").append(subParts[0].length()).append("\",\"");
                if (subParts.length > 1) {
                    result.append(subParts[1]);
                }
            }
            return result.toString();
        }
        return originalString;
    }

    public static String maskString(String str, int startDigits, int endDigits) {
        if (str == null) {
            return "null";
        }

        if (str.isEmpty()) {
            return "";
        }

        int strLen = str.length();
        int digitSum = startDigits + endDigits;
        String format = "%0" + (strLen - (digitSum)) + "d";

        if (strLen < digitSum + 1) {
            String finalFormat = "%0" + strLen + "d";
            return String.format(finalFormat, 0).replace("0", "*");
        }
        String result = str.substring(0, startDigits) + String.format(format, 0).replace("0", "*") + str.substring(strLen - endDigits, strLen);
        return result;
    }

}
